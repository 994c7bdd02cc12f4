// Stand-in for the aggregation ("fusion") host SDK (outside code): the answer of the host's login verification (its ext map, never null).
package fusion.mj.communal.bean;

import java.util.HashMap;
import java.util.Map;

public class ServerLoginResult {
    private Map<String, String> ext = new HashMap<>();

    public Map<String, String> getExt() {
        if (ext == null) {
            ext = new HashMap<>();
        }
        return ext;
    }
}

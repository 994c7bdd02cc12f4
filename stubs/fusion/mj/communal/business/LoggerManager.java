// Stand-in for the aggregation ("fusion") host SDK (outside code): the host's behaviour log
// (module, event, description), kept and printed with FLogger.
package fusion.mj.communal.business;

import fusion.mj.communal.utils.various.FLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoggerManager {
    private static final LoggerManager INSTANCE = new LoggerManager();
    private final List<Map<String, String>> entries = Collections.synchronizedList(new ArrayList<>());
    private String channel = "";
    private String version = "";

    public static LoggerManager get() {
        return INSTANCE;
    }

    public void init(String channel, String version) {
        this.channel = channel;
        this.version = version;
        FLogger.d("LoggerManager", "init " + channel + " " + version);
    }

    public void log(String module, String event, String desc) {
        Map<String, String> entry = new HashMap<>();
        entry.put("channel", channel);
        entry.put("version", version);
        entry.put("module", module);
        entry.put("event", event);
        entry.put("desc", desc);
        entry.put("time", "" + System.currentTimeMillis());
        entries.add(entry);
        FLogger.d("LoggerManager", entry.toString());
    }

    public List<Map<String, String>> getEntries() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }
}

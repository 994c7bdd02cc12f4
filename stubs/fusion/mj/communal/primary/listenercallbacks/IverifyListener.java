// Stand-in for the aggregation ("fusion") host SDK (outside code): lets the channel read the host's login verification (its ext map).
package fusion.mj.communal.primary.listenercallbacks;

import fusion.mj.communal.bean.ServerLoginResult;

import java.util.Map;

public interface IverifyListener {
    Map<String, String> onVerifySuccess(ServerLoginResult result);
}

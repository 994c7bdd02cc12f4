// Stand-in for the aggregation ("fusion") host SDK (outside code): the game's login listener (token map and verify hook, failure, logout).
package fusion.mj.communal.primary.listenercallbacks;

import java.util.Map;

public interface loginStateListener {
    void onLoginSuc(Map<String, String> tokenMap, IverifyListener verify);

    void onLoginFailed(String msg);

    void onLogout(boolean cp);
}

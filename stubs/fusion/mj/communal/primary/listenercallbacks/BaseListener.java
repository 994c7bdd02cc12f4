// Stand-in for the aggregation ("fusion") host SDK (outside code): the listener that answers the host's push check (checkPush).
package fusion.mj.communal.primary.listenercallbacks;

public interface BaseListener {
    void onResult(String result);
}

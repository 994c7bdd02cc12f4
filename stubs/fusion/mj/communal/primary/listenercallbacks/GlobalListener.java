// Stand-in for the aggregation ("fusion") host SDK (outside code): the host's listener for the channel's global results (code, message).
package fusion.mj.communal.primary.listenercallbacks;

public interface GlobalListener {
    void onResult(int code, String msg);
}

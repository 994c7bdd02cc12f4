// Stand-in for the aggregation ("fusion") host SDK (outside code): a login/pay/real-name listener the host hands to the channel.
package fusion.mj.communal.primary.listenercallbacks;

public interface BaseListener {
    void onResult(String result);
}

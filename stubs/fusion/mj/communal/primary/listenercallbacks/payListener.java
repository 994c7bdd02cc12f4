// Stand-in for the aggregation ("fusion") host SDK (outside code): the game's pay listener.
package fusion.mj.communal.primary.listenercallbacks;

public interface payListener {
    void onPaySuc(String msg);

    void onPayFail(String msg);
}

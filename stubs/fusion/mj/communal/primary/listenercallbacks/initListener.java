// Stand-in for the aggregation ("fusion") host SDK (outside code): the game's init listener.
package fusion.mj.communal.primary.listenercallbacks;

public interface initListener {
    void initSuc(Object result);

    void initFailed(String msg);
}

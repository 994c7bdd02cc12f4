// Stand-in for the aggregation ("fusion") host SDK (outside code): answers a real-name query (real-named or not, age).
package fusion.mj.communal.primary.listenercallbacks;

public interface RealNameCallback {
    void onGetRealNameResult(boolean isRealName, int age);
}

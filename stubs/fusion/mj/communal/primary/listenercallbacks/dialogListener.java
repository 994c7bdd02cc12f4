// Stand-in for the aggregation ("fusion") host SDK (outside code): the game's answer to the exit dialog.
package fusion.mj.communal.primary.listenercallbacks;

public interface dialogListener {
    void clickConfirm();

    void clickCancel();
}

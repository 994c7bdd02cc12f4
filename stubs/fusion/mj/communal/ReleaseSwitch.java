// Stand-in for the aggregation ("fusion") host SDK (outside code): the host's log switch.
package fusion.mj.communal;

public class ReleaseSwitch {
    public static boolean SHOW_LOG = false;
}

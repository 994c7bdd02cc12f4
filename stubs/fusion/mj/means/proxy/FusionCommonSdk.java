// Stand-in for the aggregation ("fusion") host SDK (outside code): the host's SDK key, the prefix of the channel's manifest meta-data names.
package fusion.mj.means.proxy;

public class FusionCommonSdk {
    public static String getKey() {
        return "mj";
    }
}

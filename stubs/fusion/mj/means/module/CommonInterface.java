// Stand-in for the aggregation ("fusion") host SDK (outside code): what the host reads from a channel for its request heads.
package fusion.mj.means.module;

public interface CommonInterface {
    String getChannelName();

    String getChannelVersion();
}

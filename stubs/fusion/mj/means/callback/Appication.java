// Stand-in for the aggregation ("fusion") host SDK (outside code): application events the host forwards to the channel.
package fusion.mj.means.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface Appication {
    void onCreate(Application app);

    void onTerminate(Application app);

    void onConfigurationChanged(Application app, Configuration config);

    void onAttachBaseContext(Application app, Context base);
}

// Stand-in for the aggregation ("fusion") host SDK (outside code): tracks the app context and the last
// resumed activity through ActivityLifecycleCallbacks (registered by PolymerChannelSdk.applicationCreate).
package fusion.mj.communal.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public enum ActivityMgr implements Application.ActivityLifecycleCallbacks {
    INST;

    private Context appContext;
    private WeakReference<Activity> last = new WeakReference<>(null);

    public void init(Application app) {
        appContext = app.getApplicationContext();
        app.registerActivityLifecycleCallbacks(this);
    }

    public Context getContext() {
        Activity activity = getLastActivity();
        return appContext != null || activity == null ? appContext : activity.getApplicationContext();
    }

    public Activity getLastActivity() {
        return last.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        last = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (last.get() == activity) {
            last = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}

// Stand-in for the push SDK (outside code): keeps the application and the tags/alias it was given.
package com.module.jpush.sdk;

import android.app.Activity;
import android.app.Application;

public class JGMannage {
    private static final JGMannage INSTANCE = new JGMannage();
    private Application application;
    private String tags;
    private String alias;

    public static JGMannage getInstance() {
        return INSTANCE;
    }

    public void initApplication(Application application) {
        this.application = application;
    }

    public void addTagsAndAlias(Activity activity, String tags, String alias) {
        this.tags = tags;
        this.alias = alias;
    }

    public Application getApplication() {
        return application;
    }

    public String getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }
}

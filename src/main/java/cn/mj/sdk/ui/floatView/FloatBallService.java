/*
 * Bound service that owns at most one floating ball view, together with the activity that view was
 * built on. Callers reach it through the binder's getService() and call init() to hand over the
 * fallback activity and configs. They then drive display through displayFull(), disappear(),
 * destroy(), displayRedDot() and updateConfig(). Each of these runs its work through runOnMain(),
 * so the view, its activity and the infoLoaded flag are touched only on the main thread.
 */
package cn.mj.sdk.ui.floatView;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.mj.sdk.util.Logger;

import java.util.HashMap;

/**
 * 悬浮球服务：持有宿主 Activity 上的 FlyingBallView，所有视图操作都在主线程执行。
 */
public class FloatBallService extends Service {
    private static final String TAG = "FloatBallService";

    private final FlyingBallServiceBinder binder = new FlyingBallServiceBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, FloatViewConfig> configs = new HashMap<String, FloatViewConfig>();
    private Activity mActivity;
    /** 当前悬浮球及其所属的 Activity */
    private FlyingBallView view;
    private Activity viewActivity;
    /** 每次登录后显示悬浮球时拉取一次用户信息；隐藏（注销、切换账号）后重新拉取 */
    private boolean infoLoaded;

    public class FlyingBallServiceBinder extends Binder {
        public FloatBallService getService() {
            return FloatBallService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // onDestroy runs on the main thread, so destroy() removes the view immediately instead of
        // posting the work.
        destroy();
        super.onDestroy();
    }

    /** 只保存 Activity 与配置，不显示任何内容 */
    public void init(Activity activity, HashMap<String, FloatViewConfig> configHashMap) {
        mActivity = activity;
        if (configHashMap != null) {
            // Configs are merged, not replaced: keys already stored keep their value unless the
            // new map has the same key.
            configs.putAll(configHashMap);
        }
        Logger.d(TAG, "init configs:" + configs.keySet());
    }

    public void displayFull(final Activity activity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A null argument falls back to the activity given to init() or updateConfig(); if
                // there is neither, nothing is shown.
                Activity target = activity != null ? activity : mActivity;
                if (target == null) {
                    return;
                }
                // Activity 变了：旧窗口属于旧 Activity，销毁后在新 Activity 上重建
                if (view != null && viewActivity != target) {
                    view.destroy();
                    view = null;
                }
                if (view == null) {
                    view = new FlyingBallView(target);
                    viewActivity = target;
                    // A new view starts with infoLoaded false, so its user info is fetched on this
                    // first display.
                    infoLoaded = false;
                }
                view.displayFull(target);
                if (!infoLoaded) {
                    infoLoaded = true;
                    view.getInfo();
                }
            }
        });
    }

    public void disappear() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared even when no view exists, so the next displayFull() fetches
                // user info again.
                infoLoaded = false;
                if (view != null) {
                    view.disappear();
                }
            }
        });
    }

    public void destroy() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.destroy();
                    view = null;
                    viewActivity = null;
                }
            }
        });
    }

    public void displayRedDot(final boolean hasRus, final boolean hasNews) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // When both flags are false the call is skipped, so this path never passes an
                // all-clear to the view.
                if (view != null && (hasRus || hasNews)) {
                    view.displayRedDot(hasRus, hasNews);
                }
            }
        });
    }

    public void updateConfig(final Activity activity, final String key, final FloatViewConfig config) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    mActivity = activity;
                }
                // A null config is still stored under its key; only the VIP refresh below requires
                // a non-null config.
                configs.put(key, config);
                // VIP 配置到达且悬浮球正在显示：切到小图刷新悬浮球
                if (FlyingBall.KEY_VIP_FLOAT.equals(key) && config != null && view != null && !view.isDisappear()) {
                    Logger.d(TAG, "vip config location:" + config.location + " json:" + config.json);
                    view.displaySmall();
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        // On the main thread the work runs immediately and synchronously; from any other thread it
        // is queued on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}

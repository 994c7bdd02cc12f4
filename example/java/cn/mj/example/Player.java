package cn.mj.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mj.sdk.ui.floatView.FloatBallService;
import cn.mj.sdk.util.ResourceUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the person and the Android system around the example game under Robolectric: lets time
 * pass, opens the activities that were started, types and taps.
 */
public class Player {

    /** Binds FloatBallService for real, as the system would (Robolectric binds nothing by itself). */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        FloatBallService service = Robolectric.buildService(FloatBallService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatBallService.class), service.onBind(new Intent()));
    }

    /** Lets the main looper run, 100 ms of clock a step, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Opens the next started activity of that class, as the system would. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && type.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    public static View find(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) find(activity, id)).setText(text);
    }

    public static void tap(Activity activity, String id) {
        find(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button with that text in the latest dialog when it is showing. */
    public static boolean tapDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && tapText(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the first clickable view under root whose text is the given one. */
    public static boolean tapText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Text bubble shown as its own window on the host activity's WindowManager, at a given position
 * and size. The constructor adds the window and schedules autoRemove for five seconds later.
 * remove() cancels that timer and takes the window down once. Because of the showing flag,
 * repeated calls, including the timer firing after a manual remove, do nothing.
 */
package cn.mj.sdk.ui.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import cn.mj.sdk.util.Logger;

/**
 * 悬浮球旁的提示窗：加在宿主 Activity 的 WindowManager 上，5 秒后自动移除。
 */
public class TipsFloatView extends TextView {
    private static final String TAG = "TipsFloatView";
    private static final long AUTO_REMOVE_MS = 5000;

    private final WindowManager wm;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showing;
    private final Runnable autoRemove = new Runnable() {
        @Override
        public void run() {
            remove();
        }
    };

    public TipsFloatView(Activity activity, int x, int y, String message, int width, int height, boolean rightSide) {
        super(activity);
        wm = activity.getWindowManager();
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are scaled by the screen density: padding is 12dp, and the stroke below is 1dp
        // truncated to whole pixels.
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(Color.parseColor("#333333"));
        setText(message);

        // 圆角背景，靠近悬浮球的下角不做圆角
        float r = 10 * density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke((int) density, Color.parseColor("#FE9129"));
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left. So rightSide
        // squares the bottom-right corner, and otherwise the bottom-left corner is squared.
        bg.setCornerRadii(rightSide ? new float[]{r, r, r, r, 0, 0, r, r} : new float[]{r, r, r, r, r, r, 0, 0});
        setBackground(bg);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // The window is not focusable, so keys and input focus stay with the activity beneath it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = x;
        lp.y = y;
        lp.width = width;
        lp.height = height;
        try {
            wm.addView(this, lp);
            showing = true;
            handler.postDelayed(autoRemove, AUTO_REMOVE_MS);
        } catch (Exception e) {
            Logger.e(TAG, "add tips failed:" + e.getMessage());
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void remove() {
        handler.removeCallbacks(autoRemove);
        if (!showing) {
            return;
        }
        showing = false;
        try {
            wm.removeView(this);
        } catch (Exception e) {
            Logger.e(TAG, "remove tips failed:" + e.getMessage());
        }
    }
}

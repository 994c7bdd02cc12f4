/*
 * WebView whose drawing is clipped to a rounded rectangle with 10dp corners. onSizeChanged()
 * rebuilds the clip path for the new size, and draw() applies it around the normal drawing.
 */
package cn.mj.sdk.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

import cn.mj.sdk.util.DimensionUtil;

/** 圆角 WebView（支付页） */
public class CircleWebView extends WebView {

    private final Path path = new Path();
    private final float radius;

    public CircleWebView(Context context) {
        super(context);
        radius = DimensionUtil.dip2px(context, 10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // 画布已按滚动偏移平移，裁剪区域需跟随可见区域
        int save = canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        canvas.clipPath(path);
        canvas.translate(-getScrollX(), -getScrollY());
        super.draw(canvas);
        // Restoring to the saved count drops the clip and translations, so they do not leak into
        // later drawing on the shared canvas.
        canvas.restoreToCount(save);
    }
}

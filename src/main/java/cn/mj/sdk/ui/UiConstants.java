/*
 * Process-wide holder of the UIKeys objects, created eagerly with the default name sets. Setters
 * swap in replacements, and every later lookup uses them. tintLinks and styleButtons resolve the
 * current names to resource ids through ResIdManger and apply them, skipping any view whose id
 * comes back 0.
 */
package cn.mj.sdk.ui;

import android.view.View;
import android.widget.TextView;

import cn.mj.sdk.util.ResIdManger;

/**
 * 界面资源名称的持有者（Mj 构造时设置）
 */
public class UiConstants {
    /**
     * Created eagerly, so get() never returns null and needs no locking.
     */
    private static final UiConstants instance = new UiConstants();

    private UIKeys.color color = new UIKeys.color();
    private UIKeys.dimen dimen = new UIKeys.dimen();
    private UIKeys.drawable drawable = new UIKeys.drawable();
    private UIKeys.layout layout = new UIKeys.layout();
    private UIKeys.style style = new UIKeys.style();

    public static UiConstants get() {
        return instance;
    }

    /**
     * No null check; the setters must be given non-null objects, because the static helpers call
     * methods on them directly.
     */
    public void setColor(UIKeys.color color) {
        this.color = color;
    }

    public void setDimen(UIKeys.dimen dimen) {
        this.dimen = dimen;
    }

    public void setDrawable(UIKeys.drawable drawable) {
        this.drawable = drawable;
    }

    public void setLayout(UIKeys.layout layout) {
        this.layout = layout;
    }

    public void setStyle(UIKeys.style style) {
        this.style = style;
    }

    public UIKeys.color getColor() {
        return color;
    }

    public UIKeys.dimen getDimen() {
        return dimen;
    }

    public UIKeys.drawable getDrawable() {
        return drawable;
    }

    public UIKeys.layout getLayout() {
        return layout;
    }

    public UIKeys.style getStyle() {
        return style;
    }

    /**
     * 文字链接用主色（颜色名来自 getColor().main()）
     */
    public static void tintLinks(TextView... views) {
        for (TextView view : views) {
            // Looked up once per view. When the id is 0, the view keeps its current text color.
            int id = ResIdManger.getResId(view.getContext(), "color", get().getColor().main());
            if (id != 0) {
                view.setTextColor(view.getContext().getResources().getColor(id));
            }
        }
    }

    /**
     * 按钮背景（名称来自 getDrawable().btn()：主色，按下加深，不可用时灰色）
     */
    public static void styleButtons(View... buttons) {
        for (View button : buttons) {
            int id = ResIdManger.getResId(button.getContext(), "drawable", get().getDrawable().btn());
            // When the id is 0, the button keeps its current background.
            if (id != 0) {
                button.setBackgroundResource(id);
            }
        }
    }
}

/*
 * Builds the SDK's dialogs in code, with no layout files. create() pairs theme() with prepare().
 * The other helpers make the pieces every dialog in this package stacks together: a white rounded
 * panel(), text() views, button() views and a row() that lays buttons side by side. The dialog
 * style and the text and button colours are looked up by resource name from UiConstants at run
 * time, and each has a built-in fallback when the app lacks that resource.
 */
package cn.mj.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.util.DimensionUtil;

public class DialogHelper {

    /**
     * Shows a spinner with a message and returns the dialog already visible, so the caller must
     * keep it to dismiss it later. The cancelable flag only governs the back key; touching outside
     * never closes it.
     */
    public static Dialog showProgress(Context context, String message, boolean cancelable) {
        Dialog dialog = create(context);
        LinearLayout box = panel(context, LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.addView(new ProgressBar(context));
        TextView text = text(context, message, 15, false);
        text.setPadding(dp(context, 12), 0, 0, 0);
        box.addView(text);
        dialog.setContentView(box);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a tips dialog that the back key cannot close, so only its two buttons end it.
     * Listeners are attached on the returned instance.
     */
    public static TipsWithThreeActionsDialog showTipsOnlyNoClose(Context context, String title, String content, String confirm, String cancel) {
        TipsWithThreeActionsDialog dialog = new TipsWithThreeActionsDialog(context, title, content, confirm, cancel);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    // 以下为本包对话框共用的构建方法
    static Dialog create(Context context) {
        Dialog dialog = new Dialog(context, theme(context));
        prepare(dialog);
        return dialog;
    }

    static int theme(Context context) {
        // getIdentifier returns 0 when the app package has no style of that name, and the next
        // line turns that case into the platform dialog theme.
        int id = context.getResources().getIdentifier(UiConstants.get().getStyle().dialog(), "style", context.getPackageName());
        return id != 0 ? id : android.R.style.Theme_Dialog;
    }

    static void prepare(Dialog dialog) {
        // The no-title feature must be requested before any content is set. That is why each
        // dialog here calls prepare() right after its super constructor and before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the panel's rounded corners show instead of the
        // theme's rectangular frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
    }

    static int color(Context context, String name, int fallback) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id != 0 ? context.getResources().getColor(id) : fallback;
    }

    static int dp(Context context, int dp) {
        return DimensionUtil.dip2px(context, dp);
    }

    static GradientDrawable round(Context context, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(dp(context, 8));
        return bg;
    }

    static LinearLayout panel(Context context, int orientation) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(orientation);
        box.setBackgroundDrawable(round(context, Color.WHITE));
        int p = dp(context, 20);
        box.setPadding(p, p, p, p);
        // The minimum width keeps short messages from shrinking the dialog below 280dp.
        box.setMinimumWidth(dp(context, 280));
        return box;
    }

    static TextView text(Context context, String s, int sp, boolean bold) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color(context, UiConstants.get().getColor().text(), 0xFF333333));
        if (bold) {
            tv.getPaint().setFakeBoldText(true);
        }
        return tv;
    }

    // main 为 true 时是主色按钮，否则为灰色次按钮
    static Button button(Context context, String s, boolean main) {
        Button b = new Button(context);
        b.setText(s);
        b.setTextSize(15);
        b.setTextColor(main ? Color.WHITE : color(context, UiConstants.get().getColor().text(), 0xFF333333));
        b.setBackgroundDrawable(round(context, main ? color(context, UiConstants.get().getColor().main(), 0xFFFE9129) : 0xFFEEEEEE));
        return b;
    }

    // 横向均分的按钮行
    static LinearLayout row(Context context, Button... buttons) {
        LinearLayout row = new LinearLayout(context);
        row.setPadding(0, dp(context, 20), 0, 0);
        for (int i = 0; i < buttons.length; i++) {
            // Width 0 with weight 1 gives each button an equal share of the row. With two buttons,
            // each gets half of the width left after the single 12dp gap.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(context, 40), 1);
            if (i > 0) {
                lp.leftMargin = dp(context, 12);
            }
            row.addView(buttons[i], lp);
        }
        return row;
    }
}

/*
 * Builds a hint dialog in code through DialogHelper, with a centered title, content text, a single
 * action row and a hidden two-button bottom row. Callers set the texts and listeners, then call
 * showBottomAction to switch to the two-button layout. Any button given a null listener just
 * dismisses the dialog.
 */
package cn.mj.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 提示框：标题、内容，加一个操作按钮或底部两个按钮 */
public class BaseHintDialog extends Dialog {

    private final TextView title;
    private final TextView content;
    private final Button action;
    private final Button left;
    private final Button right;
    private final LinearLayout bottom;

    public BaseHintDialog(Context context) {
        super(context, DialogHelper.theme(context));
        DialogHelper.prepare(this);
        LinearLayout box = DialogHelper.panel(context, LinearLayout.VERTICAL);
        title = DialogHelper.text(context, "", 17, true);
        title.setGravity(Gravity.CENTER);
        box.addView(title);
        content = DialogHelper.text(context, "", 14, false);
        content.setPadding(0, DialogHelper.dp(context, 14), 0, 0);
        box.addView(content);
        action = DialogHelper.button(context, "确定", true);
        box.addView(DialogHelper.row(context, action));
        left = DialogHelper.button(context, "取消", false);
        right = DialogHelper.button(context, "确定", true);
        bottom = DialogHelper.row(context, left, right);
        // Starts hidden, so the single action row is what shows by default.
        bottom.setVisibility(View.GONE);
        box.addView(bottom);
        // Installing null listeners makes every button dismiss the dialog until a caller replaces
        // them.
        setActionClick(null);
        setBottomActionClick(null, null);
        setContentView(box);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setAction(String text) {
        action.setText(text);
    }

    /**
     * Sets only the left and right texts, and the bottom row stays hidden until showBottomAction.
     */
    public void setAction(String leftText, String rightText) {
        left.setText(leftText);
        right.setText(rightText);
    }

    public void setActionClick(View.OnClickListener listener) {
        action.setOnClickListener(orDismiss(listener));
    }

    public void showBottomAction() {
        ((View) action.getParent()).setVisibility(View.GONE);
        bottom.setVisibility(View.VISIBLE);
    }

    public void setBottomActionClick(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        left.setOnClickListener(orDismiss(leftListener));
        right.setOnClickListener(orDismiss(rightListener));
    }

    /**
     * Substitutes a dismiss listener for null, so passing null restores the default close
     * behaviour.
     */
    private View.OnClickListener orDismiss(View.OnClickListener listener) {
        if (listener != null) {
            return listener;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }
}

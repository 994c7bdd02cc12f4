/*
 * Dialog with a title, a message and a cancel/confirm button pair, built from DialogHelper pieces.
 * Each button dismisses the dialog and then calls its listener if one is set. Listeners are read
 * at click time, so they can be attached after construction or even after show().
 */
package cn.mj.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 标题、内容、确认与取消按钮（取消即关闭） */
public class TipsWithThreeActionsDialog extends Dialog {

    public interface TipsActionListener {
        void onConfirm();
    }

    public interface TipsCloseListener {
        void onClose();
    }

    private TipsActionListener confirmListener;
    private TipsCloseListener closeListener;

    public TipsWithThreeActionsDialog(Context context, String title, String content, String confirm, String cancel) {
        super(context, DialogHelper.theme(context));
        DialogHelper.prepare(this);
        LinearLayout box = DialogHelper.panel(context, LinearLayout.VERTICAL);
        TextView titleView = DialogHelper.text(context, title, 17, true);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView);
        TextView contentView = DialogHelper.text(context, content, 14, false);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, DialogHelper.dp(context, 14), 0, 0);
        box.addView(contentView);

        // Only the cancel button reaches closeListener. Dismissing through the back key or
        // cancel() does not call it.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        };
        // Cancel is added to the row first, so it sits on the left and confirm on the right.
        Button cancelBtn = DialogHelper.button(context, cancel, false);
        cancelBtn.setOnClickListener(close);
        Button confirmBtn = DialogHelper.button(context, confirm, true);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog does so while this one is already closing.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        box.addView(DialogHelper.row(context, cancelBtn, confirmBtn));

        setContentView(box);
    }

    public void setOnConfirmListener(TipsActionListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener) {
        this.closeListener = listener;
    }
}

/*
 * Shows the customer-service contact taken from the init result's help string and lets the user
 * copy it. The string is split at its first underscore: the part before picks the label, and the
 * part after is the contact shown and copied. If there is no init result, no help string or no
 * underscore, it shows a placeholder and only a close button.
 */
package cn.mj.sdk.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ToastUitl;

/** 客服信息，来自初始化的 help_url（格式 "<类型>_<号码>"，如 qq_800012345） */
public class HelpDialog extends Dialog {

    private static final String TAG = "HelpDialog";

    public HelpDialog(final Context context) {
        super(context, DialogHelper.theme(context));
        DialogHelper.prepare(this);
        String help = CallbackResultService.initResult == null ? null : CallbackResultService.initResult.getHelpUrl();
        // For "tel_12345", cut is 3, so kind is "tel" and value is "12345". For a string with no
        // underscore, cut is -1 and value stays null.
        int cut = help == null ? -1 : help.indexOf('_');
        final String value = cut < 0 ? null : help.substring(cut + 1);
        String kind = cut < 0 ? "" : help.substring(0, cut);

        LinearLayout box = DialogHelper.panel(context, LinearLayout.VERTICAL);
        TextView title = DialogHelper.text(context, "联系客服", 17, true);
        title.setGravity(Gravity.CENTER);
        box.addView(title);
        // The kind is compared ignoring case. Any other kind, including an empty one, gets the
        // generic label.
        String label = "qq".equalsIgnoreCase(kind) ? "客服QQ：" : "tel".equalsIgnoreCase(kind) ? "客服电话：" : "客服：";
        TextView info = DialogHelper.text(context, value == null ? "暂无客服信息" : label + value, 15, false);
        info.setGravity(Gravity.CENTER);
        info.setPadding(0, DialogHelper.dp(context, 14), 0, 0);
        box.addView(info);

        Button close = DialogHelper.button(context, "关闭", false);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (value == null) {
            box.addView(DialogHelper.row(context, close));
        } else {
            Button copy = DialogHelper.button(context, "复制", true);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copying does not dismiss the dialog; the user still closes it with the close
                    // button.
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("help", value));
                    Logger.d(TAG, "copied " + value);
                    ToastUitl.ToastMessage(context, "已复制到剪贴板");
                }
            });
            box.addView(DialogHelper.row(context, close, copy));
        }
        setContentView(box);
    }
}

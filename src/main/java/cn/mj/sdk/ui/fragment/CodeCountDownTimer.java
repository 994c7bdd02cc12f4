/*
 * Counts down 60 seconds in one-second ticks on a text button, showing the seconds left and
 * restoring the saved label at the end. The constructor disables the button, but the countdown
 * only runs once start() is called.
 */
package cn.mj.sdk.ui.fragment;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮 60 秒倒计时：计时中按钮不可点，结束后恢复原文字
 */
public class CodeCountDownTimer extends CountDownTimer {
    private final TextView button;
    private final CharSequence text;

    public CodeCountDownTimer(TextView button) {
        super(60000, 1000);
        this.button = button;
        this.text = button.getText();
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adding 999 rounds up, so 59400 ms left shows "60s" rather than "59s".
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}

/*
 * Adds a toast helper to FragmentActivity that shows short messages and silently skips null or
 * empty text.
 */
package cn.mj.sdk.ui;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * SDK 界面 Activity 的基类
 */
public class BaseActivity extends FragmentActivity {

    public void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

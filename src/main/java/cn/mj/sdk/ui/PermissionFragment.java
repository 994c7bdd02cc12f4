/*
 * Support-library Fragment base that adds hideKeyboard, which asks the input method manager to
 * close the soft keyboard for this fragment's window.
 */
package cn.mj.sdk.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面 Fragment 的基类（BaseFragment 继承它）
 */
public class PermissionFragment extends Fragment {

    /**
     * 收起软键盘（提交请求前调用）
     */
    public void hideKeyboard() {
        View view = getView();
        Context context = getContext();
        // Returns quietly when the view or context is null, for example before the view exists or
        // after the fragment detaches.
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

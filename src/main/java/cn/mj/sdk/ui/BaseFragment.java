/*
 * Base for the SDK's screens, built on a template that subclasses fill in: onCreateView calls
 * getExtraParams and loadViewLayout, inflates whatever layout id loadViewLayout set through
 * setContentView, then calls findViewById, processLogic and setListener in that order. After
 * inflating, it may swap in a cached logo image when the init result from CallbackResultService
 * asks for one. It also keeps the fragment's hidden flag across state saving, owns one loading
 * dialog at a time, and offers helpers for toasts, view lookup by resource name and an edit-field
 * focus marker. Closing the view finishes the whole hosting activity.
 */
package cn.mj.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.dialog.DialogHelper;
import cn.mj.sdk.ui.fragment.BackHandlerHelper;
import cn.mj.sdk.ui.fragment.BaseView;
import cn.mj.sdk.ui.fragment.FragmentBackHandler;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ToastUitl;

import java.io.File;

public abstract class BaseFragment<T> extends PermissionFragment implements View.OnClickListener, FragmentBackHandler, BaseView<T> {

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    protected abstract void getExtraParams();


    protected FragmentActivity mActivity;
    /**
     * Layout id to inflate; stays 0 unless a subclass calls setContentView during loadViewLayout,
     * in which case onCreateView falls back to the superclass view.
     */
    private int resId = 0;
    /**
     * Set only once onCreateView has inflated a layout, so the findViewById helpers must not be
     * called before then.
     */
    public View mContentView = null;

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /**
     * 是否是竖屏状态
     */
    public static final String IS_PORTRAIT = "_is_portrait";
    public LayoutInflater mInflater;


    /**
     * 获取Fragment标题
     */
    protected String getFragmentTitle() {
        return "title";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getExtraParams runs before loadViewLayout so a subclass can read its arguments before it
        // picks the layout.
        this.mInflater = inflater;
        getExtraParams();
        loadViewLayout();
        if (resId != 0) {
            mContentView = inflater.inflate(resId, container, false);
            findViewById();
            processLogic();
            setListener();
            // Focus is requested on the root view so it can receive key events such as back
            // presses.
            mContentView.requestFocus();
            mContentView.setFocusableInTouchMode(true);
            if(CallbackResultService.initResult!=null){
                String login_logo = CallbackResultService.initResult.getLogin_logo();
                // The logo is swapped only when isdisplay is "1" and a logo URL is given;
                // otherwise the layout's own image stays.
                if (CallbackResultService.initResult!=null&& "1".equals(CallbackResultService.initResult.isdisplay) && !TextUtils.isEmpty(login_logo)){
                    ImageView logoView = (ImageView) mContentView.findViewById(ResourceUtil.getId(mContentView.getContext(), "img_logo"));
                    if (logoView != null){
                        // 本地文件名
                        String fileName = EncoderUtil.encodeByMD5(login_logo);

                        File file = new File(getActivity().getCacheDir(), "imgcache");
                        File cacheFile = new File(file, fileName+".png");
                        if (cacheFile.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                            if (bitmap != null) {
                                // 缓存有效，使用缓存的图片
                                logoView.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
            }
            return mContentView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved hidden flag is applied again in a transaction, so a fragment
        // that was hidden before the state save is not shown again.
        if (savedInstanceState != null) {
            //获取isHidden状态
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            Logger.d("isSupportHidden:" + isSupportHidden);

            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            //显示/隐藏Fragment
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //存入isHidden状态
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads cast the host to FragmentActivity, so any other host type throws
        // ClassCastException.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any loading dialog still open so it does not outlive the fragment.
        dismissLoading();
    }

    /**
     * 设置layout id
     */
    public void setContentView(int resId) {
        this.resId = resId;
    }

    /**
     * 设置layout id
     */
    public void setContentView(String res) {
        // Resolves the layout by resource name through getActivity(), so it needs the fragment to
        // be attached.
        this.resId = ResourceUtil.getLayoutId(getActivity(), res);
    }

    public View findViewById(String id) {
        // Looks up an id by resource name inside the inflated content view; it returns null if the
        // name or view is not found.
        return mContentView.findViewById(ResourceUtil.getId(getActivity(), id));
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    protected void finishFragment() {
        try {
            // Finishes the hosting activity, not just this fragment; a detached fragment's
            // exception is caught and printed.
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    public void toast(String toast) {
        if (!TextUtils.isEmpty(toast) && getActivity() != null) {
            Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
        }
    }

	protected int getContentId() {
        FragmentActivity activity = getActivity();
        // Only LoginActivity supplies a container id; any other host gives 0.
        if (activity != null && activity instanceof LoginActivity) {
            LoginActivity loginActivity = (LoginActivity) activity;
            return loginActivity.getContentId();
        }

        return 0;
    }


    Dialog dialog;

    protected void showLoading(String msg) {
        // Only one progress dialog is tracked; a previous one is dismissed before a new one
        // replaces it.
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        this.dialog = DialogHelper.showProgress(getContext(),msg, false);
        dialog.show();
    }

    protected void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The reference is cleared in finally, so it is null even if dismiss throws.
            dialog = null;
        }
        
    }

    public void showToast(String msg) {
        ToastUitl.ToastMessage(getContext(), msg);
    }

    @Override
    public void close() {
        finishFragment();
    }

    /**
     * Adds a 5 px wide, vertically centred bar as the first child of the edit text's parent and
     * shows it only while the field has focus. Only LinearLayout and RelativeLayout parents are
     * handled; other parents and a null parent get nothing. Each call inserts another bar and
     * replaces any focus listener already set on the field.
     */
    public void setEditViewFocus(final EditText editText) {
        ViewParent parent = editText.getParent();
        if (parent == null) {
            return;
        }
        final int foreground = Color.parseColor("#FE9129");
        if (parent instanceof LinearLayout) {
            final LinearLayout parentLayout = (LinearLayout) parent;
            final View view = new View(editText.getContext());
            view.setBackgroundColor(foreground);
            view.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(0, 10, 0, 10);
            parentLayout.addView(view, 0, layoutParams);

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        view.setVisibility(View.VISIBLE);

                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });

        } else if (parent instanceof RelativeLayout) {
            final RelativeLayout parentLayout = (RelativeLayout) parent;
            final View view = new View(editText.getContext());
            view.setBackgroundColor(foreground);
            view.setVisibility(View.INVISIBLE);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
            // In a RelativeLayout, index 0 alone does not set position, so the bar is only centred
            // vertically by this rule.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 10, 0, 10);
            parentLayout.addView(view, 0, layoutParams);

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
}

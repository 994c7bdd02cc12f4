/*
 * Abstract base for full-screen, title-less screens. onCreate sets up a transparent RelativeLayout
 * as the real content, then calls the subclass hooks in a fixed order: extras, layout, views,
 * listeners, logic. The View-based setContentView overloads place the subclass view inside that
 * container, centred by default, and add a no-op click listener so taps do not pass through to
 * screens below. Back presses go to BackHandlerHelper first.
 */
package cn.mj.sdk.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.mj.sdk.ui.fragment.BackHandlerHelper;
import cn.mj.sdk.util.ResourceUtil;

public abstract class BaseForLoginActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "---BaseForLoginActivity---";


    /**
     * 加载界面布局
     */
    protected abstract void loadViewLayout();

    /**
     * 初始化组件
     */
    protected abstract void findViewById();

    /**
     * 设置组件监听事件
     */
    protected abstract void setListener();

    /**
     * 处理主要逻辑
     */
    protected abstract void processLogic();

    /**
     * 获取属性参数
     */
    protected abstract void getExtraParams();

    private RelativeLayout mContentView;//Activity容器View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but before any content is set, which requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Content may extend into a display cutout only on API 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
        mContentView = new RelativeLayout(this);
        mContentView.setBackgroundColor(Color.TRANSPARENT);//透明
        // Calls super directly because the overridden two-argument setContentView would try to add
        // mContentView into itself.
        super.setContentView(mContentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        initView();
    }

    private void initView() {
        // getExtraParams runs first, so the later hooks can rely on values read from the Intent.
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    public void setContentView(View contentView) {
        // A single-view call is wrapped to its content size and centred in the container.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(contentView, lp);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The container keeps one child at a time, so each call replaces the previous view.
        mContentView.removeAllViews();
        mContentView.addView(view, params);
        setStubClickListenerForView(view);
    }


    /**
     * 为contentView的第一层子view设置监听防止页面穿透 (底部页面的监听事件)
     */
    private void setStubClickListenerForView(View v) {
        // The empty listener is added only when the view has none, so a subclass listener is never
        // replaced; it makes the view consume taps.
        if (!v.hasOnClickListeners()) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public View getParentView() {
        return mContentView;
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Unlike the View overloads, a layout id goes straight to the Activity and replaces
        // mContentView as the whole content.
        super.setContentView(layoutResID);
    }

    public void setContentView(String name) {
        // The layout id is resolved by name through ResourceUtil.
        super.setContentView(ResourceUtil.getLayoutId(this, name));
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View findViewById(String name) {
        // The view id is resolved by name through ResourceUtil before the lookup.
        return super.findViewById(ResourceUtil.getId(this, name));
    }

    @Override
    public void onBackPressed() {
        // Default Back handling runs only when BackHandlerHelper reports that nothing handled the
        // press.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}

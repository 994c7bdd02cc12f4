/*
 * Activity that shows a web page inside a left-side drawer and closes itself when the drawer is
 * dismissed. onCreate builds a DrawerLayout that holds a FrameLayout, which holds a WebView. It
 * then resolves fallback URLs and posts a delayed message. When that message runs, it sizes and
 * opens the drawer and sets up the WebView with the URL passed in the Intent, or else the personal
 * account URL. The same Handler is given to the JavaScript bridge, so page actions come back as
 * messages that show a switch-account or call-phone confirmation, or finish the activity.
 * onDestroy clears pending messages and tears down the WebView.
 */
package cn.mj.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.apiAndCallback.UrlBuilder;
import cn.mj.sdk.ui.dialog.BaseHintDialog;
import cn.mj.sdk.ui.floatView.FlyingBall;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ScreenInfoUtils;
import cn.mj.sdk.util.ScreenOrientationUtil;
import cn.mj.sdk.util.SpUtils;
import cn.mj.sdk.util.WebSettingsUtils;
import cn.mj.sdk.wvhelper.QxsdkJs;

import fusion.mj.communal.common.ActivityMgr;

import java.lang.reflect.Field;

public class ActicitySide extends BaseActivity {

    /**
     * Resolved in initData from UrlBuilder; account_personal_url is the fallback page when the
     * Intent carries no URL.
     */
    private String account_personal_url, account_strategy_url, account_gift_url, account_hot_url;
    /**
     * Set from the Intent extra after initData has posted its message. It is read when that
     * message runs 500 ms later, so the extra still takes priority.
     */
    public String webViewUrl;
    private FrameLayout drawerView;
    DrawerLayout drawerLayout;
    private WebView webView;

    private int navColor = 0;
    private Drawable hotsOn, hotsOff, giftsOn, giftsOff, strategyOn, strategyOff, accountOn, accountOff;
    /**
     * These codes are the messages the Handler acts on; the same Handler is passed to QxsdkJs.
     */
    private static final int HANDLER_INIT_VIEW = 1;
    private static final int HANDLER_SWITCH = 2;
    private static final int HANDLER_CALL_PHONE = 3;
    private static final int HANDLER_FINISH = 5;
    public static final String BUNDLE_URL = "bundle_url";


    /**
     * 构建打开侧边栏界面的Intent
     *
     * @param context js context
     * @param url
     * @return
     */
    public static Intent buildIntent(Context context, String url) {
        // The extra is added only for a non-empty url; without it, the activity falls back to the
        // personal account page.
        Intent intent = new Intent(context, ActicitySide.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(BUNDLE_URL, url);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //android8.0系统在Activity的onCreate方法和onStop方法后去修改Activity方向，将出现崩溃，so添加fixOrientation方法修复
        Pair<Boolean, Integer> result = new Pair<>(false, 0);
        // Applies only to API 26 and 27.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            // Sets the orientation to unspecified before super.onCreate and keeps the previous
            // value so it can be put back afterwards.
            result = fixOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            Log.i("FIX", "onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        // Restores the saved orientation only if the reflective write succeeded.
        if (result.first) {
            fixOrientation(result.second);
        }
        // initView must run before initData, because the message posted by initData uses
        // drawerLayout, drawerView and webView.
        initView();
        initData();
        String bundle_url = getIntent().getStringExtra(BUNDLE_URL);
        if (!TextUtils.isEmpty(bundle_url)) {
            this.webViewUrl = bundle_url;
        }
    }

    @SuppressLint("PrivateApi")
    private Pair<Boolean, Integer> fixOrientation(int orientation) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            int value = activityInfo.screenOrientation;
            activityInfo.screenOrientation = orientation;
            field.setAccessible(false);
            return new Pair<>(true, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(false, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hotsOn = null;
        hotsOff = null;
        giftsOn = null;
        giftsOff = null;
        strategyOn = null;
        strategyOff = null;
        accountOn = null;
        accountOff = null;
        // Pending messages are removed so none of these runs against a destroyed activity; the
        // handler is then cleared.
        if (handler != null) {
            handler.removeMessages(HANDLER_SWITCH);
            handler.removeMessages(HANDLER_CALL_PHONE);
            handler.removeMessages(HANDLER_INIT_VIEW);
            handler = null;
        }
        if (webView != null) {
            // The WebView is detached from its parent and its two bridge names are removed before
            // destroy is called.
            drawerView.removeView(webView);
            webView.removeJavascriptInterface("GAMESDK");
            webView.removeJavascriptInterface("QXSDK");
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity directly; it only closes the
        // drawer, and the drawer listener handles what follows.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    public void initView() {
        drawerLayout = new DrawerLayout(this);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;
        // Forced to left-to-right so that START means the left side even under a right-to-left
        // locale.
        params.setLayoutDirection(LayoutDirection.LTR);

        drawerLayout.setBackgroundColor(Color.TRANSPARENT);

        drawerView = new FrameLayout(this);
        drawerView.setTag("menu_frame");

        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.gravity = Gravity.START;
        leftParams.setLayoutDirection(LayoutDirection.LTR);

        drawerView.setBackgroundColor(Color.TRANSPARENT);
        // Clickable so taps on the drawer area are consumed by this frame and do not reach the
        // layout underneath.
        drawerView.setClickable(true);

        webView = new WebView(this);
        drawerView.addView(webView, leftParams);

        drawerLayout.addView(drawerView,
                params);

        setContentView(drawerLayout);


    }

    private void initData() {
        // getUrl(2, "") is chosen only when initResult exists and getHongbao() is 1; otherwise,
        // including when initResult is null, getUrl(1, "") is used.
        if (CallbackResultService.initResult!=null&&CallbackResultService.initResult.getHongbao() == 1) {
            account_personal_url = UrlBuilder.getInstance().getUrl(2, "");
        } else {
            account_personal_url = UrlBuilder.getInstance().getUrl(1, "");
        }
        account_strategy_url = UrlBuilder.getInstance().getUrl(9, "");
        account_gift_url = UrlBuilder.getInstance().getUrl(10, "");
        account_hot_url = UrlBuilder.getInstance().getUrl(11, "");
        // The 500 ms delay means the message runs after onCreate has finished, so webViewUrl
        // already holds any Intent URL.
        handler.sendEmptyMessageDelayed(HANDLER_INIT_VIEW, 500);
    }

    /**
     * Created while the activity is constructed on the main thread, so every message is handled on
     * the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_INIT_VIEW) {
                // The drawer is sized first and then opened, before the WebView is set up.
                leftSide();
                openDrawer();
                initDrawables(ActicitySide.this);
                navColor = Color.parseColor("#FD9027");
                if (TextUtils.isEmpty(webViewUrl)) {
                    webViewUrl = account_personal_url;
                }
                // Only when both the Intent URL and the personal URL are empty is a toast shown
                // instead of a page.
                if (TextUtils.isEmpty(webViewUrl)) {
                    toast("无法加载信息，请返回重试...");
                } else {
                    webView(drawerLayout, webViewUrl);
                }
            } else if (msg.what == HANDLER_SWITCH) {
                // The first listener only dismisses the dialog; the second confirms the account
                // switch.
                final BaseHintDialog baseHintDialog = new BaseHintDialog(ActicitySide.this);
                baseHintDialog.setTitle("切换账号提示");
                baseHintDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
                baseHintDialog.showBottomAction();

                baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming clears the login flag and hides the floating ball. It then
                        // broadcasts "cn.game.change.user" and finishes this screen.
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear(ActivityMgr.INST.getLastActivity(), true, false);
                        baseHintDialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }

                        // phoneLoginAuth is set to true only when isPhoneLoginAuth is true;
                        // otherwise it is left as it was.
                        if (SpUtils.getBooleanValue(ActicitySide.this, "isPhoneLoginAuth")) {
                            SpUtils.setBooleanValue(ActicitySide.this, "phoneLoginAuth", true);
                        }

                        Intent it = new Intent();
                        it.setAction("cn.game.change.user");
                        ActicitySide.this.sendBroadcast(it);
                        ActicitySide.this.finish();
                    }
                });
                baseHintDialog.show();


            } else if (msg.what == HANDLER_CALL_PHONE) {
                // msg.obj is joined into the tel: URI as a string, so a null object gives
                // "tel:null".
                final Object phone = msg.obj;
                final BaseHintDialog hintDialog = new BaseHintDialog(ActicitySide.this);
                hintDialog.setTitle("确认拨打电话提示");
                hintDialog.setContent("请确认是否立即联系客服");
                hintDialog.showBottomAction();

                hintDialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                        ActicitySide.this.finish();
                    }
                });
                hintDialog.show();
            } else if (msg.what == HANDLER_FINISH) {
                ActicitySide.this.finish();
            }
            // Returns true for every message, including unknown codes, so none falls through to
            // another handler.
            return true;
        }
    });

    private void leftSide() {
        // Locked closed, so the user cannot swipe the drawer open; openDrawer below still opens it
        // from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerView.getLayoutParams();

        if (!ScreenOrientationUtil.isVertialScreen(this)) { //横屏。
            int width = ScreenInfoUtils.getWindowWidth(this);
            // Integer division runs before the multiplication. A 1920 px window gives 1920/5*4 =
            // 1536, and 1923 px also gives 1536 because the remainder is dropped.
            width = width / 5 * 4;
            params.width = width;
            Logger.d("info", "landscape");
        } else {//竖屏
            int width = ScreenInfoUtils.getWindowWidth(this);
            params.width = width;
            Logger.d("info", "portrait");
        }
        drawerView.setLayoutParams(params);
    }

    /**
     * The url goes to WebSettingsUtils.webSettings. One bridge object is registered under both
     * GAMESDK and QXSDK, so pages can use either name, and both share this Handler.
     */
    private void webView(View view, String url) {
        WebSettingsUtils.webSettings(this, webView, url);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        QxsdkJs jsBridge = new QxsdkJs(this, handler);
        webView.addJavascriptInterface(jsBridge, "GAMESDK");
        webView.addJavascriptInterface(jsBridge, "QXSDK");
    }


    /**
     * Adds a new listener on each call and always returns true.
     */
    public boolean openDrawer() {


        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // While the drawer is not counted as open, the floating ball is hidden. While it
                // is open, the ball is shown in full, and a slide offset of 0 finishes the
                // activity.
                if (!drawerLayout.isDrawerOpen(ActicitySide.this.drawerView)) {
                    FlyingBall.getInstance().disappear(ActivityMgr.INST.getLastActivity(), true, false);
                } else {
                    FlyingBall.getInstance().displayFull(ActicitySide.this, true, false);
                    //如果侧滑的fl隐藏了
                    if (slideOffset == 0) {
                        ActicitySide.this.finish();
                    }
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Child 0 is drawerView, the only child added in initView.
        drawerLayout.openDrawer(drawerLayout.getChildAt(0));
        return true;
    }

    /**
     * Drawables are found by name at runtime with getIdentifier. An unknown name resolves to 0,
     * and getDrawable then throws Resources.NotFoundException.
     */
    private void initDrawables(Activity activity) {
        hotsOn = activity.getResources().getDrawable(activity.getResources().getIdentifier(UiConstants.get().getDrawable().pb_home_hots_on(), "drawable", activity.getPackageName()));
        giftsOn = activity.getResources().getDrawable(activity.getResources().getIdentifier(UiConstants.get().getDrawable().pb_home_gifts_on(), "drawable", activity.getPackageName()));
        strategyOn = activity.getResources().getDrawable(activity.getResources().getIdentifier(UiConstants.get().getDrawable().pb_home_gonglue_on(), "drawable", activity.getPackageName()));
        accountOn = activity.getResources().getDrawable(activity.getResources().getIdentifier(UiConstants.get().getDrawable().pb_home_account_on(), "drawable", activity.getPackageName()));

        hotsOff = activity.getResources().getDrawable(activity.getResources().getIdentifier(UiConstants.get().getDrawable().pb_home_hots_off(), "drawable", activity.getPackageName()));
        giftsOff = activity.getResources().getDrawable(activity.getResources().getIdentifier(UiConstants.get().getDrawable().pb_home_gifts_off(), "drawable", activity.getPackageName()));
        strategyOff = activity.getResources().getDrawable(activity.getResources().getIdentifier(UiConstants.get().getDrawable().pb_home_gonglue_off(), "drawable", activity.getPackageName()));
        accountOff = activity.getResources().getDrawable(activity.getResources().getIdentifier(UiConstants.get().getDrawable().pb_home_account_off(), "drawable", activity.getPackageName()));

        setDrawableBounds(hotsOn);
        setDrawableBounds(giftsOn);
        setDrawableBounds(strategyOn);
        setDrawableBounds(accountOn);
        setDrawableBounds(hotsOff);
        setDrawableBounds(giftsOff);
        setDrawableBounds(strategyOff);
        setDrawableBounds(accountOff);
    }

    private void setDrawableBounds(Drawable drawable) {
        // Bounds are set to the drawable's minimum size, because a drawable with no bounds draws
        // nothing.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }


}

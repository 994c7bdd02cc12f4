/*
 * Shows a draggable GIF ball in an extra window on the host activity's WindowManager, starting
 * hidden at the left edge and half the screen height. displayFull makes it visible at full size
 * and starts a Timer whose tasks fade it to half alpha after 10 s and shrink it after 12 s.
 * Touches drag it, snap it to the nearer side on release, and a tap slides it out and opens
 * ActicitySide. Shrinking fetches coupon news over HTTP, and the reply comes back as a mHandler
 * message that shows a tips bubble. Timer tasks, HTTP callbacks and GIF retries all reach the view
 * through mHandler, and destroy removes the window and stops the Timer.
 */
package cn.mj.sdk.ui.floatView;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.apiAndCallback.UrlBuilder;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.ui.ActicitySide;
import cn.mj.sdk.ui.gif.GifImageView;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ResIdManger;
import cn.mj.sdk.util.ScreenInfoUtils;
import cn.mj.sdk.util.SoundManager;

import fusion.mj.communal.business.LoggerManager;
import fusion.mj.communal.utils.various.FLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only ballIv gets this class as its touch listener, so drags start on the GIF itself rather than
 * on the wrapping layouts.
 */
public class FlyingBallView extends FrameLayout implements View.OnTouchListener {

    /**
     * 小图
     */
    private final static int TO_SMALL_FLYING_BALL = 2;
    /**
     * 半透明
     */
    private final static int TO_HALF_FLYING_BALL = 1;
    /**
     * 显示红点提示信息
     */
    private final static int TO_SHOW_ROT = 3;
    /**
     * 移除提示信息
     */
    private final static int TO_REMOVE_TIPS = 4;

    /**
     * Posted with a 1 s delay by loadHideGif or loadShowGif when a GIF file does not exist yet;
     * handling it reloads both files.
     */
    private final static int TO_CHECK_GIF = 5;

    /**
     * 半透明背景
     */
    private static final float HALF_ALPHA = 0.5f;
    /**
     * 全不透明
     */
    private static final float FULL_ALPHA = 1.0f;
    /**
     * 显示全图
     */
    private boolean isOnlyFullBall = false;
    /**
     * 显示esc小图
     */
    private boolean isOnlySmall = false;
    /**
     * 左右标识。true->右侧，false->左侧。
     */
    private boolean isRightSide = false;
    /**
     * 开始触摸时的x坐标,y坐标
     */
    private float touchStartX, touchStartY;
    /**
     * 屏幕宽高
     */
    private int screenWidth, screenHeight;
    /**
     * 移动标识
     */
    private boolean isMoved = false;
    /**
     * 记录元素位置和大小
     */
    private WindowManager.LayoutParams wlp;
    /**
     * The view tree is this FrameLayout, then rootView, then frame, then ballIv; wm and wlp place
     * the whole tree as one window.
     */
    private WindowManager wm;
    private LinearLayout rootView;
    private FrameLayout frame;
    private GifImageView ballIv;
    /**
     * 设置半透明
     */
    private TimerTask halfTimerTask;
    /**
     * 设置esc小图
     */
    private TimerTask hideTimerTask;
    /**
     * Created last in the constructor; destroy cancels it and sets it to null.
     */
    private Timer timer;
    private Activity mContext;

    Executor executor = null;

    /**
     * Bound to the looper of the thread that builds the view, so timer tasks and HTTP callbacks
     * reach the views through its messages. Each known what returns true, and any other what
     * returns false.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Switching to small also starts the coupon news request, whose reply may add a tip; a
            // small ball ignores further TO_SMALL messages from the repeating timer.
            if (msg.what == TO_SMALL_FLYING_BALL) {
                // 之前显示的是全图
                if (isOnlyFullBall) {
                    resetRootViewStatus(true, false);
                    refreshBall();
                    startGetRedNews();
                }
                return true;
            } else if (msg.what == TO_HALF_FLYING_BALL) {
                // Dims only the full ball; the small state keeps whatever alpha it had.
                if (isOnlyFullBall) {
                    wlp.alpha = HALF_ALPHA;
                    wm.updateViewLayout(FlyingBallView.this, wlp);
                }
                return true;
            } else if (msg.what == TO_SHOW_ROT) {
                ballIv.startAnimation();
                // The object type picks the tip: a String is shown as given and opens page type 1;
                // an Integer count, for example 4, becomes "您收到4条信息" and opens page type 3.
                if (msg.obj instanceof String) {

                    addTips(msg.obj.toString(), 1);
                } else if (msg.obj instanceof Integer) {
                    addTips(String.format(Locale.CHINA, "您收到%s条信息", msg.obj.toString()), 3);
                }
                return true;
            } else if (msg.what == TO_REMOVE_TIPS) {
                removeTips();
                return true;
            } else if (msg.what == TO_CHECK_GIF) {
                // Reloads both GIF files; a file that is still missing schedules the next check.
                loadGifBytes(getContext());
                return true;
            }
            return false;
        }

    });
    /**
     * Pixel sizes from dp, set in the constructor: the full ball is 50x50 dp, and the hide sizes
     * are 36x50 dp.
     */
    private int ball_full_width;
    private int ball_full_height;
    private int ball_hide_width;
    private int ball_hide_height;

    /**
     * Order matters here: the sizes are set before createViews reads them, and createWM fills wm
     * and wlp before wm.addView uses them.
     */
    public FlyingBallView(Activity activity) {
        super(activity);
        this.mContext = activity;
        executor = Executors.newSingleThreadExecutor();

        ball_full_width = dip2Px(activity, 50);
        ball_full_height = dip2Px(activity, 50);
        ball_hide_width = dip2Px(activity, 36);
        ball_hide_height = dip2Px(activity, 50);
        // Reads the GIF bytes before the views exist, so setGIF can use them on the first
        // displayFull.
        loadGifBytes(mContext);
        createWM();
        createViews();
        this.addView(rootView);
        // A failed addView is printed and swallowed, so the object is still built, but it has no
        // window.
        try {
            wm.addView(this, wlp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created after the window is added; startTimerTask relies on this field being set.
        timer = new Timer();
    }

    /**
     * Reads the screen size once, so later snapping and animation use the size from construction.
     * Gravity LEFT|TOP makes wlp.x and wlp.y offsets from the top-left corner.
     */
    private void createWM() {
        this.wm = mContext.getWindowManager();
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        wlp = new WindowManager.LayoutParams();
        wlp.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        wlp.format = PixelFormat.RGBA_8888;
        // Keeps key focus with the activity window; touches inside the ball still arrive.
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        wlp.systemUiVisibility = SYSTEM_UI_FLAG_VISIBLE;
        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        displayCutouts = ScreenInfoUtils.getDisplayCutouts(mContext);

        wlp.x = 0;
        // The initial spot is the left edge with its top at half the screen height; for example,
        // 1920 px gives y = 960.
        wlp.y = screenHeight / 2;

        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }

    /**
     * Cutout rectangles from ScreenInfoUtils, filled in createWM. In refreshToDisplaySpace a null
     * or empty list means no change. In startMove a null list keeps the current y.
     */
    List<Rect> displayCutouts;

    /**
     * Needs the view's laid-out width and height, which is why refreshBall posts this call instead
     * of making it directly.
     */
    private void refreshToDisplaySpace() {
        if (displayCutouts == null)
            return;
        if (displayCutouts.size() == 0)
            return;
        if (wlp == null)
            return;
        boolean needUpdate = false;
        int w = this.getWidth();
        int h = this.getHeight();

        // 创建自己所在的矩形，若无法遮挡，不作进一步处理
        Rect myRect = new Rect(wlp.x, wlp.y, wlp.x + w, wlp.y + h);
        // Each overlapping cutout moves the ball up so its bottom meets that cutout's top, and a
        // later match overrides an earlier one. For example, a cutout of (0,900,100,1000) and a
        // ball at y 950 with h 150 overlap, so y becomes 900 - 150 = 750.
        for (Rect r : displayCutouts) {
            if (this.crossLine(r, myRect)) {
                needUpdate = true;
                // 重新计算wlp.y
                wlp.y = r.top - h;
            }
        }

        // The window is updated only when some cutout forced a move.
        if (wm != null && needUpdate) {
            wm.updateViewLayout(FlyingBallView.this, wlp);
        }

    }

    /**
     * Checks overlap per axis: the distance between centers must be below the sum of half sizes,
     * using integer division. For view (0,0,100,100) and child (90,0,190,100), the centers are 50
     * and 140, so the difference is 90. The bound is (100+190-0-90)/2 = 100, and 90 < 100 means
     * they cross. A child starting at x 100 gives 100 < 100, so rectangles that only touch do not
     * cross.
     */
    boolean crossLine(Rect view, Rect child) {
        boolean crossWidth =
                Math.abs((view.left + view.right) / 2 - (child.left + child.right) / 2) < (view.right + child.right
                        - view.left - child.left) / 2;
        boolean crossHeight =
                Math.abs((view.top + view.bottom) / 2 - (child.top + child.bottom) / 2) < (view.bottom + child.bottom
                        - view.top - child.top) / 2;
        return crossWidth && crossHeight;
    }

    /**
     * 创建view
     */
    private void createViews() {
        // Each view is built only if its field is null. The window ends up GONE until displayFull
        // makes it visible.
        if (rootView == null) {
            // 1.rootView
            rootView = new LinearLayout(mContext);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rootView.setOrientation(LinearLayout.VERTICAL);
        }

        if (frame == null) {
            // 2.frame
            frame = new FrameLayout(mContext);
            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            frame.setLayoutParams(frameParams);
        }

        if (ballIv == null) {
            // 3.ballIv
            ballIv = new GifImageView(getContext());
            FrameLayout.LayoutParams ballParams;
            ballParams = new FrameLayout.LayoutParams(ball_full_width, ball_full_height);

            ballIv.setLayoutParams(ballParams);
            ballIv.setScaleType(ImageView.ScaleType.FIT_XY);
            ballIv.setClickable(true);
            // onTouch returns false, so ballIv's own touch handling still runs after this
            // listener.
            ballIv.setOnTouchListener(this);
            ballIv.setOnAnimationStop(new GifImageView.OnAnimationStop() {
                @Override
                public void onAnimationStop() {
                    FLogger.d("---onAnimationStop");
                }
            });
            ballIv.setOnAnimationStart(new GifImageView.OnAnimationStart() {
                @Override
                public void onAnimationStart() {
                    FLogger.d("---onAnimationStart");
                }
            });

        }
        frame.addView(ballIv);
        refreshRootViewGravity();
        rootView.addView(frame);

        setVisibility(GONE);
    }

    /**
     * 完全显示
     */
    public void displayFull(Activity activity) {
        // Switches to the full state before refreshBall, so the show GIF loads and startTimerTask
        // sees isOnlyFullBall as true and schedules both tasks.
        setVisibility(VISIBLE);
        resetRootViewStatus(false, true);
        refreshBall();
        startTimerTask();
        // Shakes only on the first call; the shake's end then calls startMove.
        if (!hasShake) {
            hasShake = true;
            startShakeByPropertyAnim(frame, 0.8f, 1.1f, 5, 2000);
        }
    }

    /**
     * Set by the first displayFull and never cleared, so the shake runs at most once per instance.
     */
    private boolean hasShake = false;

    /**
     * 显示小图标
     */
    public void displaySmall() {
        // The state change goes through mHandler and applies only if the ball is full, while
        // stopTimerTask runs at once on the calling thread.
        Message m = mHandler.obtainMessage();
        m.what = TO_SMALL_FLYING_BALL;// 小图
        mHandler.sendMessage(m);
        stopTimerTask();
    }

    /**
     * 隐藏
     */
    public void disappear() {

        // On the main thread the view hides directly, or is only invalidated if it is already
        // hidden. From another thread the hide is posted to the activity's UI thread. The timers
        // stop in both cases.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            } else {
                postInvalidate();
            }
        } else {
            // 子线程刷新
            if (mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        setVisibility(GONE);
                    }
                });
            }
        }
        stopTimerTask();
    }

    public boolean isDisappear() {
        return getVisibility() == GONE;
    }

    /**
     * 注销
     */
    public void destroy() {
        // Removes the window first, then cancels the tasks and the Timer thread.
        removeRootView();
        stopTimerTask();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 启动定时任务[让悬浮球在停止操作几秒后，半透明，再过几秒后小图标显示]
     */
    private void startTimerTask() {
        // A cancelled TimerTask cannot be scheduled again, so both tasks are cancelled and rebuilt
        // on every call.
        if (halfTimerTask != null) {
            try {
                halfTimerTask.cancel();
                halfTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hideTimerTask != null) {
            try {
                hideTimerTask.cancel();
                hideTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        halfTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message m = mHandler.obtainMessage();
                m.what = TO_HALF_FLYING_BALL;
                mHandler.sendMessage(m);
            }
        };
        hideTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message m = mHandler.obtainMessage();
                m.what = TO_SMALL_FLYING_BALL; // 去掉esc显示
                mHandler.sendMessage(m);
            }
        };
        // Nothing is scheduled unless the ball is full. Both tasks repeat every 3 s, so after the
        // shrink at 12 s, the ticks at 13 s and 15 s and later ones are ignored by the handler
        // until the ball is full again.
        if (isOnlyFullBall) { // 半透明
            timer.schedule(halfTimerTask, 10000, 3000);
            timer.schedule(hideTimerTask, 12000, 3000);
        }
    }

    /**
     * Cancels only the pending tasks; the Timer stays usable for the next startTimerTask.
     */
    private void stopTimerTask() {
        if (halfTimerTask != null) {
            halfTimerTask.cancel();
            halfTimerTask = null;
        }
        if (hideTimerTask != null) {
            hideTimerTask.cancel();
            hideTimerTask = null;
        }
    }

    /**
     * 移除悬浮窗
     */
    private void removeRootView() {
        // Exceptions from removeView, for example when the view is not attached, are printed and
        // swallowed, so destroy can run more than once.
        try {
            wm.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * At most one bubble is tracked at a time, because addTips returns early while one is showing.
     */
    TipsFloatView tipsFloatView;

    void removeTips() {
        if (tipsFloatView != null) {
            if (tipsFloatView.isShowing()) {
                LoggerManager.get().log("1", "1.3", "提示文字关闭");
                tipsFloatView.remove();
            }
            tipsFloatView = null;
        }
    }

    /***
     * 提示框
     */
    void addTips(String message, final int type) {
        // A new tip is dropped while the current one is still showing.
        if (tipsFloatView != null && tipsFloatView.isShowing())
            return;

        // All sizes scale with the ball width. For a 150 px ball, the bubble is 600 px wide and
        // 500 px high, with a 50 px gap.
        int tipsWidth = 4 * ball_full_width;
        int gap = ball_full_width / 3;
        int tipsHeight = 3 * ball_full_width + ball_full_width / 3;
        int x = 0;
        int y = 0;
        // The bubble's bottom sits at the ball's top. On the right it ends one gap to the left of
        // wlp.x, and on the left it starts one gap from the edge.
        if (isRightSide) {
            x = wlp.x - tipsWidth - ball_full_width / 3;
            y = wlp.y - tipsHeight;
        } else {
            x = gap;
            y = wlp.y - tipsHeight;
        }

        if (isRightSide) {

            tipsFloatView = new TipsFloatView(mContext, x, y, message, tipsWidth, tipsHeight, true);
        } else {
            tipsFloatView = new TipsFloatView(mContext, x, y, message, tipsWidth, tipsHeight, false);
        }
        // A click opens the page chosen by type (1 for a text tip, 3 for a message count) and then
        // closes the bubble.
        tipsFloatView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoggerManager.get().log("1", "1.2", "提示文字点击");
                goUserCenter(type);
                removeTips();
            }
        });
        // A tip forces the full ball, but no fade timers start here.
        resetRootViewStatus(false, true);
        refreshBall();
    }

    /**
     * ACTION_DOWN restores full size and alpha, ACTION_MOVE drags only a full ball, and ACTION_UP
     * snaps to a side and decides between tap and drag. Timers stop on every event and restart on
     * UP only for a full ball.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        stopTimerTask();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // These are offsets inside ballIv, so during a drag the finger keeps the same
                // point on the ball.
                touchStartX = event.getX();
                touchStartY = event.getY();
                isMoved = false;

                ViewGroup.LayoutParams layoutParams = ballIv.getLayoutParams();
                layoutParams.width = ball_full_width;
                layoutParams.height = ball_full_height;
                // Jumps to the last frame, so a touched ball shows a fixed image.
                ballIv.gotoFrame(ballIv.getFrameCount() - 1);
                wlp.alpha = FULL_ALPHA;
                removeTips();
                wm.updateViewLayout(FlyingBallView.this, wlp);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isOnlyFullBall) {
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // Both axes must pass 10 px. A move from (20,20) to (40,25) changes x by 20
                    // but y by only 5, so the ball does not move.
                    if ((Math.abs(touchStartX - moveX) > 10) && (Math.abs(touchStartY - moveY) > 10)) {
                        isMoved = true;
                        wlp.x = (int) (rawX - touchStartX);
                        wlp.y = (int) (rawY - touchStartY);
                        wm.updateViewLayout(this, wlp);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The two branches cover every x. With a 1080 px width, x = 600 snaps to 1080 on
                // the right, and x = 539 snaps to 0 on the left.
                if (wlp.x >= screenWidth / 2) {
                    wlp.x = screenWidth;
                    isRightSide = true;
                } else if (wlp.x < screenWidth / 2) {
                    wlp.x = 0;
                    isRightSide = false;
                }
                wm.updateViewLayout(this, wlp);
                // A tap without a drag on the full ball plays the slide-out and then opens the
                // default page.
                if (isOnlyFullBall && !isMoved) { // 球是大图
                    if (isOnlyFullBall) {
                        popupTranslateShow();
                    }
                }
                // A tap on the small ball only switches it back to full; refreshBall below loads
                // the full GIF.
                if (!isMoved && isOnlySmall) { // isOnlySmall 是小图
                    resetRootViewStatus(false, true);
                }
                // rootView gravity changes only after a drag that crossed to the other side,
                // tracked through isLastSideRight.
                if (isOnlyFullBall && isMoved) {
                    if (isRightSide != isLastSideRight) {
                        refreshRootViewGravity();
                        isLastSideRight = isRightSide;
                    }
                }
                refreshBall();
                if (isOnlyFullBall)
                    startTimerTask();
                touchStartX = 0;
                touchStartY = 0;
                break;
        }
        // Returns false so the event is not consumed here.
        return false;
    }

    /**
     * Scale keyframes go from 1 to scaleSmall at 25%, hold scaleLarge from 50% to 75%, and return
     * to 1. Rotation flips sign every 10% and ends at 0. With (0.8, 1.1, 5, 2000), the view is at
     * 0.8 after 0.5 s, at 1.1 from 1 s to 1.5 s, and tilts by ±5 degrees every 200 ms.
     */
    private void startShakeByPropertyAnim(final View view, final float scaleSmall, final float scaleLarge,
                                          final float shakeDegrees, long duration) {
        if (view == null) {
            return;
        }
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0, 1f),
                Keyframe.ofFloat(.25f, scaleSmall), Keyframe.ofFloat(.5f, scaleLarge), Keyframe.ofFloat(.75f,
                        scaleLarge),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0, 1f),
                Keyframe.ofFloat(.25f, scaleSmall), Keyframe.ofFloat(.5f, scaleLarge), Keyframe.ofFloat(.75f,
                        scaleLarge),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -shakeDegrees), Keyframe.ofFloat(.2f, shakeDegrees),
                Keyframe.ofFloat(.3f, -shakeDegrees), Keyframe.ofFloat(.4f, shakeDegrees),
                Keyframe.ofFloat(.5f, -shakeDegrees), Keyframe.ofFloat(.6f, shakeDegrees),
                Keyframe.ofFloat(.7f, -shakeDegrees), Keyframe.ofFloat(.8f, shakeDegrees),
                Keyframe.ofFloat(.9f, -shakeDegrees), Keyframe.ofFloat(1f, 0f));
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate);
        oa.setDuration(duration);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // startMove runs only after a normal end; onAnimationCancel does nothing.
                startMove();


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();

    }

    /**
     * Picks a target y of half the screen height, or the current y when the cutout list is null.
     * Any cutout crossing a rectangle at x 0 and the current y lifts the target to that cutout's
     * top minus the height.
     */
    public void startMove() {
        int w = this.getWidth();
        int h = this.getHeight();
        int toY = screenHeight / 2;
        // 创建自己所在的矩形，若无法遮挡，不作进一步处理
        Rect myRect = new Rect(0, wlp.y, w, wlp.y + h);
        if (displayCutouts == null) {
            toY = wlp.y;
        } else {
            for (Rect r : displayCutouts) {
                Logger.d(String.format("rect:%s ", r.toString()));
                if (this.crossLine(r, myRect)) {
                    // 重新计算wlp.y
                    toY = r.top - h;
                }
            }
        }
        // The slide runs only while x lies strictly between 0 and screenHeight.
        if (wlp.x > 0 && wlp.x < screenHeight) {
            ValueAnimator anim;

            anim = ValueAnimator.ofInt(screenWidth / 2);
            // OvershootInterpolator carries the value past its end before settling, so x briefly
            // goes below 0.
            anim.setInterpolator(new OvershootInterpolator());
            anim.setDuration(2000L);
            final int finalToY = toY;
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    // x = screenWidth/2 minus the value, and y moves linearly with x toward
                    // finalToY. With a 1080x1920 screen, finalToY 700 and a value of 270, x is
                    // 270, the percent is 0.5 and dy is 260. That gives y = 700 + 130 = 830, and y
                    // equals finalToY when x reaches 0.
                    wlp.x = screenWidth / 2 - animatedValue;
                    // 具体Y多少是由弹出值进行二次确定的。
                    int dy = screenHeight / 2 - finalToY;
                    float percent = (wlp.x / (screenWidth / 2f));
                    int curDy = (int) (percent * dy);
                    wlp.y = finalToY + curDy;
                    wm.updateViewLayout(FlyingBallView.this, wlp);
                }
            });

            anim.start();
        }
    }

    /**
     * 弹出展示动画
     */
    public void popupTranslateShow() {
        // Slides frame by its own width toward the side it sits on over 500 ms.
        // AnticipateInterpolator pulls it back first. No fill-after is set, so frame draws at its
        // place again when the slide ends.
        LoggerManager.get().log("1", "1.1", "图标点击");
        AnticipateInterpolator interpolator = new AnticipateInterpolator(); // 动画Interpolator插值器
        TranslateAnimation anim = new TranslateAnimation(0f, isRightSide ? getWidth() : -getWidth(),
                0f, 0);
        anim.setDuration(500);
        anim.setRepeatCount(0);
        anim.setRepeatMode(Animation.RESTART);
        anim.setInterpolator(interpolator);
        frame.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Type 0 matches neither URL branch in goUserCenter, so a plain ActicitySide
                // intent is used.
                goUserCenter(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Type 3 uses UrlBuilder URL 13, and type 1 uses URL 14. Any other type, or an empty URL,
     * falls back to a bare intent for ActicitySide, started from the host activity.
     */
    void goUserCenter(int type) {
        Intent userCenter = null;
        if (type == 3) {
            StringBuffer sb = UrlBuilder.getInstance().getBaseUrl(13);
            if (!TextUtils.isEmpty(sb)) {
                userCenter = ActicitySide.buildIntent(mContext, sb.toString());
            }

        } else if (type == 1) {
            StringBuffer sb = UrlBuilder.getInstance().getBaseUrl(14);
            if (!TextUtils.isEmpty(sb)) {
                userCenter = ActicitySide.buildIntent(mContext, sb.toString());
            }

        }

        if (userCenter == null)
            userCenter = new Intent(mContext, ActicitySide.class);

        mContext.startActivity(userCenter);
    }

    /**
     * 重置显示属性
     */
    private void resetRootViewStatus(boolean isOnlySmall, boolean isOnlyFullBall) {

        // Every caller here passes opposite values, so the two flags are never both true.
        this.isOnlySmall = isOnlySmall;
        this.isOnlyFullBall = isOnlyFullBall;
    }

    /**
     * The side for which rootView gravity was last applied; false matches the initial left
     * placement.
     */
    private boolean isLastSideRight = false;

    /**
     * Applies the side, size and GIF for the current state, then posts the cutout check.
     */
    private void refreshBall() {
        ViewGroup.LayoutParams layoutParams = ballIv.getLayoutParams();
        if (isRightSide) {
            // Mirrors the ball horizontally on the right side, so the same GIF faces inward on
            // both edges.
            ballIv.setRotationY(180);
        } else {
            ballIv.setRotationY(0);
        }

        // The small state uses the full width for both sides here, then shows the hide GIF at
        // frame 0 without animation.
        if (isOnlySmall) {
            layoutParams.height = ball_full_width;
            layoutParams.width = ball_full_width;
            ballIv.setLayoutParams(layoutParams);
            setGIF(1, 0, false);
        } else if (isOnlyFullBall) {
            layoutParams.width = ball_full_width;
            layoutParams.height = ball_full_height;
            ballIv.setLayoutParams(layoutParams);
            // The full state shows the show GIF without a frame jump and starts its animation.
            setGIF(2, -1, true);
        }
        // Posted so refreshToDisplaySpace runs after this handling and reads the view's width and
        // height at that point.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                refreshToDisplaySpace();
            }
        });
    }

    /**
     * Returns at once without a session. Network errors are dropped silently, and a JSONException
     * is only printed.
     */
    public void getInfo() {
        if (CallbackResultService.mSession == null) {
            return;
        }
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mContext).getUserInfo(CallbackResultService.mSession.sessionId),
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response))
                            return;
                        try {
                            String json = ApiClient.getInstance(mContext).decryptResponseResult(response);
                            JSONObject jsonObject = new JSONObject(json);
                            // optInt stores 0 when send_focus_package is missing.
                            CallbackResultService.mSession.attentionHavePrizeStatus =
                                    jsonObject.optInt("send_focus_package");
                            // The decrypted JSON string itself is the message object, so the
                            // handler shows it as a type 1 tip.
                            Message m = mHandler.obtainMessage();
                            m.what = TO_SHOW_ROT;
                            m.obj = json;
                            m.sendToTarget();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new ResponseErrorListener() {

                    @Override
                    public void onErrorResponse(Exception error) {

                    }
                });
    }

    /**
     * Returns at once without a session. A reply that matches neither rule, or fails to parse,
     * shows nothing.
     */
    public void startGetRedNews() {
        if (CallbackResultService.mSession == null) {
            return;
        }
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mContext).getCouponNews(CallbackResultService.mSession.sessionId),
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response))
                            return;
                        try {
                            String json = ApiClient.getInstance(mContext).decryptResponseResult(response);
                            JSONObject jsonObject = new JSONObject(json);
                            // Defaults are a count of 0, empty text and type 3, so a reply with
                            // only a count is read as a message count.
                            int count = jsonObject.optInt("count", 0);
                            String buoy_text = jsonObject.optString("buoy_text", "");
                            int type = jsonObject.optInt("type", 3);

                            // Type 1 needs non-empty buoy_text and posts it as a String. Type 3
                            // needs a non-zero count, for example {"type":3,"count":2}, and posts
                            // it as an Integer.
                            if (type == 1 && !TextUtils.isEmpty(buoy_text)) {
                                Message m = mHandler.obtainMessage();
                                m.what = TO_SHOW_ROT;
                                m.obj = buoy_text;
                                m.sendToTarget();
                            } else if (type == 3 && count != 0) {
                                Message m = mHandler.obtainMessage();
                                m.what = TO_SHOW_ROT;
                                m.obj = count;
                                m.sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new ResponseErrorListener() {

                    @Override
                    public void onErrorResponse(Exception error) {
                        error.printStackTrace();

                    }
                });
    }

    /**
     * Aligns frame inside rootView to the side the ball sits on.
     */
    private void refreshRootViewGravity() {
        if (isRightSide)
            rootView.setGravity(Gravity.RIGHT);
        else
            rootView.setGravity(Gravity.LEFT);
    }

    /**
     * The hide GIF loads before the show GIF. A missing hide file does not stop the show file from
     * loading, and each load can queue the retry.
     */
    private void loadGifBytes(Context context) {
        loadHideGif();
        loadShowGif();

    }

    /**
     * Each holds a whole GIF file and stays null until its file has been read; setGIF skips a null
     * array.
     */
    private byte[] hideGifBytes;
    private byte[] showGifBytes;

    void loadHideGif() {
        // The path comes from the FlyingBall singleton.
        String hide_gif_path = FlyingBall.getInstance().getHide_gif_path();
        if (TextUtils.isEmpty(hide_gif_path))
            return;
        // If the file is missing, TO_CHECK_GIF reloads both GIFs after 1 s, and this repeats until
        // the file exists. Only one retry is pending at a time. An empty path means no retry.
        File hide_gif = new File(hide_gif_path);
        if (!hide_gif.exists()) {
            // 文件尚未就绪，稍后重试
            mHandler.removeMessages(TO_CHECK_GIF);
            mHandler.sendEmptyMessageDelayed(TO_CHECK_GIF, 1000);
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(hide_gif_path));
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            hideGifBytes = buffer;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    void loadShowGif() {
        // Follows the same path check, retry and read steps as loadHideGif, but for the show GIF.
        String show_gif_path = FlyingBall.getInstance().getShow_gif_path();
        if (TextUtils.isEmpty(show_gif_path))
            return;

        File show_gif = new File(show_gif_path);
        if (!show_gif.exists()) {
            // 文件尚未就绪，稍后重试
            mHandler.removeMessages(TO_CHECK_GIF);
            mHandler.sendEmptyMessageDelayed(TO_CHECK_GIF, 1000);
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(show_gif_path));
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            showGifBytes = buffer;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * 1 means the hide GIF and 2 the show GIF. Starting at 1 makes an early request for the hide
     * GIF return without loading.
     */
    private int currentType = 1;

    /**
     * A repeated request for the current type returns at once. loadFrame below 0 leaves the frame
     * as it is, and startAnim starts playback.
     */
    void setGIF(int type, int loadFrame, boolean startAnim) {
        // 小图轮播
        // 大图轮播
        if (type == currentType)
            return;

        // currentType is set before the bytes are checked.
        currentType = type;
        if (type == 1) {
            if (hideGifBytes != null) {
                ballIv.setBytes(hideGifBytes);
                if (loadFrame >= 0)
                    ballIv.gotoFrame(loadFrame);
                if (startAnim)
                    ballIv.startAnimation();
            }
        } else {
            if (showGifBytes != null) {
                ballIv.setBytes(showGifBytes);
                if (loadFrame >= 0)
                    ballIv.gotoFrame(loadFrame);
                if (startAnim)
                    ballIv.startAnimation();
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 50 dp at density 2.625 gives 131.25 + 0.5 = 131.75, truncated
     * to 131.
     */
    private int dip2Px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public void hideRedDot() {

    }

    public void displayRedDot(boolean hasRus, boolean hasNews) {
        if (!isDisappear()) {
            // The sound plays only while the ball is visible; both flags are ignored.
            Logger.d("红点更新声音提示");
            SoundManager.getInstance(mContext).play(ResIdManger.getResId(mContext, "raw", "sound"));
        }
    }
}

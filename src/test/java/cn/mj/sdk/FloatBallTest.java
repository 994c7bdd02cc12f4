/*
 * Robolectric tests of the floating ball that the SDK adds to the game window and of the user
 * centre it opens. enterWithBall logs a new account in and waits for the ball among the views
 * added through the game's WindowManager; tip finds the shown tip view the same way. Views are
 * found by a depth-first search of a view tree, and dialogs through the latest Robolectric dialog.
 * Internal state such as the ball's handler, the queued messages and the FlyingBall config map is
 * read by reflection.
 */
package cn.mj.sdk;

import static cn.mj.example.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.mj.example.GameActivity;
import cn.mj.sdk.ui.ActicitySide;
import cn.mj.sdk.ui.floatView.FlyingBall;
import cn.mj.sdk.ui.floatView.FlyingBallView;
import cn.mj.sdk.ui.floatView.TipsFloatView;
import cn.mj.sdk.ui.gif.GifImageView;
import cn.mj.sdk.wvhelper.QxsdkJs;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

public class FloatBallTest extends SdkTestBase {

    @Test
    public void tapOnTheBallOpensTheCentreWhoseSwitchAccountLogsOutAndTheNextAccountsInfoIsFetched() {
        FlyingBallView ball = enterWithBall("ball01");
        waitFor("first account's info tip gone", () -> tip() == null);
        ActicitySide side = openCentre(ball);
        centreJs(side).switchAccount();
        waitFor("switch dialog", () -> dialogText("切换账号提示") != null);
        dialogText("确定").performClick();
        waitLog("logout, switch account true");
        // Confirming logs out, closes the centre and hides the ball.
        assertTrue(side.isFinishing());
        assertEquals(View.GONE, ball.getVisibility());

        submitRegister("ball04", "pass1234");
        // Splitting on the phrase gives 3 pieces once it occurs twice, one login per account.
        waitFor("second login", () -> log().split("login success").length == 3);
        game.enterButton.performClick();
        // the info tip shows the user info answer; a count tip reads "您收到n条信息"
        waitFor("second account's info tip", () -> tip() != null && !tip().getText().toString().startsWith("您收到"));
    }

    @Test
    public void theCentresCallDialogDialsTheNumberThatThePageGave() {
        ActicitySide side = openCentre(enterWithBall("ball05"));
        centreJs(side).callPhone("95511");
        waitFor("call dialog", () -> dialogText("确认拨打电话提示") != null);
        dialogText("确定").performClick();
        Intent dial = shadowOf(side).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95511", dial.getDataString());
    }

    /** Taps the ball and opens the user centre that it starts, with its page loaded. */
    private ActicitySide openCentre(FlyingBallView ball) {
        GifImageView gif = (GifImageView) first(ball, GifImageView.class);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 80 ms apart make a tap on the ball's GIF image.
        gif.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        gif.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10, 10, 0));

        ActicitySide side = open(ActicitySide.class).get();
        WebView web = centreWeb(side);
        waitFor("centre page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The centre page is the server's h5/center path with the current session id as sid.
        assertEquals(server.getBaseUrl() + "h5/center?sid=" + CallbackResultService.mSession.sessionId,
                shadowOf(web).getLastLoadedUrl());
        return side;
    }

    private static WebView centreWeb(ActicitySide side) {
        return (WebView) first(side.getWindow().getDecorView(), WebView.class);
    }

    private static QxsdkJs centreJs(ActicitySide side) {
        // The centre registers the bridge under the name GAMESDK.
        return (QxsdkJs) shadowOf(centreWeb(side)).getJavascriptInterface("GAMESDK");
    }

    @Test
    public void theGamesHideHidesTheBall() {
        FlyingBallView ball = enterWithBall("ball02");
        GameActivity.sdk.hideFloat(game);
        // Runs queued main-looper work so that the hide has taken effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void vipInfoTurnsTheBallSmallAndTheCouponCountShowsATipAboveIt() {
        FlyingBallView ball = enterWithBall("ball03");
        // the first display shows the user info tip; the coupon tip waits until it is gone
        waitFor("user info tip", () -> tip() != null);
        assertTrue(tip().getText().toString(), tip().getText().toString().contains("\"user_name\":\"ball03\""));
        waitFor("user info tip gone", () -> tip() == null);
        server.vip = true;
        game.enterButton.performClick();
        waitFor("coupon tip", () -> tip() != null && "您收到1条信息".contentEquals(tip().getText()));
        WindowManager.LayoutParams tipParams = (WindowManager.LayoutParams) tip().getLayoutParams();
        // The tip sits right on top of the ball: its y plus its height equals the ball's y.
        assertEquals(((WindowManager.LayoutParams) ball.getLayoutParams()).y, tipParams.y + tipParams.height);
    }

    @Test
    public void missingGifsKeepOneRetryPending() {
        enterWithBall("ball06");
        File cache = new File(game.getCacheDir(), "imgcache");
        // Waits until the two GIFs are in the image cache, then deletes every cached file so the
        // ball has to retry.
        waitFor("both gifs cached", () -> cache.listFiles((dir, name) -> name.endsWith(".gif")).length == 2);
        for (File gif : cache.listFiles()) {
            gif.delete();
        }
        // A fresh view is built only to reach mHandler; comparing message targets with it counts
        // the ball's retries only if views share that handler.
        Handler handler = ReflectionHelpers.getField(new FlyingBallView(game), "mHandler");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int retries = 0;
        // Walks the main queue's linked list of pending messages through its private fields and
        // counts those aimed at the handler. After 3 s, exactly one retry must be waiting, not one
        // per missing GIF.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
             m = ReflectionHelpers.getField(m, "next")) {
            retries += m.getTarget() == handler ? 1 : 0;
        }
        assertEquals(1, retries);
    }

    @Test
    public void vipInfoBeforeTheBallIsBoundIsKeptForIt() {
        enterWithBall("ball07");
        // With the ball torn down, the vip answer arrives while no ball is bound and must still
        // land in the instance's config map.
        FlyingBall.getInstance().destroy();
        server.vip = true;
        game.enterButton.performClick();
        waitFor("vip config kept", () -> ReflectionHelpers.<Map<String, ?>>getField(FlyingBall.getInstance(), "configHashMap")
                .containsKey(FlyingBall.KEY_VIP_FLOAT));
    }

    private TipsFloatView tip() {
        // Null when no tip is showing.
        return (TipsFloatView) windowViews().stream().filter(v -> v instanceof TipsFloatView
                && ((TipsFloatView) v).isShowing()).findFirst().orElse(null);
    }

    private FlyingBallView enterWithBall(String name) {
        startGame();
        registerAccount(name, "pass1234");
        game.enterButton.performClick();
        FlyingBallView[] ball = new FlyingBallView[1];
        waitFor("ball on the game window", () -> {
            // Keeps the last FlyingBallView in the list; the wait ends only when it is visible.
            windowViews().stream().filter(v -> v instanceof FlyingBallView).forEach(v -> ball[0] = (FlyingBallView) v);
            return ball[0] != null && ball[0].getVisibility() == View.VISIBLE;
        });
        return ball[0];
    }

    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    private static View first(View root, Class<?> type) {
        // Preorder search: the root itself counts, and the first match in child order wins; null
        // when there is none.
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text view with that text in the latest dialog. */
    private static TextView dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the latest one is closed.
        return dialog == null || !dialog.isShowing() ? null : shownText(dialog.getWindow().getDecorView(), text);
    }

    private static TextView shownText(View root, String text) {
        // Matches only shown views whose whole text equals the given text, not views whose text
        // merely contains it.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Drives UpdateView through a full download by clicking its views and feeding setProgress, then
 * checks the listener saw start, pause, continue, install and close in that order, never failed.
 * Views are located by walking the whole tree, and visible TextView labels are joined with '|' so
 * the screen's state can be compared as one string.
 */
package fusion.mj.communal.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateViewTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Depth-first, parent before children, so the order matches the layout's order and texts lists
     * labels top to bottom.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        StringBuilder sb = new StringBuilder();
        for (View v : views) {
            // Button extends TextView, so button labels are included; hidden views are skipped so
            // only the current state's controls appear.
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                sb.append(((TextView) v).getText()).append('|');
            }
        }
        return sb.toString();
    }

    private static View find(View root, Class<?> type, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            // The TextView cast is reached only when text is not null, so find(view,
            // ImageView.class, null) returns the first ImageView without casting.
            if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
                return v;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text + " in " + texts(root));
    }

    @Test
    public void downloadGoesThroughItsStatesOnClicksAndProgress() {
        UpdateView view = new UpdateView(RuntimeEnvironment.getApplication());
        view.initParams("新版本 2.2", "修复了若干问题", new UpdateView.Listener() {
            public void onDownloadStart() { calls.add("start"); }
            public void onDownloadContinue() { calls.add("continue"); }
            public void onDownloadPause() { calls.add("pause"); }
            public void onDownloadFailed() { calls.add("failed"); }
            public void installApk() { calls.add("install"); }
            public void onDownloadCLose() { calls.add("close"); }
        });
        assertEquals("新版本 2.2|修复了若干问题|立即更新|", texts(view));

        find(view, TextView.class, "立即更新").performClick();
        find(view, TextView.class, "暂停下载").performClick();
        view.setProgress(1_000_000, 3_000_000);
        assertTrue(texts(view), texts(view).contains(" 正在下载新版本 ：|"));
        find(view, TextView.class, "继续下载").performClick();
        view.setProgress(1_500_000, 3_000_000);
        // Sizes are shown in units of 1,048,576 bytes to two decimals: 1,500,000 gives 1.43M,
        // 3,000,000 gives 2.86M, and 1,500,000 of 3,000,000 is 50.00 %.
        assertTrue(texts(view), texts(view).contains("1.43M/2.86M|已经下载：50.00 %|暂停下载|"));

        view.setProgress(3_000_000, 3_000_000);
        find(view, TextView.class, "安  装").performClick();
        // The first ImageView in the tree is the close control; clicking it yields the "close"
        // callback.
        find(view, ImageView.class, null).performClick();
        assertEquals(List.of("start", "pause", "continue", "install", "close"), calls);
    }
}

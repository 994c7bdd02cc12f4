// Stand-in for the aggregation ("fusion") host SDK (outside code): base of the host's code-built views,
// a LinearLayout holding one RelativeLayout that the subclass fills in addItems().
package fusion.mj.communal.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class BaseLinearLayoutView extends LinearLayout {
    private final RelativeLayout view;

    public BaseLinearLayoutView(Context context) {
        super(context);
        view = new RelativeLayout(context);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addItems();
    }

    protected abstract void addItems();

    public RelativeLayout getView() {
        return view;
    }

    protected int getNewId() {
        return View.generateViewId();
    }

    protected int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

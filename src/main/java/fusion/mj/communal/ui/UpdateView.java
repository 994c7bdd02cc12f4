/*
 * Builds the body of an update dialog in code and runs a small download state machine driven by
 * its bottom button. addItems lays out a title bar with a close icon, a middle area holding the
 * message, and the button below it. loadingStart later replaces the message with a label, a
 * horizontal progress bar and a percentage text inside the middle area. The caller supplies texts
 * and a Listener through initParams and reports bytes through setProgress. It receives Listener
 * callbacks for start, pause, continue, install and close, and loadingType is the state that both
 * onClick and setProgress read.
 */
package fusion.mj.communal.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.mj.communal.ui.base.BaseLinearLayoutView;
import fusion.mj.communal.utils.various.FLogger;

import java.text.DecimalFormat;
import java.util.Locale;

public class UpdateView extends BaseLinearLayoutView implements View.OnClickListener {
    private TextView titleView; // 标题
    private ImageView closeImg; // 关闭图标
    private LinearLayout middleView; // 中间布局

    private TextView messageView;// 提示文字
    private TextView percentageTV;//进度条显示文字
    private TextView infoTV;//进度条前部显示文字
    private ProgressBar progressBar;//进度条
    private TextView buttonTextView;// 状态切换按钮

    /**
     * The four states of loadingType: onClick moves BEFORE_LOAD to LOADING and switches between
     * LOADING and LOADING_STOP, while only setProgress sets FINISH.
     */
    private static final int BEFORE_LOAD = -1;//进度无 初始时
    private static final int LOADING = 1;//下载中
    private static final int LOADING_STOP = 2;//下载暂停
    private static final int FINISH = 3;//下载完成

    private int loadingType = BEFORE_LOAD;
    private int rateOfProgress = 0;//0-100的进度值
    /**
     * Null until initParams is called; every callback checks for null, so the view still works
     * without a listener.
     */
    Listener mListener;

    public UpdateView(Context context) {
        super(context);
    }

    @Override
    protected void addItems() {
        // 标题栏
        RelativeLayout rlTitleBar = new RelativeLayout(getContext());
        // Generated ids let later siblings be placed with RelativeLayout.BELOW relative to this
        // bar and to the middle area.
        rlTitleBar.setId(getNewId());
        RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,dp(26));
        {
            // 标题
            titleView = new TextView(getContext());
            titleView.setText("发现新版本");
            titleView.setTextSize(dp(6));
            titleView.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlTitleBar.addView(titleView, layoutParams);
            // 关闭图标
            closeImg = new ImageView(getContext());
            closeImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            closeImg.setOnClickListener(this);
            RelativeLayout.LayoutParams imgParms = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imgParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlTitleBar.addView(closeImg, imgParms);
        }
        getView().addView(rlTitleBar, rlTitleParams);

        // 中间布局
        middleView = new LinearLayout(getContext());
        middleView.setOrientation(LinearLayout.VERTICAL);
        middleView.setId(getNewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(100));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(dp(10), dp(10), dp(10), dp(10));
        {

            // 提示文字
            messageView = new TextView(getContext());
            messageView.setId(getNewId());
            messageView.setText("检测到新版本");
            messageView.setTextSize(dp(6));
            messageView.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(dp(20), dp(20), dp(20), dp(20));
            textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            middleView.addView(messageView, textParams);
        }
        // Places the middle area under the title bar; the button below is in turn anchored to
        // middleView's id, which is why both views get ids.
        params.addRule(RelativeLayout.BELOW, rlTitleBar.getId());
        getView().addView(middleView, params);

        //底部按钮，切换状态
        buttonTextView = new TextView(getContext());
        buttonInit(buttonTextView);
        buttonTextView.setTextColor(Color.GREEN);
        buttonTextView.setText("立即更新");
        buttonTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams layoutParamsBtn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsBtn.topMargin = dp(10);
        layoutParamsBtn.addRule(RelativeLayout.BELOW,middleView.getId());
        getView().addView(buttonTextView,layoutParamsBtn);




    }

    private void buttonInit(TextView view){
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The button's action depends on the current state: start when nothing has loaded yet,
        // pause while loading, resume when paused, and ask the listener to install once finished.
        if(view == buttonTextView){
            switch (loadingType){
                case LOADING:
                    loadingStop();
                    break;
                case LOADING_STOP:
                    loadingContinue();
                    break;
                case FINISH:
                    askInstallApk();
                    break;
                case BEFORE_LOAD:
                    loadingStart();
                    break;
                default:break;
            }
        }else if(view == closeImg){
            // Closing only notifies the listener; the view itself does not hide or stop anything
            // here.
            if(mListener!=null){
                mListener.onDownloadCLose();
            }
        }
    }

    private void askInstallApk(){
        if(mListener!=null){
            mListener.installApk();
        }
    }

    /**
     * Runs on the first button press or when the caller invokes it directly. It hides the message
     * and adds the label, progress bar and percentage views to middleView, reusing any instances
     * already created, and then reports the start.
     */
    public void loadingStart(){
        buttonTextView.setText("暂停下载");
        buttonTextView.setTextColor(Color.BLUE);
        buttonTextView.setTextSize(dp(5));
        loadingType = LOADING;
        messageView.setVisibility(View.GONE);

        if(infoTV == null) {
            infoTV = new TextView(getContext());
        }
        infoTV.setText(" 正在下载新版本 ：");
        infoTV.setTextColor(Color.GRAY);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        middleView.addView(infoTV, infoParams);


        if(progressBar==null){
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        }
        // A maximum of 100 matches setProgress, which passes the percentage as a whole number.
        progressBar.setMax(100);
        LinearLayout.LayoutParams progressbarParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        middleView.addView(progressBar,progressbarParam);

        if(percentageTV==null){
            percentageTV = new TextView(getContext());
        }
        percentageTV.setTextColor(Color.GRAY);
        percentageTV.setTextSize(dp(5));
        LinearLayout.LayoutParams percentageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        middleView.addView(percentageTV, percentageParams);
        if(mListener !=null){
            mListener.onDownloadStart();
        }

    }
    /**
     * While paused, setProgress ignores updates, so the bar stays where it was until
     * loadingContinue sets LOADING again.
     */
    public void loadingStop(){
        buttonTextView.setTextColor(Color.RED);
        buttonTextView.setText("继续下载");
        loadingType = LOADING_STOP;

        if(mListener !=null){
            mListener.onDownloadPause();
        }

    }
    public void loadingContinue(){
        buttonTextView.setTextColor(Color.BLUE);
        loadingType = LOADING;
        buttonTextView.setText("暂停下载");

        if(mListener !=null){
            mListener.onDownloadContinue();
        }
    }


    /*---------------公共方法----------------*/
    public void initParams(String title,String info,Listener listener){
        // Relies on titleView and messageView already created by addItems; null or empty texts
        // keep the defaults set there.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(info)){
            messageView.setText(info);
        }
        this.mListener = listener;
    }

    public void setProgress(long loadedSize, long totalSize){
        // Both sizes being zero means nothing is known yet, so the call does nothing.
        if(totalSize == loadedSize && totalSize == 0) {
            return;
        }
        // The progress bar does not exist before loadingStart, so updates are ignored until
        // downloading has started.
        if(progressBar!=null){
            if(loadingType == LOADING_STOP || loadingType == FINISH){
                return;
            }else {
                // Converts bytes to megabytes rounded to two decimals, and the percentage is
                // computed from these rounded values, not from the raw byte counts. For 5242880 of
                // 10485760 bytes this gives 5.0 M and 10.0 M, so percent is 0.5.
                float loadedSizeM = (float)((float)Math.round((double)loadedSize/1024/1024 * 100)/100.0);
                float totalSizeM = (float)((float)Math.round((double)totalSize/1024/1024 * 100)/100.0);
                float percent = loadedSizeM/totalSizeM;
                FLogger.d("fusion_sdk","loadedSize=="+loadedSizeM+","+"totalSize=="+totalSizeM+",percent=="+percent);
                DecimalFormat decimalFormat=new DecimalFormat("0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.

                // With percent 0.5 this gives "50.0", so the text shows "50.0%".
                String percentText=decimalFormat.format(percent * 100);

                if(percentageTV!=null){
                    percentageTV.setText(percentText+"%");
                }
                if(infoTV!=null){
                    infoTV.setText(loadedSizeM+"M/"+totalSizeM+"M");
                }
                // Replaces the text set just above with a two-decimal form; with percent 0.5 it
                // reads "已经下载：50.00 %".
                percentageTV.setText(String.format(Locale.CHINA, "已经下载：%.2f %%", percent*100));
                // Completion is judged on the raw byte counts, so it needs exact equality and not
                // just equal rounded megabytes.
                if(loadedSize == totalSize){
                    loadingType = FINISH;
                }
                // Once finished, the button shows the install label, and the next press reaches
                // askInstallApk through onClick.
                if(loadingType == FINISH){
                    buttonTextView.setTextColor(Color.RED);
                    buttonTextView.setText("安  装");
                }
                if(progressBar!=null){
                    // The cast truncates, so a percent of 0.999 sets the bar to 99 rather than
                    // 100.
                    progressBar.setProgress((int) (percent * 100));
                }
            }
        }
    }

    /**
     * Callbacks the view fires from its button and close icon; installApk is requested only from
     * the FINISH state.
     */
    interface Listener{
        void onDownloadStart();

        void onDownloadContinue();

        void onDownloadPause();


        void onDownloadFailed();

        void installApk();

        void onDownloadCLose();


    }
}

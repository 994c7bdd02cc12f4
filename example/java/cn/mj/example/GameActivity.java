/*
 * Builds a plain vertical screen of four buttons over a log view and drives the channel SDK object
 * Mj through it. The Mj instance lives in a static field, so PolymerParams setup and
 * applicationCreate run only for the first activity created in the process. Every onCreate then
 * sets the server URL again, replaces the global listener and calls init. The buttons call login,
 * submitRoleData, pay and exit, and the life-cycle callbacks forward onResume, onPause and
 * onDestroy to the SDK. Every listener result goes through log, whose text is what a host run
 * reads to know a step has finished.
 */
package cn.mj.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.primary.listenercallbacks.IverifyListener;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;
import fusion.sdk.channel.mj.Mj;

import java.util.Map;

/**
 * Example game: creates the channel through the host stand-in and calls it on its life cycle and
 * from its buttons, logging every listener result. The server URL comes in the "server_url" extra.
 */
public class GameActivity extends Activity {
    /**
     * Static and public, so it survives activity recreation and is shared by every GameActivity;
     * the null check in onCreate uses it to set the SDK up once.
     */
    public static Mj sdk;
    /**
     * Public, so a host run can read the log text and click the buttons directly.
     */
    public TextView logView;
    public Button loginButton, enterButton, payButton, exitButton;
    /**
     * Appended to the order id so that two payments made in the same millisecond still get
     * different ids.
     */
    private int orderSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        loginButton = addButton(root, "登录");
        enterButton = addButton(root, "进入游戏");
        payButton = addButton(root, "支付 6 元");
        exitButton = addButton(root, "退出");
        logView = new TextView(this);
        root.addView(logView);
        setContentView(root);

        // The PolymerParams ids are set before the Mj is built and applicationCreate runs; later
        // creates skip this block and keep these settings.
        if (sdk == null) {
            ReleaseSwitch.SHOW_LOG = true;
            PolymerParams params = PolymerParams.getInstance();
            params.setFusionGameId("1001");
            params.setFusionPackageId("2001");
            params.setFusionPfGameId("3001");
            params.setFusionGameName("示例游戏");
            params.setFusionAppKey("example-app-key");
            params.setTf_planId("plan-1");
            sdk = new Mj();
            sdk.applicationCreate(getApplication());
            log("application start: channel " + sdk.getChannelId() + " " + sdk.getChannelName());
        }
        // Runs on every create, so a relaunch with another server_url extra switches servers; a
        // missing extra passes null to setUrl.
        sdk.setUrl(getIntent().getStringExtra("server_url"));
        log("server " + sdk.getBaseUrl() + ", notify url " + sdk.getNotifyUrl());
        sdk.setGlobalListener((code, msg) -> log("global " + code + ": " + msg));
        // Both branches log a line starting with "init ", which a host run waits on.
        sdk.init(this, new initListener() {
            @Override
            public void initSuc(Object result) {
                log("init success");
            }

            @Override
            public void initFailed(String msg) {
                log("init failed: " + msg);
            }
        });

        // The token map is read key by key; a missing key logs as null, since Map.get returns
        // null.
        loginButton.setOnClickListener(v -> sdk.login(this, new loginStateListener() {
            @Override
            public void onLoginSuc(Map<String, String> tokenMap, IverifyListener verify) {
                log("login success: uid " + tokenMap.get("uid") + ", time " + tokenMap.get("time")
                        + ", sign " + tokenMap.get("sign") + ", channel " + tokenMap.get("channel"));
            }

            @Override
            public void onLoginFailed(String msg) {
                log("login failed: " + msg);
            }

            @Override
            public void onLogout(boolean cp) {
                log("logout, switch account " + cp);
            }
        }));
        // The log line below is written right after submitRoleData returns, not from any answer of
        // the SDK.
        enterButton.setOnClickListener(v -> {
            FusionUserExtraData data = new FusionUserExtraData();
            data.setDataType(3);
            data.setRoleId("r1");
            data.setRoleName("勇者");
            data.setRoleLevel(10);
            data.setServerId(1);
            data.setServerName("一区");
            sdk.submitRoleData(this, data);
            log("enter game: role data type 3 sent");
        });
        payButton.setOnClickListener(v -> {
            FusionPayParams pay = new FusionPayParams();
            pay.setTotalPrice(6);
            // Example: with currentTimeMillis 5000 and orderSeq 0 the id is "cp50000", and a
            // second click at the same time gets "cp50001".
            pay.setOrderId("cp" + System.currentTimeMillis() + (orderSeq++));
            pay.setServerId(1);
            pay.setServerName("一区");
            pay.setRoleId("r1");
            pay.setRoleName("勇者");
            pay.setProductId("gem60");
            pay.setProductName("60 钻石");
            pay.setProductDesc("60 钻石");
            pay.setBuyNum(1);
            sdk.pay(this, pay, new payListener() {
                @Override
                public void onPaySuc(String msg) {
                    log("pay success: " + msg);
                }

                @Override
                public void onPayFail(String msg) {
                    log("pay failed: " + msg);
                }
            });
        });
        // Only clickConfirm finishes this activity, which leads to onDestroy and so to
        // sdk.onDestroy; cancel just logs.
        exitButton.setOnClickListener(v -> sdk.exit(this, new dialogListener() {
            @Override
            public void clickConfirm() {
                log("exit confirmed");
                finish();
            }

            @Override
            public void clickCancel() {
                log("exit cancelled");
            }
        }));
    }

    /**
     * Buttons are added to root in call order, so they stack from top to bottom as onCreate
     * creates them.
     */
    private Button addButton(LinearLayout root, String text) {
        Button button = new Button(this);
        button.setText(text);
        root.addView(button);
        return button;
    }

    /**
     * Stdout gets the line at once on the caller's thread, while the TextView append is queued, so
     * the view can lag until the main looper runs.
     */
    void log(String line) {
        System.out.println("[game] " + line);
        // 支付结果等回调可能来自后台线程
        runOnUiThread(() -> logView.append(line + "\n"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // sdk.onDestroy runs before super.onDestroy, while onResume and onPause call super first.
        sdk.onDestroy(this);
        super.onDestroy();
    }
}

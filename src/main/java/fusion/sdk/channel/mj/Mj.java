/*
 * Sets up a game SDK channel in three steps. The constructor installs resource key sets into
 * UiConstants, onCreate reads the channel id and name from the app's manifest meta-data and starts
 * logging, and initChannel registers the account Fragment routes with BRouter plus a key
 * transform. channelId and channelName start with defaults and are overwritten only in onCreate,
 * so getChannelId, getChannelName and getNotifyUrl reflect the manifest only after onCreate has
 * run.
 */
package fusion.sdk.channel.mj;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.mj.sdk.GameSdk;
import cn.mj.sdk.ui.UIKeys;
import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.auth.phone.PhoneLoginAuthFragment;
import cn.mj.sdk.ui.account.login.FirstFragment;
import cn.mj.sdk.ui.account.login.account.AccountLoginFragment;
import cn.mj.sdk.ui.account.login.auto.AutoLoginFragment;
import cn.mj.sdk.ui.account.login.phone.PhoneLoginFragment;
import cn.mj.sdk.ui.account.other.bind.BindPhoneFragment;
import cn.mj.sdk.ui.account.other.realname.RealNameFragment;
import cn.mj.sdk.ui.account.register.account.AccountRealNameRegisterFragment;
import cn.mj.sdk.ui.account.register.account.AccountRegisterFragment;
import cn.mj.sdk.ui.account.register.account.QuickRegisterFragment;
import cn.mj.sdk.ui.account.register.phone.PhoneRealNameRegisterFragment;
import cn.mj.sdk.ui.account.register.phone.PhoneRegisterFragment;

import fusion.mj.communal.business.BRouter;
import fusion.mj.communal.business.LoggerManager;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.walle.WalleChannelReader;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.util.Locale;

public class Mj extends GameSdk {
    /**
     * Defaults that stay in place when the manifest has no matching meta-data.
     */
    int channelId = 0;
    String channelName = "daqian";

    public Mj() {
        UiConstants.get().setColor(new UIKeys.color());
        UiConstants.get().setDimen(new UIKeys.dimen());
        UiConstants.get().setDrawable(new UIKeys.drawable());
        UiConstants.get().setLayout(new UIKeys.layout());
        UiConstants.get().setStyle(new UIKeys.style());
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);

        // The key is written to the debug log and used as the prefix of the meta-data names below.
        String key = FusionCommonSdk.getKey();
        Log.d(Mj.class.getName(), key);
        try {
            PackageManager pm = app.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data names are prefixed with the SDK key. For key "k" they are "k_channel_id"
            // and "k_channel_name". Missing entries, or no meta-data at all, keep the defaults 0 and
            // "daqian".
            if (applicationInfo.metaData != null) {
                channelId = applicationInfo.metaData.getInt(String.format(Locale.CHINA, "%s_channel_id", key), channelId);
                channelName = applicationInfo.metaData.getString(String.format(Locale.CHINA, "%s_channel_name", key), channelName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the defaults stay in place and logging is still started
            // below.
            e.printStackTrace();
        }
        // Runs after the meta-data read, so the logger receives the channel name from the manifest
        // when one is present.
        LoggerManager.get().init(channelName,getChannelVersion());
    }

    @Override
    protected void initChannel(Activity activity, initListener listener) {
        super.initChannel(activity, listener);

        // These are the keys BRouter.jump looks up; because addFragment ignores a key that already
        // exists, repeated initChannel calls keep the first mapping.
        BRouter.get().addFragment("phone/login/auth", PhoneLoginAuthFragment.class);
        BRouter.get().addFragment("account/login", AccountLoginFragment.class);
        BRouter.get().addFragment("auto/login", AutoLoginFragment.class);
        BRouter.get().addFragment("phone/login", PhoneLoginFragment.class);
        BRouter.get().addFragment("first", FirstFragment.class);
        BRouter.get().addFragment("bindphone", BindPhoneFragment.class);
        //----注册流程
        BRouter.get().addFragment("account/realname/register", AccountRealNameRegisterFragment.class);
        BRouter.get().addFragment("account/register", AccountRegisterFragment.class);
        BRouter.get().addFragment("quick/register", QuickRegisterFragment.class);
        BRouter.get().addFragment("phone/realname/register", PhoneRealNameRegisterFragment.class);
        BRouter.get().addFragment("phone/register", PhoneRegisterFragment.class);
        BRouter.get().addFragment("realname", RealNameFragment.class);

        // 有渠道信息时，账号注册改走手机注册
        BRouter.get().addTransform(new BRouter.Transform() {
            @Override
            public String transform(String routerKey) {
                // The channel is read again on every transform call, that is, on every jump, from
                // the activity passed to initChannel.
                String channel = WalleChannelReader.getChannel(activity);
                if (!TextUtils.isEmpty(channel)) {
                    // For example, with a non-empty channel "quick/register" becomes
                    // "phone/register", and with an empty one every key passes through unchanged.
                    // None of the outputs are inputs of this mapping, so running it twice gives
                    // the same key.
                    if ("account/register".equals(routerKey)) {
                        return "phone/register";
                    }
                    if ("account/realname/register".equals(routerKey)) {
                        return "phone/realname/register";
                    }
                    if ("quick/register".equals(routerKey)) {
                        return "phone/register";
                    }
                }
                return routerKey;
            }
        });
    }


    @Override
    public String getNotifyUrl() {
        // Joins the base URL, the channel name and a fixed suffix; with the default name the path
        // ends in "daqian_notify.php".
        return String.format(Locale.CHINA, "%s%s_notify.php", getBaseUrl(), channelName);
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }
}

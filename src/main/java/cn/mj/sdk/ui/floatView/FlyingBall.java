/*
 * Keeps the floating ball's settings in a process-wide singleton and forwards show, hide, red-dot
 * and config updates to FloatBallService once it is bound. load caches the online gifs when the
 * init result asks for them and stores a KEY_FLOAT config; startLoadVip fetches VIP data, caches
 * its images and stores a KEY_VIP_FLOAT config. init binds the service, and on connection the
 * service receives configHashMap, so configs stored beforehand arrive then, while later VIP
 * configs are pushed through updateConfig. Images live under cacheDir/imgcache, named by the MD5
 * of their URL, and are written to a temp file that is renamed only when the download completes.
 */
package cn.mj.sdk.ui.floatView;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.download.SmallFileDownLoader;
import cn.mj.sdk.download.ThreadManager;
import cn.mj.sdk.entry.InitResult;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮球
 */
public class FlyingBall {
    /**
     * Null until the service connects and again after it disconnects; every forwarding method
     * checks it and silently does nothing while it is null.
     */
    private FloatBallService flyingBallService = null;

    /**
     * The activity from init; used to bind and unbind, as the ApiClient context and to reach the
     * UI thread.
     */
    private Activity mContext = null;
    private Intent intent = null;
    private static FlyingBall flyingBall;
    public  static final String KEY_FLOAT="float_view";
    public  static final String KEY_VIP_FLOAT="vip_float_view";
    /**
     * Holds at most two entries, keyed by KEY_FLOAT and KEY_VIP_FLOAT, and is handed to the
     * service's init when the connection is made.
     */
    private HashMap<String, FloatViewConfig> configHashMap = new HashMap<String, FloatViewConfig>(2);


    private FlyingBall() {

    }


    //是否使用在线下发的悬浮球图标
    private boolean hasOnlineLogo;

    /**
     * Set by load only for gif URLs; the path points at the cache location whether or not the
     * download has finished yet.
     */
    private String hide_gif_path;
    private String show_gif_path;

    public boolean hasOnlineLogo() {
        return hasOnlineLogo;
    }

    public String getHide_gif_path() {
        return hide_gif_path;
    }

    public String getShow_gif_path() {
        return show_gif_path;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // On connection the service gets the activity and every config collected so far.
            flyingBallService = ((FloatBallService.FlyingBallServiceBinder) iBinder).getService();
            flyingBallService.init(mContext, configHashMap);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            flyingBallService = null;
        }
    };

    /**
     * Created on first use; destroy sets it back to null, so the next call yields a fresh instance
     * with an empty config map.
     */
    public static FlyingBall getInstance() {
        if (flyingBall == null) {
            synchronized (FlyingBall.class) {
                flyingBall = new FlyingBall();
            }
        }
        return flyingBall;
    }

    public void load(Activity activity, InitResult result) {
        // 下发了在线悬浮球图标时，缓存其 gif
        if ("1".equals(result.getIsdisplay())) {
             hasOnlineLogo = true;
            File show_gif = buildFile(activity, result.getShow_gif());
            if (show_gif != null) {
                show_gif_path = show_gif.getAbsolutePath();
                loadImage(activity, result.getShow_gif());
            }
            File hide_gif = buildFile(activity, result.getHide_gif());
            if (hide_gif != null) {
                hide_gif_path = hide_gif.getAbsolutePath();
                loadImage(activity, result.getHide_gif());
            }
            // The config is stored even if one or both gif URLs were not gifs, in which case the
            // matching path is null.
            configHashMap.put(KEY_FLOAT,new FloatViewConfig(42,2,show_gif_path,hide_gif_path,""));
        }
    }

    private File buildFile(Activity activity, String url) {
        // Only a non-empty URL ending in "gif" yields a file; anything else returns null, so the
        // caller skips the path and the download.
        if (!TextUtils.isEmpty(url) && url.endsWith("gif")) {
            return getFileByUrl(activity, url, "gif");
        } else {
            return null;
        }
    }

    public File getFileByUrl(Context context, String url, String suffix) {
        // The name is the MD5 of the URL plus the suffix, so the same URL always maps to the same
        // file and a finished download is reused.
        String fileNameWithSuffix = EncoderUtil.encodeByMD5(url);
        File dir = new File(context.getCacheDir(), "imgcache");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, fileNameWithSuffix + "." + suffix);
    }

    private void loadImage(Activity activity, String url) {
        if (!TextUtils.isEmpty(url) && url.endsWith("gif")) {
            final File file = getFileByUrl(activity, url, "gif");
            // A gif already in the cache means a finished download, so nothing is fetched.
            if (file.exists()) {
                return;
            }
            // The temp file shares the MD5 name with suffix "tmpl"; a leftover from an interrupted
            // download is deleted before starting again.
            final File tmpFile = getFileByUrl(activity, url, "tmpl");
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            SmallFileDownLoader smallFileDownLoader = new SmallFileDownLoader(url, tmpFile.getAbsolutePath(), new SmallFileDownLoader.DownLoadListener() {
                @Override
                public void progress(int progress) {
                    Logger.d("progress:" + progress);
                }

                @Override
                public void onComplete() {
                    Logger.d("download onComplete:");
                    // Renaming only on completion means the gif name appears only for whole files;
                    // a failure deletes the temp file instead.
                    tmpFile.renameTo(file);
                }

                @Override
                public void onFailure() {
                    tmpFile.delete();
                }
            });
            // The download runs on the ThreadManager pool, so its callbacks do not run on the
            // caller's thread.
            ThreadManager.getInstance().execute(smallFileDownLoader);
        }
    }


    public void init(Activity activity) {
        this.mContext = activity;
        // Binds only while not yet connected; the service is created by BIND_AUTO_CREATE if
        // needed.
        if (this.flyingBallService == null) {
            synchronized (FlyingBall.class) {
                intent = new Intent(mContext, FloatBallService.class);
                mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Set only ever to true, by a displayFull or disappear call with control true; after that,
     * calls with control false are ignored while server-controlled calls still go through.
     */
    boolean cpControl=false;

    /**
     * Example: displayFull(a, false, true) shows the ball and sets cpControl; a later disappear(a,
     * false, false) then does nothing, but disappear(a, true, false) still hides it.
     */
    public void displayFull(Activity context, boolean isServerControl, boolean control) {
        if (isServerControl){ //由服务器控制显示
            if (this.flyingBallService != null) {
                this.flyingBallService.displayFull(context);
            }
            return;
        }

       if(control){
           if (this.flyingBallService != null) {
               this.flyingBallService.displayFull(context);
           }
           cpControl=control;
       }else{
           if(!cpControl){
               if (this.flyingBallService != null) {
                   this.flyingBallService.displayFull(context);
               }
           }
       }
    }

    /**
     * Uses the same rules as displayFull, with isServerControl first, then control, then the
     * cpControl latch.
     */
    public void disappear(Activity context, boolean isServerControl, boolean control) {
        if (isServerControl){ //由服务器控制隐藏
            if (this.flyingBallService != null) {
                this.flyingBallService.disappear();
            }
            return;
        }

        if(control){
            if (this.flyingBallService != null) {
                this.flyingBallService.disappear();
            }
            cpControl=control;
        }else{
            if(!cpControl){
                if (this.flyingBallService != null) {
                    this.flyingBallService.disappear();
                }
            }
        }

    }

    /**
     * Does nothing unless init has bound the service. Otherwise it unbinds, also before the
     * service connects, and clears the singleton.
     */
    public void destroy() {
        if (this.flyingBallService != null) {
            flyingBallService.destroy();
        }
        if (mContext != null) {
            mContext.unbindService(serviceConnection);
            flyingBall = null;
        }
    }

    /**
     * Dropped silently if the service has not connected yet.
     */
    public void displayRedDot(boolean hasRus, boolean hasNews) {
        if (this.flyingBallService != null) {
            this.flyingBallService.displayRedDot(hasRus,hasNews);
        }
    }

    public void startLoadVip(Map<String, String> params) {
        // Without a session no request is made and the VIP config stays as it was.
        if (CallbackResultService.mSession !=null){
            HttpRequestManager httpRequestManager = HttpRequestManager.getInstance();
            // The session id and the caller's params are turned into POST parameters by ApiClient.
            Map<String, String> vipParams = ApiClient.getInstance(this.mContext).getVipInfo(CallbackResultService.mSession.sessionId, params);
            httpRequestManager.submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, vipParams,
                    new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                       return;
                    }
                    try {
                        // The reply is decrypted before parsing; a JSONException is printed and
                        // leaves configHashMap unchanged.
                        String data = ApiClient.getInstance(mContext).decryptResponseResult(response);
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject vip_buoy = jsonObject.optJSONObject("vip_buoy");
                        if (vip_buoy == null) return;

                        // Missing fields default to an empty string, and location defaults to 1.
                        String qq_list = vip_buoy.optString("qq_list", "");
                        String light_logo = vip_buoy.optString("light_logo", "");
                        String dark_logo = vip_buoy.optString("dark_logo", "");
                        String left_logo = vip_buoy.optString("left_logo", "");
                        String right_logo = vip_buoy.optString("right_logo", "");
                        String top_logo = vip_buoy.optString("top_logo", "");
                        String bottom_logo = vip_buoy.optString("bottom_logo", "");
                        String qq = vip_buoy.optString("qq", "");
                        int location = vip_buoy.optInt("location", 1);
                        String status = vip_buoy.optString("status", "");
                        String desc = vip_buoy.optString("desc", "");


                        // loadImage skips empty or non-gif URLs, so only gif logos are cached; the
                        // config below keeps the raw URLs, not cache paths.
                        if (mContext != null) {
                            loadImage(mContext, light_logo);
                            loadImage(mContext, dark_logo);
                            loadImage(mContext, left_logo);
                            loadImage(mContext, top_logo);
                            loadImage(mContext, right_logo);
                            loadImage(mContext, bottom_logo);
                        }
                        // The whole vip_buoy object is passed as its JSON text in the last
                        // argument.
                        final FloatViewConfig floatViewConfig = new FloatViewConfig(42, location, light_logo, dark_logo, right_logo, left_logo, top_logo, bottom_logo, vip_buoy.toString());
                        configHashMap.put(KEY_VIP_FLOAT, floatViewConfig);
                        // The service update is posted to the activity's UI thread; with no
                        // activity the config is stored but not pushed.
                        if (mContext != null) mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 服务尚未绑定时，配置会在连接后通过 configHashMap 传入
                                if (flyingBallService != null) {
                                    flyingBallService.updateConfig(mContext, FlyingBall.KEY_VIP_FLOAT, floatViewConfig);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }


}

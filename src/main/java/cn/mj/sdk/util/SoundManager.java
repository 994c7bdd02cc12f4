/*
 * Plays short notification sounds from raw resources through one shared SoundPool of at most two
 * streams. play maps each raw id to the pool's sound id and loads the sound on first use. Loading
 * is asynchronous, so a request made before loading ends is parked in a pending set, and the
 * load-complete listener plays it. play and the listener lock the same object, so the id map and
 * both sets are only touched under that lock.
 */
package cn.mj.sdk.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import java.util.HashSet;
import java.util.Set;

/**
 * 提示音：每个 raw 资源只加载一次，加载完成后播放。
 */
public class SoundManager {
    private static final String TAG = "SoundManager";
    private static SoundManager instance;

    private final Context context;
    private final SoundPool soundPool;
    /** raw 资源 id → SoundPool 声音 id */
    private final SparseIntArray sounds = new SparseIntArray();
    /**
     * Sound ids whose load reported success; only these are played at once.
     */
    private final Set<Integer> loaded = new HashSet<Integer>();
    /** 加载完成后待播放的声音 id */
    private final Set<Integer> pending = new HashSet<Integer>();

    @SuppressWarnings("deprecation")
    private SoundManager(Context context) {
        this.context = context;
        // From API 21 on, the builder sets notification-event attributes; older devices use the
        // deprecated constructor on the notification stream, which is why the deprecation warning
        // is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int soundId, int status) {
                synchronized (SoundManager.this) {
                    if (status != 0) {
                        Logger.e(TAG, "load sound failed:" + status);
                        // A failed load drops any waiting request, so it is not played later.
                        pending.remove(soundId);
                        return;
                    }
                    loaded.add(soundId);
                    // Several play calls before the load finishes collapse to one entry in the
                    // set, so they yield a single playback.
                    if (pending.remove(soundId)) {
                        start(soundId);
                    }
                }
            }
        });
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context when there is one, so the singleton does not hold on
            // to the calling activity for later loads.
            Context app = context.getApplicationContext();
            instance = new SoundManager(app != null ? app : context);
        }
        return instance;
    }

    public synchronized void play(int rawResId) {
        // 0 is what SparseIntArray.get returns for a missing key, so it cannot be told apart from
        // an unmapped id and is ignored.
        if (rawResId == 0) {
            return;
        }
        int soundId = sounds.get(rawResId);
        if (soundId == 0) {
            soundId = soundPool.load(context, rawResId, 1);
            sounds.put(rawResId, soundId);
        }
        // Example: the first play(r) loads, say, sound id 1, and pending becomes {1}; when the
        // listener gets (1, status 0), it adds 1 to loaded and plays it. A later play(r) finds 1
        // in loaded and plays at once.
        if (loaded.contains(soundId)) {
            start(soundId);
        } else {
            pending.add(soundId);
        }
    }

    private void start(int soundId) {
        // Full volume on both channels, priority 1, no loop, normal rate.
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
}

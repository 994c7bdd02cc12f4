/*
 * setBytes() parses the data, readDelays() walks the GIF blocks to get one delay per frame, and
 * Movie paints each frame into one reusable bitmap. startAnimation() posts nextFrame, which
 * advances one frame per step. stopPlaying() cancels the pending step and fires the stop listener.
 */
package cn.mj.sdk.ui.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放 GIF 的 ImageView：帧数与每帧时长由 GIF 数据块得出，帧画面由 Movie 绘制；
 * Movie 不可用时只显示第一帧。动画播放一轮后停止。
 */
@SuppressWarnings("deprecation")
public class GifImageView extends ImageView {

    public interface OnAnimationStart {
        void onAnimationStart();
    }

    public interface OnAnimationStop {
        void onAnimationStop();
    }

    private OnAnimationStart onAnimationStart;
    private OnAnimationStop onAnimationStop;
    private Movie movie;
    private Bitmap frameBitmap;
    /** 每帧时长（毫秒），长度即帧数 */
    private int[] delays = new int[0];
    private int current;
    private boolean playing;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // With three frames, current 2 is the last one, so the run ends here and the stop
            // listener fires.
            if (current + 1 >= delays.length) {
                stopPlaying();
                return;
            }
            showFrame(current + 1);
            // current now holds the new frame, so the frame stays on screen for its own delay
            // before the next step.
            postDelayed(this, delays[current]);
        }
    };

    public GifImageView(Context context) {
        super(context);
    }

    public void setOnAnimationStart(OnAnimationStart l) {
        onAnimationStart = l;
    }

    public void setOnAnimationStop(OnAnimationStop l) {
        onAnimationStop = l;
    }

    /** 解析 GIF 并立即显示第 0 帧 */
    public void setBytes(byte[] bytes) {
        // Stopping first keeps a posted step from running against the old delays or bitmap.
        stopPlaying();
        movie = null;
        frameBitmap = null;
        current = 0;
        if (bytes == null) {
            delays = new int[0];
            setImageDrawable(null);
            return;
        }
        delays = readDelays(bytes);
        try {
            movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable t) {
            movie = null; // 无原生 GIF 解码（如 Robolectric）
        }
        Bitmap first = null;
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            frameBitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            first = frameBitmap;
        } else {
            movie = null;
            first = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        // A decodable image with no frames read, such as a non-GIF, still counts as one 100 ms
        // frame, so getFrameCount() returns 1.
        if (first != null && delays.length == 0) {
            delays = new int[]{100};
        }
        setImageBitmap(first);
        if (delays.length > 0) {
            showFrame(0);
        }
    }

    public int getFrameCount() {
        return delays.length;
    }

    public void gotoFrame(int frame) {
        if (frame >= 0 && frame < delays.length) {
            showFrame(frame);
        }
    }

    /** 从当前帧播放到最后一帧（已在最后一帧时从头播放） */
    public void startAnimation() {
        if (delays.length == 0) {
            return;
        }
        // Removing pending steps before posting keeps repeated calls from running two steps at
        // once. The start listener fires only on the change from stopped to playing.
        removeCallbacks(nextFrame);
        if (current >= delays.length - 1) {
            showFrame(0);
        }
        if (!playing) {
            playing = true;
            if (onAnimationStart != null) {
                onAnimationStart.onAnimationStart();
            }
        }
        postDelayed(nextFrame, delays[current]);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlaying();
    }

    private void stopPlaying() {
        removeCallbacks(nextFrame);
        if (playing) {
            playing = false;
            if (onAnimationStop != null) {
                onAnimationStop.onAnimationStop();
            }
        }
    }

    private void showFrame(int frame) {
        current = frame;
        if (movie == null) {
            return; // 没有 Movie 时只能显示第一帧
        }
        // Movie is sampled in the middle of the frame. For delays {100, 200, 300} and frame 2, the
        // time is 150 + 100 + 200 = 450 ms.
        int time = delays[frame] / 2;
        for (int k = 0; k < frame; k++) {
            time += delays[k];
        }
        frameBitmap.eraseColor(Color.TRANSPARENT);
        movie.setTime(time);
        movie.draw(new Canvas(frameBitmap), 0, 0);
        invalidate();
    }

    /** 遍历 GIF 数据块，每个图像描述符(0x2C)为一帧，时长取其前面的图形控制扩展 */
    static int[] readDelays(byte[] b) {
        List<Integer> list = new ArrayList<Integer>();
        if (b.length >= 13 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            try {
                int p = 13;
                // Byte 10 is the logical screen descriptor's packed field. Its top bit flags a
                // global colour table of 3 × 2^(n+1) bytes, so n = 7 skips 768 bytes.
                if ((b[10] & 0x80) != 0) {
                    p += 3 << ((b[10] & 7) + 1); // 全局颜色表
                }
                int delay = 0;
                while (p < b.length) {
                    int block = b[p++] & 0xff;
                    if (block == 0x21) {
                        // For a graphic control extension, p sits on its block size. The delay is
                        // the next-but-one two bytes, little-endian, in hundredths of a second, so
                        // bytes 0x0A 0x00 give 100 ms.
                        if ((b[p++] & 0xff) == 0xF9 && (b[p] & 0xff) >= 4) {
                            delay = ((b[p + 2] & 0xff) | (b[p + 3] & 0xff) << 8) * 10;
                        }
                        p = skipSubBlocks(b, p);
                    } else if (block == 0x2C) {
                        // The image descriptor's packed byte follows left, top, width and height,
                        // two bytes each, hence offset 8 and the 9-byte skip.
                        int packed = b[p + 8] & 0xff;
                        p += 9;
                        if ((packed & 0x80) != 0) {
                            p += 3 << ((packed & 7) + 1); // 局部颜色表
                        }
                        p = skipSubBlocks(b, p + 1); // 跳过 LZW 最小码长后的数据子块
                        // Delays of 10 ms or less, including a frame with no preceding extension,
                        // are played as 100 ms.
                        list.add(delay <= 10 ? 100 : delay);
                        delay = 0;
                    } else {
                        break; // 0x3B 结束符或无法识别的数据
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // 文件被截断：保留已完整读到的帧
            }
        }
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    private static int skipSubBlocks(byte[] b, int p) {
        int n;
        // Each sub-block starts with its length byte; a zero length ends the chain, and p is left
        // just past it.
        while ((n = b[p++] & 0xff) != 0) {
            p += n;
        }
        return p;
    }
}

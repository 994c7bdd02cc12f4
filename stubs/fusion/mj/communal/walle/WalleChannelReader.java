// Stand-in for the aggregation ("fusion") host SDK (outside code): reads the channel written into the
// app's own APK Signing Block (ID-value pair 0x71777777 holding JSON with "channel").
package fusion.mj.communal.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import fusion.mj.communal.utils.various.FLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;
    private static final int EOCD_SIG = 0x06054b50;
    private static final String MAGIC = "APK Sig Block 42";

    /** the channel, or null where there is no file, no signing block or no channel pair */
    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        String path = info != null && info.sourceDir != null ? info.sourceDir : context.getPackageCodePath();
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(path, "r")) {
            String json = readPair(apk);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (IOException | JSONException e) {
            FLogger.d("Walle", "no channel: " + e);
            return null;
        }
    }

    private static String readPair(RandomAccessFile apk) throws IOException {
        long cd = centralDirectoryOffset(apk);
        if (cd < 32) {
            return null;
        }
        ByteBuffer footer = read(apk, cd - 24, 24);
        long size = footer.getLong(0);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!MAGIC.equals(new String(magic, StandardCharsets.US_ASCII)) || size < 24 || size > cd - 8) {
            return null;
        }
        // block = size (8) + pairs + size (8) + magic (16); size counts all but the leading field
        ByteBuffer pairs = read(apk, cd - size, (int) (size - 24));
        while (pairs.remaining() >= 12) {
            long len = pairs.getLong();
            if (len < 4 || len > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            byte[] value = new byte[(int) len - 4];
            pairs.get(value);
            if (id == CHANNEL_ID) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** finds the End of Central Directory record (22 bytes + comment) and returns the directory's offset */
    private static long centralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        if (length < 22) {
            return -1;
        }
        int tail = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer buf = read(apk, length - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (buf.getInt(i) == EOCD_SIG && (buf.getShort(i + 20) & 0xFFFF) == tail - 22 - i) {
                return buf.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int count) throws IOException {
        byte[] bytes = new byte[count];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}

package cn.taltafen.oapro;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The host's recorder: Robolectric's shadow keeps MediaRecorder's settings and states and writes no
 * file; on a device the recording lands in the output file the app gives. This one writes a plain
 * stand-in clip there when the recording stops. For AMR sound: the AMR header and a silent frame for
 * each 20 ms. For a video container: an ISO "ftyp" box naming the format, then an "mdat" box that
 * holds, as text, the recording's video size, frame rate and length, which
 * HostShadowMediaMetadataRetriever reads back.
 */
@Implements(MediaRecorder.class)
public class HostShadowMediaRecorder extends ShadowMediaRecorder {

    private long startedAt;

    @Override
    @Implementation
    protected void start() {
        super.start();
        startedAt = System.currentTimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
        boolean recording = getState() == STATE_RECORDING;
        super.stop();
        if (!recording || getOutputPath() == null) {
            return;
        }
        long millis = System.currentTimeMillis() - startedAt;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
            if (getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB) {
                out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
                for (long t = 0; t < millis; t += 20) {
                    out.write(0x7C);
                }
                return;
            }
            out.writeInt(24);
            out.writeBytes("ftyp");
            out.writeBytes(getOutputFormat() == MediaRecorder.OutputFormat.THREE_GPP ? "3gp4" : "mp42");
            out.writeInt(0);
            out.writeBytes("isom");
            out.writeBytes("mp41");
            byte[] text = ("width=" + getVideoWidth() + "\nheight=" + getVideoHeight() + "\nframeRate="
                    + getVideoFrameRate() + "\ndurationMs=" + millis + "\n").getBytes(StandardCharsets.US_ASCII);
            out.writeInt(8 + text.length);
            out.writeBytes("mdat");
            out.write(text);
        } catch (IOException e) {
            throw new RuntimeException("stop failed: " + e.getMessage(), e);
        }
    }

    /** What a stand-in clip at that path says of itself (width, height, frameRate, durationMs); null for any other file. */
    public static Properties readClip(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] type = new byte[4];
            int size = in.readInt();
            in.readFully(type);
            if (!"ftyp".equals(new String(type, StandardCharsets.US_ASCII)) || size < 8) {
                return null;
            }
            in.skipBytes(size - 8);
            size = in.readInt();
            in.readFully(type);
            if (!"mdat".equals(new String(type, StandardCharsets.US_ASCII)) || size < 8) {
                return null;
            }
            byte[] text = new byte[size - 8];
            in.readFully(text);
            Properties clip = new Properties();
            clip.load(new StringReader(new String(text, StandardCharsets.US_ASCII)));
            return clip;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}

package cn.taltafen.oapro;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.Properties;

/**
 * The host's media decoder for the recorder's stand-in clips (see HostShadowMediaRecorder): a frame
 * of such a clip, at any time, is a plain dark grey picture of the clip's video size. Other files are left to
 * Robolectric's shadow, which knows only what is added to it.
 */
@Implements(MediaMetadataRetriever.class)
public class HostShadowMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

    private Properties clip;

    @Override
    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        clip = HostShadowMediaRecorder.readClip(path);
    }

    @Override
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (clip == null) {
            return super.getFrameAtTime(timeUs, option);
        }
        int width = Integer.parseInt(clip.getProperty("width", "0"));
        int height = Integer.parseInt(clip.getProperty("height", "0"));
        if (width <= 0 || height <= 0) {
            // a clip of sound alone has no picture
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }
}

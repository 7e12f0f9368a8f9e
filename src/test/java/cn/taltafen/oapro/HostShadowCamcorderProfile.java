package cn.taltafen.oapro;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;

/**
 * The host camera's recording profiles: each camera records 480p (720x480, 30 frames a second,
 * H.264 with AAC sound in MP4), its lowest, highest and 480p quality alike. Robolectric's shadow
 * knows no profile unless one is added to it.
 */
@Implements(CamcorderProfile.class)
public class HostShadowCamcorderProfile extends ShadowCamcorderProfile {

    @Implementation
    protected static CamcorderProfile get(int cameraId, int quality) {
        if (cameraId < 0 || (quality != CamcorderProfile.QUALITY_LOW && quality != CamcorderProfile.QUALITY_HIGH
                && quality != CamcorderProfile.QUALITY_480P)) {
            return null;
        }
        return createProfile(30, quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2_000_000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1);
    }
}

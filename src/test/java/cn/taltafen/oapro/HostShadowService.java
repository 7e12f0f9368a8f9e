package cn.taltafen.oapro;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * The host's handling of startForeground: Android takes a notification id of 0 as "not in the
 * foreground" and reads no notification then; Robolectric's shadow reads it.
 */
@Implements(Service.class)
public class HostShadowService extends ShadowService {

    @Override
    @Implementation
    protected void startForeground(int id, Notification notification) throws Exception {
        if (id == 0) {
            stopForeground(false);
            return;
        }
        super.startForeground(id, notification);
    }
}

package cn.taltafen.oapro;

import android.app.ActivityManager;
import android.os.Process;

import java.util.Collections;

import cn.calnotra.application.SimbaApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the manifest's ":sns" process: Android names the process that the community
 * screens run in "<package>:sns", and SimbaApplication picks that process's set-up by the name.
 * Robolectric runs one process, so a test of those screens runs the app under this name
 * (@Config(application = SnsProcessApplication.class)).
 */
public class SnsProcessApplication extends SimbaApplication {

    @Override
    public void onCreate() {
        ActivityManager.RunningAppProcessInfo sns = new ActivityManager.RunningAppProcessInfo(
                getPackageName() + ":sns", Process.myPid(), null);
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(sns));
        super.onCreate();
    }
}

package cn.taltafen.oapro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.calnotra.webserver.WebServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pro.simba.imsdk.service.CoreService;

/**
 * Does the host's part for a run of the app under Robolectric: installs it with the permissions its
 * manifest asks for, launches the launcher activity, starts the services and activities the app
 * starts, and runs the main looper while the app's own threads work.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> current;
    /** the activities below the top one in the app's task, the nearest first */
    private final java.util.Deque<ActivityController<? extends Activity>> below = new java.util.ArrayDeque<>();
    private int startId;

    public AppHost() throws Exception {
        // the web services the app calls, on this machine; the login service's address is its setting
        WebServer.start();
        CoreService.DEFAULT_SERVICE_URL = WebServer.address();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    /** Launches the activity of the launcher's intent. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    public Activity open(Intent intent) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            name = intent.resolveActivity(app.getPackageManager());
        }
        try {
            Class<? extends Activity> type = Class.forName(name.getClassName()).asSubclass(Activity.class);
            if (current != null) {
                current.pause().stop();
                if (current.get().isFinishing()) {
                    current.destroy();
                } else {
                    below.push(current);
                }
            }
            current = Robolectric.buildActivity(type, intent).setup();
            onTop();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle(200);
        return current.get();
    }

    /** The person presses Back: the top activity finishes and the nearest one below it that isn't finishing comes back. */
    public Activity back() {
        current.get().onBackPressed();
        settle(200);
        if (current.get().isFinishing()) {
            current.pause().stop().destroy();
            do {
                current = below.pop();
            } while (current.get().isFinishing() && !below.isEmpty());
            current.restart().resume();
            onTop();
            settle(200);
        }
        return current.get();
    }

    /** the current activity is the top of the app's task, as the activity manager reports it */
    private void onTop() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = current.get().getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    public Activity current() {
        return current == null ? null : current.get();
    }

    /** Runs the main looper for about that many milliseconds of the app's time, starting the services it starts. */
    public void settle(long millis) {
        for (long t = 0; t <= millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                ComponentName name = service.getComponent();
                if (name != null && app.getPackageName().equals(name.getPackageName()) && inThisProcess(name)) {
                    HostShadowContextImpl.service(name, service).onStartCommand(service, 0, ++startId);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Android runs a started service in the process the manifest names for it; this host runs one
     * process, the one the app was created as, so a service of another process isn't run here.
     */
    private boolean inThisProcess(ComponentName name) {
        String process = app.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                process = info.processName;
            }
        }
        try {
            return process.equals(app.getPackageManager().getServiceInfo(name, 0).processName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Waits up to that long for the app to start another activity, and opens it; null when it starts none. */
    public Activity follow(long millis) {
        for (long t = 0; t <= millis; t += 100) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return open(next);
            }
            settle(100);
        }
        return null;
    }

    /** The texts a person sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

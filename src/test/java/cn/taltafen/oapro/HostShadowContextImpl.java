package cn.taltafen.oapro;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The host's part of binding a service: Android creates a bound service of the app in the app's
 * process and hands its binder to the connection, which Robolectric alone does not do.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostShadowContextImpl extends ShadowContextImpl {

    private static final Map<ComponentName, Service> services = new HashMap<>();

    /**
     * The branch of the application's onCreate that Android runs in a process the manifest names
     * (android:process), by the process's suffix; SimbaApplication picks it by the process name.
     */
    private static final Map<String, String> PROCESS_SET_UP = Collections.singletonMap(":siphone", "siphoneProcseeInit");
    private static final Set<String> processes = new HashSet<>();

    @Override
    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return super.bindService(intent, connection, flags);
        }
        ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        IBinder binder = service(name, intent).onBind(intent);
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder));
        return true;
    }

    /** The running service of that name, created as Android creates it on its first start or bind. */
    static Service service(ComponentName name, Intent intent) {
        Service service = services.get(name);
        if (service == null) {
            try {
                Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
                startProcess(name);
                service = Robolectric.buildService(type, intent).get();
                services.put(name, service);
                service.onCreate();
            } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return service;
    }

    /**
     * Android creates a service of another process in a new process, whose application runs that
     * process's set-up before the service is created. Robolectric runs one process, where the set-up
     * every process shares has run already: the host runs the other process's own set-up, once.
     */
    private static void startProcess(ComponentName name) throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String process = app.getPackageManager().getServiceInfo(name, 0).processName;
        String setUp = PROCESS_SET_UP.get(process.substring(app.getPackageName().length()));
        if (setUp != null && processes.add(process)) {
            ReflectionHelpers.callInstanceMethod(app, setUp);
        }
    }

    @Resetter
    public static void reset() {
        services.clear();
        processes.clear();
    }
}

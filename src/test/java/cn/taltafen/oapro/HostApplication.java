package cn.taltafen.oapro;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import cn.calnotra.application.SimbaApplication;

/**
 * The app's Application as the host runs it, with the host's part of binding a service: Android
 * creates a bound service in the app's process and hands its binder to the connection, which
 * Robolectric alone does not do.
 */
public class HostApplication extends SimbaApplication {

    final Map<ComponentName, Service> services = new HashMap<>();

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ResolveInfo info = getPackageManager().resolveService(intent, 0);
        if (info == null) {
            return super.bindService(intent, connection, flags);
        }
        ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        IBinder binder = service(name, intent).onBind(intent);
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder));
        return true;
    }

    /** The running service of that name, created as Android creates it on its first start or bind. */
    Service service(ComponentName name, Intent intent) {
        Service service = services.get(name);
        if (service == null) {
            try {
                Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
                service = Robolectric.buildService(type, intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, service);
        }
        return service;
    }
}

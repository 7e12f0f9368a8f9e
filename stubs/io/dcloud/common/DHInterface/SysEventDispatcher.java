// Stand-in for DCloud's H5+ runtime (io.dcloud.common.DHInterface): the runtime's table of the
// activity-event listeners that web apps register, which EntryProxy hands the host's events to.
package io.dcloud.common.DHInterface;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class SysEventDispatcher {

    private static final Map<ISysEventListener.SysEventType, List<ISysEventListener>> LISTENERS =
            new EnumMap<>(ISysEventListener.SysEventType.class);

    private SysEventDispatcher() {
    }

    public static synchronized void register(ISysEventListener listener, ISysEventListener.SysEventType type) {
        List<ISysEventListener> listeners = LISTENERS.get(type);
        if (listeners == null) {
            listeners = new ArrayList<>();
            LISTENERS.put(type, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregister(ISysEventListener listener, ISysEventListener.SysEventType type) {
        List<ISysEventListener> listeners = LISTENERS.get(type);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Offers the event to the listeners of its type; true when one took it. */
    public static boolean dispatch(ISysEventListener.SysEventType type, Object args) {
        List<ISysEventListener> listeners;
        synchronized (SysEventDispatcher.class) {
            List<ISysEventListener> registered = LISTENERS.get(type);
            listeners = registered == null ? new ArrayList<ISysEventListener>() : new ArrayList<>(registered);
        }
        boolean taken = false;
        for (ISysEventListener listener : listeners) {
            taken |= listener.onExecute(type, args);
        }
        return taken;
    }
}

// Stand-in for DCloud's H5+ runtime (io.dcloud.common.DHInterface): the host activity's events the
// runtime may handle; a listener registered with a web app for an event type is handed those events.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {

    enum SysEventType {
        onCreateOptionMenu, onKeyDown, onKeyUp, onKeyLongPress, onActivityResult
    }

    /** True when the listener took the event. */
    boolean onExecute(SysEventType type, Object args);
}

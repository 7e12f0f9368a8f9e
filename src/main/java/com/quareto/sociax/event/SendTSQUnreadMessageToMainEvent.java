/*
 * Holds one ModelNotification, set in the constructor or by its setter, so unread notification
 * data can travel as a single event object.
 */
package com.quareto.sociax.event;

import com.quareto.sociax.t4.model.ModelNotification;

public class SendTSQUnreadMessageToMainEvent {

    ModelNotification mdNotifyCation;

    public ModelNotification getMdNotifyCation() {
        return mdNotifyCation;
    }

    public void setMdNotifyCation(ModelNotification mdNotifyCation) {
        this.mdNotifyCation = mdNotifyCation;
    }

    public SendTSQUnreadMessageToMainEvent(ModelNotification mdNotifyCation) {
        this.mdNotifyCation = mdNotifyCation;
    }
}

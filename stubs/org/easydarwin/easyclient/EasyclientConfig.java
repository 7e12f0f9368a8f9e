// Stand-in for the EasyDarwin RTSP client (org.easydarwin.easyclient): links the client's player
// screens with the app. The stand-in's player screens show no conference overlay, so none of them
// listens for the conference state.
package org.easydarwin.easyclient;

public final class EasyclientConfig {

    /** Opens the app's conference screen from a player screen. */
    public interface ToConferenceListener {
        void toConference();
    }

    private static final EasyclientConfig INSTANCE = new EasyclientConfig();

    private EasyclientConfig() {
    }

    public static EasyclientConfig getInstance() {
        return INSTANCE;
    }

    public void setListener(ToConferenceListener listener) {
        // The stand-in player screens offer no way back to the conference.
    }

    public ConferenceStateListener getConferenceStateListener() {
        return null;
    }
}

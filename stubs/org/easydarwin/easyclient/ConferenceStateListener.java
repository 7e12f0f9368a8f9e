// Stand-in for the EasyDarwin RTSP client (org.easydarwin.easyclient): told of the teleconference's
// state and of the overlay permission, for the client's player screens.
package org.easydarwin.easyclient;

public interface ConferenceStateListener {

    void conferenceState(int state);

    void windowPermisson(boolean hasPermission);
}

// Stand-in for the EasyDarwin RTSP client (org.easydarwin.easyclient.activity): the traffic
// variant of the live-video player; it plays the stream the same way.
package org.easydarwin.easyclient.activity;

public class TransportVideoActivity extends EasyPlayerActivity {
}

// Stand-in for the EasyDarwin RTSP client (org.easydarwin.easyclient.callback): the errors of its HTTP calls.
package org.easydarwin.easyclient.callback;

public final class CallbackWrapper {

    private CallbackWrapper() {
    }

    /** The server answered with a status other than 200; the message is that status. */
    public static class HttpCodeErrorExcepetion extends Exception {
        public HttpCodeErrorExcepetion(String code) {
            super(code);
        }
    }
}

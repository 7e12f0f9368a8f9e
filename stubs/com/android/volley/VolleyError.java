// Stand-in for Volley's VolleyError (com.android.volley) in the form the app's Volley fork had: the
// served com.mcxiaoke.volley:library 1.0.19 class plus the app's error code (errcode), which the
// login screens read. Same members as the served class otherwise, so the served Volley runs on it.
package com.android.volley;

public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;
    /** The app's error code for the failed request (0 when none was set). */
    public int errcode;
    private long networkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}

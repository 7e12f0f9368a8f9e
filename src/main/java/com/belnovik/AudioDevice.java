/*
 * Owns one Player and one Recorder; start creates whichever is missing, so repeated calls are
 * harmless, and stop joins each thread before dropping it.
 */
package com.belnovik;

public class AudioDevice {
    Player mPlayer = null;
    Recorder mRecorder = null;

    public void start() {
        if (mPlayer == null) {
            mPlayer = new Player();
        }
        if (mRecorder == null) {
            mRecorder = new Recorder();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.destroy();
            mPlayer = null;
        }
        if (mRecorder != null) {
            mRecorder.destroy();
            mRecorder = null;
        }
    }
}

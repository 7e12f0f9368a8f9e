// Stand-in for the Fenster video player (com.malmstein.fenster.view): plays a video file, handed on
// to the platform's VideoView.
package com.malmstein.fenster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FensterVideoView extends VideoView {

    public FensterVideoView(Context context) {
        super(context);
    }

    public FensterVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the video and puts the play position at its start. */
    public void setVideoFromBeginning(String path) {
        setVideoPath(path);
        seekTo(0);
    }
}

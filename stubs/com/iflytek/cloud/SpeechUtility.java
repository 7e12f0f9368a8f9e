// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the speech engine is not on this host,
// so creating the utility sets nothing up; the callers only create it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}

/*
 * Returns an audio file's length in milliseconds. It asks VoiceTalkback.get_length first and, when
 * that returns -1, loads the file into one shared MediaPlayer and reads its duration.
 */
package cn.calnotra.util;

import android.media.MediaPlayer;

import com.mitatec.VoiceTalkback;

import java.io.File;
import java.io.IOException;

public class MediaPlayerUtils
{
    /**
     * One player is reused for every lookup, and reset() clears the previous data source before
     * setDataSource.
     */
    private static MediaPlayer mDurationPlayer = new MediaPlayer();
    
    /**
     * 获取声音的毫秒数
     * @param path
     * @return
     * @throws IllegalStateException
     * @throws IOException
     */
    public static int getAudioDuration(String path) throws IllegalStateException, IOException
    {
        int duration = 0;
        if(VoiceTalkback.get_length(path) != -1)
        {
            duration = VoiceTalkback.get_length(path);
        }
        else
        {
            File file = new File(path);
            // A missing file returns 0 without touching the player.
            if(!file.exists())
                return 0;
            if(mDurationPlayer != null)
            {
                mDurationPlayer.reset();
                mDurationPlayer.setDataSource(path);
                // IOException and IllegalStateException from prepare propagate to the caller.
                mDurationPlayer.prepare();
                duration = mDurationPlayer.getDuration();
                mDurationPlayer.stop();
            }
        }
        return duration;
        
    }

}

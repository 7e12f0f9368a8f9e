/*
 * Plays dial-pad key tones through one SoundPool owned by a singleton. initKeySound loads the
 * tones once on the application thread pool, and play sounds a key by its number. playAlice can
 * instead step through a fixed sequence of piano notes on each press, but this mode is only
 * enabled, and its notes only loaded, when the contact cache holds fewer than 1000 entries.
 */
package cn.calnotra.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.application.SimbaApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoundTool {


    /**
     * playAlice takes these note keys in order. Every value must be one of the keys loaded in
     * initPianoSound.
     */
    private static final Integer[] Alice = new Integer[]{56,55,56,55,56,51,54,52,49,25,32,37,40,44,49,51,20,32,36,44,48,51,52,25,32,37,44};

    private static SoundTool instance = new SoundTool();

    private SoundTool() {
    }

    public static synchronized SoundTool getInstance() {
        return instance;
    }


    /**
     * At most 3 sounds play at once on the music stream.
     */
    private SoundPool spool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    /**
     * Maps a key number to a SoundPool sound id. It is a concurrent map because it is filled on a
     * pool thread and read on the caller's thread.
     */
    private Map<Integer, Integer> map = new ConcurrentHashMap<Integer, Integer>();

    /**
     * A key whose tone isn't loaded yet plays nothing. Otherwise it plays at the same volume on
     * both channels, priority 0, with no loop and normal rate.
     */
    public void play(int soundid, float  current) {
        if (map.get(soundid) != null) {
            spool.play(map.get(soundid), current, current, 0, 0, 1);
        }

    }

    /**
     * Starts true and is only set for real by initKeySound.
     */
    private boolean isAlice = true;
    private List<Integer> listAlice =  new ArrayList<Integer>(Arrays.asList(Alice));

    /**
     * The key's own tone plays only when piano mode is off and that tone is loaded; otherwise the
     * next note of the sequence plays, whatever key was pressed.
     */
    public void playAlice(int soundid, float  current) {
        if (map.get(soundid) != null && !isAlice) {
            spool.play(map.get(soundid), current, current, 0, 0, 1);
        } else {
            if (!listAlice.isEmpty()) {
                int keytone = listAlice.get(0);
                int pianoId;
                synchronized (hashKeySound) {
                    pianoId = hashKeySound.get(keytone);
                }
                spool.play(pianoId, current, current, 0, 0, 1);
                // Each press uses up the head of the list. After all 27 notes have played, the
                // next press only refills the list and plays nothing.
                listAlice.remove(0);
            } else {
                listAlice.addAll(Arrays.asList(Alice));
            }
        }

    }

    private SparseIntArray hashKeySound = new SparseIntArray();

    /**
     * Guards initKeySound so that loading runs only on the first call.
     */
    private boolean  init = false;
    /** 初始化press键音 **/
    public void initKeySound() {
        if (init) {
            return;
        }
        init = true;
        // 1000 or more contact splits turn piano mode off, and initPianoSound is then never
        // called.
        isAlice = LocalAllContactsCache.getInstance().allContactSplits.size()>=1000?false:true;
        SimbaApplication.simbaThreadpool.execute(new Runnable() {
            @Override
            public void run() {
                // Keys 0 to 9 are the digits, 11 is star and 12 is pound; key 10 has no tone.
                initSound(SimbaApplication.mContext, spool,map);
                if (isAlice) {
                    initPianoSound(SimbaApplication.mContext, spool);
                }
            }
        });
    }

    private void initSound(Context ctx, SoundPool spool, Map<Integer,Integer> map) {
        try {
            map.put(0, spool.load(ctx, R.raw.tone0, 1));
            map.put(1, spool.load(ctx, R.raw.tone1, 1));
            map.put(2, spool.load(ctx, R.raw.tone2, 1));
            map.put(3, spool.load(ctx, R.raw.tone3, 1));
            map.put(4, spool.load(ctx, R.raw.tone4, 1));
            map.put(5, spool.load(ctx, R.raw.tone5, 1));
            map.put(6, spool.load(ctx, R.raw.tone6, 1));
            map.put(7, spool.load(ctx, R.raw.tone7, 1));
            map.put(8, spool.load(ctx, R.raw.tone8, 1));
            map.put(9, spool.load(ctx, R.raw.tone9, 1));
            map.put(11, spool.load(ctx, R.raw.tonestar, 1));
            map.put(12, spool.load(ctx, R.raw.tonepound, 1));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
    }

    private void initPianoSound(Context ctx, SoundPool spool) {
        // Holding the lock for the whole load makes a playAlice lookup wait until every note has
        // been added.
        synchronized (hashKeySound) {
        try {
            hashKeySound.put(20 , spool.load(ctx, R.raw.p_20, 1));
            hashKeySound.put(25 ,spool.load(ctx, R.raw.p_25, 1)) ;
            hashKeySound.put(32 , spool.load(ctx, R.raw.p_32, 1)) ;
            hashKeySound.put(36, spool.load(ctx, R.raw.p_36, 1));
            hashKeySound.put(37, spool.load(ctx, R.raw.p_37, 1));
            hashKeySound.put(40, spool.load(ctx, R.raw.p_40, 1));
            hashKeySound.put(44, spool.load(ctx, R.raw.p_44, 1));
            hashKeySound.put(48, spool.load(ctx, R.raw.p_48, 1));
            hashKeySound.put(49, spool.load(ctx, R.raw.p_49, 1));
            hashKeySound.put(51, spool.load(ctx, R.raw.p_51, 1));
            hashKeySound.put(52, spool.load(ctx, R.raw.p_52, 1));
            hashKeySound.put(54, spool.load(ctx, R.raw.p_54, 1));
            hashKeySound.put(55, spool.load(ctx, R.raw.p_55, 1));
            hashKeySound.put(56, spool.load(ctx, R.raw.p_56, 1));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
        }
    }

}

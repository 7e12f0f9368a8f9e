/*
 * Tracks the transfer percentage for each URL and shows it in whichever view is registered for
 * that URL. put(url, percent) records the number and posts a message to mHandler. The handler
 * updates the registered ProgressBar, NumberProgressBar, CircularProgressBar or other view, and
 * for most view types unregisters it on completion. The view put overloads register views weakly;
 * the ProgressBar overload also shows the last known percentage at once, which suits list rows
 * being rebound.
 */
package cn.calnotra.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import cn.calnotra.activitys.video.CircularProgressBar;
import cn.calnotra.util.TextUtil;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ProgressBarCache {


    /**
     * Maps each URL to one view, held weakly; registering another view for the same URL replaces
     * the previous one.
     */
    private HashMap<String, Reference<View>> pbCache = new HashMap<>();

    /**
     * Last reported percentage per URL. It is kept after reaching 100 until remove is called.
     */
    private HashMap<String, Integer> perencetCache = new HashMap<>();

    /**
     * Created eagerly when the class is initialized; the null check in getInstance is a second
     * path to the same single instance.
     */
    private static ProgressBarCache instance = new ProgressBarCache();

    private ProgressBarCache() {

    }

    public static ProgressBarCache getInstance() {
        if (instance == null) {
            instance = new ProgressBarCache();
        }
        return instance;
    }


    /**
     * Returns 0 for an empty URL or one with no recorded progress.
     */
    public int getPerencet(String url) {

        if (!TextUtil.isEmpty(url) && perencetCache.containsKey(url)) {
            return perencetCache.get(url);
        }
        return 0;
    }


    public void put(CircularProgressBar view, String url) {
        if (view != null) {
            pbCache.put(url, new WeakReference<View>(view));
        }
    }

    /**
     * A stored 40 shows the bar at 40. A stored 100, or no stored value, resets the bar to 0 and
     * hides it.
     */
    public void put(ProgressBar pb, String imageUrl) {
        if (pb != null) {
            pbCache.put(imageUrl, new WeakReference<View>(pb));

            if (perencetCache.containsKey(imageUrl)) {
                int perencet = perencetCache.get(imageUrl);
                if (perencet != 100) {
                    pb.setProgress(perencet);
                    pb.setVisibility(View.VISIBLE);
                } else {
                    pb.setProgress(0);
                    pb.setVisibility(View.INVISIBLE);
                }
            } else {
                pb.setProgress(0);
                pb.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void put(NumberProgressBar numberProgressbar, String url) {
        if (numberProgressbar != null) {
            pbCache.put(url, new WeakReference<View>(numberProgressbar));
        }
    }

    /**
     * The number is stored before the message is posted, so a view registered before the message
     * is handled can still show it.
     */
    public void put(String imageUrl, int perencet) {
        perencetCache.put(imageUrl, perencet);

        Message msg = mHandler.obtainMessage();
        msg.obj = imageUrl;
        msg.arg1 = perencet;
        mHandler.sendMessage(msg);
    }


    /**
     * Bound to the looper of the thread that initializes the class, since the singleton is created
     * then; every view update runs on that thread.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {

            String imageUrl = (String) msg.obj;

            int perencet = msg.arg1;

            if (pbCache.containsKey(imageUrl)) {

                Reference<View> ref = pbCache.get(imageUrl);

                if (ref != null) {
                    View view = ref.get();
                    if (view != null) {
                        if (view instanceof ProgressBar) {
                            ProgressBar pb = (ProgressBar) view;
                            // Below 100 the bar is shown with the value; at 100 or above it is
                            // hidden and unregistered.
                            if (perencet < 100) {
                                pb.setVisibility(View.VISIBLE);
                                pb.setProgress(perencet);
                            } else {
                                pb.setVisibility(View.INVISIBLE);
                                pbCache.remove(imageUrl);
                            }
                        } else if (view instanceof NumberProgressBar) {
                            NumberProgressBar npb = (NumberProgressBar) view;
                            // Only tagged bars are updated. At 100 or above the bar is
                            // unregistered without its progress being set.
                            if (npb.getTag() != null) {
                                if (perencet < 100) {
                                    npb.setVisibility(View.VISIBLE);
                                    npb.setProgress(perencet);
                                } else {
                                    npb.setVisibility(View.VISIBLE);
                                    pbCache.remove(imageUrl);
                                }
                            }
                        } else if (view instanceof CircularProgressBar) {
                            // Receives every value, including 100 and above, and stays registered.
                            CircularProgressBar pb = (CircularProgressBar) view;
                            pb.setProgress(perencet);
                        } else {
                            // Any other view is hidden and unregistered only once the transfer
                            // completes.
                            if (perencet >= 100) {
                                view.setVisibility(View.INVISIBLE);
                                pbCache.remove(imageUrl);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Forgets only the percentage; the view registration for the URL stays.
     */
    public void remove(String url) {
        if (perencetCache.containsKey(url)) {
            perencetCache.remove(url);
        }
    }

}

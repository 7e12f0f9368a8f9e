/*
 * Keeps a lazily created singleton list of MyFragmentItem entries. getList returns the cached
 * list, or starts a parse on the application thread pool and returns null. The parse falls back to
 * a built-in list when the parser yields nothing. It drops the items of types 11 and 3 when the
 * is_show_teleconference flag is off. It then stores the result and posts an empty MyFragmentItem
 * on the EventBus, so callers can ask again.
 */
package cn.calnotra.data;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.MyFragmentItem;
import cn.calnotra.util.MyItemParseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class MyItemsData {

    private static MyItemsData instance;

    private List<MyFragmentItem> mList;
    private List<MyFragmentItem> defaultList;

    private boolean isInit = false;

    /**
     * Set while a parse task is queued or running, so repeated getList calls during loading start
     * only one task.
     */
    AtomicBoolean isRunning = new AtomicBoolean(false);

    private MyItemsData() {
    }

    public static MyItemsData getInstance() {
        if (instance == null) instance = new MyItemsData();
        return instance;
    }

    public List<MyFragmentItem> getList() {
        if (mList != null) return mList;
        // A null return means the list is not ready yet; the EventBus post at the end of the parse
        // is the cue to call again.
        if (!isInit) {
            parseXml();
        }
        return null;
    }

    private void parseXml() {
        if (!isRunning.get()) {
            isRunning.set(true);
            SimbaApplication.simbaThreadpool.execute(() -> {
                List<MyFragmentItem> tempDataList = MyItemParseHelper.parseItemsDefaultXml();
                // An empty parse result is treated the same as a failed one, and both fall back to
                // the built-in list.
                if (tempDataList == null || tempDataList.size() == 0) {
                    //xml加载失败
                    initDefaultData();
                    tempDataList = defaultList;
                }

                if (!SimbaApplication.mContext.getResources().getBoolean(R.bool.is_show_teleconference)) {
                    int tm = -1, his = -1;
                    int size = tempDataList.size();
                    // The loop keeps the last index of each type, so only one item of each is
                    // removed.
                    for (int i = 0; i < size; i++) {
                        if (tempDataList.get(i).itemType == 11) tm = i;
                        if (tempDataList.get(i).itemType == 3) his = i;
                    }

                    // Removing tm first shifts every later item back by one. For example, with tm
                    // = 4 and his = 5, index 4 is removed first and the former index 5 item is
                    // then removed at his - 1 = 4.
                    if (tm != -1) tempDataList.remove(tm);
                    if (his > 1) tempDataList.remove(his - 1);

                }

                // mList is assigned before the post, so a listener that calls getList in response
                // receives the list instead of null.
                mList = tempDataList;
                EventBus.getDefault().post(new MyFragmentItem());
                isInit = true;
                isRunning.set(false);
            });
        }
    }

    public static void clear() {
        if (instance != null) {
            instance.defaultList = null;
            instance.mList = null;
            instance = null;
        }
    }

    /**
     * Refills an existing defaultList in place rather than replacing it. Types 11 and 3 are added
     * only under the same flag that parseXml filters on.
     */
    public void initDefaultData() {
        if (defaultList == null) defaultList = new ArrayList<>();
        else defaultList.clear();
        defaultList.add(new MyFragmentItem(0));
        defaultList.add(new MyFragmentItem(1));
        defaultList.add(new MyFragmentItem(0));
        defaultList.add(new MyFragmentItem("我的文件", R.drawable.icon_menu_myfile, 2));
        if (SimbaApplication.mContext.getResources().getBoolean(R.bool.is_show_teleconference)) {
            defaultList.add(new MyFragmentItem("电话会议", R.drawable.me_metting, 11));
            defaultList.add(new MyFragmentItem("会议记录", R.drawable.icon_menu_telephonemetting, 3));
        }
        defaultList.add(new MyFragmentItem(0));
        defaultList.add(new MyFragmentItem("同事圈", R.drawable.me_circle, 13));
        defaultList.add(new MyFragmentItem("话题", R.drawable.me_theme, 14));
        defaultList.add(new MyFragmentItem(0));
        defaultList.add(new MyFragmentItem("设置", R.drawable.icon_menu_sysconfig, 4));
        defaultList.add(new MyFragmentItem("关于", R.drawable.icon_menu_about, 5));
        defaultList.add(new MyFragmentItem("推荐给好友", R.drawable.icon_menu_recommend, 6));
        defaultList.add(new MyFragmentItem(0));
        defaultList.add(new MyFragmentItem("问题反馈", R.drawable.icon_menu_bugfeedback, 7));
        defaultList.add(new MyFragmentItem("开发者", R.drawable.icon_menu_discover, 8));
    }

}

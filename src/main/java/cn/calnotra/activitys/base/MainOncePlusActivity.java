/*
 * Hosts an H5Plus web fragment and passes activity callbacks to that fragment's entry proxy. Menu
 * creation and key down, key up and long-press are offered to the proxy only while mPreFragmentId
 * equals H5Plus_FRAGMENT_ID. When the proxy returns false, the normal handling runs. Configuration
 * changes and activity results are passed on whenever the fragment and its proxy exist, whatever
 * fragment is shown. No custom splash view is provided.
 */
package cn.calnotra.activitys.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.main.H5PlusFragment;

import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;

public class MainOncePlusActivity extends BaseFragmentActivity implements IOnCreateSplashView{

    /**
     * Fragment ids that are compared with mPreFragmentId; only H5Plus_FRAGMENT_ID (8) turns on
     * forwarding of menu and key events.
     */
    public static final int MESSAGE_FRAGMENT_ID = 1;
    public static final int CONTACT_FRAGMENT_ID = 3;
    public static final int APP_FRAGMENT_ID = 4;
    public static final int DISCOVER_FRAGMENT_ID = 5;
    public static final int H5_FRAGMENT_ID = 6;
    public static final int MY_FRAGMENT_ID = 7;
    public static final int H5Plus_FRAGMENT_ID = 8;

    FrameLayout contentLayout;

    protected H5PlusFragment mH5PlusFragment;

    /**
     * -1 matches no id, so nothing is forwarded until a subclass records the shown fragment here.
     */
    public int mPreFragmentId = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initComponent() {
        super.initComponent();
        contentLayout = (FrameLayout) findViewById(R.id.mainlayout);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // When the proxy handles it, its result replaces the default menu creation entirely.
        if (mH5PlusFragment != null && mH5PlusFragment.mEntryProxy != null  && mPreFragmentId == H5Plus_FRAGMENT_ID)
            return mH5PlusFragment.mEntryProxy.onActivityExecute(this,ISysEventListener.SysEventType.onCreateOptionMenu,menu);
        return super.onCreateOptionsMenu(menu);
    }
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ret starts false. For example, a back-key press while fragment 8 is shown goes to the
        // proxy first; if the proxy returns true, super.onKeyDown never runs, and if it returns
        // false, the activity handles the key as usual.
        boolean ret = false;
        if (mH5PlusFragment != null && mH5PlusFragment.mEntryProxy != null  && mPreFragmentId == H5Plus_FRAGMENT_ID)
            ret = mH5PlusFragment.mEntryProxy.onActivityExecute(this,ISysEventListener.SysEventType.onKeyDown, new Object[]{keyCode,event});
        if(!ret)
        {
            ret =  super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The same pattern as onKeyDown: the proxy comes first, and super runs only when the proxy
        // returns false.
        if (mH5PlusFragment != null && mH5PlusFragment.mEntryProxy != null  && mPreFragmentId == H5Plus_FRAGMENT_ID)
            ret = mH5PlusFragment.mEntryProxy.onActivityExecute(this,ISysEventListener.SysEventType.onKeyUp,new Object[]{keyCode,event});
        if(!ret)
        {
            ret =  super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyLongPress(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean ret = false;
        // A long press is offered to the proxy on the same terms as the other key events.
        if (mH5PlusFragment != null && mH5PlusFragment.mEntryProxy != null  && mPreFragmentId == H5Plus_FRAGMENT_ID)
            ret = mH5PlusFragment.mEntryProxy.onActivityExecute(this,ISysEventListener.SysEventType.onKeyLongPress,new Object[]{keyCode,event});
        if(!ret)
        {
            ret =  super.onKeyLongPress(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try{
            // The orientation is read from the activity's current resources before super runs. Any
            // exception from the proxy or from super is caught and printed, so the configuration
            // change does not crash the activity.
            int orientation = this.getResources().getConfiguration().orientation;
            if (mH5PlusFragment != null && mH5PlusFragment.mEntryProxy != null  )
                mH5PlusFragment.mEntryProxy.onConfigurationChanged(this,orientation);
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the result goes to the proxy as requestCode, resultCode and data,
        // without checking which fragment is shown.
        super.onActivityResult(requestCode, resultCode, data);
        if (mH5PlusFragment != null && mH5PlusFragment.mEntryProxy != null  )
            mH5PlusFragment.mEntryProxy.onActivityExecute(this,ISysEventListener.SysEventType.onActivityResult,
                    new Object[]{requestCode, resultCode, data});
    }
    /**
     * 创建启动闪屏，不使用自定义闪屏页
     * @return 闪屏页的View对象，这里返回null
     */
    @Override
    public Object onCreateSplash(Context context) {
        return null;
    }

    View splashView=null;
    @Override
    public void onCloseSplash() {

    }
}

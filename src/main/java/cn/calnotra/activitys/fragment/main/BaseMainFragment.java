/*
 * Wires the main screen's bottom tab bar for every tab fragment. initComponent looks up the radio
 * group and up to seven tab buttons in the activity's decor view. bindTab gives each button a
 * checked-change listener and a click listener, both of which act on MainActivity. A checked
 * change switches tabs and records the tab in the static sSwitchedTabId, so the click that follows
 * from the same tap is not taken as a repeat. A click on the tab already shown reaches that tab
 * fragment's repeatClick.
 */
package cn.calnotra.activitys.fragment.main;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.MainActivity;
import cn.calnotra.activitys.base.MainOncePlusActivity;
import cn.calnotra.activitys.fragment.BaseMainHeaderFragment;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.BusiMessageBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.SharePrefs;

import com.simba.model.event.CircleMsgEvent;
import com.simba.model.event.SmallRedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面各标签页的基类：找到主界面底部的标签按钮，切换标签时记住当前标签，
 * 再次点击当前标签时调用 repeatClick
 */
public abstract class BaseMainFragment extends BaseMainHeaderFragment {

    /** 本标签的编号，与 MainOncePlusActivity 的 *_FRAGMENT_ID 一致 */
    protected int fragmentid;

    /** 同事圈未读数 */
    protected int unreadMessage;

    /** 刚因选中而切换到的标签，它的这次点击不算再次点击 */
    private static int sSwitchedTabId = -1;

    protected RadioGroup mRadioGroup;
    protected RadioButton mMessageRbt;
    protected RadioButton mNewContactRbt;
    protected RadioButton mAppRbt;
    protected RadioButton mDiscoverRbt;
    protected RadioButton mH5Rbt;
    protected RadioButton mMyRbt;
    protected RadioButton mH5PlusRbt;

    /** 保存到偏好设置中的标签名，下次启动时打开 */
    public abstract String getFragmentTag();

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        // The tab buttons live in the activity window, not in this fragment's view. The fragment
        // must therefore be attached when this runs, or getActivity() is null.
        View root = getActivity().getWindow().getDecorView();
        mRadioGroup = (RadioGroup) root.findViewById(R.id.main_radiogroup);
        // Every tab fragment binds the same activity buttons again, so the listeners set by the
        // last fragment to run this replace the earlier ones.
        mMessageRbt = bindTab(root, R.id.main_rbt_message, MainOncePlusActivity.MESSAGE_FRAGMENT_ID);
        mNewContactRbt = bindTab(root, R.id.main_rbt_contact, MainOncePlusActivity.CONTACT_FRAGMENT_ID);
        mAppRbt = bindTab(root, R.id.main_rbt_app, MainOncePlusActivity.APP_FRAGMENT_ID);
        mDiscoverRbt = bindTab(root, R.id.main_rbt_discover, MainOncePlusActivity.DISCOVER_FRAGMENT_ID);
        mH5Rbt = bindTab(root, R.id.main_rbt_h5, MainOncePlusActivity.H5_FRAGMENT_ID);
        mMyRbt = bindTab(root, R.id.main_rbt_my, MainOncePlusActivity.MY_FRAGMENT_ID);
        mH5PlusRbt = bindTab(root, R.id.main_rbt_h5plus, MainOncePlusActivity.H5Plus_FRAGMENT_ID);
    }

    /**
     * 标签按钮：选中时切换到该标签；点击已显示的标签时交给该标签页的 repeatClick
     */
    private RadioButton bindTab(View root, int resId, final int tabId) {
        RadioButton button = (RadioButton) root.findViewById(resId);
        // A layout without this tab leaves the field null instead of failing.
        if (button == null) {
            return null;
        }
        button.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && getActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getActivity();
                // Example: tab A is shown and the user taps tab B. B becomes checked, so this
                // listener sees mPreFragmentId != B, stores B and switches. The click listener
                // then sees sSwitchedTabId == B, resets it to -1 and does nothing more.
                if (activity.mPreFragmentId != tabId) {
                    sSwitchedTabId = tabId;
                }
                activity.switchFragment(tabId);
            }
        });
        button.setOnClickListener(v -> {
            if (!(getActivity() instanceof MainActivity)) {
                return;
            }
            MainActivity activity = (MainActivity) getActivity();
            // Consumes the mark left by the checked-change listener for this same tap.
            if (sSwitchedTabId == tabId) {
                sSwitchedTabId = -1;
            } else if (activity.mPreFragmentId == tabId) {
                Fragment current = activity.getSupportFragmentManager().findFragmentByTag(tabId + "");
                if (current instanceof BaseMainFragment) {
                    ((BaseMainFragment) current).repeatClick();
                }
            } else {
                activity.switchFragment(tabId);
            }
        });
        return button;
    }

    /** 切换到本标签时记住它，下次进入主界面仍打开本标签 */
    public void switchFragmentSaveTag() {
        // The key is the fixed prefix plus the id string from GlobalVarData, so each account keeps
        // its own saved tab.
        SharePrefs.set(SimbaApplication.mContext, "ExtOn" + GlobalVarData.getInstance().getCurrentSimbaIdStr(), getFragmentTag());
    }

    /** 再次点击当前标签 */
    protected void repeatClick() {
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusiMessageBean event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CircleMsgEvent circleMsgEvent) {
        if (circleMsgEvent != null) {
            // A null event leaves the previous count unchanged.
            unreadMessage = circleMsgEvent.getCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SmallRedEvent smallRedEvent) {
    }
}

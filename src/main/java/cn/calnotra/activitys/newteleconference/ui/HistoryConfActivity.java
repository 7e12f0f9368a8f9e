/*
 * Shows past conferences by hosting one HistoryTmFragment in frame_layout under a titled header
 * with the back text hidden. initView reuses any fragment already in the container, as after
 * recreation, and adds a new one only when none is found, so fragments do not stack up. Each time
 * the screen pauses, RecordPlayer's clearMp is called.
 */
package cn.calnotra.activitys.newteleconference.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.newteleconference.ui.fragment.HistoryTmFragment;
import cn.calnotra.cache.RecordPlayer;

public class HistoryConfActivity extends SimbaHeaderActivity {
    HistoryTmFragment fragment;
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_conf);
        ButterKnife.bind(this);
        initComponent();
        initView();
        initEvent();
    }

    private void initView() {
        mTitleText.setText("历史会议");
        mBackText.setVisibility(View.GONE);
        // The cast expects that anything in frame_layout is a HistoryTmFragment, which holds
        // because only this method adds to it.
        fragment = (HistoryTmFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        if (fragment == null) {
            fragment = new HistoryTmFragment().newInstance(false);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frame_layout, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        RecordPlayer.getInstance().clearMp();
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the base class's teardown.
        super.onDestroy();
    }
}

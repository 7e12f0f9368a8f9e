/*
 * Shows the about screen by hosting one AboutSimbaFragment in R.id.container under the shared
 * header. onCreate builds the header, then either adds the fragment on a fresh start or picks up
 * the one the fragment manager restored. onRestoreInstanceState repeats that lookup and adds a
 * fragment only if none came back.
 */
package cn.calnotra.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.fragment.AboutSimbaFragment;

public class AboutActivity extends SimbaHeaderActivity{
    protected AboutSimbaFragment mAboutFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        initComponent();
        initEvent();
        initComponentValue();
        // A null bundle means a first start, so a new fragment is created only then; on recreation
        // the restored fragment is reused.
        if (savedInstanceState == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            mAboutFragment = new AboutSimbaFragment();
            t.replace(R.id.container, mAboutFragment);
            // commitAllowingStateLoss does not throw if the activity state was already saved, but
            // the transaction may then be lost.
            t.commitAllowingStateLoss();
        } else {
            mAboutFragment = (AboutSimbaFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate on recreation. It keeps the restored fragment and adds a fresh one
        // only if none was restored.
        mAboutFragment = (AboutSimbaFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (mAboutFragment == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            mAboutFragment = new AboutSimbaFragment();
            t.replace(R.id.container, mAboutFragment);
            t.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        setTitle(getString(R.string.about));
        mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}

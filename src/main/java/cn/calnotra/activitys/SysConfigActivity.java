/*
 * Settings screen titled in initComponent that hosts a SetFragment in R.id.container.
 */
package cn.calnotra.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.fragment.SetFragment;

/**
 * 系统设置类
 */
public class SysConfigActivity extends SimbaHeaderActivity
{
    protected SetFragment mSetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        
        initComponent();
        initEvent();
        initComponentValue();
        // A fresh fragment is added only on first creation. After recreation, the fragment manager
        // has already restored it, so it is looked up by container id to avoid a duplicate.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        if (savedInstanceState == null)
        {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            mSetFragment = new SetFragment();
            t.replace(R.id.container, mSetFragment);
            t.commitAllowingStateLoss();
        }
        else
        {
            mSetFragment = (SetFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void initComponent()
    {
        super.initComponent();
        setTitle("设置");
    }

}

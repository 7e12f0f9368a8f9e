/*
 * Connects a BusiMsgListActivity to its layout by finding the business message ListView in source
 * and storing it in the activity's busiMsgList field; unbind clears that field again. target
 * remembers the activity between the two calls, and its null value shows that unbind has already
 * run.
 */
package cn.calnotra.activitys.notice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import butterknife.BindView;
import butterknife.ButterKnife;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import pro.simba.db.person.BizTypeTableDao;
import pro.simba.db.person.bean.BizTypeTable;
import pro.simba.db.person.bean.BusinessMsgTable;
import pro.simba.db.person.manager.PersonDaoManager;

/**
 * 把 BusiMsgListActivity 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class BusiMsgListActivity_ViewBinding<T extends BusiMsgListActivity> implements Unbinder {
  protected T target;

  /**
   * source must contain busi_msg_list as a ListView; otherwise the lookup throws and names
   * busiMsgList in the error.
   */
  @UiThread
  public BusiMsgListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.busiMsgList = Utils.findRequiredViewAsType(source, R.id.busi_msg_list, "field 'busiMsgList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.busiMsgList = null;
    // Dropping target is what makes a repeated unbind throw.
    this.target = null;
  }
}

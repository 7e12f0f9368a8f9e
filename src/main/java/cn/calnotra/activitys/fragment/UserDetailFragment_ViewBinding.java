/*
 * Binds a UserDetailFragment's container and listview fields to views found in source, with no
 * click handling. unbind sets both fields back to null and may run only once.
 */
package cn.calnotra.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import butterknife.BindView;
import butterknife.ButterKnife;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.GetEnterPhoneEvent;
import cn.calnotra.activitys.event.UserInfoLoadEvent;
import cn.calnotra.adapter.ContacItemInfoAdapter;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.UserDataConvertUtil;
import cn.calnotra.view.ListViewInScroll;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.db.person.bean.FriendTable;

/**
 * 把 UserDetailFragment 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class UserDetailFragment_ViewBinding<T extends UserDetailFragment> implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  protected T target;

  @UiThread
  public UserDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // container must be a LinearLayout in this layout; a view of another type under this id makes
    // the lookup throw with the quoted field name.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    // The id must resolve to a ListViewInScroll or a subclass of it, not a plain ListView.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListViewInScroll.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.container = null;
    target.listview = null;
    // Nulling target makes the check above fail on any later call.
    this.target = null;
  }
}

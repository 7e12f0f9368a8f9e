/*
 * Binds three views of a UserUnitDetailFragment, listview, loadingText and container, by id from
 * source into the fragment's fields, without installing any listeners. unbind clears them again
 * and may be called only once, on the main thread.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.call.LazyFragment;
import cn.calnotra.adapter.ContacItemInfoAdapter;
import cn.calnotra.adapter.ContacItemInfoAdapter.ContactItemInfo;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.UserDataConvertUtil;
import cn.calnotra.view.ListViewInScroll;
import com.apkfuns.logutils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.db.enter.EnterUserTableDao;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.imsdk.handler.result.EnterUserInfoResult;
import pro.simba.imsdk.request.service.enterservice.GetEnterUserInfoRequest;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 把 UserUnitDetailFragment 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class UserUnitDetailFragment_ViewBinding<T extends UserUnitDetailFragment> implements Unbinder {
  /**
   * Holds the fragment between construction and unbind, and is null afterwards.
   */
  protected T target;

  /**
   * source must be the root that contains all three ids. The first missing id throws and stops the
   * remaining views from being bound.
   */
  @UiThread
  public UserUnitDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListViewInScroll.class);
    // The field is named loadingText but the id is loading. The quoted text uses the field name,
    // so an error points at the field.
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingText'", TextView.class);
    // Here container must be a FrameLayout, so a layout that reuses this id with another view type
    // fails the type check.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.listview = null;
    target.loadingText = null;
    target.container = null;
    this.target = null;
  }
}

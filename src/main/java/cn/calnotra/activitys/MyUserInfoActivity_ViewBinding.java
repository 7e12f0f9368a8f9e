/*
 * Connects MyUserInfoActivity's view pager, tab strip and divider fields to the layout in the
 * constructor, and nulls them in unbind. The target is held only between those two calls, and a
 * second unbind throws.
 */
package cn.calnotra.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.adapter.UnitUserDetailTabsAdapter;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.SelectDateDialog;
import cn.calnotra.dialog.SelectPhotoDialog;
import cn.calnotra.dialog.SelectSexDialog;
import cn.calnotra.dialog.custom.ValidatePwdDialogBuilder;
import cn.calnotra.file.upload.UploadFileManager;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CapturePhotoHelper;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.CustomScrollView;
import cn.calnotra.view.WrapContentHeightViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.data.source.user.mapper.UserDataMapper;
import pro.simba.db.enter.EnterUserTableDao;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.db.person.bean.UserImageTable;
import pro.simba.domain.interactor.user.EditUserInfo;
import pro.simba.domain.interactor.user.GetUserInfo;
import pro.simba.domain.interactor.user.ValidatePwdForAccountBinding;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.UserInfoResult;
import pro.simba.imsdk.handler.result.ValidatePwdResult;
import pro.simba.utils.mapper.UserInfoMapper;
import rx.Subscriber;

/**
 * 把 MyUserInfoActivity 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class MyUserInfoActivity_ViewBinding<T extends MyUserInfoActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. Null therefore marks a binding that is already
   * released.
   */
  protected T target;

  /**
   * Runs on the UI thread. Each required lookup throws at once when its id is missing from source,
   * so a layout without all three views fails here instead of later.
   */
  @UiThread
  public MyUserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The view under R.id.viewpager must really be a WrapContentHeightViewPager, or the typed
    // lookup throws with the quoted field name.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", WrapContentHeightViewPager.class);
    // Requires a design-library TabLayout under R.id.tabs.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    // Typed only as View, so any kind of view works as the divider line under the tabs.
    target.viewTablayoutLine = Utils.findRequiredViewAsType(source, R.id.view_tablayout_line, "field 'viewTablayoutLine'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.viewpager = null;
    target.tabs = null;
    target.viewTablayoutLine = null;
    // Nulling target after the fields makes this binding unusable afterwards.
    this.target = null;
  }
}

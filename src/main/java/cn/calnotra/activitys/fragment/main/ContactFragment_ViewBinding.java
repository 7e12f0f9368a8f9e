/*
 * Binds three views of a ContactFragment from source into its fields: the header RelativeLayout,
 * the ListView under listview, and the pull-to-refresh PtrClassicFrameLayout. No listeners are
 * installed here. unbind sets the three fields back to null and marks the binding spent, so a
 * second call throws IllegalStateException.
 */
package cn.calnotra.activitys.fragment.main;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.PhoneContactActivity;
import cn.calnotra.activitys.event.RefreshChatContactEvent;
import cn.calnotra.activitys.event.RefreshNewContactEvent;
import cn.calnotra.activitys.friendgroup.FriendActivity;
import cn.calnotra.activitys.group.GroupListActivity;
import cn.calnotra.activitys.org.CreateOrgActivity;
import cn.calnotra.activitys.search.seek.SeekActivity;
import cn.calnotra.adapter.AddFunctionMenuAdapter;
import cn.calnotra.adapter.ContactAdapter;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.AddMenuItem;
import cn.calnotra.bean.NewContactItem;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.manager.NewContactItemManager;
import cn.calnotra.manager.OrganizationLoadManager;
import cn.calnotra.receiver.ConnectivityReceiverHandle;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.EventBusUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.SmoothScrollUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.CommonGuidePopup;
import cn.calnotra.view.SimbaClassicDefaultHeader;
import com.jakewharton.rxbinding.view.RxView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import pro.simba.domain.interactor.enter.DownloadAllEnterFile;
import pro.simba.domain.manager.EnterManager;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 把 ContactFragment 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class ContactFragment_ViewBinding<T extends ContactFragment> implements Unbinder {
  /**
   * Kept from construction so unbind knows which fragment's fields to clear; null after unbind.
   */
  protected T target;

  /**
   * Call on the main thread with source as the inflated root. Each lookup throws if its id is
   * absent or the view has another type.
   */
  @UiThread
  public ContactFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    // The field name mListView differs from the id listview; the quoted text names the field, so a
    // failure points at it.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    // The view must be a PtrClassicFrameLayout or a subclass of it, or the type check throws.
    target.rotateHeaderListViewFrame = Utils.findRequiredViewAsType(source, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local before the null check, so the clearing below works on that one
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.header = null;
    target.mListView = null;
    target.rotateHeaderListViewFrame = null;
    // Cleared last, so any later unbind finds null and throws.
    this.target = null;
  }
}

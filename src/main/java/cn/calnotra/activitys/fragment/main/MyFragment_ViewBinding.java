/*
 * Fills MyFragment's listview field from the inflated layout and clears it in unbind. The target
 * reference is the only state: the constructor sets it, and unbind nulls the field and then the
 * reference, so a second unbind throws.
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
import android.widget.ListView;
import butterknife.BindView;
import butterknife.ButterKnife;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.adapter.MyFragmentAdapter;
import cn.calnotra.bean.MyFragmentItem;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.data.MyItemsData;
import cn.calnotra.util.SharePrefs;
import com.simba.model.event.CircleMsgEvent;
import com.simba.model.event.SmallRedEvent;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 把 MyFragment 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws, with 'listview' in the message, when the layout has no view with this id or that
    // view is not a ListView.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the view reference so that the fragment no longer holds this layout's list.
    target.listview = null;
    this.target = null;
  }
}

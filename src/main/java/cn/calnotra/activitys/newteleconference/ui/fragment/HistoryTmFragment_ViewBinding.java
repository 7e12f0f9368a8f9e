/*
 * Connects a HistoryTmFragment to its layout. The constructor looks up the conference history
 * RecyclerView, the empty-state RelativeLayout and its TextView inside source, and writes them
 * into the fragment's fields; unbind later clears those same fields. Between the two calls the
 * binding holds the fragment in target, and a null target is how unbind detects that it has
 * already run. Binding has to happen on the UI thread after the layout is inflated, because every
 * lookup is required.
 */
package cn.calnotra.activitys.newteleconference.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.BindView;
import butterknife.ButterKnife;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SupportBaseFragment;
import cn.calnotra.activitys.newteleconference.adapter.HistoryConfAdapter;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.HistoryConfBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.HistoryConfDetailBean;
import cn.calnotra.activitys.newteleconference.event.DialogEvent.EnterConfMainEvent;
import cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent.ConfHttpRequestBaseEvent;
import cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent.HistoryEvent;
import cn.calnotra.activitys.newteleconference.manager.TmActivityUtil;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.net.httpRequest.ConfHttpRequest;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.newteleconference.ui.NewConferenceMainActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.cache.RecordPlayer;
import cn.calnotra.util.AdapterSelectSet;
import com.ta.utdid2.android.utils.NetworkUtils;
import java.util.ArrayList;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 把 HistoryTmFragment 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class HistoryTmFragment_ViewBinding<T extends HistoryTmFragment> implements Unbinder {
  /**
   * The bound fragment; it is non-null from construction until unbind sets it to null.
   */
  protected T target;

  /**
   * source must be the inflated root that contains all three ids; a missing id or a view of
   * another class makes the lookup throw, and the quoted field name appears in that error.
   */
  @UiThread
  public HistoryTmFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvHistoryConf = Utils.findRequiredViewAsType(source, R.id.rv_history_conf, "field 'rvHistoryConf'", RecyclerView.class);
    target.nullView = Utils.findRequiredViewAsType(source, R.id.null_view, "field 'nullView'", RelativeLayout.class);
    target.textEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'textEmpty'", TextView.class);
  }

  /**
   * Nulls every field the constructor set, so the fragment stops referencing its views; a second
   * call throws instead of passing silently.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.rvHistoryConf = null;
    target.nullView = null;
    target.textEmpty = null;
    this.target = null;
  }
}

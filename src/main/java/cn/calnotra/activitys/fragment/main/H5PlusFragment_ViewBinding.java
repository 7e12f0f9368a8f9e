/*
 * Fills four view fields of an H5PlusFragment from an inflated layout and clears them again. The
 * constructor looks up each view by id and assigns it straight into the fragment's fields, so
 * those fields must stay visible to this class. unbind sets the same fields to null and drops the
 * target. The target reference is the only state, so a second unbind finds it null and throws.
 */
package cn.calnotra.activitys.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.MainActivity;
import cn.calnotra.activitys.plusapp.PlusAppLoad;
import cn.calnotra.activitys.plusapp.SimbaPlusCoreListener;
import cn.calnotra.application.FileLoaderConfig;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.file.loader.FileLoader;
import cn.calnotra.file.loader.FileLoaderOptions;
import cn.calnotra.file.loader.listener.FileLoadingListener;
import cn.calnotra.file.loader.listener.FileLoadingProgressListener;
import cn.calnotra.file.loader.listener.SimpleFileLoadStatusListener;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.ToastUtils;
import com.apkfuns.logutils.LogUtils;
import com.progress.animation.style.AVLoadingIndicatorView;
import com.tbruyelle.rxpermissions.RxPermissions;
import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.util.ZipUtils;
import io.dcloud.feature.internal.sdk.SDK;
import java.io.File;
import java.io.FileNotFoundException;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 把 H5PlusFragment 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class H5PlusFragment_ViewBinding<T extends H5PlusFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled; null once unbind has run.
   */
  protected T target;

  @UiThread
  public H5PlusFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field in its message, when source has no
    // view with that id or the view is not of the given class. A layout change therefore fails at
    // bind time rather than as a later null.
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'contentFrame'", FrameLayout.class);
    target.layoutDownload = Utils.findRequiredViewAsType(source, R.id.layout_download, "field 'layoutDownload'", LinearLayout.class);
    // The layout id and the field name differ here, so a rename on either side needs this line
    // changed as well.
    target.mReceiveProgressBar = Utils.findRequiredViewAsType(source, R.id.chatmessage_progressbar_he, "field 'mReceiveProgressBar'", AVLoadingIndicatorView.class);
    target.downloadingTextView = Utils.findRequiredViewAsType(source, R.id.tv_down_load_progress, "field 'downloadingTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second call, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulls each bound view so that the fragment keeps no references to views of this layout.
    target.contentFrame = null;
    target.layoutDownload = null;
    target.mReceiveProgressBar = null;
    target.downloadingTextView = null;
    // Clearing target last makes the next unbind throw instead of clearing the fields again.
    this.target = null;
  }
}

/*
 * Connects LoginActivity's smsLoginLayout and weChatLoginLayout fields to the matching layout
 * views when constructed, and clears them again in unbind. The binding keeps the target only
 * between those two calls. After unbind, a second unbind fails instead of silently doing nothing.
 */
package cn.calnotra.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import butterknife.BindView;
import butterknife.ButterKnife;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.activitys.event.VersionUpdateEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.sso.SSOLoginParam;
import cn.calnotra.activitys.sso.SSOUserRegisterActivity;
import cn.calnotra.activitys.sso.SocialClient;
import cn.calnotra.activitys.sso.SocialSSOProxy;
import cn.calnotra.activitys.sso.model.CheckLoginKeyUtil;
import cn.calnotra.activitys.sso.model.LoginEvent;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.ImSdkLoginEvent;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.LoginProblemDialog;
import cn.calnotra.dialog.custom.NiftyDialogBuilder;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.login.LoginProxy;
import cn.calnotra.manager.AccountManager;
import cn.calnotra.service.thrift.thirdlogin.ThirdLoginResult;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.SdCardUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TelephoneUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.AccountPopup;
import cn.brameto.versionUpdate.UpdateAgent;
import com.android.volley.VolleyError;
import com.android.volley.thrift.ThriftClient;
import com.android.volley.thrift.request.thriftlogin.GetWeiXinLoginKeyReqeust;
import com.android.volley.thrift.response.listener.ThriftResponseListener;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import pro.simba.db.common.bean.AccountTable;
import pro.simba.imsdk.request.service.RequestEngin;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 把 LoginActivity 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind. unbind uses null here to detect a repeated
   * call.
   */
  protected T target;

  /**
   * Must run on the UI thread because it reads views from the given source view hierarchy. Both
   * lookups fail immediately if a required view is missing.
   */
  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Looks up the id under source and casts it to LinearLayout. The quoted field name goes into
    // the error that is thrown if the view is absent or has another type.
    target.smsLoginLayout = Utils.findRequiredViewAsType(source, R.id.layout_sms_login, "field 'smsLoginLayout'", LinearLayout.class);
    // Same lookup for the WeChat login container. The layout must contain both ids, or
    // construction throws.
    target.weChatLoginLayout = Utils.findRequiredViewAsType(source, R.id.layout_login_wechat, "field 'weChatLoginLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind. The first call nulls target, so any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the view references lets the activity outlive its views without holding them.
    target.smsLoginLayout = null;
    target.weChatLoginLayout = null;
    // Cleared last, after both fields are nulled, so the guard above only trips once this unbind
    // has finished.
    this.target = null;
  }
}

/*
 * Connects a GetVerifyFragment to its layout. The constructor looks up each view by id in source,
 * casts it and stores it in the fragment's field. For the send-code, next-step and help views it
 * also installs a click listener that forwards to the fragment's single onClick(View). Those three
 * views are kept here as well, so unbind can detach their listeners after clearing the fragment's
 * fields. Construction and unbind run on the main thread, and unbind may run only once.
 */
package cn.calnotra.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.UserAccountUnityActivity;
import cn.calnotra.activitys.sso.SSOUserRegisterActivity;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.bean.ImSdkLoginEvent;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PhoneNumberUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import com.android.volley.thrift.request.thriftlogin.CheckThirdLoginValidCodeRequest;
import com.android.volley.thrift.request.thriftlogin.SendThirdLoginValidCodeRequest;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import pro.simba.domain.interactor.auth.SendVerificationCodeForLogin;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.CheckVerificationCodeForResetPwd;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForResetPwd;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.VerificationCodeResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import rx.Subscriber;

/**
 * 把 GetVerifyFragment 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class GetVerifyFragment_ViewBinding<T extends GetVerifyFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as spent.
   */
  protected T target;

  /**
   * Held only so unbind can remove the listener after the fragment's own field is cleared.
   */
  private View btnSendValidcodeView;

  private View btnNextStepView;

  private View tvUserHelpView;

  @UiThread
  public GetVerifyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and appears in the exception message when the view is
    // missing or has another type.
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
    target.editValidcode = Utils.findRequiredViewAsType(source, R.id.edit_validcode, "field 'editValidcode'", EditText.class);
    // Found as a plain View first, so the same reference can be cast into the field and also
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.btn_send_validcode, "field 'btnSendValidcode' and method 'onClick'");
    target.btnSendValidcode = Utils.castView(view, R.id.btn_send_validcode, "field 'btnSendValidcode'", Button.class);
    btnSendValidcodeView = view;
    // The debouncing listener ignores a second click that arrives before the re-enable posted by
    // the first click has run, so a fast double tap calls onClick once. All three views share
    // onClick, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onClick'");
    target.btnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    btnNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_help, "field 'tvUserHelp' and method 'onClick'");
    target.tvUserHelp = Utils.castView(view, R.id.tv_user_help, "field 'tvUserHelp'", TextView.class);
    tvUserHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing the view references already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.numberTv = null;
    target.editValidcode = null;
    target.btnSendValidcode = null;
    target.btnNextStep = null;
    target.tvUserHelp = null;
    // Removing the listener drops the view's reference to the anonymous listener, which holds
    // target.
    btnSendValidcodeView.setOnClickListener(null);
    btnSendValidcodeView = null;
    btnNextStepView.setOnClickListener(null);
    btnNextStepView = null;
    tvUserHelpView.setOnClickListener(null);
    tvUserHelpView = null;
    this.target = null;
  }
}

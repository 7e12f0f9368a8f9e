/*
 * Connects an InputNumberFragment to its layout. The constructor looks up eight views by id in
 * source and stores each in the matching fragment field. Only the next-step button and the
 * user-agreement text also get a click listener, and both forward to the fragment's onClick(View).
 * Those two views are kept here so unbind can remove their listeners after the eight fields are
 * set back to null. unbind then marks the binding spent, and a second call throws.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.dialog.custom.CustomDialogUtils;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.service.thrift.vo.Result;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.MobClickAgentUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PhoneNumberUtils;
import cn.calnotra.util.TelephoneUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.util.ToastUtils;
import com.android.volley.VolleyError;
import com.android.volley.thrift.ThriftClient;
import com.android.volley.thrift.request.thriftlogin.SendThirdLoginValidCodeRequest;
import com.android.volley.thrift.response.listener.ThriftResponseListener;
import pro.simba.domain.interactor.auth.SendVerificationCodeForLogin;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForResetPwd;
import pro.simba.imsdk.handler.result.VerificationCodeResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import rx.Subscriber;

/**
 * 把 InputNumberFragment 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class InputNumberFragment_ViewBinding<T extends InputNumberFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; the null check in unbind relies on it.
   */
  protected T target;

  /**
   * Reference to the next-step button, held only for detaching its listener.
   */
  private View btnNextStepView;

  private View userAgreementTvView;

  /**
   * Runs on the main thread with source as the inflated layout root. The lookups throw on the
   * first missing or mistyped id, leaving the fields assigned before it in place.
   */
  @UiThread
  public InputNumberFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // imgMobileClear is stored without a click listener, unlike the two views bound below.
    target.imgMobileClear = Utils.findRequiredViewAsType(source, R.id.img_mobile_clear, "field 'imgMobileClear'", ImageView.class);
    target.editInputMobile = Utils.findRequiredViewAsType(source, R.id.edit_input_mobile, "field 'editInputMobile'", EditText.class);
    target.imgAuthStatusMobile = Utils.findRequiredViewAsType(source, R.id.img_auth_status_mobile, "field 'imgAuthStatusMobile'", ImageView.class);
    // One lookup serves both the field cast and the listener. The listener passes on the clicked
    // view, so onClick can branch on its id.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onClick'");
    target.btnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    btnNextStepView = view;
    // Debouncing ignores a click that lands before the re-enable posted by the previous click has
    // run, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // agreedTv and userAgreementTv are separate views, and only userAgreementTv forwards clicks.
    target.agreedTv = Utils.findRequiredViewAsType(source, R.id.agreed_tv, "field 'agreedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_agreement_tv, "field 'userAgreementTv' and method 'onClick'");
    target.userAgreementTv = Utils.castView(view, R.id.user_agreement_tv, "field 'userAgreementTv'", TextView.class);
    userAgreementTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.numberHintTv = Utils.findRequiredViewAsType(source, R.id.number_hint_tv, "field 'numberHintTv'", TextView.class);
    target.emptyHintTv = Utils.findRequiredViewAsType(source, R.id.empty_hint_tv, "field 'emptyHintTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise reach the view references already set
    // to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.imgMobileClear = null;
    target.editInputMobile = null;
    target.imgAuthStatusMobile = null;
    target.btnNextStep = null;
    target.agreedTv = null;
    target.userAgreementTv = null;
    target.numberHintTv = null;
    target.emptyHintTv = null;
    // Both listeners are removed so the views no longer reach target through the anonymous
    // listeners.
    btnNextStepView.setOnClickListener(null);
    btnNextStepView = null;
    userAgreementTvView.setOnClickListener(null);
    userAgreementTvView = null;
    this.target = null;
  }
}

/*
 * Looks up the fragment's views in the given root, stores them in the fragment's fields and routes
 * four clicks to it: three buttons go to onClick and the help text goes to toProtocolActivity. The
 * constructor must run on the fragment's inflated layout, since every lookup is required. unbind
 * clears the fields and listeners and marks the binding as spent by nulling target.
 */
package cn.calnotra.activitys.sso.mobileverify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SupportBaseFragment;
import cn.calnotra.activitys.sso.SSOUserRegisterActivity;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.checkbox.SmoothCheckBox;

/**
 * 把 SsoMobileVerifyFragment 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class SsoMobileVerifyFragment_ViewBinding<T extends SsoMobileVerifyFragment> implements Unbinder {
  /**
   * Null after unbind; unbind checks it to refuse a second call.
   */
  protected T target;

  /**
   * Clicked views are kept here so that unbind can detach their listeners.
   */
  private View btnGetVerifyView;

  private View ivAgreedView;

  private View btnWeixinNextView;

  private View tvHelpView;

  @UiThread
  public SsoMobileVerifyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text only names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_get_verify, "field 'btnGetVerify' and method 'onClick'");
    target.btnGetVerify = Utils.castView(view, R.id.btn_get_verify, "field 'btnGetVerify'", Button.class);
    btnGetVerifyView = view;
    // The debouncing listener ignores clicks on any debounced view until the main thread has run
    // its re-enable post, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in a single call.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etIdentify = Utils.findRequiredViewAsType(source, R.id.et_identify, "field 'etIdentify'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_agreed, "field 'ivAgreed' and method 'onClick'");
    target.ivAgreed = Utils.castView(view, R.id.iv_agreed, "field 'ivAgreed'", SmoothCheckBox.class);
    ivAgreedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_weixin_next, "field 'btnWeixinNext' and method 'onClick'");
    target.btnWeixinNext = Utils.castView(view, R.id.btn_weixin_next, "field 'btnWeixinNext'", Button.class);
    btnWeixinNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view has no field on the fragment; only its click is bound.
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'toProtocolActivity'");
    tvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toProtocolActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment's fields are cleared first, so the fragment must not use them after unbinding.
    target.btnGetVerify = null;
    target.etPhone = null;
    target.etIdentify = null;
    target.ivAgreed = null;
    target.btnWeixinNext = null;
    // Dropping each listener breaks the link from the views back to the fragment that the
    // anonymous listeners capture.
    btnGetVerifyView.setOnClickListener(null);
    btnGetVerifyView = null;
    ivAgreedView.setOnClickListener(null);
    ivAgreedView = null;
    btnWeixinNextView.setOnClickListener(null);
    btnWeixinNextView = null;
    tvHelpView.setOnClickListener(null);
    tvHelpView = null;
    this.target = null;
  }
}

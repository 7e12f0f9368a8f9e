/*
 * Binds SsoPwdSetFragment's password field, visibility toggle and next button from the given root
 * and routes both clicks to the fragment's onClick; unbind reverses this once and refuses any
 * later call.
 */
package cn.calnotra.activitys.sso.setpwd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SupportBaseFragment;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.ToastUtils;

/**
 * 把 SsoPwdSetFragment 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class SsoPwdSetFragment_ViewBinding<T extends SsoPwdSetFragment> implements Unbinder {
  /**
   * Doubles as the bound marker: null means unbind has already run.
   */
  protected T target;

  private View ivPwdVisibleView;

  private View btnPwdNextView;

  @UiThread
  public SsoPwdSetFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The password box has no click handler, so it is found and cast in one step; a missing id
    // throws.
    target.etNewpwd = Utils.findRequiredViewAsType(source, R.id.et_newpwd, "field 'etNewpwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_pwd_visible, "field 'ivPwdVisible' and method 'onClick'");
    target.ivPwdVisible = Utils.castView(view, R.id.iv_pwd_visible, "field 'ivPwdVisible'", ImageView.class);
    ivPwdVisibleView = view;
    // Debounced like the next button, so rapid taps on the toggle reach onClick once per
    // main-thread pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pwd_next, "field 'btnPwdNext' and method 'onClick'");
    target.btnPwdNext = Utils.castView(view, R.id.btn_pwd_next, "field 'btnPwdNext'", Button.class);
    btnPwdNextView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.etNewpwd = null;
    target.ivPwdVisible = null;
    target.btnPwdNext = null;
    // Listeners are removed so that the views no longer reference the fragment through the
    // captured target.
    ivPwdVisibleView.setOnClickListener(null);
    ivPwdVisibleView = null;
    btnPwdNextView.setOnClickListener(null);
    btnPwdNextView = null;
    this.target = null;
  }
}

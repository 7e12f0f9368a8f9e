package pro.simba.presentation.view.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

/**
 * Binds the fragment's list by id. The view is required, so a layout missing it fails in the
 * constructor.
 */
public class SelectGroupTypeFragment_ViewBinding<T extends SelectGroupTypeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SelectGroupTypeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}

/*
 * Connects the search fragment's views to the target's fields by looking up each required id in
 * the source view, and sends clicks on the clear icon to target.clearText(). The constructor must
 * run on the UI thread before those fields are read. unbind() reverses it by nulling every field,
 * detaching the click listener and dropping the target, so a second unbind() throws
 * IllegalStateException.
 */
package cn.calnotra.activitys.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.SearchEditText;

public class SearchGroupFragment_ViewBinding<T extends SearchGroupFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.imageClear so unbind() can still remove the click listener after the
   * target's field has been nulled.
   */
  private View viewImageClear;

  @UiThread
  public SearchGroupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.editSearchKey = Utils.findRequiredViewAsType(source, R.id.edit_search_key, "field 'editSearchKey'", SearchEditText.class);
    target.layoutNormal = Utils.findRequiredViewAsType(source, R.id.layout_normal, "field 'layoutNormal'", LinearLayout.class);
    target.layoutSearchEmptyResult = Utils.findRequiredViewAsType(source, R.id.layout_search_empty_result, "field 'layoutSearchEmptyResult'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.searchTextEmptyResult = Utils.findRequiredViewAsType(source, R.id.search_text_empty_result, "field 'searchTextEmptyResult'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    target.imageSearch = Utils.findRequiredViewAsType(source, R.id.image_search, "field 'imageSearch'", ImageView.class);
    View view;
    // The clear icon is fetched once as a plain View so that the same instance serves both the
    // typed field and the click listener; a missing id makes findRequiredView throw rather than
    // return null.
    view = Utils.findRequiredView(source, R.id.image_clear, "field 'imageClear' and method 'clearText'");
    target.imageClear = Utils.castView(view, R.id.image_clear, "field 'imageClear'", ImageView.class);
    viewImageClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearText();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editSearchKey = null;
    target.layoutNormal = null;
    target.layoutSearchEmptyResult = null;
    target.recyclerView = null;
    target.searchTextEmptyResult = null;
    target.progress = null;
    target.layoutProgress = null;
    target.imageSearch = null;
    target.imageClear = null;

    // Removing the listener drops the anonymous class's hold on target, so the view no longer
    // keeps the fragment reachable.
    viewImageClear.setOnClickListener(null);
    viewImageClear = null;

    this.target = null;
  }
}

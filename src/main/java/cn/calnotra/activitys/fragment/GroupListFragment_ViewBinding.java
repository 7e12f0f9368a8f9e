/*
 * Binds the views of a group-list layout to the fragment's fields and routes clicks on the search
 * button to searchGroup, then clears those references on unbind. The constructor looks up each
 * view by id in the source view, and a missing or wrongly typed view makes the lookup fail. The
 * search button's view is kept in a field so unbind can detach its listener. unbind works once per
 * binding; a second call throws.
 */
package cn.calnotra.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class GroupListFragment_ViewBinding<T extends GroupListFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener set in the constructor.
   */
  private View groupBtnSearchView;

  @UiThread
  public GroupListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rotateHeaderListViewFrame = Utils.findRequiredViewAsType(source, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'", PtrClassicFrameLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.group_pulltorefresh, "field 'mGroupListView'", ListView.class);
    target.createBtn = Utils.findRequiredViewAsType(source, R.id.group_btn_create, "field 'createBtn'", Button.class);
    // Looked up once as a plain View because the same view is both cast into the field and given
    // the listener.
    view = Utils.findRequiredView(source, R.id.group_btn_search, "field 'groupBtnSearch' and method 'searchGroup'");
    target.groupBtnSearch = Utils.castView(view, R.id.group_btn_search, "field 'groupBtnSearch'", Button.class);
    groupBtnSearchView = view;
    // The debouncing listener ignores rapid repeat clicks, so searchGroup is not triggered twice
    // by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchGroup();
      }
    });
    target.nodataLayout = Utils.findRequiredViewAsType(source, R.id.group_layout_nodata, "field 'nodataLayout'", LinearLayout.class);
    target.groupContentLayout = Utils.findRequiredViewAsType(source, R.id.group_content_layout, "field 'groupContentLayout'", FrameLayout.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loadingIndicatorView, "field 'loadingIndicatorView'", ImageView.class);
    target.contactTvLoadnote = Utils.findRequiredViewAsType(source, R.id.contact_tv_loadnote, "field 'contactTvLoadnote'", TextView.class);
    target.layoutNewversion = Utils.findRequiredViewAsType(source, R.id.layout_newversion, "field 'layoutNewversion'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupListFragment target = this.target;
    // A null target means unbind already ran, since it is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rotateHeaderListViewFrame = null;
    target.mGroupListView = null;
    target.createBtn = null;
    target.groupBtnSearch = null;
    target.nodataLayout = null;
    target.groupContentLayout = null;
    target.loadingIndicatorView = null;
    target.contactTvLoadnote = null;
    target.layoutNewversion = null;

    // Detaching the listener drops the anonymous listener's hold on the fragment.
    groupBtnSearchView.setOnClickListener(null);
    groupBtnSearchView = null;

    // Marks this binding as cleared so a second unbind fails the check above.
    this.target = null;
  }
}

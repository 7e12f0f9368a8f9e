/*
 * Binds the search fragment's views from its inflated layout into its fields, and routes the five
 * clickable views to its onClick(). The constructor looks up each view by id, failing when one is
 * missing or of the wrong type, and wraps each click handler in a DebouncingOnClickListener.
 * unbind() clears the fragment's view fields, detaches the click listeners and drops the target,
 * so a second unbind() throws IllegalStateException.
 */
package cn.calnotra.selectmember.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.SearchEditText;

public class SelectSearchFragment_ViewBinding<T extends SelectSearchFragment> implements Unbinder {
    protected T target;
    /**
     * These fields keep the clickable views so unbind() can remove their listeners; each is null
     * once unbind() has run.
     */
    private View view2131756222;
    private View view2131756223;
    private View view2131756224;
    private View view2131755788;
    private View view2131755789;

    @UiThread
    public SelectSearchFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the layout or the view is not
        // of the given class.
        target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", SearchEditText.class);
        view = Utils.findRequiredView(source, R.id.type_org_iv, "field 'typeOrgIv' and method 'onClick'");
        target.typeOrgIv = Utils.castView(view, R.id.type_org_iv, "field 'typeOrgIv'", ImageView.class);
        view2131756222 = view;
        // The debouncing wrapper passes the tapped view to onClick(), which dispatches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.type_contacts_iv, "field 'typeContactsIv' and method 'onClick'");
        target.typeContactsIv = Utils.castView(view, R.id.type_contacts_iv, "field 'typeContactsIv'", ImageView.class);
        view2131756223 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.type_group_iv, "field 'typeGroupIv' and method 'onClick'");
        target.typeGroupIv = Utils.castView(view, R.id.type_group_iv, "field 'typeGroupIv'", ImageView.class);
        view2131756224 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_clean, "field 'searchClean' and method 'onClick'");
        target.searchClean = Utils.castView(view, R.id.search_clean, "field 'searchClean'", ImageView.class);
        view2131755788 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
        target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_listview, "field 'searchRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.search_cancel_tv, "field 'searchCancelTv' and method 'onClick'");
        target.searchCancelTv = Utils.castView(view, R.id.search_cancel_tv, "field 'searchCancelTv'", TextView.class);
        view2131755789 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no click handler are only assigned to the fragment's fields, not kept here.
        target.contentFragment = Utils.findRequiredViewAsType(source, R.id.content_fragment, "field 'contentFragment'", FrameLayout.class);
        target.noResultTv = Utils.findRequiredViewAsType(source, R.id.no_result_tv, "field 'noResultTv'", TextView.class);
        target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A cleared target marks an earlier unbind(), so unbinding twice fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.searchEt = null;
        target.typeOrgIv = null;
        target.typeContactsIv = null;
        target.typeGroupIv = null;
        target.searchClean = null;
        target.searchLayout = null;
        target.searchRecyclerView = null;
        target.searchCancelTv = null;
        target.contentFragment = null;
        target.noResultTv = null;
        target.layoutProgress = null;

        // Removes each click listener before dropping the reference, so the views no longer call
        // back into the fragment.
        view2131756222.setOnClickListener(null);
        view2131756222 = null;
        view2131756223.setOnClickListener(null);
        view2131756223 = null;
        view2131756224.setOnClickListener(null);
        view2131756224 = null;
        view2131755788.setOnClickListener(null);
        view2131755788 = null;
        view2131755789.setOnClickListener(null);
        view2131755789 = null;

        this.target = null;
    }
}

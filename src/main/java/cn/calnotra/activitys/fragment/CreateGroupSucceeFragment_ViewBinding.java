/*
 * Connects CreateGroupSucceeFragment's fields and click handler to a layout. The constructor looks
 * up the three views and the add-member row in source and assigns them to the target, and unbind
 * releases them. unbind works once; a second call throws.
 */
package cn.calnotra.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;


public class CreateGroupSucceeFragment_ViewBinding<T extends CreateGroupSucceeFragment> implements Unbinder {

    protected T target;
    private View addMemberView;


    @UiThread
    public CreateGroupSucceeFragment_ViewBinding(final T target, View source) {
        this.target = target;


        // Each lookup throws, naming the field, if the view is missing or of another type.
        target.imageGroupFace = Utils.findRequiredViewAsType(source, R.id.image_group_face, "field 'imageGroupFace'", ImageView.class);
        target.textGroupName = Utils.findRequiredViewAsType(source, R.id.text_group_name, "field 'textGroupName'", TextView.class);
        target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_haveselected, "field 'rv_list'", RecyclerView.class);

        addMemberView = Utils.findRequiredView(source, R.id.layout_addmember, "method 'addMember'");
        // DebouncingOnClickListener ignores clicks that arrive too soon after one it has just
        // handled, so a quick double tap calls addMember once.
        addMemberView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addMember();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Copying the target to a local and checking it for null makes a repeated unbind fail with
        // a clear exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.imageGroupFace = null;
        target.textGroupName = null;
        target.rv_list = null;


        // Clearing the listener drops the reference to target that the anonymous listener holds.
        addMemberView.setOnClickListener(null);
        addMemberView = null;


        this.target = null;
    }
}

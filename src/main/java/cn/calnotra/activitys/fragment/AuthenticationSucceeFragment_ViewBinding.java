/*
 * Looks up three required TextViews in the source view and stores them in the target fragment's
 * fields, then clears those fields and its own target reference on unbind. A missing id or a wrong
 * view type makes construction fail, and the error names the field.
 */
package cn.calnotra.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class AuthenticationSucceeFragment_ViewBinding <T extends AuthenticationSucceeFragment> implements Unbinder{
    protected T target;

    @UiThread
    public AuthenticationSucceeFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.textParam1 = Utils.findRequiredViewAsType(source, R.id.text_param1, "field 'textParam1'", TextView.class);
        target.textParam2 = Utils.findRequiredViewAsType(source, R.id.text_param2, "field 'textParam2'", TextView.class);
        target.textParam3 = Utils.findRequiredViewAsType(source, R.id.text_param3, "field 'textParam3'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end of unbind, so a second call throws instead of clearing
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.textParam1 = null;
        target.textParam2 = null;
        target.textParam3 = null;
        this.target = null;
    }
}

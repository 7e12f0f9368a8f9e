package cn.calnotra.activitys.notice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.switchbutton.SwitchButton;

public class NoticeMergeDetailActivity_ViewBinding<T extends NoticeMergeDetailActivity> implements Unbinder {
    protected T target;

    private View view2131756102;

    private View view2131756100;

    @UiThread
    public NoticeMergeDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
        target.fileTitleTv = Utils.findRequiredViewAsType(source, R.id.file_title_tv, "field 'fileTitleTv'", TextView.class);
        target.fileassCheckboxMsgprompt = Utils.findRequiredViewAsType(source, R.id.fileass_checkbox_msgprompt, "field 'fileassCheckboxMsgprompt'", SwitchButton.class);
        target.orgmsgmergeclearTv = Utils.findRequiredViewAsType(source, R.id.orgmsgmergeclear_tv, "field 'orgmsgmergeclearTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.orgmsgmergeapp_tv, "field 'orgmsgmergeappTv' and method 'onClick'");
        target.orgmsgmergeappTv = Utils.castView(view, R.id.orgmsgmergeapp_tv, "field 'orgmsgmergeappTv'", TextView.class);
        view2131756102 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.orgmsgmergeclear_layout, "field 'orgmsgmergeclearLayout' and method 'onClick'");
        target.orgmsgmergeclearLayout = Utils.castView(view, R.id.orgmsgmergeclear_layout, "field 'orgmsgmergeclearLayout'", RelativeLayout.class);
        view2131756100 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pic = null;
        target.fileTitleTv = null;
        target.fileassCheckboxMsgprompt = null;
        target.orgmsgmergeclearTv = null;
        target.orgmsgmergeappTv = null;
        target.orgmsgmergeclearLayout = null;

        view2131756102.setOnClickListener(null);
        view2131756102 = null;
        view2131756100.setOnClickListener(null);
        view2131756100 = null;

        this.target = null;
    }
}

package cn.calnotra.activitys.notice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class BsuiMessageActivity_ViewBinding<T extends BsuiMessageActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BsuiMessageActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.noticeRvTemp = Utils.findRequiredViewAsType(source, R.id.notice_rv_temp, "field 'noticeRvTemp'", RecyclerView.class);
        target.noticeImgNodataprompt = Utils.findRequiredViewAsType(source, R.id.notice_img_nodataprompt, "field 'noticeImgNodataprompt'", ImageView.class);
        target.noticeTextGuide = Utils.findRequiredViewAsType(source, R.id.notice_text_guide, "field 'noticeTextGuide'", TextView.class);
        target.noticeTextEmptyTitle = Utils.findRequiredViewAsType(source, R.id.notice_text_empty_title, "field 'noticeTextEmptyTitle'", TextView.class);
        target.noticeLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.notice_layout_empty, "field 'noticeLayoutEmpty'", LinearLayout.class);
        target.fragmentAppLvCompany = Utils.findRequiredViewAsType(source, R.id.fragment_app_lv_company, "field 'fragmentAppLvCompany'", ListView.class);
        target.fragmentAppViewCompany = Utils.findRequiredViewAsType(source, R.id.fragment_app_view_company, "field 'fragmentAppViewCompany'", LinearLayout.class);
    }

    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.noticeRvTemp = null;
        target.noticeImgNodataprompt = null;
        target.noticeTextGuide = null;
        target.noticeTextEmptyTitle = null;
        target.noticeLayoutEmpty = null;
        target.fragmentAppLvCompany = null;
        target.fragmentAppViewCompany = null;

        this.target = null;
    }
}

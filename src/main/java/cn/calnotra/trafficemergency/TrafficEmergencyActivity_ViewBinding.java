/*
 * Wires the views of the TrafficEmergencyActivity layout into the activity's fields, and later
 * clears them. The constructor looks up each id inside the given source view and assigns the
 * result to the matching field on target. It keeps target so that unbind() can null those same
 * fields. An instance is used once: build it after the layout is in place, then call unbind()
 * once. A second call throws because target is already null. Both methods touch the same set of
 * fields, so adding or removing a bound view means editing both of them in step.
 */
package cn.calnotra.trafficemergency;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * package:cn.calnotra.trafficemergency
 * file:TrafficEmergencyActivity_ViewBinding.java
 * description： 交警视频会议界面 Binding
 */
public class TrafficEmergencyActivity_ViewBinding<T extends TrafficEmergencyActivity>
        implements Unbinder {
    /**
     * Holds the bound object from construction until unbind(); afterwards it is null, and that
     * null is how unbind() detects a repeated call.
     */
    protected T target;

    /**
     * Must run on the UI thread once source contains the inflated layout. Every lookup is
     * required, so a missing id aborts construction with an exception whose message includes the
     * quoted field description. Fields assigned before the failing lookup stay set.
     */
    @UiThread
    public TrafficEmergencyActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType both finds the view and casts it to the given class. An id that
        // resolves to a view of another class fails here too, not later at the point of use.
        target.trafficVideoIv = Utils.findRequiredViewAsType(source, R.id.traffic_video_iv, "field 'trafficVideoIv'", ImageView.class);
        target.trafficAddmembersIv = Utils.findRequiredViewAsType(source, R.id.traffic_addmembers_iv, "field 'trafficAddmembersIv'", ImageView.class);
        target.trafficPreviewContainer = Utils.findRequiredViewAsType(source, R.id.traffic_preview_container, "field 'trafficPreviewContainer'", FrameLayout.class);
        target.trafficShareContainer = Utils.findRequiredViewAsType(source, R.id.traffic_share_container, "field 'trafficShareContainer'", FrameLayout.class);
        target.trafficTitleTv = Utils.findRequiredViewAsType(source, R.id.traffic_title_tv, "field 'trafficTitleTv'", TextView.class);
        target.trafficCloseIv = Utils.findRequiredViewAsType(source, R.id.traffic_close_iv, "field 'trafficCloseIv'", ImageView.class);
        target.trafficTopLayout = Utils.findRequiredViewAsType(source, R.id.traffic_top_layout, "field 'trafficTopLayout'", RelativeLayout.class);
        target.trafficLoudIv = Utils.findRequiredViewAsType(source, R.id.traffic_loud_iv, "field 'trafficLoudIv'", ImageView.class);
        target.trafficMicIv = Utils.findRequiredViewAsType(source, R.id.traffic_mic_iv, "field 'trafficMicIv'", ImageView.class);
        target.trafficBottomLayout = Utils.findRequiredViewAsType(source, R.id.traffic_bottom_layout, "field 'trafficBottomLayout'", RelativeLayout.class);
        target.mainDrawerLayout = Utils.findRequiredViewAsType(source, R.id.main_drawer_layout, "field 'mainDrawerLayout'", DrawerLayout.class);
        // The two drawer panels are fetched as plain View with no class check, so only their
        // presence in the layout is enforced, not their widget type.
        target.mainLeftDrawerLayout = Utils.findRequiredView(source, R.id.main_left_drawer_layout, "field 'mainLeftDrawerLayout'");
        target.mainRightDrawerLayout = Utils.findRequiredView(source, R.id.main_right_drawer_layout, "field 'mainRightDrawerLayout'");
        target.trafficVideoListTitle = Utils.findRequiredViewAsType(source, R.id.traffic_video_list_title, "field 'trafficVideoListTitle'", TextView.class);
        target.trafficVideoList = Utils.findRequiredViewAsType(source, R.id.traffic_video_list, "field 'trafficVideoList'", RecyclerView.class);
        target.trafficVideoEmpty = Utils.findRequiredViewAsType(source, R.id.traffic_video_empty, "field 'trafficVideoEmpty'", TextView.class);
        target.trafficUserListTitle = Utils.findRequiredViewAsType(source, R.id.traffic_user_list_title, "field 'trafficUserListTitle'", TextView.class);
        target.trafficUserList = Utils.findRequiredViewAsType(source, R.id.traffic_user_list, "field 'trafficUserList'", RecyclerView.class);
        // The expected class comes from the in.srain.cube.views.ptr library imported above; a
        // layout that declares this id with another class makes the cast step throw.
        target.trafficHeaderListViewFrame = Utils.findRequiredViewAsType(source, R.id.traffic_header_list_view_frame, "field 'trafficHeaderListViewFrame'", PtrClassicFrameLayout.class);
        target.trafficVideoFramelayout = Utils.findRequiredViewAsType(source, R.id.traffic_video_framelayout, "field 'trafficVideoFramelayout'", FrameLayout.class);
        target.trafficAddmemberLayout = Utils.findRequiredViewAsType(source, R.id.traffic_addmember_layout, "field 'trafficAddmemberLayout'", LinearLayout.class);
        target.trafficVideoLocalLayout = Utils.findRequiredViewAsType(source, R.id.traffic_video_local_layout, "field 'trafficVideoLocalLayout'", LinearLayout.class);
        target.trafficProvinceGv = Utils.findRequiredViewAsType(source, R.id.traffic_province_gv, "field 'trafficProvinceGv'", GridView.class);
        target.trafficProvinceTv = Utils.findRequiredViewAsType(source, R.id.traffic_province_tv, "field 'trafficProvinceTv'", TextView.class);
        target.trafficProvinceEmptyTv = Utils.findRequiredViewAsType(source, R.id.traffic_province_empty_tv, "field 'trafficProvinceEmptyTv'", TextView.class);
        target.trafficProvinceLayout = Utils.findRequiredViewAsType(source, R.id.traffic_province_layout, "field 'trafficProvinceLayout'", RelativeLayout.class);
        target.trafficRtmpLayout = Utils.findRequiredViewAsType(source, R.id.traffic_rtmp_layout, "field 'trafficRtmpLayout'", RelativeLayout.class);
        target.trafficNoShareTv = Utils.findRequiredViewAsType(source, R.id.traffic_no_share_tv, "field 'trafficNoShareTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reading the field into a local lets the null check and all the assignments below work on
        // one reference.
        T target = this.target;
        // Rejects a second unbind() call instead of silently doing nothing, so unbalanced bind and
        // unbind calls surface at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls the same fields in the same order the constructor set them, so the activity no
        // longer refers to the destroyed view tree.
        target.trafficVideoIv = null;
        target.trafficAddmembersIv = null;
        target.trafficPreviewContainer = null;
        target.trafficShareContainer = null;
        target.trafficTitleTv = null;
        target.trafficCloseIv = null;
        target.trafficTopLayout = null;
        target.trafficLoudIv = null;
        target.trafficMicIv = null;
        target.trafficBottomLayout = null;
        target.mainDrawerLayout = null;
        target.mainLeftDrawerLayout = null;
        target.mainRightDrawerLayout = null;
        target.trafficVideoListTitle = null;
        target.trafficVideoList = null;
        target.trafficVideoEmpty = null;
        target.trafficUserListTitle = null;
        target.trafficUserList = null;
        target.trafficHeaderListViewFrame = null;
        target.trafficVideoFramelayout = null;
        target.trafficAddmemberLayout = null;
        target.trafficVideoLocalLayout = null;
        target.trafficProvinceGv = null;
        target.trafficProvinceTv = null;
        target.trafficProvinceEmptyTv = null;
        target.trafficProvinceLayout = null;
        target.trafficRtmpLayout = null;
        target.trafficNoShareTv = null;

        // Clearing target last is what makes the guard above throw on any later call.
        this.target = null;
    }
}

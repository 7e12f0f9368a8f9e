/*
 * Holds the views of the video-call screen and switches them between its states: waiting to
 * connect, connected, controls hidden, and landscape or portrait placement. initComponent must run
 * first, once the activity's layout is set, because every other method uses the fields it fills
 * and would fail on null otherwise. showWaitUI and dismissWaitUI move between the waiting and
 * connected screens, and showMenu and dismissMenu show or hide the overlay controls on top of the
 * video. The mute icon and the menu both read the shared Phone line state, so they reflect the
 * call as it is when they are called. setDefaultPreviewSize sizes the local camera preview from
 * the display size.
 */
package cn.calnotra.activitys.sip;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;

import com.belnovik.Phone;
import com.belnovik.video.CameraView;
import com.belnovik.video.RenderView;

public class VideoCallViewHelp {

    /**
     * Fields are public or package-private so the activity and presenter can change the views
     * directly; this class keeps no state apart from these references.
     */
    public RelativeLayout videoRootLayout;
    public CameraView _preview = null;
    public RenderView videoSurface;

    public View btn_changecamera = null;
    public View btn_hangup = null;
    public View btn_mute = null;
    public View btn_back = null;
    public View panel_set = null;
    public View btn_changeOri = null;
    public TextView tv_title = null;
    public TextView tv_params = null;
    public ImageView iv_signal = null;
    public ImageView iv_back = null;
    public ImageView iv_avatar = null;
    public TextView tv_username = null;
    public TextView tv_simbaid = null;
    public RelativeLayout layout_operate = null;
    public LinearLayout layout_changecamera = null;
    public LinearLayout layout_hangup = null;
    public LinearLayout layout_mute = null;
    public LinearLayout layout_userinfo = null;
    public TextView tv_hangup = null;
    public TextView tv_status = null;
    public TextView tv_stream_lost = null;

    RadioButton rbtn_auto = null;
    RadioButton rbtn_240 = null;
    RadioButton rbtn_480 = null;
    RadioButton rbtn_720 = null;
    RadioButton rbtn_1080 = null;
    CheckBox cbox = null;


    LinearLayout layout_resolution;
    TextView tv_resolution;
    LinearLayout layout_res_atom;
    LinearLayout layout_res_speed;
    LinearLayout layout_res_fluency;
    LinearLayout layout_res_super;
    LinearLayout layout_res_high;
    ImageView iv_res_atom;
    ImageView iv_res_speed;
    ImageView iv_res_fluency;
    ImageView iv_res_high;
    ImageView iv_res_super;
    View res_include;

    LinearLayout layout_signal;

    /**
     * Looks up every view by id; the casts throw ClassCastException if the layout declares a
     * different view type for an id. It also sets the starting visibility: the orientation button
     * is hidden but keeps its space, the settings panel is removed from layout, and the remote
     * video surface is shown.
     */
    public void initComponent(Activity activity) {
        videoRootLayout = (RelativeLayout) activity.findViewById(R.id.videocall_rl_root);
        btn_changecamera = activity.findViewById(R.id.videocall_btn_changecamera);
        btn_hangup = activity.findViewById(R.id.videocall_btn_hangup);
        btn_mute = activity.findViewById(R.id.videocall_btn_mute);
        btn_back = activity.findViewById(R.id.videocall_btn_back);

        btn_changeOri = activity.findViewById(R.id.videocall_btn_changeOri);
        btn_changeOri.setVisibility(View.INVISIBLE);
        tv_title = (TextView) activity.findViewById(R.id.videocall_tv_title);
        tv_params = (TextView) activity.findViewById(R.id.videocall_tv_params);
        panel_set = activity.findViewById(R.id.videocall_include_set);
        panel_set.setVisibility(View.GONE);
        rbtn_auto = (RadioButton) activity.findViewById(R.id.dialog_videoset_rbtn_auto);
        rbtn_1080 = (RadioButton) activity.findViewById(R.id.dialog_videoset_rbtn_1080);
        rbtn_240 = (RadioButton) activity.findViewById(R.id.dialog_videoset_rbtn_240);
        rbtn_480 = (RadioButton) activity.findViewById(R.id.dialog_videoset_rbtn_480);
        rbtn_720 = (RadioButton) activity.findViewById(R.id.dialog_videoset_rbtn_720);
        cbox = (CheckBox) activity.findViewById(R.id.dialog_videoset_cbox);
        iv_signal = (ImageView) activity.findViewById(R.id.videocall_iv_call_signal);
        iv_back = (ImageView) activity.findViewById(R.id.videocall_iv_back);
        layout_operate = (RelativeLayout) activity.findViewById(R.id.videocall_layout_operate);
        layout_changecamera = (LinearLayout) activity.findViewById(R.id.videocall_layout_changecamera);
        layout_hangup = (LinearLayout) activity.findViewById(R.id.videocall_layout_hangup);
        layout_mute = (LinearLayout) activity.findViewById(R.id.videocall_layout_mute);
        layout_userinfo = (LinearLayout) activity.findViewById(R.id.videocall_layout_userinfo);
        tv_hangup = (TextView) activity.findViewById(R.id.videocall_tv_hangup);
        iv_avatar = (ImageView) activity.findViewById(R.id.videocall_iv_avatar);
        tv_username = (TextView) activity.findViewById(R.id.videocall_tv_username);
        tv_simbaid = (TextView) activity.findViewById(R.id.videocall_tv_simbaid);
        tv_status = (TextView) activity.findViewById(R.id.videocall_tv_status);
        tv_stream_lost = (TextView) activity.findViewById(R.id.videocall_stream_lost_tv);

        videoSurface = (RenderView) activity.findViewById(R.id.videocall_videosurface);
        videoSurface.setVisibility(View.VISIBLE);
        _preview = (CameraView) activity.findViewById(R.id.videocall_sf);
        tv_resolution = (TextView) activity.findViewById(R.id.videocall_tv_resolution);

        layout_resolution = (LinearLayout) activity.findViewById(R.id.videocall_layout_resolution);
        layout_res_atom = (LinearLayout) activity.findViewById(R.id.videocall_layout_res_atom);
        layout_res_speed = (LinearLayout) activity.findViewById(R.id.videocall_layout_res_speed);
        layout_res_fluency = (LinearLayout) activity.findViewById(R.id.videocall_layout_res_fluency);
        layout_res_super = (LinearLayout) activity.findViewById(R.id.videocall_layout_res_super);
        layout_res_high = (LinearLayout) activity.findViewById(R.id.videocall_layout_res_high);
        iv_res_atom = (ImageView) activity.findViewById(R.id.videocall_iv_res_atom);
        iv_res_speed = (ImageView) activity.findViewById(R.id.videocall_iv_res_speed);
        iv_res_fluency = (ImageView) activity.findViewById(R.id.videocall_iv_res_fluency);
        iv_res_high = (ImageView) activity.findViewById(R.id.videocall_iv_res_high);
        iv_res_super = (ImageView) activity.findViewById(R.id.videocall_iv_res_super);
        res_include = activity.findViewById(R.id.videocall_spn_resolution);
        layout_signal = (LinearLayout) activity.findViewById(R.id.videocall_layout_signal);
    }

    /**
     * Shows the muted icon only when a current line state exists and its isSoundOutMute flag is
     * set; with no line state it falls back to the unmuted icon.
     */
    public void initComponentValue() {
        if (Phone.getInstanceOpt().getCurrentLineState() != null && Phone.getInstanceOpt().getCurrentLineState().isSoundOutMute)
            btn_mute.setBackgroundResource(R.drawable.x_videocall_btn_mute1);
        else
            btn_mute.setBackgroundResource(R.drawable.x_videocall_btn_mute0);
    }

    /**
     * Waiting state: the caller info and the control bar are shown, and the camera switch and
     * signal icon are hidden with INVISIBLE so the controls keep their layout positions. Both
     * resolution views are removed, and the hang-up label is changed to the text used before the
     * call connects.
     */
    public void showWaitUI() {
        layout_userinfo.setVisibility(View.VISIBLE);
        layout_operate.setVisibility(View.VISIBLE);
        layout_changecamera.setVisibility(View.INVISIBLE);
        iv_signal.setVisibility(View.INVISIBLE);
        layout_resolution.setVisibility(View.GONE);
        tv_resolution.setVisibility(View.GONE);
        tv_hangup.setText("取消");
    }

    /**
     * Connected state, the reverse of showWaitUI: the caller info is removed, and the camera
     * switch, signal icon and resolution text are shown. The resolution picker stays GONE, and the
     * hang-up label is changed to the text used during a call.
     */
    public void dismissWaitUI() {
        layout_userinfo.setVisibility(View.GONE);
        layout_operate.setVisibility(View.VISIBLE);
        layout_changecamera.setVisibility(View.VISIBLE);
        iv_signal.setVisibility(View.VISIBLE);
        layout_resolution.setVisibility(View.GONE);
        tv_resolution.setVisibility(View.VISIBLE);
        tv_hangup.setText("挂断");
    }

    /**
     * Hides the overlay controls. The control bar uses INVISIBLE, so it keeps its space and
     * showMenu can bring it back without the layout moving. The other views use GONE, apart from
     * the back image, which is also INVISIBLE.
     */
    public void dismissMenu() {
        layout_operate.setVisibility(View.INVISIBLE);
        panel_set.setVisibility(View.GONE);
        btn_back.setVisibility(View.GONE);
        btn_changeOri.setVisibility(View.GONE);
        iv_back.setVisibility(View.INVISIBLE);
        iv_signal.setVisibility(View.GONE);
        layout_resolution.setVisibility(View.GONE);
        tv_resolution.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
    }

    /**
     * Restores the overlay controls hidden by dismissMenu. btn_back stays GONE, and the back image
     * is shown in its place.
     */
    public void showMenu() {
        iv_signal.setVisibility(View.VISIBLE);
        tv_resolution.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        layout_operate.setVisibility(View.VISIBLE);
        layout_changecamera.setVisibility(View.VISIBLE);
        btn_changecamera.setVisibility(View.VISIBLE);
        btn_hangup.setVisibility(View.VISIBLE);
        btn_mute.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.GONE);
        iv_back.setVisibility(View.VISIBLE);

        // Both branches give the same result, so the orientation button stays hidden whatever the
        // call state is.
        if (Phone.getInstanceOpt().getCurrentLineState() != null && Phone.getInstanceOpt().getCurrentLineState().isTalking()) {
            btn_changeOri.setVisibility(View.GONE);
        } else {
            btn_changeOri.setVisibility(View.GONE);
        }


    }

    /**
     * Needs initComponent to have run, or tv_title is still null.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Also makes the status text visible, so a status set here shows even if the view was hidden
     * before.
     */
    public void setStatus(String status) {
        tv_status.setText(status);
        tv_status.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the chosen resolution by first hiding all five check icons and then showing one of
     * them: 0 atom, 1 speed, 2 fluency, 3 high, 4 super. Note that 3 is high and 4 is super, which
     * is not the order the fields are declared in. Any other mode, for example -1 or 5, leaves all
     * five hidden.
     */
    public void chooseResolution(int mode) {
        iv_res_atom.setVisibility(View.INVISIBLE);
        iv_res_speed.setVisibility(View.INVISIBLE);
        iv_res_fluency.setVisibility(View.INVISIBLE);
        iv_res_high.setVisibility(View.INVISIBLE);
        iv_res_super.setVisibility(View.INVISIBLE);
        switch (mode) {
            case 0:
                iv_res_atom.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_res_speed.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_res_fluency.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_res_high.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_res_super.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the preview width to 29% of the display width and rounds it up to a multiple of 16.
     * Adding 15 and then masking with 0xFFFFFFF0 clears the low four bits. The height is worked
     * out from that width and rounded the same way. Example: 1920x1080 takes the first branch, w =
     * 556 + 15 = 571, which rounds to 560, and h = 315 + 15 = 330, which rounds to 320. Example:
     * 1080x1920 takes the else branch, w = 313 + 15 = 328, which rounds to 320, and h = 180 + 15 =
     * 195, which rounds to 192.
     */
    public void setDefaultPreviewSize(int _display_w, int _display_h) {
        int w = 0;
        int h = 0;
        if (_display_w > _display_h) {
            w = (_display_w * 29 / 100 + 15) & 0xFFFFFFF0;
            h = (w * _display_h / _display_w + 15) & 0xFFFFFFF0;
        } else {
            w = (_display_w * 29 / 100 + 15) & 0xFFFFFFF0;
            h = (w * _display_w / _display_h + 15) & 0xFFFFFFF0;
        }

        // The cast assumes the preview's parent is a RelativeLayout. Writing back the changed
        // params is what makes the new size take effect.
        RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) _preview.getLayoutParams();
        pa.width = w;
        pa.height = h;
        _preview.setLayoutParams(pa);
        // Asks for media-overlay z-order so the small local preview is layered over the
        // full-screen remote video.
        _preview.setZOrderMediaOverlay(true);
    }

    /**
     * Each view gets a new LayoutParams instead of an edited one, so rules from setPortraitParams
     * (such as ALIGN_PARENT_TOP or CENTER_HORIZONTAL) do not carry over. Margins are in raw
     * pixels, so the spacing differs between screen densities.
     */
    public void setLandScapeParams() {
        RelativeLayout.LayoutParams signalParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        signalParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        signalParams.addRule(RelativeLayout.CENTER_VERTICAL);
        signalParams.leftMargin = 20;
        layout_signal.setLayoutParams(signalParams);

        RelativeLayout.LayoutParams resParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        resParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        resParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        resParams.leftMargin = 20;
        resParams.bottomMargin = 30;
        tv_resolution.setLayoutParams(resParams);

        RelativeLayout.LayoutParams includeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        includeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        includeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        includeParams.leftMargin = 20;
        includeParams.bottomMargin = 100;
        res_include.setLayoutParams(includeParams);

        // In landscape the control bar fills the height along the right edge, with hang-up at the
        // top, camera switch in the middle and mute at the bottom.
        RelativeLayout.LayoutParams operateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        operateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        operateParams.rightMargin = 30;
        layout_operate.setLayoutParams(operateParams);

        RelativeLayout.LayoutParams muteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        muteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        muteParams.bottomMargin = 20;
        layout_mute.setLayoutParams(muteParams);

        RelativeLayout.LayoutParams hangupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hangupParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        hangupParams.topMargin = 20;
        layout_hangup.setLayoutParams(hangupParams);

        RelativeLayout.LayoutParams changeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        changeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout_changecamera.setLayoutParams(changeParams);
    }

    /**
     * Mirrors setLandScapeParams for upright screens. The signal view is centered at the top, the
     * resolution views sit top-right, and the control bar fills the width at the bottom.
     */
    public void setPortraitParams() {
        RelativeLayout.LayoutParams signalParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        signalParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        signalParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        signalParams.topMargin = 30;
        layout_signal.setLayoutParams(signalParams);

        RelativeLayout.LayoutParams resParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        resParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        resParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        resParams.topMargin = 30;
        resParams.rightMargin = 30;
        tv_resolution.setLayoutParams(resParams);

        RelativeLayout.LayoutParams includeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        includeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        includeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        includeParams.topMargin = 90;
        includeParams.rightMargin = 30;
        res_include.setLayoutParams(includeParams);

        RelativeLayout.LayoutParams operateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        operateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        operateParams.bottomMargin = 30;
        layout_operate.setLayoutParams(operateParams);

        // In portrait the controls form a row: mute on the left, hang-up on the right and the
        // camera switch centered, each inset by a fixed pixel margin.
        RelativeLayout.LayoutParams muteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        muteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        muteParams.leftMargin = 60;
        layout_mute.setLayoutParams(muteParams);

        RelativeLayout.LayoutParams hangupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hangupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        hangupParams.rightMargin = 60;
        layout_hangup.setLayoutParams(hangupParams);

        RelativeLayout.LayoutParams changeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        changeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout_changecamera.setLayoutParams(changeParams);
    }
}

/*
 * Exercises the conference flow started from a group chat under Robolectric: the host creates a
 * group, opens the member picker from the chat header, selects two members, starts a phone
 * conference from the cloud-call screen, watches the member states pushed by the conference
 * server, ends the meeting and checks the history list. Each screen is reached through host.follow
 * after a click, so the steps must run in this order. Private helpers search the view tree
 * recursively for visible texts or for the clickable view carrying a given text, and scan the
 * state adapter's data for a member who has joined.
 */
package cn.calnotra.activitys.newteleconference;

import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.activitys.newteleconference.adapter.PersonStateAdapter;
import cn.calnotra.activitys.newteleconference.adapter.SlideIconAdapter;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.bean.showData.IconStateBean;
import cn.calnotra.activitys.newteleconference.manager.TmActivityUtil;
import cn.calnotra.activitys.newteleconference.ui.CloudCallMainActivity;
import cn.calnotra.activitys.newteleconference.ui.GroupSelectToTmActivity;
import cn.calnotra.activitys.newteleconference.ui.HistoryConfActivity;
import cn.calnotra.activitys.newteleconference.ui.NewConferenceMainActivity;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.imsdk.request.service.groupservice.AddGroupRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲在群聊里点右上角的通话：选人界面列出群成员，选乙、丙后确定，云通话界面列出他们，点"电话会议"开会；
 * 会议服务器替身呼通乙和丙，成员格子显示他们；甲结束会议后，历史会议列表里有这次会议和参会人
 */
@RunWith(RobolectricTestRunner.class)
public class TeleconferenceScreenTest {

    @Test
    public void conferenceStartedFromGroupChatShowsInHistoryAfterItEnds() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        int alice = register("13800000401", "甲", "pwd-a");
        int bob = register("13800000402", "乙", "pwd-b");
        int carol = register("13800000403", "丙", "pwd-c");
        login("13800000401", "pwd-a", alice);

        // 甲以建群界面的请求建群拉乙、丙，打开群聊，点右上角的通话按钮
        long gid = await(new AddGroupRequest().addGroup("项目组", (short) 0, 0, true, "", new ArrayList<>(Arrays.asList(bob, carol))))
                .getGroupInfo().getGroupNumber();
        OpenChatActivityUtil.openChatActivityByGroup(gid, "项目组", host.app);
        ChatActivity chat = (ChatActivity) host.follow(2000);
        pause();
        // The call button in the chat header opens the member picker for this group.
        chat.findViewById(R.id.header_btn_call).performClick();

        // 选人界面同步群成员后列出乙、丙，点选两人，确定
        GroupSelectToTmActivity picker = (GroupSelectToTmActivity) host.follow(2000);
        RecyclerView picks = (RecyclerView) picker.findViewById(R.id.rv_select_members);
        // child returns null until the member's row has been laid out, so the wait also covers the
        // picker's member sync.
        waitFor(() -> child(picks, "乙")).performClick();
        pause();
        waitFor(() -> child(picks, "丙")).performClick();
        // Asserts the exact counter string after two picks, so any change to the wording or to the
        // available count fails here.
        assertEquals("已选2人,可选19人", String.valueOf(((TextView) picker.findViewById(R.id.select_members_count_tv)).getText()));
        pause();
        picker.findViewById(R.id.header_btn_right).performClick();

        // 云通话界面的选人格子列出甲、乙、丙，点"电话会议"
        CloudCallMainActivity cloud = (CloudCallMainActivity) host.follow(5000);
        RecyclerView members = (RecyclerView) cloud.findViewById(R.id.conf_main_rv_showMember);
        // containsAll ignores order and extra entries such as the host, so only the two selected
        // members are required.
        waitFor(() -> texts(members).containsAll(Arrays.asList("乙", "丙")) ? true : null);
        // 窄屏上图标排成一行，像用户一样滑到"电话会议"
        RecyclerView icons = (RecyclerView) cloud.findViewById(R.id.rv_slide_icon);
        List<IconStateBean> shownIcons = ((SlideIconAdapter) icons.getAdapter()).getData();
        // Scrolls the icon strip to the adapter position whose text equals the phone-conference
        // string, because on a narrow screen that item may be off-screen with no child view to
        // click; if several matched, the last one would win.
        for (int i = 0; i < shownIcons.size(); i++) {
            if (cloud.getString(R.string.business_phone3).equals(shownIcons.get(i).getText())) {
                icons.scrollToPosition(i);
            }
        }
        // The click target is looked up only after scrolling, since the matching row view exists
        // only once it is laid out.
        View meeting = waitFor(() -> child(icons, cloud.getString(R.string.business_phone3)));
        pause();
        meeting.performClick();

        // 没有进行中的会议：会议界面以 MODE 1 创建会议，服务器呼通乙和丙
        NewConferenceMainActivity conf = (NewConferenceMainActivity) host.follow(5000);
        // The MODE extra defaults to 0 in this read, so a 1 means the launching screen set it
        // explicitly.
        assertEquals(1, conf.getIntent().getIntExtra("MODE", 0));
        waitFor(() -> conf.findViewById(R.id.conf_control_layout).isShown() ? true : null);
        // 会议服务器推来的成员状态：乙、丙在绑定的手机上接通，记在状态行里
        RecyclerView states = (RecyclerView) conf.findViewById(R.id.conf_rv_personState);
        // Both members must appear with their name, registered mobile number and a subscriber
        // state of 1 at the same time.
        waitFor(() -> joined(states, "乙", "13800000402") && joined(states, "丙", "13800000403") ? true : null);
        RecyclerView inCall = (RecyclerView) conf.findViewById(R.id.conf_main_rv_showMember);
        assertTrue(texts(inCall).containsAll(Arrays.asList("乙", "丙")));
        waitFor(() -> String.valueOf(((TextView) conf.findViewById(R.id.header_text_title)).getText())
                .startsWith("会议进行中") ? true : null);

        // 结束会议并确认：服务器报会议结束，界面退出
        conf.findViewById(R.id.iv_conf_hangup).performClick();
        // The hang-up click shows a confirmation dialog; its OK button is found by its text inside
        // the dialog's decor view.
        Dialog confirm = ShadowDialog.getLatestDialog();
        child(confirm.getWindow().getDecorView(), conf.getString(R.string.ok)).performClick();
        waitFor(() -> String.valueOf(((TextView) conf.findViewById(R.id.header_text_title)).getText())
                .startsWith("会议已结束") ? true : null);

        // 历史会议列表里有这次会议，主题与参会人
        TmActivityUtil.toTmHistoryActivity(conf);
        HistoryConfActivity history = (HistoryConfActivity) host.follow(3000);
        RecyclerView rows = (RecyclerView) history.findViewById(R.id.rv_history_conf);
        View row = waitFor(() -> rows.getChildCount() > 0 ? rows.getChildAt(0) : null);
        assertEquals("甲、乙、丙", String.valueOf(((TextView) row.findViewById(R.id.tv_title)).getText()));
        assertEquals("参会人：主持人、乙、丙 (3人)", String.valueOf(((TextView) row.findViewById(R.id.tv_members)).getText()));
    }

    /** 状态行里有这人(名字与号码)加入会议的一行 */
    private static boolean joined(RecyclerView states, String name, String number) {
        // Returns true as soon as one state line matches name, mobile and subscriber state 1
        // together; a line with the right name but another number or state does not count, and
        // empty data gives false.
        for (MemberStateBean line : ((PersonStateAdapter) states.getAdapter()).getData()) {
            if (name.equals(line.getMemberName()) && number.equals(line.getMobile()) && line.getSubscriberState() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first collection: a shown TextView adds its text, and a ViewGroup adds its children's
     * results in child order. Because isShown also checks ancestors, text under a hidden parent is
     * skipped even though the recursion still visits it.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** view 下显示 text 的直接可点的一项(列表的一行或对话框的按钮)，没有时为 null */
    private static View child(View view, String text) {
        // On an exact text match, climbs parents until it reaches a clickable view or one whose
        // parent is not a View, so a row's label resolves to the row itself; if nothing is
        // clickable, the topmost View is returned.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            View v = view;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Children are searched in order and the first match is returned; null means no match,
        // which callers' lambdas pass on as not yet found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = child(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

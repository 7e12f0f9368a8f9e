/*
 * Operations a conference member screen exposes so other code can drive it: loading and error
 * states, the member list and each member's call state, status text and prompts.
 */
package cn.calnotra.activitys.newteleconference.view;

import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;

import java.util.List;

/**
 * 会议成员界面：显示成员及其状态、状态文字与各种提示
 */
public interface SelectMemberView {

    void showLoading();

    void hideLoading();

    void showError();

    /** 显示查询到的绑定号码；null 表示查询失败 */
    void showBindInfo(List<MemberStateBean> data);

    /** 会议开始前加入选好的成员 */
    void addPerson(List<MemberStateBean> data);

    /**
     * Refreshes one member; updateMemberStates below takes a batch.
     */
    void updateMemberState(MemberStateBean bean);

    void updateMemberStates(List<MemberStateBean> beans);

    /** 追加一条状态文字 */
    void addStateText(MemberStateBean bean);

    void toastText(String msg);

    /** 显示一键入会的号码 */
    void showWaitDialog(String phoneNum);

    /** 为 position 处的成员改用 phoneNum 呼叫 */
    void changeConfPhone(String phoneNum, int position);

    /** 会议中添加成员之后 */
    void addMemberAfterStart();

    void recoveryTextState();
}

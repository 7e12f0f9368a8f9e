/*
 * Mutable bean carrying a group's full record: identifying numbers, descriptive text, two count
 * fields and a set of enum-typed settings for type, visibility, state, muting, join rules,
 * invitations and reminders. Numeric fields start at 0, text at the empty string and every enum
 * field at null until its setter runs. Accessors read or replace one field at a time with no
 * cross-field checks, so nothing here ties groupType to attribute or groupState to any other
 * setting.
 */
package pro.simba.imsdk.types;

/**
 * 群信息
 */
public class GroupInfo {
    /**
     * Group number as a long; GroupPublicInfo holds the same-named field as an int, so copying
     * across needs a cast that keeps only the low 32 bits.
     */
    private long groupNumber = 0;
    private String name = "";
    private String avatar = "";
    private String synopsis = "";
    private String bulletin = "";
    private long userNumber = 0;
    /**
     * long here but int in EnterUserInfo; a value above Integer.MAX_VALUE (2147483647) wraps if
     * copied there.
     */
    private long enterId = 0;
    /**
     * Department id is text, not a number; the empty string is its initial value.
     */
    private String deptId = "";
    /**
     * numbers and groupSize are independent ints; neither setter checks the other or rejects
     * negatives.
     */
    private int numbers = 0;
    private int groupSize = 0;
    /**
     * GroupType includes GROUP_TYPE_ALL for code 0, so a stored code 0 maps to that constant
     * rather than to null.
     */
    private GroupType groupType;
    private GroupAttribute attribute;
    /**
     * Null until set, which is not the same as GROUP_STATE_NORMAL with code 0.
     */
    private GroupState groupState;
    private GroupShowRecord showRecord;
    private GroupAllForbitTalk allForbitTalk;
    private GroupIdentityVerification identityVerification;
    private GroupOpenInvitation openInvitation;
    private GroupmMemberInvitationFlag memberInvitationFlag;
    /**
     * reminder and reminderStrategy use separate enums whose code 0 means opposite things,
     * REMINDER_NO versus REMINDER_STRATEGY_ALL, so a raw 0 must go through the matching
     * findByValue.
     */
    private Reminder reminder;
    private ReminderStrategy reminderStrategy;
    /**
     * Opaque string stored as given; this class neither parses nor validates it.
     */
    private String extend = "";

    public long getGroupNumber() {
        return groupNumber;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getBulletin() {
        return bulletin;
    }

    public long getUserNumber() {
        return userNumber;
    }

    public long getEnterId() {
        return enterId;
    }

    public String getDeptId() {
        return deptId;
    }

    public int getNumbers() {
        return numbers;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public GroupAttribute getAttribute() {
        return attribute;
    }

    public GroupState getGroupState() {
        return groupState;
    }

    public GroupShowRecord getShowRecord() {
        return showRecord;
    }

    public GroupAllForbitTalk getAllForbitTalk() {
        return allForbitTalk;
    }

    public GroupIdentityVerification getIdentityVerification() {
        return identityVerification;
    }

    public GroupOpenInvitation getOpenInvitation() {
        return openInvitation;
    }

    public GroupmMemberInvitationFlag getMemberInvitationFlag() {
        return memberInvitationFlag;
    }

    public Reminder getReminder() {
        return reminder;
    }

    public ReminderStrategy getReminderStrategy() {
        return reminderStrategy;
    }

    public String getExtend() {
        return extend;
    }

    public void setGroupNumber(long groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public void setEnterId(long enterId) {
        this.enterId = enterId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public void setAttribute(GroupAttribute attribute) {
        this.attribute = attribute;
    }

    public void setGroupState(GroupState groupState) {
        this.groupState = groupState;
    }

    public void setShowRecord(GroupShowRecord showRecord) {
        this.showRecord = showRecord;
    }

    public void setAllForbitTalk(GroupAllForbitTalk allForbitTalk) {
        this.allForbitTalk = allForbitTalk;
    }

    public void setIdentityVerification(GroupIdentityVerification identityVerification) {
        this.identityVerification = identityVerification;
    }

    public void setOpenInvitation(GroupOpenInvitation openInvitation) {
        this.openInvitation = openInvitation;
    }

    public void setMemberInvitationFlag(GroupmMemberInvitationFlag memberInvitationFlag) {
        this.memberInvitationFlag = memberInvitationFlag;
    }

    public void setReminder(Reminder reminder) {
        this.reminder = reminder;
    }

    public void setReminderStrategy(ReminderStrategy reminderStrategy) {
        this.reminderStrategy = reminderStrategy;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}

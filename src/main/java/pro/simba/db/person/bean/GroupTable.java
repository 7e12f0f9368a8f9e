/*
 * Describes one group as a greenDAO row keyed by groupNumber, with plain columns for names, search
 * text, counts, avatar, texts and owning ids, plus ten enum settings. Each enum field is stored as
 * an Integer column through a converter class of its own, so the number written depends on that
 * converter, and changing a converter changes what existing rows read back as. The class only
 * holds values: nothing checks ranges or keeps fields consistent with each other, and callers set
 * everything through the 23-argument constructor or the setters.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import pro.simba.db.converter.GroupAllForbitTalkConverter;
import pro.simba.db.converter.GroupAttributeConverter;
import pro.simba.db.converter.GroupIdentityVerificationConverter;
import pro.simba.db.converter.GroupOpenInvitationConverter;
import pro.simba.db.converter.GroupShowRecordConverter;
import pro.simba.db.converter.GroupStateConverter;
import pro.simba.db.converter.GroupTypeConverter;
import pro.simba.db.converter.GroupmMemberInvitationFlagConverter;
import pro.simba.db.converter.ReminderConverter;
import pro.simba.db.converter.ReminderStrategyConverter;
import pro.simba.imsdk.types.GroupAllForbitTalk;
import pro.simba.imsdk.types.GroupAttribute;
import pro.simba.imsdk.types.GroupIdentityVerification;
import pro.simba.imsdk.types.GroupOpenInvitation;
import pro.simba.imsdk.types.GroupShowRecord;
import pro.simba.imsdk.types.GroupState;
import pro.simba.imsdk.types.GroupType;
import pro.simba.imsdk.types.GroupmMemberInvitationFlag;
import pro.simba.imsdk.types.Reminder;
import pro.simba.imsdk.types.ReminderStrategy;

@Entity
public class GroupTable {

    /**
     * Primitive long key: it is never null, and it stays 0 on a row built with the empty
     * constructor until setGroupNumber runs.
     */
    @Id
    private long groupNumber;

    private String name;

    private String pinyin;

    private String pinyin2;

    /**
     * A user number stored as a long, separate from the key; no link to any other table is
     * enforced here.
     */
    private long userNumber;

    /**
     * numbers and groupSize are two independent int columns; setting one never updates the other,
     * and both start at 0.
     */
    private int numbers;

    private String avatar;

    private String synopsis;

    private String bulletin;

    /**
     * Stored as an Integer through GroupIdentityVerificationConverter, and reads turn the number
     * back into the enum through the same converter.
     */
    @Convert(converter = GroupIdentityVerificationConverter.class, columnType = Integer.class)
    private GroupIdentityVerification identityVerification;

    /**
     * Integer column through GroupOpenInvitationConverter; the field is spelled openIvitation, and
     * that spelling also names its getter, its setter and the property greenDAO generates for
     * queries.
     */
    @Convert(converter = GroupOpenInvitationConverter.class, columnType = Integer.class)
    private GroupOpenInvitation openIvitation;

    /**
     * showRecord and attribute each go to an Integer column through a converter of their own.
     */
    @Convert(converter = GroupShowRecordConverter.class, columnType = Integer.class)
    private GroupShowRecord showRecord;

    @Convert(converter = GroupAttributeConverter.class, columnType = Integer.class)
    private GroupAttribute attribute;

    /**
     * groupType and groupState each have their own converter, so each column keeps its own number
     * mapping.
     */
    @Convert(converter = GroupTypeConverter.class, columnType = Integer.class)
    private GroupType groupType;

    private int groupSize;

    @Convert(converter = GroupStateConverter.class, columnType = Integer.class)
    private GroupState groupState;

    /**
     * A long id, while the deptId beside it is a String; neither is checked against other data
     * here.
     */
    private long enterId;

    private String deptId;

    /**
     * Spelled memberIvitationFlag, with type GroupmMemberInvitationFlag; renaming either changes
     * the accessor names and the generated property that queries use.
     */
    @Convert(converter = GroupmMemberInvitationFlagConverter.class, columnType = Integer.class)
    private GroupmMemberInvitationFlag memberIvitationFlag;

    /**
     * Spelled allForbitTalk; like the other enums, it is written as the number its converter,
     * GroupAllForbitTalkConverter, chooses.
     */
    @Convert(converter = GroupAllForbitTalkConverter.class, columnType = Integer.class)
    private GroupAllForbitTalk allForbitTalk;

    /**
     * reminder and reminderStrategy are stored separately, each through its own converter, and
     * nothing here ties one value to the other.
     */
    @Convert(converter = ReminderConverter.class, columnType = Integer.class)
    private Reminder reminder;

    @Convert(converter = ReminderStrategyConverter.class, columnType = Integer.class)
    private ReminderStrategy reminderStrategy;

    /**
     * A free String column with no format imposed by this class.
     */
    private String extend;

    /**
     * Twenty-three arguments in field order. Several int and long arguments (userNumber, numbers,
     * groupSize, enterId) and many Strings share types, so swapping them compiles but puts values
     * in the wrong columns; keep positions in step with the fields.
     */
    public GroupTable(long groupNumber, String name, String pinyin, String pinyin2, long userNumber, int numbers, String avatar, String synopsis, String bulletin, GroupIdentityVerification identityVerification, GroupOpenInvitation openIvitation, GroupShowRecord showRecord, GroupAttribute attribute, GroupType groupType, int groupSize, GroupState groupState, long enterId, String deptId, GroupmMemberInvitationFlag memberIvitationFlag, GroupAllForbitTalk allForbitTalk, Reminder reminder, ReminderStrategy reminderStrategy, String extend) {
        this.groupNumber = groupNumber;
        this.name = name;
        this.pinyin = pinyin;
        this.pinyin2 = pinyin2;
        this.userNumber = userNumber;
        this.numbers = numbers;
        this.avatar = avatar;
        this.synopsis = synopsis;
        this.bulletin = bulletin;
        this.identityVerification = identityVerification;
        this.openIvitation = openIvitation;
        this.showRecord = showRecord;
        this.attribute = attribute;
        this.groupType = groupType;
        this.groupSize = groupSize;
        this.groupState = groupState;
        this.enterId = enterId;
        this.deptId = deptId;
        this.memberIvitationFlag = memberIvitationFlag;
        this.allForbitTalk = allForbitTalk;
        this.reminder = reminder;
        this.reminderStrategy = reminderStrategy;
        this.extend = extend;
    }

    /**
     * Every reference starts null and every number 0, so the enum settings stay null until their
     * setters run.
     */
    public GroupTable() {
    }

    public long getGroupNumber() {
        return this.groupNumber;
    }

    public void setGroupNumber(long groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin2() {
        return this.pinyin2;
    }

    public void setPinyin2(String pinyin2) {
        this.pinyin2 = pinyin2;
    }

    public long getUserNumber() {
        return this.userNumber;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public int getNumbers() {
        return this.numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSynopsis() {
        return this.synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getBulletin() {
        return this.bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public GroupIdentityVerification getIdentityVerification() {
        return this.identityVerification;
    }

    public void setIdentityVerification(GroupIdentityVerification identityVerification) {
        this.identityVerification = identityVerification;
    }

    public GroupOpenInvitation getOpenIvitation() {
        return this.openIvitation;
    }

    public void setOpenIvitation(GroupOpenInvitation openIvitation) {
        this.openIvitation = openIvitation;
    }

    public GroupShowRecord getShowRecord() {
        return this.showRecord;
    }

    public void setShowRecord(GroupShowRecord showRecord) {
        this.showRecord = showRecord;
    }

    public GroupAttribute getAttribute() {
        return this.attribute;
    }

    public void setAttribute(GroupAttribute attribute) {
        this.attribute = attribute;
    }

    public GroupType getGroupType() {
        return this.groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public int getGroupSize() {
        return this.groupSize;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public GroupState getGroupState() {
        return this.groupState;
    }

    public void setGroupState(GroupState groupState) {
        this.groupState = groupState;
    }

    public long getEnterId() {
        return this.enterId;
    }

    public void setEnterId(long enterId) {
        this.enterId = enterId;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public GroupmMemberInvitationFlag getMemberIvitationFlag() {
        return this.memberIvitationFlag;
    }

    public void setMemberIvitationFlag(GroupmMemberInvitationFlag memberIvitationFlag) {
        this.memberIvitationFlag = memberIvitationFlag;
    }

    public GroupAllForbitTalk getAllForbitTalk() {
        return this.allForbitTalk;
    }

    public void setAllForbitTalk(GroupAllForbitTalk allForbitTalk) {
        this.allForbitTalk = allForbitTalk;
    }

    public Reminder getReminder() {
        return this.reminder;
    }

    public void setReminder(Reminder reminder) {
        this.reminder = reminder;
    }

    public ReminderStrategy getReminderStrategy() {
        return this.reminderStrategy;
    }

    public void setReminderStrategy(ReminderStrategy reminderStrategy) {
        this.reminderStrategy = reminderStrategy;
    }

    public String getExtend() {
        return this.extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}

/*
 * Mutable bean for the publicly visible part of a group's record, using narrower numeric types
 * than GroupInfo; fields start at 0, empty strings or null and setters store values unchecked.
 */
package pro.simba.imsdk.types;

/**
 * 群的公开信息
 */
public class GroupPublicInfo {
    /**
     * int here, long in GroupInfo; (int) 4294967297L becomes 1, so values beyond the int range
     * change when narrowed.
     */
    private int groupNumber = 0;
    private String name = "";
    private String avatar = "";
    private String synopsis = "";
    private String bulletin = "";
    /**
     * Also an int, while UserInfo and UserPublicInfo keep userNumber as long.
     */
    private int userNumber = 0;
    private String nickName = "";
    private long enterId = 0;
    /**
     * A short holds -32768 to 32767; setNumbers needs an explicit cast from int, and (short) 40000
     * becomes -25536.
     */
    private short numbers = 0;
    private GroupType groupType;
    /**
     * Null until set; findByValue returns null for codes outside 0 to 2, and that null lands here
     * unchanged if passed straight to the setter.
     */
    private GroupIdentityVerification identityVerification;

    public int getGroupNumber() {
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

    public int getUserNumber() {
        return userNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public long getEnterId() {
        return enterId;
    }

    public short getNumbers() {
        return numbers;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public GroupIdentityVerification getIdentityVerification() {
        return identityVerification;
    }

    public void setGroupNumber(int groupNumber) {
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

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setEnterId(long enterId) {
        this.enterId = enterId;
    }

    public void setNumbers(short numbers) {
        this.numbers = numbers;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public void setIdentityVerification(GroupIdentityVerification identityVerification) {
        this.identityVerification = identityVerification;
    }
}

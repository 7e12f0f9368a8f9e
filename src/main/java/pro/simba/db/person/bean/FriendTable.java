package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class FriendTable {

    @Id
    private long friendNumber;

    private String nickName;

    private String friendAlias;

    private long fgroupId;

    private String mobile;

    private String extend;

    public FriendTable(long friendNumber, String nickName, String friendAlias, long fgroupId, String mobile, String extend) {
        this.friendNumber = friendNumber;
        this.nickName = nickName;
        this.friendAlias = friendAlias;
        this.fgroupId = fgroupId;
        this.mobile = mobile;
        this.extend = extend;
    }

    public FriendTable() {
    }

    public long getFriendNumber() {
        return this.friendNumber;
    }

    public void setFriendNumber(long friendNumber) {
        this.friendNumber = friendNumber;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFriendAlias() {
        return this.friendAlias;
    }

    public void setFriendAlias(String friendAlias) {
        this.friendAlias = friendAlias;
    }

    public long getFgroupId() {
        return this.fgroupId;
    }

    public void setFgroupId(long fgroupId) {
        this.fgroupId = fgroupId;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExtend() {
        return this.extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}

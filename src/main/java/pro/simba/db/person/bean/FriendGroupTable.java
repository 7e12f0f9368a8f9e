/*
 * Maps one friend group to a greenDAO row keyed by groupId, a primitive long, so a key that was
 * never set is 0; groupName is the only other column and starts as null.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class FriendGroupTable {

    @Id
    private long groupId;

    private String groupName;

    public FriendGroupTable(long groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public FriendGroupTable() {
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}

/*
 * Records one user's membership in one department of an enterprise, with an identity code, a
 * position and a sort number. It is a greenDAO entity whose String key generatePrimaryKey builds
 * from the enterprise id, the department id and the user number.
 */
package pro.simba.db.enter.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class DeptMemberTable {

    /**
     * The key is recomputed only by generatePrimaryKey; changing enterId, deptId or userNumber
     * afterwards leaves the old key.
     */
    @Id
    private String id;

    private long enterId;

    private String deptId;

    private long userNumber;

    /**
     * Unlike EnterUserTable, identity here is a plain int, not a converted BuddyIdentity.
     */
    private int identity;

    private String position;

    private int sortNo;

    /**
     * Takes the id as given; this constructor does not derive it from the other arguments.
     */
    public DeptMemberTable(String id, long enterId, String deptId, long userNumber, int identity, String position, int sortNo) {
        this.id = id;
        this.enterId = enterId;
        this.deptId = deptId;
        this.userNumber = userNumber;
        this.identity = identity;
        this.position = position;
        this.sortNo = sortNo;
    }

    public DeptMemberTable() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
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

    public long getUserNumber() {
        return this.userNumber;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public int getIdentity() {
        return this.identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getPosition() {
        return this.position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getSortNo() {
        return this.sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * Builds the key from enterprise, department and user, e.g. 12, "d7" and 42 give "12_d7_42".
     */
    public void generatePrimaryKey() {
        // Because deptId is part of the key, a user in several departments gets one row per
        // department. The same user and department in another enterprise also get a separate key
        // through enterId.
        this.id = enterId + "_" + deptId + "_" + userNumber;
    }
}

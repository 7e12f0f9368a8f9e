/*
 * Holds one department of an enterprise as a greenDAO entity. It carries a String key, the
 * enterprise and department ids, a parent id, deptName, synopsis, level, sortNo, memberCounts and
 * two pinyin strings. The key is not stored independently but is built by generatePrimaryKey from
 * enterpriseId and deptId.
 */
package pro.simba.db.enter.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class DepartmentTable {

    /**
     * The key is recomputed only when generatePrimaryKey runs, so changing enterpriseId or deptId
     * later leaves the old key in place.
     */
    @Id
    private String id;

    private long enterpriseId;

    private String deptId;

    /**
     * The key ignores parentId, so rows with the same enterprise and deptId share one key whatever
     * their parent.
     */
    private String parentId;

    private String deptName;

    private String synopsis;

    private int level;

    private int sortNo;

    private int memberCounts;

    private String pinyin;

    private String pinyin2;

    /**
     * This constructor stores id exactly as given without deriving it, so a caller that passes
     * null must still call generatePrimaryKey.
     */
    public DepartmentTable(String id, long enterpriseId, String deptId, String parentId, String deptName, String synopsis, int level, int sortNo, int memberCounts, String pinyin, String pinyin2) {
        this.id = id;
        this.enterpriseId = enterpriseId;
        this.deptId = deptId;
        this.parentId = parentId;
        this.deptName = deptName;
        this.synopsis = synopsis;
        this.level = level;
        this.sortNo = sortNo;
        this.memberCounts = memberCounts;
        this.pinyin = pinyin;
        this.pinyin2 = pinyin2;
    }

    /**
     * Creates an empty instance to be filled through setters; id stays null until setId or
     * generatePrimaryKey runs.
     */
    public DepartmentTable() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getEnterpriseId() {
        return this.enterpriseId;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getParentId() {
        return this.parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDeptName() {
        return this.deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getSynopsis() {
        return this.synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSortNo() {
        return this.sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getMemberCounts() {
        return this.memberCounts;
    }

    public void setMemberCounts(int memberCounts) {
        this.memberCounts = memberCounts;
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

    /**
     * Builds the key from the enterprise and the department, e.g. 42 and "d7" give "42_d7".
     */
    public void generatePrimaryKey() {
        // A null deptId is concatenated as the text "null", so 42 and null give "42_null".
        this.id = enterpriseId + "_" + deptId;
    }
}

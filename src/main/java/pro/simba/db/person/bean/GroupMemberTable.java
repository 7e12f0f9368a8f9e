/*
 * Stores one member of one group as a greenDAO row whose String key joins the group number and the
 * member's user number. The member's identity is an enum kept in an Integer column through
 * GroupMemberIdentityConverter. The key is not kept in step with its parts: callers either set
 * groupNumber and userMember and then call generatePrimaryKey, or pass a ready id to the full
 * constructor.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import pro.simba.db.converter.GroupMemberIdentityConverter;
import pro.simba.imsdk.types.GroupMemberIdentity;

@Entity
public class GroupMemberTable {

    /**
     * When the key is built by generatePrimaryKey, the same user in two groups gets two distinct
     * keys, while the same pair always yields the same key.
     */
    @Id
    private String id;

    private long groupNumber;

    private long userMember;

    private String nickName;

    private String memberAlias;

    private String avatar;

    @Convert(converter = GroupMemberIdentityConverter.class, columnType = Integer.class)
    private GroupMemberIdentity memberIdentity;

    private String extend;

    private String indexer;

    private String pinyin;

    private String pinyin2;

    /**
     * Takes id as given and does not call generatePrimaryKey, so an id that disagrees with
     * groupNumber and userMember is stored as is.
     */
    public GroupMemberTable(String id, long groupNumber, long userMember, String nickName, String memberAlias, String avatar, GroupMemberIdentity memberIdentity, String extend, String indexer, String pinyin, String pinyin2) {
        this.id = id;
        this.groupNumber = groupNumber;
        this.userMember = userMember;
        this.nickName = nickName;
        this.memberAlias = memberAlias;
        this.avatar = avatar;
        this.memberIdentity = memberIdentity;
        this.extend = extend;
        this.indexer = indexer;
        this.pinyin = pinyin;
        this.pinyin2 = pinyin2;
    }

    /**
     * Leaves id null; set both numbers and call generatePrimaryKey before the row is written.
     */
    public GroupMemberTable() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getGroupNumber() {
        return this.groupNumber;
    }

    public void setGroupNumber(long groupNumber) {
        this.groupNumber = groupNumber;
    }

    public long getUserMember() {
        return this.userMember;
    }

    public void setUserMember(long userMember) {
        this.userMember = userMember;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMemberAlias() {
        return this.memberAlias;
    }

    public void setMemberAlias(String memberAlias) {
        this.memberAlias = memberAlias;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public GroupMemberIdentity getMemberIdentity() {
        return this.memberIdentity;
    }

    public void setMemberIdentity(GroupMemberIdentity memberIdentity) {
        this.memberIdentity = memberIdentity;
    }

    public String getExtend() {
        return this.extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getIndexer() {
        return this.indexer;
    }

    public void setIndexer(String indexer) {
        this.indexer = indexer;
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
     * Builds the key from the group and the member, e.g. group 1001 and user 42 give "1001_42".
     */
    public void generatePrimaryKey() {
        // Reads the current fields, so calling it before the setters gives "0_0"; a later change
        // to either number leaves id stale until this runs again.
        this.id = groupNumber + "_" + userMember;
    }
}

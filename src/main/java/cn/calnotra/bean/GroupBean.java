/*
 * Describes one chat group: its id, name, avatar, creator, member count, invitation settings and
 * pinyin sort keys; its type codes also let it serve as a list row. getContact, getCreatorName,
 * getCreatorUserId and isManager read the local database on each call. getGroupMemberList and
 * initMemberCount fill fields that later calls reuse. count starts at -1 until initMemberCount or
 * a parcel sets it. Parceling writes and reads the fields in one fixed order, with the enum
 * attribute carried as its ordinal.
 */
package cn.calnotra.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.PinYinHelper;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;

import java.util.List;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.bean.ChatContactRecordTable;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.imsdk.types.GroupAttribute;
import pro.simba.imsdk.types.GroupOpenInvitation;
import pro.simba.utils.mapper.ChatContactMapper;
import pro.simba.utils.mapper.UserInfoMapper;

public class GroupBean implements Parcelable {

    private static final String TAG = "GroupBean";
    //Item类型--群组
    public static final int GROUPTYPE = 0;
    //Item类型 --内部会议群组
    public static final int GROUPTYPEINNER = GROUPTYPE + 1;
    //Item类型 --业务群组
    public static final int ORGGROUPTYPE = GROUPTYPE + 2;
    //Item类型--部门群组
    public static final int DEPARTGROUPTYPE = GROUPTYPE + 3;
    
    //Item--标题条目
    public static final int TITLETYPE = GROUPTYPE+11;
    
    //Item--空条目
    public static final int EMPTYTYPE = GROUPTYPE+10;
    
    public static final int VIRTUAL = -2;
    /**
     * 群组的人数 -1 表示没有初始化
     */
    public int count = -1;

    /**
     * 群组头像
     */
    public String picUrl;
    /**
     * 群组的id
     */
    public long gid;
    public long enterId;
    public String departId;
    /**
     * 群名称
     */
    public String groupName;
    public int authFlag;
    public String notice;
    public String memo;
    public int pic;
    /**
     * 简介
     */
    public String synopsis;
    /**
     * 群的类型，参考上面GROUPTYPE
     */
    public int type;
    /**
     * 是否开放邀请功能 1:开放，0:不开放  (默认为0，即不开放)
     */
    public int openInvitation = 0;
    /**
     * 群邀请验证:1  无需验证   2 需要验证    (默认为：-1)
     */
    public int identityVerification = -1;
    /**
     * 群组属性
     */
    GroupAttribute attribute;
    /**
     * 版本
     */
    public String ver;
    /**
     * 群创建者的simba号
     */
    public String creator;
    /**
     * 群组成员名称
     */
    public String membersName = null;

    /**
     * 群简介
     */
    public String describe;
    /**
     * 群创建者的名字
     */
    public String createName;
    /**
     * 群创建者userid
     */
    public long createUserId;
    /**
     * 返回码
     */
    public int ret;
    /**
     * 群属性，2 为公共群
     */
    public int clan_attribute;
    /**
     * 创建日期
     */
    public long add_date;
    /**
     * 群内成员列表
     */
    public List<GroupRelationBean> groupMemberList;
    /**
     * Cached conversation entry for this group. getContact replaces it whenever a database record
     * exists, and it is also carried through the parcel.
     */
    private ChatContactBean mContact;

    /**
     * 名字拼音
     */
    public String pinyin;
    /**
     * 群名字拼音第一个字母
     */
    public String pinyin2;

    public boolean isReminder;//提示消息  或者屏蔽消息
    
    /**
     * Highlighted name span for search results; it is not written to the parcel.
     */
    public SpannableStringBuilder highLightString;


    public GroupBean() {
    }

    public GroupBean(int type) {
        this.type = type;
    }
    
    /**
     * Creates a section-title row, with the title text kept in groupName.
     */
    public GroupBean(String title) {
        this.type = GroupBean.TITLETYPE;
        this.groupName = title;
    }


    /**
     * Must read fields in the same order writeToParcel writes them. isReminder and highLightString
     * are not carried and come back as false and null.
     */
    protected GroupBean(Parcel in) {
        count = in.readInt();
        picUrl = in.readString();
        gid = in.readLong();
        enterId = in.readLong();
        departId = in.readString();
        groupName = in.readString();
        authFlag = in.readInt();
        notice = in.readString();
        memo = in.readString();
        pic = in.readInt();
        synopsis = in.readString();
        type = in.readInt();
        openInvitation = in.readInt();
        identityVerification = in.readInt();
        int tmpAttribute = in.readInt();
        // -1 stands for a null attribute. Any other value indexes GroupAttribute.values(), so both
        // sides depend on the same enum declaration order.
        this.attribute = tmpAttribute == -1 ? null : GroupAttribute.values()[tmpAttribute];
        ver = in.readString();
        creator = in.readString();
        membersName = in.readString();
        describe = in.readString();
        createName = in.readString();
        createUserId = in.readLong();
        ret = in.readInt();
        clan_attribute = in.readInt();
        add_date = in.readLong();
        groupMemberList = in.createTypedArrayList(GroupRelationBean.CREATOR);
        // The nested contact is read with ChatContactBean's class loader so the receiving side can
        // rebuild it.
        mContact = in.readParcelable(ChatContactBean.class.getClassLoader());
        pinyin = in.readString();
        pinyin2 = in.readString();
    }

    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel source) {
            return new GroupBean(source);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };
    
    public SpannableStringBuilder getHighLightString() {
        return highLightString;
    }

    public void setHighLightString(SpannableStringBuilder highLightString) {
        this.highLightString = highLightString;
    }

    /**
     * 是否是公共群聊
     *
     * @return
     */
    public boolean isPublic() {
        // clan_attribute 2 marks a public group. Any other value, including the default 0, counts
        // as not public.
        return this.clan_attribute == 2;
    }

    public ChatContactBean getContact() {
        // Queries the contact record for this gid and the group type on every call. A stored
        // record always replaces mContact, so database state wins over a parceled contact.
        ChatContactRecordTable chatContactRecordTable = DaoFactory.getInstance().getChatContactDao().load(gid, ContactType.GROUPTYPE);
        if (chatContactRecordTable != null) {
        	mContact = ChatContactMapper.chatContactTable2ChatContactBean(chatContactRecordTable);
        } else if (mContact == null) {
            mContact = new ChatContactBean();
            mContact.sessionId = gid;
            mContact.type = ContactType.GROUPTYPE;
            mContact.contactName = groupName;
        }
        return mContact;
    }
    
    public String getCreatorName(){
    	String creatorName = "";
    	if (TextUtil.isEmpty(creator))
    	{
    		return creatorName;
    	}
    	
    	// The numeric creator is looked up with searchBySimbaNum. If isNumeric accepts a value
    	// outside int range, Integer.valueOf throws NumberFormatException. An empty creator, a
    	// non-numeric creator or no stored user all give an empty string.
    	if (RegexUtils.isNumeric(creator)){
    		UserInfoBean user = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchBySimbaNum((int)Integer.valueOf(creator)));
        	if (user != null)
    	       	return user.getUnitNickName();
        	else{
        		return creatorName;
        	}
    	}else{
    		return creatorName;
    	}
    	
    }
    
    public long getCreatorUserId(){
    	long userId = 0;
    	if(TextUtil.isEmpty(creator)){
    		return userId;
    	}
    	
    	// Uses the same lookup as getCreatorName. Returns 0 when creator is empty, not numeric, or
    	// matches no stored user.
    	if(RegexUtils.isNumeric(creator))
    	{
	    	UserInfoBean userInfoBean = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchBySimbaNum((int)Integer.valueOf(creator)));
	    	if(userInfoBean != null){
	    		userId = userInfoBean.userid;
	    	}else
	    	{
	    		return userId;
	    	}
    	}else{
    		return userId;
    	}
    	
    	return userId;
    }

    public GroupAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(GroupAttribute attribute) {
        this.attribute = attribute;
    }

    /**
     * 判断当前用户是否是群主
     *
     * @return
     */
    public boolean isAdmin() {
        // The ternary binds looser than &&. A non-empty creator for which getLong yields 0 is
        // compared as text with the current id; every other case compares numbers. For example,
        // with current id 12345 and creator "12345", the numeric comparison matches if getLong
        // returns 12345, and the text comparison still matches if it returns 0.
        long creatorSimba = RegexUtils.getLong(creator, 0);
        long adminSimba = GlobalVarData.getInstance().getCurrentSimbaId();
        return !TextUtil.isEmpty(creator) && creatorSimba == 0 ? creator.equals("" + adminSimba) : adminSimba == creatorSimba;
    }

    /**
     * 群成员人数
     *
     * @return
     */
    public int getMemberCount() {
        return count > 0 ? count : count;
    }

    /**
     * 从数据库统计群成员人数
     */
    public void initMemberCount() {
        // Counts member rows whose GroupNumber equals gid and overwrites the -1 sentinel, so a
        // group with no stored members gets 0.
        this.count = (int) PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder().where(GroupMemberTableDao.Properties.GroupNumber.eq(gid)).count();
        if (count == 0) {
        }
    }


    /**
     * 群成员列表，按拼音排序
     *
     * @return
     */
    public List<GroupRelationBean> getGroupMemberList() {
        // Loaded from the database sorted by ascending pinyin and cached. Later calls return the
        // same list until the field is reset. A null query result leaves the field null, so the
        // next call queries again.
        if (groupMemberList == null) {
            List<GroupMemberTable> groupMemberTables = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder().where(GroupMemberTableDao.Properties.GroupNumber.eq(gid)).orderAsc(GroupMemberTableDao.Properties.Pinyin).list();
            if (groupMemberTables != null) {
                groupMemberList = GroupDataMapper.transformGroupRelationBean(groupMemberTables);
            }
        }
        return groupMemberList;
    }


    /**
     * 判断是否是管理员
     *
     * @return
     */
    public boolean isManager() {
        // Looks up the current user's membership row in this group. popedom_flag 1 or 2 with a
        // non-zero gid returns true; a missing row or any other flag returns false.
        GroupMemberTable groupMemberTable = DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumberAndUserNumber(gid, GlobalVarData.getInstance().getCurrentUserId());
        if (groupMemberTable != null) {
            GroupRelationBean groupRelationBean = GroupDataMapper.transformGroupRelationBean(groupMemberTable);
            if (groupRelationBean != null) {
                if (groupRelationBean.gid != 0) {
                    if (groupRelationBean.popedom_flag == 1 || groupRelationBean.popedom_flag == 2) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * ALL 是否接受消息
     *
     * @return
     */
    public boolean isReceiveMsg() {
        return true;
    }

    /**
     * 是否提示消息或者屏蔽消息
     *
     * @return
     */
    public boolean isPromptMsg() {
        return isReminder;
    }

    /**
     * 是否开启群邀请
     *
     * @return
     */
    public boolean isOpenInvitation() {
        // openInvitation is compared with the enabled value from GroupOpenInvitation, and any
        // other value counts as closed.
        return openInvitation == GroupOpenInvitation.GROUP_OPEN_INVITATION_ENABLE.getValue();
    }

    /**
     * 生成 名称的 拼音
     */
    public void initPinYin() {
        // pinyin and pinyin2 are set only for a non-empty name and a helper result of exactly two
        // entries. Otherwise both keep their previous values, which start as null in this class.
        if (!TextUtil.isEmpty(groupName)) {
            String[] arrays = PinYinHelper.getPinYinToArrays(groupName);
            if (arrays != null && arrays.length == 2) {
                pinyin = arrays[0];
                pinyin2 = arrays[1];
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeString(picUrl);
        dest.writeLong(gid);
        dest.writeLong(enterId);
        dest.writeString(departId);
        dest.writeString(groupName);
        dest.writeInt(authFlag);
        dest.writeString(notice);
        dest.writeString(memo);
        dest.writeInt(pic);
        dest.writeString(synopsis);
        dest.writeInt(type);
        dest.writeInt(openInvitation);
        dest.writeInt(identityVerification);
        // Writes the attribute's ordinal, or -1 for null, which the parcel constructor maps back.
        dest.writeInt(attribute == null ? -1 : attribute.ordinal());
        dest.writeString(ver);
        dest.writeString(creator);
        dest.writeString(membersName);
        dest.writeString(describe);
        dest.writeString(createName);
        dest.writeLong(createUserId);
        dest.writeInt(ret);
        dest.writeInt(clan_attribute);
        dest.writeLong(add_date);
        // The member list is written as a typed list and the contact as a nested parcelable,
        // matching createTypedArrayList and readParcelable on the read side.
        dest.writeTypedList(groupMemberList);
        dest.writeParcelable(mContact, 0);
        dest.writeString(pinyin);
        dest.writeString(pinyin2);
    }

    @Override
    public String toString() {
        return "GroupBean{" +
                "count=" + count +
                ", picUrl='" + picUrl + '\'' +
                ", gid=" + gid +
                ", enterId=" + enterId +
                ", departId='" + departId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", authFlag=" + authFlag +
                ", notice='" + notice + '\'' +
                ", memo='" + memo + '\'' +
                ", pic=" + pic +
                ", synopsis='" + synopsis + '\'' +
                ", type=" + type +
                ", openInvitation=" + openInvitation +
                ", identityVerification=" + identityVerification +
                ", attribute=" + attribute +
                ", ver='" + ver + '\'' +
                ", creator='" + creator + '\'' +
                ", membersName='" + membersName + '\'' +
                ", describe='" + describe + '\'' +
                ", createName='" + createName + '\'' +
                ", createUserId=" + createUserId +
                ", ret=" + ret +
                ", clan_attribute=" + clan_attribute +
                ", add_date=" + add_date +
                ", groupMemberList=" + groupMemberList +
                ", mContact=" + mContact +
                ", pinyin='" + pinyin + '\'' +
                ", pinyin2='" + pinyin2 + '\'' +
                ", highLightString=" + highLightString +
                '}';
    }
}

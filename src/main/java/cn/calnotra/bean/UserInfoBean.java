/*
 * Holds one user's profile, contact and enterprise fields, with getters that format some of them.
 * Remarks are read on each call from the friend table through DaoFactory and
 * FriendGroupDataMapper. initUnitUser loads the enterprise records that match userid and then sets
 * mIsInitUnit. Equality and hashing depend on userid alone.
 */
package cn.calnotra.bean;

import android.text.SpannableStringBuilder;

import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.PinYinHelper;
import cn.calnotra.util.TextUtil;

import java.io.Serializable;
import java.util.List;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.data.source.friendgroup.mapper.FriendGroupDataMapper;
import pro.simba.db.enter.EnterUserTableDao;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.db.person.bean.FriendTable;

public class UserInfoBean implements Serializable {

	private static final String TAG = UserInfoBean.class.getSimpleName();
	public long userid = 0;

	public String nickname = "";

	public String face = "";

	public String faceUrl = "";

	public String sign = "";

	public int sex = 0; // 0：未知，1：男，2：女，3：保密
	public String bindMobile = "";

	public String homePhone = "";

	public String email = "";

	public String birthday = "";

	public String realName = "";

	public int selfInfoVer = 0;

	public long enterId = 0;

	public String pinyin = "";

	public String pinyin2 = "";

	public int manager = -1;
	// 企业内部
	public String telFixWorkExt = "";

	public String fax = "";

	public String officePhone = "";

	public String enterName = "";

	public String mobile = "";

	public String headship = "";

	public int sort = 0;

	public String parentDepartId;

	public String departId;

	public String describe = "";

	/**
	 * Set by initUnitUser after its query even when nothing matched, so a query that found nothing
	 * differs from no query at all.
	 */
	public boolean mIsInitUnit = false;

	private List<UserInfoBean> mUnitUser;

	// 高亮显示列表模式
	public SpannableStringBuilder highLightMobile;

	public SpannableStringBuilder highLightString;

	public SpannableStringBuilder getHighLightString() {
		return this.highLightString;
	}

	public void setHighLightString(SpannableStringBuilder highLightString) {
		this.highLightString = highLightString;
	}

	public UserInfoBean() {
	}

	/**
	 * Maps the codes above to labels; any other value gives the not-set label.
	 */
	public String getSex() {
		String sexStr = "未设置";
		if (sex == 2)
			sexStr = "女";
		else if (sex == 1)
			sexStr = "男";
		else if (sex == 0)
			sexStr = "未知";
		else if (sex == 3)
			sexStr = "保密";
		return sexStr;
	}

	/**
	 * 
	 * 获取用户性别 男:true 女：false
	 */
	public boolean isMale() {
		// Any value other than 2 counts as male, including unknown and private.
		return (sex == 2) ? false : true;
	}

	public List<UserInfoBean> getUnitUser() {
		return mUnitUser;
	}

	public void setUnitUser(List<UserInfoBean> mUnitUser) {
		this.mUnitUser = mUnitUser;
	}

	public boolean isBindMobile() {
		if (TextUtil.isEmpty(bindMobile)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Loads the friend row by userid on every call. The memo is returned only when the mapped
	 * relation has this same userid; otherwise the result is an empty string.
	 */
	public String getRemark() {
		FriendTable friendTable = DaoFactory.getInstance().getFriendDao().load(userid);
		FriendRelationBean fr;
		if (friendTable == null) {
			fr = null;
			return "";
		} else {
			fr = FriendGroupDataMapper.transformFriendTable(friendTable);
			if (fr == null || fr.userid != userid) {
				return "";
			} else {
				return fr.memo;
			}
		}
	}

	/**
	 * Without a friend row this returns an empty string, not the nickname. With a row and an empty
	 * memo it returns the nickname; the inner check only returns early when the nickname is itself
	 * empty.
	 */
	public String getRemarkOrName() {
		FriendTable friendTable = DaoFactory.getInstance().getFriendDao().load(userid);
		FriendRelationBean fr;
		String remark;
		if (friendTable == null) {
			fr = null;
			remark = "";
			return remark;
		} else {
			fr = FriendGroupDataMapper.transformFriendTable(friendTable);
			if (fr == null || fr.userid != userid) {
				remark = "";
			} else {
				remark = fr.memo;
			}
			if (TextUtil.isEmpty(remark)) {
				if (TextUtil.isEmpty(nickname)) {
					return nickname;
				}
				remark = getNickName();
			}
		}
		return remark;
	}

	public String getSexNum() {
		// Only code 1 gives "1"; female, unknown and private all give "2".
		return sex == 1 ? "1" : "2";
	}


	public void initPinYin() {
		String[] arrays = PinYinHelper.getPinYinToArrays(nickname);
		// The pinyin fields change only when the helper returns exactly two forms; otherwise the
		// earlier values remain.
		if (arrays != null && arrays.length == 2) {
			pinyin = arrays[0];
			pinyin2 = arrays[1];
		}
	}

	public void initUnitUser() {
		List<EnterUserTable> enterUserTables = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder().where(EnterUserTableDao.Properties.UserNumber.eq(userid)).list();
		if (enterUserTables != null) {
			List<UserInfoBean> users = EnterDataMapper.enterUserTable2Userinfo(enterUserTables);
			// An empty result keeps any earlier mUnitUser list rather than clearing it.
			if (users != null && users.size() > 0) {
				this.mUnitUser = users;
			}
		}
		mIsInitUnit = true;
	}

	public String getMobilePhone() {
		return mobile;
	}

	public String getBindMobilePhone() {
		return bindMobile;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public String getEmail() {
		return email;
	}

	public String getUnitNickName() {
		return nickname;
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickName(String userName) {
		this.nickname = userName;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof UserInfoBean) {
			UserInfoBean user = (UserInfoBean) o;
			if (user.userid == userid) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits, so userid 4294967297 hashes to 1, the same as userid 1;
		// equals still tells them apart.
		return (int) userid;
	};

	/**
	 * Clears identity, name, pinyin and enterprise placement. Face, sex, email, bindMobile and the
	 * unit list keep their values.
	 */
	public void resetValue() {
		departId = "";
		parentDepartId = "";
		enterId = 0;
		headship = "";
		sort = 0;
		userid = 0;
		nickname = "";
		mobile = "";
		officePhone = "";
		enterName = "";
		this.pinyin = "";
		this.pinyin2 = "";
	}

	@Override
	public String toString() {
		// mUnitUser is included, so each nested user's toString is appended as well.
		return "UserInfoBean{" +
				"userid=" + userid +
				", nickname='" + nickname + '\'' +
				", face='" + face + '\'' +
				", faceUrl='" + faceUrl + '\'' +
				", sign='" + sign + '\'' +
				", sex=" + sex +
				", bindMobile='" + bindMobile + '\'' +
				", homePhone='" + homePhone + '\'' +
				", email='" + email + '\'' +
				", birthday='" + birthday + '\'' +
				", realName='" + realName + '\'' +
				", selfInfoVer=" + selfInfoVer +
				", enterId=" + enterId +
				", pinyin='" + pinyin + '\'' +
				", pinyin2='" + pinyin2 + '\'' +
				", manager=" + manager +
				", telFixWorkExt='" + telFixWorkExt + '\'' +
				", fax='" + fax + '\'' +
				", officePhone='" + officePhone + '\'' +
				", enterName='" + enterName + '\'' +
				", mobile='" + mobile + '\'' +
				", headship='" + headship + '\'' +
				", sort=" + sort +
				", parentDepartId='" + parentDepartId + '\'' +
				", departId='" + departId + '\'' +
				", describe='" + describe + '\'' +
				", mUnitUser=" + mUnitUser +
				", mIsInitUnit=" + mIsInitUnit +
				", highLightMobile=" + highLightMobile +
				", highLightString=" + highLightString +
				'}';
	}
}

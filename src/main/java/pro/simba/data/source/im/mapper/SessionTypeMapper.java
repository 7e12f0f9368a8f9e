/*
 * Maps IM session types to ContactType ints and back, with group as the only special case:
 * anything else, null included, becomes the user type.
 */
package pro.simba.data.source.im.mapper;

import cn.calnotra.bean.ContactType;

import pro.simba.imsdk.types.RecentSessionType;
import pro.simba.imsdk.types.SessionType;

/**
 * IM会话类型与本地联系人类型(ContactType)之间的转换
 */
public class SessionTypeMapper {

    public static int transform(SessionType sessionType) {
        if (sessionType == SessionType.SESSION_TYPE_GROUP) {
            return ContactType.GROUPTYPE;
        }
        return ContactType.USERTYPE;
    }

    public static int transform(RecentSessionType sessionType) {
        if (sessionType == RecentSessionType.GROUP) {
            return ContactType.GROUPTYPE;
        }
        return ContactType.USERTYPE;
    }

    /**
     * Example: any int other than ContactType.GROUPTYPE, even an unknown one, gives
     * SESSION_TYPE_USER.
     */
    public static SessionType transformSessionType(int contactType) {
        if (contactType == ContactType.GROUPTYPE) {
            return SessionType.SESSION_TYPE_GROUP;
        }
        return SessionType.SESSION_TYPE_USER;
    }
}

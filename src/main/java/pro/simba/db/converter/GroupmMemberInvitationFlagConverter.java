/*
 * Maps GroupmMemberInvitationFlag to its integer column value with getValue on write, and back
 * with findByValue on read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.GroupmMemberInvitationFlag;

/**
 * Stores a GroupmMemberInvitationFlag in its column as the value's number.
 */
public class GroupmMemberInvitationFlagConverter implements PropertyConverter<GroupmMemberInvitationFlag, Integer> {

    @Override
    public GroupmMemberInvitationFlag convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : GroupmMemberInvitationFlag.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(GroupmMemberInvitationFlag entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

/*
 * Maps GroupMemberIdentity to its integer column value with getValue on write, and back with
 * findByValue on read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.GroupMemberIdentity;

/**
 * Stores a GroupMemberIdentity in its column as the value's number.
 */
public class GroupMemberIdentityConverter implements PropertyConverter<GroupMemberIdentity, Integer> {

    @Override
    public GroupMemberIdentity convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : GroupMemberIdentity.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(GroupMemberIdentity entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

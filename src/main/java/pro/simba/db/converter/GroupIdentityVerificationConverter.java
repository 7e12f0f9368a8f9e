/*
 * Maps GroupIdentityVerification to its integer column value with getValue on write, and back with
 * findByValue on read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.GroupIdentityVerification;

/**
 * Stores a GroupIdentityVerification in its column as the value's number.
 */
public class GroupIdentityVerificationConverter implements PropertyConverter<GroupIdentityVerification, Integer> {

    @Override
    public GroupIdentityVerification convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : GroupIdentityVerification.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(GroupIdentityVerification entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

/*
 * Maps BuddyIdentity to its integer column value with getValue on write, and back with findByValue
 * on read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.BuddyIdentity;

/**
 * Stores a BuddyIdentity in its column as the value's number.
 */
public class BuddyIdentityConverter implements PropertyConverter<BuddyIdentity, Integer> {

    @Override
    public BuddyIdentity convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : BuddyIdentity.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(BuddyIdentity entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

/*
 * Maps Sex to its integer column value with getValue on write, and back with findByValue on read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.Sex;

/**
 * Stores a Sex in its column as the value's number.
 */
public class SexConverter implements PropertyConverter<Sex, Integer> {

    @Override
    public Sex convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : Sex.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(Sex entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

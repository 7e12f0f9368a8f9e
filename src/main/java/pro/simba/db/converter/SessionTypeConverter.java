/*
 * Maps SessionType to its integer column value with getValue on write, and back with findByValue
 * on read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.SessionType;

/**
 * Stores a SessionType in its column as the value's number.
 */
public class SessionTypeConverter implements PropertyConverter<SessionType, Integer> {

    @Override
    public SessionType convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : SessionType.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(SessionType entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

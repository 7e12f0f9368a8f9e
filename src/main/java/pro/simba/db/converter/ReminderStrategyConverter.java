/*
 * Maps ReminderStrategy to its integer column value with getValue on write, and back with
 * findByValue on read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.ReminderStrategy;

/**
 * Stores a ReminderStrategy in its column as the value's number.
 */
public class ReminderStrategyConverter implements PropertyConverter<ReminderStrategy, Integer> {

    @Override
    public ReminderStrategy convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : ReminderStrategy.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(ReminderStrategy entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

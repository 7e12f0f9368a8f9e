/*
 * Maps Reminder to its integer column value with getValue on write, and back with findByValue on
 * read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.Reminder;

/**
 * Stores a Reminder in its column as the value's number.
 */
public class ReminderConverter implements PropertyConverter<Reminder, Integer> {

    @Override
    public Reminder convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : Reminder.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(Reminder entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

/*
 * Maps GroupType to its integer column value with getValue on write, and back with findByValue on
 * read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.GroupType;

/**
 * Stores a GroupType in its column as the value's number.
 */
public class GroupTypeConverter implements PropertyConverter<GroupType, Integer> {

    @Override
    public GroupType convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : GroupType.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(GroupType entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

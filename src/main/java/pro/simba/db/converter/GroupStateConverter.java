/*
 * Maps GroupState to its integer column value with getValue on write, and back with findByValue on
 * read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.GroupState;

/**
 * Stores a GroupState in its column as the value's number.
 */
public class GroupStateConverter implements PropertyConverter<GroupState, Integer> {

    @Override
    public GroupState convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : GroupState.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(GroupState entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

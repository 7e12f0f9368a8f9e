/*
 * Maps GroupAllForbitTalk to its integer column value with getValue on write, and back with
 * findByValue on read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.GroupAllForbitTalk;

/**
 * Stores a GroupAllForbitTalk in its column as the value's number.
 */
public class GroupAllForbitTalkConverter implements PropertyConverter<GroupAllForbitTalk, Integer> {

    @Override
    public GroupAllForbitTalk convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : GroupAllForbitTalk.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(GroupAllForbitTalk entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

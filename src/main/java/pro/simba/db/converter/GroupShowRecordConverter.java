/*
 * Maps GroupShowRecord to its integer column value with getValue on write, and back with
 * findByValue on read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.GroupShowRecord;

/**
 * Stores a GroupShowRecord in its column as the value's number.
 */
public class GroupShowRecordConverter implements PropertyConverter<GroupShowRecord, Integer> {

    @Override
    public GroupShowRecord convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : GroupShowRecord.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(GroupShowRecord entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

/*
 * Maps GroupAttribute to its integer column value with getValue on write, and back with
 * findByValue on read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.GroupAttribute;

/**
 * Stores a GroupAttribute in its column as the value's number.
 */
public class GroupAttributeConverter implements PropertyConverter<GroupAttribute, Integer> {

    @Override
    public GroupAttribute convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : GroupAttribute.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(GroupAttribute entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

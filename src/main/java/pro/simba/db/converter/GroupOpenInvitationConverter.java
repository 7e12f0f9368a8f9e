/*
 * Maps GroupOpenInvitation to its integer column value with getValue on write, and back with
 * findByValue on read.
 */
package pro.simba.db.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import pro.simba.imsdk.types.GroupOpenInvitation;

/**
 * Stores a GroupOpenInvitation in its column as the value's number.
 */
public class GroupOpenInvitationConverter implements PropertyConverter<GroupOpenInvitation, Integer> {

    @Override
    public GroupOpenInvitation convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null in both directions, so an empty column stays empty.
        return databaseValue == null ? null : GroupOpenInvitation.findByValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(GroupOpenInvitation entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}

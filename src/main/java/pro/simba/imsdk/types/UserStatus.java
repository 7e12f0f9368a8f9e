/*
 * Mutable bean pairing a user id with an IMStatus and a DeviceType; both enum fields start null
 * and setters store values unchecked.
 */
package pro.simba.imsdk.types;

/**
 * 用户在线状态
 */
public class UserStatus {
    /**
     * uid is an int, unlike the long userNumber in UserInfo.
     */
    private int uid = 0;
    private IMStatus status;
    private DeviceType deviceType;

    public int getUid() {
        return uid;
    }

    public IMStatus getStatus() {
        return status;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setStatus(IMStatus status) {
        this.status = status;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }
}

package pro.simba.imsdk.types;

public class UserPublicInfo {
}

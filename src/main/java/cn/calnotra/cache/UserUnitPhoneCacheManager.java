package cn.calnotra.cache;

public class UserUnitPhoneCacheManager {
}

package cn.calnotra.lib.storage;

public class StorageFactory {
}

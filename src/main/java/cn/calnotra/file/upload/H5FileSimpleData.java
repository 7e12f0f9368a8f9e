package cn.calnotra.file.upload;

public class H5FileSimpleData {
}

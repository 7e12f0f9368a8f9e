package cn.calnotra.bean;

public class UploadFileInfo {
}

package cn.calnotra.com;

public class UploadImageFileCom {
}

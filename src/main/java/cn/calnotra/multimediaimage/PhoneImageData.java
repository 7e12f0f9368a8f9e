package cn.calnotra.multimediaimage;


public class PhoneImageData {
}

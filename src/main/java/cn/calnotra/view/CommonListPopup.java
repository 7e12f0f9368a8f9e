package cn.calnotra.view;


public class CommonListPopup {
}

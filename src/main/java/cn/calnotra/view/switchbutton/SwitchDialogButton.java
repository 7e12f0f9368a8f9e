package cn.calnotra.view.switchbutton;


public class SwitchDialogButton extends SwitchButton {
}

package cn.calnotra.view.widget.emojitextview;


public class ATMySpan {
}

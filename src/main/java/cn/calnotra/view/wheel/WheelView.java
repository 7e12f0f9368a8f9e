package cn.calnotra.view.wheel;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends View {
}

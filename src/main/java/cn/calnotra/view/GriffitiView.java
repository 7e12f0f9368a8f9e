package cn.calnotra.view;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;

public class GriffitiView extends View {
}

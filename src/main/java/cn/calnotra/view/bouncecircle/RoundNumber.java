package cn.calnotra.view.bouncecircle;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;

public class RoundNumber extends View {
}

package cn.calnotra.view;

import android.widget.ScrollView;
import android.content.Context;
import android.util.AttributeSet;

public class CustomScrollView extends ScrollView {
}

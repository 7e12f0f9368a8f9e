package cn.calnotra.view;

import android.widget.ListView;
import android.content.Context;
import android.util.AttributeSet;

public class PoskeepListView extends ListView {
}

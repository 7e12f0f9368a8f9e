package cn.calnotra.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.content.Context;

public class SyLinearLayoutManager extends LinearLayoutManager {
}

package cn.calnotra.view;

import android.widget.FrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class ChatPtrClassicHeader extends FrameLayout implements PtrUIHandler {
}

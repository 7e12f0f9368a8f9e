package com.belnovik.video;

import android.view.SurfaceView;
import android.content.Context;
import android.util.AttributeSet;

public class RenderView extends SurfaceView {
}

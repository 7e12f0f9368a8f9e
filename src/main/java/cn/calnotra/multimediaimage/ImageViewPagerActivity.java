package cn.calnotra.multimediaimage;

import cn.calnotra.activitys.base.SimbaBaseActivity;

public class ImageViewPagerActivity extends SimbaBaseActivity {
}

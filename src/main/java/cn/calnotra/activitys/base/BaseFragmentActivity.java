package cn.calnotra.activitys.base;

/**
 * 承载多个 Fragment 的主界面基类，带 IM 连接与广播处理
 */
public class BaseFragmentActivity extends SimbaBaseActivity {
}

package cn.calnotra.activitys.plusapp.event;

/**
 * H5+ 应用文件已就绪，可以取令牌并启动应用
 */
public class CreatePlusAppEvent {
}

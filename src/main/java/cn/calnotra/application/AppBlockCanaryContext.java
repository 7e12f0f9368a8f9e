package cn.calnotra.application;

import com.github.moduth.blockcanary.BlockCanaryContext;

/**
 * @description : 卡顿检测配置,使用默认配置
 */
public class AppBlockCanaryContext extends BlockCanaryContext {
}

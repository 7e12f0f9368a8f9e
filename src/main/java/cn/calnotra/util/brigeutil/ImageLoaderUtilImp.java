package cn.calnotra.util.brigeutil;

/**
 * @description : 给 sns 模块的图片加载桥接,sns 模块通过 Quareto.setImageLoaderUtil 持有
 */
public class ImageLoaderUtilImp {
}

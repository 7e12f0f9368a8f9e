package cn.calnotra.multimediaimage;


public class ImageCatalogBean {
}

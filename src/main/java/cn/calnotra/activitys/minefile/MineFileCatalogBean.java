/*
 * Immutable row of the my-files catalog. It holds an image resource id, a label, the row type and
 * a click type, all fixed by the constructor and exposed only through getters.
 */
package cn.calnotra.activitys.minefile;

/**
 * “我的文件”目录的一行：type 0 间隔，1 标题，2 可点击项；clickType 决定点击后打开的文件列表
 */
public class MineFileCatalogBean {
    private int imgRes;
    private String text;
    private int type;
    private int clickType;

    public MineFileCatalogBean(int imgRes, String text, int type, int clickType) {
        this.imgRes = imgRes;
        this.text = text;
        this.type = type;
        this.clickType = clickType;
    }

    public int getImgRes() { return imgRes; }
    public String getText() { return text; }
    public int getType() { return type; }
    public int getClickType() { return clickType; }
}

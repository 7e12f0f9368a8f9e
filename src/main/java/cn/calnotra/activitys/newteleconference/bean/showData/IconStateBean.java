/*
 * Holds one icon's int id, label text and coming-soon flag. Only bgId can change after
 * construction, through setBgId, while text and comingSoon stay as the constructor set them.
 */
package cn.calnotra.activitys.newteleconference.bean.showData;

/**
 * 云通话主界面的一个功能图标
 */
public class IconStateBean {
    private int bgId;
    private String text;
    private boolean comingSoon;

    public IconStateBean(int bgId, String text, boolean comingSoon) {
        this.bgId = bgId;
        this.text = text;
        this.comingSoon = comingSoon;
    }

    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    public String getText() {
        return text;
    }

    /** 功能尚未开放 */
    public boolean isComingSoon() {
        return comingSoon;
    }
}

// Stand-in for the Umeng share SDK (com.umeng.socialize.shareboard): the look of the share board.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    String titleText;
    int backgroundColor;

    public ShareBoardConfig setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getShareboardBackgroundColor() {
        return backgroundColor;
    }
}

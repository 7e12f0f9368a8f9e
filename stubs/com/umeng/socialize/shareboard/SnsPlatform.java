// Stand-in for the Umeng share SDK (com.umeng.socialize.shareboard): one button of the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    /** The button's word, which the click callback matches. */
    public String mShowWord;
}

/*
 * Plain mutable holder for one non-data row of the search result list; its fields have no defaults
 * beyond zero and null and are set and read only through the accessors below.
 */
package cn.calnotra.activitys.search.seek;

/**
 * 搜索结果列表中的非数据行：分组标题、“查看更多”、分隔线等。
 * type 为 SearchResultBean 的行类型；seekMoreType 表示“更多”属于哪一类结果；pubFlg 为公开标记
 */
public class SeekListViewItem {
    private int type;
    private String title;
    private int seekMoreType;
    private int pubFlg;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getSeekMoreType() { return seekMoreType; }
    public void setSeekMoreType(int seekMoreType) { this.seekMoreType = seekMoreType; }
    public int getPubFlg() { return pubFlg; }
    public void setPubFlg(int pubFlg) { this.pubFlg = pubFlg; }
}

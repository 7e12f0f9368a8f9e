/*
 * Plain holder for one nearby place: its coordinates as strings plus a title and a description.
 * Each field has a getter and a setter and stays null until it is set.
 */
package cn.calnotra.activitys.location;

/**
 * 周边搜索得到的一个地点(以 JSON 列表交给网页)
 */
public class POIBean {
    private String latitude;
    private String longitude;
    private String title;
    private String description;

    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}

// Stand-in for the NetWorm link-preview parser (com.example.networm.patternContent): what a web
// page says about itself; it travels in intents.
package com.example.networm.patternContent;

import java.io.Serializable;

public class LinkMessage implements Serializable {

    public String url;
    public String title;
    public String description;
    public String imgsrc;

    @Override
    public String toString() {
        return "LinkMessage{url=" + url + ", title=" + title + ", description=" + description + ", imgsrc=" + imgsrc + "}";
    }
}

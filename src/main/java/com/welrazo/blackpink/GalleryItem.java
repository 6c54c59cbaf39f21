package com.welrazo.blackpink;

/**
 * One picture row: its decoded name, its date (or a group's "date (count)" label) and its credit.
 */
public class GalleryItem {
    public String name;
    public String date;
    public String cr;
    public boolean isSelected;

    public GalleryItem(String name, String date, String cr) {
        this.name = name;
        this.date = date;
        this.cr = cr;
    }

    /**
     * The picture's address, scheme://host/media/NAME.TYPE:orig. The server is the system property
     * blackpink.media.url.
     */
    public String getImageUrl(String type) {
        // For example, name "A00000000000001" with type "jpg" gives
        // "<server>/media/A00000000000001.jpg:orig". The property is read on each call.
        return System.getProperty("blackpink.media.url", "https://media.example.com") + "/media/" + name + "." + type + ":orig";
    }
}

/*
 * Plain holder for the fields of three different server replies. There is no constructor and there
 * are no setters, so any field a given reply does not fill stays null, and callers must check the
 * fields they read. The *_diff values are kept as strings and must be parsed before any time
 * arithmetic.
 */
package com.alsaro.ihtadayt.Model;

/** One row of get_books.php, get_live.php or thomaihtadayt_version.php. */
public class BooksModel {

    private String book_name, description, author, date, image, location;
    private String live_name, live_link, live_show;
    private String version, active, title;
    private String fajr_diff, duhur_diff, imsek_diff, maghrib_diff, sunrise_diff, midnight_diff;

    public String getBook_name() {
        return book_name;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    public String getLive_name() {
        return live_name;
    }

    public String getLive_link() {
        return live_link;
    }

    public String getLive_show() {
        return live_show;
    }

    public String getVersion() {
        return version;
    }

    public String getActive() {
        return active;
    }

    public String getTitle() {
        return title;
    }

    public String getFajr_diff() {
        return fajr_diff;
    }

    public String getDuhur_diff() {
        return duhur_diff;
    }

    public String getImsek_diff() {
        return imsek_diff;
    }

    public String getMaghrib_diff() {
        return maghrib_diff;
    }

    public String getSunrise_diff() {
        return sunrise_diff;
    }

    public String getMidnight_diff() {
        return midnight_diff;
    }

    /** The live name, shown by the LiveAll spinner. */
    @Override
    public String toString() {
        // Returns null when live_name was never set, as in rows that carry only book or version
        // fields.
        return live_name;
    }
}

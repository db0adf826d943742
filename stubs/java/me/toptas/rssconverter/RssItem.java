// Stand-in for the Retrofit RSS converter library's RssItem: one <item> of an RSS 2.0 feed.
package me.toptas.rssconverter;

public class RssItem {

    String title, link, description;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }
}

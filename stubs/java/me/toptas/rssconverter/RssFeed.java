// Stand-in for the Retrofit RSS converter library's RssFeed: the items of an RSS 2.0 channel.
package me.toptas.rssconverter;

import java.util.ArrayList;
import java.util.List;

public class RssFeed {

    final List<RssItem> items = new ArrayList<>();

    public List<RssItem> getItems() {
        return items;
    }
}

/*
 * Single callback receiving the RssItem of a clicked feed entry.
 */
package com.alsaro.ihtadayt.Interface;

import me.toptas.rssconverter.RssItem;

public interface OnKaedListener {
    void onItemClick(RssItem item);
}

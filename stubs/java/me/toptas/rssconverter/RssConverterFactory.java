// Stand-in for the Retrofit RSS converter library's RssConverterFactory: a Retrofit converter that
// parses an RSS 2.0 response body into an RssFeed (title, link and description of each <item>).
package me.toptas.rssconverter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class RssConverterFactory extends Converter.Factory {

    public static RssConverterFactory create() {
        return new RssConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != RssFeed.class) return null;
        return new Converter<ResponseBody, RssFeed>() {
            @Override
            public RssFeed convert(ResponseBody body) throws IOException {
                try {
                    return parse(body);
                } catch (XmlPullParserException e) {
                    throw new IOException(e);
                } finally {
                    body.close();
                }
            }
        };
    }

    private static RssFeed parse(ResponseBody body) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(body.byteStream(), null);
        RssFeed feed = new RssFeed();
        RssItem item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Only title, link and description are kept, and pubDate and any image are
                // skipped. The library's items also carry a publish date and an image.
                if ("item".equals(name)) item = new RssItem();
                else if (item != null && "title".equals(name)) item.title = parser.nextText().trim();
                else if (item != null && "link".equals(name)) item.link = parser.nextText().trim();
                else if (item != null && "description".equals(name)) item.description = parser.nextText().trim();
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                feed.items.add(item);
                item = null;
            }
        }
        return feed;
    }
}

/*
 * read() parses the whole stream before returning; channel-level title and description are skipped
 * because item is null outside an item element, and the text buffer restarts at each start tag.
 */
package saxrssreader;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Small stand-in for the saxrssreader library, which no registry serves: it reads an RSS
 * document with the platform's SAX parser and keeps each item's title and description.
 */
public class RssReader {

    public static RssFeed read(URL url) throws Exception {
        final RssFeed feed = new RssFeed();
        DefaultHandler handler = new DefaultHandler() {
            private RssItem item;
            private StringBuilder text;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if (qName.equals("item")) {
                    item = new RssItem();
                }
                text = new StringBuilder();
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                if (text != null) {
                    text.append(ch, start, length);
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                if (item == null) {
                    return;
                }
                if (qName.equals("title")) {
                    item.title = text.toString().trim();
                } else if (qName.equals("description")) {
                    item.description = text.toString().trim();
                } else if (qName.equals("item")) {
                    feed.getRssItems().add(item);
                    item = null;
                }
            }
        };
        try (InputStream in = url.openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        }
        return feed;
    }
}

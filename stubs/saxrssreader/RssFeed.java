package saxrssreader;

import java.util.ArrayList;

/**
 * Stand-in for the saxrssreader library's feed: the items that RssReader read, in feed order.
 */
public class RssFeed {
    private final ArrayList<RssItem> items = new ArrayList<>();

    public ArrayList<RssItem> getRssItems() {
        return items;
    }
}

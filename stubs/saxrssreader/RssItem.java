package saxrssreader;

/**
 * Stand-in for the saxrssreader library's item: the title and description of one RSS item.
 */
public class RssItem {
    String title;
    String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

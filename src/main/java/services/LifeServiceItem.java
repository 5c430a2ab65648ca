package services;

/**
 * A life service of the mine tab: its id, name, icon URL and the page it opens.
 */
public class LifeServiceItem {

    public String id;
    public String name;
    public String icon;
    public String url;

    public LifeServiceItem(String id, String name, String icon, String url) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.url = url;
    }
}

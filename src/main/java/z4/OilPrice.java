package z4;

/** One fuel price row of lifeServices' OilPriceAdapter: product name, price, change, date, region. */
public class OilPrice {

    private String name;
    private String price;
    private String change;
    private String date;
    private String region;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getChange() {
        return change;
    }

    public String getDate() {
        return date;
    }

    public String getRegion() {
        return region;
    }
}

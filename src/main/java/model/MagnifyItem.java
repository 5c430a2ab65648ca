package model;

/**
 * One VIP product of the member server's list (PayStarter.startPay): its id, title, price in
 * fen, the days of VIP it buys and its picture; selected marks the one the VIP screen would buy.
 */
public class MagnifyItem {
    public String id;
    public String title;
    public int price;
    public int days;
    public String imageUrl;
    public boolean selected;
}

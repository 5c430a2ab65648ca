package model;

/**
 * One picture of the mine tab's VIP grid: its picture (drawingUrl), what a tap opens (clickType, localType,
 * clickUrl, title) and the share of that page; status 0 shows the grid's badge.
 */
public class VipImage {
    public int status;
    public int clickType;
    public String drawingUrl;
    public String clickUrl;
    public String localType;
    public String title;
    public boolean shareFlag;
    public String shareTitle;
    public String shareDesc;
    public String shareImg;
}

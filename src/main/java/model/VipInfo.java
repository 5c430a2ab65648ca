package model;

/**
 * One banner of the mine tab's VIP pager, as the member server answers it: type 0 text, 1 title and
 * button (subtitle), 2 picture (imageUrl); a tap with actionType 1 opens jumpParam's screen ("1" buy VIP,
 * "2" tasks) or the url, with actionType 0 jumpParam's screen.
 */
public class VipInfo {
    public int type;
    public String title;
    public String subtitle;
    public String imageUrl;
    public int actionType;
    public String jumpParam;
    public String url;
    public boolean useWebViewParams;
    public String param1;
    public String param2;
    public String param3;
}

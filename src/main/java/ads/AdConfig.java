package ads;

/**
 * One ad slot's config from the app server: the ad platform ("广点通", "穿山甲" or "百度"), its app id,
 * the slot id (asId) and the weight (percent) that AdUtils.pickRandomAd draws with. The has*Place
 * flags say which of the app's ad places (AfrBBw29, PiF7IV7X, wL62MvP) the entry serves.
 */
public class AdConfig {
    public String platform;
    public String appId;
    public String asId;
    public int percent;
    public boolean hasAfrPlace;
    public boolean hasPifPlace;
    public boolean hasWlPlace;
}

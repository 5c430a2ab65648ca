/*
 * Holds twelve strings fixed at construction and returns each through its own getter, with no
 * parsing, checking or defaulting, so a null passed in comes back as null. Every field is final
 * and there are no setters, so an instance never changes after it is built.
 */
package v4;

/**
 * One day's almanac (黄历) entries, as AlmanacFactory reads them from the lunar library.
 * jiriTimes is a JSON array of the twelve two-hour periods' luck (吉 or 凶), 子 first.
 */
public class AlmanacInfo {

    /**
     * Each field matches the constructor parameter of the same name, one to one.
     */
    private final String yi;
    private final String ji;
    private final String chong;
    private final String wuXing;
    private final String pengZu;
    private final String jiShen;
    private final String xiongShen;
    private final String caiShen;
    private final String xingXiu;
    private final String zhiShen;
    private final String fortune;
    private final String jiriTimes;

    /**
     * All twelve parameters are Strings, so passing two in the wrong order still compiles; callers
     * must keep exactly this order, from yi through jiriTimes.
     */
    public AlmanacInfo(String yi, String ji, String chong, String wuXing, String pengZu, String jiShen,
                       String xiongShen, String caiShen, String xingXiu, String zhiShen, String fortune,
                       String jiriTimes) {
        this.yi = yi;
        this.ji = ji;
        this.chong = chong;
        this.wuXing = wuXing;
        this.pengZu = pengZu;
        this.jiShen = jiShen;
        this.xiongShen = xiongShen;
        this.caiShen = caiShen;
        this.xingXiu = xingXiu;
        this.zhiShen = zhiShen;
        this.fortune = fortune;
        this.jiriTimes = jiriTimes;
    }

    public String getYi() {
        return yi;
    }

    public String getJi() {
        return ji;
    }

    public String getChong() {
        return chong;
    }

    public String getWuXing() {
        return wuXing;
    }

    public String getPengZu() {
        return pengZu;
    }

    public String getJiShen() {
        return jiShen;
    }

    public String getXiongShen() {
        return xiongShen;
    }

    public String getCaiShen() {
        return caiShen;
    }

    public String getXingXiu() {
        return xingXiu;
    }

    public String getZhiShen() {
        return zhiShen;
    }

    public String getFortune() {
        return fortune;
    }

    public String getJiriTimes() {
        return jiriTimes;
    }
}

/*
 * Mutable holder for one member's account state plus a set of display fields, read and written
 * through plain getters and setters with no validation or side effects. Only parseRegisterTime and
 * getVipType compute anything: the first turns the registerTime text into epoch milliseconds, and
 * the second compares that value with the current clock. Fields are package-private, so code in
 * app.config can also read or assign them without going through the accessors.
 */
package app.config;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AccountInfo {

    /**
     * These text fields and extra start as empty strings, so their getters return "" rather than
     * null until a setter runs; a setter given null does store null.
     */
    String title = "";
    String subtitle = "";
    String content = "";
    String url = "";
    String image = "";
    String summary = "";
    String cover ="";
    String date = "";
    String status = "";
    String message = "";
    String code = "";
    /**
     * From here on, object fields without an initializer start as null, so callers of getNotice,
     * getMobile, getLoginToken and similar getters must handle null.
     */
    String notice;
    String mobile;
    String loginToken;
    String lastSync;
    /**
     * Defaults to 2 until setPageSize is called; the setter accepts any int, including zero or
     * negative values.
     */
    int pageSize = 2;
    boolean enabled = true;
    String avatarUrl;
    String registerTime;
    int retryCount = 0;
    String thirdPartyId;
    String sessionKey;
    boolean loggedIn = false;
    String regionCode;
    String signKey;
    String deviceName;
    String extra = "";
    long timestamp = 0;
    String channel;
    int count = 0;
    /**
     * A stored flag only: isVip returns it as set, and it has no link to getVipType, which derives
     * its answer from registerTime.
     */
    boolean vip;

    public void reserved(String pass) {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Returns registerTime as epoch milliseconds, or 0 when it is null, empty or cannot be parsed,
     * so callers cannot tell a missing time from a failed one.
     */
    public long parseRegisterTime() {
        if (TextUtils.isEmpty(registerTime)) {
            return 0;
        }
        try {
            // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is
            // shared between callers. The pattern needs a full date and a time to the seconds,
            // read in the device's default time zone. DateFormat.parse ignores text after the
            // matched part and is lenient, so trailing characters and out-of-range fields such as
            // month 13 still produce a value.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return formatter.parse(this.registerTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public String getUrl() {
        return url;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    public String getDate() {
        return date;
    }

    public String getCover() {
        return cover;
    }

    public String getSummary() {
        return summary;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSignKey() {
        return signKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public void setRegionCode(String code) {
        this.regionCode = code;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLastSync() {
        return lastSync;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getCount() {
        return count;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getChannel() {
        return channel;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** 1 while the member's VIP runs (its end is after now, as the mine tab's badge reads it), else 0. */
    public int getVipType() {
        // With registerTime null, parseRegisterTime gives 0, and 0 is not greater than the current
        // millis, so the result is 0; only a parsed time later than the device clock gives 1.
        return parseRegisterTime() > System.currentTimeMillis() ? 1 : 0;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}

/*
 * Central list of server endpoint strings, each built once at class initialization by appending a
 * fixed path to baseUrl. baseUrl comes from defaultBaseUrl, which goes through server, so a
 * non-empty "weather.server" system property present when the class first loads replaces the
 * default host for every endpoint. Setting the property later changes nothing, because the
 * constants are already computed. privacyPolicyUrl is the one address that ignores both.
 */
package app.config;

public class ApiUrls {

    /**
     * Must stay above the endpoint constants. It is set by a method call, not a compile-time
     * constant, so constants declared before it would read null and start with the text "null".
     */
    public static final String baseUrl = defaultBaseUrl();

    public static final String registerByMobileUrl = baseUrl + "/auth/api/registerByMobile.do";
    public static final String sendSmsUrl = baseUrl + "/auth/api/sendsms";
    public static final String mobileChangePasswordUrl = baseUrl + "/auth/api/mobileChangePassword.do";
    public static final String changePasswordUrl = baseUrl + "/auth/api/changePassword.do";
    public static final String oauthTokenUrl = baseUrl + "/auth/oauth/token";
    public static final String bindMobileUrl = baseUrl + "/auth/api/bindMobile";
    public static final String bindThirdOauthUrl = baseUrl + "/auth/api/bindThirdOauth";
    public static final String unbindThirdOauthUrl = baseUrl + "/auth/api/unbindThirdOauth";
    public static final String memberCheckFieldUrl = baseUrl + "/auth/api/memberCheckField.do";
    public static final String memberExistsFieldUrl = baseUrl + "/auth/api/memberExistsField.do";
    public static final String getMemberInfoUrl = baseUrl + "/auth/api/getMemberInfo";
    public static final String saveMemberInfoUrl = baseUrl + "/auth/api/saveMemberInfo";
    public static final String selectCommodityInfoUrl = baseUrl + "/auth/api/selectCommodityInfomation";
    public static final String selectCorrespondNoticeUrl = baseUrl + "/auth/api/selectCorrespondNotice";
    public static final String logoutUrl = baseUrl + "/auth/api/logout";
    public static final String checkSmsUrl = baseUrl + "/auth/api/checksms";
    public static final String collectMemberUsageUrl = baseUrl + "/auth/api/collectMemberUsage";
    public static final String selectDrawingInfoUrl = baseUrl + "/auth/api/selectDrawingInfomation";
    public static final String orderProductUrl = baseUrl + "/auth/api/orderProduct";
    public static final String queryOrderUrl = baseUrl + "/auth/api/queryOrder";
    public static final String queryHolidaysUrl = baseUrl + "/auth/api/queryHolidays";
    public static final String queryPicInfoUrl = baseUrl + "/auth/api/queryPicInfo";
    public static final String memberLogoutPageUrl = baseUrl + "/auth/memberLogout/logoutPage";
    public static final String sendVisitEventUrl = baseUrl + "/auth/api/sendVisitEvent";

    static {
        String saveRemoveAdOrderUrl = baseUrl + "/auth/api/saveRemoveAdOrder";
        String queryHolidayDescUrl = baseUrl + "/auth/api/queryHolidayDesc";
        String unregisterUrl = baseUrl + "/auth/api/unregister";
    }

    public static String privacyPolicyUrl() {
        return "http://www.vendor.example/appchanneldata/app_privacy?";
    }

    public static String defaultBaseUrl() {
        return server("http://member.vendor.example");
    }

    /**
     * The base URL of the app's servers: the given default, unless the system property
     * "weather.server" names another (the stand-in server on this machine, say).
     */
    public static String server(String defaultUrl) {
        String url = System.getProperty("weather.server");
        // Null and the empty string both fall back to defaultUrl, and any other value is used
        // verbatim. With the property set to X, the member info endpoint becomes X followed by
        // "/auth/api/getMemberInfo"; a trailing slash on X would give a doubled slash.
        return url == null || url.isEmpty() ? defaultUrl : url;
    }
}

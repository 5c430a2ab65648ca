package data;

import app.config.ApiUrls;

/**
 * The addresses of the member server's task and sign-in calls, and of the app server's ad-place
 * config that a reward-video task plays from.
 */
public class UrlBuilder {

    public static final String signInUrl = ApiUrls.baseUrl + "/auth/api/signIn";
    public static final String signInInfoUrl = ApiUrls.baseUrl + "/auth/api/getSignInInfo";
    public static final String taskListUrl = ApiUrls.baseUrl + "/auth/api/getTaskList";
    public static final String finishTaskUrl = ApiUrls.baseUrl + "/auth/api/finishTask";
    public static final String pointRecordsUrl = ApiUrls.baseUrl + "/auth/api/getPointRecords";

    public static String getAdPlaceUrl() {
        return ApiUrls.server("http://www.appserver.example:8080") + "/app/getAdPlace";
    }
}

/*
 * Static helpers for the app's support screens. buildFeedbackContent packs gathered device facts
 * (SIM operator, screen size, network type) into a form body for sendFeedback. Others open a
 * group-join link, check installed packages, fetch a recommended-apps list, check and request
 * three runtime permissions, and launch an APK install. The two network methods each run on a new
 * thread and report only through the caller's Handler: feedback sends 130 on success or 131 on
 * failure, and the recommendation fetch sends 40 or 41. fetchRecommendApps changes the caller's
 * list from its worker thread, so the list should be read after message 40 arrives.
 */
package com.taltedex.weather.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AccountManager;
import app.config.AccountInfo;
import app.config.ApiUrls;
import config.QqConfig;
import com.taltedex.weather.R;
import com.taltedex.weather.entities.OrderedItem;

public class AppHelper {

    /**
     * Opens the join link, built with the configured group key, through a custom URI scheme. If no
     * installed app handles the scheme, startActivity throws and a failure toast is shown instead.
     */
    public static void joinQqGroup(Activity act) {
        Intent intent = new Intent();
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + QqConfig.qqGroupKey;
        intent.setData(Uri.parse(url));
        try {
            act.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(act, act.getString(R.string.vip_qq_join_failure), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the SIM operator code from TelephonyManager, or "unknown" when the service is
     * missing or the code is empty.
     */
    public static String getSimOperator(Context context) {
        String simOperator = "unknown";
        TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tele != null) {
            String s = tele.getSimOperator();
            if (!TextUtils.isEmpty(s)) {
                simOperator = s;
            }
        }
        return simOperator;
    }

    /**
     * Pixel size from the current display metrics as width*height, for example "1080*2340".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    /**
     * Posts content on a new thread. content must already be a form-encoded body such as
     * buildFeedbackContent returns. The handler gets 130 only when the server answers 200 with the
     * body true, and 131 for any other status, body or exception.
     */
    public static void sendFeedback(final Handler handler, final String content) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    String url = ApiUrls.server("http://feedback.example:8080") + "/app/saveFeedBackInfo";
                    final URL getUrl = new URL(url);
                    urlConnection = (HttpURLConnection) getUrl.openConnection();
                    urlConnection.setConnectTimeout(60 * 1000);
                    urlConnection.setReadTimeout(60 * 1000);
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setInstanceFollowRedirects(true);
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    urlConnection.setRequestProperty("Content-Length", String.valueOf(content.length()));
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.connect();
                    DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
                    out.writeBytes(content);
                    out.flush();
                    out.close();
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == 200) {
                        InputStream inputStream = urlConnection.getInputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        StringBuilder stringBuilder = new StringBuilder();
                        while ((len = inputStream.read(buffer)) != -1) {
                            stringBuilder.append(new String(buffer, 0, len));
                        }
                        inputStream.close();
                        if (!stringBuilder.equals("")) {
                            // Only the exact text true counts as success; surrounding whitespace
                            // or any other text reports failure.
                            if ("true".equals(stringBuilder.toString())) {
                                handler.sendEmptyMessage(130);
                            } else {
                                handler.sendEmptyMessage(131);
                            }
                        } else {
                            handler.sendEmptyMessage(131);
                        }
                    } else {
                        handler.sendEmptyMessage(131);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(131);
                } finally {
                    // The connection is released on every path, including exceptions.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the form body for sendFeedback. Only content and contact are URL-encoded, and each
     * becomes "unknown" when empty. The other values and the device model are appended as given,
     * so they should already be URL-safe.
     */
    public static String buildFeedbackContent(String content, String QQOrPhone, String androidVersion,
                                              String apkName, String simOperator, String appVersion, String resolution, String netType) {
        try {
            String encodedContent;
            if (!TextUtils.isEmpty(content)) {
                encodedContent = URLEncoder.encode(content, "UTF-8");
            } else {
                encodedContent = "unknown";
            }
            String encodedContact;
            if (!TextUtils.isEmpty(QQOrPhone)) {
                encodedContact = URLEncoder.encode(QQOrPhone, "UTF-8");
            } else {
                encodedContact = "unknown";
            }
            return "content=" + encodedContent +
                    "&contact=" + encodedContact +
                    "&androidVersion=" + androidVersion +
                    "&apkname=" + apkName +
                    "&model=" + android.os.Build.MODEL +
                    "&operator=" + simOperator +
                    "&appversion=" + appVersion +
                    "&resolution=" + resolution +
                    "&netType=" + netType;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // UTF-8 is a charset every Java platform must support, so this unencoded fallback is
            // not expected to run.
            return "content=" + content +
                    "&contact=" + QQOrPhone +
                    "&androidVersion=" + androidVersion +
                    "&apkname=" + apkName +
                    "&model=" + android.os.Build.MODEL +
                    "&operator=" + simOperator +
                    "&appversion=" + appVersion +
                    "&resolution=" + resolution +
                    "&netType=" + netType;
        }
    }

    /**
     * Returns TelephonyManager's numeric network type as a decimal string, or "unknown" when the
     * service is missing.
     */
    public static String getNetworkType(Context context) {
        String network = "unknown";
        TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tele != null) {
            network = String.valueOf(tele.getNetworkType());
        }
        return network;
    }

    /**
     * Linear search of the installed packages for an exact package name. A null context gives
     * false, and str must be non-null whenever any package is listed.
     */
    public static boolean isAppInstalled(Context context, String str) {
        if (context == null) {
            return false;
        }
        PackageManager pManager = context.getPackageManager();
        boolean flag = false;
        List<PackageInfo> infos = pManager.getInstalledPackages(0);
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                if (str.equals(infos.get(i).packageName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 获取推荐应用列表，未安装的应用按顺序加入items
     *
     * @param items 推荐应用列表
     */
    public static void fetchRecommendApps(final Context context, final String url, final List<OrderedItem> items, final Handler handler) {
        // On a new thread, posts buildStatParams to url. When the JSON reply has is_recommend
        // equal to 1 and a recomVos array, it rebuilds items and sends 40; every other outcome
        // sends 41.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    final URL getUrl = new URL(url);
                    urlConnection = (HttpURLConnection) getUrl
                            .openConnection();
                    urlConnection.setConnectTimeout(20 * 1000);
                    urlConnection.setReadTimeout(10 * 1000);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setInstanceFollowRedirects(true);
                    urlConnection.setRequestProperty("Charset", "utf-8");
                    // The body is built on the worker thread, so the account lookup in
                    // buildStatParams also runs off the main thread.
                    String content = buildStatParams(context);
                    urlConnection.setRequestProperty("Content-Length",
                            String.valueOf(content.length()));
                    urlConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    urlConnection.connect();
                    DataOutputStream out = new DataOutputStream(
                            urlConnection.getOutputStream());
                    out.writeBytes(content);
                    out.flush();
                    out.close();
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == 200) {
                        InputStream inputStream = urlConnection.getInputStream();
                        byte[] temp = new byte[1024];
                        int len;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        while ((len = inputStream.read(temp)) != -1) {
                            baos.write(temp, 0, len);
                        }
                        inputStream.close();
                        baos.close();
                        byte[] byteArray = baos.toByteArray();
                        String resultStr = new String(byteArray, "utf-8");
                        JSONObject jsonObject = new JSONObject(resultStr);

                        int is_recommend = jsonObject.optInt("is_recommend");
                        // A missing is_recommend reads as 0 through optInt, so items is left as it
                        // was and 41 is sent.
                        if (is_recommend != 1) {
                            handler.sendEmptyMessage(41);
                            return;
                        }

                        // items is cleared only after a usable reply, so a failed request leaves
                        // the caller's previous list in place.
                        items.clear();
                        JSONArray recomVos = jsonObject.optJSONArray("recomVos");

                        if (recomVos != null) {

                            int xsortOrder = 0;
                            for (int i = 0, len1 = recomVos.length(); i < len1; i++) {
                                JSONObject json = (JSONObject) recomVos.get(i);
                                OrderedItem item = new OrderedItem();
                                // Fields take values from differently named keys: title holds
                                // imgUrl, subtitle the title, summary apkUrl, and url the package
                                // name. get throws on a missing key, which sends 41 after items
                                // may already be partly refilled.
                                item.title = String.valueOf(json.get("imgUrl"));
                                item.subtitle = String.valueOf(json.get("title"));
                                item.summary = String.valueOf(json.get("apkUrl"));
                                item.url = String.valueOf(json.get("apkname"));
                                boolean appInstalled = isAppInstalled(context, String.valueOf(json.get("apkname")));
                                // Installed apps are marked pinned but not added. Uninstalled ones
                                // get consecutive sortOrder values from 0 in reply order, so
                                // entries A (not installed), B (installed) and C (not installed)
                                // give A=0 and C=1.
                                if (!appInstalled) {
                                    item.pinned = false;
                                    item.sortOrder = xsortOrder;
                                    xsortOrder++;
                                    items.add(item);
                                } else {
                                    item.pinned = true;
                                }
                            }
                            // Collections.sort uses OrderedItem's own Comparable ordering.
                            Collections.sort(items);
                            handler.sendEmptyMessage(40);
                        } else {
                            handler.sendEmptyMessage(41);
                        }
                    } else {
                        handler.sendEmptyMessage(41);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(41);
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Form body for the recommendation request. It carries the same channel, version, package and
     * fixed aidx and mapi values as the ad request, plus empty imei and mac fields. When a user is
     * logged in, it adds mid from the account's subtitle.
     */
    private static String buildStatParams(Context context) {
        StringBuilder sb = new StringBuilder();
        int verCode = AppUtils2.getVersionCode(context);
        sb.append("aidx=12_");
        sb.append("&source=");
        sb.append(AppUtils2.getMetaData(context, "BaiduMobAd_CHANNEL"));
        sb.append("&currentversion=");
        sb.append(verCode);
        sb.append("&imei=");
        sb.append("");
        sb.append("&apkname=");
        sb.append(context.getPackageName());
        sb.append("&mac=");
        sb.append("");
        sb.append("&mapi=");
        sb.append(111);

        boolean logined = AccountManager.isLoggedIn(context);
        if (logined) {
            AccountInfo accountInfo = new AccountManager(context).getAccountInfo();
            sb.append("&mid=");
            sb.append(accountInfo.getSubtitle());
        }
        return sb.toString();
    }

    /**
     * 检测需要的权限组，返回不合格的权限列表
     * @param activity
     * @return
     */
    public static List<String> getMissingPermissions(Activity activity){
        // Checks phone state, external storage writing and fine location in that fixed order. The
        // result is empty when all three are granted and can be passed straight to
        // requestPermissions.
        List<String> missing = new ArrayList<>();
        if(ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            missing.add(Manifest.permission.READ_PHONE_STATE);
        }
        if(ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return missing;
    }

    /**
     * 获取缺失权限的提示
     * @param activity
     * @return
     */
    public static String getPermissionTips(Activity activity){
        // Numbers only the missing permissions, so with storage granted the lines read 1 for phone
        // and 2 for location; the check order matches getMissingPermissions.
        StringBuilder tips = new StringBuilder();
        int i = 1;
        if(ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            tips.append(i++).append(". 电话权限，获取唯一标识\n");
        }
        if(ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            tips.append(i++).append(". 存储权限，存储应用文件\n");
        }
        if(ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            tips.append(i).append(". 定位权限，获取城市区域\n");
        }
        // Removes the final newline. With nothing missing the builder is empty and an empty string
        // is returned.
        if(tips.length() > 1){
            tips.deleteCharAt(tips.length()-1);
        }
        return tips.toString();
    }

    /**
     * 授权
     *  @param activity
     * @param missing
     */
    public static void requestPermissions(Activity activity, List<String> missing){
        // Request code 97 is the value the activity's onRequestPermissionsResult will receive for
        // this request.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]),97);
    }

    /**
     * Starts the system package installer for apkPath; if the file does not exist, the method
     * returns without doing anything.
     */
    public static void installApk(Context context,String apkPath){
        File file = new File(apkPath);
        try {
            if(!file.exists()){
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uriForFile = FileProvider.getUriForFile(context, "com.taltedex.weather.fileprovider", file);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            }else{
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            // If the installer cannot be launched, the APK file is deleted.
            if(file.exists()){
                file.delete();
            }
        }
    }
}

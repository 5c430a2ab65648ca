/*
 * Sends HTTP requests with OkHttp and returns the response bodies as strings. get and
 * getWithParams use a lazily created singleton whose constructor builds the shared static client,
 * and both then go through execute. getWithParams turns its map into Param pairs and sends them as
 * a form-encoded POST, not a GET. postJson builds its own client on each call, posts a JSON body
 * that asks for gzip, and inflates a gzipped reply itself through readGzip. The two paths fail
 * differently: execute returns an empty string for non-2xx replies and socket timeouts, while
 * postJson throws.
 */
package com.taltedex.weather.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    /**
     * Content type for postJson bodies; RequestBody.create with this type encodes the string as
     * UTF-8.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Name/value pair for one form field; the fields are package-visible, so buildRequest reads
     * them directly.
     */
    public static class Param {
        String name;
        String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Double-checked locking: the first check keeps later calls free of the lock, and the second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    private static volatile HttpUtils instance;
    /**
     * Static but assigned in the constructor, so constructing another HttpUtils replaces the
     * client that execute uses for every caller.
     */
    private static OkHttpClient client;

    /**
     * Sets a 10 s connect timeout and a 30 s read timeout; the write timeout keeps OkHttp's
     * default.
     */
    public HttpUtils() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        client = clientBuilder.build();
    }

    private String requestWithParams(String url, Map<String, String> params) throws IOException {
        Param[] pairs = toPairs(params);
        return execute(buildRequest(url, pairs));
    }

    public static String get(String url) throws IOException {
        return HttpUtils.getInstance().executeGet(url);
    }

    private String executeGet(String url) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        return execute(requestBuilder.build());
    }

    /**
     * A null map yields an empty array and so an empty POST body. Pair order follows the map's
     * iteration order, so a LinkedHashMap keeps insertion order.
     */
    private Param[] toPairs(Map<String, String> params) {
        if (params == null) {
            return new Param[0];
        }
        Param[] pairs = new Param[params.size()];

        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs[i] = new Param(entry.getKey(), entry.getValue());
            i++;
        }

        return pairs;
    }

    public static String getWithParams(String url, Map<String, String> params) throws IOException {
        return HttpUtils.getInstance().requestWithParams(url, params);
    }

    /**
     * The body text is returned only for 2xx codes. For any other code the body is closed to
     * release the connection and "" is returned, so a 404 yields "". A SocketTimeoutException also
     * yields "", while other IOExceptions reach the caller.
     */
    private String execute(Request request) throws IOException {
        String result = "";
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
            } else {
                response.body().close();
            }
        } catch (SocketTimeoutException ignored) {

        }
        return result;
    }

    /**
     * Attaching a FormBody makes this a form-urlencoded POST, even when there are no params.
     */
    private Request buildRequest(String url, Param[] params) {
        if (params == null) {
            params = new Param[0];
        }
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Param param : params) {
            bodyBuilder.add(param.name, param.value);
        }
        FormBody formBody = bodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(formBody);
        return requestBuilder.build();
    }

    /**
     * A fresh client with 30 s connect, read and write timeouts is built on each call, apart from
     * the singleton's client.
     */
    public static String postJson(String url, String json) throws IOException {
        OkHttpClient httpClient = new OkHttpClient();
        OkHttpClient.Builder okBuilder = httpClient.newBuilder();
        okBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        okBuilder.readTimeout(30L, TimeUnit.SECONDS);
        okBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        // Cookies from responses are stored per URL, but loadForRequest returns a new empty list,
        // so this jar sends no cookies.
        okBuilder.cookieJar(new CookieJar() {
            private final HashMap<HttpUrl, List<Cookie>> cookies = new HashMap<HttpUrl, List<Cookie>>();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                this.cookies.put(url, cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return new ArrayList<Cookie>();
            }
        });
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        Request.Builder requestBuilder = new Request.Builder();
        // Setting Accept-Encoding by hand turns off OkHttp's transparent gzip handling, so a
        // gzipped body arrives compressed and has to be inflated below.
        requestBuilder.addHeader("Accept-Encoding", "gzip");
        requestBuilder.url(url);
        requestBuilder.post(body);
        Request request = requestBuilder.build();
        Response response = okBuilder.build().newCall(request).execute();
        String res;
        if (response.isSuccessful()) {
            String contentEncoding = response.header("Content-Encoding");
            // Only a Content-Encoding of gzip, in any letter case, is inflated; any other value,
            // or none, is read as plain text with string().
            if (!StringUtils.isEmpty(contentEncoding) && "gzip".equalsIgnoreCase(contentEncoding)) {
                res = readGzip(response.body().byteStream());
            } else {
                res = response.body().string();
            }
        } else {
            // For a non-2xx reply the body is closed to free the connection, then the status is
            // reported as an IOException that includes the response's description.
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }
        return res;
    }

    /**
     * Reads the inflated bytes as UTF-8 line by line and appends "\n" after each line, so line
     * endings are normalised and any non-empty result ends with a newline, e.g. "a\r\nb" becomes
     * "a\nb\n".
     */
    private static String readGzip(InputStream is) throws IOException {
        GZIPInputStream gzipin = new GZIPInputStream(is);
        BufferedReader in = new BufferedReader(new InputStreamReader(
                gzipin, "UTF-8"));
        String line;
        StringBuffer sb = new StringBuffer();
        while ((line = in.readLine()) != null) {
            sb.append(line + "\n");
        }
        is.close();
        return sb.toString();
    }
}

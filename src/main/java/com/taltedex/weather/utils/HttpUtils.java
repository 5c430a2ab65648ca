package com.taltedex.weather.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import q7.a0_2;
import q7.b0_2;
import q7.m_2;
import q7.n_2;
import q7.q_2;
import q7.t_2;
import q7.v_2;
import q7.w_2;
import q7.z_2;

/**
 * Shared-client helpers; postJson builds its own client and ignores these settings.
 */
public class HttpUtils {
    private static final v_2 JSON_TYPE = v_2.a("application/json; charset=utf-8");

    public static class Param {
        String name;
        String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    // Only this constructor call sets the static client that every instance method
                    // uses.
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    private static HttpUtils instance;
    private static w_2 client;

    public HttpUtils() {
        w_2.b_2 clientBuilder = new w_2.b_2();
        // Durations of 10 s and 30 s for the shared client.
        clientBuilder.a(10000L, TimeUnit.MILLISECONDS);
        clientBuilder.b(30000L, TimeUnit.MILLISECONDS);
        client = clientBuilder.a();
    }

    private String requestWithParams(String url, Map<String, String> params) throws IOException {
        Param[] pairs = toPairs(params);
        return execute(buildRequest(url, pairs));
    }

    public static String get(String url) throws IOException {
        return HttpUtils.getInstance().executeGet(url);
    }

    private String executeGet(String url) throws IOException {
        z_2.b_2 requestBuilder = new z_2.b_2();
        requestBuilder.b(url);
        return execute(requestBuilder.a());
    }

    private Param[] toPairs(Map<String, String> params) {
        // A null map sends an empty form rather than failing.
        if (params == null) {
            return new Param[0];
        }
        Param[] pairs = new Param[params.size()];

        int i = 0;
        // Form fields follow the map's iteration order.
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
     * Yields "" both for an unsuccessful status and for a socket timeout; any other IOException
     * still reaches the caller.
     */
    private String execute(z_2 request) throws IOException {
        String result = "";
        try {
            b0_2 response = client.a(request).b();
            if (response.N()) {
                result = response.b().string();
            }
        } catch (SocketTimeoutException ignored) {

        }
        return result;
    }

    private z_2 buildRequest(String url, Param[] params) {
        if (params == null) {
            params = new Param[0];
        }
        q_2.b_2 bodyBuilder = new q_2.b_2();
        for (Param param : params) {
            bodyBuilder.a(param.name, param.value);
        }
        q_2 formBody = bodyBuilder.a();

        z_2.b_2 requestBuilder = new z_2.b_2();
        requestBuilder.b(url);
        requestBuilder.a(formBody);
        return requestBuilder.a();
    }

    public static String postJson(String url, String json) throws IOException {
        w_2 httpClient = new w_2();
        w_2.b_2 okBuilder = httpClient.r();
        // Three 30-second durations, set on this per-call client only.
        okBuilder.a(30L, TimeUnit.SECONDS);
        okBuilder.b(30L, TimeUnit.SECONDS);
        okBuilder.c(30L, TimeUnit.SECONDS);
        okBuilder.a(new n_2() {
            private final HashMap<t_2, List<m_2>> cookies = new HashMap<t_2, List<m_2>>();

            @Override
            public void a(t_2 url, List<m_2> cookies) {
                this.cookies.put(url, cookies);
            }

            @Override
            public List<m_2> a(t_2 url) {
                return null;
            }
        });
        a0_2 body = a0_2.create(JSON_TYPE, json);
        z_2.b_2 requestBuilder = new z_2.b_2();
        // Asks for gzip explicitly, so the body is inflated below when the response says so.
        requestBuilder.a("Accept-Encoding", "gzip");
        requestBuilder.b(url);
        requestBuilder.a(body);
        z_2 request = requestBuilder.a();
        b0_2 response = httpClient.a(request).b();
        String res;
        if (response.N()) {
            String contentEncoding = response.a("Content-Encoding");
            // Only a declared gzip encoding is inflated; any other body is read as plain text.
            if (!StringUtils.isEmpty(contentEncoding) && "gzip".equalsIgnoreCase(contentEncoding)) {
                res = readGzip(response.b().byteStream());
            } else {
                res = response.b().string();
            }
        } else {
            // Unlike the form and GET helpers, a failed status throws instead of returning "".
            throw new IOException("Unexpected code " + response);
        }
        return res;
    }

    private static String readGzip(InputStream is) throws IOException {
        GZIPInputStream gzipin = new GZIPInputStream(is);
        BufferedReader in = new BufferedReader(new InputStreamReader(
                gzipin, "UTF-8"));
        String line;
        StringBuffer sb = new StringBuffer();
        while ((line = in.readLine()) != null) {
            // Every line gets "\n", so the result always ends with a newline and "\r\n" line ends
            // become "\n".
            sb.append(line + "\n");
        }
        // Closes only the raw stream handed in.
        is.close();
        return sb.toString();
    }
}

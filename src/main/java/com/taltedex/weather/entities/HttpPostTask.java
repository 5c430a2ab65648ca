/*
 * Runs one HTTP request off the main thread with OkHttp and hands the outcome to a callback on the
 * main thread. execute takes the URL as args[0] and the body or query text as args[1]; with
 * postBody true the text is sent as a form-encoded POST, otherwise it is appended to the URL for a
 * GET. doInBackground returns the response body or null, and onPostExecute turns a non-null string
 * into onSuccess and null into onFailure.
 */
package com.taltedex.weather.entities;

import android.content.Context;
import android.os.AsyncTask;

import com.taltedex.weather.utils.StringUtils;

import java.util.concurrent.TimeUnit;

/**
 * 主要是做一个post的执行
 */
public class HttpPostTask extends AsyncTask<Object, Void, String> {

    public interface ResponseCallback {
        /**
         * 请求失败
         */
        void onFailure();

        /**
         * 成功
         *
         * @param responseBody 返回的body
         */
        void onSuccess(String responseBody);
    }

    private ResponseCallback callback;
    /**
     * Timeouts are in seconds; the short constructor keeps 10, 10 and 15.
     */
    int connectTimeout = 10;
    int readTimeout = 10;
    int writeTimeout = 15;

    boolean postBody = true;
    public HttpPostTask(Context context, ResponseCallback callback,boolean postBody) {
        this.callback = callback;
        this.postBody = postBody;
    }

    //本类是post的表单
    public HttpPostTask(Context context, ResponseCallback callback,boolean postBody,int connectTimeout,int readTimeout,int writeTimeout) {
        this.callback = callback;
        this.postBody = postBody;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    //Post方法提交的数据类型
    private static final okhttp3.MediaType formMediaType = okhttp3.MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    @Override
    protected final void onPostExecute(String result) {
        if (result != null) {
            if (callback != null) {
                this.callback.onSuccess(result);
            }
        } else {
            if (callback != null) {
                this.callback.onFailure();
            }
        }
        super.onPostExecute(result);
    }



    @Override
    protected final String doInBackground(Object... args) {
        try {
            // A missing or non-String argument throws here and is caught below, ending as
            // onFailure.
            String url = (String) args[0];
            String body =(String) args[1];
            //声明客户端
            okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
            clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            okhttp3.OkHttpClient okHttpClient = clientBuilder.build();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            okhttp3.Request request;
            if (postBody){
                //1、创建RequestBody，设置数据
                okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(formMediaType, body);

                //2、创建请求
                requestBuilder.url(url);
                requestBuilder.post(requestBody);
                request = requestBuilder.build();
            }else {
                // Plain concatenation with no separator: a URL ending in "?" plus body "a=1" gives
                // that URL followed by "a=1", so the caller supplies any "?" or "&".
                requestBuilder.url(url+body);
                request = requestBuilder.build();
            }
            okhttp3.Response response = okHttpClient.newCall(request).execute();
            if(response.isSuccessful()){
                // string() reads the whole body; an empty body falls through to null, so a
                // successful response with no content is reported as failure.
                String datas = response.body().string();
                if (!StringUtils.isEmpty(datas)) {
                    return datas;
                }
            }else {
                System.out.println("@@@@ response.code() is  "+response.code());
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

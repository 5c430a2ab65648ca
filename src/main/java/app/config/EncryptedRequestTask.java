/*
 * Posts a JSON payload to a URL in encrypted form on a background thread and hands the decrypted
 * reply to a callback on the main thread. execute must be given the URL and the JSON text as its
 * first two arguments. doInBackground builds a form body from the encoded key and the ciphertext,
 * sends it with OkHttp, and decrypts the reply's data field using a key carried in the reply
 * itself. Any failure along the way yields null, which onPostExecute turns into onFailure.
 */
package app.config;

import android.content.Context;
import android.os.AsyncTask;

import util.AesUtil;
import util.RandomUtil;
import util.StringCodec;

import com.taltedex.weather.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class EncryptedRequestTask extends AsyncTask<Object, Void, String> {

    /**
     * Exactly one of the two methods is called per run, on the main thread where AsyncTask runs
     * onPostExecute; a null listener gets neither.
     */
    public interface Callback {

        void onSuccess(String result);

        void onFailure();
    }

    private static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private Callback listener;

    public EncryptedRequestTask(Context context, Callback listener) {
        this.listener = listener;
    }

    @Override
    protected final String doInBackground(Object... objects) {
        String result = null;
        try {
            // A missing or non-String argument throws here and is caught below, so the task
            // reports onFailure instead of crashing.
            String url = (String)objects[0];
            String json = (String)objects[1];
            // the payload is encrypted with a random key, which is sent encoded alongside it
            String key = RandomUtil.randomString(16);
            String paramd = AesUtil.encrypt(json, key);
            key = StringCodec.encode(key);
            // A fresh client is built for each request, with 10 second connect and read timeouts
            // and a 20 second write timeout; a timeout throws and ends in onFailure.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.readTimeout(10L, TimeUnit.SECONDS);
            builder.writeTimeout(20L, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            String body = buildBody(key, paramd);
            RequestBody formBody = RequestBody.create(FORM_TYPE, body);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(formBody);
            Request request = requestBuilder.build();
            // The blocking execute call is allowed here because doInBackground runs off the main
            // thread.
            String content = client.newCall(request).execute().body().string();
            if (!StringUtils.isEmpty(content)) {
                JSONObject resultJson = new JSONObject(content);
                // A reply missing any of ret, data or key leaves result null; the value of ret
                // itself is not checked.
                if (resultJson.has("ret") && resultJson.has("data") && resultJson.has("key")) {
                    String data = resultJson.getString("data");
                    String keyResult = resultJson.getString("key");
                    keyResult = StringCodec.decode(keyResult);
                    JSONObject keyJson = new JSONObject(keyResult);
                    // The decoded key must itself be JSON; without a value field, the data is
                    // decrypted with an empty key.
                    String value = keyJson.has("value") ? keyJson.getString("value") : "";
                    result =  AesUtil.decrypt(data, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final void onPostExecute(String result) {
        if (result != null) {
            if (listener != null) {
                listener.onSuccess(result);
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
        super.onPostExecute(result);
    }

    /**
     * Joins the two fields as key=<key>&paramd=<ciphertext>, appending both values exactly as
     * given with no URL-encoding step here.
     */
    private String buildBody(String key, String paramd) {
        StringBuilder builder = new StringBuilder();
        builder.append("key=").append(key).append("&").append("paramd=").append(paramd);
        return builder.toString();
    }
}

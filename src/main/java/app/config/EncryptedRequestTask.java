package app.config;

import android.content.Context;
import android.os.AsyncTask;

import util.AesUtil;
import util.RandomUtil;
import util.StringCodec;
import util.StringUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import q7.a0_2;
import q7.v_2;
import q7.w_2;
import q7.z_2;

public class EncryptedRequestTask extends AsyncTask<Object, Void, String> {

    public interface Callback {

        void onSuccess(String result);

        void onFailure();
    }

    private static final v_2 FORM_TYPE = v_2.a("application/x-www-form-urlencoded; charset=utf-8");

    private Callback listener;

    public EncryptedRequestTask(Context context, Callback listener) {
        this.listener = listener;
    }

    @Override
    protected final String doInBackground(Object... objects) {
        String result = null;
        try {
            String url = (String)objects[0];
            String json = (String)objects[1];
            // the payload is encrypted with a random key, which is sent encoded alongside it
            String key = RandomUtil.randomString(16);
            String paramd = AesUtil.encrypt(json, key);
            key = StringCodec.encode(key);
            w_2.b_2 builder = new w_2.b_2();
            builder.a(10L, TimeUnit.SECONDS);
            builder.c(10L, TimeUnit.SECONDS);
            builder.b(20L, TimeUnit.SECONDS);
            w_2 client = builder.a();
            String body = buildBody(key, paramd);
            a0_2 formBody = a0_2.create(FORM_TYPE, body);
            z_2.b_2 requestBuilder = new z_2.b_2();
            requestBuilder.b(url);
            requestBuilder.a(formBody);
            z_2 request = requestBuilder.a();
            String content = client.a(request).b().b().string();
            if (!StringUtil.isEmpty(content)) {
                JSONObject resultJson = new JSONObject(content);
                if (resultJson.has("ret") && resultJson.has("data") && resultJson.has("key")) {
                    String data = resultJson.getString("data");
                    String keyResult = resultJson.getString("key");
                    keyResult = StringCodec.decode(keyResult);
                    JSONObject keyJson = new JSONObject(keyResult);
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

    private String buildBody(String key, String paramd) {
        StringBuilder builder = new StringBuilder();
        builder.append("key=").append(key).append("&").append("paramd=").append(paramd);
        return builder.toString();
    }
}

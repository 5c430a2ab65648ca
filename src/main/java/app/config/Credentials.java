/*
 * Holds an app id, secret and signature fixed at construction, with no setters; the constructor
 * takes appId first, then secret, then signature.
 */
package app.config;

public class Credentials {

    private String secret;
    private String appId;
    private String signature;

    public Credentials(String appId, String secret, String signature) {
        this.appId = appId;
        this.secret = secret;
        this.signature = signature;
    }

    public String getSecret() {
        return secret;
    }

    public String getAppId() {
        return appId;
    }

    public  String getSignature() {
        return signature;
    }

}

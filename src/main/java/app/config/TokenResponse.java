/*
 * Read-only result of a token request, which Gson fills by mapping snake_case JSON keys onto
 * camelCase fields. It has no setters, so values arrive only through deserialization or
 * same-package field access.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenResponse implements Serializable {

    private static final long serialVersionUID = -2806664123770279533L;
    @SerializedName("access_token") String accessToken;
    @SerializedName("token_type") String tokenType;
    /**
     * Stays 0 when the JSON has no expires_in key.
     */
    @SerializedName("expires_in") int expiresIn;
    @SerializedName("scope") String scope;
    @SerializedName("member_id") String memberId;
    @SerializedName("member_name") String memberName;
    @SerializedName("message") String message;
    /**
     * Kept as a String exactly as received, not converted to a boolean.
     */
    @SerializedName("new_created") String newlyCreated;

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMessage() {
        return message;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getNewlyCreated() {
        return newlyCreated;
    }
}

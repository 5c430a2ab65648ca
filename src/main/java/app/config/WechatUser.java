/*
 * Serializable profile of a user from a third-party login. Its SerializedName annotations map JSON
 * keys such as openid, unionid and headimgurl onto camelCase fields.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WechatUser implements Serializable {

    private static final long serialVersionUID = -2806664543770279533L;
    @SerializedName("openid")
    private String openId;
    @SerializedName("unionid")
    private String unionId;
    @SerializedName("headimgurl")
    private String headImageUrl;
    @SerializedName("nickname")
    private String nickname;
    /**
     * Holds the raw integer from the JSON; a missing key leaves 0.
     */
    @SerializedName("sex")
    private int sex;
    /**
     * Has no SerializedName, so Gson reads and writes it under the key accessToken; setAccessToken
     * can also assign it after parsing.
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void reservedB(String buyer) {
    }
    public void reservedF(String seller) {
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}

/*
 * Stand-in for the old Weibo share SDK (served by no registry): a request that shares a
 * single-image message.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

    public WeiboMessage message;
}

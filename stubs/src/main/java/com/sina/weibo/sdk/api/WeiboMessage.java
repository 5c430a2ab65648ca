/*
 * Stand-in for the old Weibo share SDK (served by no registry): a single-image message.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public ImageObject mediaObject;
}

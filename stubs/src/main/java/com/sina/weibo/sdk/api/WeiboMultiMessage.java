/*
 * Stand-in for the old Weibo share SDK (served by no registry): a text-and-image message.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}

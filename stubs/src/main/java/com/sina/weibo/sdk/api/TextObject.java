/*
 * Stand-in for the old Weibo share SDK (served by no registry): the text part of a Weibo
 * message.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}

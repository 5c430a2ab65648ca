/*
 * Stand-in for the old Weibo share SDK (served by no registry): what every share request
 * carries.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}

/*
 * Stand-in for the old Weibo share SDK (served by no registry): the Weibo client's answer to
 * a share, with its result code.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}

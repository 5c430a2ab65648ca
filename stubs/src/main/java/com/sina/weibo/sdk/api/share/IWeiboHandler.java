/*
 * Stand-in for the old Weibo share SDK (served by no registry): the receiver of the Weibo
 * client's answers.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}

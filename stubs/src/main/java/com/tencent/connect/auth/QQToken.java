/*
 * Stand-in for the QQ open SDK (served by no registry): the session token Tencent hands to
 * QQShare. Without the QQ app no login fills it.
 */
package com.tencent.connect.auth;

public class QQToken {
}

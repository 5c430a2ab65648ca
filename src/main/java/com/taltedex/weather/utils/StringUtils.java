/*
 * Offers a blank-or-null test for strings and a removal of delimited spans from text.
 */
package com.taltedex.weather.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        boolean isTime = false;
        if (str == null) {
            return true;
        }
        if (str.trim().equals("")) {
            return true;
        }
        // After trimming, the literal word "null" also counts as empty, so " null " gives true but
        // "nul" gives false.
        if (str.trim().equals("null")) {
            isTime = true;
        }
        return isTime;
    }

    public static String removeBetween(String text,String l,String r){
        int l_index;
        int r_index;
        // Each pass removes the first l together with the first r after it, markers included, so
        // "a[x]b[y]c" with "[" and "]" becomes "abc"; an l with no r after it ends the loop and
        // leaves the remaining text as it is.
        while((l_index = text.indexOf(l))!=-1){
            if((r_index = text.indexOf(r,l_index))!=-1){
                text = text.substring(0, l_index) + text.substring(r_index + r.length(), text.length());
            }
            else return text;
        }
        return text;
    }

}

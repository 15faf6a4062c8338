/*
 * Trims and lowercases the whole URL, then splits it at question marks. UrlPage returns the text
 * before the first mark, and URLRequest maps the parameters after it, so names and values come
 * back lowercase.
 */
package com.renvedor.mobile.utils;

import java.util.HashMap;
import java.util.Map;

public class CRequest {
    /**
     * 获取链接中页面的名
     */
    public static String UrlPage(String url) {
        String strPage = url.trim().toLowerCase();
        String[] arrSplit = strPage.split("[?]");
        // With no question mark there is only one piece, so null comes back. "a?" also gives null,
        // because split drops the trailing empty piece.
        if (strPage.length() > 0 && arrSplit.length>1&&arrSplit[0]!= null) {
            return arrSplit[0];
        }
        return null;
    }

    /**
     * 获取url中"?"之后的参数部分
     */
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;
        strURL = strURL.trim().toLowerCase();
        arrSplit = strURL.split("[?]");
        if(strURL.length()>1) {
            if(arrSplit.length>1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    /**
     * 功能：请求参数存入Map中
     */
    public static Map<String,String> URLRequest(String URL){
        Map<String,String> p = new HashMap<String, String>();
        String strUrlPage=TruncateUrlPage(URL);
        if(strUrlPage==null){
            return p;
        }
        //每个键值为一组
        String[] arrSplit=null;
        // For "p?a=1&&b&c=x=y" the pieces are "a=1", "", "b" and "c=x=y", which gives a to 1, b to
        // "" and c to x. The empty piece is skipped, and a later duplicate name replaces an
        // earlier one.
        arrSplit=strUrlPage.split("[&]");
        for(String strSplit:arrSplit){
            String[] arrSplitEqual=null;
            arrSplitEqual= strSplit.split("[=]");
            //解析出键值
            if(arrSplitEqual.length>1){
                //正确解析
                p.put(arrSplitEqual[0],arrSplitEqual[1]);
            }else{
                if(!arrSplitEqual[0].isEmpty()){
                    //只有参数没有值，值记为空串
                    p.put(arrSplitEqual[0],"");
                }
            }
        }
        return p;
    }
}

/*
 * Converts strings to and from URL-safe Base64 of their default-charset bytes, and maps null or
 * empty input to an empty string.
 */
package com.alritra.gamecenter.android.third.hwgoogleplay;

import android.text.TextUtils;
import android.util.Base64;

public class Utils {
    // 将字符串进行字节转换之后再进行Base64位加密
    public static String encode(String key){
        if(TextUtils.isEmpty(key)){
            return "";
        }else{
            // Without NO_WRAP or NO_PADDING, the Android encoder adds line breaks and padding.
            return Base64.encodeToString(key.getBytes(), Base64.URL_SAFE);
        }
    }
    // 将字符串进行字节转换之后再进行Base64位解密
    public static String decode(String key){
        if(TextUtils.isEmpty(key)){
            return "";
        }else{
            byte[] decodedBytes = Base64.decode(key, Base64.URL_SAFE);
            return null!=decodedBytes?new String(decodedBytes):"";
        }
    }
}

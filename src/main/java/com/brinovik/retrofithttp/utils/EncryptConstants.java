/*
 * Static helpers that prepare strings for requests: one RSA-decrypts a comma-separated list of
 * chunks, the others read a device identifier from GlobalConfig, encode its UTF-8 bytes as Base64
 * with NO_WRAP and log the result.
 */
package com.brinovik.retrofithttp.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.appbox.baseutils.GlobalConfig;

import java.nio.charset.StandardCharsets;

import zyldt.AppLog;

public class EncryptConstants {
    private static final String TAG="EncryptConstants";
    /**
     * 解密用的私钥（Base64 编码）
     */
    private static final String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";


    /**
     * Each comma-separated piece is decrypted with PRIVATE_KEY and the plaintexts are joined in
     * order, so "A,B" becomes dec(A)+dec(B). If any piece throws, or the joined text is empty, the
     * input is returned unchanged, and a null input comes back as null after the split fails.
     */
    public static String getDecryptData(String data) {
        try {
            String[] array = data.split(",");
            StringBuilder sb = new StringBuilder();
            for (String src : array) {
                sb.append(RSAUtils.decryptByPrivateKey(src, PRIVATE_KEY));

            }
            String result = sb.toString();
            if(!TextUtils.isEmpty(result)){
                data=result;
            }

        } catch (Exception e) {
            AppLog.log(TAG, e.getMessage());
        }
        return data;
    }

    public static String getImeiB6() {
        String originImei = GlobalConfig.getInstance().getImei();
        // A null or empty IMEI yields "" instead of being encoded; getMeidB6 and getRealImeiB6
        // follow the same rule.
        if(TextUtils.isEmpty(originImei)) return "";
        try {
            // NO_WRAP keeps the output on one line, e.g. "123" becomes "MTIz"; if encoding throws,
            // the raw value is returned.
            originImei = Base64.encodeToString(originImei.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
        }
        AppLog.log(TAG, "getncryptImei base 64 Imei=" + originImei);
        return originImei ;
    }

    public static String getMeidB6() {
        String originMeid = GlobalConfig.getInstance().getMeid();
        if(TextUtils.isEmpty(originMeid)) return "";
        try {
            originMeid = Base64.encodeToString(originMeid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
        }
        AppLog.log(TAG, "getncryptImei base 64 Imei=" + originMeid);
        return originMeid ;
    }

    public static String getRealImeiB6() {
        String originRealImei = GlobalConfig.getInstance().getRealImei();
        if(TextUtils.isEmpty(originRealImei)) return "";
        try {
            originRealImei = Base64.encodeToString(originRealImei.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
        }

        AppLog.log(TAG, "getRealImeiB6 base 64 Imei=" + originRealImei);
        return originRealImei ;
    }

    public static String getAndroidIdB6(){
        // Unlike the IMEI helpers there is no empty check: null makes getBytes throw, the catch
        // swallows it and null is returned, while "" encodes to "". getWifiMacB6 and getMacAdrrB6
        // behave alike.
        String androidid=GlobalConfig.getInstance().getAndroidId();
        try{
            androidid= Base64.encodeToString(androidid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }catch (Exception e){}
        AppLog.log(TAG, "getAndroidIdB6 base 64 androidid=" + androidid);
        return androidid;
    }

    public static String getWifiMacB6(){
        String localMac=GlobalConfig.getInstance().getWifiMac();
        try{
            localMac=Base64.encodeToString(localMac.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }catch (Exception ignored){}
        AppLog.log(TAG, "getWifiMacB6 base 64 localMac=" + localMac);
        return localMac;
    }

    public static String getMacAdrrB6(){
        String macAdrr=GlobalConfig.getInstance().getMacAddress();
        try{
            macAdrr=Base64.encodeToString(macAdrr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }catch (Exception ignored){}
        AppLog.log(TAG, "getMacAdrrB6 base 64 mac=" + macAdrr);
        return macAdrr;
    }
}

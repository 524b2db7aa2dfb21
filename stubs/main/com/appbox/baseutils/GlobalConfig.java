package com.appbox.baseutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Stand-in for the base utilities' device configuration: the device identifiers, read from
 * Android's own services once the app gives it a Context. An identifier that can't be read is "".
 */
public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private Context context;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        try {
            return orEmpty(telephony().getImei());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getMeid() {
        try {
            return orEmpty(telephony().getMeid());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first slot's IMEI, whatever the default slot is.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getRealImei() {
        try {
            return orEmpty(telephony().getImei(0));
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @SuppressLint("HardwareIds")
    public String getWifiMac() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : orEmpty(info.getMacAddress());
    }

    /**
     * The hardware address of the wlan0 interface, as "aa:bb:cc:dd:ee:ff".
     */
    public String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equals(nif.getName()) || mac == null) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}

/*
 * Builds an identifier string for the installed app from six parts joined by underscores: a fixed
 * app name, the package versionName, the fixed platform word "android", a channel code looked up
 * from the "source" meta-data entry, a device identifier, and a fixed user id "0". The device
 * identifier comes from TelephonyManager, with the Wi-Fi MAC address used when that is null. If
 * the package cannot be found, the whole result is an empty string.
 */
package com.welrolio.map.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class STIDUtil {
    /**
     * Example: versionName "1.2" and source meta-data "welrolio" give
     * offlinemap_1.2_android_10062_<deviceId>_0.
     */
    public static String toSTID(Context context) {
        // Stays empty unless every step in the try block completes, since it is assigned only at
        // the end of that block.
        String STID = "";
        String softName = "offlinemap";
        String softVersion = "";
        String deviceName = "android";
        String source = "";
        String deviceId = "";
        // Always "0"; no value from the caller reaches this part of the string.
        String userId = "0";
        PackageInfo info = null;
        try {
            // Flag 0 asks for no extra package details, because only versionName is used.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            softVersion = info.versionName;

            // 用于获取application中声明的属性
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            // 获取渠道id
            String channelName = ai.metaData.getString("source");
            // A name with no entry in the lookup gives null, which the concatenation below writes
            // as the text "null".
            source = getChannelID(channelName);
            // 获取deviceid
            deviceId = getDeviceId(context);
            // The telephony id can be null, for example on devices without telephony, and then the
            // Wi-Fi MAC is used instead.
            if (deviceId == null) {
                deviceId = getLocalMac(context);
            }

            // The parts are joined in this order: name, version, platform, channel, device, user.
            STID = softName + "_" + softVersion + "_" + deviceName + "_" + source + "_" + deviceId
                    + "_" + userId;

        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught; the stack trace is printed and the empty STID is
            // returned.
            e.printStackTrace();
        }


        return STID;

    }

    // 获取deviceid
    private static String getDeviceId(Context context) {
        // Asks the telephony service for the device id; the caller handles a null reply.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    private static String getLocalMac(Context context) {
        // Reads the MAC address from the current Wi-Fi connection info.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Maps a channel name to a five-digit code by exact, case-sensitive string comparison against
     * a fixed list; the names are tested in order and the first equal one decides. The codes do
     * not follow list order, since one near the end is lower than its neighbours, so a new entry
     * needs its code checked against every existing one.
     */
    private static String getChannelID(String channelName) {

        // Stays null when no name matches.
        String channelId = null;
        if (channelName.equals("91market")) {
            channelId = "10001";
        } else if (channelName.equals("aibala")) {
            channelId = "10002";
        } else if (channelName.equals("aimi8")) {
            channelId = "10003";
        } else if (channelName.equals("aliyun")) {
            channelId = "10004";
        } else if (channelName.equals("ChinaMobile")) {
            channelId = "10005";
        } else if (channelName.equals("androidmarket")) {
            channelId = "10006";
        } else if (channelName.equals("anzhi")) {
            channelId = "10007";
        } else if (channelName.equals("anzhuo")) {
            channelId = "10008";
        } else if (channelName.equals("anzhuoluntan")) {
            channelId = "10009";
        } else if (channelName.equals("bangbang")) {
            channelId = "10010";
        } else if (channelName.equals("baoping")) {
            channelId = "10011";
        } else if (channelName.equals("bubugao")) {
            channelId = "10012";
        } else if (channelName.equals("dangle")) {
            channelId = "10013";
        } else if (channelName.equals("duomeng001")) {
            channelId = "10014";
        } else if (channelName.equals("eoemarket")) {
            channelId = "10039";
        } else if (channelName.equals("feiyangwuxian")) {
            channelId = "10040";
        } else if (channelName.equals("gaode")) {
            channelId = "10041";
        } else if (channelName.equals("jifeng")) {
            channelId = "10059";
        } else if (channelName.equals("junzheng")) {
            channelId = "10060";
        } else if (channelName.equals("lanmo")) {
            channelId = "10061";
        } else if (channelName.equals("welrolio")) {
            channelId = "10062";
        } else if (channelName.equals("lenovo")) {
            channelId = "10063";
        } else if (channelName.equals("meizu")) {
            channelId = "10064";
        } else if (channelName.equals("mike")) {
            channelId = "10065";
        } else if (channelName.equals("motorolar")) {
            channelId = "10066";
        } else if (channelName.equals("mumayi")) {
            channelId = "10067";
        } else if (channelName.equals("nduo")) {
            channelId = "10068";
        } else if (channelName.equals("newsmy")) {
            channelId = "10069";
        } else if (channelName.equals("qq-appstore")) {
            channelId = "10070";
        } else if (channelName.equals("renexing")) {
            channelId = "10071";
        } else if (channelName.equals("samsung")) {
            channelId = "10072";
        } else if (channelName.equals("sina-soft")) {
            channelId = "10073";
        } else if (channelName.equals("sina_weibo")) {
            channelId = "10074";
        } else if (channelName.equals("skycn")) {
            channelId = "10075";
        } else if (channelName.equals("test")) {
            channelId = "10076";
        } else if (channelName.equals("yingyonghui")) {
            channelId = "10092";
        } else if (channelName.equals("yuxingshuma")) {
            channelId = "10093";
        } else if (channelName.equals("163-appstore")) {
            channelId = "10094";
        } else if (channelName.equals("oppo")) {
            channelId = "10095";
        } else if (channelName.equals("paojiao")) {
            channelId = "10100";
        } else if (channelName.equals("liantongduancai")) {
            channelId = "10101";
        } else if (channelName.equals("xingkong")) {
            channelId = "10102";
        } else if (channelName.equals("liqucn")) {
            channelId = "10104";
        } else if (channelName.equals("anzu")) {
            channelId = "10105";
        } else if (channelName.equals("feifan")) {
            channelId = "10106";
        } else if (channelName.equals("feipeng")) {
            channelId = "10107";
        } else if (channelName.equals("xiyouyou")) {
            channelId = "10108";
        } else if (channelName.equals("sohushuma")) {
            channelId = "10109";
        } else if (channelName.equals("aizhuo")) {
            channelId = "10110";
        } else if (channelName.equals("aoyou")) {
            channelId = "10111";
        } else if (channelName.equals("tiantian")) {
            channelId = "10112";
        } else if (channelName.equals("anzhuozaixian")) {
            channelId = "10113";
        } else if (channelName.equals("hot")) {
            channelId = "10114";
        } else if (channelName.equals("7xi")) {
            channelId = "10115";
        } else if (channelName.equals("lezhi")) {
            channelId = "10116";
        } else if (channelName.equals("7xiazi")) {
            channelId = "10118";
        } else if (channelName.equals("anfensi")) {
            channelId = "10119";
        } else if (channelName.equals("anzhuodidai")) {
            channelId = "10120";
        } else if (channelName.equals("kuqu")) {
            channelId = "10121";
        } else if (channelName.equals("apkxyx")) {
            channelId = "10122";
        } else if (channelName.equals("apk3")) {
            channelId = "10123";
        } else if (channelName.equals("anzhuo4s")) {
            channelId = "10124";
        } else if (channelName.equals("jiqimao")) {
            channelId = "10125";
        } else if (channelName.equals("sonyericsson")) {
            channelId = "10126";
        } else if (channelName.equals("duote")) {
            channelId = "10127";
        } else if (channelName.equals("anfeng")) {
            channelId = "10128";
        } else if (channelName.equals("wangxun")) {
            channelId = "10129";
        } else if (channelName.equals("huawei")) {
            channelId = "10103";
        } else if (channelName.equals("360appstore")) {
            channelId = "10146";
        }

        // Returns either one of the listed codes or null.
        return channelId;
    }

}

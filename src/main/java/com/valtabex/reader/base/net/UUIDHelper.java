/*
 * Produces device identifiers from one process-wide instance whose context is set by init, which
 * must run before the other lookups that use it. getUUID hashes the MAC address, Android ID and
 * serial together with a digit string built from build-property lengths, while getUniqueId
 * persists a random UUID in shared preferences. Results are cached in volatile fields, and most
 * lookups that fail fall back to null, empty or fixed strings instead of throwing.
 */
package com.valtabex.reader.base.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;


import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * UUID 生成/获取
 */

public class UUIDHelper {

    /**
     * Set only by init; getUniqueId, getMobileTypeNetwork and isOnline dereference it outside any
     * try block, so calling them before init throws.
     */
    private Context context;

    private static final String UUID_SP = "uuid_new_sp";

    private static final String UNIQUE_ID_SP = "unique_id_sp";

    private UUIDHelper() {
    }

    public void init(Context context) {
        this.context = context;
    }

    public static UUIDHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily without explicit locking.
     */
    private static class SingletonHolder {
        static UUIDHelper instance = new UUIDHelper();
    }

    /**
     * uuid and uniqueID are filled once under the method lock; deviceID and androidID are looked
     * up again for as long as they stay empty.
     */
    private volatile String uuid;

    private volatile String uniqueID;

    private volatile String  deviceID;

    private volatile String androidID;

    /**
     * 获得uuid
     *
     * @return uuid
     */
    public synchronized String getUUID() {
        // Parts may be null or empty; string concatenation turns a null MAC into the text "null",
        // so the hash still has input. The two int hash codes are widened to long as the most and
        // least significant bits, so equal inputs always give the same UUID.
        if (uuid == null) {
            String longId = getMacAddress() + getAndroidId() + getSerial();
            String shortId = getFakeId();
            uuid = new UUID(shortId.hashCode(), longId.hashCode()).toString();
        }
        return uuid;
    }

    /**
     * 获得统一ID
     *
     * @return 统一ID
     */
    public synchronized String getUniqueId() {
        if (uniqueID == null) {
            // The value lives in one private preferences file, so it survives restarts until that
            // file is cleared; apply writes asynchronously while the cached field is already set.
            SharedPreferences p = context.getSharedPreferences(UUID_SP, android.content.Context.MODE_PRIVATE);
            uniqueID = p.getString(UNIQUE_ID_SP, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor et = p.edit();
                et.putString(UNIQUE_ID_SP, uniqueID);
                et.apply();
            }
        }
        return uniqueID;
    }

    /**
     * 获得/生成序列号
     *
     * @return 生成好的序列号
     */
    private String getSerial() {
        try {
            // Reads the field by reflection; any failure, including a null value, yields the fixed
            // fallback text.
            return Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "serial";
        }
    }

    /**
     * 获取wifi的mac地址
     * 如果系统返回为空或为默认值，则改为从系统文件读取
     * 获取失败时为 null
     *
     * @return mac地址
     */
    @SuppressLint("HardwareIds")
    private String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                String macBt = info.getMacAddress();
                // An empty address or the fixed placeholder address falls back to reading the
                // interface file; a null WifiManager or any exception gives null.
                if (TextUtils.isEmpty(macBt) || "02:00:00:00:00:00".equals(macBt)) {
                    macBt = getMacAddress2();
                }
                return macBt;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得mac地址的另一种方式
     *
     * @return mac地址字符串
     */
    private String getMacAddress2() {
        // Reads the file only when the active network is connected WiFi, otherwise returns empty;
        // an IOException or no output leaves null.
        if (isOnline() && getMobileTypeNetwork().equals("wifi")) {
            String mac = null;
            String line;
            LineNumberReader lnr = null;

            try {
                Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                lnr = new LineNumberReader(ir);

                // Takes the first line of the command output, trimmed, and stops.
                while (true) {
                    line = lnr.readLine();
                    if (line == null) {
                        break;
                    }

                    line = line.trim();
                    if (line != null) {
                        mac = line;
                        break;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return mac;
        } else {
            return "";
        }
    }

    /**
     * Maps the active network type to a label: wifi, wimax, the subtype name for mobile, and other
     * when the service or active network is missing or the type is anything else.
     */
    public String getMobileTypeNetwork() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr == null) {
            return "other";
        }

        NetworkInfo network = connMgr.getActiveNetworkInfo();
        if (network == null) {
            return "other";
        }

        int type = network.getType();

        if (type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (type == ConnectivityManager.TYPE_WIMAX) {
            return "wimax";
        }
        if (type == ConnectivityManager.TYPE_MOBILE) {
            return network.getSubtypeName();
        }
        return "other";
    }

    /**
     * Hex-encodes the MD5 digest of the UTF-8 bytes as 32 lowercase characters; any exception,
     * including one from a null input, is caught and returns what was built so far.
     */
    public static String MD5Encode(String password) {
        MessageDigest algorithm;
        StringBuilder builder = new StringBuilder();
        try {
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(password.getBytes("UTF-8"));
            byte[] messageDigest = algorithm.digest();
            for (byte b : messageDigest) {
                // Masking makes bytes unsigned: -1 becomes 255 and gives ff, while 10 gives a and
                // is padded to 0a, so every byte takes two characters.
                int i = b & 0xFF;
                String hex = Integer.toHexString(i);
                if (hex.length() < 2) {
                    hex = "0" + hex;
                }
                builder.append(hex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 获得设备的： Android ID
     *
     * @return android id
     */
    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        try {
            // Failures return an empty string without caching, so the next call tries again.
            if (TextUtils.isEmpty(androidID)) {
                androidID = Settings.Secure.getString(context.getApplicationContext()
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return androidID;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 检查网络是否可用
     *
     * @return 是、否
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        }

        return false;
    }

    /**
     * 通过 BOARD CPU_ABI MODEL 等生成一个伪ID字符串
     *
     * @return 伪ID字符串
     */
    private String getFakeId() {
        // Appends one digit per build property, its length modulo 10, giving nine characters in
        // all; a twelve-character BOARD contributes 2.
        return "35"
                + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10;
    }


    /**
     * 获取Device ID
     * 注意，运营商双卡的设备不一定是唯一的DeviceId
     *
     * @return DeviceId
     */
    @SuppressLint("MissingPermission")
    public String getDeviceId() {
        try {
            // A null TelephonyManager or a refused call throws inside the try and returns an empty
            // string.
            if (TextUtils.isEmpty(deviceID)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                //用于获取手机的IMEI，唯一识别码
                deviceID = telephonyManager.getDeviceId();
            }
            return deviceID;
        } catch (Exception e) {

        }
        return "";
    }

}

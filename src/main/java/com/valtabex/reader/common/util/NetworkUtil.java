/*
 * Answers network questions through Android's ConnectivityManager: whether any network is up, the
 * device IP on mobile or Wi-Fi, and which HTTP proxy a mobile connection needs. getProxyAddress
 * first maps the active network's APN name to a fixed proxy. Only when the name is unknown does it
 * read the preferred APN row from the telephony provider. Most methods take a Context, while
 * isNetworkAvailable uses the application from CommonUtil.
 */
package com.valtabex.reader.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.valtabex.reader.base.CommonUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

@SuppressLint("DefaultLocale")
public class NetworkUtil {
    /**
     * These equal ConnectivityManager's TYPE_MOBILE (0) and TYPE_WIFI (1), and isNetworkType
     * compares them directly with NetworkInfo.getType.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;
    private static final String APN_URI = "content://telephony/carriers/preferapn";
    private static final String PROXY_COLUMN = "proxy";
    private static final String PORT_COLUMN = "port";
    private static final String CURRENT_COLUMN = "current";

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) CommonUtil.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // isConnectedOrConnecting also counts a network that is still connecting as available.
        return info != null && info.isConnectedOrConnecting();
    }


    /**
     * Returns null for a null context, a non-mobile network, a direct APN, or when no proxy is
     * found.
     */
    public static InetSocketAddress getProxyAddress(Context context) {
        InetSocketAddress proxyAddress = null;
        String proxy = null;
        // Used when the APN row's port is null.
        int port = 80;

        if (context == null || !isNetworkType(context, NetworkUtil.NETWORK_MOBILE)) {
            return null;
        }

        proxyAddress = getApnProxy(context);
        if (proxyAddress != null) {
            // port 9999 marks a direct (non-wap) access point
            if (proxyAddress.getPort() == 9999) {
                proxyAddress = null;
            }
            // Any known APN name ends the search here, without querying the provider.
            return proxyAddress;
        }
        Uri apnUri = Uri.parse(APN_URI);
        Cursor curAPN = null;
        try {
            // Any exception from the query or the cursor is swallowed, which leaves the result
            // null; the cursor is still closed in finally.
            curAPN = context.getContentResolver().query(apnUri, null, null,
                    null, null);
            if (curAPN != null) {
                for (int i = 0; i < curAPN.getCount(); i++) {
                    curAPN.moveToPosition(i);

                    // Only a row marked current = 1 that has all three columns is used; the loop
                    // stops at the first such row.
                    if (curAPN.getColumnIndex(CURRENT_COLUMN) >= 0
                            && curAPN.getColumnIndex(PROXY_COLUMN) >= 0
                            && curAPN.getColumnIndex(PORT_COLUMN) >= 0
                            && curAPN.getInt(curAPN
                            .getColumnIndex(CURRENT_COLUMN)) == 1) {

                        if (!curAPN.isNull(curAPN.getColumnIndex(PROXY_COLUMN))) {
                            proxy = curAPN.getString(curAPN
                                    .getColumnIndex(PROXY_COLUMN));
                        }
                        // For example, a row with a proxy host and port 8080 gives that host at
                        // 8080, and a null port gives 80.
                        port = curAPN.isNull(curAPN.getColumnIndex(PORT_COLUMN)) ? 80
                                : curAPN.getInt(curAPN.getColumnIndex(PORT_COLUMN));
                        // A current row with an empty proxy ends the loop, and null is returned.
                        if (!TextUtils.isEmpty(proxy)) {
                            return new InetSocketAddress(proxy, port);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (curAPN != null) {
                curAPN.close();
            }
        }
        // Always null at this point, because any non-null result has already been returned.
        return proxyAddress;

    }

    private static InetSocketAddress getApnProxy(Context context) {
        InetSocketAddress proxyInfo = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only mobile networks carry an APN name here; other types give null.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return null;
        }

        // extraInfo may be null; equalsIgnoreCase on the constants then returns false, so the
        // method returns null.
        String extraInfo = info.getExtraInfo();

        if ("cmnet".equalsIgnoreCase(extraInfo)
                || "3gnet".equalsIgnoreCase(extraInfo)
                || "uninet".equalsIgnoreCase(extraInfo)
                || "ctnet".equalsIgnoreCase(extraInfo)) {
            // createUnresolved builds the address without a DNS lookup.
            proxyInfo = InetSocketAddress.createUnresolved("127.0.0.1", 9999);
        } else if ("3gwap".equalsIgnoreCase(extraInfo)) {
            proxyInfo = InetSocketAddress.createUnresolved("10.0.0.172", 80);
        } else if ("cmwap".equalsIgnoreCase(extraInfo)) {
            proxyInfo = InetSocketAddress.createUnresolved("10.0.0.172", 80);
        } else if ("uniwap".equalsIgnoreCase(extraInfo)) {
            proxyInfo = InetSocketAddress.createUnresolved("10.0.0.172", 80);
        } else if ("ctwap".equalsIgnoreCase(extraInfo)) {
            proxyInfo = InetSocketAddress.createUnresolved("10.0.0.200", 80);
        }
        return proxyInfo;
    }

    private static boolean isNetworkType(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null) && info.isAvailable() && info.getType() == type;
    }

    public static String getNetworkIp(Context context) {
        String ip = "";
        // Gives "" when neither mobile nor Wi-Fi is active; the mobile lookup can give null.
        if (isNetworkType(context, NETWORK_MOBILE)) {
            ip = getLocalIpAddress();
        } else if (isNetworkType(context, NETWORK_WIFI)) {
            ip = getWifiIp(context);
        }
        return ip;
    }

    private static String getWifiIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // getIpAddress packs the IPv4 address with its first octet in the lowest byte.
        int ip = info.getIpAddress();
        return intToIp(ip);
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * Returns the first non-loopback address on any interface, which may be IPv6 or belong to
     * another interface; returns null if none is found or on error.
     */
    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

}

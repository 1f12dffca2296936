/*
 * Collects static helpers used across the ad code: string encoding and hashing, hex-text
 * decryption, gzip, network and package checks, reflection lookups, view teardown and
 * platform-version tests. Each method works only on its arguments, except a few that also read
 * values through AdPrefs. Many methods catch their own exceptions and return a fallback such as
 * null, false or an empty string. isNetworkAvailable combines AdPrefs, PermissionUtils and the
 * ConnectivityManager into one answer.
 */
package com.duapps.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public final class CommonUtils {

    public static int minCount = 5;

    public static int maxCount = 10;

    public static int batchSize = 20;

    public static int maxBatches = 10;

    /**
     * Sixty-four-entry output alphabet for base64Encode, indexed by each 6-bit group.
     */
    private static final byte[] encodeTable = {
            '0', 'K', 'a', 'j', 'D', '7', 'A', 'Z',
            'c', 'F', '2', 'Q', 'n', 'P', 'r', '5',
            'f', 'w', 'i', 'H', 'R', 'N', 'y', 'g',
            'm', 'u', 'p', 'U', 'T', 'I', 'X', 'x',
            '6', '9', 'B', 'W', 'b', '-', 'h', 'M',
            'C', 'G', 'J', 'o', '_', 'V', '8', 'E',
            's', 'k', 'z', '1', 'Y', 'd', 'v', 'L',
            '3', '4', 'l', 'e', 't', 'q', 'S', 'O'
    };

    /**
     * Encodes in base64 style, but uses the table above and pads the input with '$' instead of
     * padding the output.
     */
    public static String base64Encode(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        byte[] oribinBytes = origin.getBytes();
        StringBuilder stringBuilder = new StringBuilder(origin);
        // When the byte length is not a multiple of 3, '$' is appended until it is. Example:
        // "abcd" is 4 bytes, so mod is 1 and two '$' are added, giving 6 bytes and 8 output
        // characters.
        int mod = oribinBytes.length % 3;

        while (mod > 0 && mod < 3) {
            stringBuilder.append('$');
            ++mod;
        }
        oribinBytes = stringBuilder.toString().getBytes();

        // Every 3 input bytes become 4 output characters. The padding above keeps i + 2 within the
        // array.
        int base64TableLength = (oribinBytes.length / 3) * 4;
        byte[] array = new byte[base64TableLength];
        for (int i = 0, j = 0; i < oribinBytes.length; i += 3, j += 4) {
            // The 24 bits of each triple are split into four 6-bit indexes, high bits first. The
            // masks keep each index in 0..63.
            array[j + 0] = encodeTable[(oribinBytes[i + 0] & 0xfc) >> 2];
            array[j + 1] = encodeTable[((oribinBytes[i + 0] & 0x03) << 4) + ((oribinBytes[i + 1] & 0xf0) >> 4)];
            array[j + 2] = encodeTable[((oribinBytes[i + 1] & 0x0f) << 2) + ((oribinBytes[i + 2] & 0xc0) >> 6)];
            array[j + 3] = encodeTable[oribinBytes[i + 2] & 0x3f];
        }
        return new String(array);
    }

    /**
     * Reports the package as installed when getPackageInfo returns without throwing. A missing
     * package throws NameNotFoundException, and the catch turns that into false.
     */
    public synchronized static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        PackageManager packageManager;
        try {
            packageManager = context.getPackageManager();
            if(packageManager != null) {
                packageManager.getPackageInfo(packageName, 0);
            }
            installed = true;
        } catch (Exception e) {
        }

        return installed;
    }

    /**
     * Starts the package's launcher activity. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start it. Nothing happens when the package has no launch intent or when starting it throws.
     */
    public static void launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks three conditions in order: the AdPrefs network switch, the network permissions, then
     * an active network that is connected or connecting. The first one that fails returns false.
     * The permission check comes first because getActiveNetworkInfo needs ACCESS_NETWORK_STATE.
     */
    public static boolean isNetworkAvailable(Context context) {

        if (!AdPrefs.isNetworkEnabled(context)) {
            return false;
        }

        if (!PermissionUtils.hasNetworkPermissions(context)) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo net = cm.getActiveNetworkInfo();
        return (net != null && net.isConnectedOrConnecting());
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (int i=0; i < bytes.length; i++) {
            // Each byte is masked to 0..255 so negative bytes are not sign-extended, then padded
            // to two digits. Example: bytes 0x0A and 0xFF give "0aff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    public static void checkSid(int sid) {
        // Zero and negative sids throw IllegalArgumentException; any positive value passes.
        if (sid <= 0) {
            throw new IllegalArgumentException("your sid(" + sid + ") is invalid, Please check it ");
        }
    }

    public static byte[] gzip(String content) throws IOException {
        // Null or empty input gives an empty array, not a gzip stream.
        if(content == null || content.length() == 0) {
            return new byte[0];
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            GZIPOutputStream gzip = new GZIPOutputStream(bos);

            gzip.write(content.getBytes("UTF-8"));

            // close must come before toByteArray. It finishes compression and writes the gzip
            // trailer, so reading bos earlier would give incomplete data.
            gzip.close();
            return bos.toByteArray();
        }
    }

    /**
     * Starts with the message. Each frame's toString then goes on its own line, followed by that
     * frame's class name and line number with no separator between them.
     */
    public static String getStackTraceString(Throwable th) {
        StackTraceElement[] elements = th.getStackTrace();
        StringBuilder builder = new StringBuilder("");
        builder.append(th.getMessage());
        builder.append('\n');
        for (StackTraceElement element : elements) {
            builder.append(element.toString());
            builder.append('\n');
            builder.append(element.getClassName());
            builder.append(element.getLineNumber());
        }
        return builder.toString();
    }

    /**
     * True when that SDK's native ad class can be loaded.
     */
    public static boolean hasFacebookAds() {
        return isClassPresent("com.facebook.ads.NativeAd");
    }

    /**
     * True when that SDK's native content ad class can be loaded.
     */
    public static boolean hasAdmobNativeAds() {
        return isClassPresent("com.google.android.gms.ads.formats.NativeContentAd");
    }

    /**
     * Checks if a class is on the classpath.
     */
    private static boolean isClassPresent(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        return loadClassOrNull(className) != null;
    }

    /**
     * Returns null instead of throwing, both for empty names and for any Throwable from
     * Class.forName, linkage errors included; the failure is only printed. When the class is
     * found, Class.forName also initializes it.
     */
    private static Class<?> loadClassOrNull(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return cls;
    }

    public static String decryptPostback(String encrypted)
            throws UnsupportedEncodingException {
        return decrypt(encrypted, "mobulaRD", "postback");
    }

    public static String decryptOnlineStatus(String encrypted)
            throws UnsupportedEncodingException {
        return decrypt(encrypted, "onlineSt", "stOnline");
    }

    private static String decrypt(String hexText, String key, String seedText)
            throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(hexText)) {
            return "";
        }
        // hexText is read as two characters per byte, so an odd trailing character is dropped by
        // the integer division. A non-hex pair throws NumberFormatException. Example: "0aff" gives
        // bytes 0x0A and 0xFF.
        byte[] data = new byte[hexText.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int j = 2 * i;
            data[i] = ((byte)Integer.parseInt(hexText.substring(j, j + 2), 16));
        }
        // Crypto.readLong takes the seed from the UTF-8 bytes of seedText, and the key is passed
        // to Crypto.decrypt as UTF-8 bytes. The result is decoded with the platform charset and
        // trimmed.
        long seed = Crypto.readLong(seedText.getBytes("UTF-8"), 0);
        data = Crypto.decrypt(data, key.getBytes("UTF-8"), seed);

        return new String(data).trim();
    }

    /**
     * Uses the JSON array stored in AdPrefs when it parses and has at least one entry. An empty
     * preference, an empty array or bad JSON falls back to the built-in package list. The
     * do-while(false) runs exactly once.
     */
    public static List<String> getBrowserPackages(Context context) {
        boolean bLoadDefaultList;
        List<String> list = new ArrayList<>();
        do {
            String result = AdPrefs.getBrowserList(context);
            bLoadDefaultList = TextUtils.isEmpty(result);
            if (!bLoadDefaultList) {
                JSONArray jArray;
                try {
                    jArray = new JSONArray(result);
                    if (jArray.length()>0) {
                        int len = jArray.length();
                        for (int i=0; i< len; i++) {
                            // optString converts entries that are not strings to text instead of
                            // rejecting them.
                            list.add(jArray.optString(i));
                        }
                    } else {
                        bLoadDefaultList = true;
                    }
                } catch (JSONException e) {
                    bLoadDefaultList = true;
                }
            }
        } while (false);

        if (bLoadDefaultList) {
            list.add("com.UCMobile");
            list.add("com.UCMobile.intl");
            list.add("com.uc.browser.en");
            list.add("com.android.chrome");
            list.add("com.opera.browser");
            list.add("com.opera.mini.native");
            list.add("com.baidu.browser.inter");
            list.add("com.baidu.browser.inter.mini");
            list.add("org.mozilla.firefox");
            list.add("org.mozilla.firefox_beta");
            list.add("cn.mozilla.firefox");
            list.add("com.tencent.mtt.intl");
            list.add("com.tencent.mtt");
            list.add("com.qihoo.browser");
            list.add("com.ksmobile.cb");
            list.add("sogou.mobile.explorer");
            list.add("mobi.mgeek.TunnyBrowser");
        }

        return list;
    }

    public static Method getMethodOrNull(Class<?> clazz, String method, Class<?> [] types) {
        try {
            // getMethod finds only public methods, inherited ones included. A missing method gives
            // null.
            return clazz.getMethod(method, types);
        } catch (NoSuchMethodException e) {
        }

        return null;
    }

    /**
     * Returns null when the class cannot be found as well as when the method cannot.
     */
    public static Method findMethod(String className, String method, Class<?>[] types) {
        try {
            Class<?> clazz = Class.forName(className);
            return getMethodOrNull(clazz, method, types);
        } catch (ClassNotFoundException e) {

        }
        return null;
    }

    /**
     * Any exception from the call, including one thrown by the method itself, gives null. A void
     * or null-returning method also gives null, so callers cannot tell the two cases apart.
     */
    public static Object invokeSafely(Object target, Method method, Object [] args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Falls back to an empty string only when the lookup throws.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.logThrowable("HttpParamsHelper", "Failed to get the getAndroidId info.", e);
        }
        return androidId;
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        // apply exists only from API 9, so SDK 8 and below write synchronously with commit.
        if (Build.VERSION.SDK_INT <= 8) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * SHA-1加密
     * @param info 要加密的信息
     * @return 字符串
     */
    public static String sha1(String info) {
        byte[] digesta = null;
        // Hashes the bytes in the platform default charset, while md5 uses UTF-8, so non-ASCII
        // text can give different input bytes to the two methods. Returns null if SHA-1 is
        // unavailable; otherwise each digest byte becomes two lowercase hex digits, 40 in all.
        byte[] strTemp = info.getBytes();
        try {
            //使用SHA-1算法
            MessageDigest alga = MessageDigest.getInstance("SHA-1");
            alga.update(strTemp);
            //获得密文
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException ex) {
            return null;
        }
        //将密文转换成16进制字符串
        String HexStr = "";
        for (int i = 0; i < digesta.length; i++) {
            String tempStr = (Integer.toHexString(digesta[i] & 0xff));
            if (tempStr.length() == 1) {
                HexStr = HexStr + "0" + tempStr;
            } else {
                HexStr = HexStr + tempStr;
            }
        }
        return HexStr;
    }

    /**
     * Returns the 32 lowercase hex digits of the MD5 digest of the UTF-8 bytes. Returns an empty
     * string, not null as sha1 does, if the algorithm or charset is unavailable.
     */
    public static String md5(String str) {
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算md5函数
            md.update(str.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                if (Integer.toHexString(digest[i] & 0xff).length() == 1) {
                    buffer.append("0");
                    buffer.append(Integer.toHexString(digest[i] & 0xff));
                } else {
                    buffer.append(Integer.toHexString(digest[i] & 0xff));
                }
            }
            return buffer.toString();

        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static int dp2px(Context context, float dpValue) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: 3 dp at density 1.5 is
        // 4.5, plus 0.5 gives 5.
        return (int) (dpValue * density + 0.5f);
    }


    /**
     * Tears down the content view tree first. Then, on releases before JELLY_BEAN, it clears the
     * decor view's background. Any Throwable is swallowed.
     */
    public static void releaseActivityViews(Activity activity) {
        if(activity == null) {
            return;
        }

        try {
            View contentView = activity.findViewById(android.R.id.content);
            recycleView(contentView);
            View rootView =  activity.getWindow().getDecorView();
            if(rootView != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.setBackgroundDrawable(null);
                }
            }
        } catch(Throwable e) {
        }
    }

    private static void recycleView(View v) {
        if(v == null) {
            return;
        }

        try {
            // Detaches v by setting View's private mParent field to null through reflection. Any
            // failure here is ignored and the teardown goes on.
            Field rootParent = View.class.getDeclaredField("mParent");
            rootParent.setAccessible(true);
            rootParent.set(v, null);
        } catch (SecurityException | IllegalArgumentException | IllegalAccessException | NoSuchFieldException |NullPointerException e) {
        }

        try {
            v.setVisibility(View.GONE);
            v.destroyDrawingCache();
            if (v.getBackground() != null) {
                v.setBackgroundDrawable(null);
            }
            v.setAnimation(null);
            v.setOnFocusChangeListener(null);
            v.setOnKeyListener(null);
            v.setOnLongClickListener(null);
            v.setOnTouchListener(null);
            // AdapterView rejects setOnClickListener by throwing, so it is skipped for those
            // views.
            if(!(v instanceof AdapterView)) {
                v.setOnClickListener(null);
            }

            // AdapterView is itself a ViewGroup, but because of the else-if its children are not
            // walked; only its adapter and item listeners are cleared.
            if(v instanceof AdapterView) {
                AdapterView adapter = (AdapterView) v;
                adapter.setAdapter(null);
                adapter.setAnimation(null);
                adapter.setOnItemClickListener(null);
                adapter.setOnItemSelectedListener(null);
                adapter.setOnItemLongClickListener(null);
            } else if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                final int count = g.getChildCount();
                // Children are recycled before removeAllViews, because after removal getChildAt
                // would find none.
                for (int i = 0; i < count; i++) {
                    View child = g.getChildAt(i);
                    if (child != null) {
                        recycleView(child);
                    }
                }
                g.removeAllViews();
            }
        } catch (Exception e) {

        }
    }

    public static boolean urlIdMatches(String url, String id) {
        // An empty id matches any url. Otherwise the url must carry a query parameter id equal to
        // it; for example, a url with query id=7 and id "7" gives true. If parsing throws, uri
        // stays null, the second catch absorbs the NullPointerException, and a null paramId gives
        // false.
        if (TextUtils.isEmpty(id)) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
        }

        String paramId = null;
        try {
            paramId = uri.getQueryParameter("id");
        } catch (Exception e) {

        }

        return TextUtils.equals(paramId, id);
    }

    public static boolean targetsAndroidO(Context context) {
        // Returns true only when both the device release and the app's targetSdkVersion are at
        // least O. A null ApplicationInfo gives false.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) return false;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.O;
    }

    public static void loadUrlWithHeaders(WebView webView, String url) {
        // Sends an X-Requested-With header with an empty value along with the load.
        Map<String, String>headers = new HashMap<String, String>();
        headers.put("X-Requested-With", "");
        webView.loadUrl(url, headers);
    }
}

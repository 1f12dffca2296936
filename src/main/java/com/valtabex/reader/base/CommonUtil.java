/*
 * Holds process-wide app information in static fields and offers small helpers around it. init
 * must be called with the Application first. It stores the context that the context-free helpers
 * read, works out a language code, reads version, package name and manifest metadata, and sets the
 * debug flag from a hash of the signing certificate. The other helpers convert between dp and px,
 * query ActivityManager for tasks and processes, read a channel name from manifest metadata, test
 * class ancestry, and share one Gson instance for JSON.
 */
package com.valtabex.reader.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valtabex.reader.base.klog.KLog;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public class CommonUtil {
    private static final String DEFAULT_UUID = "UNKOWN_ANDROID_USER";


    public static Context context;
    private static String packageName;
    private static String systemLanguage;
    private static String versionName;
    private static Bundle metaData;
    private static int versionCode;
    /**
     * Stays true if init never runs or the package lookup fails. It is cleared only when the
     * signature hash matches the release hash.
     */
    private static boolean DEBUG = true;//debug mode
    /**
     * Cache for getCustomChannelInfo; an empty value means it has not been read yet.
     */
    private static String mChannel = "";

    //release sign md5
    private static final String RELEASE_SIGN_MD5 = "884a41183f37fbc00dce4cca36d2b099";
    //debug md5
    private static final String DEBUG_SIGN_MD5 = "c241d07873ba05b7f0c4d63fab298ebd";

    public static void init(Application app) {
        context = app;
        // Must follow the context assignment because the language lookup reads resources through
        // that context.
        initSystemLanguage();
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo;
        try {
            pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;
            packageName = context.getPackageName();
            ApplicationInfo aInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = aInfo.metaData;

            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed. md5Encode turns it into lowercase hex,
            // and the result is compared without regard to case.
            String md5 = md5Encode(packageInfo.signatures[0].toByteArray());
            DEBUG = !RELEASE_SIGN_MD5.equalsIgnoreCase(md5); //非官方包都认为是debug版

        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private static void initSystemLanguage() {
        // This value is kept when the locale lookup throws.
        String language = "cn";
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= 24) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            language = locale.getLanguage();
            String country = locale.getCountry().toLowerCase();
            // Only Chinese is split by region: zh_TW gives tw, zh_HK gives hk and zh_CN stays zh.
            // Any other language keeps its own code, such as en.
            if ("zh".equals(language)) {
                if ("tw".equals(country)) {//台湾
                    language = "tw";
                } else if ("hk".equals(country)) {//香港
                    language = "hk";
                }
            }
        } catch (Exception e) {
            KLog.e(e);
        }
        systemLanguage = language;
    }

    public static String getSystemLanguage() {
        return systemLanguage;
    }

    /**
     * 获取app名称
     */
    public static String getAppName() {
        return getAppName(context);
    }

    /** 获取app名称 */
    public static String getAppName(Context context) {
        // Both sides of each comparison are literals and the second pair is equal, so app_name_2
        // is always returned.
        if ("GooglePlay".equals("xiaomi") ||
                "GooglePlay".equals("GooglePlay"))
            return context.getString(com.bestnovelteam.reader.novel.R.string.app_name_2);
        else
            return context.getString(com.bestnovelteam.reader.novel.R.string.app_name);
    }


    public static String getPackageName() {
        return packageName;
    }


    public static Context getApplication() {
        return context;
    }


    public static String getVersionName() {
        return versionName;
    }


    public static int getVersionCode() {
        return versionCode;
    }


    public static boolean isDebugMode() {
        return DEBUG;
    }


    /**
     * MD5加密算法, 加密并返回小写字符串
     */
    public static String md5Encode(byte[] key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            byte[] digestBytes = key;
            digest.update(digestBytes);
            digestBytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digestBytes) {
                // Masking gives 0 to 255, so a negative byte prints as two hex digits (-1 becomes
                // ff). Values below 16 get a leading zero (10 becomes 0a).
                int hexInt = 0xFF & b;
                if (Integer.toHexString(hexInt).length() == 1) {
                    sb.append("0").append(Integer.toHexString(hexInt));
                } else {
                    sb.append(Integer.toHexString(hexInt));
                }
            }
            cacheKey = sb.toString();
        } catch (Exception e) {
            // Any failure during hashing yields null instead of an exception.
            cacheKey = null;
        }


        return cacheKey;
    }

    public static int dip2px(float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest whole pixel: 10 dp
        // at density 2.75 is 27.5, giving 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 100 px at density 2.75 is about 36.4; adding 0.5 and truncating gives 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }


    public static boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Only the first task returned is checked. The app counts as foreground when that
            // task's top activity belongs to this package.
            List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
            if (tasksInfo != null && !tasksInfo.isEmpty()) {
                String packageName = tasksInfo.get(0).topActivity.getPackageName();
                if (!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断某个进程是否正在运行
     *
     * @param taskName 为 android:process="" 或默认进程名：包名
     */
    public static boolean isRunningTaskExist(Context context, String taskName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
            if (appProcess.processName.equals(taskName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches at most 100 tasks and brings the first one whose top activity belongs to this app
     * to the front. If none is found it starts the package's launch activity instead, and does
     * nothing when the package has no launch intent.
     */
    public static void switchTopTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                am.moveTaskToFront(info.id, 0);
                return;
            }
        }
        // 若后台数据不存在，则重启
        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (resultIntent != null) {
            // NEW_TASK is needed because the context passed in may not be an Activity.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(resultIntent);
        }
    }


    /**
     * Reads the channel metadata key once and caches it. A missing value or any lookup error
     * caches test instead, so later calls return the cached value without reading again.
     */
    public static String getCustomChannelInfo() {
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }

        try {
            String channelId = context.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL");
            mChannel = channelId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(mChannel)) {
            mChannel = "test";
        }

        return mChannel;
    }

    /**
     * <b>Function:</b> 判断cls类是否为interfaceCls类的子类or接口or本身
     */
    public static boolean isSubObjectOf(Class cls, Class interfaceCls) {
        // Walks from cls up through its superclasses, matching cls itself or any interface a class
        // declares directly. Interfaces extended by those interfaces are not examined. The walk
        // stops before Object, so Object matches only when cls is Object itself.
        do {
            if (cls == interfaceCls) {
                return true;
            }

            for (Class data : cls.getInterfaces()) {
                if (data == interfaceCls) {
                    return true;
                }
            }

            cls = cls.getSuperclass();
        } while (cls != null && cls != Object.class);
        return false;
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppList = am.getRunningAppProcesses();
        // Null is returned when the process list is unavailable or when no process has the given
        // pid.
        if (runningAppList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * One Gson instance is shared by the three JSON helpers below.
     */
    private static final Gson mGson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT){
        return mGson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT){
        return mGson.fromJson(json, typeOfT);
    }

    public static String toJson(Object src){
        return mGson.toJson(src);
    }

}

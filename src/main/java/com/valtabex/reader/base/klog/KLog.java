/*
 * Static logging facade whose level methods all go through print. print drops everything when
 * showLog is false, turns a Throwable into its stack trace and any other object into
 * String.valueOf text, and passes level, tag and text to BaseLog.printDefault. init sets the
 * on/off switch and the fallback tag, which is used by every one-argument method and for a null or
 * blank tag.
 */
package com.valtabex.reader.base.klog;

/**
 * 日志门面：按级别输出，tag 缺省时使用 init 传入的全局 tag，关闭后不输出任何日志
 */
public final class KLog {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final int V = 1;
    private static final int D = 2;
    private static final int W = 4;
    private static final int E = 5;

    private static boolean showLog = true;
    private static String globalTag = "KLog";

    private KLog() {
    }

    public static void init(boolean isShowLog, String tag) {
        showLog = isShowLog;
        globalTag = tag;
    }

    public static void v(Object msg) {
        print(V, null, msg);
    }

    public static void d(Object msg) {
        print(D, null, msg);
    }

    public static void d(String tag, Object msg) {
        print(D, tag, msg);
    }

    public static void w(Object msg) {
        print(W, null, msg);
    }

    public static void e(Object msg) {
        print(E, null, msg);
    }

    public static void e(String tag, Object msg) {
        print(E, tag, msg);
    }

    private static void print(int type, String tag, Object msg) {
        if (!showLog) {
            return;
        }
        String text;
        if (msg instanceof Throwable) {
            text = android.util.Log.getStackTraceString((Throwable) msg);
        } else {
            // A null message is logged as the text null, not skipped.
            text = String.valueOf(msg);
        }
        BaseLog.printDefault(type, Util.isEmpty(tag) ? globalTag : tag, text);
    }
}

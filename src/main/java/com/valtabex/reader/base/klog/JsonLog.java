/*
 * Pretty-prints a JSON object or array with a 4-space indent and logs it line by line at debug
 * level under a header, between two Util.printLine calls.
 */
package com.valtabex.reader.base.klog;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLog {

    /**
     * json log
     *
     * @param tag    tag
     * @param msg    content
     * @param header simpleName
     */
    public static void printJson(String tag, String msg, String header) {
        try {
            // Only text starting with { or [ is reformatted; other text, or JSON that fails to
            // parse, is logged unchanged.
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                msg = jsonObject.toString(4);//最简单的json格式化
            } else if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                msg = jsonArray.toString(4);
            }
        } catch (JSONException e) {
        }
        Util.printLine(tag, true);
        msg = header + KLog.LINE_SEPARATOR + msg;
        String[] lines = msg.split(KLog.LINE_SEPARATOR);
        for (String line : lines) {
            Log.d(tag, "║ " + line);
        }
        Util.printLine(tag, false);
    }
}

/*
 * Keeps a static set of keywords, rebuilt by loadKeywords from one built-in entry plus a JSON
 * array of strings read from the remote ad config, and checked by containsKeyword with a plain
 * substring test. Call loadKeywords before containsKeyword; until then the set is empty and every
 * check returns false.
 */
package com.valtabex.reader.core.reader.utils;

import android.text.TextUtils;

import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.base.klog.KLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class KeywordFilter {
    private static Set<String> keywords = new HashSet<>();

    public static void loadKeywords() {

        // Clearing first makes each reload replace the earlier list rather than merge into it. The
        // built-in entry is re-added every time, so it survives an empty or unparsable config.
        keywords.clear();
        keywords.add("追书神器");

        String invalidKeywordsJson = AdRemoteConfig.getInvalidKeywordsJson();
        if (TextUtils.isEmpty(invalidKeywordsJson)) {
            return;
        }

        try {

            JSONArray jsonArray = new JSONArray(invalidKeywordsJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                String keyword = jsonArray.getString(i);

                // Empty or null array entries are skipped, because an empty keyword would be
                // contained in every text.
                if (!TextUtils.isEmpty(keyword))
                    keywords.add(keyword);
            }
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    public static boolean containsKeyword(String text) {

        if (TextUtils.isEmpty(text))
            return false;

        if (keywords == null || keywords.isEmpty())
            return false;

        for (String keyword : keywords) {
            if (text.contains(keyword)) {
                return true;
            }
        }

        return false;
    }

}

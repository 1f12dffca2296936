/*
 * Static helpers for the reader's text handling: they reshape strings (digit grouping, thousands
 * separators, masking, full/half-width swaps, URL trimming, character filtering), classify
 * characters against the ideograph range 0x4E00–0x9FBB, hash bytes, strings or files into hex, and
 * guess whether a file's bytes misdecode. Apart from isCjkOrPunctuation, which is an instance
 * method, every member is static, and the only shared state is the HEX_DIGITS table read by
 * bytesToHex. formatCount reads string resources through CommonUtil.context. The two Chinese
 * conversion methods first ask isChineseConversionEnabled, which reads SettingManager, and only
 * then call the ChineseConverter singleton.
 */
package com.valtabex.reader.common.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.core.setting.action.SettingManager;

import convert.chinese.core.ChineseConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Text processing utilities for the reader module.
 * Handles digit grouping, encoding detection, hashing, CJK detection, etc.
 */
public class ReaderTextUtil {

    /**
     * Keeps only the digits of the input and adds the colored separator after every fourth digit.
     * For example, "12 3456-789" with "-" gives "1234-5678-9". When maxDigits is positive, the
     * loop stops once that many digits are kept. A null input throws at length().
     */
    public static CharSequence highlightDigitGroups(String dataString, String separator, int maxDigits, int separatorColor) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        int digitCount = 0;
        int groupDigitCount = 0;

        for (int i = 0, n = dataString.length(); i < n; ++i) {
            char ch = dataString.charAt(i);
            // This check runs before the character is read, so the digit that reaches maxDigits is
            // still appended, and any separator that follows it too.
            if (maxDigits > 0 && digitCount >= maxDigits) break;

            if (Character.isDigit(ch)) {
                result.append(ch);
                groupDigitCount++;
                digitCount++;

                if (groupDigitCount == 4) {
                    int start = result.length();
                    result.append(separator);
                    int end = result.length();
                    // SPAN_INCLUSIVE_EXCLUSIVE colors only the separator text. Digits appended
                    // right after the span's end stay outside it.
                    result.setSpan(new ForegroundColorSpan(separatorColor), start, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    groupDigitCount = 0;
                }
            }
        }

        // Remove trailing separator
        int end = result.length();
        // When the digit count is an exact multiple of four, the loop leaves a separator at the
        // end. For example, "12345678" first becomes "1234-5678-", and this check trims it back to
        // "1234-5678".
        if (end > 4 && separator.equals(result.subSequence(end - separator.length(), end).toString())) {
            result.delete(end - separator.length(), end);
        }

        return result;
    }

    /**
     * Hex-encodes the digest, padding each byte to two lowercase digits, so 0x0A becomes "0a". Any
     * exception is printed and the buffer is returned as it stands, which can be an empty string.
     */
    public static String toDigestHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(data);
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                String hex = Integer.toHexString(0xFF & digest[i]);
                if (hex.length() < 2) {
                    hex = "0" + hex;
                }
                buf.append(hex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    public static String toDigestHexOfString(String text) {
        // getBytes() with no argument encodes with the platform default charset, so the same text
        // gives the same digest only under the same default.
        return toDigestHex(text.getBytes());
    }

    /**
     * Streams the file in 1024-byte chunks so the whole file never has to sit in memory. Any
     * exception, such as a missing file or a read error, makes it return null rather than a
     * partial hash.
     */
    public static String fileDigestHex(String path) {
        byte[] bytes = new byte[1024];
        try {
            InputStream in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("");
            int count;
            // read returns -1 at end of stream, which stops the loop. The stream is closed only on
            // the normal path.
            while ((count = in.read(bytes)) > 0) {
                digest.update(bytes, 0, count);
            }
            in.close();
            byte[] digestBytes = digest.digest();
            return bytesToHex(digestBytes);
        } catch (Exception e) {
            return null;
        }
    }

    private static final char[] HEX_DIGITS = "".toCharArray();

    /**
     * Each byte becomes two characters, high nibble first: (b & 0xf0) >>> 4 picks the upper digit
     * and b & 0xf the lower. Both are indexes 0–15 into HEX_DIGITS.
     */
    private static String bytesToHex(byte[] bytes) {
        final StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (int j = 0; j < bytes.length; j++) {
            buf.append(HEX_DIGITS[(bytes[j] & 0xf0) >>> 4]);
            buf.append(HEX_DIGITS[bytes[j] & 0xf]);
        }
        return buf.toString();
    }

    /**
     * Encodes the text as UTF-8, then decodes those bytes with the platform default charset. When
     * the input cannot be processed, the original string is returned.
     */
    public static String normalizeUtf8(String str) {
        try {
            byte[] bytes = str.getBytes("UTF-8");
            return new String(bytes);
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }

    /**
     * Tests the character's Unicode block, not a numeric range. This also accepts compatibility
     * ideographs, Extension A and the punctuation and fullwidth blocks, which isAllChinese and
     * containsChinese reject.
     */
    public boolean isCjkOrPunctuation(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static boolean isAllChinese(String value) {
        // A null or empty value counts as all Chinese and returns true.
        if (TextUtils.isEmpty(value)) return true;
        for (int i = 0, n = value.length(); i < n; i++) {
            char ch = value.charAt(i);
            if (ch < 0x4E00 || ch > 0x9FBB) return false;
        }
        return true;
    }

    public static boolean containsChinese(String text) {
        // A null, empty or whitespace-only string returns false before the scan starts.
        if ((text == null) || (text.trim().length() <= 0)) {
            return false;
        }
        for (int i = 0, n = text.length(); i < n; i++) {
            char c = text.charAt(i);
            if (c >= 0x4e00 && c <= 0x9fbb) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsSpecialChars(String text) {
        if ((text == null) || (text.trim().length() <= 0)) {
            return false;
        }
        for (int i = 0, n = text.length(); i < n; i++) {
            char c = text.charAt(i);
            // Only chars in U+FFF0–U+FFFF match. Characters beyond the BMP are stored as surrogate
            // chars (0xD800–0xDFFF), so they do not count.
            if (c > 0xffef) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts each ideograph in 0x4E00–0x9FBB as two columns and every other char as one. For
     * example, "中a1" gives 2+1+1 = 4.
     */
    public static int getDisplayWidth(String text) {
        int result = 0;
        for (int i = 0, n = text.length(); i < n; i++) {
            char c = text.charAt(i);
            if (c >= 0x4e00 && c <= 0x9fbb) {
                result += 2;
            } else {
                ++result;
            }
        }
        return result;
    }

    public static final String trimUrl(String url) {
        if (url.startsWith("http://")) {
            url = url.substring("http://".length());
        } else if (url.startsWith("https://")) {
            url = url.substring("https://".length());
        }
        int length = url.length();
        // The string must be non-empty after the prefix is removed; otherwise charAt(-1) throws.
        if (url.charAt(length - 1) == '/') {
            url = url.substring(0, length - 1);
        }
        return url;
    }

    /**
     * Writes the position of each byte, not its value, as two-digit hex in brackets. A 3-byte
     * array gives "[00,01,02]". Null or empty input gives the text "null".
     */
    public static final String toIndexHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return "null";

        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(i);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            if (i != 0) {
                sb.append(",");
            }
            sb.append(hex);
        }
        sb.append("]");
        return sb.toString();
    }

    public static String escapeUnicode(String str) {
        String escapedStr = "";
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            // Chars above 0x80 are written as unpadded lowercase hex after the literal prefix, so
            // '中' becomes the prefix plus "4e2d". 0x80 itself and anything below are copied as
            // they are.
            if (c > 0x80) {
                escapedStr += "" + Integer.toHexString(c);
            } else {
                escapedStr += c;
            }
        }
        return escapedStr;
    }

    /**
     * Returns true on the first char outside letters, digits and _ - . , & = ( ). Empty or null
     * input also returns true.
     */
    public static boolean hasInvalidChars(String param) {
        if (TextUtils.isEmpty(param)) {
            return true;
        }

        for (char c : param.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.'
                    && c != ',' && c != '&' && c != '=' && c != '(' && c != ')') {
                return true;
            }
        }
        return false;
    }

    public static boolean hasIllegalFileNameChars(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return true;
        }

        for (char c : fileName.toCharArray()) {
            // Letters and digits never match. Only the nine listed path and wildcard characters
            // make the name illegal, and an empty name is illegal too.
            if (!Character.isLetterOrDigit(c) && (c == '\\' || c == '/' || c == ':' || c == '*'
                    || c == '?' || c == '"' || c == '<' || c == '>' || c == '|')) {
                return true;
            }
        }
        return false;
    }

    public static boolean equalsIgnoreCaseSafe(String a, String b) {
        // The reference check covers two nulls, which count as equal.
        if (a == b) return true;
        if (a == null || b == null) return false;
        return a.equalsIgnoreCase(b);
    }

    /**
     * Keeps letters, digits and _ - . , & =. Unlike hasInvalidChars, it drops parentheses, so "a
     * b(c)" becomes "abc". An empty or null input gives null, not "".
     */
    public static String stripUnsafeChars(String param) {
        if (TextUtils.isEmpty(param)) return null;

        StringBuffer sb = new StringBuffer();
        char[] paramArray = new char[param.length()];
        param.getChars(0, paramArray.length, paramArray, 0);

        for (int i = 0; i < paramArray.length; i++) {
            char c = paramArray[i];
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.'
                    || c == ',' || c == '&' || c == '=') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean isBrokenEncodingFile(String path) {
        try {
            File f = new File(path);
            FileInputStream fis = new FileInputStream(f);

            // A single read fills at most 5120 bytes and can return fewer. For an empty file it
            // returns -1, which makes compareLen negative, so the method returns false.
            byte[] fileContent = new byte[5 * 1024];
            int count = fis.read(fileContent);
            fis.close();

            // Leaving out the last 10 bytes stops a multi-byte character cut off at the end of the
            // buffer from changing the comparison.
            int compareLen = count - 10;
            if (compareLen > 0) {
                byte[] rawContent = copyRange(fileContent, 0, count);

                byte[] onlyNormal = copyRange(rawContent, 0, compareLen);
                byte[] onlyUTF8BOM = copyRange(new String(rawContent, 0, count).getBytes("UTF-8"), 0, compareLen);
                byte[] otherEncoding = copyRange(new String(rawContent, 0, count).getBytes(""), 0, compareLen);

                // Returns true when the raw bytes come back unchanged after decoding with the
                // default charset and re-encoding as UTF-8, but differ after re-encoding with the
                // other charset. Any exception leads to false.
                if (Arrays.equals(onlyNormal, onlyUTF8BOM) && !Arrays.equals(onlyNormal, otherEncoding)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies [from, to) into a new array of length to - from. Positions past the source's end stay
     * zero. For example, length 3 with from 1 and to 5 copies two bytes and leaves two zeros.
     */
    public static byte[] copyRange(byte[] original, int from, int to) {
        if (from > to) throw new IllegalArgumentException();
        int originalLength = original.length;
        if (from < 0 || from > originalLength) throw new ArrayIndexOutOfBoundsException();

        int newLength = to - from;
        int copyLength = Math.min(newLength, originalLength - from);
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0, copyLength);
        return copy;
    }

    public static boolean isBlank(String str) {
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }

    /**
     * Sets the view's own paint to the view's text size, then cuts the string with a trailing
     * ellipsis so it fits width pixels. A null string gives "".
     */
    public static String ellipsizeText(TextView tv, String str, int width) {
        if (str == null) return "";
        TextPaint tp = tv.getPaint();
        tp.setTextSize(tv.getTextSize());
        return (String) TextUtils.ellipsize(str, tp, width, TextUtils.TruncateAt.END);
    }

    /**
     * Applies two regex replacements in order. A null input returns null.
     */
    public static String removePatterns(String text) {
        if (text == null) return null;
        text = text.replaceAll("", "");
        text = text.replaceAll("", "");
        return text;
    }

    /**
     * Collects digits from least significant to most, adds the separator after each third digit
     * when more digits remain, then reverses the buffer. For example, 1234567 with "," gives
     * "7654,321,1", which reverses to "1,234,567". Zero and negative values give "0". The
     * separator text is reversed too.
     */
    public static String formatWithSeparator(int value, String separator) {
        StringBuffer sb = new StringBuffer();
        int c = 0;
        while (value > 0) {
            sb.append(value % 10);
            value /= 10;
            c++;
            if (c == 3 && value > 0) {
                sb.append(separator);
                c = 0;
            }
        }
        if (sb.length() == 0) {
            sb.append("0");
        }
        sb.reverse();
        return sb.toString();
    }

    /**
     * Replaces [start, end) with '*'. For example, "abcdefgh" with 2 and 5 gives "ab***fgh".
     * Invalid bounds or an empty string return the input unchanged.
     */
    public static String maskRange(String originalString, int start, int end) {
        if (!TextUtils.isEmpty(originalString) && start >= 0 && start < end && end <= originalString.length()) {
            char[] chars = originalString.toCharArray();
            for (int i = start; i < end; i++) {
                chars[i] = '*';
            }
            return new String(chars);
        }
        return originalString;
    }

    public static String maskAll(String originalString) {
        // A null input throws at length() before maskRange's own empty check runs.
        return maskRange(originalString, 0, originalString.length());
    }

    public static String digestHex(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("").digest(input.getBytes());
            StringBuilder hex = new StringBuilder(40);
            for (byte byteValue : digest) {
                int convert = byteValue & 0xFF;
                // A zero high nibble means toHexString would return one digit, so a "0" is added
                // to keep two characters per byte.
                if (convert >> 4 == 0) {
                    hex.append("0").append(Integer.toHexString(convert));
                } else {
                    hex.append(Integer.toHexString(convert));
                }
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toFullWidth(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // A space (32) becomes the ideographic space U+3000. ASCII 33–126 moves up by 65248
            // (0xFEE0) into U+FF01–U+FF5E, so 'A' (65) becomes U+FF21.
            if (chars[i] == 32) {
                chars[i] = '\u3000';
            } else if (chars[i] > 32 && chars[i] < 127) {
                chars[i] += 65248;
            }
        }
        return new String(chars);
    }

    public static String toHalfWidth(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // This reverses toFullWidth: U+3000 becomes a space, and U+FF01–U+FF5E moves down by
            // 65248 back to ASCII 33–126. Every other char is left as it is.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                chars[i] -= 65248;
            }
        }
        return new String(chars);
    }

    // Count unit conversion
    public static String formatCount(int number) {
        // The pattern keeps at most two decimals. For example, 123456 becomes 12.3456, which is
        // formatted as "12.35" and followed by the ten-thousand unit.
        if (number >= 100000000) {
            DecimalFormat df = new DecimalFormat(".##");
            float average = number / 100000000F;
            String fstr = df.format(average);
            return fstr + CommonUtil.context.getString(R.string.number_util_hundred_million);
        } else if (number >= 10000) {
            DecimalFormat df = new DecimalFormat(".##");
            float average = number / 10000F;
            String fstr = df.format(average);
            return fstr + CommonUtil.context.getString(R.string.number_util_ten_thousand);
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * Convert text to simplified Chinese when conversion is enabled.
     *
     * @param text text to convert
     * @return converted text, or the original text if conversion is disabled or fails
     */
    public static String toSimplifiedChinese(String text) {
        // The setting is checked first, so when conversion is off the converter singleton is never
        // fetched.
        if (!isChineseConversionEnabled()) {
            return text;
        }
        try {
            return ChineseConverter.getInstance().toSimplified(text);
        } catch (Exception e) {
            KLog.e(e);
        }
        return text;
    }

    /**
     * Convert text to traditional Chinese when conversion is enabled.
     *
     * @param text text to convert
     * @return converted text, or the original text if conversion is disabled or fails
     */
    public static String toTraditionalChinese(String text) {
        if (!isChineseConversionEnabled()) {
            return text;
        }
        // Same guard and fallback as toSimplifiedChinese, but converting the other way.
        try {
            return ChineseConverter.getInstance().toTraditional(text);
        } catch (Exception e) {
            KLog.e(e);
        }
        return text;
    }

    /**
     * Check whether Chinese conversion is needed based on the language setting.
     * Setting 0 follows the system language, 1 disables and 2 enables conversion.
     *
     * @return true if Chinese conversion is required
     */
    public static boolean isChineseConversionEnabled() {
        int languageType = SettingManager.getInstance().getLanguage();
        switch (languageType) {
            // Follow-system mode returns true only when CommonUtil.getSystemLanguage equals one of
            // the two literals compared here.
            case 0:
                String sysDefaultLang = CommonUtil.getSystemLanguage();
                return "".equals(sysDefaultLang) || "".equals(sysDefaultLang);
            case 1:
                return false;
            case 2:
                return true;
            // Any stored value other than 0, 1 or 2 is treated as conversion off.
            default:
                return false;
        }
    }
}

/*
 * Splits a URI's raw query into decoded name/value CommonParam pairs and builds a query string
 * back from such pairs, using form encoding in UTF-8. parse splits the query on '&' and decodes
 * each side with URLDecoder. format encodes each name and value byte by byte: a byte in the
 * encodeSafe table is written as is, a space as '+', and any other byte as %XX. Of the character
 * tables built in the static block, encoding reads only encodeSafe.
 */
package com.duapps.ad;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public final class UrlQueryCodec {
    public static final Charset UTF8Charset = Charset.forName("UTF-8");
    /**
     * '&' and ';' are joined into separatorRegex as the character class [&;].
     */
    private static final char[] separators = new char[]{'&', ';'};
    private static final String separatorRegex;

    private static final BitSet unreservedChars;
    private static final BitSet subDelimChars;
    private static final BitSet queryAllowed;
    private static final BitSet userInfoAllowed;
    private static final BitSet fragmentAllowed;
    private static final BitSet reservedSet;
    private static final BitSet encodeSafe;

    static {
        separatorRegex = "[" + new String(separators) + "]";
        unreservedChars = new BitSet(256);
        subDelimChars = new BitSet(256);
        queryAllowed = new BitSet(256);
        userInfoAllowed = new BitSet(256);
        fragmentAllowed = new BitSet(256);
        reservedSet = new BitSet(256);
        encodeSafe = new BitSet(256);

        // ASCII codes for lowercase a to z, then uppercase A to Z and digits 0 to 9.
        for (int i = 97; i <= 122; i++) {
            unreservedChars.set(i);
        }
        for (int i = 65; i <= 90; i++) {
            unreservedChars.set(i);
        }
        for (int i = 48; i <= 57; i++) {
            unreservedChars.set(i);
        }
        unreservedChars.set(95);   // '_'
        unreservedChars.set(45);   // '-'
        unreservedChars.set(46);   // '.'
        unreservedChars.set(42);   // '*'
        // encodeSafe is copied at this point, before the marks below are added, so it holds only
        // letters, digits and _ - . *; format therefore percent-encodes ! ~ ' ( ).
        encodeSafe.or(unreservedChars);
        unreservedChars.set(33);   // '!'
        unreservedChars.set(126);  // '~'
        unreservedChars.set(39);   // '\''
        unreservedChars.set(40);   // '('
        unreservedChars.set(41);   // ')'

        subDelimChars.set(44);     // ','
        subDelimChars.set(59);     // ';'
        subDelimChars.set(58);     // ':'
        subDelimChars.set(36);     // '$'
        subDelimChars.set(38);     // '&'
        subDelimChars.set(43);     // '+'
        subDelimChars.set(61);     // '='

        // queryAllowed is the unreserved characters plus the sub-delimiters.
        queryAllowed.or(unreservedChars);
        queryAllowed.or(subDelimChars);


        userInfoAllowed.or(unreservedChars);
        userInfoAllowed.set('/');
        userInfoAllowed.set(';');
        userInfoAllowed.set(':');
        userInfoAllowed.set('@');
        userInfoAllowed.set('&');
        userInfoAllowed.set('=');
        userInfoAllowed.set('+');
        userInfoAllowed.set('$');
        userInfoAllowed.set(',');

        reservedSet.set(';');
        reservedSet.set('/');
        reservedSet.set('?');
        reservedSet.set(':');
        reservedSet.set('@');
        reservedSet.set('&');
        reservedSet.set('=');
        reservedSet.set('+');
        reservedSet.set('$');
        reservedSet.set(',');
        reservedSet.set('[');   // '['
        reservedSet.set(']');  // ']'
        // fragmentAllowed is the reserved set plus the unreserved characters.
        fragmentAllowed.or(reservedSet);
        fragmentAllowed.or(unreservedChars);
    }

    /**
     * Returns an immutable empty list when the query is missing or empty, and otherwise a new
     * mutable list in query order. getRawQuery keeps escapes intact until each part is decoded, so
     * an encoded %26 inside a value does not split it.
     */
    public static List<CommonParam> parse(URI uri) {
        List<CommonParam> result = Collections.emptyList();
        String query = uri.getRawQuery();
        if (query != null && query.length() > 0) {
            result = new ArrayList<CommonParam>();
            parseInto(result, new Scanner(query), "UTF-8");
        }
        return result;
    }

    /**
     * Only '&' separates pairs here, so ';' stays inside a pair. For "a=1&b&c=%20x" the result is
     * (a,"1"), (b,null), (c," x"). split drops trailing empty strings, so "a=" gives value null
     * and "=" gives no parts and throws, as does "a=b=c".
     */
    private static void parseInto(List<CommonParam> params, Scanner scanner, String charsetName) {
        scanner.useDelimiter("&");
        while (scanner.hasNext()) {
            String name;
            String value = null;
            String[] nameValue = scanner.next().split("=");
            if (nameValue.length == 0 || nameValue.length > 2)
                throw new IllegalArgumentException("bad parameter");

            name = decode(nameValue[0], charsetName);
            if (nameValue.length == 2) {
                // URLDecoder turns '+' into a space and throws IllegalArgumentException on a bad
                // escape such as %zz.
                value = decode(nameValue[1], charsetName);
            }
            params.add(new CommonParam(name, value));
        }
    }

    /**
     * A null encoding falls back to ISO-8859-1, and the checked UnsupportedEncodingException is
     * rethrown as an unchecked exception.
     */
    private static String decode(String content, String encoding) {
        try {
            return URLDecoder.decode(content,
                    encoding != null ? encoding : "ISO-8859-1");
        } catch (UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }

    /**
     * The pairs (q,"a b") and (x,null) give "q=a+b&x"; a null value writes the name without '='.
     */
    public static String format(final Iterable<? extends CommonParam> parameters) {
            final Charset charset = UTF8Charset;
            final StringBuilder result = new StringBuilder();
            for (final CommonParam parameter : parameters) {
                final String encodedName = encode(parameter.name, charset);
                final String encodedValue = encode(parameter.value, charset);
                if (result.length() > 0) {
                    result.append('&');
                }
                result.append(encodedName);
                if (encodedValue != null) {
                    result.append("=");
                    result.append(encodedValue);
                }
            }
            return result.toString();
    }

    private static String encode(final String content, final Charset charset) {
        if (content == null) {
            return null;
        }
        if (charset == null) {
            return encode(content, UTF8Charset);
        } else {
            return encodeBitSet(content, charset, encodeSafe);
        }
    }

    /**
     * Works on the string's bytes in the given charset, so "é" in UTF-8 becomes %C3%A9 and "~"
     * becomes %7E.
     */
    private static String encodeBitSet(final String content, final Charset charset, final BitSet safeSet) {
        if (content == null) {
            return null;
        }
        final StringBuilder result = new StringBuilder();
        final ByteBuffer bb = charset.encode(content);
        while (bb.hasRemaining()) {
            // Masking with 0xff turns a signed byte such as -61 into 195 so it can index the
            // 256-entry table.
            int b = bb.get() & 0xff;
            if (safeSet.get(b)) {
                result.append((char)b);
            } else if (b == 0x20) {
                result.append('+');
            } else {
                result.append("%");
                // Writes the high nibble and then the low nibble as uppercase hex digits, so 0xA9
                // gives "A9".
                result.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF ,16)));
                result.append(Character.toUpperCase(Character.forDigit(b & 0xF , 16)));
            }
        }
        return result.toString();
    }
}

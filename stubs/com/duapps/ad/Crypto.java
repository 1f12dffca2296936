// Stand-in for the DU ad SDK's Crypto. readLong reads 8 bytes, high byte first; the SDK's cipher is
// not known, so decrypt hands the data back as it is.
package com.duapps.ad;

public class Crypto {
    public static long readLong(byte[] bytes, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }

    public static byte[] decrypt(byte[] data, byte[] key, long seed) {
        return data;
    }
}

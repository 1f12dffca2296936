/*
 * Picks distinct random integers from an inclusive range.
 */
package com.valtabex.reader.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数组工具
 */
public class ArrayUtils {

    /**
     * 从 [min, max] 中随机取 count 个互不相同的下标，范围内不足 count 个时返回 null
     */
    public static int[] randomIndexes(int min, int max, int count) {
        // Returns null for a non-positive count or a range that is too small; for example, min 3
        // and max 5 hold 3 values, so count 4 gives null.
        if (count <= 0 || max - min + 1 < count) {
            return null;
        }
        List<Integer> all = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            all.add(i);
        }
        // Shuffling the whole range and taking the first count values gives distinct values in
        // random order, with memory growing with the range size.
        Collections.shuffle(all);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = all.get(i);
        }
        return result;
    }
}

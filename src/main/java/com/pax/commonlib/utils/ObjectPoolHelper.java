package com.pax.commonlib.utils;

import java.util.ArrayDeque;

/**
 * A small pool of StringBuilders for code that builds many strings in a row, such as SQL text.
 * A builder handed out is not handed out again until it is released.
 */
public class ObjectPoolHelper {
    private static final int MAX_POOL_SIZE = 8;
    private static final ArrayDeque<StringBuilder> STRING_BUILDERS = new ArrayDeque<>();

    private ObjectPoolHelper() {
    }

    /**
     * @return an empty StringBuilder, taken from the pool when one is free
     */
    public static StringBuilder obtainStringBuilder() {
        synchronized (STRING_BUILDERS) {
            StringBuilder sb = STRING_BUILDERS.poll();
            return sb != null ? sb : new StringBuilder();
        }
    }

    /**
     * Empties sb and returns it to the pool; the caller must not use it afterwards.
     */
    public static void releaseStringBuilder(StringBuilder sb) {
        sb.setLength(0);
        synchronized (STRING_BUILDERS) {
            if (STRING_BUILDERS.size() < MAX_POOL_SIZE && !STRING_BUILDERS.contains(sb)) {
                STRING_BUILDERS.push(sb);
            }
        }
    }
}

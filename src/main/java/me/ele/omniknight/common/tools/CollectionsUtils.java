/*
 * Answers emptiness checks where null counts as empty: isNotEmpty(null) is false and isEmpty(null)
 * is true.
 */
package me.ele.omniknight.common.tools;

import java.util.List;
import java.util.Map;

public class CollectionsUtils {

    private CollectionsUtils() {
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}

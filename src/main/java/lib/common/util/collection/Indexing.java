package lib.common.util.collection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.common.util.function.KeyFunction;

public class Indexing {
    /**
     * Each element under the key the function gives it; a later element with the same key wins.
     */
    public static <V> Map<String, V> byKey(List<V> list, KeyFunction keyFunction) {
        Map<String, V> map = new HashMap<>();
        if (list == null) {
            return map;
        }
        for (V value : list) {
            // String.valueOf turns a null key into "null". Keys of different types with the same
            // text, such as 1 and "1", share one entry.
            map.put(String.valueOf(keyFunction.apply(value)), value);
        }
        return map;
    }
}

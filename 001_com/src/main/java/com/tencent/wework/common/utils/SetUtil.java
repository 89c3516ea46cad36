/*
 * Compares collections as sets by turning each element into a string key, from a caller-supplied
 * Hash or from the element's hashCode. hashMap builds the key-to-element maps. diff tags each key
 * with a bit flag for the side it appears on, ORs the flags together and splits the keys by flag
 * into the caller's three output sets. equalsTypedSet stops at comparing the key sets. equalsSet
 * also requires the first collection's size to equal the number of shared elements, and every one
 * of its elements to match a shared element by Comparator or equals.
 */
package com.tencent.wework.common.utils;

import android.util.SparseArray;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SetUtil {
    /**
     * Turns an element into the string key that decides which elements count as the same; elements
     * with equal keys are treated as one.
     */
    public interface Hash<T> {
        String hash(T t);
    }

    /**
     * Later elements overwrite earlier ones with the same key, so three elements keyed "a", "a",
     * "b" give a two-entry map. A null or empty collection yields an empty map; with no Hash, a
     * null element fails on hashCode.
     */
    public static <T> Map<String, T> hashMap(Collection<T> collection, Hash<T> hash) {
        HashMap map = new HashMap();
        if (collection != null && !collection.isEmpty()) {
            if (hash == null) {
                for (T t : collection) {
                    map.put(String.valueOf(t.hashCode()), t);
                }
            } else {
                for (T item : collection) {
                    map.put(hash.hash(item), item);
                }
            }
        }
        return map;
    }

    public static <T> boolean equalsSet(Collection<T> collection, Collection<T> collection2, Hash<T> hash, Comparator<T> comparator) {
        // The same reference, including both being null, counts as equal.
        if (collection == collection2) {
            return true;
        }
        if (collection == null || collection2 == null) {
            return false;
        }
        HashSet onlyInFirst = new HashSet();
        HashSet inBoth = new HashSet();
        HashSet onlyInSecond = new HashSet();
        diff(hashMap(collection, hash), hashMap(collection2, hash), onlyInFirst, inBoth, onlyInSecond);
        // A key present on only one side means the sets differ.
        if (!onlyInFirst.isEmpty() || !onlyInSecond.isEmpty()) {
            return false;
        }
        // inBoth holds one element per shared key, so a first collection with two elements under
        // one key fails here, since its size 2 is set against 1.
        if (collection.size() != inBoth.size()) {
            return false;
        }
        // The comparator or equals may throw on mismatched or null elements; either exception is
        // treated as not equal.
        try {
            return containsAll(inBoth, collection, comparator);
        } catch (ClassCastException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Checks each element in iteration order and stops at the first one with no match; an empty
     * collection returns true.
     */
    public static <T> boolean containsAll(Set<T> set, Collection<T> collection, Comparator<T> comparator) {
        for (T t : collection) {
            if (!contains(set, t, comparator)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans the whole set linearly instead of doing a hash lookup, because the match is by
     * comparator or equals. A null element matches only a null member, by reference.
     */
    public static <T> boolean contains(Set<T> set, T t, Comparator<T> comparator) {
        Iterator<T> it = set.iterator();
        if (t == null) {
            while (it.hasNext()) {
                if (it.next() == null) {
                    return true;
                }
            }
        } else {
            while (it.hasNext()) {
                if (comparator != null) {
                    if (comparator.compare(t, it.next()) == 0) {
                        return true;
                    }
                } else if (t.equals(it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares only the key sets, not values or sizes, so [x, x] and [x] count as equal.
     */
    public static <T> boolean equalsTypedSet(Collection<T> collection, Collection<T> collection2, Hash<T> hash) {
        if (collection == collection2) {
            return true;
        }
        if (collection == null || collection2 == null) {
            return false;
        }
        HashSet onlyInFirst = new HashSet();
        HashSet inBoth = new HashSet();
        HashSet onlyInSecond = new HashSet();
        diff(hashMap(collection, hash), hashMap(collection2, hash), onlyInFirst, inBoth, onlyInSecond);
        return onlyInFirst.isEmpty() && onlyInSecond.isEmpty();
    }

    // Keys only in map (1) go to set, only in map2 (2) go to set3, in both (3) go to set2.
    public static <T> void diff(Map<String, T> map, Map<String, T> map2, Set<T> set, Set<T> set2, Set<T> set3) {
        // Each key of the first map gets flag 1 and each key of the second gets flag 2; ORing both
        // into flagMap gives 3 for a shared key (1 | 2).
        Map typeMap = typeMap(map, 1);
        Map typeMap2 = typeMap(map2, 2);
        HashMap flagMap = new HashMap();
        union(flagMap, typeMap);
        union(flagMap, typeMap2);
        // A flag with no keys has no entry, so get returns null and subValueSet leaves that output
        // set untouched.
        SparseArray splitKeySet = splitKeySet(flagMap);
        subValueSet(map, (Set) splitKeySet.get(1), set);
        subValueSet(map, (Set) splitKeySet.get(2), set3);
        // Shared elements are taken from the second map's values.
        subValueSet(map2, (Set) splitKeySet.get(3), set2);
    }

    /**
     * Adds the map's value for each key to target, and a key missing from the map adds null. When
     * target is null, the new set is only returned, so a caller that ignores the result sees
     * nothing.
     */
    private static <T> Set<T> subValueSet(Map<String, T> map, Set<String> keys, Set<T> target) {
        if (target == null) {
            target = new HashSet<>();
        }
        if (!(map == null || keys == null)) {
            for (String key : keys) {
                target.add(map.get(key));
            }
        }
        return target;
    }

    /**
     * Groups keys by their flag, so {a=1, b=3, c=3} becomes 1 -> {a} and 3 -> {b, c}. Null or
     * empty input gives an empty array.
     */
    private static SparseArray<Set<String>> splitKeySet(Map<String, Integer> map) {
        SparseArray<Set<String>> sparseArray = new SparseArray<>();
        if (!(map == null || map.isEmpty())) {
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                int intValue = entry.getValue().intValue();
                Set<String> set = sparseArray.get(intValue);
                if (set == null) {
                    set = new HashSet<>();
                    sparseArray.put(intValue, set);
                }
                set.add(entry.getKey());
            }
        }
        return sparseArray;
    }

    /**
     * Merges map2 into map in place. A key new to map copies map2's flag, and an existing key gets
     * the bitwise OR of both flags, with a null incoming flag read as 0.
     */
    private static void union(Map<String, Integer> map, Map<String, Integer> map2) {
        if (map != null && map2 != null && !map2.isEmpty()) {
            for (Map.Entry<String, Integer> entry : map2.entrySet()) {
                String key = entry.getKey();
                Integer num = map.get(key);
                if (num != null) {
                    int intValue = num.intValue();
                    if (entry.getValue() == null) {
                        num = 0;
                    } else {
                        num = entry.getValue();
                    }
                    map.put(key, Integer.valueOf(intValue | num.intValue()));
                } else {
                    map.put(key, entry.getValue());
                }
            }
        }
    }

    /**
     * Gives every key the same flag and drops the values.
     */
    private static <T> Map<String, Integer> typeMap(Map<String, T> map, int flag) {
        HashMap flagMap = new HashMap();
        if (!(map == null || map.isEmpty())) {
            for (String key : map.keySet()) {
                flagMap.put(key, Integer.valueOf(flag));
            }
        }
        return flagMap;
    }
}

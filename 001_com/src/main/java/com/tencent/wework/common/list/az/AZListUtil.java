/*
 * Groups list items under single-letter headers, A to Z plus #, and converts between those groups
 * and positions in a flat list where each header row is followed by its items. An AZIndexer gives
 * each item its header. PinyinIndexer derives it from the pinyin of a name's first character,
 * using a lookup table and a cache. calculateAZ sorts the caller's list with the header comparator
 * and adds the items to an AZListGroup, an insertion-ordered map from header to items. The
 * position methods and visit assume that header-then-items layout, and the lookups also assume
 * keys in comparator order.
 */
package com.tencent.wework.common.list.az;

import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.android.support.util.Log;
import com.tencent.tccsync.PinYinMatch;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AZListUtil {
    private static final String TAG = "AZListUtil";
    public static final String ALPHABET_SET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String NUMBER = "#" + "0123456789";
    public static final String NUMBER_INDEXER = "#";

    public interface AZIndexer<T> {
        String getAZHeader(T item);
    }

    /**
     * Keyed by character code: A to Z and a to z map to their uppercase letter, and # and the
     * digits map to #.
     */
    static SparseArray<String> sPinyin2HeaderMap = new SparseArray<>();

    static {
        final String sAlphabetSet = ALPHABET_SET;
        final String sNumberSet = NUMBER;
        for (int i = 0; i != sAlphabetSet.length(); ++i) {
            final String header = String.valueOf(sAlphabetSet.charAt(i));
            final char pinyin = sAlphabetSet.charAt(i);
            sPinyin2HeaderMap.put(pinyin, header);
            // Adding 32 turns an ASCII capital into its lowercase code; for example, 'A' (65)
            // becomes 'a' (97).
            sPinyin2HeaderMap.put(pinyin+32, header); // lowercase pinyin
        }
        for (int i = 0; i != sNumberSet.length(); ++i) {
            final char pinyin = sNumberSet.charAt(i);
            sPinyin2HeaderMap.put(pinyin, "#");
        }

        Log.i(TAG, ALPHABET_SET, NUMBER, NUMBER_INDEXER);
    }

    /**
     * Maps the first character of a pinyin string to its index header, "#" if none matches.
     */
    public static String pinyin2AlphabetHeader(String pinyin) {

        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }

        final char firstChar = pinyin.charAt(0);
        // The char widens to an int key. For example, "zhang" looks up 'z' (122) and gives "Z".
        // Characters outside the table give #.
        final String result = sPinyin2HeaderMap.get(firstChar);

        if (result == null) {
            return "#";
        }

        return result;
    }


    /**
     * An abstract indexer over a name, where subclasses supply getName. The LruCache maps a first
     * character to its finished header, not to pinyin. LruCache requires maxSize to be above zero.
     */
    public static abstract class PinyinIndexer<T> implements AZIndexer<T> {
        private final LruCache<String,String> pinyinCache;

        protected abstract String getName(T t);
        public PinyinIndexer(int maxSize) {
            pinyinCache = new LruCache<String,String>(maxSize);
        }

        @Override
        public final String getAZHeader(T item) {
            try {
                final String name = getName(item);
                // substring throws for an empty or null name, and the catch below turns that into
                // #.
                String nameAtFirst = name.substring(0, 1);
                if (TextUtils.isEmpty(nameAtFirst)) {
                    return "#";
                }

                // A cache hit skips the PinYinMatch call, so all items that share a first
                // character cost one conversion.
                final String pinyin = pinyinCache.get(nameAtFirst);

                if (pinyin != null) {
                    return pinyin;
                }

                String pinyinAtFirst = PinYinMatch.getPinyin(nameAtFirst);
                String resultHeader = AZListUtil.pinyin2AlphabetHeader(pinyinAtFirst);

                pinyinCache.put(nameAtFirst, resultHeader);

                return resultHeader;
            } catch (Throwable e) {
                // Any failure, including one thrown by getName, files the item under #.
                return "#";
            }
        }
    };

    /**
     * Orders trimmed header strings. Equal strings give 0, and empty strings sort last. Strings
     * found in A to Z sort before all others, and the rest compare naturally. For example, "B"
     * precedes "#", and "#" (35) precedes "1" (49).
     */
    public static class AZIndexerComparator implements Comparator<String> {
        @Override
        public int compare(String aIndexStr, String bIndexStr) {
            final String aIdnexer = aIndexStr.trim();
            final String bIdnexer = bIndexStr.trim();
            if (aIdnexer.equals(bIdnexer)){
                return 0;
            }
            if (aIdnexer.isEmpty()) {
                return 1;
            }

            if (bIdnexer.isEmpty()) {
                return -1;
            }

            // indexOf is a substring test, so a run of letters such as "AB" also counts as
            // alphabetic.
            final boolean a_IsAlphabet = ALPHABET_SET.indexOf(aIdnexer) >= 0;
            final boolean b_IsAlphabet = ALPHABET_SET.indexOf(bIdnexer) >= 0;

            if (a_IsAlphabet && !b_IsAlphabet)
                return -1;

            if (!a_IsAlphabet && b_IsAlphabet)
                return +1;

            return aIdnexer.compareTo(bIdnexer);
        }
    }

    public static final AZIndexerComparator AZ_IDNEXER_COMPARATOR = new AZIndexerComparator();

    /**
     * These callbacks fire for each header and each item, with the flat position that getCount
     * counts. visit ignores the returned R.
     */
    public interface AZVisitor<T,R> {
        R visitGroup(@NonNull AZListGroup<T> host, @NonNull String indexer, int adapterIndex) ;

        R visitItem(@NonNull AZListGroup<T> host, @NonNull String indexer, int adapterIndex,
                    @NonNull T item);
    }

    public static class AZListGroup<T> {
        /**
         * LinkedHashMap keeps headers in the order of their first add, and the position methods
         * follow that order.
         */
        @NonNull private final LinkedHashMap<String, List<T>> mapping = new LinkedHashMap<>();
        @NonNull private final AZIndexer<T> azIndexer;

        public AZListGroup(AZIndexer<T> azIndexer) {
            this.azIndexer = azIndexer;
        }

        public void add(T item){
            final String header = azIndexer.getAZHeader(item);
            final List<T> itemList;
            if (mapping.containsKey(header)) {
                itemList = mapping.get(header);
            } else {
                itemList= new LinkedList<>();
                mapping.put(header, itemList);
            }

            itemList.add(item);
        }

        /**
         * The total count.
         *  = visible-group-count + visible-item-count
         */
        public int getCount() {
            int count = 0;

            for (Map.Entry<String, List<T>> entry
                    : mapping.entrySet()) {
                final List<T> itemList = entry.getValue();
                // Each group adds one header row plus its items; for example, A with two items and
                // C with one gives 5.
                count += 1 + itemList.size();
            }

            return count;
        }

        public int getGroupCount() {
            return this.mapping.keySet().size();
        }

        public String[] getGroupTitles() {
            final Set<String> keySet = this.mapping.keySet();
            return keySet.toArray(new String[keySet.size()]);
        }

        public int groupIndexOf(String indexStr) {
            // Uppercasing lets a lowercase touch match. The contains test against the letters and
            // # rejects other strings with -1.
            final String indexStringToFind = indexStr.toUpperCase();
            if (!ALPHABET_SET.concat(NUMBER_INDEXER).contains(indexStringToFind)) {
                return -1;
            }

            // position + previousGroupSize is the position of the current group header
            int position = 0;
            int previousGroupSize = 0;
            for (Map.Entry<String, List<T>> entry: mapping.entrySet()) {
                final String currIndexStr = entry.getKey();

                final int compare = AZListUtil.AZ_IDNEXER_COMPARATOR
                        .compare(indexStringToFind, currIndexStr);
                // The first key that sorts at or after the target wins, so a letter with no group
                // lands on the next group's header.
                if (compare < 0) {
                    return position + previousGroupSize;
                } else if (compare == 0) {
                    return position + previousGroupSize;
                }


                // Moves position past the previous group's items and the current header, then
                // stores this group's size. For example, with A holding two items and then C:
                // after A, position is 1 and previousGroupSize is 2, so C's header is at 3.
                previousGroupSize += 1;
                position += previousGroupSize;
                previousGroupSize = entry.getValue().size();
            }
            return -1;
        }

        public int getItemCount() {
            int count = 0;

            for (Map.Entry<String, List<T>> entry
                    : mapping.entrySet()) {
                final List<T> itemList = entry.getValue();
                count +=  itemList.size();
            }

            return count;
        }

        /**
         * Adds one for each header, plus the full size of each group whose key sorts before the
         * item's header, plus the item's index within its own group, found by equals. For example,
         * with A holding two items and C holding one, C's item is at 1 + 2 + 1 + 0 = 4.
         */
        public int indexOf(T item) {
            final String itemAzHeader = this.azIndexer.getAZHeader(item);
            if (!mapping.containsKey(itemAzHeader))
                return -1;

            int result = 0;


            for (Map.Entry<String, List<T>> entry : mapping.entrySet()) {
                final String entryKey  =entry.getKey();

                result += 1;

                if (AZListUtil.AZ_IDNEXER_COMPARATOR.compare(itemAzHeader, entryKey) > 0) {
                    result += entry.getValue().size();
                    continue;
                }

                final List<T> itemList = entry.getValue();
                if (itemList.contains(item)) {
                    result += itemList.indexOf(item);
                    break;
                }
                // Reached for the first group that does not sort before the item's header; if that
                // group lacks the item, the result is -1.
                return -1;
            }

            return result;
        }

        /**
         * get the data item at the given position, group headers not counted
         */
        @Nullable
        public T getItem(int adapterPosition) {
          if (adapterPosition < 0)
              return null;

            // Unlike the other position methods, this one skips header rows. For example, with A
            // holding two items and C holding one, position 2 is C's first item. A position past
            // the end gives null.
            int i = 0;
            for (Map.Entry<String, List<T>> entry : mapping.entrySet()) {
                final List<T> list = entry.getValue();
                if (adapterPosition < i + list.size())
                    return list.get(adapterPosition - i);
                i += list.size();
            }

            return null;
        }

        /**
         * Positions run from 0 to getCount() - 1, in the same header-then-items layout that
         * groupIndexOf and indexOf return.
         */
        public <R> void visit(@NonNull AZVisitor<T,R> visitor) {

            int position = 0;

            for (Map.Entry<String, List<T>> entry : mapping.entrySet()) {
                final String indexerString = entry.getKey();
                visitor.visitGroup(this, indexerString, position);
                position = position + 1;
                for(T dataItem : entry.getValue()) {
                    visitor.visitItem(this, indexerString, position, dataItem);
                    position = position + 1;
                }
            }
        }
    }

    /**
     * Keeps the input order, so headers appear in the order they are first met and are not
     * resorted.
     */
    public static <T> AZListGroup<T> splitAZ(List<T> dataList, AZIndexer<T> azIndexer) {
        return calculateAZ(dataList, azIndexer, true);
    }

    public static <T> AZListGroup<T> calculateAZ(List<T> data, AZIndexer<T> azIndexer){
        return calculateAZ(data, azIndexer, false);
    }

        public static <T> AZListGroup<T> calculateAZ(final List<T> dataList, final AZIndexer<T> azIndexer,
                                                 boolean stay) {
        final AZListGroup<T> result = new AZListGroup<T>(azIndexer);
        if (!stay) {
            // Sorts the caller's list in place, so the list must be mutable. The sort is stable,
            // so items with equal headers keep their input order. getAZHeader runs on every
            // comparison.
            Collections.sort(dataList, new Comparator<T>() {

                @Override
                public int compare(T o1, T o2) {
                    final String left = azIndexer.getAZHeader(o1);
                    final String right = azIndexer.getAZHeader(o2);
                    return AZ_IDNEXER_COMPARATOR.compare(left, right);
                }
            });
        }

        for(T dataItem : dataList) {
            result.add(dataItem);
        }

        return result;
    }
}

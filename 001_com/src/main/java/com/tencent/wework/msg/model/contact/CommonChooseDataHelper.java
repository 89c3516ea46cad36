/*
 * Orders choosable list items and derives the A to Z section titles shown beside them. Sorting
 * ranks items first by whether they have an order priority, then by the uppercased pinyin of their
 * main content, which getAZCompareValue produces through PinYinMatch. buildIndexTitles then walks
 * the list in that order, writes each item's section index, and collects a title at each change of
 * first letter. Because of that, the list should be sorted before titles are built.
 */
package com.tencent.wework.msg.model.contact;

import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class CommonChooseDataHelper {
    /**
     * Sorts in place and returns the same list. Any throwable from the sort, including one from a
     * null list, is swallowed, so the caller gets the list back in whatever order the sort left
     * it.
     */
    public static <T extends ICommonChooseItemData> List<T> sortByAZComparator(List<T> items) {
        try {
            Collections.sort(items, new ContactItemComparator());
        } catch (Throwable e) {

        }

        return items;
    }

    /**
     * Converts the main content to pinyin through an AtomicReference used as an output holder,
     * then uppercases the result. Blank content is passed as an empty string, and null is returned
     * when nothing was written into the holder. It runs on every comparison, so each compare
     * converts both items again.
     */
    private static String getAZCompareValue(ICommonChooseItemData obj) {
        String az = null;
        AtomicReference<String> atomicReference = new AtomicReference<String>();
        PinYinMatch.getPinyin(StringUtil.isBlank(obj.getMainContent()) ? "" : obj.getMainContent().toString(), atomicReference);
        if (atomicReference.get() != null) {
            az = atomicReference.get().toUpperCase();
        }
        return az;
    }

    /**
     * 排序比较器
     */
    static class ContactItemComparator<T extends ICommonChooseItemData> implements Comparator<T> {
        public int compare(T obj1,
                           T obj2) {

            // 先，把有指定优先级设置的项排列在前面
            Integer priority1 = obj1.getOrderPriority();
            Integer priority2 = obj2.getOrderPriority();

            // Priority only decides the order when exactly one of the two items has one, and that
            // item comes first. When both or neither have a priority, the pinyin rules below
            // decide, and the priority values themselves are never compared.
            if (priority1 != priority2) {
                if (priority1 == null) {
                    return 1;
                } else if (priority2 == null) {
                    return -1;
                }
            }

            String az1 = getAZCompareValue(obj1);
            String az2 = getAZCompareValue(obj2);

            // 其次，把空拼音的项放在有数据的项的后面
            if (StringUtil.isNullOrEmpty(az1) && !StringUtil.isNullOrEmpty(az2)) {
                return 1;
            } else if (!StringUtil.isNullOrEmpty(az1) && StringUtil.isNullOrEmpty(az2)) {
                return -1;
            } else if (StringUtil.isNullOrEmpty(az1) && StringUtil.isNullOrEmpty(az2)) {
                return 0;
            } else {
                char c1 = ' ';
                if (az1.length() > 0) {
                    c1 = az1.charAt(0);
                }

                char c2 = ' ';
                if (az2.length() > 0) {
                    c2 = az2.charAt(0);
                }
                // 我们把英文a-z列的排在前面，其他字符开头的项排在后面
                if (isEngChar(c1) && !isEngChar(c2)) {
                    return -1;
                } else if (!isEngChar(c1) && isEngChar(c2)) {
                    return 1;
                } else {
                    return az1.compareTo(az2);
                }
            }
        }

        /**
         * Accepts ASCII letters of either case, though the pinyin strings reaching here are
         * already uppercased.
         */
        private boolean isEngChar(char c) {
            return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty input. Every item's section index is
     * overwritten, with null for items that do not start a new section. Example: sorted items with
     * pinyin ALEX, ANNA, BOB and 123 give titles A, B and #, and ANNA gets a null section index
     * because its letter repeats.
     */
    public static <T extends ICommonChooseItemData> List<String> buildIndexTitles(List<T> srcAdapterItems) {

        List<String> indexTitles = null;
        if (srcAdapterItems != null && srcAdapterItems.size() > 0) {
            indexTitles = new ArrayList<String>();
            // Starts as a space, which ch can never be, so the first item without a priority
            // always opens a section.
            char lastChar = ' ';
            for (T item : srcAdapterItems) {
                char ch = '#';
                final String name = getAZCompareValue(item);
                if (name != null && name.length() > 0) {
                    final char firstLetter = name.toUpperCase().charAt(0);
                    if (firstLetter >= 'A' && firstLetter <= 'Z') {
                        // 只有在名称第一个字符是A-Z的情况下，我们才索引它
                        ch = firstLetter;
                    }
                }
                String indexText = null;
                if (ch != lastChar && item.getOrderPriority() == null) {
                    indexText = String.valueOf(ch);
                    lastChar = ch;
                }

                // Items with an order priority never carry a section title, and they do not update
                // lastChar.
                if (indexText != null && item.getOrderPriority() == null) {
                    item.setSectionIndex(indexText);
                    indexTitles.add(indexText);
                } else {
                    item.setSectionIndex(null);
                }
            }
        }
        return indexTitles;
    }
}

/*
 * Turns a flat list into a grouped, sorted list and hands the result to the wrapped IDataBind. On
 * each bind, groupTypeOf splits the items into groups. Each group is sorted with a comparator that
 * onCreateOrderByComparator builds once per type and that is kept across binds. The groups are
 * then joined in the order groupOrder gives, and any type it does not list is appended after them
 * in the order it first appeared.
 */
package com.tencent.wework.qydisk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class IDataBridge<T> implements IDataBind<T> {

    /**
     * Rebuilt on every bind; its insertion order follows the first appearance of each type in the
     * input.
     */
    protected LinkedHashMap<Integer, List<T>> groups = new LinkedHashMap<>();
    /**
     * Kept between binds so each type's comparator is created once; removeGroup clears the entry
     * for a type.
     */
    protected HashMap<Integer, Comparator<T>> comparators = new HashMap<>();
    private final IDataBind<T> dataBind;

    public IDataBridge(IDataBind<T> dataBind) {
        this.dataBind = dataBind;
    }

    @Override
    public void bind(List<T> list) {
        // 分组
        group(list);

        // 分组数量
        getGroupTypeCount();

        for (Map.Entry<Integer, List<T>> entry : groups.entrySet()) {
            sort(entry.getKey(), entry.getValue());
        }

        ArrayList<T> data = new ArrayList<>();
        // Example: groupOrder {2, 0}, with groups found in the order 0, 1, 2. The placeholders fix
        // the keys 2 then 0, and putting the real groups keeps those positions and appends 1,
        // giving 2, 0, 1. A listed type with no items keeps a null value and is skipped.
        int[] groupOrder = groupOrder();
        if (groupOrder == null) {
            for (List<T> group : groups.values()) {
                if (group == null) {
                    continue;
                }
                data.addAll(group);
            }
        } else {
            LinkedHashMap<Integer, List<T>> groupOrderMap = new LinkedHashMap<>();
            for (int i = 0; i < groupOrder.length; i++) {
                groupOrderMap.put(groupOrder[i], null);
            }

            for (Map.Entry<Integer, List<T>> entry : groups.entrySet()) {
                groupOrderMap.put(entry.getKey(), entry.getValue());
            }

            for (List<T> group : groupOrderMap.values()) {
                if (group == null) {
                    continue;
                }
                data.addAll(group);
            }
        }
        dataBind.bind(data);
    }

    protected void removeGroup(int sourceGroup) {
        groups.remove(sourceGroup);
        comparators.remove(sourceGroup);
    }

    /**
     * 获取支持分组数量
     *
     * @return GroupType 数量
     */
    private int getSupportGroupTypeCount() {
        int[] constGroupTypeCount = groupOrder();
        if (constGroupTypeCount == null) {
            return 0;
        }
        return constGroupTypeCount.length;
    }

    /**
     * 分组数量
     *
     * @return 当前分组数量
     */
    private int getGroupTypeCount() {
        return groups.size();
    }

    /**
     * 排列组列顺序
     *
     * @return 当前分组顺序
     */
    protected abstract int[] groupOrder();

    /**
     * 从数组中获取所属分组
     *
     * @param value 数组数据
     * @return 分组类型
     */
    protected abstract int groupTypeOf(T value);

    /**
     * 创建分组的比较器
     *
     * @param type 分组类型
     * @return 比较器
     */
    protected abstract Comparator<T> onCreateOrderByComparator(int type);

    /**
     * 对数据分组
     *
     * @param list 数据
     */
    private void group(List<T> list) {
        // A null list leaves no groups, so an empty list is passed on.
        groups.clear();
        if (list == null) {
            return;
        }

        for (T value : list) {
            int groupType = groupTypeOf(value);
            List<T> valueGroup = groups.get(groupType);
            if (valueGroup == null) {
                valueGroup = new ArrayList<>();
                groups.put(groupType, valueGroup);
            }
            valueGroup.add(value);
        }
    }

    /**
     * 对分组排序
     *
     * @param type  分组类型
     * @param group 分组数据
     */
    private void sort(int type, List<T> group) {
        Comparator<T> comparator = getOrderByComparator(type);
        if (comparator == null) {
            return;
        }
        Collections.sort(group, comparator);
    }

    /**
     * 从集合中获取比较器
     *
     * @param type 分组类型
     * @return 比较器
     */
    private Comparator<T> getOrderByComparator(int type) {
        Comparator<T> comparator = comparators.get(type);
        // A stored null comparator looks the same as a miss, so the factory is asked again the
        // next time and that group stays unsorted.
        if (comparator == null) {
            comparator = onCreateOrderByComparator(type);
            comparators.put(type, comparator);
        }
        return comparator;
    }

}

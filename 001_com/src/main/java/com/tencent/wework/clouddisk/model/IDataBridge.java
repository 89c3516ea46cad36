/*
 * Splits a flat list into groups by a type the subclass defines, then sorts each group with a
 * comparator the subclass supplies. The joined result is passed to the wrapped IDataBind.
 * groupOrder() decides both whether any split happens and the order of the groups, and the groups
 * map is rebuilt on every bind.
 */
package com.tencent.wework.clouddisk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class IDataBridge <T> implements IDataBind<T>{
    private final IDataBind<T> dataBind;
    protected LinkedHashMap<Integer, List<T>> groups = new LinkedHashMap<Integer, List<T>>();
    protected HashMap<Integer, Comparator<T>> comparators = new HashMap<Integer, Comparator<T>>();

    public IDataBridge(IDataBind<T> _dataBind){
        this.dataBind = _dataBind;
    }

    @Override
    public void bind(List<T> list) {

        group(list);

        getGroupTypeCount();
        Iterator<Map.Entry<Integer, List<T>>> iter = groups.entrySet().iterator();
        while (iter.hasNext()){
            Map.Entry<Integer, List<T>> entry = iter.next();
            sort(entry.getKey(), entry.getValue());
        }

        ArrayList<T> newList = new ArrayList<T>();

        int[] orderByIndeies = groupOrder();
        // Without an order, groups follow the order in which their type first appeared in the
        // input.
        if(orderByIndeies == null){
            Iterator<Map.Entry<Integer, List<T>>> itGroup = groups.entrySet().iterator();
            while (itGroup.hasNext()){
                Map.Entry<Integer, List<T>> entry = itGroup.next();
                List<T> data = entry.getValue();
                if(data == null){
                    continue;
                }
                newList.addAll(data);
            }
        }else {
            // Seeding the keys fixes their positions, since put() on an existing LinkedHashMap key
            // keeps its place; unlisted types go after them, and listed types with no items stay
            // null and are skipped. For example, order {2, 1} with item types [1, 2, 3] gives
            // group 2, then 1, then 3.
            LinkedHashMap<Integer, List<T>> orderbys = new LinkedHashMap<Integer, List<T>>();
            for (int i = 0 ; i < orderByIndeies.length ; i++){
                orderbys.put(orderByIndeies[i], null);
            }

            Iterator<Map.Entry<Integer, List<T>>> itGroup = groups.entrySet().iterator();
            while (itGroup.hasNext()){
                Map.Entry<Integer, List<T>> entry = itGroup.next();
                orderbys.put(entry.getKey(), entry.getValue());
            }

            Iterator<Map.Entry<Integer, List<T>>> itOrders = orderbys.entrySet().iterator();
            while (itOrders.hasNext()) {
                Map.Entry<Integer, List<T>> entry = itOrders.next();
                List<T> data = entry.getValue();
                if(data == null){
                    continue;
                }
                newList.addAll(data);
            }
        }
        dataBind.bind(newList);
    }

    /**
     * Also drops the cached comparator, so the next sort of this type calls
     * onCreateOrderByComparator again.
     */
    protected void removeGroup(int groupType){
        groups.remove(groupType);
        comparators.remove(groupType);
    }

    protected abstract int[] groupOrder();

    private int getSupportGroupTypeCount(){
        int[] orderBys = groupOrder();
        if(orderBys == null){
            return 0;
        }
        return orderBys.length;
    }

    private int getGroupTypeCount(){
        return groups.size();
    }

    private void group(List<T> list){
        groups.clear();
        if(list == null){
            return;
        }

        // With fewer than two ordered types no split is made: the whole list goes under its first
        // item's type and is sorted by that one comparator.
        if(getSupportGroupTypeCount() <= 1){
            if(!list.isEmpty()){
                groups.put(groupTypeOf(list.get(0)), new ArrayList<T>(list));
            }
            return;
        }

        for(T o : list){
            int groupType = groupTypeOf(o);
            List<T> subList = groups.get(groupType);
            if(subList == null){
                subList = new ArrayList();
                groups.put(groupType, subList);
            }
            subList.add(o);
        }
    }

    private void sort(int groupType, List<T> list){
        Comparator<T> comparator = getOrderByComparator(groupType);
        if(comparator == null){
            return;
        }
        Collections.sort(list, comparator);
    }

    private Comparator<T> getOrderByComparator(int groupType){
        Comparator<T> comparator = comparators.get(groupType);
        // A null comparator is stored as null, so the factory is asked again on each bind;
        // meanwhile the group keeps its input order.
        if(comparator == null) {
            comparator = onCreateOrderByComparator(groupType);
            comparators.put(groupType, comparator);
        }
        return comparator;
    }

    protected abstract int groupTypeOf(T t);
    protected abstract Comparator<T> onCreateOrderByComparator(int groupType);
}

/*
 * Wraps one row's payload for the adapters here: an int type used as the RecyclerView view type,
 * the data itself, a selection flag and a map of named Runnable actions. The two static helpers
 * walk a list of such items and collect their payloads, either those whose type equals a given
 * value or those a filter accepts, and return an empty list for a null source.
 */
package com.tencent.wework.common.views.recyclerview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdapterItem<T> {
    /**
     * Read directly by BaseRecyclerViewAdapter.getItemViewType and by the type filter below; only
     * the int constructor sets it, so it is 0 otherwise.
     */
    public int type;
    protected T data;
    protected boolean isSelected = false;//是否被选中

    protected Map<String/**动作id*/, Runnable/**动作内容*/> actions = new HashMap<>();

    public BaseAdapterItem() {
    }

    public BaseAdapterItem(int type) {
        this.type = type;
    }

    public BaseAdapterItem(T data) {
        this.data = data;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * The cast to E is unchecked under erasure, so a payload of another type is still added and
     * fails only where the caller reads it as E.
     */
    public static <E> List<E> getDataListFromAdapterList(final List<BaseAdapterItem> source, final int typeFilter) {
        final List<E> ret = new ArrayList<E>();

        if (source != null) {
            for (final BaseAdapterItem o : source) {
                if (o.type == typeFilter) {
                    try {
                        ret.add((E) o.getData());
                    } catch (Throwable e) {

                    }
                }
            }
        }

        return ret;
    }

    public static <E> List<E> getDataListFromAdapterList(final List<BaseAdapterItem> source, final SpecialDataFilter filter) {
        final List<E> ret = new ArrayList<E>();

        if (source != null) {
            for (final BaseAdapterItem o : source) {
                // A null filter takes every item. A null entry reaches getData inside the try, so
                // its exception is caught and the entry is skipped.
                if (filter != null && !filter.needThis(o))
                    continue;
                try {
                    if (filter == null) {
                        ret.add((E) o.getData());
                        continue;
                    }

                    //假如过滤器返回true,则拿这个元素
                    ret.add((E) o.getData());

                } catch (Throwable e) {

                }
            }
        }

        return ret;
    }

    public interface SpecialDataFilter {
        /** param o 也许会是一个null */
        boolean needThis(final BaseAdapterItem o);
    }
}

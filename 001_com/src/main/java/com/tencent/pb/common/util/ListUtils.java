/*
 * Generic collection helpers built on the one-method Predication callback. split cuts a list into
 * chunks, partial groups elements by a computed key, filter and transform build new lists, and map
 * and forEach run the callback for its side effects. The rest create lists and maps, convert
 * Integer lists to int arrays and take a list difference. Collection results are new ArrayList or
 * HashMap instances, except that map and the null case of differenceSet hand back their input.
 */
package com.tencent.pb.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集合工具类
 *
 */
public class ListUtils {
    /**
     * Chunks are copied, so they stay valid if source changes later; for example, 5 items with
     * splitLength 2 give [0,1], [2,3], [4], and an empty source gives an empty result. splitLength
     * must be positive, because 0 would never advance i.
     */
    public static <T> List<List<T>> split(List<T> source, int splitLength)
    {
        List<List<T>> result = new ArrayList<List<T>>();
        int sourceLength = source.size();
        for(int i = 0; i < sourceLength; i += splitLength)
        {
            result.add(new ArrayList<T>(source.subList(i, Math.min(sourceLength, i + splitLength))));
        }
        return result;
    }

    /**
     * One-argument callback used by the helpers here; the type parameters are the input type and
     * the result type.
     */
    public interface Predication<T, M>
    {
        M apply(T t);
    }

    public static <T, M> Map<M, List<T>> partial(Collection<T> c, Predication<T, M> method)
    {
        Map<M, List<T>> result = new HashMap<M, List<T>>();

        for(T t : c)
        {
            // Elements whose keys are equal by equals and hashCode share one list, kept in c's
            // iteration order; HashMap also accepts a null key.
            M key = method.apply(t);

            List<T> keyResult = result.get(key);

            if(keyResult == null)
            {
                keyResult = new ArrayList<T>();
                result.put(key, keyResult);
            }

            keyResult.add(t);
        }

        return result;
    }

    public static <E>  Collection<E> filter(Collection<E> c, Predication<E, Boolean> method)
    {
        Collection<E> result = new ArrayList<E>();

        for(E e : c)
        {
            // The Boolean result is unboxed, so a callback that returns null throws
            // NullPointerException.
            if(method.apply(e))
            {
                result.add(e);
            }
        }

        return result;
    }

    public static <T, F>  Collection<T> transform(Collection<F> c, Predication<F, T> method)
    {
        Collection<T> result = new ArrayList<T>();

        for(F f : c)
        {
            result.add(method.apply(f));
        }

        return result;
    }

    public static boolean isEmpty(Collection<?> c)
    {
        if(c == null || c.size() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * 获得集合Collection的copy
     */
    public static <E> ArrayList<E> newArrayList(Collection<E> c)
    {
        ArrayList<E> result = new ArrayList<E>(c);

        return result;
    }

    public interface Functor<FIRST, SECOND, RET>
    {
        RET run(FIRST first, SECOND second);
    }

    /**
     * Runs method on each element for its side effects and returns the same c rather than a copy;
     * the Void results are discarded.
     */
    public static <E> Collection<E> map(Collection<E> c, Predication<E, Void> method)
    {
        for(E element : c)
        {
            method.apply(element);
        }
        return c;
    }

    /**
     * 获得空链表
     */
    public static <E> List<E> newArrayList()
    {
        List<E> result = new ArrayList<E>();
        return result;
    }

    /**
     * 获得链表
     */
    public static <E> List<E> newArrayList(E... args)
    {
        // A call with no arguments resolves to the zero-argument overload above, because Java
        // tries non-varargs methods before varargs ones.
        List<E> result = new ArrayList<E>();

        for(E e : args)
        {
            result.add(e);
        }
        return result;
    }

    public static <E> void forEach(Collection<E> c, Predication<E, Void> method)
    {
        for(E e : c)
        {
            method.apply(e);
        }
    }

    /**
     * List<Integer>转int[]
     */
    public static int[] listToAryWithPrimeConvert(List<Integer> list)
    {
        // A null or empty list gives an empty array rather than null; a null element fails when it
        // is unboxed.
        if(isEmpty(list))
        {
            return new int[0];
        }

        int[] result = new int[list.size()];
        for(int i = 0; i < result.length; i++)
        {
            result[i] = list.get(i);
        }

        return result;
    }

    /**
     * 生成Map（按照key，value形式）
     */
    public static <E> Map<E, E> newMapping(E... args)
    {
        // Arguments alternate key and value. A later pair overwrites an earlier one with the same
        // key, so ("a","1","a","2") gives {a=2}.
        if(args.length % 2 != 0)
        {
            throw new IllegalArgumentException("length of map is " + args.length);
        }

        Map<E, E> result = new HashMap<E, E>();

        for(int i = 0; i < args.length; i += 2)
        {
            result.put(args[i], args[i + 1]);
        }

        return result;
    }

    /***
     * 差集
     */
    public static <E> List<E> differenceSet(List<E> collection1, List<E> collection2) {
        // If either list is null, collection1 itself is returned, which may be null. Otherwise
        // removeAll drops every occurrence of any element equal to one in collection2, so
        // [1,2,2,3] minus [2] gives [1,3].
        if (collection1 == null || collection2 == null) {
            return collection1;
        }

        List<E> list = new ArrayList<E>(collection1);
        list.removeAll(collection2);
        return list;
    }
}

/*
 * Keeps observers through weak references, so registration does not keep an observer alive, and
 * delivers events by reflection. Notify and NotifyImmediately look up a method by name and by the
 * runtime classes of the arguments on each live observer, then invoke it. Entries whose referent
 * has been collected are skipped. Lookup and invocation failures are logged per observer and do
 * not stop delivery to the rest.
 */
package com.tencent.wework.foundation.common;

import com.tencent.wework.common.utils.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

public class WeakObserverList<E> {
    private static final String TAG = "WeakObserverList";

    private ObserverList<WeakReference<E>>  mObservers;

    public WeakObserverList() {
        mObservers = new ObserverList<>();
    }

    /**
     * The identity check skips duplicates. With a null observer, any cleared reference matches, so
     * null is added only when no entry has been collected.
     */
    public void addObserver(E observer) {
        for (final WeakReference<E> o : mObservers) {
            if (o != null && observer == o.get()) {
                return;
            }
        }
        mObservers.addObserver(new WeakReference<>(observer));
    }

    public Iterator<WeakReference<E>> getIterator(){
        return mObservers.iterator();
    }

    /**
     * Removes at most one entry, the first whose referent is the same object.
     */
    public void removeObserver(E observer) {
        for (WeakReference<E> o : mObservers) {
            if (o!=null && o.get() == observer) {
                mObservers.removeObserver(o);
                break;
            }
        }
    }

    /**
     * Cleared references still count as entries, so this can return false after every observer has
     * been collected.
     */
    public boolean isEmpty() {
        Iterator<WeakReference<E>> it = mObservers.iterator();

        if (it.hasNext()) {

            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Starts over from the head after each removal, so k cleared entries cost up to k+1 passes
     * over the list.
     */
    private void purge() {

        Iterator<WeakReference<E>> it = mObservers.iterator();
        while (it.hasNext()) {
            WeakReference<E> wr = it.next();
            if (wr!=null && wr.get() == null) {
                mObservers.removeObserver(wr);
                it = mObservers.iterator();
            }
        }

    }

    /**
     * Maps arguments to parameter types for an exact method lookup. Wrapper classes become
     * primitives, so (5, "a") gives {int.class, String.class}, which matches a method taking (int,
     * String) but not (Integer, String). A null argument is treated as String and logged. A
     * subclass argument gives the subclass type, which getDeclaredMethod will not match against a
     * supertype parameter.
     */
    private static Class<?>[] getArgsClasses(final Object args[],String methodName) {
        if (args != null) {
            Class<?> clazz[] = new Class[args.length];
            final int count = args.length;
            for (int i = 0; i<count; i++) {
                if (args[i] == null) {
                    clazz[i] = String.class;
                    Log.e("observer", " args[" +i+"] is null methodName: " , methodName ," args.length: ", args.length);
                } else {
                    clazz[i] = args[i].getClass();
                }
                if (clazz[i] == Integer.class) {
                    clazz[i] = int.class;
                }
                else if (clazz[i] == java.lang.Boolean.class) {
                    clazz[i] = boolean.class;
                }
                else if (clazz[i] == java.lang.Long.class) {
                    clazz[i] = long.class;
                }
                else if (clazz[i] == java.lang.Short.class) {
                    clazz[i] = short.class;
                }
                else if (clazz[i] == java.lang.Byte.class) {
                    clazz[i] = byte.class;
                }
                else if (clazz[i] == java.lang.Float.class) {
                    clazz[i] = float.class;
                }
                else if (clazz[i] == java.lang.Double.class) {
                    clazz[i] = double.class;
                }
                else if (clazz[i] == java.lang.Character.class) {
                    clazz[i] = char.class;
                }
            }

            return clazz;
        }
        else {

            return null;
        }
    }

    /**
     * Returns at once when there are no entries. With no arguments, clazz stays null, which the
     * reflection lookup treats as an empty parameter list.
     */
    public void Notify(String nSelector,final Object... args) {
        Iterator<WeakReference<E>> it = mObservers.iterator();
        if (!it.hasNext()) {

            return;
        }
        Class<?> clazz[] = null;

        if (args.length > 0) {
            clazz = getArgsClasses(args,nSelector);
        }

        while (it.hasNext()) {
            final E o = it.next().get();
            if (o!=null) {
                try {
                    // getDeclaredMethod finds private methods of the observer's own class but not
                    // inherited ones; on a lookup failure the catch below falls back to getMethod,
                    // which finds public methods, inherited ones included. An exception thrown by
                    // the observer's method arrives as InvocationTargetException and is only
                    // logged, not retried.
                    Method m = o.getClass().getDeclaredMethod(nSelector, clazz);
                    m.setAccessible(true);
                    m.invoke(o, args);
                } catch (InvocationTargetException ex) {
                    Log.e("observer", "Notify invoke", "notify observer failed  class:", o.getClass(), ex);
                } catch (Throwable ex) {

                    try {
                        Method m = o.getClass().getMethod(nSelector, clazz);
                        m.setAccessible(true);
                        m.invoke(o, args);
                    } catch (Throwable e) {
                        Log.e("observer", "Notify getMethod", "notify observer failed  class:", o.getClass(), e);
                    }
                }
            }
            else {
                Log.v("observer", "observer has been released");
            }
        }
    }
    /**
     * Uses the same lookup and fallback as Notify, but logs the selector as a warning on every
     * call, logs the first lookup failure before falling back, and logs released observers as
     * warnings.
     */
    public void NotifyImmediately(String nSelector,final Object... args) {
        Iterator<WeakReference<E>> it = mObservers.iterator();
        if (!it.hasNext()) {

            return;
        }
        Class<?> clazz[] = null;
        Log.w( "Notify", "Notify NotifyImmediately ", nSelector );
        if (args.length > 0) {
            clazz = getArgsClasses(args,nSelector);
        }

        while (it.hasNext()) {
            final E o = it.next().get();
            if (o!=null) {
                try {
                    Method m = o.getClass().getDeclaredMethod(nSelector, clazz);
                    m.setAccessible(true);
                    m.invoke(o, args);
                } catch (InvocationTargetException ex) {
                    Log.e("observer", "NotifyImmediately invoke", "notify observer failed  class: ", o.getClass(), ex);
                } catch (Throwable ex) {
                    Log.e("observer", "NotifyImmediately getDeclaredMethod", "notify observer failed  class: ", o.getClass(), ex);

                    try {
                        Method m = o.getClass().getMethod(nSelector, clazz);
                        m.setAccessible(true);
                        m.invoke(o, args);
                    } catch (Throwable e) {
                        Log.e("observer", "NotifyImmediately getMethod", "notify observer failed  class: ", o.getClass(), e);
                    }
                }
            }
            else {
                Log.w("observer", "observer has been released");
            }
        }
    }
}

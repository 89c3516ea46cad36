/*
 * Builds a CaptureProperties object from a class name and a fixed argument array using reflection.
 * findConstructor picks the first public constructor whose parameter count equals the argument
 * count and whose parameter types accept each argument's runtime class. Primitive parameters are
 * compared through their boxed types. A match is cached per class name, and instance() calls the
 * constructor with the stored arguments.
 */
package com.tencent.moai.capturelib.property;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PropertyTag {

    private final String clzPath;
    private final Object[] params;

    /**
     * Despite the prefix, this is a per-instance cache; with a final clzPath it holds at most one
     * entry.
     */
    private final Map<String, Constructor> sConstructorMap = new HashMap<>();

    public PropertyTag(String clzPath, Object[] params) {
        this.clzPath = clzPath;
        this.params = params;
    }

    public CaptureProperties instance() throws Exception {

        Constructor constructor = findConstructor();

        // No matching constructor is reported as NoSuchMethodException.
        if (null == constructor) {
            throw new NoSuchMethodException();
        }

        return (CaptureProperties) constructor.newInstance(params);
    }

    private Constructor findConstructor() throws ClassNotFoundException {

        Constructor constructor = sConstructorMap.get(clzPath);

        if (null != constructor) {
            return constructor;
        }

        Class clz = Class.forName(clzPath);
        Constructor cs[] = clz.getConstructors();

        // Null params count as zero arguments, so only a no-arg constructor can match.
        int paramLenth = null == params ? 0 : params.length;

        for (Constructor ctr : cs) {

            Class[] paramClass = ctr.getParameterTypes();

            int mlength = null == paramClass ? 0 : paramClass.length;

            // The loop body runs once; each break acts as an early exit from the match test.
            do {
                if (mlength != paramLenth) {
                    break;
                }

                boolean matched = true;

                for (int i = 0; i < mlength; i++) {
                    // Each argument must be non-null, since its runtime class is read.
                    Class paramC = params[i].getClass();
                    // For an int parameter, Array.newInstance gives an int[1], and Array.get boxes
                    // element 0 to Integer, so an Integer argument passes the check.
                    Class pmC = paramClass[i].isPrimitive()
                            ? Array.get(Array.newInstance(paramClass[i], 1), 0).getClass()
                            : paramClass[i];
                    if (!pmC.isAssignableFrom(paramC)) {
                        matched = false;
                        break;
                    }
                }

                if (!matched) {
                    break;
                }

                // The first match in getConstructors order wins.
                constructor = ctr;
                break;
            } while (true);

            if (constructor != null) {
                break;
            }
        }

        // Only successful lookups are cached; a failed lookup repeats Class.forName on the next
        // call.
        if (null != constructor) {
            sConstructorMap.put(clzPath, constructor);
        }

        return constructor;
    }
}

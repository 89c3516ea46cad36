/*
 * Converts between a method's argument list and an Android Bundle so a call can cross a process
 * boundary, then rebuilds the arguments on the receiving side. methodParamsToBundle stores
 * argument i under the key "param_i" and all parameter class names under "types".
 * bundleToMethodParams reads "types", checks each name against the local parameter classes, and
 * reads each key back. putObjectToBundle and getObjectFromBundle pick the Bundle slot by the
 * declared parameter class, not by the runtime value's class, and test the types in the same order
 * so both sides land on the same branch. RPCInterface arguments travel as a binder call stub and
 * come back as a proxy of the declared interface.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcelable;

import com.lanvenex.aiagent.base.utils.JSON;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class RPCObjectTransform {
    /**
     * Returns null rather than an empty Bundle when either array is null or there are no
     * parameters, and bundleToMethodParams turns a null Bundle back into zero arguments. Example:
     * parameter types (String, int) with values ("a", 3) give param_0 = "a", param_1 = 3 and types
     * = ["java.lang.String", "int"].
     */
    public static Bundle methodParamsToBundle(Context context, Class<?>[] paramTypes, Object[] paramObjects) {
        if (paramTypes == null || paramObjects == null) {
            return null;
        }
        // Arrays of different lengths would pair a value with the wrong type, so the call fails
        // here instead.
        if (paramTypes.length != paramObjects.length) {
            throw new IllegalStateException("paramTypes.length is inconsistent with paramObjects.length");
        }
        if (paramTypes.length == 0) {
            return null;
        }
        Bundle bundle = new Bundle();
        List<String> typeNames = new ArrayList<>();
        for (int i = 0; i < paramTypes.length; i++) {
            Class<?> paramType = paramTypes[i];
            // Class.getName gives "int" for a primitive and "java.lang.Integer" for its box, so
            // the receiving side must declare exactly the same form.
            typeNames.add(paramType.getName());
            putObjectToBundle(context, bundle, "param_" + i, paramType, paramObjects[i]);
        }
        bundle.putStringArray("types", typeNames.toArray(new String[0]));

        return bundle;
    }

    /**
     * paramTypes must be non-null and at least as long as the stored "types" array. Each entry
     * must have exactly the stored class name, or this throws IllegalStateException.
     * genericTypes are the same parameters' declared types, so JSON values keep their element types.
     */
    public static Object[] bundleToMethodParams(Context context, Bundle bundle, Class<?>[] paramTypes,
                                                Type[] genericTypes) {
        if (bundle == null) {
            return new Object[0];
        }
        // 获取参数类型
        String[] typeNames = bundle.getStringArray("types");
        if (typeNames == null || typeNames.length == 0) {
            return new Object[0];
        }
        // The result length follows the stored names, not paramTypes, so local parameters beyond
        // the stored count get no entry.
        Object[] paramObjects = new Object[typeNames.length];
        for (int i = 0; i < typeNames.length; i++) {
            String typename = typeNames[i];
            // The names are compared exactly, so an int parameter on one side and an Integer on
            // the other throws here, even though both decode through the same branch.
            if (!paramTypes[i].getName().equals(typename)) {
                throw new IllegalStateException("paramType(" + paramTypes[i] + ") is inconsistent with type("
                        + typename + ")");
            }

            Object obj = getObjectFromBundle(context, bundle, "param_" + i, paramTypes[i], genericTypes[i]);
            paramObjects[i] = obj;
        }

        return paramObjects;
    }

    /**
     * The branch order matters because earlier tests win. String and the boxed scalars are also
     * Serializable, and a Parcelable that is also Serializable goes into the Parcelable slot.
     * Boxed scalar branches unbox attrVal, so a null value for them throws NullPointerException.
     */
    public static void putObjectToBundle(Context context, Bundle bundle, String attrName,
                                         Class<?> attrType, Object attrVal) {
        if (String.class.equals(attrType)) {
            bundle.putString(attrName, (String) attrVal);
        } else if (int.class.equals(attrType) || Integer.class.equals(attrType)) {
            bundle.putInt(attrName, (Integer) attrVal);
        } else if (boolean.class.equals(attrType) || Boolean.class.equals(attrType)) {
            bundle.putBoolean(attrName, (Boolean) attrVal);
        } else if (long.class.equals(attrType) || Long.class.equals(attrType)) {
            bundle.putLong(attrName, (Long) attrVal);
        } else if (double.class.equals(attrType) || Double.class.equals(attrType)) {
            bundle.putDouble(attrName, (Double) attrVal);
        } else if (Bundle.class.equals(attrType)) {
            bundle.putBundle(attrName, (Bundle) attrVal);
        } else if (Parcelable.class.isAssignableFrom(attrType)) {
            bundle.putParcelable(attrName, (Parcelable) attrVal);
        } else if (Serializable.class.isAssignableFrom(attrType)) {
            bundle.putSerializable(attrName, (Serializable) attrVal);
        } else if (IInterface.class.isAssignableFrom(attrType)) {
            BinderValue.putIInterfaceToBundle(bundle, attrName, (IInterface) attrVal);
        } else if (RPCInterface.class.isAssignableFrom(attrType)) {
            // Checked after IInterface, so a type that is both is sent as a plain binder interface
            // and is not wrapped in a call stub.
            putRPCInterfaceToBundle(context, bundle, attrName, attrType, attrVal);
        } else if (byte.class.equals(attrType) || Byte.class.equals(attrType)) {
            bundle.putByte(attrName, (Byte) attrVal);
        } else if (char.class.equals(attrType) || Character.class.equals(attrType)) {
            bundle.putChar(attrName, (Character) attrVal);
        } else if (short.class.equals(attrType) || Short.class.equals(attrType)) {
            bundle.putShort(attrName, (Short) attrVal);
        } else if (float.class.equals(attrType) || Float.class.equals(attrType)) {
            bundle.putFloat(attrName, (Float) attrVal);
        } else if (boolean[].class.equals(attrType) || Boolean[].class.equals(attrType)) {
            bundle.putBooleanArray(attrName, (boolean[]) attrVal);
        } else if (byte[].class.equals(attrType) || Byte[].class.equals(attrType)) {
            bundle.putByteArray(attrName, (byte[]) attrVal);
        } else if (char[].class.equals(attrType) || Character[].class.equals(attrType)) {
            bundle.putCharArray(attrName, (char[]) attrVal);
        } else if (short[].class.equals(attrType) || Short[].class.equals(attrType)) {
            bundle.putShortArray(attrName, (short[]) attrVal);
        } else if (int[].class.equals(attrType) || Integer[].class.equals(attrType)) {
            bundle.putIntArray(attrName, (int[]) attrVal);
        } else if (float[].class.equals(attrType) || Float[].class.equals(attrType)) {
            bundle.putFloatArray(attrName, (float[]) attrVal);
        } else if (long[].class.equals(attrType) || Long[].class.equals(attrType)) {
            bundle.putLongArray(attrName, (long[]) attrVal);
        } else if (double[].class.equals(attrType) || Double[].class.equals(attrType)) {
            bundle.putDoubleArray(attrName, (double[]) attrVal);
        } else if (String[].class.equals(attrType)) {
            bundle.putStringArray(attrName, (String[]) attrVal);
        } else {
            // 其他类型以JSON字符串形式存储
            bundle.putString(attrName, JSON.GSON().toJson(attrVal));
        }

    }

    /**
     * Wraps a local RPCInterface implementation for the other side. The value goes into an
     * RPCObject keyed to the declared interface class, that goes into an IPCCallStub, and the stub
     * is stored under attrName through BinderValue. A null value skips both wrappers and passes
     * null to BinderValue.
     */
    private static void putRPCInterfaceToBundle(Context context, Bundle bundle,
                                                String attrName,
                                                Class<?> attrType, Object attrVal) {
        RPCObject rpcObject = null;
        RPCInterface rpcInterface = (RPCInterface) attrVal;
        if (rpcInterface != null) {
            rpcObject = new RPCObject<>(context, attrType, rpcInterface);
        }
        IPCCallStub callStub = null;
        if (rpcObject != null) {
            callStub = new IPCCallStub(rpcObject);
        }
        BinderValue.putIInterfaceToBundle(bundle, attrName, callStub);
    }


    /**
     * Scalar getters on a missing key return the Bundle defaults (0, false), not null. JSON values
     * are read as genericType, the declared type, so a {@code List<Foo>} comes back with Foo elements.
     */
    public static Object getObjectFromBundle(Context context, Bundle bundle, String attrName, Class<?> attrType,
                                             Type genericType) {
        if (String.class.equals(attrType)) {
            return bundle.getString(attrName);
        } else if (int.class.equals(attrType) || Integer.class.equals(attrType)) {
            return bundle.getInt(attrName);
        } else if (boolean.class.equals(attrType) || Boolean.class.equals(attrType)) {
            return bundle.getBoolean(attrName);
        } else if (long.class.equals(attrType) || Long.class.equals(attrType)) {
            return bundle.getLong(attrName);
        } else if (double.class.equals(attrType) || Double.class.equals(attrType)) {
            return bundle.getDouble(attrName);
        } else if (Bundle.class.equals(attrType)) {
            return bundle.getBundle(attrName);
        } else if (Parcelable.class.isAssignableFrom(attrType)) {
            // The loader is set before the get call so the value is resolved with the declared
            // type's loader.
            setClassLoaderForBundle(bundle, attrType.getClassLoader());
            return bundle.getParcelable(attrName);
        } else if (Serializable.class.isAssignableFrom(attrType)) {
            setClassLoaderForBundle(bundle, attrType.getClassLoader());
            return bundle.getSerializable(attrName);
        } else if (IInterface.class.isAssignableFrom(attrType)) {
            return BinderValue.getIInterfaceFromBundle(bundle, attrName, attrType);
        } else if (RPCInterface.class.isAssignableFrom(attrType)) {
            return getRPCInterfaceFromBundle(context, bundle, attrName, attrType);
        } else if (byte.class.equals(attrType) || Byte.class.equals(attrType)) {
            return bundle.getByte(attrName);
        } else if (char.class.equals(attrType) || Character.class.equals(attrType)) {
            return bundle.getChar(attrName);
        } else if (short.class.equals(attrType) || Short.class.equals(attrType)) {
            return bundle.getShort(attrName);
        } else if (float.class.equals(attrType) || Float.class.equals(attrType)) {
            return bundle.getFloat(attrName);
        } else if (boolean[].class.equals(attrType) || Boolean[].class.equals(attrType)) {
            return bundle.getBooleanArray(attrName);
        } else if (byte[].class.equals(attrType) || Byte[].class.equals(attrType)) {
            return bundle.getByteArray(attrName);
        } else if (char[].class.equals(attrType) || Character[].class.equals(attrType)) {
            return bundle.getCharArray(attrName);
        } else if (short[].class.equals(attrType) || Short[].class.equals(attrType)) {
            return bundle.getShortArray(attrName);
        } else if (int[].class.equals(attrType) || Integer[].class.equals(attrType)) {
            return bundle.getIntArray(attrName);
        } else if (float[].class.equals(attrType) || Float[].class.equals(attrType)) {
            return bundle.getFloatArray(attrName);
        } else if (long[].class.equals(attrType) || Long[].class.equals(attrType)) {
            return bundle.getLongArray(attrName);
        } else if (double[].class.equals(attrType) || Double[].class.equals(attrType)) {
            return bundle.getDoubleArray(attrName);
        } else if (String[].class.equals(attrType)) {
            return bundle.getStringArray(attrName);
        } else {
            // 其他类型从JSON字符串还原
            String dat = bundle.getString(attrName);
            // When the key is absent, dat is null, and Gson's fromJson returns null for a null
            // string.
            return JSON.GSON().fromJson(dat, genericType);
        }
    }

    /**
     * Mirror of putRPCInterfaceToBundle. It reads the entry as IIPCCall, wraps it in an
     * IPCCallProxy and then an RPCObjectProxy for attrType, and returns the proxy object. Returns
     * null when no IIPCCall is found.
     */
    private static Object getRPCInterfaceFromBundle(Context context, Bundle bundle,
                                                    String attrName, Class<?> attrType) {
        IIPCCall callStub = BinderValue.getIInterfaceFromBundle(bundle, attrName, IIPCCall.class);
        RPCObjectProxy proxy = null;
        if (callStub != null) {
            proxy = new RPCObjectProxy<>(context, attrType, new IPCCallProxy(callStub), false);
        }
        return proxy == null ? null : proxy.getProxyObject();
    }


    /**
     * Installs a loader only when the Bundle has none, so the first loader set wins: with two
     * custom parameters from different loaders, the second read uses the first one's loader. A
     * null bundle is ignored.
     */
    public static void setClassLoaderForBundle(Bundle bundle, ClassLoader classLoader) {
        if (bundle == null || bundle.getClassLoader() != null) {
            return;
        }
        bundle.setClassLoader(classLoader);
    }

}

/*
 * Stands in for a module hosted by another client. It holds that module's `ModuleInfo` and the
 * host's `IIPCClientCallback`. Each typed get or put passes a type number plus a `Getter` or
 * `Setter` that reads or writes the Bundle key "data". `getValue`, `putValue` and `call` share one
 * outcome scheme: a `RemoteException` gives error 301, a null response gives 401, and otherwise
 * the code comes from the response key "code". `call` first checks the method name against the
 * module's advertised list.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.log.ALog;

/**
 * This is the proxy class for IPCModule {@link IPCModule}.
 * The method calls in IPCModuleProxy will be transfer to the real Client.
 */
class IPCModuleProxy implements IPCDataType, IPCModule {
    private static final String TAG = "IPCModuleProxy";

    /**
     * The module's name, process, client and method list. `name` also tags every remote request.
     */
    private ModuleInfo mModuleInfo;
    /**
     * The binder interface of the hosting client; every value and method request goes through it.
     */
    private IIPCClientCallback mRemote;

    /**
     * The Module on a remote process, reached through its IIPCClientCallback.
     */
    public IPCModuleProxy(@NonNull ModuleInfo info, @NonNull IIPCClientCallback proxy) {
        mModuleInfo = info;
        mRemote = proxy;
    }

    /**
     * No-op: the proxy reaches its host only through `mRemote`.
     */
    @Override
    public void attachClient(@NonNull IIPCClient remote) {
    }

    @Override
    public String name() {
        return mModuleInfo.name;
    }

    @Override
    public String process() {
        return mModuleInfo.process;
    }

    @Override
    public String clientName() {
        return mModuleInfo.client;
    }

    @Override
    public String[] methods() {
        return mModuleInfo.methods;
    }

    @NonNull
    @Override
    public IPCResult<Boolean> getBoolean(String key) {
        // Each get/put pair shares one type number: 1 boolean, 2 int, 3 long, 4 double, 5 String,
        // 6 Bundle.
        return getValue(key, 1, new IPCDataType.Getter<Bundle, Boolean>() {
            @Override
            public Boolean get(Bundle bundle) {
                return bundle.getBoolean("data");
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<Boolean> putBoolean(String key, boolean value) {
        // The primitive is boxed so that one generic `putValue` serves all six types.
        return putValue(key, 1, value, new IPCDataType.Setter<Bundle, Boolean>() {
            @Override
            public void set(Bundle bundle, Boolean val) {
                bundle.putBoolean("data", val);
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<Integer> getInt(String key) {
        return getValue(key, 2, new IPCDataType.Getter<Bundle, Integer>() {
            @Override
            public Integer get(Bundle bundle) {
                return bundle.getInt("data");
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<Boolean> putInt(String key, int value) {
        return putValue(key, 2, value, new IPCDataType.Setter<Bundle, Integer>() {
            @Override
            public void set(Bundle bundle, Integer val) {
                bundle.putInt("data", val);
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<Long> getLong(String key) {
        return getValue(key, 3, new IPCDataType.Getter<Bundle, Long>() {
            @Override
            public Long get(Bundle bundle) {
                return bundle.getLong("data");
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<Boolean> putLong(String key, long value) {
        return putValue(key, 3, value, new IPCDataType.Setter<Bundle, Long>() {
            @Override
            public void set(Bundle bundle, Long val) {
                bundle.putLong("data", val);
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<Double> getDouble(String key) {
        return getValue(key, 4, new IPCDataType.Getter<Bundle, Double>() {
            @Override
            public Double get(Bundle bundle) {
                return bundle.getDouble("data");
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<Boolean> putDouble(String key, double value) {
        return putValue(key, 4, value, new IPCDataType.Setter<Bundle, Double>() {
            @Override
            public void set(Bundle bundle, Double val) {
                bundle.putDouble("data", val);
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<String> getString(String key) {
        return getValue(key, 5, new IPCDataType.Getter<Bundle, String>() {
            @Override
            public String get(Bundle bundle) {
                return bundle.getString("data");
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<Boolean> putString(String key, String value) {
        return putValue(key, 5, value, new IPCDataType.Setter<Bundle, String>() {
            @Override
            public void set(Bundle bundle, String val) {
                bundle.putString("data", val);
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<Bundle> getBundle(String key) {
        return getValue(key, 6, new IPCDataType.Getter<Bundle, Bundle>() {
            @Override
            public Bundle get(Bundle bundle) {
                return bundle.getBundle("data");
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<Boolean> putBundle(String key, Bundle value) {
        return putValue(key, 6, value, new IPCDataType.Setter<Bundle, Bundle>() {
            @Override
            public void set(Bundle bundle, Bundle val) {
                bundle.putBundle("data", val);
            }
        });
    }

    @NonNull
    @Override
    public IPCResult<Bundle> call(String method, Bundle params, IPCCall callback) {
        boolean valid = false;
        // A null method list counts as empty, so every call is then rejected with 302.
        String[] methods = methods() != null ? methods() : new String[0];
        for (String moduleMethod : methods) {
            // `TextUtils.equals` accepts null, so a null method matches only a null entry in the
            // list.
            if (TextUtils.equals(moduleMethod, method)) {
                valid = true;
                break;
            }
        }

        if (!valid) {
            ALog.w(TAG, "call " + name() + "#" + method + ", but not such method");
            return IPCResult.ofError(302);
        }

        // Wraps the caller's callback in an `IPCCallStub` so the remote side can call back; a null
        // callback stays null.
        IPCCallStub callbackProxy = (callback != null) ? new IPCCallStub(callback) : null;

        Bundle response = null;
        try {
            response = mRemote.onCall(mModuleInfo.name, method, params, callbackProxy, null);
        } catch (RemoteException e) {
            ALog.e(TAG, "call error: " + e, e);
            return IPCResult.ofError(301);
        }

        if (response == null) {
            return IPCResult.ofError(401);
        }

        int code = response.getInt("code");
        // Any "data" Bundle from the response is returned with the code, and it may be null.
        return IPCResult.of(code, response.getBundle("data"));
    }

    @NonNull
    private <T> IPCResult<T> getValue(String key, int type, IPCDataType.Getter<Bundle, T> getter) {
        Bundle response = null;
        try {
            response = mRemote.onGetValue(mModuleInfo.name, key, type, null);
        } catch (RemoteException e) {
            ALog.e(TAG, "getValue error: " + e, e);
            return IPCResult.ofError(301);
        }

        if (response == null) {
            return IPCResult.ofError(401);
        }

        int code = response.getInt("code");
        // The getter runs even when the code is an error. A missing "data" key then yields the
        // Bundle default, for example 0 for `getInt` or false for `getBoolean`.
        return IPCResult.of(code, getter.get(response));
    }

    @NonNull
    private <T> IPCResult<Boolean> putValue(String key, int type, T value, IPCDataType.Setter<Bundle, T> setter) {
        // The value is placed under "data" in a fresh Bundle, the same key the host side reads.
        Bundle valueBundle = new Bundle();
        setter.set(valueBundle, value);
        Bundle response = null;
        try {
            response = mRemote.onSetValue(mModuleInfo.name, key, type, valueBundle, null);
        } catch (RemoteException e) {
            ALog.e(TAG, "putValue error: " + e, e);
            return IPCResult.ofError(301);
        }

        if (response == null) {
            return IPCResult.ofError(401);
        }

        int code = response.getInt("code");
        // The host's "data" flag becomes the result; it is false if the key is absent.
        return IPCResult.of(code, response.getBoolean("data"));
    }
}

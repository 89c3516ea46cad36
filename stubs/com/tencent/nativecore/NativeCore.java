package com.tencent.nativecore;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The native core's stand-in. The libraries behind the native methods of
 * com.tencent.wework.foundation and com.tencent.weworklocal.foundation (libwework_framework and the
 * rest) can't be had, so under Robolectric the shadows in this package answer for them (they are
 * listed in robolectric.properties). This class holds what the two cores share: their one current
 * profile each, the account it is logged in as, the handles they hand out, the values the app
 * stores in them, and the main thread that callbacks come back on.
 *
 * Both cores always have a current profile, logged out: every login request fails as no server
 * can be reached. Only a test's own call to {@link #signIn} logs the profile in.
 *
 * The app's own fronts keep the handles they were given for the life of the JVM, which under
 * Robolectric outlives one app process: so handles are never reused, and what the core keeps
 * (the account, the stored values) starts afresh with each new process.
 */
public final class NativeCore {
    /** The login error the app tells the user as "could not connect": no server can be reached. */
    public static final int ERROR_NO_NETWORK = 3;

    public static final int STATE_LOGIN = 1;
    public static final int STATE_LOGOUT = 2;

    /** The id of the one profile of each core. */
    public static final long PROFILE_ID = 1;

    private static long sLastHandle = 0;
    private static final Map<String, Long> sNamedHandles = new HashMap<>();

    public static final long WEWORK_PROFILE = handle("wework.Profile");
    public static final long LOCAL_PROFILE = handle("weworklocal.Profile");

    private static Object sProcess;
    private static Account sAccount;
    private static Map<String, Object> sValues;

    /** Who the current profile of both cores is logged in as. */
    public static final class Account {
        public int state = STATE_LOGOUT;
        public long vid;
        public String name = "";
        public long corpId;
        public String corpName = "";

        public boolean isLogin() {
            return state == STATE_LOGIN;
        }
    }

    private NativeCore() {
    }

    /**
     * Logs the current profile of both cores in as user {@code vid} named {@code name} of corp
     * {@code corpId} named {@code corpName}, as a login on a device would. For tests only: nothing
     * in the program calls it.
     */
    public static void signIn(long vid, String name, long corpId, String corpName) {
        Account account = account();
        account.state = STATE_LOGIN;
        account.vid = vid;
        account.name = name;
        account.corpId = corpId;
        account.corpName = corpName;
        // The fronts keep the corp info they read before the login; after a login the app reads
        // it again.
        com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager()
                .GetCurrentProfile().resetCorpInfo();
        com.tencent.weworklocal.foundation.logic.Application.getInstance().GetProfileManager()
                .GetCurrentProfile().resetCorpInfo();
        com.tencent.weworklocal.foundation.logic.Application.getInstance().resetCorpId();
        // The same for the domain info, which the login flow reloads once the profile is logged in.
        com.tencent.weworklocal.foundation.model.DomainInfo.forceRefreshDomainInfoFromNative();
        // And the account (the user's and the corp's ids the app keeps), which the login flow sets up once logged in.
        com.tencent.weworklocal.login.model.AccountHelper.initAppAccount();
    }

    public static Account account() {
        synchronized (checkProcess()) {
            return sAccount;
        }
    }

    /** A new handle, never handed out before. */
    public static synchronized long newHandle() {
        return ++sLastHandle;
    }

    /** The handle of the core's one object of that name (a manager, a service), the same each time. */
    public static synchronized long handle(String name) {
        Long handle = sNamedHandles.get(name);
        if (handle == null) {
            handle = newHandle();
            sNamedHandles.put(name, handle);
        }
        return handle;
    }

    /**
     * A new object of the front class {@code type} for a new core object, made as the core makes
     * them: through the front's constructor that takes the handle.
     */
    public static <T> T newObject(Class<T> type) {
        return wrap(type, newHandle());
    }

    /** A front object of class {@code type} for the core object {@code handle}. */
    public static <T> T wrap(Class<T> type, long handle) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor(long.class);
            constructor.setAccessible(true);
            return constructor.newInstance(handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName(), e);
        }
    }

    /** Keeps a value the app stores in the core object {@code handle} under {@code key}. */
    public static void put(long handle, Object key, Object value) {
        synchronized (checkProcess()) {
            sValues.put(handle + "/" + key, value);
        }
    }

    /** The value stored under {@code key} in the core object {@code handle}, or {@code otherwise}. */
    @SuppressWarnings("unchecked")
    public static <T> T get(long handle, Object key, T otherwise) {
        synchronized (checkProcess()) {
            Object value = sValues.get(handle + "/" + key);
            return value == null ? otherwise : (T) value;
        }
    }

    /** A copy of the core object {@code from}: a new handle with the values stored in it. */
    public static long copy(long from) {
        synchronized (checkProcess()) {
            long to = newHandle();
            String prefix = from + "/";
            for (Map.Entry<String, Object> entry : new HashMap<>(sValues).entrySet()) {
                if (entry.getKey().startsWith(prefix)) {
                    sValues.put(to + "/" + entry.getKey().substring(prefix.length()), entry.getValue());
                }
            }
            return to;
        }
    }

    /**
     * The info (the protobuf message) stored in the core object {@code handle}, read into
     * {@code message}; left empty when none is stored.
     */
    public static <T extends MessageNano> T info(long handle, T message) {
        try {
            return MessageNano.mergeFrom(message, get(handle, "Info", new byte[0]));
        } catch (InvalidProtocolBufferNanoException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A callback's call, which may throw what the callback declares. */
    public interface Call {
        void run() throws Exception;
    }

    /**
     * Calls {@code callback} back once, on the main thread, after the request that passed it has
     * returned. A request that passed no callback hears nothing.
     */
    public static void callBack(Object callback, Call call) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                call.run();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * The same, for a callback whose interface the front keeps to its own package: its method
     * {@code method} is called with {@code args}.
     */
    public static void callBack(Object callback, String method, Object... args) {
        if (callback == null) {
            return;
        }
        callBack(callback, () -> {
            for (Method candidate : callback.getClass().getDeclaredMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    candidate.setAccessible(true);
                    candidate.invoke(callback, args);
                    return;
                }
            }
            throw new NoSuchMethodException(callback.getClass().getName() + "." + method);
        });
    }

    /**
     * A new app process starts the core afresh: nobody logged in, nothing stored. Answers the lock
     * that guards what the core keeps, taken by the caller. The app process is read before the lock
     * is taken, as reading it may wait for the application that the main thread is starting, which
     * may itself be waiting for the core. While there is no app process (a call posted by one app
     * that runs before the next one is set up), the core answers as a process with nobody logged in.
     */
    private static Object checkProcess() {
        ActivityThread thread = ActivityThread.currentActivityThread();
        Object process = thread == null ? null : thread.getApplication();
        synchronized (NativeCore.class) {
            if (sAccount == null || process != sProcess) {
                sProcess = process;
                sAccount = new Account();
                sValues = new HashMap<>();
            }
            return NativeCore.class;
        }
    }
}

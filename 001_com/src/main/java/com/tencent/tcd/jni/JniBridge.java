package com.tencent.tcd.jni;

import android.content.Context;

import com.tencent.tcd.util.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one door to the native engine: calls go in by method name with their parameters in one
 * ProtocolCodec frame, and the answer comes back as a frame. The engine calls back by name
 * (registered Callbacks) and posts events by number (registered JniEventHandlers).
 */
public class JniBridge {

    private static final String TAG = "JniBridge";

    private static final Map<String, Callback> callbacks = new ConcurrentHashMap<>();
    private static final List<JniEventHandler> eventHandlers = new CopyOnWriteArrayList<>();
    private static boolean initialized = false;

    private static native void nativeInit(Context context, boolean isSender);

    private static native byte[] nativeCall(String method, byte[] param);

    /**
     * Only the first call reaches the engine.
     */
    public static synchronized void init(Context context, boolean isSender) {
        if (initialized) {
            return;
        }
        nativeInit(context, isSender);
        initialized = true;
    }

    /**
     * A single byte[] parameter is passed on as an already encoded frame; other parameters are
     * encoded in order. Returns the decoder of the answer, null when the method answers nothing.
     */
    public static ProtocolCodec.Decoder call(String method, Object... params) {
        try {
            byte[] result = nativeCall(method, encode(params));
            return ProtocolCodec.decode(result);
        } catch (IOException e) {
            Logger.log(TAG, "call " + method + " e = " + e);
            return null;
        }
    }

    private static byte[] encode(Object[] params) throws IOException {
        if (params.length == 1 && params[0] instanceof byte[]) {
            return (byte[]) params[0];
        }
        ProtocolCodec.Encoder2 encoder = new ProtocolCodec.Encoder2();
        for (Object param : params) {
            if (param instanceof Boolean) {
                encoder.writeBoolean((Boolean) param);
            } else if (param instanceof Byte) {
                encoder.writeByte((Byte) param);
            } else if (param instanceof Short) {
                encoder.writeShort((Short) param);
            } else if (param instanceof Integer) {
                encoder.writeInt((Integer) param);
            } else if (param instanceof Long) {
                encoder.writeLong((Long) param);
            } else if (param instanceof Float) {
                encoder.writeFloat((Float) param);
            } else if (param instanceof Double) {
                encoder.writeDouble((Double) param);
            } else if (param instanceof ProtocolCodec.Encodable) {
                encoder.writeEncodable((ProtocolCodec.Encodable) param);
            } else if (param == null) {
                encoder.writeString("");
            } else {
                encoder.writeString(param.toString());
            }
        }
        return encoder.finish();
    }

    public static void registerCallback(String name, Callback callback) {
        callbacks.put(name, callback);
    }

    public static void registerEventHandler(JniEventHandler handler) {
        if (!eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    public static void unregisterEventHandler(JniEventHandler handler) {
        eventHandlers.remove(handler);
    }

    /**
     * Called by the engine: answers a named request with the encoded reply of its callback.
     */
    static byte[] onNativeCallback(String name, byte[] param) {
        Callback callback = callbacks.get(name);
        if (callback == null) {
            Logger.log(TAG, "no callback for " + name);
            return null;
        }
        try {
            ProtocolCodec.Encoder2 reply = callback.invoke(ProtocolCodec.decode(param));
            return reply == null ? null : reply.finish();
        } catch (IOException e) {
            Logger.log(TAG, "callback " + name + " e = " + e);
            return null;
        }
    }

    /**
     * Called by the engine: hands an event to every handler, each with its own decoder.
     */
    static void onNativeEvent(int eventNo, byte[] param) {
        for (JniEventHandler handler : eventHandlers) {
            try {
                handler.handleEvent(eventNo, ProtocolCodec.decode(param));
            } catch (IOException e) {
                Logger.log(TAG, "event " + eventNo + " e = " + e);
            }
        }
    }

    /**
     * Answers a request the engine makes by name.
     */
    public abstract static class Callback {
        public abstract ProtocolCodec.Encoder2 invoke(ProtocolCodec.Decoder param);
    }
}

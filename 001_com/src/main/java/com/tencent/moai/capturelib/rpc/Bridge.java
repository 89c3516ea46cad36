/*
 * Runs a JSON-RPC server on the loopback interface that dispatches calls to an RPCServiceImpl
 * through the RPCService interface. A single Bridge is created lazily with double-checked locking
 * on the volatile instance field. connect first stops any running server, builds a new service
 * object, picks the port from the process name, and starts a StreamServer with two worker threads;
 * close detaches both fields before stopping.
 */
package com.tencent.moai.capturelib.rpc;

import android.util.Log;

import com.googlecode.jsonrpc4j.JsonRpcBasicServer;
import com.googlecode.jsonrpc4j.StreamServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class Bridge {

    private static final String TAG = "Bridge";
    private static final int MAX_THREAD = 2; // rpc server 线程池数量
    private static int PORT = 38000;
    private static final int WebviewPort = 38001;
    private static volatile Bridge sInstance;
    private RPCServiceImpl serviceImpl;
    private StreamServer streamServer;

    public static Bridge instance() {
        if (sInstance == null) {
            synchronized (Bridge.class) {
                if (sInstance == null) {
                    sInstance = new Bridge();
                }
            }
        }
        return sInstance;
    }

    public RPCService getRPCService() {
        return serviceImpl;
    }

    public RPCService connect(String processName) {
        close();
        ServerSocket ss = null;
        serviceImpl = new RPCServiceImpl();
        JsonRpcBasicServer jsonRpcServer = new JsonRpcBasicServer(serviceImpl,
                RPCService.class);
        Log.i(TAG, "start RPC " + processName );
        // indexOf > 0 only matches text found after the first character; once switched, the static
        // port stays 38001 for later connects.
        if (processName.indexOf("appbrand0") > 0) {
            PORT=WebviewPort;
        }

        Log.i(TAG, "start RPC " + PORT);
        try {
            ss = new ServerSocket(PORT, 0, InetAddress.getLoopbackAddress());
            streamServer = new StreamServer(jsonRpcServer, MAX_THREAD, ss);
            streamServer.start();
            Log.i(TAG, "start RPC server succ:");
        } catch (IOException e) {
            Log.i(TAG, "failed to start RPC server:" + e);
            // A bind failure, such as the port already being in use, returns null.
            return null;
        }

        return serviceImpl;
    }

    public void close() {
        final StreamServer server = streamServer;
        streamServer = null;
        serviceImpl = null;
        if (server != null) {
            try {
                server.stop();
            } catch (InterruptedException ignore) {
            }
        }
    }
}

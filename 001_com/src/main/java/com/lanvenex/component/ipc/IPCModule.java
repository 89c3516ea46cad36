package com.lanvenex.component.ipc;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Arrays;

/*
 * This is a cross-process IPC module which can get/put boolean, int, long, double, String, Bundle associate with a key,
 * or execute any synchronous or asynchronous method.
 * This interface holds an information about the Module, include name, process,  clientName and method list.
 * You can create this module by IPCClient{@link IPCClient#getRemoteModule(String)}
 */
public interface IPCModule extends IPCCall, IPCValue {

    /*
     * get the name of this module.
     */
    String name();

    /*
     * get the process name which hosts this module.
     *
     */
    String process();

    /*
     * get the client name which hosts this module.
     *
     */
    String clientName();

    /*
     * get the method name list in this module.
     *
     */
    String[] methods();

    void attachClient(@NonNull IIPCClient remote);

    /**
     * Module description carried across processes as a Bundle. The keys used in the Bundle
     * constructor and in toBundle must stay identical.
     */
    class ModuleInfo {
        public String name;
        public String process;
        public String client;
        /**
         * Package-private. IPCModuleProxy.call checks requested method names against this list.
         */
        String[] methods;

        public ModuleInfo(IPCModule module) {
            this.name = module.name();
            this.process = module.process();
            this.client = module.clientName();
            this.methods = module.methods();
        }

        /**
         * Missing keys read as null, including the methods array.
         */
        public ModuleInfo(Bundle bundle) {
            this.name = bundle.getString("name");
            this.process = bundle.getString("process");
            this.client = bundle.getString("client");
            this.methods = bundle.getStringArray("methods");
        }

        public Bundle toBundle() {
            Bundle data = new Bundle();
            data.putString("name", name);
            data.putString("process", process);
            data.putString("client", client);
            data.putStringArray("methods", methods);
            return data;
        }

        @Override
        public String toString() {
            // Arrays.toString prints "null" when methods is null.
            return "ModuleInfo { name=" + name + " process=" + process + " client=" + client + " methods=" + Arrays.toString(methods) + "}";
        }
    }
}

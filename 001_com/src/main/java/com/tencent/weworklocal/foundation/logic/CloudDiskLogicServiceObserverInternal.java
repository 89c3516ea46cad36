/*
 * Adapter that native code receives through CloudDiskService.nativeAddObserver; it turns raw
 * native callback arguments (nano-protobuf bytes, int flags, string arrays) into calls on the
 * typed ICloudDiskLogicServiceObserver overloads. Each final method decodes its inputs, treating
 * an int equal to 1 as true, and then calls the same-named abstract method a subclass implements.
 * When protobuf parsing fails, some events are dropped and others are forwarded with nulls.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.observer.ICloudDiskLogicServiceObserver;

import java.util.Arrays;

abstract class CloudDiskLogicServiceObserverInternal extends NativeHandleHolder implements ICloudDiskLogicServiceObserver {

    /**
     * A root entry that fails to parse is still reported, as null, so listeners see every start
     * event.
     */
    final void onLoadStart(byte[] rootOjectEntry, long totalSize, int isUpload) {
        try {
            onLoadStart(CloudDiskProto.CloudObjectEntry.parseFrom(rootOjectEntry), totalSize, 1 == isUpload);
        } catch (InvalidProtocolBufferNanoException e) {
            onLoadStart(null, totalSize, 1 == isUpload);
        }
    }

    /**
     * Progress events without an ID or with undecodable bytes are dropped, because the typed
     * callback needs both object IDs.
     */
    final void onLoadProgress(byte[] objectID, long progress, long allLoadedSize, int isUpload) {
        if (objectID == null) {
            return;
        }
        CloudDiskLogicModel.CloudObjectER cloudObjectER;
        try {
            cloudObjectER = CloudDiskLogicModel.CloudObjectER.parseFrom(objectID);
        } catch (InvalidProtocolBufferNanoException e) {
            return;
        }
        // The percent is a 0–1 fraction, for example 250 of 1000 gives 0.25; an allLoadedSize of 0
        // yields NaN or Infinity from float division.
        onLoadProgress(cloudObjectER.objectid,
                cloudObjectER.parentobjectid,
                (float) progress * 1.0f / (float) allLoadedSize,
                progress,
                allLoadedSize,
                1 == isUpload);
    }

    final void onLoadEnd(byte[] rootOjectEntry, int success, byte[] addObject, int addSuccesses) {
        try {
            onLoadEnd(CloudDiskProto.CloudObjectEntry.parseFrom(rootOjectEntry),
                    1 == success,
                    CloudDiskProto.CloudObjectEntry.parseFrom(addObject),
                    1 == addSuccesses);
        } catch (InvalidProtocolBufferNanoException e) {
            // If either entry fails to parse, both entries become null and success is forced
            // false, but addSuccesses is still passed through as received.
            onLoadEnd(null, false, null, 1 == addSuccesses);
        }
    }

    /**
     * The IDs are only logged; listeners get an argument-less onDelete.
     */
    final void onDelete(String[] objectIDs) {
        WwLog.w(CloudDiskService.TAG, "onDelete objectIds=", Arrays.toString(objectIDs));
        onDelete();
    }

    final void onChange(byte[] name) {
        if (name == null) {
            return;
        }
        String n = TextUtil.newUTF8String(name);
        onChange(n);
    }
}

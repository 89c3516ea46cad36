package com.tencent.nativecore.wework.model;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowStdNativeHandleHolder;
import com.tencent.wework.foundation.model.SchoolAddRuleModel;
import com.tencent.wework.foundation.model.TeacherItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link SchoolAddRuleModel} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(SchoolAddRuleModel.class)
public class ShadowSchoolAddRuleModel extends ShadowStdNativeHandleHolder {
    @Implementation
    protected long nativeCopy(long handle) {
        return NativeCore.copy(handle);
    }

    @Implementation
    protected long nativeGetRuleId(long handle) {
        return 0;
    }

    @Implementation
    protected boolean nativeAllParent(long handle) {
        return false;
    }

    @Implementation
    protected void nativeSetAllParent(long handle, boolean allParent) {
    }

    @Implementation
    protected byte[] nativeGetLabelFullList(long handle) {
        return NativeCore.get(handle, "LabelFullList", new byte[0]);
    }

    @Implementation
    protected void nativeSetLabelFullList(long handle, byte[] bytes) {
        NativeCore.put(handle, "LabelFullList", bytes);
    }

    @Implementation
    protected byte[] nativeGetParents(long handle) {
        return NativeCore.get(handle, "Parents", new byte[0]);
    }

    @Implementation
    protected void nativeSetParents(long handle, byte[] bytes) {
        NativeCore.put(handle, "Parents", bytes);
    }

    @Implementation
    protected TeacherItem[] nativeGetTeachers(long handle) {
        return NativeCore.get(handle, "Teachers", new TeacherItem[0]);
    }

    @Implementation
    protected void nativeSetTeachers(long handle, TeacherItem[] bytes) {
        NativeCore.put(handle, "Teachers", bytes);
    }
}

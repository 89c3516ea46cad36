/*
 * Keeps banner state for three features and reads and writes per-profile values for them through
 * the current profile's ProfileSettings. A lazily built singleton sets its three in-memory flags
 * once, at construction, from whether a profile exists, and the isShow getters only negate those
 * flags. The setters and the demo-experience accessors go to profile settings on each call
 * instead. When no profile exists they do nothing or return 0.
 */
package com.tencent.wework.enterprise.apply.model;

import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.login.model.AccountHelper;

public class WorkflowEngine {
    private static final String TAG = "WorkflowEngine";
    /**
     * Volatile so that a thread which reads a non-null reference outside the lock also sees the
     * constructed fields.
     */
    private volatile static WorkflowEngine sInstance;

    private boolean hasShowApplyBanner;
    public boolean hasShowWorkLogBanner;
    private boolean hasShowAttendanceBanner;

    private WorkflowEngine() {
        init();
    }

    public static WorkflowEngine getInstance() {
        if (null == sInstance) {
            synchronized (WorkflowEngine.class) {
                // This second check runs under the lock and stops two threads that both passed the
                // first check from each building an instance.
                if (null == sInstance) {
                    sInstance = new WorkflowEngine();
                }
            }
        }
        return sInstance;
    }

    private void init() {
        // Evaluated only once, when the singleton is built. With a profile present all three flags
        // become true, so the isShow getters return false; without one the flags stay false and
        // the getters return true.
        if (AccountHelper.isProfileExist()) {
            hasShowApplyBanner = true;
            hasShowWorkLogBanner = true;
            hasShowAttendanceBanner = true;
        }
    }

    public boolean isShowApplyBanner() {
        return !hasShowApplyBanner;
    }

    public boolean isShowWorkLogBanner() {
        return !hasShowWorkLogBanner;
    }

    public boolean isShowAttendanceBanner() {
        return !hasShowAttendanceBanner;
    }

    public void setShowApplyBanner(boolean isHasShowApplyBanner) {
        // With no profile the value is dropped; otherwise it is stored under a fixed key in the
        // current profile's settings, as the two setters below also do.
        if (AccountHelper.isProfileExist()) {
            ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            settings.setBool("KEY_BOOL_APPLY_BANNER_HAS_SHOW", isHasShowApplyBanner);
        }
    }

    public void setShowWorkLogBanner(boolean isHasShowWorkLogBanner) {
        if (AccountHelper.isProfileExist()) {
            ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            settings.setBool("KEY_BOOL_WORKLOG_BANNER_HAS_SHOW", isHasShowWorkLogBanner);
        }
    }

    public void setShowAttendanceBanner(boolean isHasClickAttendanceBanner) {
        if (AccountHelper.isProfileExist()) {
            ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            settings.setBool("KEY_BOOL_ATTENDANCE_BANNER_HAS_SHOW", isHasClickAttendanceBanner);
        }
    }

    // nApp: 1 = apply, 2 = work log, 3 = attendance
    public int GetAppDemoExperienceFlag(int nApp) {
        // Returns 0 both when no profile exists and for any nApp other than 1, 2 or 3.
        if (AccountHelper.isProfileExist()) {
            ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            switch(nApp) {
                case 1: return settings.getInt("KEY_BOOL_APPLY_BANNER_HAS_CLICK");
                case 2: return settings.getInt("KEY_BOOL_WORKLOG_BANNER_HAS_CLICK");
                case 3: return settings.getInt("KEY_BOOL_ATTENDANCE_BANNER_HAS_CLICK");
            }
        }
        return 0;
    }

    public void SetAppDemoExperienceFlag(int nApp, int nExperienceCount) {
        if (AccountHelper.isProfileExist()) {
            ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            switch(nApp) {
                case 1: settings.setInt("KEY_BOOL_APPLY_BANNER_HAS_CLICK", nExperienceCount);break;
                case 2: settings.setInt("KEY_BOOL_WORKLOG_BANNER_HAS_CLICK", nExperienceCount);break;
                case 3: settings.setInt("KEY_BOOL_ATTENDANCE_BANNER_HAS_CLICK", nExperienceCount);break;
            }
        }
    }
}

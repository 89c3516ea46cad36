/*
 * Builds localized role and class wording. Each method picks between two string resources
 * depending on whether the session is corporate training (category 3). It then either returns that
 * word or passes it as the argument of WwUtil.getString(strResId, ...) on a caller-supplied
 * resource. The int overloads take the category directly, while the boolean overloads resolve it
 * from the engine config through LiveAbilityHelper.
 */
package com.tencent.wework.cloud_live.helper;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class LiveWordHelper {
    /**
     * strResId is used as a format resource that receives the chosen word. Category 3 inserts
     * cloud_live_trainee, and any other category inserts cloud_live_student.
     */
    public static String getStudentNamedWord(int liveCategory, int strResId) {
        return WwUtil
                .getString(strResId,
                        WwUtil.getString(LiveAbilityHelper.isCorpTraining(liveCategory) ? R.string.cloud_live_trainee : R.string.cloud_live_student));
    }


    public static String getClassWord(int liveCategory, int strResId) {
        return WwUtil
                .getString(strResId,
                        WwUtil.getString(LiveAbilityHelper.isCorpTraining(liveCategory) ? R.string.cloud_live_train : R.string.cloud_live_class));
    }

    /**
     * Training wording is cloud_live_train, the same word getClassWord uses. Only the non-training
     * word differs, being cloud_live_go_class here.
     */
    public static String getGoClassWord(int liveCategory, int strResId) {
        return WwUtil
                .getString(strResId,
                        WwUtil.getString(LiveAbilityHelper.isCorpTraining(liveCategory) ? R.string.cloud_live_train : R.string.cloud_live_go_class));
    }

    /**
     * With no loaded config, isCorpTraining(boolean) answers false, so the student word is chosen.
     */
    public static String getStudentNamedWord(boolean isTrtc, int strResId) {
        return WwUtil
                .getString(strResId,
                        WwUtil.getString(LiveAbilityHelper.isCorpTraining(isTrtc) ? R.string.cloud_live_trainee : R.string.cloud_live_student));
    }

    /**
     * Shares the one-argument overload so that both forms pick the trainer or teacher word the
     * same way.
     */
    public static String getTeacherNamedWord(boolean isTrtc, int strResId) {
        return WwUtil
                .getString(strResId,
                        getTeacherNamedWord(isTrtc));
    }

    public static String getTeacherNamedWord(boolean isTrtc) {
        return WwUtil.getString(LiveAbilityHelper.isCorpTraining(isTrtc) ? R.string.cloud_live_trainer : R.string.cloud_live_teacher);
    }

    public static String getGoClassWord(boolean isTrtc, int strResId) {
        return WwUtil
                .getString(strResId,
                        WwUtil.getString(LiveAbilityHelper.isCorpTraining(isTrtc) ? R.string.cloud_live_train : R.string.cloud_live_go_class));
    }

    /**
     * Unformatted counterpart of getGoClassWord(boolean, int).
     */
    public static String getGoClassWordName(boolean isTrtc) {
        return WwUtil.getString(LiveAbilityHelper.isCorpTraining(isTrtc) ? R.string.cloud_live_train : R.string.cloud_live_go_class);
    }

    public static String getClassWord(boolean isTrtc, int strResId) {
        return WwUtil
                .getString(strResId,
                        WwUtil.getString(LiveAbilityHelper.isCorpTraining(isTrtc) ? R.string.cloud_live_train : R.string.cloud_live_class));
    }

    /**
     * Unformatted counterpart of getClassWord(boolean, int), returning cloud_live_train or
     * cloud_live_class.
     */
    public static String getClassNameWord(boolean isTrtc) {
        return WwUtil.getString(LiveAbilityHelper.isCorpTraining(isTrtc) ? R.string.cloud_live_train : R.string.cloud_live_class);
    }
}

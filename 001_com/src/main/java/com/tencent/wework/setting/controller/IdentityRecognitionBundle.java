/*
 * Plain holder of settings for one identity recognition run. The constructor starts with empty
 * referUrl and appid, all four step flags on, confirmFinish on, and standalone and needRetry off;
 * buzId starts at 0.
 */
package com.tencent.wework.setting.controller;

public class IdentityRecognitionBundle {
    public int buzId = 0;
    public String referUrl;
    public String appid;
    public boolean standalone;
    public boolean confirmFinish;
    public boolean hasStepCardIdOcr;
    public boolean hasStepGuide;
    public boolean hasStepFaceDetect;
    public boolean hasStepResult;
    public boolean needRetry;

    public IdentityRecognitionBundle() {
        this.referUrl = "";
        this.appid = "";
        this.standalone = false;
        this.confirmFinish = true;
        this.hasStepCardIdOcr = true;
        this.hasStepGuide = true;
        this.hasStepFaceDetect = true;
        this.hasStepResult = true;
        this.needRetry = false;
    }
}

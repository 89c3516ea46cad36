package com.tencent.wework.transition.appbrand;

public class ApprovalFailJumpH5UIProxy {
}

package com.tencent.weworklocal.foundation.logic;

public class WorkflowApplyMockService {
}

package com.tencent.wework.common.web.json;

public class OpenEnterpriseContactParams {
}

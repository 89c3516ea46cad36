package com.tencent.wework.common.web.ConstantsJSAPIFunc;

public class JSAPI_FUNC {
}

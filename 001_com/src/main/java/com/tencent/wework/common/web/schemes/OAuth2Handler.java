package com.tencent.wework.common.web.schemes;

public class OAuth2Handler {
}

package com.tencent.wework.launch.wxapp.net;

import com.tencent.mm.protocal.protobuf.AuthItem;
import com.tencent.mm.protocal.protobuf.UserMgrBaseResponse;
import com.tencent.mm.protocal.protobuf.WxaAppGetAuthInfoReq;
import com.tencent.mm.protocal.protobuf.WxaAppGetAuthInfoResp;

import java.util.LinkedList;

public class NetSceneInjectWxaAppGetAuthInfo extends IReqRespInjector<WxaAppGetAuthInfoReq, WxaAppGetAuthInfoResp> {
    static final int SCOPE_STATE_FAIL = 0;
    static final int SCOPE_STATE_OK = 1;

    @Override
    protected void before(WxaAppGetAuthInfoReq req) {

    }

    @Override
    protected void after(WxaAppGetAuthInfoResp resp) {
        resp.userMgrBaseResp = new UserMgrBaseResponse();
        resp.userMgrBaseResp.errCode = 0;

        resp.authItem = mock();
    }

    private LinkedList<AuthItem> mock() {
        LinkedList<AuthItem> items = new LinkedList<>();

        items.add(authItem("scope.userInfo", SCOPE_STATE_OK));
        items.add(authItem("scope.userLocation", SCOPE_STATE_OK));
        items.add(authItem("scope.address", SCOPE_STATE_OK));
        items.add(authItem("scope.invoiceTitle", SCOPE_STATE_OK));
        items.add(authItem("scope.werun", SCOPE_STATE_OK));
        items.add(authItem("scope.record", SCOPE_STATE_OK));
        items.add(authItem("scope.writePhotosAlbum", SCOPE_STATE_OK));
        items.add(authItem("scope.camera", SCOPE_STATE_OK));

        return items;
    }

    private static AuthItem authItem(String scope, int state) {
        AuthItem authItem = new AuthItem();
        authItem.scope = scope;
        authItem.state = state;
        authItem.scopeDesc = authItem.scope;
        return authItem;
    }
}

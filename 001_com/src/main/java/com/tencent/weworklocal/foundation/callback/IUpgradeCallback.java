package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.Upgrade;

public interface IUpgradeCallback {
    void onUpgrade(Upgrade.UpGradeInfoRsp rsp);
}

/*
 * Red-envelope detail helper for the lishi case that keeps all of the base class's initialisation
 * and changes only the receiver summary text.
 */
package com.tencent.wework.enterprise.redenvelopes.model;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;

public class LishiEnvelopDetailHelper extends RedEnvelopeDetailHelper
{
    public LishiEnvelopDetailHelper(String lishiId, String sign, long amount, int num, UserSceneType sceneType)
    {
        super(lishiId, sign, amount, num, sceneType);
    }

    @Override
    protected void initDataFromUnwrap() {
        super.initDataFromUnwrap();
    }

    @Override
    protected void initDataFromGrab() {
        super.initDataFromGrab();
    }

    @Override
    protected void initDataFromQuery() {
        super.initDataFromQuery();
    }

    @Override
    public String getReceiverDetailSummary()
    {
        // Fills the incentive-finish string with the receiver count mTotalNum and the total
        // mTotalSum, formatted by the inherited formatter; both fields are set by the base class's
        // initialisation.
        return String.format(WwUtil.getString(R.string.red_envelope_detail_incentive_finish)
                ,mTotalNum, formatter.format(mTotalSum));
    }
}

/*
 * Builds a system-tip line from a RoomTipsList parsed from the raw message bytes. Each tip's ids
 * are resolved to display names: corp ids become the WeChat label or the corp name, and user ids
 * become "you" or the user's name in this conversation. The names are joined with commas, wrapped
 * by a formatter, and followed by the tip text. The joined string becomes both the item content
 * and the summary.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.ContactServiceDispacher;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class AssembleIdsSystemMessageItem extends MessageItem {
    private static final String TAG = "AssembleIdsSystemMessageItem";

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        final IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        WwRichmessage.RoomTipsList tipsList = null;

        // A parse failure is swallowed: tipsList stays null, content is not set and the result
        // carries no summary.
        try {
            tipsList = WwRichmessage.RoomTipsList.parseFrom(getOriginalData());
        } catch (Exception localException) {
        }

        if (tipsList != null && tipsList.tipslist != null) {
            StringBuilder builder = new StringBuilder();
            final WwRichmessage.RoomTips tips[] = tipsList.tipslist;
            for (WwRichmessage.RoomTips tip : tips) {
                // A tip with a null id array is skipped whole, including its tips text.
                if (tip.vid != null) {
                    StringBuilder vidBuilder = new StringBuilder();
                    for (long vid : tip.vid) {
                        // ids below 1 are invalid
                        if (vid >= 1L) {
                            String name;
                            // Corp ids are checked before user ids, so an id the SaaS service
                            // reports as a corp never goes through the user lookup.
                            if(ContactServiceDispacher.getSaasService().IsCorpId(vid)){
                                if (EnterpriseManagerEngine.isWechatCorp(vid)) {
                                    name = WwUtil.getString(R.string.common_wechat);
                                } else {
                                    name = EnterpriseManagerEngine.getCorpName(vid);
                                }
                            } else {
                                if (ConversationEngineDefine.UserAbstract.isSelf(vid)) {
                                    name = WwUtil.getString(R.string.you);
                                } else {
                                    name = ConversationEngine.getInstance().getUserName(vid, getConversationId());
                                }
                            }

                            // Empty names are dropped, and a comma goes only between kept names.
                            // Example: ids [5, 0, 7] naming "A" and "B" give "A,B", where 0 is
                            // skipped by the id check.
                            if (!TextUtils.isEmpty(name)) {
                                if (vidBuilder.length() > 0) {
                                    vidBuilder.append(WwUtil.getString(R.string.common_comma));
                                }
                                vidBuilder.append(name);
                            }
                        }
                    }

                    // The name list and the tip text are each wrapped by the same formatter and
                    // appended in that order.
                    if (!TextUtils.isEmpty(vidBuilder)) {
                        builder.append(WwUtil.getString(R.string.common_text_formatter, vidBuilder.toString()));
                    }
                    if (!TextUtils.isEmpty(tip.tips)) {
                        builder.append(WwUtil.getString(R.string.common_text_formatter, tip.tips));
                    }
                }
            }

            // Runs even if nothing was appended, so an all-empty tip list still overwrites the
            // content with an empty builder.
            setContent(builder);
            result.setSummary(getContent());
        }

        return result;
    }

    @Override
    protected int getViewType(boolean isOutgoing) {
        return 4;
    }
}

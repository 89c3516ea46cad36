/*
 * Feeds expression items from a PanelDataInterface into the cells of one expression panel page,
 * and remembers the page index it was built for. Count and items come only from the data agent, so
 * the adapter is empty until setDataAgent is called. mIsSparseLayout, fixed at construction,
 * decides in newView between dynamic image cells and static text cells. bindView fills whichever
 * cell type it is given and tags the view with its item.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ExpressionManager.ExpressionItem;
import com.tencent.wework.msg.views.ExpressionPanelDynamicItemView;
import com.tencent.wework.msg.views.ExpressionPanelStaticItemView;
import com.tencent.wework.msg.views.HScrollExpressionPanel;

public class FaceAdapter extends SuperAdapter {
    private final static String TAG = "FaceAdapter";

    private HScrollExpressionPanel.PanelDataInterface mDataAgent;
    private int mCurrentPage;
    /**
     * Set from the constructor's dynamicLayout flag: true builds ExpressionPanelDynamicItemView
     * cells, false builds ExpressionPanelStaticItemView cells.
     */
    private boolean mIsSparseLayout = false;

    public FaceAdapter(Context context, int pageIndex, boolean dynamicLayout) {
        super(context);
        this.mIsSparseLayout = dynamicLayout;
        this.mCurrentPage = pageIndex;
    }

    /**
     * Returns null for a missing agent, a null item or any object that is not an ExpressionItem;
     * bindView then binds nothing.
     */
    private final ExpressionItem getPrimitiveItem(int position) {
        final Object o = getItem(position);
        final ExpressionItem value = (o instanceof ExpressionItem) ? (ExpressionItem) o : null;
        return value;
    }

    public int getPageIndex() {
        return mCurrentPage;
    }

    @Override
    public int getCount() {
        return mDataAgent == null ? 0 : mDataAgent.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDataAgent == null ? null : mDataAgent.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        final Context context = mContext;
        final int height;
        final RelativeLayout newView;
        if (mIsSparseLayout) {
            newView = new ExpressionPanelDynamicItemView(context);
            height = WwUtil.getDimen(R.dimen.dynamic_expression_panel_item_view_min_height);
        } else {
            newView = new ExpressionPanelStaticItemView(context);
            height = WwUtil.getDimen(R.dimen.expression_min_height);
        }

        // Each cell fills the parent's width and takes the minimum height of its kind from
        // dimension resources.
        ViewUtil.adjustViewWH(parent, newView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        return newView;
    }

    @Override
    public void bindView(View rawView, int position, int type) {
        final ExpressionItem item = getPrimitiveItem(position);
        if (item == null) {
            return;
        }

        if (rawView instanceof ExpressionPanelStaticItemView) {
            final ExpressionPanelStaticItemView view = (ExpressionPanelStaticItemView) rawView;
            view.setText(item.getSpannableString());
        } else if (rawView instanceof ExpressionPanelDynamicItemView) {
            final ExpressionPanelDynamicItemView view = (ExpressionPanelDynamicItemView) rawView;
            // Group 5 items load their image by URL, file id and AES key. Only preset ones get a
            // caption and content description; the others have both set to null so text from an
            // earlier binding does not remain.
            if (5 == item.getGroup()) {
                view.setImageByFileId(item.getUrl(), item.getEmojiInfo().getFileId(), item.getEmojiInfo().getAeskey());
                if (item.isPreset()) {
                    view.setDesc(item.getDesc());
                    rawView.setContentDescription(item.getDesc());
                } else {
                    view.setDesc(null);
                    rawView.setContentDescription(null);
                }
            } else if (item.isAddIcon()) {
                view.setAsAddIcon();
            } else {
                final EmojiInfo emojiInfo = item.getEmojiInfo();
                // With no emoji info or no file id, a bitmap from the item is used; otherwise the
                // GIF cover URL is loaded by file id and AES key.
                if (emojiInfo == null || StringUtil.isNullOrEmpty(emojiInfo.getFileId())) {
                    view.setImageBitmap(item.getBitmap(view));
                } else {
                    view.setImageByFileId(emojiInfo.tryGetGifCoverUrl(), emojiInfo.getFileId(), emojiInfo.getAeskey());
                }
            }
        }

        // Reached only for a non-null item, so any holder of the cell can read back the
        // ExpressionItem it shows.
        rawView.setTag(item);

    }

    public void setDataAgent(HScrollExpressionPanel.PanelDataInterface dataAgent) {
        this.mDataAgent = dataAgent;
    }

}

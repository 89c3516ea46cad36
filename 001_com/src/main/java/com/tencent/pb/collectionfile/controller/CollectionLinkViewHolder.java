/*
 * Shows one saved link message as a row in the favorites list. refreshData takes the link part of
 * the entity's message item and fills a logo, a title and a description. Links that WorkLogStatic
 * recognises as shared work-log journals get the work-log logo and a digest of the journal in
 * place of the link's own image and description. The constructor runs initView once to look up the
 * child views, and reset clears and hides the two text views between bindings.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.enterprise.worklog.controller.WorkLogStatic;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class CollectionLinkViewHolder extends CollectionFavoriteItemViewHolderBase
{
    private PhotoImageView mPhoto = null;
    private TextView mTitle = null;
    private TextView mDes = null;

    public CollectionLinkViewHolder(Context context, int layoutId, RelativeLayout parent)
    {
        super(context, layoutId, parent);
        initView(layoutId);
    }

    /**
     * Only the two text views are cleared and hidden; the photo keeps its last image until
     * refreshData sets a new one.
     */
    @Override
    public void reset()
    {
        mTitle.setText(null);
        mTitle.setVisibility(View.GONE);

        mDes.setText(null);
        mDes.setVisibility(View.GONE);
    }

    @Override
    protected View initView(int layoutId)
    {
        // The base initView must run first because the lookups below search mChildrenContainer, a
        // field the base class owns.
        View root = super.initView(layoutId);

        mPhoto = (PhotoImageView) mChildrenContainer.findViewById(R.id.photo_logo);
        mTitle = (TextView) mChildrenContainer.findViewById(com.tencent.R.id.title);
        mDes = (TextView) mChildrenContainer.findViewById(R.id.description);

        // Storing the holder as the container's tag lets code that holds only the view find this
        // holder again.
        mChildrenContainer.setTag(this);
        return root;
    }

    @Override
    public void refreshData(Object dataSource)
    {
        super.refreshData(dataSource);
        CollectionEntity entity = (CollectionEntity) dataSource;
        WwRichmessage.LinkMessage link = entity.mMsgItem.getLinkMessage();
        // When the message has no link part nothing is touched, so the text views stay as reset
        // left them.
        if (null != link)
        {
            if (WorkLogStatic.isJournalLinkMessage(link))
            {
                mPhoto.setImageResource(R.drawable.work_log_logo);

                mTitle.setText(StringUtil.getStringFromUTF8ByteString(link.title));
                mTitle.setVisibility(View.VISIBLE);

                // The journal branch reads the work-log extension of the link, and its journal
                // item is condensed into the digest shown as the description.
                WwRichmessage.WorkLogRecordShareMessage workLogRecordShareMessage = link.getExtension(WwRichmessage.wORKLOGSHAREDMESSAGE);
                mDes.setText(WorkLogStatic.getContentDigest(workLogRecordShareMessage.journalitem));
                mDes.setVisibility(View.VISIBLE);
            }
            else
            {
                // The default picture is set first so that it stays when the link carries neither
                // a URL nor image bytes, or when decoding the bytes fails.
                mPhoto.setImageDrawable(WwUtil.getDrawable(R.drawable.favorite_web_detail_default_pic));
                // A non-empty image URL takes priority over embedded image bytes, and the URL is
                // loaded with the same default picture as its placeholder.
                if (link.imageUrl != null && link.imageUrl.length > 0)
                {
                    mPhoto.setImage(StringUtil.getStringFromUTF8ByteString(link.imageUrl), R.drawable.favorite_web_detail_default_pic, true);
                }
                else if (link.imageData != null && link.imageData.length > 0)
                {
                    try
                    {
                        // Embedded bytes are decoded to a bitmap with 290.0f passed to
                        // ImageUtils.getBitmap, and any Throwable from decoding, out-of-memory
                        // errors included, is caught here.
                        mPhoto.setImageDrawable(new BitmapDrawable(ImageUtils.getBitmap(link.imageData, 290.0f, null)));
                    }
                    catch (Throwable th)
                    {
                        // keep the default picture if the image data can't be decoded
                    }
                }

                mTitle.setText(StringUtil.getStringFromUTF8ByteString(link.title));
                mTitle.setVisibility(View.VISIBLE);

                mDes.setText(StringUtil.getStringFromUTF8ByteString(link.description));
                mDes.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fixed type code 8 sets link rows apart from location rows, which return 7.
     */
    @Override
    public int getType()
    {
        return 8;
    }
}

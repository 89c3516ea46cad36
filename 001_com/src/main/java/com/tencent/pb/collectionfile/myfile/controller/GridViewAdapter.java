/*
 * Shows collected picture messages as a grid of square thumbnails sized so a fixed number of
 * columns fills the screen width. The adapter keeps the entity list and inflates each cell with a
 * ViewHolder stored in its tag. bindView resets that holder, attaches the entity, picks a picture
 * id from the message and hands it to ViewHolder.setPicture. setPicture then reads the stored
 * entity again to choose between file-id loading, a WeChat CDN image and a plain URL, so the
 * entity must be set before the picture. One click listener and one long-click listener are shared
 * by every cell.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.WechatImageMessageItem;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends SuperAdapter
{

    private static final String TAG = "GridViewAdapter";

    /**
     * Never null after updateDataList, which swaps a null argument for an empty list; the field
     * also starts out as an empty list.
     */
    private List<CollectionEntity> mDataList = new ArrayList<>();

    /**
     * Number of grid columns. calculatePicSize divides the screen width by it, so it must be
     * positive.
     */
    private int mColumnNum;

    /**
     * Shared by all cells and attached in newView, so these must be set before cells are first
     * inflated; cells already created keep the listener they were given.
     */
    private View.OnClickListener mClickListener = null;
    private View.OnLongClickListener mLongClickListener = null;

    public GridViewAdapter(Context context, int column)
    {
        super(context);
        this.mColumnNum = column;
    }

    /**
     * 更新列表内容
     */
    public void updateDataList(List<CollectionEntity> dataList)
    {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes to
        // it show up on the next redraw.
        mDataList = dataList;
        if (mDataList == null)
        {
            mDataList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener)
    {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener longListener)
    {
        mLongClickListener = longListener;
    }

    @Override
    public View newView(int position, ViewGroup parent, int type)
    {
        // Inflated without a parent; the ViewHolder constructor then writes the cell and image
        // sizes straight into the existing layout params.
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.sdk_collection_picture_grid_list_item_layout, null);

        // bindView finds the holder through this tag and skips any view whose tag is not a
        // ViewHolder.
        view.setTag(new ViewHolder(view));

        view.setOnClickListener(mClickListener);
        view.setOnLongClickListener(mLongClickListener);

        return view;
    }

    @Override
    public void bindView(View view, int position, int type)
    {
        if (!(view.getTag() instanceof ViewHolder))
        {
            WwLog.log(5, TAG, "bindView, invalid view Tag");
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // Cells are recycled, so the previous row's entity, file name and favourite mark are
        // cleared first; a row with no entity or no message keeps this cleared state.
        holder.reset();

        CollectionEntity entity = (CollectionEntity) getItem(position);

        if (entity == null)
        {
            return;
        }

        holder.setEntity(entity);

        MessageItem msgItem = entity.mMsgItem;
        if (msgItem == null)
        {
            return;
        }

        // File-id pictures of the ftn kind use the thumbnail id, falling back to the full file id
        // when the thumbnail id is empty; other file-id pictures use the file id; everything else
        // uses the file URL. For example, an ftn picture with an empty thumbnailFileId gets its
        // fileId.
        String picId;
        if (MessageItem.isFileIdModePic(msgItem.getContentType()))
        {
            if (MessageItem.isFtnPic(msgItem.getContentType()))
            {
                picId = StringUtil.getStringFromUTF8ByteString(msgItem
                        .getFileContent().thumbnailFileId);
                if (StringUtil.isNullOrEmpty(picId))
                {
                    picId = StringUtil.getStringFromUTF8ByteString(msgItem
                            .getFileContent().fileId);
                }
            }
            else
            {
                picId = StringUtil.getStringFromUTF8ByteString(msgItem
                        .getFileContent().fileId);
            }
        }
        else
        {
            picId = msgItem.getFileUrl();
        }
        // Only the empty check and the final URL branch of setPicture use this id directly; the
        // file-id branches derive their ids again from the entity set above.
        holder.setPicture(msgItem, picId);
    }

    @Override
    public int getCount()
    {
        if (mDataList != null)
        {
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Positions at or past the end give null, which bindView and getItemId both treat as an
        // empty row.
        if (mDataList.size() > position)
        {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        CollectionEntity entry = (CollectionEntity) getItem(position);
        if (entry == null)
        {
            // Rows without an entity report id 0; all others use the entity's local id.
            return 0;
        }
        return entry.mLocalId;
    }

    /**
     * Caches one cell's views and entity, and decides how the picture is loaded into the image
     * view.
     */
    public class ViewHolder
    {
        private RelativeLayout mWrapper = null;
        private PhotoImageView mMainImageView = null;
        private TextView mTvFileName = null;
        private View mFavMarkView = null;
        private CollectionEntity mEntity = null;
        /**
         * Last non-empty id passed to setPicture, or null when the id was empty; used as the URL
         * in the final fallback branch.
         */
        private String mUrl = null;

        public ViewHolder(View v)
        {
            mWrapper = (RelativeLayout) v.findViewById(R.id.wrapper);
            mMainImageView = (PhotoImageView) v.findViewById(R.id.image_view);
            mTvFileName = (TextView) v.findViewById(R.id.tv_file_name);
            mFavMarkView = v.findViewById(R.id.iv_fav_mark);

            // Example: a 1080 px screen, a padding dimension of 16 px, a spacing of 8 px and 4
            // columns give (1080 - 32 - 24) / 4 = 256.
            int imageSize = calculatePicSize();

            ViewGroup.LayoutParams lp = mWrapper.getLayoutParams();
            // The pre-increment makes the wrapper one pixel larger than the computed size in both
            // directions (257 in the example). The image keeps the computed size (256) inside it.
            lp.width = ++imageSize;
            lp.height = imageSize;

            ViewGroup.LayoutParams pd = mMainImageView.getLayoutParams();
            pd.height = imageSize - 1;
            pd.width = imageSize - 1;
        }

        public void setEntity(CollectionEntity entity)
        {
            mEntity = entity;
        }

        /**
         * Subtracts padding on both sides and one spacing gap between each pair of columns from
         * the screen width, then splits the rest among the columns. Integer division drops the
         * remainder, so up to mColumnNum - 1 pixels stay unused.
         */
        private int calculatePicSize()
        {
            int size;
            int panding = WwUtil.getDimen(R.dimen.collection_grid_view_padding) * 2;
            int spacing = WwUtil.getDimen(R.dimen.collection_grid_view_spacing)
                    * (mColumnNum - 1);
            size = (WwUtil.getScreenWidth() - panding - spacing) / mColumnNum;

            return size;
        }

        /**
         * After this, only setFileName or setFavMarkViewState can show the name label or the
         * favourite mark again for the new row.
         */
        public void reset()
        {
            mEntity = null;
            mTvFileName.setText("");
            mTvFileName.setVisibility(View.GONE);
            mFavMarkView.setVisibility(View.GONE);
        }

        @SuppressWarnings("unused")
        public void setPicture(MessageItem msgItem, String url)
        {
            // An empty id shows the default picture and loads nothing.
            if (StringUtil.isNullOrEmpty(url))
            {
                WwLog.log(5, TAG, "url is empty!");
                mUrl = null;
                mMainImageView.setImage(null,
                        R.drawable.favorite_list_image_default_pic);
                return;
            }

            // Recorded before the cross-network check, so a limited message still keeps its id
            // here.
            mUrl = url;
            mMainImageView.setVisibility(View.VISIBLE);

            // Messages limited across networks show a fixed icon and start no download.
            if (msgItem.isCrossNetworkLimited())
            {
                mMainImageView.setImage(null,
                        R.drawable.ic_cross_network_limited);
                return;
            }

            // Read first because the ftn branch below falls back to it when the thumbnail id is
            // empty.
            String fileId = StringUtil.getStringFromUTF8ByteString(mEntity.mMsgItem.getFileContent().fileId);
            if (mEntity != null && mEntity.mMsgItem != null && MessageItem.isFileIdModePic(mEntity.mMsgItem.getContentType()))
            {
                // Both file-id branches pass the message's encrypt size, AES key, encrypt key,
                // random key, session id, MD5 and SaaS flag. The ftn branch passes 0 as the fifth
                // argument, where the other branch passes 1.
                if (MessageItem.isFtnPic(mEntity.mMsgItem.getContentType()))
                {
                    String thumbFileId = StringUtil.getStringFromUTF8ByteString(mEntity.mMsgItem.getFileContent().thumbnailFileId);
                    if (StringUtil.isNullOrEmpty(thumbFileId))
                    {
                        thumbFileId = fileId;
                    }
                    mMainImageView.setImageByFileId(
                            R.drawable.favorite_list_image_default_pic,
                            thumbFileId, mEntity.mMsgItem.getFileEncryptSize(),
                            mEntity.mMsgItem.getFileContent().aesKey, 0,
                            mEntity.mMsgItem.getFileEncryptKey(), mEntity.mMsgItem.getFileRandomKey(), mEntity.mMsgItem.getFileSessionId(), mEntity.mMsgItem.getMd5(), mEntity.mMsgItem.getMessage().isSaasMessage());
                } else
                {
                    mMainImageView.setImageByFileId(
                            R.drawable.favorite_list_image_default_pic, fileId,
                            mEntity.mMsgItem.getFileEncryptSize(), mEntity.mMsgItem.getFileContent().aesKey, 1,
                            mEntity.mMsgItem.getFileEncryptKey(), mEntity.mMsgItem.getFileRandomKey(), mEntity.mMsgItem.getFileSessionId(), mEntity.mMsgItem.getMd5(), mEntity.mMsgItem.getMessage().isSaasMessage());
                }
            } else if (mEntity != null && mEntity.mMsgItem != null && MessageItem.isWechatImage(mEntity.mMsgItem.getContentType()) && mEntity.mMsgItem instanceof WechatImageMessageItem)
            {
                // WeChat images load the CDN picture URL with its MD5 bytes, auth key and AES key,
                // not the id chosen in bindView.
                WechatImageMessageItem item = (WechatImageMessageItem) mEntity.mMsgItem;
                mMainImageView.setImage(item.getWechatCdnLdPicUrl(),
                        R.drawable.favorite_list_image_default_pic, false, true, item.getWechatCdnLdPicMd5().getBytes(), item.getWechatAuthKey(), item.getWechatCdnLdPicAeskey());

            } else
            {
                // All other messages load the id chosen in bindView as a plain URL.
                mMainImageView.setImage(mUrl,
                        R.drawable.favorite_list_image_default_pic);
            }
        }

        public void setFileName(String name)
        {
            // An empty name leaves the label hidden, as reset left it.
            if (!StringUtil.isNullOrEmpty(name))
            {
                mTvFileName.setText(name);
                mTvFileName.setVisibility(View.VISIBLE);
            }
        }

        public void setFavMarkViewState(boolean favFile)
        {
            if (favFile)
            {
                mFavMarkView.setVisibility(View.VISIBLE);
            }
            else
            {
                mFavMarkView.setVisibility(View.GONE);
            }
        }

        public CollectionEntity getEntity()
        {
            return mEntity;
        }
    }
}

/*
 * Shows a file favorite inside a container's children area: an icon picked from the file name, the
 * formatted name and a formatted size. initView locates these views after the base class has set
 * up mChildrenContainer, and refreshData fills them from the entity's MessageItem.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.msg.model.MessageItem;

public class CollectionFileViewHolder extends CollectionFavoriteItemViewHolderBase {

    public ImageView mFlag = null;  //文件类型icon
    public TextView mFileName = null;  //文件名字
    public TextView mFileSize = null;  //文件大小

    public CollectionFileViewHolder(Context context, int fromType,RelativeLayout root) {
        super(context, fromType, root);
        initView(fromType);
    }

    @Override
    public void reset() {
        // reset puts the icon back to the unknown-file drawable and clears both texts, so a
        // recycled row shows no earlier file.
        if (mFlag != null) {
            mFlag.setImageResource(R.drawable.sdk_collection_favorite_icon_unknown);
        }
        if (mFileName != null) mFileName.setText(null);
        if (mFileSize != null) mFileSize.setText(null);
    }

    @Override
    protected View initView(int fromType) {
        View root = super.initView(fromType);
        mFlag = mChildrenContainer.findViewById(R.id.flag_img);
        mFileName = mChildrenContainer.findViewById(R.id.file_name);
        mFileSize = mChildrenContainer.findViewById(R.id.file_size);
        // The tag lets code that holds only the container view get back to this holder.
        mChildrenContainer.setTag(this);
        return root;
    }

    @Override
    public void refreshData(Object data) {
        super.refreshData(data);
        CollectionEntity entity = (CollectionEntity) data;
        MessageItem peekItem = entity.mMsgItem;
        if (peekItem == null) return;
        // The name stays empty when the file content or its name bytes are absent, and that empty
        // name still goes to the icon lookup.
        String fileName = "";
        if(peekItem.getFileContent() != null && peekItem.getFileContent().fileName != null) {
            fileName = StringUtil.getStringFromUTF8ByteString(peekItem.getFileContent().fileName);
        }
        int resId = CollectionEntity.getPopFileTypeImageResource(fileName);
        if(mFlag != null) mFlag.setImageResource(resId);
        if(mFileName != null) {
            StringBuilder sb = new StringBuilder();
            // The name is formatted against this view's paint and text size, so the result depends
            // on the font in use.
            sb.append(FileUtil.getFormatFileName(fileName, mFileName.getPaint() , mFileName.getTextSize() , 250 , 1));
            mFileName.setText(sb.toString());
        }
        if(mFileSize != null) {
            String fileSize = FileUtil.formatFileSize(peekItem.getFileSize());
            mFileSize.setText(fileSize);
        }
    }

    @Override
    public int getType() {
        return 5;
    }
}

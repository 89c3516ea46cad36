/*
 * Shows collected file messages as list rows. Each row gets the sender's name, a line joining the
 * conversation name and the formatted file size, the message time, a title and an icon. The entity
 * list and the conversation-name lookup come from MyFileListBaseAdapter; this class only inflates
 * and binds rows. bindView resets the row's ViewHolder first and then fills only the fields that
 * have values, so any empty value leaves its view hidden. A conversation id of 0 marks a list that
 * mixes conversations, and only then does each row name its own conversation.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MiddleEllipsizeTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.setting.controller.ConfigurableViewHelper;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MyFileListAdapter extends MyFileListBaseAdapter
{
    private static final String TAG = "MyFileListAdapter";
    /**
     * 0 means rows may come from several conversations, so bindView prefixes each row with its
     * conversation name; any other value leaves the prefix out.
     */
    private long mConversationId = 0;
    /**
     * Read on every bind, so a change applies to rows bound after it.
     */
    private boolean mShowNextIndicator = true;

    public MyFileListAdapter(Activity context, long conversation)
    {
        super(context);
        this.mConversationId = conversation;
    }

    /**
     * 设置会话id
     */
    public void setConversationId(long conversationId)
    {
        this.mConversationId = conversationId;
    }

    @Override
    public View newView(int position, ViewGroup parent, int type)
    {
        // With a null root, LayoutInflater ignores the attach flag and returns the inflated root
        // view itself.
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.sdk_collection_file_list_item_layout, null, true);

        view.setTag(new ViewHolder(view));

        return view;
    }

    public void showNextIndicator(boolean show)
    {
        mShowNextIndicator = show;
    }

    @Override
    public void bindView(View view, int position, int type)
    {
        if (!(view.getTag() instanceof ViewHolder))
        {
            WwLog.w(TAG, "bindView", "invalid view Tag");
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // Recycled rows keep their old text and visibility, so reset hides everything before
        // binding; a row with no entity or no message stays blank.
        holder.reset();

        CollectionEntity entity = getItem(position);
        if (entity == null)
        {
            return;
        }

        MessageItem msgItem = entity.mMsgItem;
        if (msgItem == null)
        {
            return;
        }

        // Refreshes the message's time description, which setDate reads below through getTimeDesc,
        // so this call must come first.
        msgItem.updateTimeDesc(0, false, true);

        long sender = msgItem.getSenderId();
        String item = ConversationEngine.getInstance()
                .getUserNameWithoutUpdate(sender, 9, 0, true);
        holder.setAuthor(item);

        WwRichmessage.FileMessage fileMessage = msgItem.getFileContent();

        // Both default to empty, so a message without file content still gets a row, just with no
        // name-based title and no size.
        String filename = "";
        String length = "";
        if (fileMessage != null)
        {
            filename = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
            length = FileUtil.formatFileSize(fileMessage.size);
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Example: with mConversationId 0 and a titled group named "Team", the line becomes "Team
        // " followed by the size text. For a non-group conversation the lookup returns an empty
        // string, so the line holds only the size; if both parts are empty, setConversationName
        // leaves the view hidden.
        if (mConversationId == 0)
        {
            long conversationId = msgItem.getConversationId();
            String name = getConversationNameByConversationId(conversationId);
            if (!StringUtil.isNullOrEmpty(name))
            {
                stringBuffer.append(name);
                stringBuffer.append(" ");
            }
        }

        if (!StringUtil.isNullOrEmpty(length))
        {
            stringBuffer.append(length);
        }
        holder.setConversationName(stringBuffer.toString());

        holder.setDate(msgItem.getTimeDesc());

        // Content type 7 gets a fixed title string and, below, an icon loaded from the message's
        // file URL. Other types use the file name and a file-type icon.
        if (7 == msgItem.getContentType())
        {
            holder.setTitle(mContext.getString(R.string.collection_conversation_picture));
        }
        else
        {
            if (!StringUtil.isNullOrEmpty(filename))
            {
                holder.setTitle(filename);
            }
        }

        holder.showNextIndicator(mShowNextIndicator);

        if (7 == msgItem.getContentType())
        {
            holder.mPhotoView.setImage(msgItem.getFileUrl());
        }
        else
        {
            // A file-type image id of 0 or less falls back to a default document drawable.
            if (msgItem.getFileTypeImageId() > 0)
            {
                holder.mPhotoView.setImageResource(msgItem.getFileTypeImageId());
            }
            else
            {
                holder.mPhotoView.setContact("",
                        R.drawable.message_file_type_word);
            }
        }
    }

    class ViewHolder
    {
        private TextView mMainTv = null;
        private TextView mAuthorTv = null;
        private MiddleEllipsizeTextView mFileNameTextView = null;
        private EmojiconTextView mConversationTv = null;
        private TextView mFileSizeTv = null;
        private TextView mDateTv = null;
        /**
         * Public because bindView sets the icon on this view directly rather than through a
         * setter.
         */
        public PhotoImageView mPhotoView = null;
        private ImageView mRightArrow = null;
        private View mFavMarkView = null;

        public ViewHolder(View v)
        {
            mMainTv = (TextView) v.findViewById(R.id.tv_main);
            mFileNameTextView = (MiddleEllipsizeTextView) v.findViewById(R.id.tv_main_combine);
            mConversationTv = (EmojiconTextView) v.findViewById(R.id.tv_conversation_name);
            mAuthorTv = (TextView) v.findViewById(R.id.tv_sub);
            mFileSizeTv = (TextView) v.findViewById(R.id.tv_separator);
            mDateTv = (TextView) v.findViewById(R.id.tv_right_date);
            mPhotoView = (PhotoImageView) v.findViewById(R.id.PhotoView);
            mRightArrow = (ImageView) v.findViewById(R.id.right_arrow);
            mFavMarkView = v.findViewById(R.id.tv_mark);

            ConfigurableViewHelper configurableViewHelper = new ConfigurableViewHelper(
                    mPhotoView);
        }

        public void reset()
        {
            mMainTv.setText(null);
            mFileNameTextView.setText(null);
            mAuthorTv.setText(null);
            mFileSizeTv.setText(null);
            mConversationTv.setText(null);
            mDateTv.setText(null);
            mRightArrow.setVisibility(View.GONE);

            mMainTv.setVisibility(View.GONE);
            mAuthorTv.setVisibility(View.GONE);
            mFileSizeTv.setVisibility(View.GONE);
            mConversationTv.setVisibility(View.GONE);
            mDateTv.setVisibility(View.GONE);
            mFavMarkView.setVisibility(View.GONE);
        }

        /**
         * Like the other text setters here, it shows its view only for a non-empty value, so an
         * empty value keeps the view hidden after reset.
         */
        public void setTitle(String title)
        {
            if (!StringUtil.isNullOrEmpty(title))
            {
                mMainTv.setText(title);
                mMainTv.setVisibility(View.VISIBLE);
            }
        }

        public void setFileName(String title)
        {
            if (!StringUtil.isNullOrEmpty(title))
            {
                String extensionName = StringUtil.getExtensionName(title);
                if (!StringUtil.isNullOrEmpty(extensionName))
                {
                    // For a three-character extension the second argument is 6; with no extension
                    // it is 5.
                    mFileNameTextView.setText(title, extensionName.length() + 3);
                    // + 3 is "..."
                }
                else
                {
                    mFileNameTextView.setText(title, 5);
                }
            }
        }

        public void setAuthor(String name)
        {
            if (!StringUtil.isNullOrEmpty(name))
            {
                mAuthorTv.setText(name);
                mAuthorTv.setVisibility(View.VISIBLE);
            }
        }

        public void setConversationName(String name)
        {
            if (!StringUtil.isNullOrEmpty(name))
            {
                mConversationTv.setText(name);
                mConversationTv.setVisibility(View.VISIBLE);
            }
        }

        public void setFileSize(String name)
        {
            if (!StringUtil.isNullOrEmpty(name))
            {
                mFileSizeTv.setText(name);
                mFileSizeTv.setVisibility(View.VISIBLE);
            }
        }

        public void setDate(String timeStr)
        {
            if (!StringUtil.isNullOrEmpty(timeStr))
            {
                mDateTv.setText(timeStr);
                mDateTv.setVisibility(View.VISIBLE);
            }
        }

        /**
         * bindView calls this for every row, so the arrow is either shown or INVISIBLE, which
         * still keeps its space. The date's right margin is 28 dp with the arrow and 12 dp without
         * it.
         */
        public void showNextIndicator(Boolean show)
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDateTv
                    .getLayoutParams();
            if (show)
            {
                mRightArrow.setVisibility(View.VISIBLE);
                params.rightMargin = WwUtil.dip2px(28);
            }
            else
            {
                mRightArrow.setVisibility(View.INVISIBLE);
                params.rightMargin = WwUtil.dip2px(12);
            }
        }

        public void setFavMarkedIcon(boolean marked)
        {
            if (marked)
            {
                mFavMarkView.setVisibility(View.VISIBLE);
            }
            else
            {
                mFavMarkView.setVisibility(View.GONE);
            }
        }
    }
}

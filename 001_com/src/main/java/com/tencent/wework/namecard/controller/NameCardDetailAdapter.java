/*
 * Shows a name card's details as a RecyclerView list of mixed rows: header, contact fields, footer
 * buttons, spacer and several comment rows. Callers build ItemData subclasses and pass them to
 * bindData. Each item's integer type picks the layout in onCreateViewHolder and the setData
 * overload in MapViewHolder, which caches child views by id in a SparseArray. Taps on the row or
 * its cached children go to one OnItemClickListener with the type, position and bound item.
 * Comment rows look up their author asynchronously and drop the result if the holder has since
 * been rebound.
 */
package com.tencent.wework.namecard.controller;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonExternalContactDisplayView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * State is the item list plus two listeners. Each listener is copied into a holder when the holder
 * is created, so a listener set after holders exist does not reach those holders until new ones
 * are inflated.
 */
public class NameCardDetailAdapter extends RecyclerView.Adapter<NameCardDetailAdapter.MapViewHolder> {

    private static final String LOG_TAG = "NameCardDetailAdapter";

    /**
     * Receives the specific child that was tapped as v and the whole row as itemView; when the row
     * background itself is tapped both are the same view. The value returned from onItemLongClick
     * is handed back to the framework as the long-press consumed flag.
     */
    public interface OnItemClickListener {
        /**
         * @param type     holder.mViewType
         * @param position
         * @param v        点击事件中实际点击的子控件
         * @param itemView
         * @param itemData
         */
        void onItemClick(int type, int position, View v, View itemView, ItemData itemData);

        boolean onItemLongClick(int type, int position, View v, View itemView, ItemData itemData);
    }

    /**
     * bindData replaces this reference rather than copying the list, so later changes a caller
     * makes to its own list show up here and need a notify call to be drawn.
     */
    private List<ItemData> mArray = new ArrayList<ItemData>();
    private OnItemClickListener mListener = null;
    /**
     * Passed to holders of TYPE_COMMENT_ADD_LITTLE; the holder attaches it to the input field only
     * in the editable branch of its setup.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = null;
    // 生成 LayoutInflater 对象
    private final LayoutInflater mLayoutInflater;

    /**
     * Only the inflater is derived from the context; the context itself is not stored.
     */
    public NameCardDetailAdapter(Context conext) {
        mLayoutInflater = LayoutInflater.from(conext);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        mOnEditorActionListener = onEditorActionListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Redraws every row with notifyDataSetChanged. An empty list shows nothing; a null list makes
     * getItemCount throw a NullPointerException.
     */
    public void bindData(List<ItemData> array) {
        mArray = array;

        notifyDataSetChanged();
    }

    @Override
    public MapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type that getItemViewType can return needs a case here, because a null view cannot
        // back a RecyclerView.ViewHolder.
        View view = null;
        switch (viewType) {
            case ItemData.TYPE_DEFAULT:
                view = mLayoutInflater.inflate(R.layout.name_card_detail_default_item, parent, false);
                break;
            case ItemData.TYPE_FOOTER:
                view = mLayoutInflater.inflate(R.layout.contact_detail_list_footer_view, parent, false);
                break;
            case ItemData.TYPE_HEADER:
                view = mLayoutInflater.inflate(R.layout.name_card_detail_header_view, parent, false);
                break;

            case ItemData.TYPE_BOTTOM_BLANK:
                view = mLayoutInflater.inflate(R.layout.name_card_detail_blank_item, parent, false);
                break;
            case ItemData.TYPE_COMMENT_HEADER:
                view = mLayoutInflater.inflate(R.layout.name_card_detail_comment_header, parent, false);
                break;
            case ItemData.TYPE_COMMENT_EXPAND_ALL:
                view = mLayoutInflater.inflate(R.layout.name_card_detail_comment_expand_all, parent, false);
                break;
            case ItemData.TYPE_COMMENT_ADD:
                view = mLayoutInflater.inflate(R.layout.name_card_detail_comment_add, parent, false);
                break;
            case ItemData.TYPE_COMMENT_ADD_LITTLE:
                view = mLayoutInflater.inflate(R.layout.name_card_detail_comment_add_little, parent, false);
                break;
            case ItemData.TYPE_COMMENT_BODY:
                view = mLayoutInflater.inflate(R.layout.name_card_detail_comment_body, parent, false);
                break;
            case ItemData.TYPE_COMMENT_BODY_2:
                view = mLayoutInflater.inflate(R.layout.name_card_detail_comment_body_2, parent, false);
                break;
            // Card-supply rows reuse the comment-body layout, which has the text view the holder
            // installs for this type.
            case ItemData.TYPE_CARD_SUPPLY:
                view = mLayoutInflater.inflate(R.layout.name_card_detail_comment_body, parent, false);
                break;

            // 评论首页-相同名片的推荐评论
            case ItemData.TYPE_COMMENT_RECOMMEND:
                view = mLayoutInflater.inflate(R.layout.name_card_detail_comment_recommend, parent, false);
                break;
            default:
                break;
        }

        // The holder keeps the listeners current at this moment.
        return new MapViewHolder(view, viewType, mListener, mOnEditorActionListener);
    }

    @Override
    public void onBindViewHolder(MapViewHolder holder, int position) {
        // Neighbours are passed so a row can style itself by context. The first row gets a null
        // last and the final row a null next. For three rows, position 1 gets items 0 and 2, and
        // position 2 gets item 1 and null.
        ItemData last = null;
        if (position != 0) {
            last = mArray.get(position - 1);
        }

        ItemData next = null;
        if (position != mArray.size() - 1) {
            next = mArray.get(position + 1);
        }

        holder.setData(last, mArray.get(position), next);

    }

    /**
     * Bounds-checked lookup for listener code. A position of -1, which getAdapterPosition reports
     * for a detached holder, or one past the end returns null instead of throwing.
     */
    public ItemData getItem(int position) {
        if (position >= 0 && position < mArray.size()) {
            return mArray.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type constant is used as the view type, so RecyclerView recycles a holder
        // only among rows of the same type.
        return mArray.get(position).mType;
    }

    /**
     * One holder class serves every row type. mViewType, fixed at creation, selects which child
     * ids are cached, which setData overload runs on bind, and whether clicks get extra local
     * handling.
     */
    public static class MapViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        // 视图类型
        int mViewType = 0;

        /**
         * The item currently bound. It is passed to listeners, and async callbacks compare against
         * it to detect that the holder was rebound.
         */
        private ItemData mData = null;

        private OnItemClickListener mOnItemClickListener = null;
        private TextView.OnEditorActionListener mOnEditorActionListener = null;

        // 映射(视图ID,视图)
        SparseArray<View> mViewMap = new SparseArray<View>();

        /**
         * The row root gets click and long-click handlers here. installView adds the same handlers
         * to each cached child unless told not to, so taps on a child reach onClick with that
         * child as v.
         */
        public MapViewHolder(View v, int type, OnItemClickListener listener,
                             TextView.OnEditorActionListener onEditorActionListener) {
            super(v);
            mViewType = type;

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

            mOnEditorActionListener = onEditorActionListener;
            mOnItemClickListener = listener;

            // 遍历所有视图，说mViewMap
            switch (mViewType) {
                case ItemData.TYPE_DEFAULT:
                    // These five ids match the default-row layout; setData for default rows reads
                    // them back through getView.
                    installView(R.id.item_root);
                    installView(com.tenpay.R.id.item_title);
                    installView(R.id.item_content);
                    installView(com.tencent.R.id.icon);
                    installView(R.id.div);
                    break;
                case ItemData.TYPE_HEADER:
                    // Header views used by setData(ItemDataHeader) to show or hide name, position,
                    // company and the contact area.
                    installView(R.id.card_info_name);
                    installView(R.id.position);
                    installView(R.id.card_info_job);

                    installView(R.id.add_contact_btn);

                    installView(R.id.card_info_corp_container);
                    // The corp avatar and name are cached without click handlers, so they do not
                    // report clicks of their own.
                    installView(R.id.card_info_corp_ava, false);
                    ((PhotoImageView) getView(R.id.card_info_corp_ava)).setCircularMode(true);
                    installView(R.id.card_info_corp_name, false);

                    break;
                case ItemData.TYPE_FOOTER:
                    // Footer buttons are cached with click handlers; setData for footers only
                    // makes some of them visible.
                    installView(R.id.button1);
                    installView(R.id.button2);
                    installView(R.id.button3);
                    break;
                case ItemData.TYPE_BOTTOM_BLANK:
                    break;
                case ItemData.TYPE_COMMENT_HEADER:
                    installView(R.id.add_comment);
                    break;
                case ItemData.TYPE_COMMENT_EXPAND_ALL:
                    break;
                case ItemData.TYPE_COMMENT_ADD:
                    break;
                case ItemData.TYPE_COMMENT_ADD_LITTLE: {
                    // Both views are installed first so getView can return them for the state
                    // setup below.
                    installView(R.id.input);
                    installView(R.id.add_comment);
                    TextView addComment = getView(R.id.add_comment);
                    EditText editText = getView(R.id.input);
                    // With state set to 2 the input is hidden and not clickable, and the
                    // add-comment text is shown. State 1 would set up a send IME action with a
                    // custom label and attach the editor listener instead.
                    int state = 2;
                    switch (state) {
                        case 0: // 默认显示
                            break;
                        case 1: // 可编辑
                            editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
                            editText.setImeActionLabel(WwUtil.getString(R.string.nc_ime_done), EditorInfo.IME_ACTION_SEND);
                            editText.setOnEditorActionListener(mOnEditorActionListener);
                            editText.setVisibility(View.VISIBLE);
                            addComment.setVisibility(View.GONE);
                            break;
                        case 2: // 不可编辑
                            editText.setClickable(false);
                            editText.setVisibility(View.GONE);
                            addComment.setVisibility(View.VISIBLE);
                            break;
                    }
                    // The plus view is cached with click handlers so it reports taps to the
                    // listener.
                    installView(R.id.plus);
                }
                break;
                case ItemData.TYPE_COMMENT_BODY:
                    installView(com.tencent.R.id.text);
                    installView(R.id.tag);
                    break;
                case ItemData.TYPE_COMMENT_BODY_2:
                    installView(R.id.sender_avatar);
                    installView(com.tencent.qmui.R.id.name);
                    installView(com.tencent.R.id.text);
                    break;
                case ItemData.TYPE_CARD_SUPPLY:
                    installView(com.tencent.R.id.text);
                    break;

                // 评论首页-相同名片的推荐评论
                case ItemData.TYPE_COMMENT_RECOMMEND: {
                    // Six tag views plus the send button are cached with click handlers, so tag
                    // taps reach onClick.
                    installView(R.id.tag_1);
                    installView(R.id.tag_2);
                    installView(R.id.tag_3);
                    installView(R.id.tag_4);
                    installView(R.id.tag_5);
                    installView(R.id.tag_6);

                    installView(R.id.send_btn);

                    // Field initializers run before the constructor body, so tagList is already an
                    // empty list here and this branch just clears it.
                    if (tagList == null) {
                        tagList = new ArrayList<>();
                    } else {
                        tagList.clear();
                    }

                    // Tags are added in order, so list index i maps to tag_(i+1).
                    tagList.add(this.<TextView>getView(R.id.tag_1));
                    tagList.add(this.<TextView>getView(R.id.tag_2));
                    tagList.add(this.<TextView>getView(R.id.tag_3));
                    tagList.add(this.<TextView>getView(R.id.tag_4));
                    tagList.add(this.<TextView>getView(R.id.tag_5));
                    tagList.add(this.<TextView>getView(R.id.tag_6));

                    // Each tag stores its list index as a boxed Integer, which onClick reads back
                    // to pick the selection slot to toggle.
                    for (int i = 0; i < tagList.size(); i++) {
                        tagList.get(i).setTag(i);
                    }
                }
                break;
                default:
                    // 防止viewType不一致崩溃(viewType的取值范围还是需要看看数据合法性的)
                    break;


            }
        }

        /**
         * Tag views in display order. Filled only for TYPE_COMMENT_RECOMMEND holders and left
         * empty for the others.
         */
        private List<TextView> tagList = new ArrayList<>();

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mViewType, getAdapterPosition(), v, itemView, mData);
            }

            switch (mViewType) {
                case ItemData.TYPE_COMMENT_RECOMMEND: {
                    // 评论首页-相同名片的推荐评论
                    ItemDataCommentRecommend data = (ItemDataCommentRecommend) mData;
                    switch (v.getId()) {
                        case R.id.tag_1:
                        case R.id.tag_2:
                        case R.id.tag_3:
                        case R.id.tag_4:
                        case R.id.tag_5:
                        case R.id.tag_6:
                            // For example, tapping tag_3 reads index 2, flips slot 2 from false to
                            // true, and redraws all six tags, which makes the send button visible.
                            int pos = (int) v.getTag();
                            data.setSelected(pos, !data.getSelected(pos));
                            // Redraws from the model rather than just the tapped view, so the item
                            // stays the source of truth when the row is rebound.
                            setData(data);
                            break;
                        case R.id.send_btn:
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
        }

        /**
         * Writes mStr[i] into each tag and styles selected tags blue and the rest grey. The send
         * button is shown when at least one tag is selected and hidden when none are. mStr needs
         * at least as many entries as tagList.
         */
        private void setData(ItemDataCommentRecommend data) {
            boolean needShowSendBtn = false;
            for (int i = 0; i < tagList.size(); i++) {
                tagList.get(i).setText(data.mStr[i]);
                if (data.getSelected(i)) {
                    needShowSendBtn = true;
                    tagList.get(i).setBackgroundResource(R.drawable.name_card_comment_recommend_tag_bg_selected);
                    tagList.get(i).setTextColor(WwUtil.getColor(R.color.nc_blue_4));
                } else {
                    tagList.get(i).setBackgroundResource(R.drawable.name_card_comment_recommend_tag_bg_default);
                    tagList.get(i).setTextColor(WwUtil.getColor(R.color.nc_gray_18));
                }
            }

            if (needShowSendBtn) {
                getView(R.id.send_btn).setVisibility(View.VISIBLE);
            } else {
                getView(R.id.send_btn).setVisibility(View.GONE);
            }
        }


        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null) {
                return mOnItemClickListener.onItemLongClick(mViewType, getAdapterPosition(), v, itemView, mData);
            }
            return false;
        }

        /**
         * Records cur before dispatching so async callbacks started by the overloads can compare
         * against it. Only default rows use next, to decide their divider. Each cast relies on the
         * item's mType matching its subclass, which each subclass constructor sets.
         * TYPE_COMMENT_ADD and TYPE_COMMENT_EXPAND_ALL bind nothing.
         */
        public void setData(ItemData last, ItemData cur, ItemData next) {
            mData = cur;
            switch (mViewType) {
                case ItemData.TYPE_DEFAULT:
                    setData((ItemDataDefault) cur, next);
                    break;
                case ItemData.TYPE_HEADER:
                    setData((ItemDataHeader) cur);
                    break;
                case ItemData.TYPE_FOOTER:
                    setData((ItemDataFooter) cur);
                    break;
                case ItemData.TYPE_BOTTOM_BLANK:
                    break;
                case ItemData.TYPE_COMMENT_HEADER:
                    setData((ItemDataCommentHeader) cur);
                    break;
                case ItemData.TYPE_COMMENT_EXPAND_ALL:

                    break;

                case ItemData.TYPE_COMMENT_ADD_LITTLE:
                    setData((ItemDataCommentAddLittle) cur);
                    break;
                case ItemData.TYPE_COMMENT_BODY:
                    setData((ItemDataCommentBody) cur);
                    break;
                case ItemData.TYPE_CARD_SUPPLY:
                    setData((ItemDataCardSupply) cur);
                    break;
                case ItemData.TYPE_COMMENT_BODY_2:
                    setData((ItemDataCommentBody2) cur);
                    break;
                case ItemData.TYPE_COMMENT_RECOMMEND:
                    setData((ItemDataCommentRecommend) cur);
                default:
                    // 防止viewType不一致崩溃(viewType的取值范围还是需要看看数据合法性的)
                    break;
            }
        }

        /**
         * These rows carry no per-item content; their views are set up once in the constructor.
         */
        private void setData(ItemDataCommentAddLittle last) {
        }

        private void setData(ItemDataCommentHeader last) {
        }

        /**
         * Sets the comment text right away, then looks up the author by vid. Avatar and name are
         * filled in the callback and stay empty strings when the lookup fails, returns no users,
         * or returns a user with a different remote id.
         */
        private void setData(ItemDataCommentBody2 last) {
            ((TextView) getView(com.tencent.R.id.text)).setText(StringUtil.getStringFromUTF8ByteString(last.mComment.content));

            final long vid = last.mComment.userinfo.vid;
            UserManager.getUserByIdWithScene(new long[]{vid}, 4, 0, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                    // Holders are recycled, so when the lookup returns this holder may show
                    // another item. The identity check against mData drops the stale result
                    // instead of showing the wrong author.
                    if (mData != last) {
                        return;
                    }
                    String avatarUrl = "";
                    String name = "";
                    if (errCode == 0) {
                        if (users != null && users.length != 0) {
                            if (vid == users[0].getRemoteId()) {
                                avatarUrl = users[0].getHeadUrl();
                                if (!avatarUrl.startsWith("http")) {
                                    avatarUrl = "https:" + avatarUrl;
                                }
                                name = users[0].getDisplayName();
                            }
                        }
                    }

                    ((PhotoImageView) getView(R.id.sender_avatar)).setContact(avatarUrl);
                    ((TextView) getView(com.tencent.qmui.R.id.name)).setText(name);
                }
            });
        }

        /**
         * Unlike the second comment style, the text view keeps whatever it last showed until the
         * author lookup returns. It is then set to a template combining author name and comment
         * content. The tag colour is set right away from the index.
         */
        private void setData(ItemDataCommentBody last) {
            final long vid = last.mComment.userinfo.vid;
            UserManager.getUserByIdWithScene(new long[]{vid}, 4, 0, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                    // Same stale-result guard as in the other comment binder.
                    if (mData != last) {
                        return;
                    }
                    String avatarUrl = "";
                    String name = "";
                    if (errCode == 0) {
                        if (users != null && users.length != 0) {
                            if (vid == users[0].getRemoteId()) {
                                avatarUrl = users[0].getHeadUrl();
                                if (!avatarUrl.startsWith("http")) {
                                    avatarUrl = "https:" + avatarUrl;
                                }
                                name = users[0].getDisplayName();
                            }
                        }
                    }

                    ((TextView) getView(com.tencent.R.id.text)).setText(WwUtil.getString(R.string.nc_comment_template, name,
                            last.getCommentContent()));
                }
            });

            View tag = getView(R.id.tag);
            // Cycles three grey shades by comment index: 0 and 3 get gray_8, 1 and 4 get gray_9, 2
            // and 5 get gray_10. A negative index gives a negative remainder in Java, matches no
            // case and leaves the previous colour.
            switch (last.mIndex % 3) {
                case 0:
                    tag.setBackgroundColor(WwUtil.getColor(R.color.nc_gray_8));
                    break;
                case 1:
                    tag.setBackgroundColor(WwUtil.getColor(R.color.nc_gray_9));
                    break;
                case 2:
                    tag.setBackgroundColor(WwUtil.getColor(R.color.nc_gray_10));
                    break;

            }
        }

        /**
         * Formats the stored name, empty unless setName was called, into the card-upload string.
         */
        private void setData(ItemDataCardSupply last) {
            ((TextView) getView(com.tencent.R.id.text)).setText(
                    WwUtil.getString(R.string.nc_xxx_upload_this_name_card, last.mName));
        }

        private void setData(ItemDataDefault dataDefault, ItemData next) {
            TextView title = getView(com.tenpay.R.id.item_title);
            title.setText(dataDefault.mTitle);
            TextView content = getView(R.id.item_content);
            content.setText(dataDefault.mContent);
            ImageView icon = getView(com.tencent.R.id.icon);
            // The divider is visible only when the next row is also a default row, so the last
            // field before a header, footer or the end of the list shows no line below it.
            if (next == null || next.mType != ItemData.TYPE_DEFAULT) {
                getView(R.id.div).setVisibility(View.INVISIBLE);
            } else {
                getView(R.id.div).setVisibility(View.VISIBLE);
            }

            // dataType picks the look: 4 and 5 show the phone icon, 6 email, 103 web and 101
            // location, each hiding the title. 102 shows the title and no icon, and any other
            // value hides both. Every branch sets both visibilities because a recycled holder
            // keeps the previous row's state.
            switch (dataDefault.getDataType()) {
                case 4:
                case 5:
                    title.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.nc_detail_phone);
                    content.setTextColor(WwUtil.getColor(com.tencent.R.color.common_black_text_color));
                    break;
                case 6:
                    title.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.nc_detail_email);
                    content.setTextColor(WwUtil.getColor(com.tencent.R.color.common_black_text_color));
                    break;
                case 103:
                    title.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.nc_detail_net);
                    content.setTextColor(WwUtil.getColor(com.tencent.R.color.common_black_text_color));
                    break;
                case 101:
                    title.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.nc_detail_loction);
                    content.setTextColor(WwUtil.getColor(com.tencent.R.color.common_black_text_color));
                    break;
                case 102:
                    title.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.GONE);
                    content.setTextColor(WwUtil.getColor(com.tencent.R.color.common_black_text_color));
                    break;
                default:
                    title.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    content.setTextColor(WwUtil.getColor(com.tencent.R.color.common_black_text_color));
                    break;
            }
        }

        /**
         * Only sets buttons to visible; FOOTER_NONE and unknown footer types change nothing,
         * leaving the layout's own visibility.
         */
        private void setData(ItemDataFooter footer) {
            switch (footer.mFooterType) {
                case ItemDataFooter.FOOTER_ADD:
                    getView(R.id.button3).setVisibility(View.VISIBLE);
                    break;
                case ItemDataFooter.FOOTER_NONE:
                    break;
                case ItemDataFooter.FOOTER_SEND:
                    getView(R.id.button1).setVisibility(View.VISIBLE);
                    getView(R.id.button2).setVisibility(View.VISIBLE);
                    break;
            }
        }

        private void setData(ItemDataHeader header) {
            // Each of name, position and company is shown only when its string is non-empty;
            // otherwise its view is GONE and takes no space.
            boolean hasCorp = !StringUtil.isNullOrEmpty(header.mCorp);
            boolean hasPos = !StringUtil.isNullOrEmpty(header.mPosition);
            boolean hasName = !StringUtil.isNullOrEmpty(header.mName);
            TextView name = getView(R.id.card_info_name);
            if (hasName) {
                name.setVisibility(View.VISIBLE);
                name.setText(header.mName);
            } else {
                name.setVisibility(View.GONE);
            }

            TextView position = getView(R.id.position);
            if (hasPos) {
                position.setVisibility(View.VISIBLE);
                position.setText(header.mPosition);
            } else {
                position.setVisibility(View.GONE);
            }

            TextView job = getView(R.id.card_info_job);
            if (hasCorp) {
                job.setVisibility(View.VISIBLE);
                job.setText(header.mCorp);
            } else {
                job.setVisibility(View.GONE);
            }

            // The first entry of mUsers decides the action area. An external user who is not yet a
            // contact gets the add button. Otherwise the button is hidden and, if NameCards
            // accepts the user, the company avatar and name are shown.
            if (header.mUsers != null && header.mUsers.length > 0) {
                // External status comes from the first user's corp id; already having that user as
                // a contact turns it back to false.
                boolean normalExternalUser = ConversationEngineDefine.UserAbstract.isExternal(header.mUsers[0].getCorpId());

                normalExternalUser = normalExternalUser && !ContactService.getService().IsContactAdded(header.mUsers[0].getRemoteId());

                if (normalExternalUser) {
                    getView(R.id.add_contact_btn).setVisibility(View.VISIBLE);
                } else {
                    getView(R.id.add_contact_btn).setVisibility(View.GONE);

                    if (header.mUsers != null && header.mUsers.length > 0) {
                        // Wraps the first user in a ContactItem so its display helpers supply the
                        // avatar URL, main text and suffix.
                        ContactItem item = new ContactItem(1,
                                header.mUsers[0], false, false);
                        if (NameCards.isValidUser(item)) {
                            getView(R.id.card_info_corp_container).setVisibility(View.VISIBLE);
                            ((PhotoImageView) getView(R.id.card_info_corp_ava)).setContact(item.getContactImageUrl());
                            CharSequence corpName = item.getContactListMainText(false);
                            CharSequence suffix = item.getMainTextSuffix();
                            // The corp name view is filled and shown only for non-empty main text,
                            // with the suffix drawn after the connector drawable.
                            if (corpName != null && corpName.length() > 0) {
                                CommonExternalContactDisplayView corpNameView = getView(R.id.card_info_corp_name);
                                corpNameView.setText(corpName, R.drawable.name_suffix_connector, suffix);
                                corpNameView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            getView(R.id.card_info_corp_container).setVisibility(View.GONE);
                        }
                    } else {
                        getView(R.id.card_info_corp_container).setVisibility(View.GONE);
                    }
                }
            } else {
                // 只有名片数据,没有联系人信息
                getView(R.id.add_contact_btn).setVisibility(View.GONE);
            }
        }

        /**
         * Default form: caches the view and gives it click and long-click handlers.
         */
        private void installView(int viewId) {
            installView(viewId, true);
        }

        /**
         * Stores the result even when findViewById returns null, after logging a warning, so
         * getView later returns null for an id missing from the layout.
         */
        private void installView(int viewId, boolean listener) {
            View v = itemView.findViewById(viewId);
            if (v != null) {
                if (listener) {
                    v.setOnClickListener(this);
                    v.setOnLongClickListener(this);
                }
            } else {
                WwLog.w(LOG_TAG, "MapViewHolder.installView view is null");
            }
            mViewMap.put(viewId, v);
        }

        /**
         * The cast to T is unchecked, so a wrong target type fails with ClassCastException at the
         * call site; an id that was never installed returns null.
         */
        private <T extends View> T getView(int id) {
            return (T) mViewMap.get(id);
        }

    }

    /**
     * Integer ids for add, send and video actions, visible within this package.
     */
    public static class ButtonId {
        static final int BUTTON_ADD = 1;
        static final int BUTTON_SEND = 2;
        static final int BUTTON_VIDEO = 3;
    }

    /**
     * Base of every row. mType serves both as the adapter view type and as the key the holder uses
     * to cast back to the subclass, so it must match the subclass.
     */
    public static abstract class ItemData {
        // 包含了header和footer的支持
        public static final int TYPE_DEFAULT = 0;
        @Deprecated
        public static final int TYPE_FOOTER = 2;
        public static final int TYPE_HEADER = 3;
        // 其他

        public static final int TYPE_BOTTOM_BLANK = 4;

        /**
         * Values are not in list order; they only need to be distinct because they are used as
         * view types.
         */
        public static final int TYPE_COMMENT_HEADER = 7; // 评论固定头部视图
        public static final int TYPE_COMMENT_EXPAND_ALL = 8; // 展开全部评论
        @Deprecated
        public static final int TYPE_COMMENT_ADD = 9; // 添加评论
        public static final int TYPE_COMMENT_ADD_LITTLE = 11; // 添加评论
        public static final int TYPE_COMMENT_BODY = 5; // 单条评论
        @Deprecated
        public static final int TYPE_COMMENT_BODY_2 = 13; // 评论内容

        public static final int TYPE_CARD_SUPPLY = 10; // 名片补全

        @Deprecated
        public static final int TYPE_COMMENT_RECOMMEND = 12; // 相同名片的推荐评论视图

        int mType = TYPE_DEFAULT;

        /**
         * Changing the type after construction makes the holder cast this object to the subclass
         * of the new type on its next bind.
         */
        protected void setType(int type) {
            mType = type;
        }

        protected ItemData(int aItemType) {
            mType = aItemType;
        }
    }

    public static class ItemDataDefault extends ItemData {
        private String mTitle = "";
        private String mContent = "";
        /**
         * Defaults to 7, but the constructor overwrites it with the caller's value.
         */
        private int mDataType = 7;

        public ItemDataDefault(int dataType, String title, String content) {
            super(ItemData.TYPE_DEFAULT);
            mTitle = title;
            mContent = content;
            mDataType = dataType;
        }

        public int getDataType() {
            return mDataType;
        }

        public String getContent() {
            return mContent;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    public static class ItemDataFooter extends ItemData {
        public static final int FOOTER_NONE = 0;
        public static final int FOOTER_SEND = 1;
        public static final int FOOTER_ADD = 2;
        private int mFooterType = FOOTER_NONE;

        public ItemDataFooter(int footerType) {
            super(ItemData.TYPE_FOOTER);
            mFooterType = footerType;
        }
    }

    public static class ItemDataHeader extends ItemData {
        /**
         * These fields are package-visible because the holder reads them directly.
         */
        String mName;
        String mCorp;
        String mPosition;
        User[] mUsers;

        /**
         * True when name, company and position are each null or whitespace-only; for example, a
         * name of "  " with null company and position counts as empty. mUsers is not considered.
         */
        public boolean isEmpty() {
            return (mName == null || mName.trim().equals(""))
                    && (mCorp == null || mCorp.trim().equals(""))
                    && (mPosition == null || mPosition.trim().equals(""));
        }

        public ItemDataHeader(String name, String corp, String position, User[] users) {
            super(ItemData.TYPE_HEADER);
            mName = name;
            mCorp = corp;
            mPosition = position;
            mUsers = users;
        }

        public String getName() {
            return mName;
        }

        /**
         * Returns null when there are no users, the same case in which the header hides the add
         * button.
         */
        public User getFirstUser() {
            if (mUsers != null && mUsers.length > 0) {
                return mUsers[0];
            }
            return null;
        }
    }

    public static class ItemDataBlank extends ItemData {
        public ItemDataBlank() {
            super(ItemData.TYPE_BOTTOM_BLANK);
        }
    }

    public static class ItemDataCommentHeader extends ItemData {
        public ItemDataCommentHeader() {
            super(ItemData.TYPE_COMMENT_HEADER);
        }
    }

    public static class ItemDataCommentExpandAll extends ItemData {
        public ItemDataCommentExpandAll() {
            super(ItemData.TYPE_COMMENT_EXPAND_ALL);
        }
    }

    public static class ItemDataCommentAdd extends ItemData {
        public ItemDataCommentAdd() {
            super(ItemData.TYPE_COMMENT_ADD);
        }
    }

    public static class ItemDataCommentAddLittle extends ItemData {
        public ItemDataCommentAddLittle() {
            super(ItemData.TYPE_COMMENT_ADD_LITTLE);
        }

        /**
         * Edit flag stored on the item, false until setIsEditMode is called.
         */
        private boolean mIsEditMode = false;

        public void setIsEditMode(boolean isEditMode) {
            mIsEditMode = isEditMode;
        }

        public boolean isEditMode() {
            return mIsEditMode;
        }
    }

    public static class ItemDataCommentBody extends ItemData {
        private WwBusinesscard.SharedCardComment mComment;

        /**
         * Position among the comments; the holder uses it modulo 3 to choose the tag colour.
         */
        private int mIndex = 0;

        public ItemDataCommentBody(WwBusinesscard.SharedCardComment comment, int index) {
            super(ItemData.TYPE_COMMENT_BODY);
            mComment = comment;
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }

        /**
         * True when the comment's author vid equals the signed-in account's vid. False if the type
         * is no longer TYPE_COMMENT_BODY, the comment is null, or it has no user info.
         */
        public boolean isSelfComment() {
            if (mType == ItemData.TYPE_COMMENT_BODY && mComment != null) {
                return mComment.userinfo != null && mComment.userinfo.vid == AccountHelper.getVid();
            } else {
                return false;
            }
        }

        /**
         * Decodes the comment's UTF-8 byte-string content; returns an empty string when the type
         * differs or the comment is null.
         */
        public String getCommentContent() {
            if (mType == ItemData.TYPE_COMMENT_BODY && mComment != null) {
                return StringUtil.getStringFromUTF8ByteString(mComment.content);
            }
            return "";
        }

        public WwBusinesscard.SharedCardComment getComment() {
            return mComment;
        }
    }

    public static class ItemDataCommentBody2 extends ItemData {
        private WwBusinesscard.SharedCardComment mComment = null;

        public ItemDataCommentBody2(WwBusinesscard.SharedCardComment comment) {
            super(ItemData.TYPE_COMMENT_BODY_2);
            mComment = comment;
        }

        public WwBusinesscard.SharedCardComment getComment() {
            return mComment;
        }
    }

    public static class ItemDataCardSupply extends ItemData {
        private String mName = "";
        private String mAvatarUrl = "";

        public ItemDataCardSupply() {
            super(ItemData.TYPE_CARD_SUPPLY);
        }

        public void setName(String name) {
            mName = name;
        }

        public void setAvatarUrl(String avatarUrl) {
            mAvatarUrl = avatarUrl;
        }
    }

    @Deprecated
    public static class ItemDataCommentRecommend extends ItemData {
        public ItemDataCommentRecommend(String[] str) {
            super(ItemData.TYPE_COMMENT_RECOMMEND);
            mStr = str;
        }

        /**
         * These initializers run before the constructor body, so the caller's array replaces the
         * six-slot mStr while mSelected keeps six slots.
         */
        private boolean[] mSelected = new boolean[6];
        private String[] mStr = new String[6];

        public void setSelected(int tag, boolean selected) {
            mSelected[tag] = selected;
        }

        public boolean getSelected(int tag) {
            return mSelected[tag];
        }

        /**
         * Joins the selected strings in index order, each followed by the separator, then deletes
         * one trailing character and trims. With a one-character separator s and tags A and C
         * selected, it builds AsCs and returns AsC. At least one tag must be selected, because
         * deleteCharAt needs a character to remove.
         */
        public String getAllSelectedTagString() {
            StringBuilder stringBuilder = new StringBuilder();
            String separate = WwUtil.getString(R.string.nc_tag_div);
            for (int i = 0; i < mSelected.length; i++) {
                if (mSelected[i]) {
                    stringBuilder.append(mStr[i]);
                    stringBuilder.append(separate);
                }
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            return stringBuilder.toString().trim();
        }
    }
}

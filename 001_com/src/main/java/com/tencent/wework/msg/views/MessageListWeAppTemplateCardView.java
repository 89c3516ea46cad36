/*
 * Renders a mini-program template message as a card with an avatar, a title, a description, an
 * optional highlighted key/value pair and a RecyclerView of ordinary key/value rows. setData
 * splits the message's pairs by uitype: uitype-0 pairs go to the nested Adapter, and a uitype-1
 * pair goes to mainKey/mainValue. The key column width is settled in two passes. The rows are
 * first laid out with wrapping keys, then a one-shot layout listener records the widest measured
 * key, and the adapter is rebound so every row uses that width. The static sCardWidth, written in
 * onMeasure, is shared by all instances and caps each key at 40 percent of the card. bindView must
 * run before setData, because setData uses the views and the adapter that bindView creates.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter1;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;
import com.tencent.wework.common.views.recyclerview.FrameLayoutForRecyclerItemView;
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener2;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListWeAppTemplateCardView extends BaseLinearLayout implements RecyclerViewItemEventListener2
{
    private static final String TAG = "MessageListWeAppTemplateCardView";

    PhotoImageView avatar;
    TextView cardTitle;
    TextView contentTitle;
    TextView contentDesc;
    RecyclerView list;
    TextView mainKey;
    TextView mainValue;
    /**
     * Widest measured key width in pixels, found by the current layout listener; reset to 0 by
     * each setData and passed to the adapter once it is nonzero.
     */
    int keyRealMaxWidth = 0;
    /**
     * Set by setChildOnClickListener and also used for taps on list rows, which pass the
     * RecyclerView itself as the clicked view.
     */
    private View.OnClickListener mChildClickListener = null;

    /**
     * The uitype-0 pairs of the current message, in message order, rebuilt by handleKvItems.
     */
    List<WwRichmessage.WeAppTemplateMsgKVItem> listItem = new ArrayList<>();
    List<BaseAdapterItem> adapterList = new ArrayList<>();
    Adapter adapter;
    /**
     * The last uitype-1 pair of the current message, or null when there is none.
     */
    WwRichmessage.WeAppTemplateMsgKVItem largeItem = null;
    View enterMiniAppBtn;
    View enterMiniAppBtnDiv;
    /**
     * Static, so the last width measured by any card instance applies to the rows of all of them;
     * it is 0 until the first measure.
     */
    private static int sCardWidth;

    public MessageListWeAppTemplateCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater)
    {
        return layoutInflater.inflate(R.layout.message_list_we_app_template_card_item_layout, this);
    }

    @Override
    public void bindView()
    {
        super.bindView();
        avatar = (PhotoImageView) findViewById(R.id.we_app_card_avatar);
        cardTitle = (TextView) findViewById(R.id.we_app_card_title);
        contentTitle = (TextView) findViewById(R.id.we_app_content_title);
        contentDesc = (TextView) findViewById(R.id.we_app_content_desp);
        mainKey = (TextView) findViewById(R.id.main_keyword);
        mainValue = (TextView) findViewById(R.id.main_keyword_value);
        list = (RecyclerView) findViewById(R.id.message_list_we_app_template_card_item_layout_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new Adapter();
        // Registering this view as the adapter's listener is what routes row taps to onItemClick.
        adapter.setListener(this);
        list.setAdapter(adapter);
        enterMiniAppBtn = findViewById(R.id.enter_mini_app_btn);
        enterMiniAppBtnDiv = findViewById(R.id.enter_mini_app_btn_div);
    }

    /**
     * Wraps one pair for the adapter; VH.setData casts every bound item back to this type, so only
     * these may be put in adapterList.
     */
    static class KvItemForAdapter extends BaseAdapterItem<WwRichmessage.WeAppTemplateMsgKVItem>
    {

        public KvItemForAdapter(WwRichmessage.WeAppTemplateMsgKVItem data)
        {
            super(data);
        }
    }

    /**
     * Any row tap is forwarded with the RecyclerView as the source, so the position and type of
     * the row are not passed on.
     */
    @Override
    public void onItemClick(int position, int type, View view, View itemView, BaseViewHolder baseViewHolder)
    {
        if(this.mChildClickListener != null) {
            this.mChildClickListener.onClick(list);
        }
    }

    static class KVView extends FrameLayoutForRecyclerItemView
    {

        TextView key;
        TextView value;

        public KVView(@NonNull Context context)
        {
            super(context);
            init();
        }

        public KVView(@NonNull Context context, @Nullable AttributeSet attrs)
        {
            super(context, attrs);
            init();
        }

        public KVView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
            init();
        }

        void init()
        {
            LayoutInflater.from(getContext()).inflate(R.layout.message_list_we_app_template_card_item_layout_kv_layout, this, true);
            key = (TextView) findViewById(R.id.key);
            value = (TextView) findViewById(R.id.value);
        }

        /**
         * width is the shared key width from the adapter. When it is 0, nothing has been measured
         * yet and the key wraps its content. A nonzero width below mini_app_notice_card_min_width
         * is raised to that minimum; for example, 30px becomes 48px if the minimum resolves to
         * 48px. maxWidth is applied last, so it caps the key whichever branch ran.
         */
        public void setData(String key, String value, int maxWidth, int width)
        {
            this.key.setText(key);
            this.value.setText(value);
            if(width !=0){

                int minWidth = WwUtil.getDimen(R.dimen.mini_app_notice_card_min_width);
                if(width < minWidth){
                    width=minWidth;
                }
                ViewUtil.setWidth(this.key, width);
            } else {
                ViewUtil.setWidth(this.key, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            this.key.setMaxWidth(maxWidth);
        }
    }

    /**
     * Holds the measured key width shared by every row; all positions use one view type.
     */
    static class Adapter extends BaseRecyclerViewAdapter1
    {

        /**
         * 0 means the rows lay out their keys with wrap_content.
         */
        private int mKeyRealMaxWidth = 0;

        public void setKeyRealMaxWidth(int keyRealMaxWidth)
        {
            mKeyRealMaxWidth = keyRealMaxWidth;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            return new VH(new KVView(viewGroup.getContext()), this, 0);
        }

        static class VH extends BaseViewHolder
        {

            Adapter mAdapter;

            public VH(View itemView, BaseRecyclerViewAdapter adapter, int viewType)
            {
                super(itemView, adapter, viewType);
                // The cast holds because VH is only created by Adapter.onCreateViewHolder, which
                // passes itself.
                mAdapter = (Adapter) adapter;
                installView(R.id.message_list_we_app_template_card_item_layout_kv_layout_root);

            }

            @Override
            public void setData(BaseAdapterItem pre, BaseAdapterItem data, BaseAdapterItem post)
            {
                super.setData(pre, data, post);
                KVView v = (KVView) itemView;
                WwRichmessage.WeAppTemplateMsgKVItem d = ((KvItemForAdapter) data).getData();
                // The cap is 61dp until some card has been measured; after that it is 40 percent
                // of sCardWidth. The division comes first, so the remainder is dropped: 1080 gives
                // 1080/100 = 10, then 10*40 = 400, not 432.
                v.setData(d.key, d.value, sCardWidth == 0 ? WwUtil.dip2px(61) : (sCardWidth / 100 * 40), mAdapter.mKeyRealMaxWidth);
            }


        }
    }

    @Override
    public boolean onItemLongClick(int position, int type, View view, View itemView, BaseViewHolder baseViewHolder)
    {
        return false;
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        super.initData(context, attrs);
    }

    @Override
    public void initView()
    {
        super.initView();
    }

    /**
     * Both results are reset before sorting, so pairs from a previous message never remain. A null
     * array leaves both empty, pairs with any other uitype are dropped, and a later uitype-1 pair
     * replaces an earlier one.
     */
    private void handleKvItems(WwRichmessage.WeAppTemplateMsgKVItem[] kvItems)
    {
        listItem.clear();
        largeItem = null;
        if (kvItems == null)
        {
            return;
        }

        for (WwRichmessage.WeAppTemplateMsgKVItem kvItem : kvItems)
        {
            if (kvItem.uitype == 0)
            {
                listItem.add(kvItem);
            } else if (kvItem.uitype == 1)
            {
                largeItem = kvItem;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored in the static field, so the row key caps of every card follow the latest measured
        // width.
        sCardWidth = getMeasuredWidth();
        Log.i(TAG, "MessageListWeAppTemplateCardView.onMeasure", sCardWidth);
        // Rows are rebound only for a nonzero width, so that their 40 percent cap is recomputed
        // from it.
        if (sCardWidth != 0)
        {
            adapter.notifyDataSetChanged();
        }
    }

    public void setData(WwRichmessage.WeAppTemplateMsg weAppTemplateMessage)
    {
        // A null message leaves the card showing whatever it showed before.
        if (weAppTemplateMessage == null)
        {
            return;
        }

        avatar.setImage(weAppTemplateMessage.weappInfo.iconurl, R.drawable.default_pic);
        cardTitle.setText(weAppTemplateMessage.weappInfo.nickname);
        contentTitle.setText(weAppTemplateMessage.title);
        contentDesc.setText(weAppTemplateMessage.description);
        // The button is shown only when enterPath is non-empty. The divider becomes INVISIBLE
        // rather than GONE, so it keeps its space.
        if (TextUtils.isEmpty(weAppTemplateMessage.weappInfo.enterPath))
        {
            enterMiniAppBtn.setVisibility(GONE);
            enterMiniAppBtnDiv.setVisibility(INVISIBLE);
        } else
        {
            enterMiniAppBtn.setVisibility(VISIBLE);
            enterMiniAppBtnDiv.setVisibility(VISIBLE);
        }
        // With no pairs at all, the list is emptied and the method returns here.
        if (weAppTemplateMessage.kvItems == null || weAppTemplateMessage.kvItems.length == 0)
        {
            mainKey.setVisibility(GONE);
            mainValue.setVisibility(GONE);
            adapterList.clear();
            adapter.bindData(adapterList);
            adapter.notifyDataSetChanged();
            return;
        } else
        {
            mainKey.setVisibility(VISIBLE);
            mainValue.setVisibility(VISIBLE);
        }
        handleKvItems(weAppTemplateMessage.kvItems);
        // This overrides the visibility set just above: the main pair shows only when a uitype-1
        // pair exists.
        if (largeItem == null)
        {
            mainKey.setVisibility(GONE);
            mainValue.setVisibility(GONE);
        } else
        {
            mainKey.setVisibility(VISIBLE);
            mainValue.setVisibility(VISIBLE);
            mainKey.setText(largeItem.key);
            mainValue.setText(largeItem.value);
        }

        adapterList.clear();
        if (listItem != null && listItem.size() > 0)
        {
            for (WwRichmessage.WeAppTemplateMsgKVItem item : listItem)
            {
                adapterList.add(new KvItemForAdapter(item));
            }
        }
        // Both widths are reset so that the new rows first lay out with wrapped keys; a key still
        // fixed to the previous width would measure as that width, and the maximum could never
        // shrink.
        keyRealMaxWidth = 0;
        adapter.setKeyRealMaxWidth(0);
        adapter.bindData(adapterList);
        // A new listener is added on each setData; after each layout it takes the largest measured
        // key among the rows currently attached to the list.
        list.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                for (int i = 0; i < list.getChildCount(); i++)
                {
                    View view = list.getChildAt(i);
                    TextView key = (TextView) view.findViewById(R.id.key);
                    keyRealMaxWidth = Math.max(key.getMeasuredWidth(), keyRealMaxWidth);
                    Log.i(TAG, "MessageListWeAppTemplateCardView.onLayoutChange", key.getText(), key.getMeasuredWidth());

                }
                // Applies once some key has measured wider than 0, or at once when the list has no
                // rows.
                if (keyRealMaxWidth != 0 || list.getChildCount() == 0)
                {
                    adapter.setKeyRealMaxWidth(keyRealMaxWidth);
                    // The listener is removed before the rebind, because the rebind triggers
                    // another layout that would otherwise call it again. Unless the list is empty,
                    // it stays registered until some key measures wider than 0.
                    list.removeOnLayoutChangeListener(this);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // This first rebind lays out the rows with wrapped keys, and that layout triggers the
        // listener above.
        adapter.notifyDataSetChanged();
    }

    /**
     * The listener is stored even when viewId is not found, so row taps still use it; a later call
     * replaces it for both the child and the rows.
     */
    public void setChildOnClickListener(int viewId, @Nullable View.OnClickListener listener){
        View child = findViewById(viewId);
        mChildClickListener = listener;
        if(child == null){
            return;
        }

        child.setOnClickListener(mChildClickListener);
    }
}

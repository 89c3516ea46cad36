/*
 * RecyclerView adapter for editing a card's fields, one row per NameCardEditItemData. Each item
 * picks its holder kind through viewType(). Text typed into rows is written back into the item's
 * mValue and, for default rows, reported through OnItemClickListener. Default rows also set
 * hasEdit, which callers read and clear with resetEdit. bindData keeps the caller's list, and
 * getItemDataArray returns that same list, so callers see every edit. Each EditText's tag holds
 * the position from bind time; watchers write only while it still equals the holder's current
 * adapter position.
 */
package com.tencent.wework.namecard.controller;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;

import java.util.ArrayList;
import java.util.List;

public class NameCardEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NameCardEditAdapter";
    private final LayoutInflater mLayoutInflater;
    /**
     * Display order; addData inserts just before the last element.
     */
    private List<NameCardEditItemData> mArray = new ArrayList<>();

    private OnItemClickListener mListener;
    private boolean isLocalCreateCard = false;

    /**
     * Set only by the default-row text watcher; cleared by resetEdit.
     */
    private boolean hasEdit = false;

    public void setOnItemTitleClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public NameCardEditAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself, so it must be non-null; addData, editItem and typing all mutate
     * the caller's list.
     */
    public void bindData(List<NameCardEditItemData> arrayList) {
        this.mArray = arrayList;
        notifyDataSetChanged();
    }

    public void addData(String title, String value) {
        // mType becomes 16, which viewType() does not map, so the new row still renders with the
        // default holder.
        NameCardEditItemData item = new NameCardEditItemData(NameCardEditItemData.TYPE_OPTIONAL, title, value);
        // Example: size 3 inserts at index 2 and pushes the old last item to 3; an empty list
        // inserts at 0.
        int position = mArray.size() > 0 ? mArray.size() - 1 : 0; //插到原备注前面
        mArray.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Out-of-range positions are ignored. viewType() keeps a cached nonzero view type, so changing
     * mType alters the holder kind only while the cached value is 0.
     */
    public void editItem(int position,int type, String title) {
        if (position >= 0 && position < mArray.size()) {
            mArray.get(position).mType = type;
            mArray.get(position).mTitle = title;
            notifyItemChanged(position);
        }
    }

    public void setLocalCreateCard(boolean localCreateCard) {
        isLocalCreateCard = localCreateCard;
    }

    public boolean hasEdit() {
        return hasEdit;
    }

    public void resetEdit() {
        hasEdit = false;
    }

    public List<NameCardEditItemData> getItemDataArray() {
        return mArray;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Default, optional and unknown types share the default holder; the remark holder reuses
        // the same layout; only add rows use their own layout.
        switch (viewType) {
            case NameCardEditItemData.TYPE_DEFAULT:
                return new NameCardValueDefaultViewHolder(mLayoutInflater.inflate(R.layout.name_card_edit_value_default_item, parent, false));
            case NameCardEditItemData.TYPE_OPTIONAL:
                return new NameCardValueDefaultViewHolder(mLayoutInflater.inflate(R.layout.name_card_edit_value_default_item, parent, false));
            case NameCardEditItemData.TYPE_REMARK:
                return new NameCardValueRemarkViewHolder(mLayoutInflater.inflate(R.layout.name_card_edit_value_default_item, parent, false));
            case NameCardEditItemData.TYPE_ADD:
                return new NameCardValueAddViewHolder(mLayoutInflater.inflate(R.layout.name_card_edit_value_add_item, parent, false));
            default:
                return new NameCardValueDefaultViewHolder(mLayoutInflater.inflate(R.layout.name_card_edit_value_default_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof NameCardValueOptionViewHolder) {
            NameCardValueOptionViewHolder optionViewHolder = (NameCardValueOptionViewHolder)holder;
            optionViewHolder.mTitle.setText(mArray.get(position).mTitle);
            optionViewHolder.mEdit.setText(mArray.get(position).mValue);
            // Captured at bind time; the click listeners below use this value, not the position at
            // click time.
            final int holderPosition = optionViewHolder.getAdapterPosition();

            optionViewHolder.mEdit.setTag(position);
            // Adds a spacer when the row above is a default-type row.
            if (holderPosition > 0 &&  mArray.get(holderPosition-1).viewType() == NameCardEditItemData.TYPE_DEFAULT) {
                optionViewHolder.mBlank.setVisibility(View.VISIBLE);
            } else {
                optionViewHolder.mBlank.setVisibility(View.GONE);
            }

            optionViewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemTitleClick(mArray.get(holderPosition).viewType(), holderPosition);
                    }
                }
            });

            optionViewHolder.mEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemContentClick(mArray.get(holderPosition).viewType(), holderPosition, mArray.get(holderPosition).mFieldInfo);
                    }
                }
            });

            optionViewHolder.mEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = (int)optionViewHolder.mEdit.getTag();
                    if (position == optionViewHolder.getAdapterPosition()) {
                        mArray.get(position).mValue = s.toString();
                    }
                }
            });

            configEditType(optionViewHolder.mEdit, holderPosition);

        } else if (holder instanceof NameCardValueDefaultViewHolder) {
            NameCardValueDefaultViewHolder defaultViewHolder = (NameCardValueDefaultViewHolder)holder;
            defaultViewHolder.mTitle.setText(mArray.get(position).mTitle);

            defaultViewHolder.mEdit.setText(mArray.get(position).mValue);
            // The divider is hidden only under the last row.
            defaultViewHolder.mDivider.setVisibility(position == mArray.size() - 1 ? View.GONE : View.VISIBLE);
            final int holderPosition = defaultViewHolder.getAdapterPosition();
            // The tag lets the listeners below check that the row has not moved since it was
            // bound.
            defaultViewHolder.mEdit.setTag(holderPosition);

            defaultViewHolder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemContentClick(mArray.get(holderPosition).viewType(), holderPosition, mArray.get(holderPosition).mFieldInfo);
                    }
                }
            });

            // Reapplies the input type on focus, so rows with mType 4, 5 or 6 get a phone or email
            // keyboard.
            defaultViewHolder.mEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int position = (int)defaultViewHolder.mEdit.getTag();
                        if (position != defaultViewHolder.getAdapterPosition()) {
                            return;
                        }
                        configEditType(defaultViewHolder.mEdit, position);
                    }
                }
            });

            defaultViewHolder.mEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = (int)defaultViewHolder.mEdit.getTag();
                    if (position == defaultViewHolder.getAdapterPosition()) {
                        Log.d(TAG, "onTextChanged", position);
                        hasEdit = true;
                        mArray.get(position).mValue = s.toString();
                        if (mListener != null) {
                            // Passes the holder's view type from getItemViewType, not the item's
                            // mType.
                            mListener.onItemContentChange(defaultViewHolder.getItemViewType(), position, mArray.get(position).mFieldInfo, s);
                        }
                    }
                }
            });

            defaultViewHolder.mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true consumes the action: a null event (an IME action button) is
                    // always swallowed, and with a key event only Enter is consumed.
                    if (event == null) {
                        return true;
                    }

                    return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
            });


            // The spacer appears before the first mType-4 row that follows a non-4 row. Row 0
            // leaves mBlank as the recycled view last had it.
            if (holderPosition > 0) {
                if (mArray.get(holderPosition).mType == 4 && mArray.get(holderPosition - 1).mType != 4) {
                    defaultViewHolder.mBlank.setVisibility(View.VISIBLE);
                } else {
                    defaultViewHolder.mBlank.setVisibility(View.GONE);
                }
            }

        } else if (holder instanceof NameCardValueAddViewHolder) {
            NameCardValueAddViewHolder addViewHolder = (NameCardValueAddViewHolder)holder;
            addViewHolder.mTitle.setText(mArray.get(position).mTitle);
            final int holderPosition = addViewHolder.getAdapterPosition();
            addViewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemTitleClick(mArray.get(holderPosition).viewType(), holderPosition);
                    }
                }
            });
        } else if (holder instanceof NameCardValueRemarkViewHolder) {
            NameCardValueRemarkViewHolder remarkViewHolder = (NameCardValueRemarkViewHolder)holder;
            // The title and hint come from fixed resources; the item's mTitle and mValue are not
            // shown, and only text typed here is written back.
            remarkViewHolder.mTitle.setText(R.string.name_card_remark);
            remarkViewHolder.mEdit.setHint(R.string.name_card_remark_hint);
            remarkViewHolder.mEdit.setHintTextColor(WwUtil.getColor(R.color.common_gray_text_color));
            remarkViewHolder.mBlank.setVisibility(View.VISIBLE);
            remarkViewHolder.mDivider.setVisibility(View.GONE);
            final int holderPosition = remarkViewHolder.getAdapterPosition();
            remarkViewHolder.mEdit.setTag(holderPosition);
            remarkViewHolder.mEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = (int)remarkViewHolder.mEdit.getTag();
                    if (position == remarkViewHolder.getAdapterPosition()) {
                        mArray.get(position).mValue = s.toString();
                        Log.d(TAG, "onTextChanged", position);
                    }
                }
            });
        }
    }

    private void configEditType(EditText editText, int index) {
        // Out-of-range or null entries are skipped. Types other than 4, 5 and 6 leave the current
        // input type, so a recycled EditText keeps its earlier setting.
        if (index < 0 || index > mArray.size() - 1) {
            return;
        }

        if (mArray.get(index) == null){
            return;
        }

        switch (mArray.get(index).mType) {
            case 4:
            case 5:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 6:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to viewType(), which may cache its result on the item.
        return mArray.get(position).viewType();
    }

    public static class NameCardValueOptionViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        EditText mEdit;
        View mBlank;

        public NameCardValueOptionViewHolder(View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.item_title);
            mEdit = itemView.findViewById(R.id.item_edit);
            mBlank = itemView.findViewById(R.id.item_blank);
        }
    }

    public static class NameCardValueDefaultViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mRoot;
        TextView mTitle;
        EditText mEdit;
        View mBlank;
        View mDivider;

        public NameCardValueDefaultViewHolder(View itemView) {
            super(itemView);

            mRoot = itemView.findViewById(R.id.root);
            mTitle = itemView.findViewById(R.id.item_title);
            mEdit = itemView.findViewById(R.id.item_edit);
            mBlank = itemView.findViewById(R.id.item_blank);
            mDivider = itemView.findViewById(R.id.item_divider);
        }
    }

    public static class NameCardValueRemarkViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        EditText mEdit;
        View mBlank;
        View mDivider;

        public NameCardValueRemarkViewHolder(View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.item_title);
            mEdit = itemView.findViewById(R.id.item_edit);
            mBlank = itemView.findViewById(R.id.item_blank);
            mDivider = itemView.findViewById(R.id.item_divider);
        }
    }

    public static class NameCardValueAddViewHolder extends RecyclerView.ViewHolder {

        TextView mTitle;

        public NameCardValueAddViewHolder(View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.item_title);
        }
    }


    /**
     * One editable row. The one-argument constructor sets the view type directly; the
     * three-argument one leaves it at 0, so viewType() derives it from mType.
     */
    public static class NameCardEditItemData {
        /**
         * 0 means both TYPE_DEFAULT and "not derived yet", so default rows are re-derived on every
         * call.
         */
        private int mViewType = TYPE_DEFAULT;
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_OPTIONAL = 16;
        public static final int TYPE_REMARK  = 32;
        public static final int TYPE_ADD =  48;

        public NameCardEditItemData(int viewType) {
            mViewType = viewType;
        }

        public NameCardEditItemData(int type, String title, String value) {
            mType = type;
            mTitle = title;
            mValue = value;
        }

        int mType;
        String mTitle;
        String mValue;

        WwBusinesscard.FieldInfo mFieldInfo;

        /**
         * Example: mType 5 caches 16 (TYPE_OPTIONAL) and returns it from then on; mType 2 returns
         * 0; mType 16 from addData hits the default case and returns 0.
         */
        public int viewType() {
            if (mViewType > 0) {
                return mViewType;
            }

            switch (mType) {
                case 1:
                case 2:
                case 3:
                case 7:
                case 101:
                case 102:
                case 103:
                    mViewType = TYPE_DEFAULT;
                    break;
                case 4:
                case 5:
                case 6:
                    mViewType = TYPE_OPTIONAL;
                    break;
                default:
                    break;
            }

            return mViewType;
        }
    }

    /**
     * Title clicks come from option and add rows, content clicks from option and default rows, and
     * content changes only from default rows.
     */
    public interface OnItemClickListener {
        void onItemTitleClick(int viewType, int position);
        void onItemContentClick(int viewType, int position, WwBusinesscard.FieldInfo fieldInfo);
        void onItemContentChange(int viewType, int position, WwBusinesscard.FieldInfo fieldInfo, CharSequence s);
    }
}

package com.tencent.wework.enterprise.mail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Mail address field of the compose page (to, cc, bcc): each address is a token showing the
 * name, or the address when there is no name, drawn in red when the callback finds it invalid.
 * Typed text becomes a contact through the callback; the "+" accessory asks for the contact
 * picker; matching contacts found while typing drop down under the field.
 */
public class AddressTokenInputView extends TokenInputView<Contact> {

    public interface AddressTokenInputViewCallback {
        void onClickAddContactButton(AddressTokenInputView view);

        void onClickToken(AddressTokenInputView view, Contact token);

        boolean onCheckToken(AddressTokenInputView view, Contact token);

        Contact onCreateToken(AddressTokenInputView view, String text);

        void onAddToken(AddressTokenInputView view, Contact token);

        void onRemoveToken(AddressTokenInputView view, Contact token);

        void onInputTextChange(AddressTokenInputView view, String text);

        void onActivate(AddressTokenInputView view);

        void onDeactivate(AddressTokenInputView view);

        void onSelectedTokenChanged(AddressTokenInputView view);
    }

    private static final int COLOR_TOKEN = 0xFF4A90E2;
    private static final int COLOR_TOKEN_INVALID = 0xFFE64340;

    private AddressTokenInputViewCallback mCallback;
    private final ContactAdapter mOptionalAdapter = new ContactAdapter();

    public AddressTokenInputView(Context context) {
        super(context);
        initAddressView(context);
    }

    public AddressTokenInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAddressView(context);
    }

    private void initAddressView(Context context) {
        ImageView addButton = new ImageView(context);
        addButton.setImageResource(android.R.drawable.ic_input_add);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickAddContactButton(AddressTokenInputView.this);
                }
            }
        });
        setAccessoryView(addButton);

        getEditText().setAdapter(mOptionalAdapter);
        getEditText().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = mOptionalAdapter.getItem(position);
                getEditText().setText("");
                addToken(contact);
                dismissOptionalContacts();
            }
        });

        setTokenInputViewObserver(new TokenInputViewObserver<Contact>() {
            @Override
            public void onAddToken(Contact token) {
                if (mCallback != null) {
                    mCallback.onAddToken(AddressTokenInputView.this, token);
                }
            }

            @Override
            public void onRemoveToken(Contact token) {
                if (mCallback != null) {
                    mCallback.onRemoveToken(AddressTokenInputView.this, token);
                }
            }

            @Override
            public void onClickToken(Contact token) {
                if (mCallback != null) {
                    mCallback.onClickToken(AddressTokenInputView.this, token);
                }
            }

            @Override
            public void onSelectedTokenChanged() {
                if (mCallback != null) {
                    mCallback.onSelectedTokenChanged(AddressTokenInputView.this);
                }
            }

            @Override
            public void onActivate(TokenInputView tokenInputView) {
                if (mCallback != null) {
                    mCallback.onActivate(AddressTokenInputView.this);
                }
            }

            @Override
            public void onDeactivate(TokenInputView tokenInputView) {
                if (mCallback != null) {
                    mCallback.onDeactivate(AddressTokenInputView.this);
                }
            }

            @Override
            public void onExpand(boolean isExpand) {
            }

            @Override
            public void onInputTextChange(String text) {
                if (mCallback != null) {
                    mCallback.onInputTextChange(AddressTokenInputView.this, text);
                }
            }
        });
    }

    public void setCallback(AddressTokenInputViewCallback callback) {
        mCallback = callback;
    }

    public void deselectAll() {
        deselectAllTokenNoNotify();
    }

    public void showOptionalContacts(List<Contact> contacts) {
        mOptionalAdapter.setContacts(contacts);
        if (getEditText().getWindowToken() != null) {
            getEditText().showDropDown();
        }
    }

    public void dismissOptionalContacts() {
        mOptionalAdapter.setContacts(null);
        getEditText().dismissDropDown();
    }

    @Override
    protected Contact defaultToken(String text) {
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.isEmpty() || mCallback == null) {
            return null;
        }
        return mCallback.onCreateToken(this, trimmed);
    }

    @Override
    protected ITokenView getTokenView(Contact token) {
        boolean valid = mCallback == null || mCallback.onCheckToken(this, token);
        return new AddressTokenView(getContext(), token, valid ? COLOR_TOKEN : COLOR_TOKEN_INVALID);
    }

    /**
     * A token: its text in the token colour, filled with that colour while selected.
     */
    private static class AddressTokenView extends TextView implements ITokenView {
        private final int mColor;
        private final GradientDrawable mBackground = new GradientDrawable();

        AddressTokenView(Context context, Contact contact, int color) {
            super(context);
            mColor = color;
            setText(TextUtils.isEmpty(contact.name) ? contact.email : contact.name);
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.MIDDLE);
            int padding = WwUtil.dip2px(6);
            setPadding(padding, padding / 2, padding, padding / 2);
            mBackground.setCornerRadius(WwUtil.dip2px(4));
            setBackground(mBackground);
            setSelected(false);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // Called from the TextView constructor before the fields are set.
            if (mBackground == null) {
                return;
            }
            mBackground.setColor(selected ? mColor : Color.TRANSPARENT);
            setTextColor(selected ? Color.WHITE : mColor);
        }
    }

    /**
     * The contacts found for the typed text, shown as "name <address>". The search is done by the
     * caller, so the filter lets every contact through.
     */
    private class ContactAdapter extends BaseAdapter implements Filterable {
        private List<Contact> mContacts = new ArrayList<>();

        void setContacts(List<Contact> contacts) {
            mContacts = contacts == null ? new ArrayList<Contact>() : new ArrayList<>(contacts);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public Contact getItem(int position) {
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = WwUtil.dip2px(12);
            textView.setPadding(padding, padding, padding, padding);
            Contact contact = getItem(position);
            textView.setText(TextUtils.isEmpty(contact.name) ? contact.email : contact.name + " <" + contact.email + ">");
            return textView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    results.values = mContacts;
                    results.count = mContacts.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return "";
                }
            };
        }
    }
}

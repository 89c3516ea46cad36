/*
 * Phone entry with a tappable label showing the chosen country name and code, next to an input
 * field whose hint comes from a layout attribute. Like the single-line variant, the view is the
 * field's text watcher and editor action listener and forwards each event to outer listeners set
 * through the Controller. A tap on the country container calls the selector listener. The
 * Controller is the only way to set the country, read the number or get at the inner views, and
 * there is no error or focus styling here.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.InternationalCodeEngine;
import com.tencent.wework.common.model.CountryNumberData;

public final class InternationalPhoneNumberView extends RelativeLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    private static final String LOG_TAG_KROSS = "InternationalPhoneNumberView:kross";
    private Controller mController = new Controller();
    /**
     * Selected country, null until setDataAndUpdateView; the country getters return an empty
     * string until then.
     */
    private CountryNumberData mData = null;
    private InternationalPhoneNumberViewListener mListener = null;
    private TextView.OnEditorActionListener mOutEditorActionListener = null;
    private TextWatcher mOuterTextWatcher = null;
    private ViewHolder mViewHolder = new ViewHolder();

    public interface InternationalPhoneNumberViewListener {
        void onCountrySelectorClick();
    }

    final class ViewHolder {
        View bottomDivider;
        TextView countryName;
        View countryNameContainer;
        EditText phoneNumberInput;

        private ViewHolder() {
        }
    }

    /**
     * One instance per view, reached through getController and working on the outer view's fields.
     */
    public final class Controller {
        public Controller() {
        }

        public void setListener(InternationalPhoneNumberViewListener listener) {
            InternationalPhoneNumberView.this.mListener = listener;
        }

        public void setTextWatcher(TextWatcher outerTextWatcher) {
            InternationalPhoneNumberView.this.mOuterTextWatcher = outerTextWatcher;
        }

        public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
            InternationalPhoneNumberView.this.mOutEditorActionListener = onEditorActionListener;
        }

        public String getSelectedCountryName() {
            if (InternationalPhoneNumberView.this.mData == null) {
                return "";
            }
            return InternationalPhoneNumberView.this.mData.getName();
        }

        public String getSelectedCountryCode() {
            if (InternationalPhoneNumberView.this.mData == null) {
                return "";
            }
            return InternationalPhoneNumberView.this.mData.getCode();
        }

        public String getPhoneNumber() {
            // Reads the field's current text; it is empty, not null, if nothing has been typed.
            return InternationalPhoneNumberView.this.mViewHolder.phoneNumberInput.getText().toString();
        }

        public void setDataAndUpdateView(CountryNumberData data) {
            InternationalPhoneNumberView.this.mData = data;
            // data must not be null; the label formats both name and code with
            // template_country_and_code.
            InternationalPhoneNumberView.this.mViewHolder.countryName.setText(InternationalPhoneNumberView.this.getResources().getString(R.string.template_country_and_code, data.getName(), data.getCode()));
        }

        public EditText getPhoneNumberEditText() {
            return InternationalPhoneNumberView.this.mViewHolder.phoneNumberInput;
        }

        public View getBottomDivider() {
            return InternationalPhoneNumberView.this.mViewHolder.bottomDivider;
        }
    }

    public InternationalPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.international_phone_number_view, this);
        // Reads the InternationalPhoneNumberView styleable from the layout attributes; index 0 is
        // taken as the input hint, and a missing attribute gives a null hint.
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.InternationalPhoneNumberView);
        String inputHint = ta.getString(0);
        this.mViewHolder.countryName = (TextView) findViewById(R.id.country_name);
        this.mViewHolder.phoneNumberInput = (EditText) findViewById(R.id.phone_number_input);
        this.mViewHolder.phoneNumberInput.setHint(inputHint);
        // Registered on the field so that outer watchers set later through the Controller still
        // receive every change.
        this.mViewHolder.phoneNumberInput.addTextChangedListener(this);
        this.mViewHolder.phoneNumberInput.setOnEditorActionListener(this);
        this.mViewHolder.countryNameContainer = findViewById(R.id.countries_and_regions_container);
        this.mViewHolder.countryNameContainer.setOnClickListener(this);
        this.mViewHolder.bottomDivider = findViewById(R.id.h_divider_3);
        // The TypedArray is released once the hint has been read, as the framework requires.
        ta.recycle();
        // Calls initData on the shared InternationalCodeEngine with this context each time such a
        // view is built.
        InternationalCodeEngine.INSTANCE.initData(getContext());
    }

    public Controller getController() {
        return this.mController;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Every tap on the country container goes to the listener; with none set, it is ignored.
        if (this.mListener != null) {
            this.mListener.onCountrySelectorClick();
        }
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.mOuterTextWatcher != null) {
            this.mOuterTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        if (this.mOuterTextWatcher != null) {
            this.mOuterTextWatcher.afterTextChanged(s);
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (this.mOuterTextWatcher != null) {
            this.mOuterTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (this.mOutEditorActionListener != null) {
            // Returning false when no outer listener is set leaves the action unconsumed, so the
            // field's default handling still runs.
            return this.mOutEditorActionListener.onEditorAction(v, actionId, event);
        }
        return false;
    }
}

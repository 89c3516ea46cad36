/*
 * Preview of a name card while it is being edited. Corp, name and position each go to their own
 * text view, which shows a hint string in a hint colour when the value is null or empty. The five
 * contact fields (mobile, land line, email, address, website) are kept in a map only while
 * non-empty, and every contact setter rebuilds the five content rows through updateView. With
 * fewer than four filled, the values stack into the first three rows in a fixed order. With four
 * or more, phone and email values take rows one to three and address and website take rows four
 * and five.
 */
package com.tencent.wework.namecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NameCardEditView extends RelativeLayout {
    private static final String TAG = "NameCardEditView";
    private Context mContext;
    private ConfigurableTextView mCorpTv;
    private ConfigurableTextView mNameTv;
    private ConfigurableTextView mPositionTv;
    private ConfigurableTextView mContentTv1;
    private ConfigurableTextView mContentTv2;
    private ConfigurableTextView mContentTv3;
    private ConfigurableTextView mContentTv4;
    private ConfigurableTextView mContentTv5;

    /**
     * Last value given to each setter, kept exactly as passed, including null or empty; the
     * displayed rows are built from map instead.
     */
    private CharSequence mCorp, mName, mPosition, mMobile, mLandLine, mEmail, mAddress, mWebsite;
    /**
     * Holds a contact value only while it is non-empty, under a fixed key, so map.size() is the
     * count of filled contact fields that updateView uses to pick a layout.
     */
    private HashMap<String, CharSequence> map = new HashMap<>();//内容数据容器

    public NameCardEditView(Context context) {
        // Passes null attributes so this path also inflates the layout through the two-argument
        // constructor.
        this(context, null);
    }

    public NameCardEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Inflating here means every child text view exists before any setter runs; the setters
        // use them without null checks.
        initUI();
    }

    private void initUI() {
        // Using this as the root attaches the inflated views to this layout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.name_card_edit_view, this);
        mCorpTv = (ConfigurableTextView)findViewById(R.id.corp);
        mNameTv = (ConfigurableTextView)findViewById(R.id.name);
        mPositionTv = (ConfigurableTextView)findViewById(R.id.position);
        mContentTv1 = (ConfigurableTextView)findViewById(R.id.content_1);
        mContentTv2 = (ConfigurableTextView)findViewById(R.id.content_2);
        mContentTv3 = (ConfigurableTextView)findViewById(R.id.content_3);
        mContentTv4 = (ConfigurableTextView)findViewById(R.id.content_4);
        mContentTv5 = (ConfigurableTextView)findViewById(R.id.content_5);
    }

    public void setCorp(CharSequence corp) {
        this.mCorp = corp;
        // Both branches set a colour as well as text because the view keeps whatever colour the
        // previous call left; null and empty are treated alike.
        if (corp == null || corp.length() == 0) {
            //没有企业显示hint
            mCorpTv.setTextColor(WwUtil.getColor(R.color.nc_edit_new_card_blue_hint_color));
            mCorpTv.setText(R.string.nc_edit_new_corp);
        } else {
            mCorpTv.setTextColor(WwUtil.getColor(R.color.nc_blue_1));
            mCorpTv.setText(corp);
        }
    }

    public void setName(CharSequence name) {
        this.mName = name;
        // Same hint pattern as setCorp, but the hint uses the gray hint colour instead of the blue
        // one.
        if (name == null || name.length() == 0) {
            //没有名字显示hint
            mNameTv.setTextColor(WwUtil.getColor(R.color.nc_edit_new_card_gray_hint_color));
            mNameTv.setText(R.string.nc_edit_new_name);
        } else {
            mNameTv.setTextColor(WwUtil.getColor(R.color.nc_black_5));
            mNameTv.setText(name);
        }
    }

    public void setPosition(CharSequence position) {
        this.mPosition = position;
        if (position == null || position.length() == 0) {
            //没有职位显示hint
            mPositionTv.setTextColor(WwUtil.getColor(R.color.nc_edit_new_card_gray_hint_color));
            mPositionTv.setText(R.string.nc_edit_new_position);
        } else {
            mPositionTv.setTextColor(WwUtil.getColor(R.color.nc_black_5));
            mPositionTv.setText(position);
        }
    }

    public void setMobile(CharSequence mobile) {
        this.mMobile = mobile;
        // Empty input removes the key instead of storing an empty value, so clearing a field frees
        // its row; every contact setter then rebuilds all five rows.
        if (mobile != null && mobile.length() > 0) {
            map.put("Mobile", mobile);
        } else {
            map.remove("Mobile");
        }
        updateView();
    }

    /**
     * Same store-or-remove pattern under the LandLine key; mLandLine receives the value.
     */
    public void setLindLine(CharSequence lindLine) {
        this.mLandLine = lindLine;
        if (lindLine != null && lindLine.length() > 0) {
            map.put("LandLine", lindLine);
        } else {
            map.remove("LandLine");
        }
        updateView();
    }

    public void setEmail(CharSequence email) {
        this.mEmail = email;
        if (email != null && email.length() > 0) {
            map.put("Email", email);
        } else {
            map.remove("Email");
        }
        updateView();
    }

    public void setAddress(CharSequence address) {
        this.mAddress = address;
        if (address != null && address.length() > 0) {
            map.put("Address", address);
        } else {
            map.remove("Address");
        }
        updateView();
    }

    public void setWebsite(CharSequence website) {
        this.mWebsite = website;
        if (website != null && website.length() > 0) {
            map.put("Website", website);
        } else {
            map.remove("Website");
        }
        updateView();
    }


    private void updateView() {
        // Rows are blanked first so a value that was removed, or that moved to another row, leaves
        // no stale text behind.
        mContentTv1.setText("");
        mContentTv2.setText("");
        mContentTv3.setText("");
        mContentTv4.setText("");
        mContentTv5.setText("");

        //当编辑项目<4个时，作为简单模式处理
        if (map.size() < 4) {
            // With at most three filled fields, they stack into rows one to three in the fixed
            // order Mobile, LandLine, Email, Address, Website. For example, with only Mobile and
            // Website set, row 1 shows the mobile, row 2 the website, and rows 3 to 5 stay empty.
            List<CharSequence> list = new ArrayList<>();
            if (map.containsKey("Mobile")) {
                list.add(map.get("Mobile"));
            }
            if (map.containsKey("LandLine")) {
                list.add(map.get("LandLine"));
            }
            if (map.containsKey("Email")) {
                list.add(map.get("Email"));
            }
            if (map.containsKey("Address")) {
                list.add(map.get("Address"));
            }
            if (map.containsKey("Website")) {
                list.add(map.get("Website"));
            }

            // The list holds at most three items here, so every item finds a row.
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    mContentTv1.setText(list.get(0));
                } else if (i == 1) {
                    mContentTv2.setText(list.get(1));
                } else if (i == 2) {
                    mContentTv3.setText(list.get(2));
                }
            }
        } else {//否则作为复杂模式处理
            // Four or five fields are filled, and Address plus Website count for at most two, so
            // at least two of Mobile, LandLine and Email are present. They fill rows one to three
            // in that order, leaving row 3 empty when only two are present.
            List<CharSequence> list = new ArrayList<>();
            if (map.containsKey("Mobile")) {
                list.add(map.get("Mobile"));
            }
            if (map.containsKey("LandLine")) {
                list.add(map.get("LandLine"));
            }
            if (map.containsKey("Email")) {
                list.add(map.get("Email"));
            }
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    mContentTv1.setText(list.get(0));
                } else if (i == 1) {
                    mContentTv2.setText(list.get(1));
                } else if (i == 2) {
                    mContentTv3.setText(list.get(2));
                }
            }
            //地址与网址排版
            if (map.containsKey("Address")) {
                // map.get returns null for an absent key, so the checks fall back to empty text.
                // Example: Mobile, Email, Address and Website set gives row 1 mobile, row 2 email,
                // row 3 empty, row 4 address, row 5 website.
                mContentTv4.setText(map.get("Address") != null ? map.get("Address") : "");
                mContentTv5.setText(map.get("Website") != null ? map.get("Website") : "");
            } else {
                // Without Address, four filled fields means all four others are present, so
                // Website moves up into row 4 and row 5 stays empty.
                mContentTv4.setText(map.get("Website") != null ? map.get("Website") : "");
                mContentTv5.setText("");
            }
        }
    }
}

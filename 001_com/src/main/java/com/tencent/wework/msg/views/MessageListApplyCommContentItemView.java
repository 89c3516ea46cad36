/*
 * Renders an approval message card as a title, a subtitle and two description lines. setData hides
 * the three lower views first and then routes on the message. A message that is not
 * common-approval goes to setLeaveData when applyType is 1, setExpensesData when it is 2, and
 * setCommData when it is 101 through 9999999. A common-approval message always goes to
 * setCommData. Each path fills mTitle and mUrl, which getTitle and getUrl expose afterwards, and
 * makes visible only the views it writes. The leave and expense paths either show a ready-made
 * detail list or build their lines from formatted string resources.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Characters;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MessageListApplyCommContentItemView extends BaseRelativeLayout {
    private static final String TAG = "MessageListApplyCommContentItemView";

    /**
     * Card title. It is set by whichever setData path runs, and keeps its earlier value when the
     * message is null or its type matches no branch.
     */
    private String mTitle;
    private ConfigurableTextView mSubTitleTv;
    private ConfigurableTextView mDesp1;
    private ConfigurableTextView mDesp2;

    /**
     * Link for the card. It comes from message.link on the leave and expense paths and from
     * commMsg.commLink on the comm path.
     */
    private String mUrl;
    /**
     * Display name passed to setData, used as the title of leave and expense cards.
     */
    private String mName;

    /**
     * Shared by every instance, it supplies the year-month-day part given to
     * DateUtil.formatAmPmTime for the leave start and end times.
     */
    static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

    private TextView mTitleTv;

    public MessageListApplyCommContentItemView(Context context) {
        this(context, null);
    }

    public MessageListApplyCommContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Because a parent is passed, the layout is attached to this view and inflate returns that
        // parent, so root is this view itself.
        View root = inflater.inflate(R.layout.message_list_apply_comm_item_content_layout, this);
        return root;
    }

    @Override
    public void bindView() {
        // setData and its helpers write to these four views and rely on this lookup having run
        // first, since all four fields start as null.
        mTitleTv = (TextView) findViewById(com.tencent.R.id.title);
        mSubTitleTv = (ConfigurableTextView) findViewById(com.veltevio.wxwork.msg.R.id.sub_title);
        mDesp1 = (ConfigurableTextView) findViewById(R.id.desp1);
        mDesp2 = (ConfigurableTextView) findViewById(R.id.desp2);
    }

    public void setData(CharSequence name, WwRichmessage.ApplyMessage message) {
        // A null message is logged and ignored, and every view keeps its current content.
        if (null == message) {
            Log.e(TAG, "setData", "applyMessage null");
            return;
        }

        mName = StringUtil.toString(name);

        // Hiding all lower views up front means each path only shows what it fills. Anything left
        // hidden here stays hidden, for example mDesp2 for a comm card with a single detail line.
        mSubTitleTv.setVisibility(View.GONE);
        mDesp1.setVisibility(View.GONE);
        mDesp2.setVisibility(View.GONE);
        if (!message.isRealComm) {
            // Types 1 and 2 are handled only when isRealComm is false. Any other type outside 101
            // to 9999999, such as 0, 3 to 100 or 10000000 and above, changes nothing beyond the
            // hiding above.
            if (message.applyType == 1) {
                setLeaveData(message);
            } else if (message.applyType == 2) {
                setExpensesData(message);
            } else if (message.applyType > 100 && message.applyType < 10000000) {
                // 自定义审批
                setCommData(message);
            }
        } else {
            // 公用审批
            setCommData(message);
        }
    }

    /**
     * Fills a leave card. The title is the name from setData, and the lower lines come either from
     * the detail list or from the leave type, start time and end time built below.
     */
    private void setLeaveData(WwRichmessage.ApplyMessage message) {
        mUrl = message.link;
        mTitle = mName;
        mTitleTv.setText(mTitle);

        // A non-empty detail list takes priority over the built fields, and an empty array is
        // treated like null.
        if (message.leaveExpensesDetail != null && message.leaveExpensesDetail.length > 0) {
            // 有详情列表则直接显示
            updateLeaveExpensesDetail(message);
        } else {
            // 请假详情
            mSubTitleTv.setVisibility(View.VISIBLE);
            mSubTitleTv.setText(getLeaveApplyTypeInfo(message));

            mDesp1.setVisibility(View.VISIBLE);
            // The start-time line is limited to a single row.
            mDesp1.setMaxLines(1);
            mDesp1.setText(getLeaveApplyStartTime(message));

            mDesp2.setVisibility(View.VISIBLE);
            mDesp2.setText(getLeaveApplyDetailInfo(message));
        }
    }

    /**
     * Works like setLeaveData but for expense cards. In the built form it uses only the subtitle
     * and one description line, with mDesp2 hidden.
     */
    private void setExpensesData(WwRichmessage.ApplyMessage message) {
        mUrl = message.link;
        mTitle = mName;
        mTitleTv.setText(mTitle);

        if (message.leaveExpensesDetail != null && message.leaveExpensesDetail.length > 0) {
            // 有详情列表则直接显示
            updateLeaveExpensesDetail(message);
        } else {
            // 报销详情
            mSubTitleTv.setVisibility(View.VISIBLE);
            mSubTitleTv.setText(getExpenseApplyTypeInfo(message));

            mDesp1.setVisibility(View.VISIBLE);
            mDesp1.setMaxLines(1);
            mDesp1.setText(getExpenseApplyDetailInfo(message));

            mDesp2.setVisibility(View.GONE);
        }
    }

    /**
     * Puts entry 0 of leaveExpensesDetail in the subtitle and joins entries 1 onward into mDesp1,
     * separated by newlines. Callers reach it only with at least one entry. With three entries,
     * the subtitle gets entry 0 and mDesp1 gets "entry1\nentry2".
     */
    private void updateLeaveExpensesDetail(WwRichmessage.ApplyMessage message) {
        String titleDetail = TextUtil.newUTF8String(message.leaveExpensesDetail[0]);

        mSubTitleTv.setVisibility(View.VISIBLE);
        mSubTitleTv.setText(titleDetail);

        // With exactly one entry, mDesp1 stays hidden, as setData left it.
        if (message.leaveExpensesDetail.length > 1) {
            mDesp1.setVisibility(View.VISIBLE);
            // The line limit is the full array length, one more than the number of joined entries,
            // so no joined line is cut.
            mDesp1.setMaxLines(message.leaveExpensesDetail.length);//不做截断

            // The joiner skips null entries instead of producing empty lines, and each byte array
            // is decoded as UTF-8 before joining.
            mDesp1.setText(new Characters.Joiner()
                    .withSeparator("\n")
                    .skipNull()
                    .withIBuilder(new Characters.IJoinedStringBuilder<byte[]>() {
                        @Override
                        public String toString(byte[] v) {
                            return TextUtil.newUTF8String(v);
                        }
                    })
                    .joinArray(Arrays.copyOfRange(message.leaveExpensesDetail, 1, message.leaveExpensesDetail.length))
            );
        }
        // The detail-list layout never uses mDesp2.
        mDesp2.setVisibility(View.GONE);
    }

    /**
     * Fills a custom or common approval card from commMsg. The title and link come from its
     * fields, and up to two decoded detail strings go into mDesp1 and mDesp2.
     */
    private void setCommData(WwRichmessage.ApplyMessage message) {
        WwRichmessage.ApplyMessage.CommMessage commMsg = message.commMsg;
        // Without commMsg the method logs and returns, leaving the title and link as before and
        // the lower lines still hidden.
        if (null == commMsg) {
            Log.e(TAG, "setData", "commMessage null");
            return;
        }

        mTitle = StringUtil.getStringFromUTF8ByteString(commMsg.commTitle);
        mUrl = commMsg.commLink;
        mTitleTv.setText(mTitle);

        List<String> tempList = new ArrayList<>();
        // A null detail array behaves like an empty one, and only the title is shown.
        if (commMsg.commDetail != null) {
            for (byte[] detail : commMsg.commDetail) {
                tempList.add(StringUtil.getStringFromUTF8ByteString(detail));
            }
        }
        // Only the first two detail strings are displayed. A third or later entry is decoded into
        // the list but never shown.
        switch (tempList.size()) {
            case 0:
                break;
            case 1:
                mDesp1.setVisibility(View.VISIBLE);
                mDesp1.setText(tempList.get(0));
                break;
            default:
                mDesp1.setVisibility(View.VISIBLE);
                mDesp1.setText(tempList.get(0));

                mDesp2.setVisibility(View.VISIBLE);
                mDesp2.setText(tempList.get(1));
                break;
        }
    }


    /**
     * Builds the start-time line by filling the start-time format resource with its prefix
     * resource and the formatted date.
     */
    protected CharSequence getLeaveApplyStartTime(WwRichmessage.ApplyMessage message) {
        // startTime is in seconds. Multiplying by the long literal 1000L converts it to
        // milliseconds in long arithmetic, so the product cannot overflow an int.
        String time = DateUtil.formatAmPmTime(new Date(message.startTime * 1000L), DATE_FORMATTER);
        String startTimeSpan = WwUtil.getString(R.string.workflow_apply_vocation_start_time_pre);
        String originStartTime = WwUtil.getString(R.string.workflow_apply_vocation_start_time);
        String applyStartTime = String.format(originStartTime, startTimeSpan, time);

        SpannableString spannableString = new SpannableString(applyStartTime);
        return spannableString;
    }

    /**
     * Mirrors getLeaveApplyStartTime for endTime, using the end-time prefix and format. The result
     * is shown in mDesp2.
     */
    protected CharSequence getLeaveApplyDetailInfo(WwRichmessage.ApplyMessage message) {
        String time = DateUtil.formatAmPmTime(new Date(message.endTime * 1000L), DATE_FORMATTER);
        String endTimeSpan = WwUtil.getString(R.string.workflow_apply_vocation_end_time_pre);
        String originEndTime = WwUtil.getString(R.string.workflow_apply_vocation_end_time);
        String applyEndTime = String.format(originEndTime, endTimeSpan, time);

        SpannableString spannableString = new SpannableString(applyEndTime);
        return spannableString;
    }

    /**
     * Builds the subtitle from the leave type label and the duration expressed in days.
     */
    protected CharSequence getLeaveApplyTypeInfo(WwRichmessage.ApplyMessage message) {
        // duration is divided by 24 and later printed with one decimal, so 36 becomes "1.5" and 12
        // becomes "0.5".
        float day = message.duration / 24f;
        String originDayNum = WwUtil.getString(R.string.workflow_apply_vocation_day_num);
        int type = message.innerType;
        int innerTypeId = 0;
        String innerTypeName = message.innerTypeName;
        switch (type) {
            case 1:
                innerTypeId = R.string.workflow_apply_vocation_inner_type_year;
                break;
            case 2:
                innerTypeId = R.string.workflow_apply_vocation_inner_type_matter;
                break;
            case 3:
                innerTypeId = R.string.workflow_apply_vocation_inner_type_sick;
                break;
            default:
                break;
        }
        // The built-in label for innerType 1, 2 or 3 is used only when innerTypeName is null or
        // empty. Otherwise, and for any other innerType, innerTypeName is used as it is. For
        // example, innerType 3 with an empty name gives the type-3 label, while innerType 3 with
        // name "X" gives "X".
        String applyDayNumInfo = innerTypeId > 0 && StringUtil.isNullOrEmpty(innerTypeName)
                ? WwUtil.getString(innerTypeId) : innerTypeName;
        String applyDayNum = String.format(originDayNum,
                applyDayNumInfo, String.format("%.1f", day));

        SpannableString spannableString = new SpannableString(applyDayNum);
        return spannableString;
    }

    /**
     * sum is printed with two decimals after dividing by 100, so 12345 becomes "123.45". That
     * value is then placed with its prefix into the expense detail format.
     */
    protected CharSequence getExpenseApplyDetailInfo(WwRichmessage.ApplyMessage message) {
        //金额元为单位
        String value = String.format("%.2f", message.sum / 100.0);
        String originValue = WwUtil.getString(R.string.workflow_apply_expense_value_pre);
        String applyValue = WwUtil.getString(R.string.workflow_apply_expense_detail);
        String expenseValue = String.format(applyValue, originValue, value);
        return expenseValue;
    }

    /**
     * Returns the formatted reason line only when the decoded reason is non-empty, and an empty
     * string otherwise.
     */
    protected CharSequence getExpenseApplyReason(WwRichmessage.ApplyMessage message) {
        String originReasonType = WwUtil.getString(R.string.workflow_apply_expense_inner_reason);
        String applyReasonType = WwUtil.getString(R.string.workflow_apply_expense_inner_reason_type);
        String reason = new String(message.reason);
        if (!StringUtil.isNullOrEmpty(reason)) {
            String expenseReason = String.format(applyReasonType, originReasonType, reason);
            return expenseReason;
        }
        return "";
    }

    /**
     * Chooses the expense type label by the same rule as getLeaveApplyTypeInfo, for innerType 1 to
     * 4. Any other innerType returns innerTypeName directly.
     */
    protected CharSequence getExpenseApplyTypeInfo(WwRichmessage.ApplyMessage message) {
        int type = message.innerType;
        int innerTypeId = 0;
        String innerTypeName = message.innerTypeName;
        switch (type) {
            case 1:
                innerTypeId = R.string.workflow_apply_expense_inner_type_away;
                break;
            case 2:
                innerTypeId = R.string.workflow_apply_expense_inner_type_traffic;
                break;
            case 3:
                innerTypeId = R.string.workflow_apply_expense_inner_type_bussiness;
                break;
            case 4:
                innerTypeId = R.string.workflow_apply_expense_inner_type_other;
                break;
            default:
                break;
        }
        return innerTypeId > 0 && StringUtil.isNullOrEmpty(innerTypeName)
                ? WwUtil.getString(innerTypeId) : innerTypeName;
    }
}

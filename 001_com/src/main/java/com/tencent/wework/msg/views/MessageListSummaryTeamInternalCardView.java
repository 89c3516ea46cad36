/*
 * Renders a chat-list card from a JobSummaryLeaderMessageItem: up to six text rows, an optional
 * line chart of usage counts, and a tap target on the info area. updateDataItem runs the base
 * update and then stops unless the message has that type. Each row goes through setTextViewText,
 * which hides the row when its string is null or empty. Child views are found by id once through
 * lazy getters and cached in fields, so later bindings reuse them. The chart is shown only when
 * the chart data list is non-empty.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.view.LineChartView;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.jobsummary.JobSummaryUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.JobSummaryLeaderMessageItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListSummaryTeamInternalCardView extends MessageListBaseItemView {
    final String TAG = "MessageListSummaryTeamInternalCardView";

    /**
     * Each view field starts null and is filled on first use by its matching getter, so code
     * should read it through the getter and not directly.
     */
    TextView mTitle = null;
    TextView mTeamNameInfo1 = null;
    TextView mDetailInfo2 = null;
    TextView mSubDetailInfo3 = null;
    TextView mSubDetailInfo4 = null;
    LineChartView mLineChat = null;
    TextView mAction = null;
    View mInfoContainer = null;

    public MessageListSummaryTeamInternalCardView(final Context context) {
        super(context);
    }
    public MessageListSummaryTeamInternalCardView(final Context context,final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canShowMoreOperation() {
        return false;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_summary_intern_card_layout;
    }

    @Override
    public void bindView() {
        super.bindView();
    }

    @Override
    public int getType() {
        return 140;
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        try {
            // The base update runs before the type check, so a message of another type still gets
            // the base class's binding.
            super.updateDataItem(conversationItem, messageItem);

            if (messageItem == null) {
                return ;
            }

            // A message of any other type leaves whatever text and chart an earlier binding set on
            // this card.
            if (! (messageItem instanceof JobSummaryLeaderMessageItem)) {
                return;
            }

            JobSummaryLeaderMessageItem leaderMessageItem = (JobSummaryLeaderMessageItem) messageItem;

            setTextViewText(leaderMessageItem.getmTitle(), getmTitleView());
            setTextViewText(leaderMessageItem.getmInfo1(), getmTeamNameInfo1());
            setTextViewText(leaderMessageItem.getmInfo2(), getmDetailInfo2());
            setTextViewText(leaderMessageItem.getmInfo3(), getmSubDetailInfo3());
            setTextViewText(leaderMessageItem.getmInfo4(), getmSubDetailInfo4());
            setTextViewText(leaderMessageItem.getmAction(), getmAction());

            List<WwRichmessage.JobSummarySuperAdminUseInfo> jobSummarySuperAdminUseInfo = leaderMessageItem.getChartData();


            // A null or empty list hides the chart with GONE so it takes no layout space;
            // otherwise the chart is made visible and then given its data.
            if( jobSummarySuperAdminUseInfo != null && jobSummarySuperAdminUseInfo.size() > 0){
                getmLineChat().setVisibility(View.VISIBLE);
                initChatData(jobSummarySuperAdminUseInfo, getmLineChat());
            }else {
                getmLineChat().setVisibility(View.GONE);
            }

            // This visibility comes from the setTextViewText call above: the action row is visible
            // only when its text is non-empty.
            if (getmAction().getVisibility() == View.VISIBLE) {
                getmAction().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            // The listener calls getMessageItem() at tap time instead of capturing
            // leaderMessageItem, so it uses whatever message is bound when the tap happens; the
            // cast needs that entity to be a JobSummaryLeaderMsg.
            getInfoContainer().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JobSummaryUtil.startLeaderPage((WwRichmessage.JobSummaryLeaderMsg) getMessageItem().getMessageEntity());
                }
            });
        } catch (Throwable e) {
        }

    }

    /**
     * Turns each usage record into one chart point, in list order, and sets the scale: the floor
     * is fixed at 0 and the ceiling is the largest count plus half the spread. For counts 3, 8 and
     * 5 the loop ends with max 8 and min 0 (min starts at 0, so it drops only for negative
     * counts), giving a ceiling of 8 + 8/2 = 12; integer division turns a max of 7 into 7 + 3 =
     * 10.
     */
    private void initChatData(List<WwRichmessage.JobSummarySuperAdminUseInfo> jobSummarySuperAdminUseInfo, LineChartView lineChat){
        try {
            if (jobSummarySuperAdminUseInfo == null) {
                return ;
            }

            List<LineChartView.Item> items = new ArrayList<>();
            int maxVaule = 0;
            int minValue = 0;
            for (WwRichmessage.JobSummarySuperAdminUseInfo info : jobSummarySuperAdminUseInfo) {
                maxVaule = Math.max(info.usecnt, maxVaule);
                minValue = Math.min(info.usecnt, minValue);

                items.add(new LineChartView.Item(info.usecnt));
            }

            LineChartView.Data data = new LineChartView.Data();
            // The width is converted from dp to pixels, and the point radius below is half of it,
            // so points are as wide as the line.
            data.lineWidth = WwUtil.dip2px(2.0f);
            data.lineColor = 0xff5292e1;
            data.maxValue = maxVaule + (maxVaule - minValue) / 2;
            data.minValue = 0;
            data.items = items;
            data.pointColor = 0xff5292e1;
            data.pointRadius = data.lineWidth / 2.0f;
            data.fillFromColor = 0xffdfeeff;
            data.fillToColor = 0xfffafcff;
            lineChat.setData(data);
        } catch (Throwable e) {
        }
    }

    /**
     * findViewById runs only while the field is null, so an id missing from the layout is searched
     * for again on every call.
     */
    private LineChartView getmLineChat() {
        if (mLineChat == null) {
            mLineChat = (LineChartView) findViewById(R.id.line_chat);
        }
        return mLineChat;
    }

    private View getInfoContainer() {
        if (mInfoContainer == null) {
            mInfoContainer = findViewById(com.tencent.R.id.info);
        }
        return mInfoContainer;
    }

    private TextView getmAction() {
        if (mAction == null) {
            mAction = (TextView) findViewById(R.id.action);
        }
        return mAction;
    }

    private TextView getmSubDetailInfo4() {
        if (mSubDetailInfo4 == null) {
            mSubDetailInfo4 = (TextView) findViewById(R.id.intern_team_sub_info2);
        }
        return mSubDetailInfo4;
    }

    private TextView getmSubDetailInfo3() {
        if (mSubDetailInfo3 == null) {
            mSubDetailInfo3 = (TextView) findViewById(R.id.intern_team_sub_info1);
        }
        return mSubDetailInfo3;
    }

    private TextView getmDetailInfo2() {
        if (mDetailInfo2 == null) {
            mDetailInfo2 = (TextView) findViewById(R.id.intern_team_info);
        }
        return mDetailInfo2;
    }

    private TextView getmTeamNameInfo1() {
        if (mTeamNameInfo1 == null) {
            mTeamNameInfo1 = (TextView) findViewById(R.id.intern_team_name);
        }
        return mTeamNameInfo1;
    }

    private TextView getmTitleView() {
        if (mTitle == null) {
            mTitle = (TextView) findViewById(R.id.tips_title);
        }
        return mTitle;
    }

    /**
     * A null view is ignored. Null or empty text hides the view with GONE, and any other text
     * shows it and sets it, so a row hidden by one binding reappears when a later binding has
     * text.
     */
    private void setTextViewText(String text, TextView tv) {
        if (tv == null) {
            return ;
        }

        if (StringUtil.isNullOrEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * Ranks 1 to 3 map to their drawables; any other rank, including 0 and negatives, gives -1.
     */
    private int getRankImageRes(int rank) {
        if (rank == 1) {
            return R.drawable.summary_top1;
        }
        if (rank == 2) {
            return R.drawable.summary_top2;
        }
        if (rank == 3) {
            return R.drawable.summary_top3;
        }
        return -1;
    }
}

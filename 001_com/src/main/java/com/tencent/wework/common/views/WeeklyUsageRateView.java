/*
 * Card that inflates its own layout and fills a title, three info lines, a button label and a line
 * chart from a message item. Every constructor calls init, which looks up the child views once, so
 * setData works right after construction. The chart's upper bound is padded above the largest
 * count, and its lower bound is fixed at 0.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.android.support.view.LineChartView;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.JobSummarySuperAdminMessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 周使用率卡片
 */
public class WeeklyUsageRateView extends FrameLayout {
    TextView title;
    TextView info1;
    TextView info2;
    TextView info3;
    TextView btnText;
    LineChartView lineChartView;
    View btnDiv;
    /**
     * This field is not set in init. Only getInfoContainer fills it.
     */
    View container; // info container

    public WeeklyUsageRateView(@NonNull Context context) {
        super(context);
        init();
    }

    public WeeklyUsageRateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeeklyUsageRateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TextView getAction() {
        // init already fills this field, so a lookup here happens only if it is still null.
        if (btnText == null) {
            btnText = findViewById(R.id.btn_text);
        }
        return btnText;
    }

    public View getInfoContainer() {
        if (container == null) {
            // The first call does the lookup and caches the result.
            container = findViewById(R.id.info_container);
        }
        return container;
    }

    private void init() {
        // The layout is inflated with this view as its parent, so its views become children and
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.weekly_usage_rate_card_view, this);
        // The title id is taken from a different R class than the other ids.
        title = (TextView) findViewById(com.tencent.R.id.title);
        info1 = (TextView) findViewById(R.id.info1);
        info2 = (TextView) findViewById(R.id.info2);
        info3 = (TextView) findViewById(R.id.info3);
        btnText = (TextView) findViewById(R.id.btn_text);
        lineChartView = (LineChartView) findViewById(R.id.chart_view);
        btnDiv = findViewById(R.id.btn_div);
    }

    public void setData(JobSummarySuperAdminMessageItem data) {
        if (data != null) {
            title.setText(data.getTitle());
            info1.setText(data.getInfo1());
            info2.setText(data.getInfo2());
            info3.setText(data.getInfo3());
            btnText.setText(data.getBtnText());
            List<WwRichmessage.JobSummarySuperAdminUseInfo> chartData = data.getChartData();
            // Without chart data the texts are still updated, but the chart keeps whatever it
            // showed before.
            if (chartData != null) {
                List<LineChartView.Item> items = new ArrayList<>();
                int max = 0;
                int max2 = 0;
                // max ends as the largest usecnt. max2 starts at 0 and changes only for a value
                // below 0, so for non-negative counts it stays 0.
                for (WwRichmessage.JobSummarySuperAdminUseInfo info : chartData) {
                    max = Math.max(info.usecnt, max);
                    max2 = Math.min(info.usecnt, max2);
                    items.add(new LineChartView.Item(info.usecnt));
                }
                LineChartView.Data chartData1 = new LineChartView.Data();
                chartData1.lineWidth = WwUtil.dip2px(2.0f);
                chartData1.lineColor = 0xFF5292E1;
                // The upper bound is max + (max − max2) / 2 using integer division. Counts of 10,
                // 40 and 25 give max 40 and max2 0, so maxValue is 60 and the top third of the
                // chart sits above the peak.
                chartData1.maxValue = max + (max - max2) / 2;
                chartData1.minValue = 0;
                chartData1.items = items;
                chartData1.pointColor = 0xFF5292E1;
                // The point radius is half the line width, which is 1 dp in pixels.
                chartData1.pointRadius = chartData1.lineWidth / 2f;
                chartData1.fillFromColor = 0xFFDFEEFF;
                chartData1.fillToColor = 0xFFFAFCFF;
                lineChartView.setData(chartData1);
            }
        } else {
            clearView();
        }
    }

    /**
     * Only the five texts are blanked. The line chart keeps its last data.
     */
    private void clearView() {
        title.setText("");
        info1.setText("");
        info2.setText("");
        info3.setText("");
        btnText.setText("");
    }
}

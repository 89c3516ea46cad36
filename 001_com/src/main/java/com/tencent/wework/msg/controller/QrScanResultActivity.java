/*
 * Shows a piece of text handed in through the intent and lets the user copy it to the clipboard.
 * start() puts the text under a private key, initData reads it back, bindView finds the text view
 * and top bar, and initView wires them up. A long press on the text opens a one-item list dialog,
 * and picking that item copies the text. The back button in the top bar finishes the activity.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.views.MessageItemTextView;

import java.util.ArrayList;
import java.util.List;

public class QrScanResultActivity extends SuperActivity implements
        View.OnLongClickListener, CustomListDialog.IListDialogItemClickLisener, TopBarView.IOnButtonClickedListener {

    private MessageItemTextView mContenTv = null;
    private TopBarView mTopBar = null;
    private String mContent = null;
    /**
     * The one key shared by start and initData; both must use it for the text to arrive.
     */
    private static final String EXTRA_CONTENT_KEY = "extra_content_key";

    public static void start(Context context, String content) {
        Intent intent = new Intent(context, QrScanResultActivity.class);
        intent.putExtra(EXTRA_CONTENT_KEY, content);
        context.startActivity(intent);
    }

    /**
     * Ids for the list dialog items, matched in onListItemClick against DialogListData.mItemId.
     */
    static final class ActionID {
        public static final int DIALOG_ACTION_ID_COPY = 1;

        private ActionID() {
        }
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.qr_scan_result_activity_layout);
        // Sets the layout itself through setContentView and returns null instead of an inflated
        // view.
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        // These casts throw ClassCastException if the layout's views are of another type.
        mContenTv = (MessageItemTextView) findViewById(com.tencent.R.id.content);
        mTopBar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Null when the activity was started without this extra rather than through start().
        mContent = getIntent().getStringExtra(EXTRA_CONTENT_KEY);
    }

    @Override
    public void initView() {
        super.initView();
        // Both helpers dereference the views found in bindView and read mContent from initData, so
        // they must run after those.
        initTopBar();
        initContentView();
    }

    private void initContentView() {
        mContenTv.setText(mContent);
        mContenTv.setOnLongClickListener(this);
    }

    private void initTopBar() {
        mTopBar.setOnButtonClickedListener(this);
        // button 1: back icon, button 2: title text
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.qr_scan_result);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonKind) {
        // Only the back button reacts; a click on the title button is ignored.
        if (buttonKind == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press on the text; any other view returns false so
        // default handling continues.
        if (v == mContenTv) {
            List<DialogListData> listDatas = new ArrayList<>();
            DialogListData data = new DialogListData(WwUtil.getString(R.string.copy_item), ActionID.DIALOG_ACTION_ID_COPY);
            listDatas.add(data);
            // The dialog has no title and reports the chosen item back to this activity's
            // onListItemClick.
            DialogUtil.showListDialog(this, null,
                    listDatas, this);
            return true;
        }
        return false;
    }

    @Override
    public void onListItemClick(DialogListData dialogListData) {
        if (dialogListData.mItemId == ActionID.DIALOG_ACTION_ID_COPY) {
            // Copies the full text read in initData under the label "content".
            WwUtil.clipboardCopy("content", mContent);
        }
    }
}

/*
 * Education-mode variant of the live room setup screen, built on LiveRoomNewActivity. obtainIntent
 * packs the login user id, the selected party ids, the live category and an auth type of 0.
 * onCreate switches LiveVideoEngine into edu mode, reads the party ids back and wires the bottom
 * bar's guide-share and invite buttons to shareToWxForEduLiving. Guide-share mode appears in room
 * mode only for an empty party list and is turned off once a share succeeds. Entering a room
 * records statistics that depend on whether any parties were chosen.
 */
package com.tencent.wework.cloud_live.trtc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.statistics.SS;

public class WorkAppEduLiveRoomActivity extends LiveRoomNewActivity {

    private static final String TAG = "WorkAppEduLiveRoomActivity";
    private TextView livePartysEt;
    private RelativeLayout livePartysEtLayout;

    /**
     * partyIds may be null; the user id is stored as a String, not a long.
     */
    public static Intent obtainIntent(Context context,long[] partyIds,int liveCategory) {
        Intent intent = new Intent(context, WorkAppEduLiveRoomActivity.class);
        intent.putExtra("user_id", String.valueOf(IAccount.get().getLoginUserId()));
        intent.putExtra("party_ids", partyIds);
        intent.putExtra("key_live_category",liveCategory);
        intent.putExtra("key_auth_type",0);
        return intent;
    }

    @Override
    public void initViews() {
        super.initViews();
        setRoomNameEtHintText();
        mRoomNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Restores the hint whenever the field becomes empty, and on every change passes
                // the trimmed text with 20 to onEditTextChanged.
                if (StringUtil.isNullOrEmpty(editable.toString())) {
                    setRoomNameEtHintText();
                }
                onEditTextChanged(editable.toString().trim(), 20);
            }
        });
        mStartLiveTv.setText(R.string.cloud_live_start_edu_live);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set on both sides of super.onCreate: before it so the base setup sees edu mode, and
        // after it so the flag is true whatever that setup did.
        LiveVideoEngine.getInstance().setEduLiving(true);
        super.onCreate(savedInstanceState);
        LiveVideoEngine.getInstance().setEduLiving(true);
        livingBackupTxt.setText(WwUtil.getString(R.string.cloud_live_backup_video_edu));
        livePartysEt = findViewById(R.id.livePartysEt);
        livePartysEtLayout = findViewById(R.id.livePartysEtLayout);
        // The lambdas read the living config and selectedPartyIds at click time, so they see the
        // party ids assigned below.
        mBottomBar.setGuideShareClick(v -> shareToWxForEduLiving(LiveVideoEngine.getInstance().getLivingConfig(), selectedPartyIds));
        mBottomBar.setInviteClick(v -> shareToWxForEduLiving(LiveVideoEngine.getInstance().getLivingConfig(), selectedPartyIds));
        selectedPartyIds = getIntent().getLongArrayExtra("party_ids");
        // All three branches make the party layout visible. Only the last one, reached with no
        // saved ids and null or empty intent ids, fills in the common_none text.
        if (!ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString("KEY_IS_CLOUD_LIVE_SELECTED_PARTYIDS").isEmpty()){
            getSavedPartyIds();
            //部门
            livePartysEtLayout.setVisibility(View.VISIBLE);
        } else if (selectedPartyIds != null && selectedPartyIds.length > 0) {
            //部门
            livePartysEtLayout.setVisibility(View.VISIBLE);
        } else {
            //全公司
            livePartysEtLayout.setVisibility(View.VISIBLE);
            livePartysEt.setText(WwUtil.getString(R.string.common_none));
        }
        livePartysEtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Zero for both animations disables the enter transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onShareToWechat() {
        super.onShareToWechat();

    }

    @Override
    protected void onShare2ChatSuccess() {
        super.onShare2ChatSuccess();
        onShareSuccess();
    }

    @Override
    protected void onShare2WechatSuccess() {
        super.onShare2WechatSuccess();
        onShareSuccess();
    }

    /**
     * Shared by both share success callbacks: hides the guide-share mode and rebuilds the comments
     * view.
     */
    private void onShareSuccess() {
        mBottomBar.showGuideShareMode(false);
        initCommentsView();
    }

    @Override
    protected void showRoomMode() {
        super.showRoomMode();
        // Null and empty differ here: null hides the guide-share mode and an empty array shows it,
        // e.g. {} gives true and {3} gives false.
        if (selectedPartyIds != null && selectedPartyIds.length == 0) {
            //全公司
            mBottomBar.showGuideShareMode(true);
        } else {
            mBottomBar.showGuideShareMode(false);
        }
        initCommentsView();
    }

    @Override
    protected void onCreateLivingRoomClicked() {
        super.onCreateLivingRoomClicked();
        if (mLiveCategory != 2) {

        }
    }

    @Override
    public void doEnterRoom(long id, GroupliveCgi.LivingConfig config) {
        super.doEnterRoom(id, config);
        // Recorded after the base class enters the room. With chosen parties their count is
        // recorded (3 ids record 3); otherwise a single quick-live record is added.
        SS.addCommonRecordPbByVid(79505712, "click_class_begin", 1);

        Log.d(TAG, "selectedPartyIds ",selectedPartyIds);
        if (selectedPartyIds != null && selectedPartyIds.length > 0) {
            SS.addCommonRecordPbByVid(79505712, "choose_class_live_begin", selectedPartyIds.length);
        } else {
            SS.addCommonRecordPbByVid(79505712, "quick_class_live", 1);
        }
    }

    @Override
    public void finish() {

        super.finish();
    }

}

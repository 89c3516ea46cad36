/*
 * Screen that shows the progress and outcome of a network detection run held by the
 * NetworkDetectEngine singleton. initView registers a progress listener on the shared
 * DefaultNetworkDetectProcessCallback and a result observer on the engine, calls detect(), then
 * draws the engine's current state with updateCenterView. While the result code is NO_RESULT the
 * title shows a percentage. Once a result arrives, a doOn* method swaps the icon and texts and
 * chooses which of the finish button, upload button and view-log link are visible. The static
 * isNeedUploadLog flag decides between the result view and the uploaded view, and finish() ends
 * the engine run only after its last step.
 */
package com.tencent.wework.msg.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;

public class NetworkDetectActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    private final static String TAG = "NetworkDetectActivity";

    /**
     * Directory holding the detection log; showLog joins it to logFileName with a slash to get the
     * file it previews.
     */
    public static final String logFilePath = FileUtil.getRootSubDirPath("src_log/network_detect");
    public static final String logFileName = "completed_detect_network.txt";

    private TopBarView mTopBarView;
    private Button mBtUploadLog;
    private Button mBtFinish;
    private TextView mTvViewLog;
    private TextView mTvCheckTitle;
    private TextView mTvCheckDetail;
    private ImageView mIvStatus;

    /**
     * Kept as fields so onDestroy can unregister the same instances that initView registered.
     */
    private NetworkDetectEngine.NetworkDetectResultCallback mResultCallback;
    private DefaultNetworkDetectProcessCallback.SetProcessCallback mSetProcessCallback;

    private DefaultNetworkDetectProcessCallback mProcessCallback;

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.network_detect_activity);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = (TopBarView) findViewById(R.id.svr_connect_error_top_bar);
        mBtUploadLog = (Button) findViewById(R.id.network_check_log_upload_button);
        mBtFinish = (Button) findViewById(R.id.network_check_finish_button);
        mTvViewLog = (TextView) findViewById(R.id.network_check_log_show);
        mTvCheckTitle = (TextView) findViewById(R.id.network_check_title);
        mTvCheckDetail = (TextView) findViewById(R.id.network_check_detail);
        mIvStatus = (ImageView) findViewById(R.id.network_checking_image);

    }

    @Override
    public void initView() {
        super.initView();

        initTopView();
        adjustSystemStatusBar(false, WwUtil.getColor(com.tencent.R.color.white), true);

        mBtUploadLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uploadLog returns true in every case, so a click clears the engine's
                // isNeedUploadLog flag and switches to the uploaded view. A later updateCenterView
                // then also shows that view instead of the result.
                if (uploadLog()) {
                    NetworkDetectEngine.isNeedUploadLog = false;
                    doOnLogUploaded();
                }
            }
        });

        mBtFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvViewLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog();
            }
        });

        // Shared process callback instance; its getCurrentProcess value seeds the title here and
        // in updateCenterView.
        mProcessCallback = DefaultNetworkDetectProcessCallback.getDefaultNetworkDetectProcessInstance();
        mSetProcessCallback = new DefaultNetworkDetectProcessCallback.SetProcessCallback() {
            @Override
            public void setProcess(int progress) {
                // Progress reports that arrive after a result is stored are dropped, so a late
                // percentage cannot overwrite the result title set by a doOn* method.
                if (NetworkDetectEngine.getInstance().getmResultType() != NetworkDetectEngine.NetworkDetectResultCode.NETWORK_DETECT_RESULT_NO_RESULT) {
                    return;
                }

                // For example, progress 40 gives the checking string followed by "(40%)...".
                String content = WwUtil.getString(R.string.network_check_title_checking) + "(" + progress + "%)...";

                mTvCheckTitle.setText(content);
            }
        };
        // Pushes the current percentage once before registering, so the title is filled in at once
        // instead of waiting for the next progress report.
        mSetProcessCallback.setProcess(mProcessCallback.getCurrentProcess());
        mProcessCallback.addListener(mSetProcessCallback);

        // Each engine result code maps to the matching doOn* method; updateResultByResultType uses
        // the same mapping when the result is already stored.
        mResultCallback = new NetworkDetectEngine.NetworkDetectResultCallback() {
            @Override
            public void onNetworkOK() {
                doOnNetworkOK();
            }

            @Override
            public void onNetworkNotConnect() {
                doOnNetworkNotConnect();
            }

            @Override
            public void onDnsTimeout() {
                doOnDnsTimeout();
            }

            @Override
            public void onServerNotConnect() {
                doOnServerNotConnect();
            }

            @Override
            public void onServerConnectTimeout() {
                doOnServerConnectTimeout();
            }
        };

        NetworkDetectEngine engine = NetworkDetectEngine.getInstance();
        engine.addProcessObserver(mProcessCallback);
        engine.addResultObserver(mResultCallback);
        // detect() returns early while a run is still marked as detecting, so opening this screen
        // during a run, or from the engine after its result, keeps the stored step and result.
        // Otherwise it resets them to NO_RESULT and starts a new run.
        engine.detect();

        // Draws the state the engine already holds, because results reported before the observer
        // was added are not replayed to it.
        updateCenterView();
    }

    private void initTopView() {
        if (mTopBarView == null) {
            WwLog.e(TAG, "initTopView: topbar is null");
            return;
        }
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_search_delete_normal, 0);
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setBackgroundResource(com.tencent.R.color.white);

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_simple_arrow, 0);
    }

    /**
     * Picks one of three states from engine data: checking (result NO_RESULT, all buttons hidden),
     * the result view when isNeedUploadLog is true, or the uploaded view when it is false.
     * Example: result 2 with the flag true reaches doOnDnsTimeout through
     * updateResultByResultType.
     */
    public void updateCenterView() {
        int processType = NetworkDetectEngine.getInstance().getmProcessType();
        int resultType = NetworkDetectEngine.getInstance().getmResultType();
        WwLog.i(TAG, "updateCenterView: processType", processType, "resultType", resultType);
        if (resultType == NetworkDetectEngine.NetworkDetectResultCode.NETWORK_DETECT_RESULT_NO_RESULT) {
            mTvCheckDetail.setText(R.string.network_check_detail_checking);
            String content = WwUtil.getString(R.string.network_check_title_checking) + "(" + mProcessCallback.getCurrentProcess() + "%)...";
            mTvCheckTitle.setText(content);
            mIvStatus.setImageResource(R.drawable.network_check_checking);
            mBtUploadLog.setVisibility(View.GONE);
            mBtFinish.setVisibility(View.GONE);
            mTvViewLog.setVisibility(View.GONE);
        } else {
            if (NetworkDetectEngine.isNeedUploadLog) {
                updateResultByResultType();
            } else {
                doOnLogUploaded();
            }
        }

    }

    /**
     * Asks ConversationEngine to report the detection log and returns true without waiting for any
     * outcome of that report.
     */
    public boolean uploadLog() {
        WwLog.i(TAG, "uploadLog");
        ConversationEngine.getInstance().reportNetworkDetectLog();
        return true;
    }

    /**
     * Opens the fixed log file, logFilePath + "/" + logFileName, passed as both the file path and
     * the original path to FileDownloadEngine's preview.
     */
    public void showLog() {
        PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
        param.filePath = logFilePath + "/" + logFileName;
        param.originalPath = logFilePath + "/" + logFileName;
        FileDownloadEngine.previewKnownFile(this, true, param);
    }

    /**
     * Result codes with no case here, including NO_RESULT (-1), leave the views unchanged.
     */
    private void updateResultByResultType() {
        switch (NetworkDetectEngine.getInstance().getmResultType()) {
            case NetworkDetectEngine.NetworkDetectResultCode.NETWORK_DETECT_RESULT_NETWORK_OK: {
                doOnNetworkOK();
                break;
            }
            case NetworkDetectEngine.NetworkDetectResultCode.NETWORK_DETECT_RESULT_NETWORK_NOT_CONNECT: {
                doOnNetworkNotConnect();
                break;
            }
            case NetworkDetectEngine.NetworkDetectResultCode.NETWORK_DETECT_RESULT_DNS_TIMEOUT: {
                doOnDnsTimeout();
                break;
            }
            case NetworkDetectEngine.NetworkDetectResultCode.NETWORK_DETECT_RESULT_SERVER_NOT_CONNECT: {
                doOnServerNotConnect();
                break;
            }
            case NetworkDetectEngine.NetworkDetectResultCode.NETWORK_DETECT_RESULT_SERVER_CONNECT_TIMEOUT: {
                doOnServerConnectTimeout();
                break;
            }
        }
    }

    /**
     * The only result state that offers the finish button; the detail text is emptied and the
     * upload button and view-log link are hidden.
     */
    public void doOnNetworkOK() {
        mIvStatus.setImageResource(R.drawable.network_check_ok);
        mTvCheckTitle.setText(R.string.network_check_title_network_normal);
        mTvCheckDetail.setText("");
        mBtFinish.setVisibility(View.VISIBLE);
        mBtUploadLog.setVisibility(View.GONE);
        mTvViewLog.setVisibility(View.GONE);
    }

    /**
     * The four failure states share this layout: fail icon, upload prompt, upload button and
     * view-log link shown, finish button hidden; only the title string differs between them.
     */
    public void doOnNetworkNotConnect() {
        mIvStatus.setImageResource(R.drawable.network_check_fail);
        mTvCheckTitle.setText(R.string.network_check_title_connect_error);
        mTvCheckDetail.setText(R.string.network_check_detail_to_upload);
        mBtFinish.setVisibility(View.GONE);
        mBtUploadLog.setVisibility(View.VISIBLE);
        mTvViewLog.setVisibility(View.VISIBLE);
    }

    public void doOnDnsTimeout() {
        mIvStatus.setImageResource(R.drawable.network_check_fail);
        mTvCheckTitle.setText(R.string.network_check_title_dns_error);
        mTvCheckDetail.setText(R.string.network_check_detail_to_upload);
        mBtFinish.setVisibility(View.GONE);
        mBtUploadLog.setVisibility(View.VISIBLE);
        mTvViewLog.setVisibility(View.VISIBLE);
    }

    public void doOnServerNotConnect() {
        mIvStatus.setImageResource(R.drawable.network_check_fail);
        mTvCheckTitle.setText(R.string.network_check_title_server_connect_error);
        mTvCheckDetail.setText(R.string.network_check_detail_to_upload);
        mBtFinish.setVisibility(View.GONE);
        mBtUploadLog.setVisibility(View.VISIBLE);
        mTvViewLog.setVisibility(View.VISIBLE);
    }

    public void doOnServerConnectTimeout() {
        mIvStatus.setImageResource(R.drawable.network_check_fail);
        mTvCheckTitle.setText(R.string.network_check_title_connect_timeout);
        mTvCheckDetail.setText(R.string.network_check_detail_to_upload);
        mBtFinish.setVisibility(View.GONE);
        mBtUploadLog.setVisibility(View.VISIBLE);
        mTvViewLog.setVisibility(View.VISIBLE);
    }

    /**
     * State after an upload: success icon and finish button, with the upload button and view-log
     * link hidden.
     */
    public void doOnLogUploaded() {
        mIvStatus.setImageResource(R.drawable.network_check_report_log_success);
        mTvCheckTitle.setText(R.string.network_check_title_log_uploaded);
        mTvCheckDetail.setText(R.string.network_check_detail_log_uploaded);
        mBtFinish.setVisibility(View.VISIBLE);
        mBtUploadLog.setVisibility(View.GONE);
        mTvViewLog.setVisibility(View.GONE);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        // Only the left top bar button closes the screen, and it goes through finish() so the
        // engine check there also runs.
        if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the listener and result observer added in initView, so the engine and the
        // shared process callback stop calling into this destroyed screen's views.
        mProcessCallback.removeListener(mSetProcessCallback);
        NetworkDetectEngine.getInstance().removeResultObserver(mResultCallback);
    }

    @Override
    public void finish() {
        // The engine run is ended only when its last reported step is FINISH; leaving earlier
        // keeps the run and its observers going. finishDetect notifies the remaining result
        // observers and then clears every observer set.
        if (NetworkDetectEngine.getInstance().getmProcessType() == NetworkDetectEngine.NetworkDetectProcessCode.FINISH) {
            NetworkDetectEngine.getInstance().finishDetect();
        }

        super.finish();
    }
}

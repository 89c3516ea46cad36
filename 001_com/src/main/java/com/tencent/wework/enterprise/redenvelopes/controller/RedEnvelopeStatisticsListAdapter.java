/*
 * Turns server records of received or sent red envelopes into rows of a two-line, two-column list
 * and keeps the list in sync as data arrives. updateReceiveInfo and updateSendInfo each replace
 * the whole row list and set mDataType, which later decides which RedEnvData getter branches
 * bindView uses. For received rows, sender names are also looked up per row through UserManager;
 * each callback stores a display name in mReceiverNameMap and schedules a delayed refresh through
 * mHandler, so names fill in after the first draw. ViewHolder caches the four TextViews of a
 * recycled row, and IDataLoadObserver is told when each update starts and finishes.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.RedEnvelopesRecvInfo;
import com.tencent.weworklocal.foundation.model.RedEnvelopesSendInfo;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 红包中心个人领取和发出列表
 */
public class RedEnvelopeStatisticsListAdapter extends SuperAdapter implements Handler.Callback {

    private static final String TAG = "RedEnvelopeStatisticsListAdapter";

    // 数据类型
    private int mDataType = RedEnvData.TYPE_RECEIVE;

    /**
     * Optional listener; stays null until setDataLoadObserver is called, and every notification is
     * guarded by a null check.
     */
    private IDataLoadObserver mDataLoadObserver = null;

    /**
     * Null until the first update call; getCount and getItem treat null as an empty list, while
     * bindView assumes it is set.
     */
    private ArrayList<RedEnvData> mRedEnvDatas = null;

    // 领取记录中的用户vid，暂时不用
    private long[] mRedEnvRcvVidList = null;

    /**
     * Keyed by the decimal string of a user's remote id, which is the same form
     * getLeftMainInfo(TYPE_RECEIVE) produces from a row's vid, so bindView can match rows to
     * resolved names.
     */
    private HashMap<String, String> mReceiverNameMap = null;

    /**
     * Always prints two decimals, e.g. 12.3 becomes "12.30" and 0.05 stays "0.05".
     */
    private static final DecimalFormat formatter = new DecimalFormat("0.00");

    /**
     * Built with the no-Looper constructor, so it binds to the Looper of the thread that creates
     * the adapter; refreshes posted from user lookup callbacks run on that thread.
     */
    private Handler mHandler = new Handler(this);

    public RedEnvelopeStatisticsListAdapter(Context context) {
        super(context);
    }

    /**
     * Rebuilds the receive list and starts one user lookup per record; the observer's onLoadFinish
     * fires before any lookup returns, reporting the row count rather than the name count.
     */
    public void updateReceiveInfo(RedEnvelopesRecvInfo[] info) {
        // A null array empties the list without notifying the observer and without changing
        // mDataType.
        if (null == info) {
            mRedEnvDatas = new ArrayList<RedEnvData>();
            notifyDataSetChanged();
            return;
        }

        if (null != mDataLoadObserver) {
            mDataLoadObserver.onLoadStart();
        }

        // Set before the loop so every later bindView renders these rows in receive mode.
        mDataType = RedEnvData.TYPE_RECEIVE;
        mRedEnvDatas = new ArrayList<RedEnvData>(info.length);
        mRedEnvRcvVidList = new long[info.length];
        mReceiverNameMap = new HashMap<String, String>(info.length);

        for (int i = 0; i < info.length; i++) {
            final RedEnvData redEnvData = new RedEnvData(RedEnvData.TYPE_RECEIVE);
            redEnvData.vid = info[i].getInfo().vid;
            redEnvData.redEnvId = info[i].getInfo().hongbaoid;
            redEnvData.redEnvTicket = StringUtil.getStringFromUTF8ByteString(info[i].getInfo().hbticket);
            redEnvData.receiveTime = info[i].getInfo().recvtime;
            // The amount is divided by 100 into a float, e.g. 1234 becomes 12.34 and 5 becomes
            // 0.05.
            redEnvData.receiveSum = info[i].getInfo().amount / 100F;
            redEnvData.redEnvType = info[i].getInfo().hongbaotype;
            redEnvData.redEnvSubType = info[i].getInfo().subhongbaotype;// 红包子类型
            // Only a globalgroup value of exactly 1 counts as true; any other value gives false.
            redEnvData.isGlobal = info[i].getInfo().globalgroup == 1;
            redEnvData.name = StringUtil.getStringFromUTF8ByteString(info[i].getInfo().sendername);
            mRedEnvRcvVidList[i] = redEnvData.vid;
            mRedEnvDatas.add(redEnvData);

            // Each row sends its own single-id request, so N records produce N callbacks, all
            // writing into the same mReceiverNameMap created above.
            UserManager.getUserByIdWithScene(new long[]{redEnvData.vid}, new UserSceneType(16, redEnvData.redEnvId), new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                    // A null or empty display name falls back to the red_envelope_receiver_unknown
                    // text, so a resolved user always gets a non-empty entry.
                    if (errCode == 0) {
                        for (User user : users) {
                            mReceiverNameMap.put(String.valueOf(user.getRemoteId()), StringUtil
                                    .isNullOrEmpty(RedEnvelopeDataHelper.getRedEnvDisplayName(user)) ? WwUtil
                                    .getString(R.string.red_envelope_receiver_unknown) : RedEnvelopeDataHelper
                                    .getRedEnvDisplayName(user));
                        }

                    } else {
                        Log.e(TAG, "receivers", "get user by id error", errCode);
                    }

                    // Debounces refreshes: while one update is pending, further callbacks add
                    // nothing, so many quick results cause one redraw about 500 ms after the
                    // first.
                    if (!mHandler.hasMessages(MsgCode.MSG_CODE_UPDATE)) {
                        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_UPDATE, 500L);
                    }
                }
            });
        }

        // Posts an early refresh shortly after the rows are built, separate from the debounced one
        // that the lookup callbacks schedule.
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_UPDATE, 50L);

        if (null != mDataLoadObserver) {
            mDataLoadObserver.onLoadFinish(mRedEnvDatas != null ? mRedEnvDatas.size() : 0);
        }

        notifyDataSetChanged();
    }

    /**
     * Rebuilds the list from sent records; unlike the receive path it starts no lookups and leaves
     * mReceiverNameMap untouched.
     */
    public void updateSendInfo(RedEnvelopesSendInfo[] info) {
        if (null == info) {
            mRedEnvDatas = new ArrayList<RedEnvData>();
            notifyDataSetChanged();
            return;
        }

        if (null != mDataLoadObserver) {
            mDataLoadObserver.onLoadStart();
        }

        mDataType = RedEnvData.TYPE_SEND;
        mRedEnvDatas = new ArrayList<RedEnvData>(info.length);

        for (int i = 0; i < info.length; i++) {
            RedEnvData redEnvData = new RedEnvData(RedEnvData.TYPE_SEND);
            // Every sent row is attributed to the logged-in account's vid rather than to a value
            // from the record.
            redEnvData.vid = AccountHelper.getVid();
            redEnvData.redEnvId = info[i].getInfo().hongbaoid;
            redEnvData.redEnvTicket = StringUtil.getStringFromUTF8ByteString(info[i].getInfo().hbticket);
            redEnvData.redEnvType = info[i].getInfo().hongbaotype;

            redEnvData.redEnvSubType = info[i].getInfo().subhongbaotype;
            // The send time is stored in receiveTime so the shared getters can format both list
            // kinds the same way.
            redEnvData.receiveTime = info[i].getInfo().sendtime;
            redEnvData.receiveSum = info[i].getInfo().amount / 100F;
            redEnvData.status = info[i].getInfo().status;
            redEnvData.rcvNum = info[i].getInfo().recvNum;
            redEnvData.totalNum = info[i].getInfo().totalnum;
            redEnvData.isGlobal = info[i].getInfo().globalgroup == 1;
            mRedEnvDatas.add(redEnvData);
        }

        if (null != mDataLoadObserver) {
            mDataLoadObserver.onLoadFinish(mRedEnvDatas != null ? mRedEnvDatas.size() : 0);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns a fresh list built from the map's current values, so it reflects only the lookups
     * that have completed so far.
     */
    public List<String> getReceiverNames() {
        return new ArrayList<String>(mReceiverNameMap.values());
    }

    public void setDataLoadObserver(IDataLoadObserver observer) {
        mDataLoadObserver = observer;
    }

    @Override
    public View newView(int position, ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.red_envelope_personal_list_item_view, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);

        return view;
    }

    /**
     * Recycled rows are cleared first, then filled from the row at index according to the current
     * mDataType.
     */
    @Override
    public void bindView(View view, int index, int itemType) {
        if (!(view.getTag() instanceof ViewHolder)) {
            WwLog.w(TAG, "bindView", "invalid view Tag");
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // Clears text left over from a previous row so that a null value cannot show stale
        // content.
        holder.reset();

        RedEnvData item = mRedEnvDatas.get(index);
        if (null == item) {
            return;
        }

        String leftMainInfo;
        if (mDataType == RedEnvData.TYPE_RECEIVE) {
            leftMainInfo = item.name;

            // In receive mode the sender name from the record wins; the looked-up name is used
            // only when that name is empty and a lookup for this vid has already stored a result.
            if (StringUtil.isNullOrEmpty(leftMainInfo) && mReceiverNameMap.containsKey(item.getLeftMainInfo(mDataType))) {
                leftMainInfo = mReceiverNameMap.get(item.getLeftMainInfo(mDataType));
            }
        } else {
            leftMainInfo = item.getLeftMainInfo(mDataType);
        }

        // 领取列表中的拼手气红包显示图标
        holder.showIcon(mDataType == RedEnvData.TYPE_RECEIVE && (item.redEnvType == 2));
        // showIcon has to run before setLeftInfo, because setLeftInfo reads the flag it sets to
        // choose the drawable.
        holder.setLeftInfo(leftMainInfo, item.getLeftSubInfo(mDataType));
        holder.setRightInfo(item.getRightMainInfo(mDataType), item.getRightSubInfo(mDataType));
    }

    @Override
    public int getCount() {
        return mRedEnvDatas == null ? 0 : mRedEnvDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mRedEnvDatas == null ? null : mRedEnvDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Handles only MSG_CODE_UPDATE by redrawing the list and reports any other message as
     * unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case MsgCode.MSG_CODE_UPDATE:
                Log.d(TAG, "handleMessage MSG_CODE_UPDATE");

                notifyDataSetChanged();
                result = true;
                break;
        }

        return result;
    }

    public interface MsgCode {
        int MSG_CODE_UPDATE = 100;
    }

    /**
     * One list row. Numeric fields are copied from server records, while the getters turn them
     * into the four display strings; the type passed to them chooses between receive and send
     * wording.
     */
    public static class RedEnvData {

        public static final int TYPE_RECEIVE = 0;

        public static final int TYPE_SEND = 1;

        public long vid;
        public String redEnvId;
        public String redEnvTicket;
        public int redEnvType;
        public int redEnvSubType;
        public long receiveTime;
        public double receiveSum;
        public int dataType;
        public int status;// 领取状态
        public int rcvNum;// 领取个数
        public int totalNum;// 总个数
        public String name;
        public boolean isGlobal;

        public RedEnvData(int type) {
            dataType = type;
        }

        /**
         * In receive mode this returns the vid as a decimal string, which is also the name-map
         * key. Otherwise it labels the envelope by redEnvType, and for type 1 also by sub type 3
         * or 4. Unknown types get the generic label.
         */
        public String getLeftMainInfo(int type) {
            if (type == TYPE_RECEIVE) {
                return String.valueOf(vid);
            }

            switch (redEnvType) {
                case 1:
                    if (redEnvSubType == 3) {
                        return WwUtil.getString(R.string.red_envelop_personal);
                    } else if (redEnvSubType == 4) {
                        return WwUtil.getString(R.string.red_envelop_common);
                    }

                    return WwUtil.getString(R.string.red_envelop);
                case 2:
                    return WwUtil.getString(R.string.red_envelop_random);
                case 3:
                    return WwUtil.getString(R.string.red_envelop_directional);
            }

            return WwUtil.getString(R.string.red_envelop);
        }

        public String getLeftSubInfo(int type) {
            // Multiplies receiveTime by 1000 in long arithmetic before passing it to the date
            // formatter; the same field serves both list kinds.
            return DateUtil.getRedEnvFormatedDate(receiveTime * 1000L, false, true);
        }

        /**
         * Formats the amount with two decimals into the red_envelope_sum template;
         * ViewHolder.setRightInfo later appends a unit string.
         */
        public String getRightMainInfo(int type) {
            return String.format(WwUtil.getString(R.string.red_envelope_sum), formatter.format(receiveSum));
        }

        /**
         * TYPE_RECEIVE shows the envelope kind. Every other type shows the claim
         * progress of a sent envelope.
         */
        public String getRightSubInfo(int type) {
            switch (type) {
                case TYPE_RECEIVE:
                    switch (redEnvType) {
                        case 1:
                            if (redEnvSubType == 3) {
                                return WwUtil.getString(R.string.red_envelop_personal);
                            } else if (redEnvSubType == 4) {
                                return WwUtil.getString(R.string.red_envelop_common);
                            }

                            return WwUtil.getString(R.string.red_envelop);
                        case 2:
                            return WwUtil.getString(R.string.red_envelop_random);
                        case 3:
                            return WwUtil.getString(R.string.red_envelop_directional);
                        case 4:
                            return WwUtil.getString(R.string.red_envelop_startup);
                    }

                    return WwUtil.getString(R.string.red_envelop);
                default:
                    // Checked before status, so a sent envelope whose claimed count equals its
                    // total shows as fully claimed whatever its status, e.g. 3 of 3 with status 5.
                    if (rcvNum == totalNum) {
                        return WwUtil.getString(R.string.red_envelope_personal_fully_rcv);
                    }

                    // 按发出红包的领取状态显示
                    switch (status) {
                        // Status 2 with no claims yet shows as available; with some claims it
                        // shows the counts, e.g. 2 of 5.
                        case 2:
                            if (rcvNum > 0) {
                                return String.format(WwUtil.getString(R.string.red_envelope_personal_partly_rcv),
                                        rcvNum, totalNum);
                            }
                            return WwUtil.getString(R.string.red_envelope_personal_available);
                        case 3:
                            return String.format(WwUtil.getString(R.string.red_envelope_personal_partly_rcv),
                                    rcvNum, totalNum);
                        case 4:
                            return WwUtil.getString(R.string.red_envelope_personal_fully_rcv);
                        case 8:
                            return WwUtil.getString(R.string.red_envelope_personal_fully_rcv);
                        // Statuses 5 and 10 share one branch: type 1 envelopes get the
                        // single-expiry text, and all other types get the multi-expiry text with
                        // the counts.
                        case 5:
                        case 10:
                            if (redEnvType == 1) {
                                return WwUtil.getString(R.string.red_envelope_personal_single_expire);
                            } else {
                                return String.format(WwUtil.getString(R.string.red_envelope_personal_multi_expire),
                                        rcvNum, totalNum);
                            }
                    }

                    // Any status not listed gives an empty string, which setRightInfo still shows
                    // because it hides the sub line only for null.
                    return "";
            }
        }
    }

    /**
     * Holds the row's four TextViews and the icon flag for the main left text, so each bind skips
     * the findViewById lookups.
     */
    class ViewHolder {
        private TextView mLeftMainTv = null;
        private TextView mLeftSubTv = null;
        private TextView mRightMainTv = null;
        private TextView mRightSubTv = null;
        private boolean isShowIcon = false;

        public ViewHolder(View view) {
            mLeftMainTv = (TextView) view.findViewById(R.id.left_main_tv);
            mLeftSubTv = (TextView) view.findViewById(R.id.left_sub_tv);
            mRightMainTv = (TextView) view.findViewById(R.id.right_main_tv);
            mRightSubTv = (TextView) view.findViewById(R.id.right_sub_tv);
        }

        public void reset() {
            mLeftMainTv.setText(null);
            mLeftSubTv.setText(null);
            mRightMainTv.setText(null);
            mRightSubTv.setText(null);
        }

        public void showIcon(boolean isShow) {
            isShowIcon = isShow;
        }

        public void setLeftInfo(String mainText, String subText) {
            // Hides the left sub line when its text is null or empty; nothing here makes it
            // visible again.
            if (StringUtil.isNullOrEmpty(subText)) {
                mLeftSubTv.setVisibility(View.GONE);
            }

            if (isShowIcon) {
                mLeftMainTv.setCompoundDrawablesWithIntrinsicBounds
                        (null, null, WwUtil.getDrawable(R.drawable.red_envelope_luck_icon), null);
            } else {
                mLeftMainTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            mLeftMainTv.setText(mainText);
            mLeftSubTv.setText(subText);
        }

        public void setRightInfo(String mainText, String subText) {
            // Only a null sub text hides the right sub line; an empty string leaves it visible
            // with nothing in it.
            if (subText == null) {
                mRightSubTv.setVisibility(View.GONE);
            }

            // The unit string is appended directly to the already formatted amount text.
            mRightMainTv.setText(mainText + WwUtil.getString(R.string.red_envelop_random_sum_unit));
            mRightSubTv.setText(subText);
        }
    }

    /**
     * Both callbacks fire synchronously inside the same update call; the count passed to
     * onLoadFinish is the number of rows built.
     */
    public interface IDataLoadObserver {
        void onLoadStart();

        void onLoadFinish(int resultCount);
    }
}

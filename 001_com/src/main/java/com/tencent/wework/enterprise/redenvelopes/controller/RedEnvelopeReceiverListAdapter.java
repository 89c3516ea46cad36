/*
 * Builds the rows of a list of people who received a red envelope and binds them to item views.
 * Each of the four update methods accepts only its own type code (1, 2, 3 or 4). It rebuilds the
 * row list, a vid-to-row map over the same row objects, and the id array, then asks UserManager
 * for user records. Callbacks fill in names and avatars through the map and refresh the list. The
 * row count only changes at the end of an update. bindView and the inner ViewHolder format each
 * row according to the type code kept in mRedEnvelopeType.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.controller.ConfigurableViewHelper;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.RedEnvelopesRecvInfo;
import com.tencent.weworklocal.foundation.model.User;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RedEnvelopeReceiverListAdapter extends SuperAdapter {
    /**
     * Always prints two decimals, so 12.5 shows as "12.50" and 3 as "3.00".
     */
    private static final DecimalFormat formatter = new DecimalFormat("0.00");

    /**
     * getCount reports this value, not the list size; it stays 0 until an update method finishes,
     * so the list is empty while mReceoiceDatas is still null.
     */
    private int mCount = 0;

    /**
     * Rows in display order; they are the same objects as the map values, so callback edits made
     * through the map show up in the list.
     */
    private ArrayList<ReceiverData> mReceoiceDatas;
    /**
     * Keyed by vid; if the input holds a vid twice, the map keeps only the later row while the
     * list holds both, so callbacks and flags reach only the later one.
     */
    private HashMap<Long, ReceiverData> mReceoiceDataMap;
    /**
     * Last infos array accepted; the incentive callback reads it again when a user turns out to be
     * deleted.
     */
    private RedEnvelopesRecvInfo[] mReceiverInfos;
    private ArrayList<String> mRcvName;
    private ArrayList<String> mRcvHeadUrls;
    /**
     * Type code of the last accepted update; bindView and ViewHolder.setRightInfo branch on it, so
     * it must match the rows currently in the list.
     */
    private int mRedEnvelopeType;
    /**
     * Vids of the rows in input order; this is the array handed to UserManager for batched
     * lookups.
     */
    private long[] mRedEnvToIdList;
    private static final String TAG = "RedEnvelopeReceiverListAdapter";

    /**
     * Scene passed to every lookup; in the random and common updates it also decides between
     * per-row and batched lookups.
     */
    private UserSceneType mUserSceneType;

    /**
     * Stays 0 when the two-argument constructor is used; only updateRandomData reads it, to build
     * display names.
     */
    protected long mConversationId;

    public RedEnvelopeReceiverListAdapter(Context context, UserSceneType scene, long conversationId) {
        this(context, scene);
        mConversationId = conversationId;
    }

    public RedEnvelopeReceiverListAdapter(Context context, UserSceneType scene) {
        super(context);
        mUserSceneType = scene;
    }

    /**
     * Lists every receiver in receivers, received or not, then marks the ones found in infos. When
     * receivers is null it returns with old rows kept, but mRedEnvelopeType is already 3, so those
     * rows are then formatted as type 3. status only matters for deleted users in the callback.
     */
    public void updateIncentiveData(int RedEnvelopeType, final RedEnvelopesRecvInfo[] infos, long[] receivers, int status) {
        if (RedEnvelopeType != 3) {
            return;
        }

        mRedEnvelopeType = RedEnvelopeType;
        if (receivers == null) {
            return;
        }
        mReceiverInfos = infos;
        // Pre-sizes the list to the receiver count; one row per receiver is added below.
        mReceoiceDatas = new ArrayList<>(receivers.length);
        mRedEnvToIdList = receivers;
        mReceoiceDataMap = new HashMap<>();


        for (int i = 0; i < mRedEnvToIdList.length; i++) {
            ReceiverData receiverData = new ReceiverData();

            receiverData.vid = mRedEnvToIdList[i];
            receiverData.type = mRedEnvelopeType;
            mReceoiceDataMap.put(receiverData.vid, receiverData);

            mReceoiceDatas.add(receiverData);
        }

        // Records whether any info vid matched a receiver; the single-receiver fallback further
        // down runs only when none did.
        boolean getLocal = false;
        if (infos != null) {
            for (RedEnvelopesRecvInfo info :
                    infos) {
                if (mReceoiceDataMap.containsKey(info.getInfo().vid)) {
                    mReceoiceDataMap.get(info.getInfo().vid).isReceive = true;
                    mReceoiceDataMap.get(info.getInfo().vid).receiveTime = info.getInfo().recvtime;
                    // The amount is divided by 100 in float, so 1234 becomes 12.34; the
                    // float-to-double widening gives 12.3399…, which the two-decimal formatter
                    // still prints as "12.34".
                    mReceoiceDataMap.get(info.getInfo().vid).receiveSum = info.getInfo().amount / 100f;

                    Log.d(TAG, "recvtime", info.getInfo().recvtime);
                    getLocal = true;
                }
            }
        }


        if (mRedEnvToIdList != null) {
            // The callback writes only to rows already in the map, so users returned for unknown
            // ids are ignored.
            UserManager.getUserByIdWithScene(mRedEnvToIdList, mUserSceneType,
                    new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int code, User[] users) {
                            if (code == 0) {
                                if (users != null) {
                                    for (User user :
                                            users) {
                                        if (user != null && mReceoiceDataMap.containsKey(user.getRemoteId())) {

                                            // For a deleted user the amount comes from the only
                                            // info, whatever its vid, when there is exactly one
                                            // info and one receiver, and the received flag is
                                            // true only when status equals 4.
                                            if (ConversationEngineDefine.UserAbstract.getTemp(user).isDeleted() && mReceiverInfos != null) {
                                                if (mReceiverInfos.length == 1 && mReceoiceDataMap.size() == 1) {
                                                    mReceoiceDataMap.get(user.getRemoteId()).receiveSum = mReceiverInfos[0].getInfo().amount / 100f;
                                                }
                                                // For a deleted user this overrides any received
                                                // flag set from infos above, so a match by vid still
                                                // shows as not collected unless status is 4.
                                                mReceoiceDataMap.get(user.getRemoteId()).isReceive = status == 4;
                                            }
                                            mReceoiceDataMap.get(user.getRemoteId()).avatar = user.getInfo().avatorUrl;
                                            mReceoiceDataMap.get(user.getRemoteId()).name = RedEnvelopeDataHelper.getRedEnvDisplayName(user);
                                        }
                                    }
                                }
                                // Refreshes even when users is null, so a successful but empty
                                // result still redraws.
                                notifyDataSetChanged();
                            } else {
                                Log.e(TAG, "receivers", "get user by id error", code);
                            }
                        }
                    });
        }


        // Fallback when no info vid matched a receiver: with exactly one info and one receiver,
        // that info is credited to the receiver. For example, receivers [7] and a single info with
        // vid 9 mark row 7 as received, with that info's time and amount.
        if (!getLocal && infos != null && mRedEnvToIdList != null && mReceoiceDataMap != null) {
            if (infos.length == 1 && mRedEnvToIdList.length == 1 && mReceoiceDataMap.size() == 1 && mReceoiceDataMap.containsKey(mRedEnvToIdList[0])) {
                // infos has exactly one element here, so this loop runs once.
                for (RedEnvelopesRecvInfo info :
                        infos) {
                    mReceoiceDataMap.get(mRedEnvToIdList[0]).isReceive = true;
                    mReceoiceDataMap.get(mRedEnvToIdList[0]).receiveTime = info.getInfo().recvtime;
                    mReceoiceDataMap.get(mRedEnvToIdList[0]).receiveSum = info.getInfo().amount / 100f;
                }
            }
        }


        // compareTo orders rows by descending receiveTime, and unreceived rows keep receiveTime 0,
        // so they sink to the end. Collections.sort is stable, so ties keep receiver order. The
        // callback reaches rows through the map, so sorting after the request does not misplace
        // its updates.
        Collections.sort(mReceoiceDatas);

        mCount = mReceoiceDatas.size();
        notifyDataSetChanged();
    }


    /**
     * Rows come only from infos, in their order, each already holding time and amount. sum is
     * compared with the row count to decide whether the top receiver is marked.
     */
    public void updateRandomData(int RedEnvelopeType, final RedEnvelopesRecvInfo[] infos, int sum) {
        if (RedEnvelopeType != 2) {
            return;
        }
        if (infos == null) {
            return;
        }
        mRedEnvelopeType = RedEnvelopeType;
        mReceiverInfos = infos;
        mReceoiceDatas = new ArrayList<>(infos.length);
        mRedEnvToIdList = new long[infos.length];
        mReceoiceDataMap = new HashMap<>();
        // Stays true only while no row has been looked up on its own; it decides whether the
        // single batched lookup below is made.
        boolean mergeRefresh = true;

        IGetUserByIdCallback getUserByIdCallback = new IGetUserByIdCallback() {
            @Override
            public void onResult(int code, User[] users) {
                if (code == 0) {
                    if (users != null) {
                        for (User user :
                                users) {
                            if (user != null && mReceoiceDataMap.containsKey(user.getRemoteId())) {
                                mReceoiceDataMap.get(user.getRemoteId()).avatar = user.getInfo().avatorUrl;
                                // Uses the conversation id for the name and falls back to the
                                // unknown-receiver string when the helper returns null or empty.
                                String name = RedEnvelopeDataHelper.getRedEnvDisplayName(user, mConversationId);
                                mReceoiceDataMap.get(user.getRemoteId()).name =
                                        StringUtil.isNullOrEmpty(name) ? WwUtil.getString(R.string.red_envelope_receiver_unknown) : name;
                            }
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    Log.e(TAG, "receivers", "get user by id error", code);
                }
            }
        };


        for (int i = 0; i < infos.length; i++) {
            ReceiverData receiverData = new ReceiverData();

            receiverData.vid = infos[i].getInfo().vid;
            receiverData.receiveTime = infos[i].getInfo().recvtime;
            receiverData.receiveSum = infos[i].getInfo().amount / 100f;
            receiverData.type = mRedEnvelopeType;
            mRedEnvToIdList[i] = receiverData.vid;
            mReceoiceDataMap.put(receiverData.vid, receiverData);

            mReceoiceDatas.add(receiverData);
            // The condition reads only the scene, never the row, so either every row gets its own
            // one-id lookup or none does.
            if (mUserSceneType != null && mUserSceneType.isSceneType() && TextUtils.isEmpty(mUserSceneType.getSceneString())) {
                UserManager.getUserByIdWithScene(new long[]{receiverData.vid}, mUserSceneType, getUserByIdCallback);
                mergeRefresh = false;
            }

        }
        Log.v(TAG, "updateRandomData", "mergeRefresh", mergeRefresh);
        // With a null scene neither branch makes a lookup, so names and avatars stay null.
        if (mRedEnvToIdList != null && mUserSceneType != null && mergeRefresh) {
            UserManager.getUserByIdWithScene(mRedEnvToIdList, mUserSceneType, getUserByIdCallback);
        }


        // 找到最好运的
        if (mRedEnvToIdList != null) {
            // Marks the top receiver only when the number of rows equals sum. The scan runs from
            // the last row to the first with a strict comparison, so on a tie the row with the
            // highest index wins: sums [3.00, 5.00, 5.00] mark index 2.
            if (mRedEnvToIdList.length == sum) {
                double max = 0f;
                long maxId = 0;
                for (int i = mReceoiceDatas.size() - 1; i >= 0; i--) {
                    if (max < mReceoiceDatas.get(i).receiveSum) {
                        max = mReceoiceDatas.get(i).receiveSum;
                        maxId = mReceoiceDatas.get(i).vid;
                    }
                }
                mReceoiceDataMap.get(maxId).isTop = true;
            }
        }

        mCount = mReceoiceDatas.size();
        notifyDataSetChanged();
    }

    @Deprecated
    public void updateLishiData(int RedEnvelopeType, final RedEnvelopesRecvInfo[] infos, int sum) {
        if (RedEnvelopeType != 4) {
            return;
        }
        if (infos == null) {
            return;
        }
        mRedEnvelopeType = RedEnvelopeType;
        mReceiverInfos = infos;
        mReceoiceDatas = new ArrayList<>(infos.length);
        mRedEnvToIdList = new long[infos.length];
        mReceoiceDataMap = new HashMap<>();


        IGetUserByIdCallback getUserByIdCallback = new IGetUserByIdCallback() {
            @Override
            public void onResult(int code, User[] users) {
                if (code == 0) {
                    if (users != null) {
                        for (User user :
                                users) {
                            if (user != null && mReceoiceDataMap.containsKey(user.getRemoteId())) {
                                mReceoiceDataMap.get(user.getRemoteId()).avatar = user.getInfo().avatorUrl;
                                mReceoiceDataMap.get(user.getRemoteId()).name = RedEnvelopeDataHelper.getRedEnvDisplayName(user);
                            }
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    Log.e(TAG, "receivers", "get user by id error", code);
                }
            }
        };

        for (int i = 0; i < infos.length; i++) {
            ReceiverData receiverData = new ReceiverData();

            receiverData.vid = infos[i].getInfo().vid;
            receiverData.receiveTime = infos[i].getInfo().recvtime;
            receiverData.receiveSum = infos[i].getInfo().amount / 100f;
            receiverData.type = mRedEnvelopeType;
            mRedEnvToIdList[i] = receiverData.vid;
            mReceoiceDataMap.put(receiverData.vid, receiverData);

            mReceoiceDatas.add(receiverData);
        }

        // The array was just allocated, so this check always passes.
        if (mRedEnvToIdList != null) {
            UserManager.getUserByIdWithScene(mRedEnvToIdList, mUserSceneType, getUserByIdCallback);
        }

        mCount = mReceoiceDatas.size();
        notifyDataSetChanged();
    }

    /**
     * Builds one row per info, with the same per-row versus batched lookup choice as
     * updateRandomData. isTop is not set here, so type 1 rows never show the best label even
     * though getRightSubInfo handles it. sum is not used.
     */
    public void updateCommonData(int RedEnvelopeType, final RedEnvelopesRecvInfo[] infos, int sum) {
        if (RedEnvelopeType != 1) {
            return;
        }
        if (infos == null) {
            return;
        }
        mRedEnvelopeType = RedEnvelopeType;
        mReceiverInfos = infos;
        mReceoiceDatas = new ArrayList<>(infos.length);
        mRedEnvToIdList = new long[infos.length];
        mReceoiceDataMap = new HashMap<>();
        boolean mergeRefresh = true;
        IGetUserByIdCallback getUserByIdCallback = new IGetUserByIdCallback() {
            @Override
            public void onResult(int code, User[] users) {
                if (code == 0) {
                    if (users != null) {
                        for (User user :
                                users) {
                            if (user != null && mReceoiceDataMap.containsKey(user.getRemoteId())) {
                                mReceoiceDataMap.get(user.getRemoteId()).avatar = user.getInfo().avatorUrl;
                                mReceoiceDataMap.get(user.getRemoteId()).name = RedEnvelopeDataHelper.getRedEnvDisplayName(user);
                            }
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    Log.e(TAG, "receivers", "get user by id error", code);
                }
            }
        };

        for (int i = 0; i < infos.length; i++) {
            ReceiverData receiverData = new ReceiverData();

            receiverData.vid = infos[i].getInfo().vid;
            receiverData.receiveTime = infos[i].getInfo().recvtime;
            receiverData.receiveSum = infos[i].getInfo().amount / 100f;
            receiverData.type = mRedEnvelopeType;
            mRedEnvToIdList[i] = receiverData.vid;
            mReceoiceDataMap.put(receiverData.vid, receiverData);

            mReceoiceDatas.add(receiverData);

            if (mUserSceneType != null && mUserSceneType.isSceneType() && TextUtils.isEmpty(mUserSceneType.getSceneString())) {
                UserManager.getUserByIdWithScene(new long[]{receiverData.vid}, mUserSceneType, getUserByIdCallback);
                mergeRefresh = false;
            }
        }

        if (mRedEnvToIdList != null && mUserSceneType != null && mergeRefresh) {
            UserManager.getUserByIdWithScene(mRedEnvToIdList, mUserSceneType, getUserByIdCallback);
        }

        mCount = mReceoiceDatas.size();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so callers see later callback edits; it is null
     * before any accepted update.
     */
    public List<ReceiverData> getReceiverDatas() {
        return this.mReceoiceDatas;
    }

    @Override
    public View newView(int postion, ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View convertView = inflater.inflate(R.layout.red_envelope_receiver_list_item, null);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(View itemView, int position, int type) {
        if (!(itemView.getTag() instanceof ViewHolder)) {
            WwLog.w(TAG, "bindView", "invalid view Tag");
            return;
        }

        ViewHolder holder = (ViewHolder) itemView.getTag();
        // Clears the four texts from a recycled row; visibility, colors and margins are not
        // touched here because the setters below always set them again.
        holder.reset();

        ReceiverData data = mReceoiceDatas.get(position);
        if (data == null) {
            return;
        }

        holder.setReceiverAvatar(data.avatar);

        // Only the last row gets a divider with no left margin; every other row gets a 12dp left
        // inset.
        if (position == getCount() - 1) {
            holder.setLastDividerMargin(true);
        } else {
            holder.setLastDividerMargin(false);
        }
        holder.setLeftInfo(data.getLeftMainInfo(mRedEnvelopeType),
                data.getLeftSubInfo(mRedEnvelopeType));
        holder.setRightInfo(data.getRightMainInfo(mRedEnvelopeType),
                data.getRightSubInfo(mRedEnvelopeType));
        // Only type 4 switches to the transparent background with the divider hidden; every other
        // type restores white and a visible divider.
        holder.setLishiSpecialUI(mRedEnvelopeType == 4);
    }


    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        if (getCount() > position) {
            return mReceoiceDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * One list row, matched to user records by vid. The type field is stored, but the getters use
     * the type passed in by bindView.
     */
    public class ReceiverData implements Comparable<ReceiverData> {
        public String avatar;
        public String name;
        public long receiveTime;
        public double receiveSum;
        public boolean isTop;
        public boolean isReceive;
        public long vid;
        public int type;

        public String getLeftMainInfo(int type) {
            return name;
        }

        /**
         * receiveTime is multiplied by 1000 before formatting, so it is treated as seconds. A type
         * 3 row that has not been received returns null, which hides the left sub line.
         */
        public String getLeftSubInfo(int type) {
            switch (type) {
                case 1:
                    return DateUtil.getFormatedDate(receiveTime * 1000, false, true);
                case 2:
                    return DateUtil.getFormatedDate(receiveTime * 1000, false, true);
                case 4:
                    return DateUtil.getFormatedDate(receiveTime * 1000, false, true);
                case 3:
                    if (isReceive) {
                        return DateUtil.getFormatedDate(receiveTime * 1000, false, true);
                    }
                    break;
                default:
                    return null;
            }
            return null;
        }

        /**
         * Types 1, 2 and 4 always show the amount. Type 3 shows the not-collected string until
         * received, and setRightInfo compares the text with that same string to pick its color.
         */
        public String getRightMainInfo(int type) {
            switch (type) {
                case 1:
                    return String.format(WwUtil.getString(R.string.red_envelope_sum_with_unit), formatter.format(receiveSum));
                case 2:
                    return String.format(WwUtil.getString(R.string.red_envelope_sum_with_unit), formatter.format(receiveSum));
                case 4:
                    return String.format(WwUtil.getString(R.string.red_envelope_sum_with_unit), formatter.format(receiveSum));
                case 3:
                    return isReceive ? String.format(WwUtil.getString(R.string.red_envelope_sum_with_unit), formatter.format(receiveSum)) : WwUtil.getString(R.string.red_envelope_incentive_not_collect);
                default:
                    return null;
            }
        }

        /**
         * Only types 1 and 2 can show the best label, and only when isTop is set.
         */
        public String getRightSubInfo(int type) {
            switch (type) {
                case 1:
                    return isTop ? WwUtil.getString(R.string.red_envelop_random_best) : null;
                case 2:
                    return isTop ? WwUtil.getString(R.string.red_envelop_random_best) : null;
                case 4:
                    return null;
                case 3:
                    return null;
                default:
                    return null;
            }
        }

        @Override
        public int compareTo(ReceiverData receiverData) {
            return receiverData.receiveTime > receiveTime ? 1 : (receiverData.receiveTime < receiveTime ? -1 : 0);
        }
    }

    /**
     * Inner class, so it reads the adapter's mRedEnvelopeType and mContext; one instance is made
     * per inflated view and kept in its tag.
     */
    public class ViewHolder {
        private TextView mLeftMainTv = null, mLeftSubTv = null, mRightMainTv = null, mRightSubTv = null;
        private View mDivider = null;
        public PhotoImageView mPhotoView = null;
        private LinearLayout mRightWrap = null;
        private LinearLayout mRightInfoView = null;
        private RelativeLayout mRootView = null;

        public ViewHolder(View container) {
            mRootView = (RelativeLayout) container.findViewById(R.id.receiver_list_root);
            mLeftMainTv = (TextView) container.findViewById(R.id.left_main_tv);
            mLeftSubTv = (TextView) container.findViewById(R.id.left_sub_tv);
            mRightMainTv = (TextView) container.findViewById(R.id.right_main_tv);
            mRightSubTv = (TextView) container.findViewById(R.id.right_sub_tv);
            mPhotoView = (PhotoImageView) container.findViewById(com.tencent.qmui.R.id.PhotoView);
            mDivider = container.findViewById(com.tenpay.R.id.divider);
            mRightWrap = (LinearLayout) container.findViewById(R.id.right_sub_wrap);
            mRightInfoView = (LinearLayout) container.findViewById(R.id.right_info_view);

            // The helper is constructed with the photo view and no reference to it is kept.
            new ConfigurableViewHelper(mPhotoView);
        }

        public void reset() {
            mLeftMainTv.setText(null);
            mLeftSubTv.setText(null);
            mRightMainTv.setText(null);
            mRightSubTv.setText(null);
        }

        /**
         * Hides the sub line when it is null or empty and cuts the name with an ellipsis at 26.
         */
        public void setLeftInfo(String mainInfo, String subInfo) {
            if (StringUtil.isNullOrEmpty(subInfo)) {
                mLeftSubTv.setVisibility(View.GONE);
            } else {
                mLeftSubTv.setVisibility(View.VISIBLE);
            }
            mLeftMainTv.setText(TextUtil.toEndWithEllipsis(mainInfo, 26));
            mLeftSubTv.setText(subInfo);
        }

        public void setRightInfo(String mainInfo, String subInfo) {
            if (StringUtil.isNullOrEmpty(subInfo)) {
                mRightWrap.setVisibility(View.GONE);
            } else {
                mRightWrap.setVisibility(View.VISIBLE);
            }

            // The not-collected text gets its own color; any other text, including null, is shown
            // in black.
            if (mainInfo != null && mainInfo.equals(WwUtil.getString(R.string.red_envelope_incentive_not_collect))) {
                mRightMainTv.setTextColor(WwUtil.getColor(R.color.red_envelope_incentive_no_collect_color));
            } else {
                mRightMainTv.setTextColor(WwUtil.getColor(com.tencent.R.color.black));
            }

            // Type 3 rows center the right block vertically, while the other types align it to the
            // top.
            if (mRedEnvelopeType == 3) {
                mRightInfoView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            } else {
                mRightInfoView.setGravity(Gravity.TOP | Gravity.RIGHT);
            }

            mRightMainTv.setText(mainInfo);
            mRightSubTv.setText(subInfo);
        }

        public void setReceiverAvatar(String avatarUrl) {
            mPhotoView.setContact(avatarUrl);
        }

        /**
         * The last row gets a divider flush with the left edge; any other row gets a 12dp left
         * margin.
         */
        public void setLastDividerMargin(Boolean isLast) {
            if (isLast) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDivider.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                mDivider.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDivider.getLayoutParams();
                params.setMargins(WwUtil.dip2px(12.0F), 0, 0, 0);
                mDivider.setLayoutParams(params);
            }
        }

        /**
         * GONE is mapped to INVISIBLE below, so a hidden divider still takes up its space in the
         * layout.
         */
        public void setLishiSpecialUI(boolean isLishiNormal) {
            int dividerVisibility = View.VISIBLE;

            int colorId;
            if (isLishiNormal) {
                colorId = com.tenpay.R.color.transparent;
                dividerVisibility = View.GONE;
            } else {
                colorId = com.tencent.R.color.white;
            }

            if (mRootView != null) {
                mRootView.setBackgroundColor(mContext.getResources().getColor(colorId));
            }

            if (mDivider != null) {
                mDivider.setVisibility(dividerVisibility == View.GONE ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }
}

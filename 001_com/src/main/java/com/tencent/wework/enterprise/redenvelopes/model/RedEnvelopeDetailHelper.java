/*
 * Gathers the data for a red envelope's detail screen and turns it into display text. The
 * constructor picks one of three loaders by open type. Each loader pulls a cached result from
 * RedEnvelopeDataHelper by envelope id and copies type, subtype, status, wishing, counts, amounts
 * and the receiver list into fields. It also asks UserManager to resolve the sender and the
 * receivers, whose avatar and names arrive through callbacks. After the loader, the constructor
 * sums the receivers' amounts. The getters and summary builders then only read these fields,
 * choosing a localized template by type, subtype, status, whether the current account sent the
 * envelope and whether every share was taken.
 */
package com.tencent.wework.enterprise.redenvelopes.model;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.RedEnvelopesGrabHongBaoResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryDetailResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesRecvInfo;
import com.tencent.weworklocal.foundation.model.RedEnvelopesUnWrapHongBaoResult;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * State is written by the loader the constructor runs and by the user lookup callbacks; the public
 * methods only read it.
 */
public class RedEnvelopeDetailHelper {

    //外部打开的红包详情窗口
    public static  final int  OPEN_FROM_UNWRAP = 1;
    //点击红包窗口界面的开红包后的详情
    public static  final int OPEN_FROM_GRAB = 2;
    //聊天信息界面的红包详情信息
    public static  final int OPEN_FROM_QUERY = 3;
    //TAG
    public static final String TAG = "RedEnvelopeDetailHelper";

    //传入参数
    private String mRedEnvId;
    private String mRedEnvTicket;   //红包口令
    private long mSenderId;    //红包谁发的
    private int mOpenType;     //详情界面类型
    /**
     * Passed to every user lookup so that the sender and receiver names resolve in the caller's
     * scene.
     */
    private UserSceneType mUserSceneType;
    /**
     * Zero when built through the five-argument constructor; handed to getRedEnvDisplayName when
     * resolving the sender's name.
     */
    private long mConversationId;

    //返回信息
    private RedEnvelopesQueryDetailResult mDetailResult = null;
    /**
     * Only the result field matching the open type is ever assigned, and it stays null if the
     * cache had nothing for mRedEnvId.
     */
    private RedEnvelopesGrabHongBaoResult mGrabDetailResult = null;
    private RedEnvelopesUnWrapHongBaoResult mUnwrapDetailResult = null;

    //展示信息
    protected int mRedEnvelopeType;
    private int mRedEnvelopeSubType;
    private int mRedEnvStatus;
    private String mSenderUrl;
    private String mSenderName;
    private String mPraiseWording;
    /**
     * Current account's share, as the raw amount divided by 100; stays 0 when the account is not
     * among the receivers.
     */
    private double mSelfReceiveSum;
    private boolean isSelfSender = false;
    private boolean isIncludeSelf = false;
    /**
     * Number of entries in the receive list, compared against mTotalNum to tell a fully taken
     * envelope from a partly taken one.
     */
    private int mRcvNum = 0;
    protected int mTotalNum = 0;
    /**
     * Raw totalamount divided by 100, e.g. a totalamount of 1000 gives 10.0.
     */
    protected double mTotalSum;
    /**
     * Per-share amount, totalamount / (100 * totalnum); 1000 over 4 shares gives 2.5, shown as
     * 2.50.
     */
    private double mAverageSum;
    /**
     * Creation time, treated as seconds; subtracted from the latest receive time to measure how
     * long the envelope took to empty.
     */
    private int mGenTime;
    /**
     * Set only by a successful receiver lookup; null until then, and null for good when the
     * receive list is null.
     */
    private ArrayList<String> mRecvNameList;
    /**
     * Sum of every receiver's amount over 100, computed in the constructor after the loader has
     * set mRecvInfoList.
     */
    private double mRcvTotalSum;
    /**
     * Always two decimals: 2.5 becomes "2.50" and 12 becomes "12.00".
     */
    protected final DecimalFormat formatter = new DecimalFormat("0.00");
    private RedEnvelopesRecvInfo[] mRecvInfoList = null;  // 领取人详细信息
    private long mSenderVid;    //发送者Id
    private long[] tovidlist;  // 目标领取人ID列表

    /**
     * Same as the six-argument form with conversation id 0.
     */
    public RedEnvelopeDetailHelper(String redEnvId, String redEnvTicket, long senderId
            , int openType, UserSceneType scene) {
        this(redEnvId, redEnvTicket, senderId, openType, scene, 0L);
    }

    public RedEnvelopeDetailHelper(String redEnvId, String redEnvTicket, long senderId
            , int openType, UserSceneType scene, long conversationId) {
        this.mRedEnvId = redEnvId;
        this.mRedEnvTicket = redEnvTicket;
        this.mSenderId = senderId;
        this.mOpenType = openType;
        this.mUserSceneType = scene;
        this.mConversationId = conversationId;
        // Only one loader runs. An open type other than 1, 2 or 3 leaves every display field at
        // its default, so the summaries then see type 0 and status 0.
        if (OPEN_FROM_QUERY == mOpenType)
            initDataFromQuery();
        else if (OPEN_FROM_GRAB == mOpenType)
            initDataFromGrab();
        else if (OPEN_FROM_UNWRAP == mOpenType)
            initDataFromUnwrap();

        // 计算领取到的总额
        if (mRecvInfoList != null) {
            // Must follow the loader, since mRecvInfoList is only assigned at its end. Each raw
            // amount is divided by 100 and narrowed to float, so amounts of 150 and 275 add up to
            // 4.25.
            for (int i = 0; i < mRecvInfoList.length; ++i) {
                mRcvTotalSum += (float)(mRecvInfoList[i].getInfo().amount / 100.0f);
            }
        }
    }

    /**
     * Fills the display fields from the query result cached under mRedEnvId. On a null result it
     * logs and returns, leaving every field at its default.
     */
    protected void initDataFromQuery() {
        // 数据准备
        mDetailResult = RedEnvelopeDataHelper.getRedEnvQueryDetailResult(mRedEnvId);

        if (mDetailResult == null) {
            Log.e(TAG, "get RedEnvDetailResult error");
            return;
        }

        mRedEnvelopeType = mDetailResult.getInfo().hongbaotype;
        mRedEnvelopeSubType = mDetailResult.getInfo().subhongbaotype;
        mRedEnvStatus = mDetailResult.getInfo().status;
        // The wishing arrives as UTF-8 bytes and is decoded into the praise text.
        mPraiseWording = StringUtil.getStringFromUTF8ByteString(mDetailResult.getInfo().wishing);

        //sendervid 为 0 时使用传入的发送者 id
        mSenderVid = (mDetailResult.getInfo().sendervid == 0 ?
                mSenderId :  mDetailResult.getInfo().sendervid);
        // Compared with the logged-in account's vid. This decides between sender and receiver
        // wording in getDetailSummary and gates the status 6 summaries.
        isSelfSender = (mSenderVid == AccountHelper.getVid());
        // The sender's avatar and name are stored only inside this callback, so they stay null
        // until it runs with errCode 0. An empty name falls back to the unknown-receiver string.
        UserManager.getUserByIdWithScene(new long[]{mSenderVid}, mUserSceneType, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                if (errCode == 0) {
                    // Takes the first user of the result, since a single vid was requested.
                    User userSender = users[0];
                    mSenderUrl = userSender.getInfo().avatorUrl;
                    String senderNickName = RedEnvelopeDataHelper
                            .getRedEnvDisplayName(userSender, mConversationId);
                    mSenderName = StringUtil.isNullOrEmpty(senderNickName) ?
                            WwUtil.getString(R.string.red_envelope_receiver_unknown) : senderNickName;
                } else {
                    Log.e(TAG, "sender", "get user by id error", errCode);
                }
            }
        });

        // A null receive list skips both self detection and the name lookup, leaving mRecvNameList
        // null and mRcvNum 0.
        if (mDetailResult.getReceiveInfoList() != null) {
            ArrayList<Long> vids = new ArrayList<>();
            long vid;
            for (int i = 0; i < mDetailResult.getReceiveInfoList().length; ++i) {
                vid = mDetailResult.getReceiveInfoList()[i].getInfo().vid;
                // Only the first entry matching the current account counts. A raw amount of 88
                // gives a self share of 0.88.
                if (!isIncludeSelf && vid == AccountHelper.getVid()) {
                    isIncludeSelf = true;
                    mSelfReceiveSum = (float)(mDetailResult.getReceiveInfoList()[i].getInfo().amount / 100.0f);
                }

                vids.add(vid);
            }
            // Unboxes the collected vids into the primitive array the lookup takes.
            long[] vidsArray = new long[vids.size()];
            for (int i = 0; i < vids.size(); ++i)
                vidsArray[i] = vids.get(i);

            // 解析领取 vid (Nick)
            UserManager.getUserByIdWithScene(vidsArray, mUserSceneType, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                    if (errCode == 0) {
                        if (users != null) {
                            // Replaces any earlier list, sized to the returned users; empty
                            // display names become the unknown-receiver string.
                            mRecvNameList = new ArrayList<String>(users.length);
                            for (User user : users) {
                                String recvName = StringUtil.isNullOrEmpty(RedEnvelopeDataHelper
                                        .getRedEnvDisplayName(user)) ? WwUtil.getString(R.string.red_envelope_receiver_unknown)
                                        : RedEnvelopeDataHelper.getRedEnvDisplayName(user);
                                mRecvNameList.add(recvName);
                            }
                        }
                    } else {
                        Log.e(TAG, "sender", "get user by id error", errCode);
                    }
                }
            });
        }

        // 计算总数
        mTotalNum = mDetailResult.getInfo().totalnum;
        if (mDetailResult.getReceiveInfoList() == null) {
            mRcvNum = 0;
        } else {
            // Counts every entry in the list, including repeated vids.
            mRcvNum = mDetailResult.getReceiveInfoList().length;
        }
        // Both amounts divide the raw totalamount by 100; mAverageSum also divides by the share
        // count, e.g. 600 over 3 shares gives 2.0.
        mTotalSum = (float)(mDetailResult.getInfo().totalamount / 100.0f);
        mAverageSum = (float)(mDetailResult.getInfo().totalamount / (100.0f * mTotalNum));
        mGenTime = mDetailResult.getInfo().gentime;

        // Holds the same array the counts came from, so the constructor's total loop and the
        // summary methods agree with mRcvNum.
        mRecvInfoList = mDetailResult.getReceiveInfoList();

        tovidlist = mDetailResult.getInfo().tovidlist;
    }

    /**
     * Same steps as initDataFromQuery, reading the grab result cached under mRedEnvId instead.
     */
    protected void initDataFromGrab() {
        // 数据准备
        mGrabDetailResult = RedEnvelopeDataHelper.getRedEnveGrabResult(mRedEnvId);

        if (mGrabDetailResult == null) {
            Log.e(TAG, "get RedEnvDetailResult error");
            return;
        }

        mRedEnvelopeType = mGrabDetailResult.getInfo().hongbaotype;
        mRedEnvelopeSubType = mGrabDetailResult.getInfo().subhongbaotype;
        mRedEnvStatus = mGrabDetailResult.getInfo().status;
        mPraiseWording = StringUtil.getStringFromUTF8ByteString(mGrabDetailResult.getInfo().wishing);

        //sendervid 为 0 时使用传入的发送者 id
        mSenderVid = (mGrabDetailResult.getInfo().sendervid == 0 ?
                mSenderId :  mGrabDetailResult.getInfo().sendervid);
        isSelfSender = (mSenderVid == AccountHelper.getVid());
        UserManager.getUserByIdWithScene(new long[]{mSenderVid}, mUserSceneType, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                if (errCode == 0) {
                    User userSender = users[0];
                    mSenderUrl = userSender.getInfo().avatorUrl;
                    // Unlike the query path, the display name is stored as returned, with no
                    // fallback when it is empty.
                    mSenderName = RedEnvelopeDataHelper.getRedEnvDisplayName(userSender, mConversationId);
                } else {
                    Log.e(TAG, "receiver", "get user by id error", errCode);
                }
            }
        });

        if (mGrabDetailResult.getReceiveInfoList() != null) {
            ArrayList<Long> vids = new ArrayList<>();
            long vid;
            for (int i = 0; i < mGrabDetailResult.getReceiveInfoList().length; ++i) {
                vid = mGrabDetailResult.getReceiveInfoList()[i].getInfo().vid;
                // As in the query path, only the first matching entry sets the self share.
                if (!isIncludeSelf && vid == AccountHelper.getVid()) {
                    isIncludeSelf = true;
                    mSelfReceiveSum = (float)(mGrabDetailResult.getReceiveInfoList()[i].getInfo().amount / 100.0f);
                }

                vids.add(vid);
            }
            long[] vidsArray = new long[vids.size()];
            for (int i = 0; i < vids.size(); ++i)
                vidsArray[i] = vids.get(i);

            // 解析领取 vid (Nick)
            UserManager.getUserByIdWithScene(vidsArray, mUserSceneType, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                    if (errCode == 0) {
                        if (users != null) {
                            mRecvNameList = new ArrayList<String>(users.length);
                            for (User user : users) {
                                String recvName = StringUtil.isNullOrEmpty(RedEnvelopeDataHelper
                                        .getRedEnvDisplayName(user)) ? WwUtil.getString(R.string.red_envelope_receiver_unknown)
                                        : RedEnvelopeDataHelper.getRedEnvDisplayName(user);
                                mRecvNameList.add(recvName);
                            }
                        }
                    } else {
                        Log.e(TAG, "receiver", "get user by id error", errCode);
                    }
                }
            });
        }

        // 计算总数
        mTotalNum = mGrabDetailResult.getInfo().totalnum;
        if (mGrabDetailResult.getReceiveInfoList() == null) {
            mRcvNum = 0;
        } else {
            mRcvNum = mGrabDetailResult.getReceiveInfoList().length;
        }
        mTotalSum = (float)(mGrabDetailResult.getInfo().totalamount / 100.0f);
        mAverageSum = (float)(mGrabDetailResult.getInfo().totalamount / (100.0f * mTotalNum));
        mGenTime = mGrabDetailResult.getInfo().gentime;

        mRecvInfoList = mGrabDetailResult.getReceiveInfoList();

        tovidlist = mGrabDetailResult.getInfo().tovidlist;
    }

    /**
     * Same steps again for the unwrap result; the sender name is stored without the unknown-name
     * fallback.
     */
    protected void initDataFromUnwrap() {
        // 数据准备
        mUnwrapDetailResult = RedEnvelopeDataHelper.getRedEnvUnwrapDetailResult(mRedEnvId);

        if (mUnwrapDetailResult == null) {
            Log.e(TAG, "get RedEnvDetailResult error");
            return;
        }

        mRedEnvelopeType = mUnwrapDetailResult.getInfo().hongbaotype;
        mRedEnvelopeSubType = mUnwrapDetailResult.getInfo().subhongbaotype;
        mRedEnvStatus = mUnwrapDetailResult.getInfo().status;
        mPraiseWording = StringUtil.getStringFromUTF8ByteString(mUnwrapDetailResult.getInfo().wishing);

        //sendervid 为 0 时使用传入的发送者 id
        mSenderVid = (mUnwrapDetailResult.getInfo().sendervid == 0 ?
                mSenderId :  mUnwrapDetailResult.getInfo().sendervid);
        isSelfSender = (mSenderVid == AccountHelper.getVid());
        UserManager.getUserByIdWithScene(new long[]{mSenderVid}, mUserSceneType, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                if (errCode == 0) {
                    User userSender = users[0];
                    mSenderUrl = userSender.getInfo().avatorUrl;
                    mSenderName = RedEnvelopeDataHelper.getRedEnvDisplayName(userSender, mConversationId);
                } else {
                    Log.e(TAG, "sender", "get user by id error", errCode);
                }
            }
        });

        if (mUnwrapDetailResult.getReceiveInfoList() != null) {
            ArrayList<Long> vids = new ArrayList<>();
            long vid;
            for (int i = 0; i < mUnwrapDetailResult.getReceiveInfoList().length; ++i) {
                vid = mUnwrapDetailResult.getReceiveInfoList()[i].getInfo().vid;
                if (!isIncludeSelf && vid == AccountHelper.getVid()) {
                    isIncludeSelf = true;
                    mSelfReceiveSum = (float)(mUnwrapDetailResult.getReceiveInfoList()[i].getInfo().amount / 100.0f);
                }

                vids.add(vid);
            }
            long[] vidsArray = new long[vids.size()];
            for (int i = 0; i < vids.size(); ++i)
                vidsArray[i] = vids.get(i);

            // 解析领取 vid (Nick)
            UserManager.getUserByIdWithScene(vidsArray, mUserSceneType, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                    if (errCode == 0) {
                        if (users != null) {
                            mRecvNameList = new ArrayList<String>(users.length);
                            for (User user : users) {
                                String recvName = StringUtil.isNullOrEmpty(RedEnvelopeDataHelper
                                        .getRedEnvDisplayName(user)) ? WwUtil.getString(R.string.red_envelope_receiver_unknown)
                                        : RedEnvelopeDataHelper.getRedEnvDisplayName(user);
                                mRecvNameList.add(recvName);
                            }
                        }
                    } else {
                        Log.e(TAG, "receiver", "get user by id error", errCode);
                    }
                }
            });
        }

        // 计算总数
        mTotalNum = mUnwrapDetailResult.getInfo().totalnum;
        if (mUnwrapDetailResult.getReceiveInfoList() == null) {
            mRcvNum = 0;
        } else {
            mRcvNum = mUnwrapDetailResult.getReceiveInfoList().length;
        }
        mTotalSum = mUnwrapDetailResult.getInfo().totalamount / 100.0f;
        mAverageSum = mUnwrapDetailResult.getInfo().totalamount / (100.0f * mTotalNum);
        mGenTime = mUnwrapDetailResult.getInfo().gentime;

        mRecvInfoList = mUnwrapDetailResult.getReceiveInfoList();

        tovidlist = mUnwrapDetailResult.getInfo().tovidlist;
    }

    public String getSenderUrl() {
        return mSenderUrl;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public String getPraiseWording() {
        return mPraiseWording;
    }

    /**
     * Zero means the current account took no share, so null is returned instead of "0.00";
     * otherwise a share of 0.88 formats as "0.88".
     */
    public String getSelfReceiveSum() {
        if (mSelfReceiveSum == 0.0)
            return null;
        else
            return formatter.format(mSelfReceiveSum);
    }

    public String getId() {
        return StringUtil.toString(mRedEnvId);
    }

    /**
     * Returns the field itself, not a copy; null until a receiver lookup succeeds.
     */
    public List<String> getReceiverNameList() { return mRecvNameList; }

    /**
     * Builds the short summary line from type and status. Status 6 yields text only for the
     * sender, and any type or status combination not listed gives null.
     */
    public String getReceiveSummary() {
        // For type 1, statuses 2, 3, 8 and 9 show the received count against the total, e.g. 3 of
        // 5.
        if (mRedEnvelopeType == 1) {
            if (mRedEnvStatus == 2
                    || mRedEnvStatus == 3
                    || mRedEnvStatus == 8
                    || mRedEnvStatus == 9) {
                return String.format(WwUtil.getString(R.string.red_envelope_random_summary), mRcvNum, mTotalNum);
            } else if (mRedEnvStatus == 4) {
                // For status 4, the time to empty is the latest recvtime minus mGenTime. Receive
                // times 1100 and 1150 with a gentime of 1000 give 150 seconds, shown as 2 minutes.
                int maxTime = 0;
                if (mRecvInfoList != null) {
                    for (int i = 0; i < mRecvInfoList.length; ++i) {
                        if (maxTime < mRecvInfoList[i].getInfo().recvtime)
                            maxTime = mRecvInfoList[i].getInfo().recvtime;
                    }
                }
                return String.format(WwUtil.getString(R.string.red_envelope_random_summary_finish)
                        , mTotalNum, getIntervalTime(maxTime - mGenTime));
            } else if (mRedEnvStatus == 5
                    || mRedEnvStatus == 10) {
                return String.format(WwUtil.getString(R.string.red_envelope_random_summary_expire)
                        , mRcvNum, mTotalNum);
            } else if (mRedEnvStatus == 6) {
                if (isSelfSender) {
                    if (mRcvNum < mTotalNum) {
                        // Subtype 3 shows the per-share amount instead of counts; one share of raw
                        // amount 500 shows 5.00.
                        if (mRedEnvelopeSubType == 3)
                            return String.format(WwUtil.getString(R.string.red_envelope_detail_single_wait_to_collect), formatter.format(mAverageSum));
                        else
                            return String.format(WwUtil.getString(R.string.red_envelope_random_summary), mRcvNum, mTotalNum);
                    } else {
                        // Once every share is taken, the sender sees the fully-received wording
                        // whatever the subtype.
                        return WwUtil.getString(R.string.red_envelope_personal_fully_rcv);
                    }
                }
                // Viewers who did not send the envelope get null for status 6.
                return null;
            } else {
                return null;
            }
        } else if (mRedEnvelopeType == 3) {    //激励型
            // Type 3 shows the average share in every branch: progress while shares remain, the
            // finish wording once all are taken.
            if (mRedEnvStatus == 2
                    || mRedEnvStatus == 3
                    || mRedEnvStatus == 9
                    || mRedEnvStatus == 8) {
                if (mRcvNum < mTotalNum) {
                    return String.format(WwUtil.getString(R.string.red_envelope_incentive_summary),
                            mRcvNum, mTotalNum, formatter.format(mAverageSum));
                } else {
                    return String.format(WwUtil.getString(R.string.red_envelope_incentive_summary_finish),
                            formatter.format(mAverageSum));
                }
            } else if (mRedEnvStatus == 5
                    || mRedEnvStatus == 10) {
                // Expired statuses 5 and 10 still show progress together with the average.
                return String.format(WwUtil.getString(R.string.red_envelope_incentive_summary_expire)
                        , mRcvNum, mTotalNum, formatter.format(mAverageSum));
            } else if (mRedEnvStatus == 4) {
                return String.format(WwUtil.getString(R.string.red_envelope_incentive_summary_finish)
                        , formatter.format(mAverageSum));
            } else if (mRedEnvStatus == 6) {
                if (isSelfSender) {
                    if (mRcvNum < mTotalNum) {
                        return String.format(WwUtil.getString(R.string.red_envelope_incentive_summary),
                                mRcvNum, mTotalNum, formatter.format(mAverageSum));
                    } else {
                        return String.format(WwUtil.getString(R.string.red_envelope_incentive_summary_finish),
                                formatter.format(mAverageSum));
                    }
                }
                return null;
            } else {
                return null;
            }
        } else if (mRedEnvelopeType == 2) {
            // Type 2 treats status 8 on its own, unlike type 1. It shows counts while shares
            // remain and the time to empty once all are taken.
            if (mRedEnvStatus == 2
                    || mRedEnvStatus == 3
                    || mRedEnvStatus == 9) {
                return String.format(WwUtil.getString(R.string.red_envelope_random_summary), mRcvNum, mTotalNum);
            } else if (mRedEnvStatus == 4) {
                int maxTime = 0;
                if (mRecvInfoList != null) {
                    for (int i = 0; i < mRecvInfoList.length; ++i) {
                        if (maxTime < mRecvInfoList[i].getInfo().recvtime)
                            maxTime = mRecvInfoList[i].getInfo().recvtime;
                    }
                }
                return String.format(WwUtil.getString(R.string.red_envelope_random_summary_finish)
                        , mTotalNum, getIntervalTime(maxTime - mGenTime));
            } else if (mRedEnvStatus == 5
                    || mRedEnvStatus == 10) {
                return String.format(WwUtil.getString(R.string.red_envelope_random_summary_expire)
                        , mRcvNum, mTotalNum);
            } else if (mRedEnvStatus == 8) {
                if (mRcvNum < mTotalNum) {
                    return String.format(WwUtil.getString(R.string.red_envelope_random_summary), mRcvNum, mTotalNum);
                } else {
                    int maxTime = 0;
                    if (mRecvInfoList != null) {
                        for (int i = 0; i < mRecvInfoList.length; ++i) {
                            if (maxTime < mRecvInfoList[i].getInfo().recvtime)
                                maxTime = mRecvInfoList[i].getInfo().recvtime;
                        }
                    }
                    return String.format(WwUtil.getString(R.string.red_envelope_random_summary_finish)
                            , mTotalNum, getIntervalTime(maxTime - mGenTime));
                }
            } else {
                // Status 6 and any other status not listed give null for type 2, whoever is
                // viewing.
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Sender wording when the current account sent the envelope, receiver wording otherwise.
     */
    public String getDetailSummary() {
        if (isSelfSender)
            return getSenderDetailSummary();
        else
            return getReceiverDetailSummary();
    }

    public int getRedEnvelopeType() {
        return mRedEnvelopeType;
    }

    public int getRedEnvelopeSubType() {
        return mRedEnvelopeSubType;
    }

    public boolean isSelfSender() {
        return isSelfSender;
    }

    public int getTotalNum() {
        return mTotalNum;
    }

    public RedEnvelopesRecvInfo[] getRecvInfoList() {
        return mRecvInfoList;
    }

    public long[] getTovidlist() {
        return tovidlist;
    }

    public int getRedEnvelopeStatus() { return mRedEnvStatus; }

    /**
     * Both counts are 0 when no result was loaded, so this then returns true.
     */
    public boolean isFullReceived() {
        return (mRcvNum == mTotalNum) ? true : false;
    }

    /**
     * Converts seconds into a whole count of the unit picked by the thresholds, truncating: 45
     * gives 45 seconds, 125 gives 2 minutes and 7300 gives 2 hours. Negative input stays in the
     * seconds branch.
     */
    private String  getIntervalTime(int second) {
        if (second < 60) {
            return String.valueOf(second).concat(WwUtil.getString(R.string.second));
        } else if (second < 3600) {
            int s = second / 60;
            return String.valueOf(s).concat(WwUtil.getString(R.string.minutes));
        } else {
            int s = second / 3600;
            return String.valueOf(s).concat(WwUtil.getString(R.string.hour));
        }
    }

    /**
     * Type 1 picks wording by subtype 3 or 4 and returns null for any other subtype. Every type
     * other than 1 and 2 takes the incentive wording, including 0 when nothing was loaded.
     */
    public String getSenderDetailSummary() {
        String summary = null;
        if (mRedEnvelopeType == 1) {
            if (mRedEnvelopeSubType == 3) {          //专属红包
                if (mRedEnvStatus == 2
                        || mRedEnvStatus == 3) {              //可领取
                    summary = String.format(WwUtil.getString(R.string.red_envelope_detail_single_wait_to_collect), formatter.format(mTotalSum));
                } else if (mRedEnvStatus == 5
                        || mRedEnvStatus == 10) {          //已退款
                    summary = String.format(WwUtil.getString(R.string.red_envelope_detail_single_expire), formatter.format(mTotalSum));
                } else {
                    // For any other status, subtype 3 is judged by counts: wait-to-collect while
                    // the share remains, collected once it is taken.
                    if (mRcvNum < mTotalNum) {
                        summary = String.format(WwUtil.getString(R.string.red_envelope_detail_single_wait_to_collect), formatter.format(mTotalSum));
                    } else {
                        summary = String.format(WwUtil.getString(R.string.red_envelope_detail_single_collect), formatter.format(mTotalSum));
                    }
                }
            } else if (mRedEnvelopeSubType == 4) {      //普通红包
                // A refunded subtype 4 envelope shows only the share count and the full amount.
                if (mRedEnvStatus == 5
                        || mRedEnvStatus == 10) {           //已退款
                    summary = String.format(WwUtil.getString(R.string.red_envelope_detail_group_common_expire)
                            , mTotalNum, formatter.format(mTotalSum));
                } else if (mRedEnvStatus == 6
                        || mRedEnvStatus == 2
                        || mRedEnvStatus == 3) {
                    // Progress shows the received count and total, plus the received sum next to
                    // the full amount, e.g. 2 of 4 with 3.50 of 10.00.
                    summary = String.format(WwUtil.getString(R.string.red_envelope_detail_group_common_collect)
                            , mRcvNum, mTotalNum, formatter.format(mRcvTotalSum), formatter.format(mTotalSum));
                } else {
                    if (mRcvNum < mTotalNum) {
                        summary = String.format(WwUtil.getString(R.string.red_envelope_detail_group_common_collect)
                                , mRcvNum, mTotalNum, formatter.format(mRcvTotalSum), formatter.format(mTotalSum));
                    } else {
                        summary = String.format(WwUtil.getString(R.string.red_envelope_detail_group_common_finish)
                                , mTotalNum, formatter.format(mTotalSum));
                    }
                }
            }
        } else if (mRedEnvelopeType != 2) {  //激励
            if (mRedEnvStatus == 5
                    || mRedEnvStatus == 10) {                //已退款
                summary = String.format(WwUtil.getString(R.string.red_envelope_detail_incentive_expire)
                        , mTotalNum, formatter.format(mTotalSum));
            } else {
                // Incentive progress shows the per-share average, while the finish wording shows
                // the full total.
                if (mRcvNum < mTotalNum) {
                    summary = String.format(WwUtil.getString(R.string.red_envelope_detail_incentive_collect)
                            , mRcvNum, mTotalNum, formatter.format(mAverageSum));
                } else {
                    summary = String.format(WwUtil.getString(R.string.red_envelope_detail_incentive_finish)
                            , mTotalNum, formatter.format(mTotalSum));
                }
            }
        } else {
            if (mRedEnvStatus == 5
                    || mRedEnvStatus == 10) {                //已退款
                // The refunded wording for type 2 shows the share count and the full amount.
                summary = String.format(WwUtil.getString(R.string.red_envelope_detail_random_expire)
                        , mTotalNum, formatter.format(mTotalSum));
            } else {
                if (mRcvNum < mTotalNum) {
                    summary = String.format(WwUtil.getString(R.string.red_envelope_detail_random_collect)
                            , mRcvNum, mTotalNum, formatter.format(mRcvTotalSum), formatter.format(mTotalSum));
                } else {
                    // Once every share is taken, the time the envelope took to empty is added
                    // through getIntervalTime.
                    int maxTime = 0;
                    if (mRecvInfoList != null) {
                        for (int i = 0; i < mRecvInfoList.length; ++i) {
                            if (maxTime < mRecvInfoList[i].getInfo().recvtime)
                                maxTime = mRecvInfoList[i].getInfo().recvtime;
                        }
                    }
                    summary = String.format(WwUtil.getString(R.string.red_envelope_detail_random_finish)
                            , mTotalNum, formatter.format(mTotalSum), getIntervalTime(maxTime - mGenTime));
                }
            }
        }
        return summary;
    }

    /**
     * The incentive branch uses the same templates as the sender version, and type 2 uses receiver
     * templates. Type 1 yields null for every subtype, since its branches set nothing.
     */
    public String getReceiverDetailSummary() {
        String summary = null;
        if (mRedEnvelopeType == 1) {
            if (mRedEnvelopeSubType == 3) {          //专属红包

            } else if (mRedEnvelopeSubType == 4) {      //普通红包
            }
        } else if (mRedEnvelopeType != 2) {  //激励
            if (mRedEnvStatus == 5
                    || mRedEnvStatus == 10) {                //已退款
                summary = String.format(WwUtil.getString(R.string.red_envelope_detail_incentive_expire)
                        , mTotalNum, formatter.format(mTotalSum));
            } else {
                if (mRcvNum < mTotalNum) {
                    summary = String.format(WwUtil.getString(R.string.red_envelope_detail_incentive_collect)
                            , mRcvNum, mTotalNum, formatter.format(mAverageSum));
                } else {
                    summary = String.format(WwUtil.getString(R.string.red_envelope_detail_incentive_finish)
                            , mTotalNum, formatter.format(mTotalSum));
                }
            }
        } else {
            if (mRedEnvStatus == 5
                    || mRedEnvStatus == 10) {                //已退款
                // The receiver wording for type 2 shows counts only, never amounts.
                summary = String.format(WwUtil.getString(R.string.red_envelope_detail_random_receive_expire)
                        , mRcvNum, mTotalNum);
            } else {
                if (mRcvNum < mTotalNum) {
                    summary = String.format(WwUtil.getString(R.string.red_envelope_detail_random_receive_collect)
                            , mRcvNum, mTotalNum);
                } else {
                    int maxTime = 0;
                    if (mRecvInfoList != null) {
                        for (int i = 0; i < mRecvInfoList.length; ++i) {
                            if (maxTime < mRecvInfoList[i].getInfo().recvtime)
                                maxTime = mRecvInfoList[i].getInfo().recvtime;
                        }
                    }
                    // Reuses the short-summary finish template, so a fully taken type 2 envelope
                    // reads the same here as in getReceiveSummary.
                    summary = String.format(WwUtil.getString(R.string.red_envelope_random_summary_finish)
                            , mTotalNum, getIntervalTime(maxTime - mGenTime));
                }
            }
        }
        return summary;
    }
}

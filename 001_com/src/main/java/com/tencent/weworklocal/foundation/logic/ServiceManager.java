package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.logic.api.ICloudDiskService;

/**
 * Services of one profile of the local core. Each service wraps the handle native returns for it
 * and is built once, on first use (services are used on the main thread).
 */
public class ServiceManager {
    private final long mProfileHandle;

    private ContactService mContactService = null;
    private ConversationService mConversationService = null;
    private DepartmentService mDepartmentService = null;
    private LoginService mLoginService = null;
    private PvMergeService mPvMergeService = null;
    private MailService mMailService = null;
    private VcardrecognizeService mVcardrecognizeService = null;
    private CollectionProtocol mCollectionProtocol = null;
    private TeamService mTeamService = null;
    private PstnService mPstnService = null;
    private PushService mPushService = null;
    private FileService mFileService = null;
    private ProxyService mProxyService = null;
    private OpenApiService mOpenApiService = null;
    private RemindService mRemindService = null;
    private CorpGroupService mCorpGroupService = null;
    private CorpService mCorpService = null;
    private MessageEncryptService mMessageEncryptService = null;
    private AppBrandNativeService mAppBrandNativeService = null;
    private AnnouncementService mAnnouncementService = null;
    private WxvoipService mWxvoipService = null;
    private TcntDocService mTcntDocService = null;
    private TcntDocService2 mTcntDocService2 = null;
    private ReadConfirmService mReadConfirmService = null;
    private QyDiskService mQyDiskService = null;
    private MailDocService mMailDocService = null;
    private LargeArchService mLargeArchService = null;
    private ICloudDiskService mCloudDiskService = null;
    private AttendanceService mAttendanceService = null;
    private RedEnvelopesService mRedEnvelopesService = null;
    private WorkflowApplyService mWorkflowApplyService = null;
    private ColleagueBbsService mColleagueBbsService = null;
    private CalendarService mCalendarService = null;
    private IDVerifyServiceDispatcher mLocalIDVerifyService = null;
    private IDVerifyServiceDispatcher mSaasIDVerifyService = null;

    protected ServiceManager(long profileHandle) {
        mProfileHandle = profileHandle;
    }

    public ContactService GetContactService() {
        if (mContactService == null) {
            mContactService = new ContactServiceDispacher(nativeGetContactService(mProfileHandle));
        }
        return mContactService;
    }

    public ConversationService GetConversationService() {
        if (mConversationService == null) {
            mConversationService = new ConversationServiceDispacher(nativeGetConversationService(mProfileHandle));
        }
        return mConversationService;
    }

    public DepartmentService GetDepartmentService() {
        if (mDepartmentService == null) {
            mDepartmentService = new DepartmentServiceDispacher(nativeGetDepartmentService(mProfileHandle));
        }
        return mDepartmentService;
    }

    public LoginService GetLoginService() {
        if (mLoginService == null) {
            mLoginService = new LoginServiceDispacher(nativeGetLoginService(mProfileHandle));
        }
        return mLoginService;
    }

    public PvMergeService GetPvMergeService() {
        if (mPvMergeService == null) {
            mPvMergeService = new PvMergeServiceDispatcher(nativeGetPvMergeService(mProfileHandle));
        }
        return mPvMergeService;
    }

    public MailService GetMailService() {
        if (mMailService == null) {
            mMailService = new MailService(nativeGetMailService(mProfileHandle));
        }
        return mMailService;
    }

    public VcardrecognizeService GetVcardrecognizeService() {
        if (mVcardrecognizeService == null) {
            mVcardrecognizeService = new VcardrecognizeService(nativeGetVcardrecognizeService(mProfileHandle));
        }
        return mVcardrecognizeService;
    }

    public CollectionProtocol GetCollectionProtocol() {
        if (mCollectionProtocol == null) {
            mCollectionProtocol = new CollectionProtocol(nativeGetCollectionProtocol(mProfileHandle));
        }
        return mCollectionProtocol;
    }

    public TeamService GetTeamService() {
        if (mTeamService == null) {
            mTeamService = new TeamService(nativeGetTeamService(mProfileHandle));
        }
        return mTeamService;
    }

    public PstnService GetPstnService() {
        if (mPstnService == null) {
            mPstnService = new PstnService(nativeGetPstnService(mProfileHandle));
        }
        return mPstnService;
    }

    public PushService GetPushService() {
        if (mPushService == null) {
            mPushService = new PushService(nativeGetPushService(mProfileHandle));
        }
        return mPushService;
    }

    public FileService getFileService() {
        if (mFileService == null) {
            mFileService = new FileService(nativeGetFileService(mProfileHandle));
        }
        return mFileService;
    }

    public ProxyService GetProxySrvice() {
        if (mProxyService == null) {
            mProxyService = new ProxyService(nativeGetProxyService(mProfileHandle));
        }
        return mProxyService;
    }

    public OpenApiService getOpenApiService() {
        if (mOpenApiService == null) {
            mOpenApiService = new OpenApiService(nativeGetOpenApiService(mProfileHandle));
        }
        return mOpenApiService;
    }

    public RemindService GetRemindService() {
        if (mRemindService == null) {
            mRemindService = new RemindService(nativeGetRemindService(mProfileHandle));
        }
        return mRemindService;
    }

    public CorpGroupService GetCorpGroupService() {
        if (mCorpGroupService == null) {
            mCorpGroupService = new CorpGroupService(nativeGetCorpGroupService(mProfileHandle));
        }
        return mCorpGroupService;
    }

    public CorpService GetCorpService() {
        if (mCorpService == null) {
            mCorpService = new CorpService(nativeGetCorpService(mProfileHandle));
        }
        return mCorpService;
    }

    public MessageEncryptService GetMessageEncryptService() {
        if (mMessageEncryptService == null) {
            mMessageEncryptService = new MessageEncryptService(nativeGetMessageEncryptService(mProfileHandle));
        }
        return mMessageEncryptService;
    }

    public AppBrandNativeService GetAppBrandNativeService() {
        if (mAppBrandNativeService == null) {
            mAppBrandNativeService = new AppBrandNativeService(nativeGetAppBrandNativeService(mProfileHandle));
        }
        return mAppBrandNativeService;
    }

    public AnnouncementService GetAnnouncementService() {
        if (mAnnouncementService == null) {
            mAnnouncementService = new AnnouncementService(nativeGetAnnouncementService(mProfileHandle));
        }
        return mAnnouncementService;
    }

    public WxvoipService getWxvoipService() {
        if (mWxvoipService == null) {
            mWxvoipService = new WxvoipService(nativeGetWxvoipService(mProfileHandle));
        }
        return mWxvoipService;
    }

    public TcntDocService getTcntDocService() {
        if (mTcntDocService == null) {
            mTcntDocService = new TcntDocService(nativeGetTcntDocService(mProfileHandle));
        }
        return mTcntDocService;
    }

    public TcntDocService2 getTcntDocService2() {
        if (mTcntDocService2 == null) {
            mTcntDocService2 = new TcntDocService2(nativeGetTcntDocService2(mProfileHandle));
        }
        return mTcntDocService2;
    }

    public ReadConfirmService getReadConfrimService() {
        if (mReadConfirmService == null) {
            mReadConfirmService = new ReadConfirmService(nativeGetReadConfirmService(mProfileHandle));
        }
        return mReadConfirmService;
    }

    public QyDiskService getQyDiskService() {
        if (mQyDiskService == null) {
            mQyDiskService = new QyDiskService(nativeGetQyDiskService(mProfileHandle));
        }
        return mQyDiskService;
    }

    public MailDocService getMailDocService() {
        if (mMailDocService == null) {
            mMailDocService = new MailDocService(nativeGetMailDocService(mProfileHandle));
        }
        return mMailDocService;
    }

    public LargeArchService GetLargeArchService() {
        if (mLargeArchService == null) {
            mLargeArchService = new LargeArchService(nativeGetLargeArchService(mProfileHandle));
        }
        return mLargeArchService;
    }

    public ICloudDiskService GetCloudDiskService() {
        if (mCloudDiskService == null) {
            mCloudDiskService = CloudDiskService.create(nativeGetCloudDiskService(mProfileHandle));
        }
        return mCloudDiskService;
    }

    public AttendanceService GetAttendanceService() {
        if (mAttendanceService == null) {
            mAttendanceService = new AttendanceService(nativeGetAttendanceService(mProfileHandle));
        }
        return mAttendanceService;
    }

    public RedEnvelopesService GetRedEnvelopesService() {
        if (mRedEnvelopesService == null) {
            mRedEnvelopesService = new RedEnvelopesService(nativeGetRedEnvelopesService(mProfileHandle));
        }
        return mRedEnvelopesService;
    }

    public WorkflowApplyService GetWorkflowApplyService() {
        if (mWorkflowApplyService == null) {
            mWorkflowApplyService = new WorkflowApplyService(nativeGetWorkflowApplyService(mProfileHandle));
        }
        return mWorkflowApplyService;
    }

    public ColleagueBbsService GetColleagueBbsService() {
        if (mColleagueBbsService == null) {
            mColleagueBbsService = new ColleagueBbsService(nativeGetColleagueBbsService(mProfileHandle));
        }
        return mColleagueBbsService;
    }

    public CalendarService GetCalendarService() {
        if (mCalendarService == null) {
            mCalendarService = new CalendarService(nativeGetCalendarService(mProfileHandle));
        }
        return mCalendarService;
    }

    /**
     * One dispatcher a verify type: LOCAL answers from this core, SAAS from the SaaS core.
     */
    public IDVerifyService getIDVerifyService(IDVerifyServiceDispatcher.IDVerifyType type) {
        Check.ensureInMainThread();
        if (type == IDVerifyServiceDispatcher.IDVerifyType.SAAS) {
            if (mSaasIDVerifyService == null) {
                mSaasIDVerifyService = new IDVerifyServiceDispatcher(nativeGetIDVerifyService(mProfileHandle), type);
            }
            return mSaasIDVerifyService;
        }
        if (mLocalIDVerifyService == null) {
            mLocalIDVerifyService = new IDVerifyServiceDispatcher(nativeGetIDVerifyService(mProfileHandle), IDVerifyServiceDispatcher.IDVerifyType.LOCAL);
        }
        return mLocalIDVerifyService;
    }

    private native long nativeGetContactService(long profileHandle);

    private native long nativeGetConversationService(long profileHandle);

    private native long nativeGetDepartmentService(long profileHandle);

    private native long nativeGetLoginService(long profileHandle);

    private native long nativeGetPvMergeService(long profileHandle);

    private native long nativeGetMailService(long profileHandle);

    private native long nativeGetVcardrecognizeService(long profileHandle);

    private native long nativeGetCollectionProtocol(long profileHandle);

    private native long nativeGetTeamService(long profileHandle);

    private native long nativeGetPstnService(long profileHandle);

    private native long nativeGetPushService(long profileHandle);

    private native long nativeGetFileService(long profileHandle);

    private native long nativeGetProxyService(long profileHandle);

    private native long nativeGetOpenApiService(long profileHandle);

    private native long nativeGetRemindService(long profileHandle);

    private native long nativeGetCorpGroupService(long profileHandle);

    private native long nativeGetCorpService(long profileHandle);

    private native long nativeGetMessageEncryptService(long profileHandle);

    private native long nativeGetAppBrandNativeService(long profileHandle);

    private native long nativeGetAnnouncementService(long profileHandle);

    private native long nativeGetWxvoipService(long profileHandle);

    private native long nativeGetTcntDocService(long profileHandle);

    private native long nativeGetTcntDocService2(long profileHandle);

    private native long nativeGetReadConfirmService(long profileHandle);

    private native long nativeGetQyDiskService(long profileHandle);

    private native long nativeGetMailDocService(long profileHandle);

    private native long nativeGetLargeArchService(long profileHandle);

    private native long nativeGetCloudDiskService(long profileHandle);

    private native long nativeGetAttendanceService(long profileHandle);

    private native long nativeGetRedEnvelopesService(long profileHandle);

    private native long nativeGetWorkflowApplyService(long profileHandle);

    private native long nativeGetColleagueBbsService(long profileHandle);

    private native long nativeGetCalendarService(long profileHandle);

    private native long nativeGetIDVerifyService(long profileHandle);
}

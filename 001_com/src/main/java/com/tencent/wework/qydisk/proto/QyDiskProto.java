package com.tencent.wework.qydisk.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.util.Arrays;

/*
 * Integer constants of the QyDisk protocol and nested protobuf message
 * types, each with serialization, size computation and parsing helpers.
 */
public interface QyDiskProto {
  /**
   * Constants are grouped by the message field or command they belong to, and the same integer is
   * reused across groups (for example 1 is kFileForwardToChat, kForwardH5, kAddRecords and
   * others). The group is therefore known only from where a value is used, and a new constant
   * needs a value that is unused within its own group.
   */
  public static final int kFileForwardForUpdateStoreId = 0;
  public static final int kFileForwardToChat = 1;
  public static final int kFileForwardForDownload = 2;
  public static final int kFileForwardForPreview = 3;
  public static final int kFileForwardForCollect = 4;
  public static final int kForwardH5 = 1;
  public static final int kForwardWeChatMina = 2;
  public static final int kAddRecords = 1;
  public static final int kRemoveRecords = 2;
  public static final int kFromWeworkApp = 1;
  public static final int kFromQyMailWeb = 2;
  public static final int kCorpCapacityVipAcct = 4;
  public static final int kReportIndexView = 1;
  public static final int kReportLogout = 2;
  public static final int kReportOpenFile = 3;
  public static final int kReportForward = 4;
  public static final int kReportCollect = 5;
  public static final int kReportDownload = 6;
  public static final int kReportForwardDoc = 7;
  public static final int kReportGetDocShareUrl = 8;
  public static final int kReportDocCollect = 9;
  public static final int kReportSaveFileByH5 = 10;
  public static final int kReportForwardToWx = 11;
  public static final int kReportGetFileShareUrl = 12;
  public static final int SpaceCreate = 1;
  public static final int EnablePreview = 2;
  public static final int MT_BeAddMember = 1;
  public static final int MT_NewMember = 2;
  public static final int MT_ModifyAcl = 4;
  public static final int kGuideTplList = 2;
  /**
   * Sort values follow value = 2 * key + direction, where keys are Name 0, Size 1 and UpdateTime
   * 2, and direction is 0 for Asc and 1 for Desc. For example, Size_Desc is 2 * 1 + 1 = 3.
   */
  public static final int SortFileType_Name_Asc = 0;
  public static final int SortFileType_Name_Desc = 1;
  public static final int SortFileType_Size_Asc = 2;
  public static final int SortFileType_Size_Desc = 3;
  public static final int SortFileType_UpdateTime_Asc = 4;
  public static final int SortFileType_UpdateTime_Desc = 5;
  public static final int kEntryUnknow = 0;
  public static final int kEntryDir = 1;
  public static final int kEntryFile = 2;
  public static final int kEntryRecycle = 3;
  public static final int kEntryLink = 4;
  /**
   * Document entry types sit in blocks of ten: 10 to 13 for V1, 20 to 23 for V2 and 30 to 31 for
   * the collect table. Within each block the Link variant comes after its plain counterpart.
   */
  public static final int kEntryWordV1 = 10;
  public static final int kEntryExcelV1 = 11;
  public static final int kEntryLinkWordV1 = 12;
  public static final int kEntryLinkExcelV1 = 13;
  public static final int kEntryWordV2 = 20;
  public static final int kEntryExcelV2 = 21;
  public static final int kEntryLinkWordV2 = 22;
  public static final int kEntryLinkExcelV2 = 23;
  public static final int kEntryCollectTable = 30;
  public static final int kEntryLinkCollectTable = 31;
  public static final int kSpaceUnknow = 0;
  public static final int kSpaceNormal = 1;
  public static final int kSpaceSelf = 2;
  public static final int kSpaceRecycle = 3;
  /**
   * From 4 upward, each value is a single distinct bit (4, 8, 16), unlike 0 to 3 before them.
   */
  public static final int kSpaceAddMemberOnlyByAdmin = 4;
  public static final int kSpaceDisableShareUrl = 8;
  public static final int kSpaceJoinSpaceByShareUrlNoNeedApprove = 16;
  public static final int kSpaceMgrRename = 1;
  public static final int kSpaceMgrDelete = 2;
  public static final int kSpaceMgrModifyAuth = 3;
  public static final int kSpaceMgrAbdicateAdmin = 4;
  public static final int kSpaceMgrExit = 5;
  public static final int kSpaceMgrTop = 6;
  public static final int kSpaceMgrCancelTop = 7;
  public static final int kSpaceMgrMute = 8;
  public static final int kSpaceMgrUnmute = 9;
  public static final int kSpaceMgrShareUrl = 10;
  public static final int kSpaceMgrModifySecureSetting = 11;
  public static final int kShareUrlFile = 1;
  public static final int kShareUrlSpace = 2;
  public static final int kShareUrlDoc = 3;
  public static final int kShareUrlDir = 4;
  public static final int kShareUrlDefault = 0;
  public static final int kFileMgrRename = 1;
  public static final int kFileMgrMove = 2;
  public static final int kFileMgrCopy = 3;
  public static final int kFileMgrDelete = 4;
  public static final int kFileMgrPerDelete = 5;
  public static final int kFileMgrRestore = 6;
  public static final int kFileMgrStar = 7;
  public static final int kFileMgrCancelStar = 8;
  public static final int kFileMgrRestorePath = 9;
  public static final int kGetQyCorpSetting = 1;
  public static final int kGetShareAuthInfo = 2;
  public static final int kModifyShareAuthInfo = 3;
  public static final int kLocateFileByShareLinkTypeByShareUrl = 1;
  public static final int kLocateFileByShareLinkTypeByFileId = 2;
  public static final int kLocateFileByShareLinkTypeBySpaceId = 3;
  public static final int kShareCardMgrCheckPermision = 1;
  public static final int kShareCardMgrOp = 2;
  public static final int kWWGetWhiteBoard = 73;
  public static final int kWWSetWhiteBoard = 74;
  public static final int kWWGetReadRecord = 75;
  public static final int kWWSetReadRecord = 76;
  public static final int kWWPushWhiteBoard = 77;
  public static final int kWWNotifyWhiteBoard = 78;
  public static final int kWWCopyDoc = 83;
  public static final int kWWCreateDoc = 93;
  public static final int kSyncSetting = 84;
  public static final int kDiskCmdSpaceInfo = 1;
  public static final int kDiskCmdSpaceList = 2;
  public static final int kDiskCmdSpaceMgr = 3;
  public static final int kDiskCmdSpaceCreate = 4;
  public static final int kDiskCmdFileInfo = 5;
  public static final int kDiskCmdFileList = 6;
  public static final int kDiskCmdFileMgr = 7;
  public static final int kDiskCmdFileDownload = 8;
  public static final int kDiskCmdFileSave = 9;
  public static final int kDiskCmdFileForward = 10;
  public static final int kDiskCmdCreateDir = 11;
  public static final int kDiskCmdCreateFile = 12;
  public static final int kDiskCmdUploadResult = 13;
  public static final int kDiskCmdDiskInfo = 14;
  public static final int kDiskCmdFileListByFatherId = 15;
  public static final int kDiskCmdGetMngToken = 16;
  public static final int kDiskCmdCheckMngToken = 17;
  public static final int kDiskCmdMigrateDiskKV = 18;
  public static final int kDiskCmdDocMsgPush = 19;
  public static final int kDiskCmdBeginMigrate = 20;
  public static final int kDiskCmdReport = 21;
  public static final int kDiskCmdCreateDoc = 22;
  public static final int kDiskCmdDelDoc = 23;
  public static final int kDiskCmdEditDocPermission = 24;
  public static final int kDiskCmdSyncDocList = 25;
  public static final int kDiskCmdGetDocPermission = 26;
  public static final int kDiskCmdDocGenJumpUrl = 27;
  public static final int kDiskCmdDocOperate = 28;
  public static final int kDiskCmdCreateDocInDisk = 29;
  public static final int kDiskCmdGetDocSavePath = 30;
  public static final int kDiskCmdSetDocSavePath = 31;
  /**
   * Command ids are neither contiguous nor in declaration order (37 comes before 36, 34, 67, 79
   * and so on), so they cannot be treated as a dense range.
   */
  public static final int kDiskCmdCorpSettingMgr = 37;
  public static final int kOpenTplList = 0;
  public static final int kRecommendTplList = 1;
  public static final int kDiskCmdShareCardMgr = 36;
  public static final int kSetWeDriveCorpSetting = 2;
  public static final int kSetWeDocCorpSetting = 3;
  public static final int kDiskCmdGetSetting = 34;
  public static final int kDiskCmdGenShareCode = 67;
  public static final int kDiskCmdFileShare = 79;
  public static final int kDiskCmdSpaceListWithSyncKey = 64;
  public static final int kDiskCmdDocShareAuthMgr = 33;
  public static final int kCheckShareManagerAuth = 1;
  public static final int kShareObjectDelete = 1;
  public static final int kOpenShareExternal = 5;
  public static final int kClickCardCallBack = 4;
  public static final int kCheckShareExternalStatus = 6;
  public static final int kCheckFileSpaceAuth = 7;
  public static final int kDiskCmdFileCardForward = 41;
  public static final int kDiskCmdLocateFileByShareLink = 40;
  public static final int kDiskCmdQyGetFilePermissonInfo = 42;
  public static final int kDiskCmdQySendApplyFilePermission = 43;
  public static final int kDiskCmdQyCheckFilePermission = 44;
  public static final int kDiskCmdQyGetDownUrl = 45;
  public static final int kDiskCmdQyGetRecentPreviewList = 53;
  public static final int kDiskCmdQyReportRecentPreviewList = 54;
  public static final int kDiskCmdQyGetDocTpItemList = 55;
  public static final int kDiskCmdQyReplaceXidSpacePermission = 56;
  public static final int kDiskCmdQyGetXidFileItem = 57;
  public static final int kStoreNormal = 0;
  public static final int kStoreIncrement = 1;
  public static final int kObjectNormal = 1;
  public static final int kObjectDelete = 2;
  /**
   * Values 1000 to 1003 are kept well apart from kObjectNormal and kObjectDelete in the same
   * group.
   */
  public static final int kObjectCancelUp = 1000;
  public static final int kObjectFailUp = 1001;
  public static final int kObjectUpIng = 1002;
  public static final int kObjectSaveing = 1003;
  public static final int QyFileAppliedPermissionState_HasPermission = 0;
  public static final int QyFileAppliedPermissionState_NeedApply = 1;
  public static final int QyFileAppliedPermissionState_Applying = 2;
  public static final int QyFileAppliedPermissionState_CanNotApply = 3;
  public static final int QyFileAppliedPermissionState_FileDeleted = 4;
  public static final int QyFileAppliedPermissionState_ApplyNoApprove = 5;
  public static final int QyFileAppliedPermissionState_PreviewOnly = 6;
  public static final int kWWEditDocPermission = 95;
  public static final int kWWSyncDocList = 96;
  public static final int kWWDocGenJumpUrl = 97;
  public static final int kWWDocOperate = 98;
  public static final int kWWGetDocConversationInfo = 99;
  public static final int kWechat = 1;
  public static final int kWWDeleteDoc = 94;
  public static final int kSpaceAllMember = 4;
  public static final int kDownload = 1;
  public static final int kEdit = 2;
  public static final int kManage = 3;
  public static final int kUser = 1;
  public static final int kParty = 2;
  /**
   * Several names share one value: kManage_ShareAuthType and kManage are 3, kPreviewOnly and
   * kPreview_ShareAuthType are 4, and kNoAuth and kNoAuth_ShareAuthType are 255. Code that
   * compares against either name gets the same result.
   */
  public static final int kManage_ShareAuthType = 3;
  public static final int kPreviewOnly = 4;
  public static final int kPreview_ShareAuthType = 4;
  public static final int kReadOnly_ShareAuthType = 1;
  public static final int kReadWrite_ShareAuthType = 2;
  public static final int kNoAuth_ShareAuthType = 255;
  public static final int kUnknowAuth_ShareAuthType = 0;
  public static final int kUnknowAuth = 0;
  public static final int kNoAuth = 255;
  public static final int kWatermarkDisable = 1;
  public static final int kWatermarkForceEnableByMng = 2;
  public static final int kOperation_ObjAuthInfo = 100;
  public static final int kOperation_ObjModifyAnyMemberAuth = 103;
  public static final int kOperation_ObjModifyMemberAuthOnlyAddedByOper = 104;
  public static final int kOperation_ObjEnableRangeToCoAuthList = 105;
  public static final int kOperation_ObjEnableRangeToCorpInternal = 106;
  public static final int kOperation_ObjEnableRangeToCorpExternal = 107;
  public static final int kOperation_ObjModifyWatermark = 108;
  public static final int kOperation_ObjModifyAuthOnlyManager = 109;
  public static final int kOperation_ObjModifyEnableReadOnlyAbility = 110;
  public static final int kOperation_ObjInfo = 111;
  public static final int kOperation_ObjPreview = 112;
  public static final int kOperation_ObjEdit = 113;
  public static final int kOperation_ObjShareUrl = 114;
  public static final int kOperation_ObjCreaterModifyExternalAuth = 116;
  public static final int kOperation_ObjModifyInhert = 117;
  public static final int kOperation_ObjModifyInhertAuthList = 118;
  public static final int kOperation_SpaceObjCopy = 20;
  public static final int kOperation_SpaceObjPreview = 40;
  public static final int kOperation_SpaceObjReadOnly = 41;
  public static final int kOperation_SpaceObjReadWrite = 42;
  public static final int kOperation_SpaceObjManager = 43;

  /**
   * Request carrying two unsigned 64-bit ids. Zero means "not set" and is never put on the wire.
   */
  public static final class SyncSettingReq extends
      ExtendableMessageNano<SyncSettingReq> {

    /**
     * Volatile, so the double-checked lazy init below publishes a fully built array to other
     * threads. The zero-length array is shared because it cannot be changed.
     */
    private static volatile SyncSettingReq[] _emptyArray;
    public static SyncSettingReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SyncSettingReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // uint64 corp_id = 1;
    public long corpId;

    // uint64 vid = 2;
    public long vid;

    public SyncSettingReq() {
      // Sets every field to its default, so a new message serializes to zero bytes.
      clear();
    }

    public SyncSettingReq clear() {
      corpId = 0L;
      vid = 0L;
      // Drops any unknown fields kept from an earlier parse, so they are not re-emitted by
      // writeTo.
      unknownFieldData = null;
      // -1 marks the serialized size as not yet computed.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
    throws java.io.IOException {
      // Fields equal to their default are skipped, so after a round trip an explicit 0 cannot be
      // told apart from an absent field.
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      // Unknown fields and extensions are written after the known fields.
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      // Each condition here has to match writeTo exactly, or the computed size disagrees with the
      // bytes actually written.
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
      }
      return size;
    }

    @Override
    public SyncSettingReq mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 means end of input.
          case 0:
            return this;
          default: {
            // Unrecognized tags are kept so they survive re-serialization. A false return here (an
            // end-group tag) stops parsing.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag = field_number << 3 | wire_type: 8 is field 1 with wire type 0 (varint).
          case 8: {
            this.corpId = input.readUInt64();
            break;
          }
          // 16 is field 2 with wire type 0, that is 2 << 3 | 0.
          case 16: {
            this.vid = input.readUInt64();
            break;
          }
        }
      }
    }

    public static SyncSettingReq parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      // Throws InvalidProtocolBufferNanoException when the bytes are malformed.
      return MessageNano.mergeFrom(new SyncSettingReq(), data);
    }

    public static SyncSettingReq parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new SyncSettingReq().mergeFrom(input);
    }
  }

  /**
   * Response holding four byte-string fields, a flag and a uint32.
   */
  public static final class SyncSettingRsp extends
      ExtendableMessageNano<SyncSettingRsp> {

    private static volatile SyncSettingRsp[] _emptyArray;
    public static SyncSettingRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SyncSettingRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    // bytes full_path = 1;
    public byte[] fullPath;

    // bytes file_id = 2;
    public byte[] fileId;

    // bytes filehub_full_path = 3;
    public byte[] filehubFullPath;

    // bytes filehub_file_id = 4;
    public byte[] filehubFileId;

    // bool filehub_expire_open = 5;
    public boolean filehubExpireOpen;

    // uint32 filehub_expire_time = 6;
    public int filehubExpireTime;

    public SyncSettingRsp() {
      clear();
    }

    public SyncSettingRsp clear() {
      fullPath = WireFormatNano.EMPTY_BYTES;
      fileId = WireFormatNano.EMPTY_BYTES;
      filehubFullPath = WireFormatNano.EMPTY_BYTES;
      filehubFileId = WireFormatNano.EMPTY_BYTES;
      filehubExpireOpen = false;
      filehubExpireTime = 0;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
    throws java.io.IOException {
      // Arrays.equals compares contents, so any zero-length array is treated as unset, not just
      // the shared EMPTY_BYTES instance.
      if (!Arrays.equals(this.fullPath, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.fullPath);
      }
      if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.fileId);
      }
      if (!Arrays.equals(this.filehubFullPath, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.filehubFullPath);
      }
      if (!Arrays.equals(this.filehubFileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.filehubFileId);
      }
      if (this.filehubExpireOpen != false) {
        output.writeBool(5, this.filehubExpireOpen);
      }
      if (this.filehubExpireTime != 0) {
        output.writeUInt32(6, this.filehubExpireTime);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Each check mirrors writeTo so the size matches the written bytes.
      if (!Arrays.equals(this.fullPath, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, this.fullPath);
      }
      if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.fileId);
      }
      if (!Arrays.equals(this.filehubFullPath, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, this.filehubFullPath);
      }
      if (!Arrays.equals(this.filehubFileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, this.filehubFileId);
      }
      if (this.filehubExpireOpen != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(5, this.filehubExpireOpen);
      }
      if (this.filehubExpireTime != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(6, this.filehubExpireTime);
      }
      return size;
    }

    @Override
    public SyncSettingRsp mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2. Likewise, 18, 26
          // and 34 are fields 2, 3 and 4.
          case 10: {
            this.fullPath = input.readBytes();
            break;
          }
          case 18: {
            this.fileId = input.readBytes();
            break;
          }
          case 26: {
            this.filehubFullPath = input.readBytes();
            break;
          }
          case 34: {
            this.filehubFileId = input.readBytes();
            break;
          }
          // 40 is 5 << 3 | 0 (varint bool), and 48 is 6 << 3 | 0 (varint uint32).
          case 40: {
            this.filehubExpireOpen = input.readBool();
            break;
          }
          case 48: {
            this.filehubExpireTime = input.readUInt32();
            break;
          }
        }
      }
    }

    public static SyncSettingRsp parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SyncSettingRsp(), data);
    }

    public static SyncSettingRsp parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new SyncSettingRsp().mergeFrom(input);
    }
  }

  /**
   * Response with a single byte-string field, tpl_doc_id. An empty value is not serialized.
   */
  public static final class WWAddDocTplRsp extends
      ExtendableMessageNano<WWAddDocTplRsp> {

    private static volatile WWAddDocTplRsp[] _emptyArray;
    public static WWAddDocTplRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new WWAddDocTplRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    // bytes tpl_doc_id = 1;
    public byte[] tplDocId;

    public WWAddDocTplRsp() {
      clear();
    }

    public WWAddDocTplRsp clear() {
      tplDocId = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
    throws java.io.IOException {
      if (!Arrays.equals(this.tplDocId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.tplDocId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(this.tplDocId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, this.tplDocId);
      }
      return size;
    }

    @Override
    public WWAddDocTplRsp mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2 (length-delimited), that is 1 << 3 | 2.
          case 10: {
            this.tplDocId = input.readBytes();
            break;
          }
        }
      }
    }

    public static WWAddDocTplRsp parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new WWAddDocTplRsp(), data);
    }

    public static WWAddDocTplRsp parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new WWAddDocTplRsp().mergeFrom(input);
    }
  }

}

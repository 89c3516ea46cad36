package com.tencent.wework.qydisk.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.util.Arrays;
import java.io.IOException;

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

    /**
     * Request to create a document template from an existing document. Fields left at their
     * cleared defaults (0, empty bytes, false) are never written, so they cannot be told apart
     * from unset.
     */
    final class WWAddDocTplReq extends ExtendableMessageNano<WWAddDocTplReq> {
        private static volatile WWAddDocTplReq[] _emptyArray;

        /**
         * Double-checked lazy init: the volatile field lets readers skip the lock once set. Every
         * caller gets the same shared zero-length array.
         */
        public static WWAddDocTplReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWAddDocTplReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long vid;

        public long corpId;

        // 来源文档doc_id
        public byte[] docId;

        // 文档语言
        public byte[] lang;

        // 多表格文档
        public boolean multiSheet;

        public WWAddDocTplReq() {
            clear();
        }

        public WWAddDocTplReq clear() {
            vid = 0L;
            corpId = 0L;
            docId = WireFormatNano.EMPTY_BYTES;
            lang = WireFormatNano.EMPTY_BYTES;
            multiSheet = false;
            unknownFieldData = null;
            // -1 marks the cached size as not yet computed, so a cleared object never reports a
            // stale length.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // uint64 is held in a signed long. Values above Long.MAX_VALUE read as negative but
            // are still non-zero, so they are still written.
            if (this.vid != 0) {
                output.writeUInt64(1, this.vid);
            }
            if (this.corpId != 0) {
                output.writeUInt64(2, this.corpId);
            }
            // Arrays.equals compares contents, so any zero-length array is skipped, not just the
            // shared EMPTY_BYTES instance.
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.docId);
            }
            if (!Arrays.equals(this.lang, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.lang);
            }
            if (this.multiSheet) {
                output.writeBool(5, this.multiSheet);
            }
            // Stored unknown fields are appended after the known ones, so data from newer senders
            // survives a parse and rewrite.
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Each condition must match writeTo exactly; otherwise the computed size disagrees
            // with the bytes written and length-prefixed nesting breaks.
            int size = super.computeSerializedSize();
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.vid);
            }
            if (this.corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            }
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.docId);
            }
            if (!Arrays.equals(this.lang, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.lang);
            }
            if (this.multiSheet) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.multiSheet);
            }
            return size;
        }

        @Override
        public WWAddDocTplReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // Tag 0 means the input is exhausted, which is the normal end of parsing.
                        return this;
                    default: {
                        // Unknown tags are kept in unknownFieldData and written back by
                        // super.writeTo. A false return means an end-group tag was read, which
                        // ends this message.
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Each tag is (field number << 3) | wire type. For example, 8 is field 1
                    // varint, 26 is field 3 length-delimited (3 << 3 | 2), and 40 is field 5
                    // varint. The default case comes first, but Java matches cases by value, so
                    // this order changes nothing.
                    case 8: {
                        this.vid = input.readUInt64();
                        break;
                    }
                    case 16: {
                        this.corpId = input.readUInt64();
                        break;
                    }
                    case 26: {
                        this.docId = input.readBytes();
                        break;
                    }
                    case 34: {
                        this.lang = input.readBytes();
                        break;
                    }
                    case 40: {
                        this.multiSheet = input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete serialized message. Malformed input raises
         * InvalidProtocolBufferNanoException.
         */
        public static WWAddDocTplReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WWAddDocTplReq(), data);
        }

        /**
         * Reads until tag 0 or an end-group tag, so the stream must be limited to this message's
         * bytes.
         */
        public static WWAddDocTplReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WWAddDocTplReq().mergeFrom(input);
        }
    }

    /**
     * Response to a document copy, carrying the new document's identifiers.
     */
    final class CopyDocRsp extends ExtendableMessageNano<CopyDocRsp> {
        private static volatile CopyDocRsp[] _emptyArray;

        public static CopyDocRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CopyDocRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 新文档文档ID
        public byte[] newDocId;

        // 文档分享码
        public byte[] shareCode;

        // 文档类型
        public int type;

        public byte[] restoreFatherId;

        public byte[] docUrl;

        public CopyDocRsp() {
            clear();
        }

        public CopyDocRsp clear() {
            newDocId = WireFormatNano.EMPTY_BYTES;
            shareCode = WireFormatNano.EMPTY_BYTES;
            type = 0;
            restoreFatherId = WireFormatNano.EMPTY_BYTES;
            docUrl = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!Arrays.equals(this.newDocId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.newDocId);
            }
            if (!Arrays.equals(this.shareCode, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.shareCode);
            }
            // type is written as uint32. A negative int still passes the non-zero test, and
            // readUInt32 returns the same bits as an int.
            if (this.type != 0) {
                output.writeUInt32(3, this.type);
            }
            if (!Arrays.equals(this.restoreFatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.restoreFatherId);
            }
            if (!Arrays.equals(this.docUrl, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, this.docUrl);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.newDocId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.newDocId);
            }
            if (!Arrays.equals(this.shareCode, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.shareCode);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.type);
            }
            if (!Arrays.equals(this.restoreFatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.restoreFatherId);
            }
            if (!Arrays.equals(this.docUrl, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.docUrl);
            }
            return size;
        }

        @Override
        public CopyDocRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 10 = field 1 and 42 = field 5, both length-delimited (wire type 2). 24 is
                    // field 3 varint.
                    case 10: {
                        this.newDocId = input.readBytes();
                        break;
                    }
                    case 18: {
                        this.shareCode = input.readBytes();
                        break;
                    }
                    case 24: {
                        this.type = input.readUInt32();
                        break;
                    }
                    case 34: {
                        this.restoreFatherId = input.readBytes();
                        break;
                    }
                    case 42: {
                        this.docUrl = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static CopyDocRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CopyDocRsp(), data);
        }

        public static CopyDocRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CopyDocRsp().mergeFrom(input);
        }
    }

    /**
     * Copy request. Field numbers here are corpId = 1 and vid = 2, the reverse of WWAddDocTplReq
     * (vid = 1, corpId = 2). Do not copy tag constants between the two.
     */
    final class CopyDocReq extends ExtendableMessageNano<CopyDocReq> {
        private static volatile CopyDocReq[] _emptyArray;

        public static CopyDocReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CopyDocReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long corpId;

        public long vid;

        // 当前文档docid
        public byte[] docId;

        public byte[] destFatherId;

        public CopyDocReq() {
            clear();
        }

        /**
         * The cleared state equals an empty message: serializing it produces only the stored
         * unknown fields, which are none after clear.
         */
        public CopyDocReq clear() {
            corpId = 0L;
            vid = 0L;
            docId = WireFormatNano.EMPTY_BYTES;
            destFatherId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.corpId != 0) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0) {
                output.writeUInt64(2, this.vid);
            }
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.docId);
            }
            if (!Arrays.equals(this.destFatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.destFatherId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
            }
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.docId);
            }
            if (!Arrays.equals(this.destFatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.destFatherId);
            }
            return size;
        }

        @Override
        public CopyDocReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        this.vid = input.readUInt64();
                        break;
                    }
                    case 26: {
                        this.docId = input.readBytes();
                        break;
                    }
                    case 34: {
                        this.destFatherId = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static CopyDocReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CopyDocReq(), data);
        }

        public static CopyDocReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CopyDocReq().mergeFrom(input);
        }
    }

    /**
     * Sharing and watermark settings. Unlike the other types here, one field (enableShareUrl) has
     * a non-false default, which changes how it is written.
     */
    final class SecureSetting extends ExtendableMessageNano<SecureSetting> {
        private static volatile SecureSetting[] _emptyArray;

        public static SecureSetting[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SecureSetting[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 水印
        public boolean enableWatermark;

        // 管理员水印
        public boolean enableWatermarkAdmin;

        public boolean addMemberOnlyAdmin;

        // Defaults to true, so it is only written when false.
        public boolean enableShareUrl;

        public boolean shareUrlNoApprove;

        public int shareUrlNoApproveDefaultAuth;

        public SecureSetting() {
            clear();
        }

        /**
         * enableShareUrl is reset to true, not false. Keep this in step with the inverted check in
         * writeTo and computeSerializedSize.
         */
        public SecureSetting clear() {
            enableWatermark = false;
            enableWatermarkAdmin = false;
            addMemberOnlyAdmin = false;
            enableShareUrl = true;
            shareUrlNoApprove = false;
            shareUrlNoApproveDefaultAuth = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.enableWatermark) {
                output.writeBool(1, this.enableWatermark);
            }
            if (this.enableWatermarkAdmin) {
                output.writeBool(2, this.enableWatermarkAdmin);
            }
            if (this.addMemberOnlyAdmin) {
                output.writeBool(3, this.addMemberOnlyAdmin);
            }
            // Inverted test: true is the cleared default, so only false goes on the wire. A parser
            // built from this class restores true when field 4 is absent.
            if (!this.enableShareUrl) {
                output.writeBool(4, this.enableShareUrl);
            }
            if (this.shareUrlNoApprove) {
                output.writeBool(5, this.shareUrlNoApprove);
            }
            if (this.shareUrlNoApproveDefaultAuth != 0) {
                output.writeUInt32(7, this.shareUrlNoApproveDefaultAuth);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.enableWatermark) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, this.enableWatermark);
            }
            if (this.enableWatermarkAdmin) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.enableWatermarkAdmin);
            }
            if (this.addMemberOnlyAdmin) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.addMemberOnlyAdmin);
            }
            if (!this.enableShareUrl) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.enableShareUrl);
            }
            if (this.shareUrlNoApprove) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.shareUrlNoApprove);
            }
            if (this.shareUrlNoApproveDefaultAuth != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(7, this.shareUrlNoApproveDefaultAuth);
            }
            return size;
        }

        /**
         * Only fields present in the input are assigned; the rest keep their current values. To
         * get the defaults for absent fields, merge into a fresh or cleared object.
         */
        @Override
        public SecureSetting mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        this.enableWatermark = input.readBool();
                        break;
                    }
                    case 16: {
                        this.enableWatermarkAdmin = input.readBool();
                        break;
                    }
                    case 24: {
                        this.addMemberOnlyAdmin = input.readBool();
                        break;
                    }
                    case 32: {
                        this.enableShareUrl = input.readBool();
                        break;
                    }
                    case 40: {
                        this.shareUrlNoApprove = input.readBool();
                        break;
                    }
                    // Tag 56 is field 7 with wire type 0 (7 << 3 | 0). The numbering here jumps
                    // from 5 to 7, so a new field must not reuse 7.
                    case 56: {
                        this.shareUrlNoApproveDefaultAuth = input.readUInt32();
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static SecureSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SecureSetting(), data);
        }

        public static SecureSetting parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SecureSetting().mergeFrom(input);
        }
    }

  /**
   * Message with fields numbered 1 to 7. The accepted values of type and status are enforced only
   * when reading.
   */
  final class ShareUrlInfo extends
      ExtendableMessageNano<ShareUrlInfo> {

    /**
     * volatile lets the double-checked lazy initialization below hand a fully built array to other
     * threads.
     */
    private static volatile ShareUrlInfo[] _emptyArray;
    public static ShareUrlInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShareUrlInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] shareUrl;
    public boolean hasPermission;
    public byte[] thumbUrl;
    public int type;
    public byte[] name;
    public int status;
    public long creatorVid;

    public ShareUrlInfo() {
      // clear sets every field to its default, so a new instance never holds null byte arrays.
      clear();
    }

    public ShareUrlInfo clear() {
      shareUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      hasPermission = false;
      thumbUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      type = 1;
      name = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      status = 0;
      creatorVid = 0L;
      // Drops any unknown fields kept from an earlier mergeFrom.
      unknownFieldData = null;
      // -1 marks the cached size as not yet computed.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // A field equal to its default is left off the wire, so a reader cannot tell a default value
      // from an absent one. Arrays.equals compares contents, so any zero-length array counts as
      // empty.
      if (!java.util.Arrays.equals(shareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, shareUrl);
      }
      if (hasPermission != false) {
        output.writeBool(2, hasPermission);
      }
      if (!java.util.Arrays.equals(thumbUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, thumbUrl);
      }
      // type defaults to 1, not 0, so 1 is the value that is omitted.
      if (type != 1) {
        output.writeInt32(4, type);
      }
      if (!java.util.Arrays.equals(name, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, name);
      }
      if (status != 0) {
        output.writeInt32(6, status);
      }
      if (creatorVid != 0L) {
        // creatorVid is written as uint64. A negative long keeps its bit pattern and comes back
        // unchanged from readUInt64.
        output.writeUInt64(7, creatorVid);
      }
      // Unknown fields kept by mergeFrom are written after the known fields.
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      // Must apply exactly the same conditions as writeTo. The length prefix written for a nested
      // message comes from this size, so a mismatch corrupts the enclosing message.
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(shareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(1, shareUrl);
      }
      if (hasPermission != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBoolSize(2, hasPermission);
      }
      if (!java.util.Arrays.equals(thumbUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(3, thumbUrl);
      }
      if (type != 1) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(4, type);
      }
      if (!java.util.Arrays.equals(name, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(5, name);
      }
      if (status != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(6, status);
      }
      if (creatorVid != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt64Size(7, creatorVid);
      }
      return size;
    }

    @Override
    public ShareUrlInfo mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      // mergeFrom does not reset fields first, so fields missing from the input keep their current
      // values. A scalar or bytes field that appears twice is overwritten, so the last occurrence
      // wins.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 marks the end of the input.
          case 0:
            return this;
          // Unknown tags are stored in unknownFieldData so writeTo can emit them again.
          // storeUnknownField returns false on an end-group tag, and that ends this message.
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // A tag is the field number shifted left by 3 plus the wire type. So 10 is field 1 with
          // wire type 2 (length-delimited), and 16 is field 2 with wire type 0 (varint).
          case 10: {
            shareUrl = input.readBytes();
            break;
          }
          case 16: {
            hasPermission = input.readBool();
            break;
          }
          case 26: {
            thumbUrl = input.readBytes();
            break;
          }
          case 32: {
            int value = input.readInt32();
            // Only type values 1 to 4 are accepted. Any other number is dropped, is not kept as
            // unknown data, and type keeps whatever it held before.
            switch (value) {
              case 1:
              case 2:
              case 3:
              case 4:
                type = value;
                break;
            }
            break;
          }
          case 42: {
            name = input.readBytes();
            break;
          }
          case 48: {
            int value = input.readInt32();
            // Only status values 0 and 1 are accepted. Any other number is dropped and status
            // keeps its previous value.
            switch (value) {
              case 0:
              case 1:
                status = value;
                break;
            }
            break;
          }
          case 56: {
            creatorVid = input.readUInt64();
            break;
          }
        }
      }
    }

    /**
     * Parses a complete buffer into a fresh instance. Malformed data raises
     * InvalidProtocolBufferNanoException.
     */
    public static ShareUrlInfo parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ShareUrlInfo(), data);
    }

    /**
     * Reads into a fresh instance until end of input or an end-group tag.
     */
    public static ShareUrlInfo parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ShareUrlInfo().mergeFrom(input);
    }
  }
  /**
   * Response carrying a repeated ShareUrlInfo under field 1.
   */
  final class BatchGetShareUrlInfoRsp extends
      ExtendableMessageNano<BatchGetShareUrlInfoRsp> {

    private static volatile BatchGetShareUrlInfoRsp[] _emptyArray;
    public static BatchGetShareUrlInfoRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BatchGetShareUrlInfoRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public ShareUrlInfo[] shareUrlInfos;

    public BatchGetShareUrlInfoRsp() {
      clear();
    }

    public BatchGetShareUrlInfoRsp clear() {
      // Starts from the shared zero-length array, so an empty response needs no allocation of its
      // own.
      shareUrlInfos = ShareUrlInfo.emptyArray();
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Null elements are skipped here, and computeSerializedSize skips them the same way, so the
      // size stays consistent.
      if (shareUrlInfos != null && shareUrlInfos.length > 0) {
        for (int i = 0; i < shareUrlInfos.length; i++) {
          ShareUrlInfo element = shareUrlInfos[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (shareUrlInfos != null && shareUrlInfos.length > 0) {
        for (int i = 0; i < shareUrlInfos.length; i++) {
          ShareUrlInfo element = shareUrlInfos[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public BatchGetShareUrlInfoRsp mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // Counts how many field-1 entries follow back to back, so the array grows once per
            // run. Elements already held are kept and new ones are appended: with 2 already
            // present and 3 in a row, arrayLength is 3 and newArray has 5 slots.
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 10);
            int i = shareUrlInfos == null ? 0 : shareUrlInfos.length;
            ShareUrlInfo[] newArray = new ShareUrlInfo[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(shareUrlInfos, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ShareUrlInfo();
              input.readMessage(newArray[i]);
              // Consumes the tag of the next element in the run, which getRepeatedFieldArrayLength
              // has already matched as 10.
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new ShareUrlInfo();
            input.readMessage(newArray[i]);
            // Assigned only after every element in the run has parsed. A read failure throws
            // before this point and leaves the old array in place.
            shareUrlInfos = newArray;
            break;
          }
        }
      }
    }

    /**
     * Parses a complete buffer into a fresh response. Malformed data raises
     * InvalidProtocolBufferNanoException.
     */
    public static BatchGetShareUrlInfoRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new BatchGetShareUrlInfoRsp(), data);
    }

    public static BatchGetShareUrlInfoRsp parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new BatchGetShareUrlInfoRsp().mergeFrom(input);
    }
  }
  /**
   * Request message with fields numbered 1 to 7. vid and corpId are sent as uint64, and shareType
   * defaults to 1.
   */
  final class FileShareReq extends
      ExtendableMessageNano<FileShareReq> {

    private static volatile FileShareReq[] _emptyArray;
    public static FileShareReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FileShareReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long vid;
    public long corpId;
    public byte[] fileId;
    public byte[] ticket;
    public int shareType;
    public byte[] storeId;
    public byte[] linkUrl;

    public FileShareReq() {
      clear();
    }

    public FileShareReq clear() {
      vid = 0L;
      corpId = 0L;
      fileId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      ticket = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      shareType = 1;
      storeId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      linkUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (vid != 0L) {
        output.writeUInt64(1, vid);
      }
      if (corpId != 0L) {
        output.writeUInt64(2, corpId);
      }
      if (!java.util.Arrays.equals(fileId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, fileId);
      }
      if (!java.util.Arrays.equals(ticket, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, ticket);
      }
      // shareType defaults to 1, so 1 is the value that is omitted.
      if (shareType != 1) {
        output.writeInt32(5, shareType);
      }
      if (!java.util.Arrays.equals(storeId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, storeId);
      }
      if (!java.util.Arrays.equals(linkUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, linkUrl);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (vid != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt64Size(1, vid);
      }
      if (corpId != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt64Size(2, corpId);
      }
      if (!java.util.Arrays.equals(fileId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(3, fileId);
      }
      if (!java.util.Arrays.equals(ticket, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(4, ticket);
      }
      if (shareType != 1) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(5, shareType);
      }
      if (!java.util.Arrays.equals(storeId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(6, storeId);
      }
      if (!java.util.Arrays.equals(linkUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(7, linkUrl);
      }
      return size;
    }

    @Override
    public FileShareReq mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            vid = input.readUInt64();
            break;
          }
          case 16: {
            corpId = input.readUInt64();
            break;
          }
          case 26: {
            fileId = input.readBytes();
            break;
          }
          case 34: {
            ticket = input.readBytes();
            break;
          }
          case 40: {
            int value = input.readInt32();
            // Only 1 is accepted for shareType. Any other number is dropped and the field keeps
            // its previous value.
            switch (value) {
              case 1:
                shareType = value;
                break;
            }
            break;
          }
          case 50: {
            storeId = input.readBytes();
            break;
          }
          case 58: {
            linkUrl = input.readBytes();
            break;
          }
        }
      }
    }

    /**
     * Parses a complete buffer into a fresh request. Malformed data raises
     * InvalidProtocolBufferNanoException.
     */
    public static FileShareReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new FileShareReq(), data);
    }

    public static FileShareReq parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new FileShareReq().mergeFrom(input);
    }
  }
  /**
   * Response message with fields numbered 1 to 10. env is sent as uint32, and cardType defaults to
   * 1.
   */
  final class FileShareRsp extends
      ExtendableMessageNano<FileShareRsp> {

    private static volatile FileShareRsp[] _emptyArray;
    public static FileShareRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FileShareRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] shareUrl;
    public byte[] fileShareCode;
    public byte[] title;
    public byte[] username;
    public byte[] desc;
    public byte[] pagePath;
    public int env;
    public byte[] thumbUrl;
    public int cardType;
    public byte[] coverUrl;

    public FileShareRsp() {
      clear();
    }

    public FileShareRsp clear() {
      shareUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      fileShareCode = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      title = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      username = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      desc = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      pagePath = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      env = 0;
      thumbUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      cardType = 1;
      coverUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!java.util.Arrays.equals(shareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, shareUrl);
      }
      if (!java.util.Arrays.equals(fileShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, fileShareCode);
      }
      if (!java.util.Arrays.equals(title, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, title);
      }
      if (!java.util.Arrays.equals(username, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, username);
      }
      if (!java.util.Arrays.equals(desc, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, desc);
      }
      if (!java.util.Arrays.equals(pagePath, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, pagePath);
      }
      // env is written as uint32 and read back with readUInt32.
      if (env != 0) {
        output.writeUInt32(7, env);
      }
      if (!java.util.Arrays.equals(thumbUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(8, thumbUrl);
      }
      // cardType defaults to 1, so 1 is the value that is omitted.
      if (cardType != 1) {
        output.writeInt32(9, cardType);
      }
      if (!java.util.Arrays.equals(coverUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(10, coverUrl);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(shareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(1, shareUrl);
      }
      if (!java.util.Arrays.equals(fileShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(2, fileShareCode);
      }
      if (!java.util.Arrays.equals(title, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(3, title);
      }
      if (!java.util.Arrays.equals(username, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(4, username);
      }
      if (!java.util.Arrays.equals(desc, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(5, desc);
      }
      if (!java.util.Arrays.equals(pagePath, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(6, pagePath);
      }
      if (env != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt32Size(7, env);
      }
      if (!java.util.Arrays.equals(thumbUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(8, thumbUrl);
      }
      if (cardType != 1) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(9, cardType);
      }
      if (!java.util.Arrays.equals(coverUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(10, coverUrl);
      }
      return size;
    }

    @Override
    public FileShareRsp mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            shareUrl = input.readBytes();
            break;
          }
          case 18: {
            fileShareCode = input.readBytes();
            break;
          }
          case 26: {
            title = input.readBytes();
            break;
          }
          case 34: {
            username = input.readBytes();
            break;
          }
          case 42: {
            desc = input.readBytes();
            break;
          }
          case 50: {
            pagePath = input.readBytes();
            break;
          }
          case 56: {
            env = input.readUInt32();
            break;
          }
          case 66: {
            thumbUrl = input.readBytes();
            break;
          }
          case 72: {
            int value = input.readInt32();
            // Only cardType values 1 and 2 are accepted. Any other number is dropped and the field
            // keeps its previous value.
            switch (value) {
              case 1:
              case 2:
                cardType = value;
                break;
            }
            break;
          }
          // 82 is field 10 (10 << 3 = 80) plus wire type 2.
          case 82: {
            coverUrl = input.readBytes();
            break;
          }
        }
      }
    }

    /**
     * Parses a complete buffer into a fresh response. Malformed data raises
     * InvalidProtocolBufferNanoException.
     */
    public static FileShareRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new FileShareRsp(), data);
    }

    public static FileShareRsp parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new FileShareRsp().mergeFrom(input);
    }
  }

  public static final class BatchGetShareUrlInfoReq extends
      ExtendableMessageNano<BatchGetShareUrlInfoReq> {

    private static volatile BatchGetShareUrlInfoReq[] _emptyArray;
    public static BatchGetShareUrlInfoReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // Double-checked locking: the volatile field makes the array created under the shared nano
        // lock visible to other threads.
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BatchGetShareUrlInfoReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long corpId;

    public long vid;

    public byte[][] shareUrls;

    /**
     * Parses a whole byte array into a fresh message. The overload below reads from a stream until
     * tag 0 or a stop tag.
     */
    public static BatchGetShareUrlInfoReq parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new BatchGetShareUrlInfoReq(), data);
    }

    public static BatchGetShareUrlInfoReq parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new QyDiskProto.BatchGetShareUrlInfoReq().mergeFrom(input);
    }

    @Override
    public BatchGetShareUrlInfoReq mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        // Tag 0 marks the end of input. Tags 8 and 16 are fields 1 and 2 as varints (1 << 3 | 0
        // and 2 << 3 | 0).
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown fields are kept in unknownFieldData and written back by super.writeTo. A
            // false return ends this message.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }

          case 8: {
            corpId = input.readUInt64();
            break;
          }
          case 16: {
            vid = input.readUInt64();
            break;
          }
          case 26: {
            // Counts how many consecutive field-3 entries follow (tag 26 = 3 << 3 | 2,
            // length-delimited) without consuming any of them, so the array is grown once per run
            // rather than once per element.
            int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            // Merging appends rather than replaces: entries already in shareUrls stay ahead of the
            // new ones, e.g. 2 existing plus a run of 3 gives a length of 5.
            byte[][] result = new byte[arrayLength + (shareUrls == null ? 0 : shareUrls.length)][];
            if (shareUrls != null) {
              System.arraycopy(shareUrls, 0, result, 0, shareUrls.length);
            }
            // Each element except the last is followed by its repeated tag, which readTag()
            // consumes here. The tag after the last element is left for the outer loop, since it
            // may belong to another field.
            for (int i = (shareUrls == null ? 0 : shareUrls.length); i < result.length - 1; ++i) {
              result[i] = input.readBytes();
              input.readTag();
            }
            result[result.length - 1] = input.readBytes();
            shareUrls = result;
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
      // Zero is the default and is not written, so a zero corpId and an absent one read back the
      // same.
      if (corpId != 0L) {
        output.writeUInt64(1, corpId);
      }
      if (vid != 0L) {
        output.writeUInt64(2, vid);
      }
      if (shareUrls != null && shareUrls.length > 0) {
        for (int i = 0; i < shareUrls.length; i++) {
          byte[] element = shareUrls[i];
          // Null elements are skipped here and in computeSerializedSize alike. The two must stay
          // in step, or the computed size will not match the bytes written.
          if (element != null) {
            output.writeBytes(3, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (corpId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, corpId);
      }
      if (vid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
      }
      if (shareUrls != null && shareUrls.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < shareUrls.length; i++) {
          byte[] element = shareUrls[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // Each element costs one tag byte because tag 26 fits in a single varint byte. This holds
        // only while the field number stays below 16.
        size += 1 * dataCount;
      }
      return size;
    }

    public BatchGetShareUrlInfoReq() {
      clear();
    }

    public BatchGetShareUrlInfoReq clear() {
      corpId = 0L;
      vid = 0L;
      // The repeated field defaults to a shared empty array rather than null, so an untouched
      // message writes no field-3 entries.
      shareUrls = WireFormatNano.EMPTY_BYTES_ARRAY;
      unknownFieldData = null;
      // -1 marks the serialized size as not yet computed.
      cachedSize = -1;
      return this;
    }
  }

  /**
   * Fields 1 to 7: vid is a varint (tag 8), and the rest are length-delimited (tags 18 to 58,
   * field << 3 | 2), with field 4 holding a nested AtTitleMsg.
   */
  public static final class QyDiskWhiteBoardCard extends
      ExtendableMessageNano<QyDiskWhiteBoardCard> {

    private static volatile QyDiskWhiteBoardCard[] _emptyArray;
    public static QyDiskWhiteBoardCard[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyDiskWhiteBoardCard[0];
          }
        }
      }
      return _emptyArray;
    }

    public long vid;

    public byte[] content;

    public byte[] title;

    public AtTitleMsg titleMsg;

    public byte[] spaceId;

    public byte[] fatherId;

    public byte[] fileId;

    public static QyDiskWhiteBoardCard parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyDiskWhiteBoardCard(), data);
    }

    public static QyDiskWhiteBoardCard parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new QyDiskProto.QyDiskWhiteBoardCard().mergeFrom(input);
    }

    @Override
    public QyDiskWhiteBoardCard mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }

          case 8: {
            vid = input.readUInt64();
            break;
          }
          case 18: {
            content = input.readBytes();
            break;
          }
          case 26: {
            title = input.readBytes();
            break;
          }
          case 34: {
            // An existing titleMsg is reused, so a second field-4 entry merges into it instead of
            // replacing it. Call clear() first for a fresh parse.
            if (titleMsg == null) {
              titleMsg = new AtTitleMsg();
            }
            input.readMessage(titleMsg);
            break;
          }
          case 42: {
            spaceId = input.readBytes();
            break;
          }
          case 50: {
            fatherId = input.readBytes();
            break;
          }
          case 58: {
            fileId = input.readBytes();
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
      if (vid != 0L) {
        output.writeUInt64(1, vid);
      }
      // A bytes field equal to the empty default is not written. Because clear() sets these fields
      // to EMPTY_BYTES, a field left untouched writes nothing.
      if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, content);
      }
      if (!Arrays.equals(title, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, title);
      }
      // A titleMsg is written even when all its own fields are empty; only null leaves field 4
      // out.
      if (titleMsg != null) {
        output.writeMessage(4, titleMsg);
      }
      if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, spaceId);
      }
      if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, fatherId);
      }
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, fileId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (vid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, vid);
      }
      if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, content);
      }
      if (!Arrays.equals(title, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, title);
      }
      if (titleMsg != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, titleMsg);
      }
      if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(5, spaceId);
      }
      if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(6, fatherId);
      }
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(7, fileId);
      }
      return size;
    }

    public QyDiskWhiteBoardCard() {
      clear();
    }

    public QyDiskWhiteBoardCard clear() {
      vid = 0L;
      content = WireFormatNano.EMPTY_BYTES;
      title = WireFormatNano.EMPTY_BYTES;
      // Null rather than an empty instance, so field 4 stays out of the output until it is set.
      titleMsg = null;
      spaceId = WireFormatNano.EMPTY_BYTES;
      fatherId = WireFormatNano.EMPTY_BYTES;
      fileId = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
  }

  public static final class AtTitleMsg extends
      ExtendableMessageNano<AtTitleMsg> {

    private static volatile AtTitleMsg[] _emptyArray;
    public static AtTitleMsg[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new AtTitleMsg[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[][] content;

    public static AtTitleMsg parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new AtTitleMsg(), data);
    }

    public static AtTitleMsg parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new QyDiskProto.AtTitleMsg().mergeFrom(input);
    }

    @Override
    public AtTitleMsg mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }

          case 10: {
            // Tag 10 is field 1, length-delimited. The same run-counting and append logic as in
            // BatchGetShareUrlInfoReq applies here.
            int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            byte[][] result = new byte[arrayLength + (content == null ? 0 : content.length)][];
            if (content != null) {
              System.arraycopy(content, 0, result, 0, content.length);
            }
            for (int i = (content == null ? 0 : content.length); i < result.length - 1; ++i) {
              result[i] = input.readBytes();
              input.readTag();
            }
            result[result.length - 1] = input.readBytes();
            content = result;
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
      if (content != null && content.length > 0) {
        for (int i = 0; i < content.length; i++) {
          byte[] element = content[i];
          if (element != null) {
            output.writeBytes(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (content != null && content.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < content.length; i++) {
          byte[] element = content[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // One tag byte per non-null element, since tag 10 is below 128.
        size += 1 * dataCount;
      }
      return size;
    }

    public AtTitleMsg() {
      clear();
    }

    public AtTitleMsg clear() {
      content = WireFormatNano.EMPTY_BYTES_ARRAY;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
  }

  public static final class GenShareCodeRsp extends
      ExtendableMessageNano<GenShareCodeRsp> {

    private static volatile GenShareCodeRsp[] _emptyArray;
    public static GenShareCodeRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new GenShareCodeRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] shareUrl;

    public byte[][] shareUrls;

    public byte[] shareCode;

    public static GenShareCodeRsp parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new GenShareCodeRsp(), data);
    }

    public static GenShareCodeRsp parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new QyDiskProto.GenShareCodeRsp().mergeFrom(input);
    }

    @Override
    public GenShareCodeRsp mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }

          case 10: {
            shareUrl = input.readBytes();
            break;
          }
          // Tag 18 is field 2 (2 << 3 | 2). New entries are appended after any already present.
          case 18: {
            int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            byte[][] result = new byte[arrayLength + (shareUrls == null ? 0 : shareUrls.length)][];
            if (shareUrls != null) {
              System.arraycopy(shareUrls, 0, result, 0, shareUrls.length);
            }
            for (int i = (shareUrls == null ? 0 : shareUrls.length); i < result.length - 1; ++i) {
              result[i] = input.readBytes();
              input.readTag();
            }
            result[result.length - 1] = input.readBytes();
            shareUrls = result;
            break;
          }
          // Tag 34 is field 4. Field 3 has no case here, so if it arrives it is kept in
          // unknownFieldData.
          case 34: {
            shareCode = input.readBytes();
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
      if (!Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, shareUrl);
      }
      if (shareUrls != null && shareUrls.length > 0) {
        for (int i = 0; i < shareUrls.length; i++) {
          byte[] element = shareUrls[i];
          if (element != null) {
            output.writeBytes(2, element);
          }
        }
      }
      if (!Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        // Written after field 2 so that output stays in field-number order.
        output.writeBytes(4, shareCode);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, shareUrl);
      }
      if (shareUrls != null && shareUrls.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < shareUrls.length; i++) {
          byte[] element = shareUrls[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // One tag byte per element, since tag 18 fits in a single varint byte.
        size += 1 * dataCount;
      }
      if (!Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, shareCode);
      }
      return size;
    }

    public GenShareCodeRsp() {
      clear();
    }

    public GenShareCodeRsp clear() {
      shareUrl = WireFormatNano.EMPTY_BYTES;
      shareUrls = WireFormatNano.EMPTY_BYTES_ARRAY;
      shareCode = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
  }

    /**
     * Nano protobuf message with scalar ids, single byte fields, and repeated field 6 (fileIds),
     * which is encoded as one tag-50 record per element.
     */
    final class GenShareCodeReq extends ExtendableMessageNano<GenShareCodeReq> {
        public long vid;
        public long corpId;
        public byte[] fileId;
        public byte[] shareCode;
        public byte[] storeId;
        public byte[][] fileIds;
        /**
         * A shared zero-length array, created once on first use. The field is volatile so the
         * double-checked lazy initialization below publishes it fully to other threads.
         */
        private static volatile GenShareCodeReq[] _emptyArray;

        public static GenShareCodeReq[] emptyArray() {
            if(_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new GenShareCodeReq[0];
                    }
                }
            }

            return _emptyArray;
        }

        public GenShareCodeReq() {
            this.clear();
        }

        /**
         * Resets every field to its default. It also drops retained unknown fields and marks the
         * cached size as not yet computed (-1).
         */
        public GenShareCodeReq clear() {
            this.vid = 0L;
            this.corpId = 0L;
            this.fileId = WireFormatNano.EMPTY_BYTES;
            this.shareCode = WireFormatNano.EMPTY_BYTES;
            this.storeId = WireFormatNano.EMPTY_BYTES;
            this.fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero and empty values are never written, so after a round trip they come back as the
            // defaults set in clear(). A zero cannot be told apart from an absent field.
            if(this.vid != 0L) {
                output.writeUInt64(1, this.vid);
            }

            if(this.corpId != 0L) {
                output.writeUInt64(2, this.corpId);
            }

            if(!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.fileId);
            }

            if(!Arrays.equals(this.shareCode, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.shareCode);
            }

            if(!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, this.storeId);
            }

            // Null slots in the array are skipped. computeSerializedSize skips the same slots, and
            // the two must agree, or the cached size will not match the bytes written.
            if(this.fileIds != null && this.fileIds.length > 0) {
                for(int i = 0; i < this.fileIds.length; ++i) {
                    byte[] bytes = this.fileIds[i];
                    if(bytes != null) {
                        output.writeBytes(6, bytes);
                    }
                }
            }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // The conditions here must mirror writeTo field for field. The result is what callers
            // use to size the output buffer.
            int size = super.computeSerializedSize();
            if(this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.vid);
            }

            if(this.corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            }

            if(!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.fileId);
            }

            if(!Arrays.equals(this.shareCode, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.shareCode);
            }

            if(!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.storeId);
            }

            if(this.fileIds != null && this.fileIds.length > 0) {
                int dataSize = 0;
                int dataCount = 0;

                for(int i = 0; i < this.fileIds.length; ++i) {
                    byte[] bytes = this.fileIds[i];
                    if(bytes != null) {
                        ++dataCount;
                        dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(bytes);
                    }
                }

                size += dataSize;
                // Each fileIds entry carries its own tag, and tag 50 (field 6, length-delimited)
                // fits in one varint byte, so one byte is added per non-null entry. For two
                // entries of 3 and 5 bytes: dataSize = (1+3) + (1+5) = 10, plus 2 tag bytes,
                // giving 12.
                size += 1 * dataCount;
            }

            return size;
        }

        @Override
        public GenShareCodeReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                // A tag is (field number << 3) | wire type. For example, 8 is field 1 as a varint,
                // and 26 is field 3 as a length-delimited value.
                int tag = input.readTag();
                switch(tag) {
                    // Tag 0 means the input is exhausted, which ends the merge normally.
                    case 0:
                        return this;
                    case 8:
                        // readUInt64 stores into a signed long, so values at or above 2^63 appear
                        // negative here. Later scalar occurrences overwrite earlier ones.
                        this.vid = input.readUInt64();
                        break;
                    case 16:
                        this.corpId = input.readUInt64();
                        break;
                    case 26:
                        this.fileId = input.readBytes();
                        break;
                    case 34:
                        this.shareCode = input.readBytes();
                        break;
                    case 42:
                        this.storeId = input.readBytes();
                        break;
                    case 50:
                        // getRepeatedFieldArrayLength counts how many consecutive tag-50 records
                        // follow and then rewinds, so the whole run is read into one resized array
                        // instead of growing it once per element.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        // New entries are appended after any entries already present, so merging
                        // twice concatenates repeated fields rather than replacing them.
                        int i = this.fileIds == null?0:this.fileIds.length;
                        byte[][] newArray = new byte[i + arrayLength][];
                        if(i != 0) {
                            System.arraycopy(this.fileIds, 0, newArray, 0, i);
                        }

                        for(; i < newArray.length - 1; ++i) {
                            newArray[i] = input.readBytes();
                            // This consumes the tag of the next element, which the count above
                            // guarantees is 50. It is not done after the last element, so the
                            // loop's own readTag sees the tag that follows the run.
                            input.readTag();
                        }

                        // The last element is read outside the loop so that no extra tag is
                        // consumed past the end of the run.
                        newArray[i] = input.readBytes();
                        this.fileIds = newArray;
                        break;
                    default:
                        // storeUnknownField keeps unrecognised fields so they are written back out
                        // by super.writeTo. It returns false on an end-group tag, which ends this
                        // message.
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException when data is not a well-formed encoding of
         * this message.
         */
        public static GenShareCodeReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenShareCodeReq(), data);
        }

        public static GenShareCodeReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new GenShareCodeReq()).mergeFrom(input);
        }
    }

    /**
     * Nano protobuf message holding cata (field 1), cataOrder (field 2) and a repeated list of
     * DocTplItem sub-messages (field 3).
     */
    final class ClsDocTplItem extends ExtendableMessageNano<ClsDocTplItem> {
        public byte[] cata;
        public long cataOrder;
        public QyDiskProto.DocTplItem[] tplItem;
        private static volatile QyDiskProto.ClsDocTplItem[] _emptyArray;

        public static QyDiskProto.ClsDocTplItem[] emptyArray() {
            if(_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QyDiskProto.ClsDocTplItem[0];
                    }
                }
            }

            return _emptyArray;
        }

        public ClsDocTplItem() {
            this.clear();
        }

        public ClsDocTplItem clear() {
            this.cata = WireFormatNano.EMPTY_BYTES;
            this.cataOrder = 0L;
            this.tplItem = QyDiskProto.DocTplItem.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!Arrays.equals(this.cata, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.cata);
            }

            if(this.cataOrder != 0L) {
                output.writeUInt64(2, this.cataOrder);
            }

            if(this.tplItem != null && this.tplItem.length > 0) {
                for(int i = 0; i < this.tplItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplItem[i];
                    if(item != null) {
                        // Each item is written as a length-delimited sub-message under tag 26, one
                        // record per non-null element.
                        output.writeMessage(3, item);
                    }
                }
            }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!Arrays.equals(this.cata, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.cata);
            }

            if(this.cataOrder != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.cataOrder);
            }

            if(this.tplItem != null && this.tplItem.length > 0) {
                for(int i = 0; i < this.tplItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplItem[i];
                    if(item != null) {
                        // computeMessageSize includes the tag, the length prefix and the item's
                        // own encoded size.
                        size += CodedOutputByteBufferNano.computeMessageSize(3, item);
                    }
                }
            }

            return size;
        }

        @Override
        public QyDiskProto.ClsDocTplItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.cata = input.readBytes();
                        break;
                    case 16:
                        this.cataOrder = input.readUInt64();
                        break;
                    case 26:
                        // As in GenShareCodeReq, the run of tag-26 records is counted first, and
                        // new items are appended after existing ones.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.tplItem == null?0:this.tplItem.length;
                        QyDiskProto.DocTplItem[] items = new QyDiskProto.DocTplItem[i + arrayLength];
                        if(i != 0) {
                            System.arraycopy(this.tplItem, 0, items, 0, i);
                        }

                        for(; i < items.length - 1; ++i) {
                            items[i] = new QyDiskProto.DocTplItem();
                            // readMessage enforces the length prefix as a limit, so a nested item
                            // cannot read past its own bytes.
                            input.readMessage(items[i]);
                            input.readTag();
                        }

                        items[i] = new QyDiskProto.DocTplItem();
                        input.readMessage(items[i]);
                        this.tplItem = items;
                        break;
                    default:
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        public static QyDiskProto.ClsDocTplItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyDiskProto.ClsDocTplItem(), data);
        }

        public static QyDiskProto.ClsDocTplItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new QyDiskProto.ClsDocTplItem()).mergeFrom(input);
        }
    }

    /**
     * Nano protobuf message with four repeated sub-message lists (fields 1 to 4) and a uint32
     * tplGuideDelaysec (field 5). Fields are written in ascending field-number order.
     */
    final class DocTplMgrRsp extends ExtendableMessageNano<DocTplMgrRsp> {
        public QyDiskProto.DocTplItem[] tplOpenItem;
        public QyDiskProto.ClsDocTplItem[] tplWordItem;
        public QyDiskProto.ClsDocTplItem[] tplExcelItem;
        public QyDiskProto.DocTplItem[] tplGuideItem;
        public int tplGuideDelaysec;
        private static volatile QyDiskProto.DocTplMgrRsp[] _emptyArray;

        public static QyDiskProto.DocTplMgrRsp[] emptyArray() {
            if(_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QyDiskProto.DocTplMgrRsp[0];
                    }
                }
            }

            return _emptyArray;
        }

        public DocTplMgrRsp() {
            this.clear();
        }

        public QyDiskProto.DocTplMgrRsp clear() {
            this.tplOpenItem = QyDiskProto.DocTplItem.emptyArray();
            this.tplWordItem = QyDiskProto.ClsDocTplItem.emptyArray();
            this.tplExcelItem = QyDiskProto.ClsDocTplItem.emptyArray();
            this.tplGuideItem = QyDiskProto.DocTplItem.emptyArray();
            this.tplGuideDelaysec = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.tplOpenItem != null && this.tplOpenItem.length > 0) {
                for(int i = 0; i < this.tplOpenItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplOpenItem[i];
                    if(item != null) {
                        output.writeMessage(1, item);
                    }
                }
            }

            if(this.tplWordItem != null && this.tplWordItem.length > 0) {
                for(int i = 0; i < this.tplWordItem.length; ++i) {
                    QyDiskProto.ClsDocTplItem item = this.tplWordItem[i];
                    if(item != null) {
                        output.writeMessage(2, item);
                    }
                }
            }

            if(this.tplExcelItem != null && this.tplExcelItem.length > 0) {
                for(int i = 0; i < this.tplExcelItem.length; ++i) {
                    QyDiskProto.ClsDocTplItem item = this.tplExcelItem[i];
                    if(item != null) {
                        output.writeMessage(3, item);
                    }
                }
            }

            if(this.tplGuideItem != null && this.tplGuideItem.length > 0) {
                for(int i = 0; i < this.tplGuideItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplGuideItem[i];
                    if(item != null) {
                        output.writeMessage(4, item);
                    }
                }
            }

            if(this.tplGuideDelaysec != 0) {
                // The int is written as an unsigned 32-bit varint, so a negative value takes the
                // full 5-byte encoding instead of being rejected.
                output.writeUInt32(5, this.tplGuideDelaysec);
            }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.tplOpenItem != null && this.tplOpenItem.length > 0) {
                for(int i = 0; i < this.tplOpenItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplOpenItem[i];
                    if(item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, item);
                    }
                }
            }

            if(this.tplWordItem != null && this.tplWordItem.length > 0) {
                for(int i = 0; i < this.tplWordItem.length; ++i) {
                    QyDiskProto.ClsDocTplItem item = this.tplWordItem[i];
                    if(item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, item);
                    }
                }
            }

            if(this.tplExcelItem != null && this.tplExcelItem.length > 0) {
                for(int i = 0; i < this.tplExcelItem.length; ++i) {
                    QyDiskProto.ClsDocTplItem item = this.tplExcelItem[i];
                    if(item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, item);
                    }
                }
            }

            if(this.tplGuideItem != null && this.tplGuideItem.length > 0) {
                for(int i = 0; i < this.tplGuideItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplGuideItem[i];
                    if(item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, item);
                    }
                }
            }

            if(this.tplGuideDelaysec != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, this.tplGuideDelaysec);
            }

            return size;
        }

        @Override
        public QyDiskProto.DocTplMgrRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        // Each repeated case reuses arrayLength and i from this switch scope. Each
                        // case reassigns them before use, so no value carries over between cases.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.tplOpenItem == null?0:this.tplOpenItem.length;
                        QyDiskProto.DocTplItem[] openItems = new QyDiskProto.DocTplItem[i + arrayLength];
                        if(i != 0) {
                            System.arraycopy(this.tplOpenItem, 0, openItems, 0, i);
                        }

                        for(; i < openItems.length - 1; ++i) {
                            openItems[i] = new QyDiskProto.DocTplItem();
                            input.readMessage(openItems[i]);
                            // This skips the tag 10 of the next element in the run. Cases 18, 26
                            // and 34 below follow the same pattern with their own tags.
                            input.readTag();
                        }

                        openItems[i] = new QyDiskProto.DocTplItem();
                        input.readMessage(openItems[i]);
                        this.tplOpenItem = openItems;
                        break;
                    case 18:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        i = this.tplWordItem == null?0:this.tplWordItem.length;
                        QyDiskProto.ClsDocTplItem[] wordItems = new QyDiskProto.ClsDocTplItem[i + arrayLength];
                        if(i != 0) {
                            System.arraycopy(this.tplWordItem, 0, wordItems, 0, i);
                        }

                        for(; i < wordItems.length - 1; ++i) {
                            wordItems[i] = new QyDiskProto.ClsDocTplItem();
                            input.readMessage(wordItems[i]);
                            input.readTag();
                        }

                        wordItems[i] = new QyDiskProto.ClsDocTplItem();
                        input.readMessage(wordItems[i]);
                        this.tplWordItem = wordItems;
                        break;
                    case 26:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        i = this.tplExcelItem == null?0:this.tplExcelItem.length;
                        QyDiskProto.ClsDocTplItem[] excelItems = new QyDiskProto.ClsDocTplItem[i + arrayLength];
                        if(i != 0) {
                            System.arraycopy(this.tplExcelItem, 0, excelItems, 0, i);
                        }

                        for(; i < excelItems.length - 1; ++i) {
                            excelItems[i] = new QyDiskProto.ClsDocTplItem();
                            input.readMessage(excelItems[i]);
                            input.readTag();
                        }

                        excelItems[i] = new QyDiskProto.ClsDocTplItem();
                        input.readMessage(excelItems[i]);
                        this.tplExcelItem = excelItems;
                        break;
                    case 34:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        i = this.tplGuideItem == null?0:this.tplGuideItem.length;
                        QyDiskProto.DocTplItem[] guideItems = new QyDiskProto.DocTplItem[i + arrayLength];
                        if(i != 0) {
                            System.arraycopy(this.tplGuideItem, 0, guideItems, 0, i);
                        }

                        for(; i < guideItems.length - 1; ++i) {
                            guideItems[i] = new QyDiskProto.DocTplItem();
                            input.readMessage(guideItems[i]);
                            input.readTag();
                        }

                        guideItems[i] = new QyDiskProto.DocTplItem();
                        input.readMessage(guideItems[i]);
                        this.tplGuideItem = guideItems;
                        break;
                    case 40:
                        // Tag 40 is field 5 as a varint. As with other scalars, the last
                        // occurrence in the input wins.
                        this.tplGuideDelaysec = input.readUInt32();
                        break;
                    default:
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        public static QyDiskProto.DocTplMgrRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyDiskProto.DocTplMgrRsp(), data);
        }

        public static QyDiskProto.DocTplMgrRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new QyDiskProto.DocTplMgrRsp()).mergeFrom(input);
        }
    }

    public static final class DocTplMgrReq extends ExtendableMessageNano<DocTplMgrReq> {
        private static volatile DocTplMgrReq[] _emptyArray;
        public long corpId;
        public int func;
        public long vid;

        /**
         * Double-checked locking on the volatile field creates one shared zero-length array
         * lazily. Callers must not rely on getting a distinct instance.
         */
        public static DocTplMgrReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DocTplMgrReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() sets every field to its wire default, so a new instance writes zero bytes until
         * a field is set.
         */
        public DocTplMgrReq() {
            clear();
        }

        public DocTplMgrReq clear() {
            this.func = 0;
            this.vid = 0;
            this.corpId = 0;
            this.unknownFieldData = null;
            // -1 marks the size as not yet computed. It must be reset whenever fields change
            // through clear, so a stale cached length is never used by an enclosing writeMessage.
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero values are never written, so a reader cannot tell an explicit 0 from an absent
            // field. Both parse back as 0.
            if (this.func != 0) {
                output.writeInt32(1, this.func);
            }
            if (this.vid != 0) {
                // A negative long is encoded as its unsigned 64-bit pattern and always takes 10
                // bytes. readUInt64 returns it as the same negative long.
                output.writeUInt64(2, this.vid);
            }
            if (this.corpId != 0) {
                output.writeUInt64(3, this.corpId);
            }
            // Unknown fields kept by mergeFrom are appended after the known ones, so they survive
            // a parse and write round trip.
            super.writeTo(output);
        }

        /**
         * The sum must match exactly what writeTo emits, using the same skip-if-default tests.
         * Length prefixes of enclosing messages are built from it.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.func != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.func);
            }
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (this.corpId != 0) {
                // Returning early for the last field gives the same total as adding it to size.
                return size + CodedOutputByteBufferNano.computeUInt64Size(3, this.corpId);
            }
            return size;
        }

        /**
         * Fields are not cleared first. Calling this on a populated instance overlays the new
         * values, and for scalars the last occurrence wins.
         */
        public DocTplMgrReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input is exhausted, or the current limit has been reached
                    // when this message is embedded.
                    case 0:
                        return this;
                    // Tag is (field number << 3) | wire type, so 8 is field 1 as a varint, 16 is
                    // field 2 and 24 is field 3.
                    case 8:
                        // func is written with writeInt32. A negative value would take 10 bytes,
                        // though only 0 to 2 are accepted when reading.
                        int value = input.readInt32();
                        // Unknown enum values are ignored
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.func = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 16:
                        this.vid = input.readUInt64();
                        break;
                    case 24:
                        this.corpId = input.readUInt64();
                        break;
                    default:
                        // storeUnknownField keeps fields this version does not know. It returns
                        // false on an end-group tag, which ends this message.
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        /**
         * The whole array is parsed into a fresh instance. Malformed input is reported as
         * InvalidProtocolBufferNanoException.
         */
        public static DocTplMgrReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DocTplMgrReq(), data);
        }

        /**
         * This reads until tag 0 or the input's current limit. When the message is embedded, the
         * caller must have pushed a limit, or reading runs into the following data.
         */
        public static DocTplMgrReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DocTplMgrReq().mergeFrom(input);
        }
    }

    public static final class DocTplItem extends ExtendableMessageNano<DocTplItem> {
        private static volatile DocTplItem[] _emptyArray;
        public byte[] cata;
        public long cataOrder;
        public byte[] mobileThumbnail;
        public long openTime;
        public long order;
        public byte[] thumbnail;
        public byte[] tplId;
        public byte[] tplLang;
        public byte[] tplName;
        public int type;

        public static DocTplItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DocTplItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public DocTplItem() {
            clear();
        }

        public DocTplItem clear() {
            // Byte fields start as the shared empty array, not null. The write path compares
            // against EMPTY_BYTES and then writes the field.
            this.tplId = WireFormatNano.EMPTY_BYTES;
            this.type = 0;
            this.tplName = WireFormatNano.EMPTY_BYTES;
            this.thumbnail = WireFormatNano.EMPTY_BYTES;
            this.order = 0;
            this.cata = WireFormatNano.EMPTY_BYTES;
            this.openTime = 0;
            this.cataOrder = 0;
            this.tplLang = WireFormatNano.EMPTY_BYTES;
            this.mobileThumbnail = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Arrays.equals compares contents, so any zero-length array is skipped, not only the
            // shared EMPTY_BYTES instance.
            if (!Arrays.equals(this.tplId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.tplId);
            }
            if (this.type != 0) {
                // type is an int on the wire as uint32. A value read back above 2^31 - 1 appears
                // negative here.
                output.writeUInt32(2, this.type);
            }
            if (!Arrays.equals(this.tplName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.tplName);
            }
            if (!Arrays.equals(this.thumbnail, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.thumbnail);
            }
            // order, openTime and cataOrder use uint64 and are skipped when 0. A value of 0 is
            // therefore indistinguishable from unset.
            if (this.order != 0) {
                output.writeUInt64(5, this.order);
            }
            if (!Arrays.equals(this.cata, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, this.cata);
            }
            if (this.openTime != 0) {
                output.writeUInt64(7, this.openTime);
            }
            if (this.cataOrder != 0) {
                output.writeUInt64(8, this.cataOrder);
            }
            if (!Arrays.equals(this.tplLang, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(9, this.tplLang);
            }
            if (!Arrays.equals(this.mobileThumbnail, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(10, this.mobileThumbnail);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.tplId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.tplId);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.type);
            }
            if (!Arrays.equals(this.tplName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.tplName);
            }
            if (!Arrays.equals(this.thumbnail, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.thumbnail);
            }
            if (this.order != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.order);
            }
            if (!Arrays.equals(this.cata, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.cata);
            }
            if (this.openTime != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(7, this.openTime);
            }
            if (this.cataOrder != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(8, this.cataOrder);
            }
            if (!Arrays.equals(this.tplLang, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(9, this.tplLang);
            }
            if (!Arrays.equals(this.mobileThumbnail, WireFormatNano.EMPTY_BYTES)) {
                return size + CodedOutputByteBufferNano.computeBytesSize(10, this.mobileThumbnail);
            }
            return size;
        }

        public DocTplItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags here are field number << 3 plus wire type 2 for bytes or 0 for varints.
                    // For example, 10 is field 1 bytes, 40 is field 5 varint and 82 is field 10
                    // bytes.
                    case 10:
                        this.tplId = input.readBytes();
                        break;
                    case 16:
                        this.type = input.readUInt32();
                        break;
                    case 26:
                        this.tplName = input.readBytes();
                        break;
                    case 34:
                        this.thumbnail = input.readBytes();
                        break;
                    case 40:
                        this.order = input.readUInt64();
                        break;
                    case 50:
                        this.cata = input.readBytes();
                        break;
                    case 56:
                        this.openTime = input.readUInt64();
                        break;
                    case 64:
                        this.cataOrder = input.readUInt64();
                        break;
                    case 74:
                        this.tplLang = input.readBytes();
                        break;
                    case 82:
                        this.mobileThumbnail = input.readBytes();
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static DocTplItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DocTplItem(), data);
        }

        public static DocTplItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DocTplItem().mergeFrom(input);
        }
    }

    public static final class QyGetXidFileItemReq extends ExtendableMessageNano<QyGetXidFileItemReq> {
        private static volatile QyGetXidFileItemReq[] _emptyArray;
        public long corpId;
        public byte[] fileBuff;
        public long vid;

        public static QyGetXidFileItemReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyGetXidFileItemReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyGetXidFileItemReq() {
            clear();
        }

        public QyGetXidFileItemReq clear() {
            this.corpId = 0;
            this.vid = 0;
            this.fileBuff = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.corpId != 0) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0) {
                output.writeUInt64(2, this.vid);
            }
            // fileBuff is sent as a length-delimited field 3. An empty array is not sent at all.
            if (!Arrays.equals(this.fileBuff, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.fileBuff);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
            }
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (!Arrays.equals(this.fileBuff, WireFormatNano.EMPTY_BYTES)) {
                return size + CodedOutputByteBufferNano.computeBytesSize(3, this.fileBuff);
            }
            return size;
        }

        public QyGetXidFileItemReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.corpId = input.readUInt64();
                        break;
                    case 16:
                        this.vid = input.readUInt64();
                        break;
                    case 26:
                        this.fileBuff = input.readBytes();
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static QyGetXidFileItemReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyGetXidFileItemReq(), data);
        }

        public static QyGetXidFileItemReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QyGetXidFileItemReq().mergeFrom(input);
        }
    }

    public static final class QyGetXidFileItemRsp extends ExtendableMessageNano<QyGetXidFileItemRsp> {
        private static volatile QyGetXidFileItemRsp[] _emptyArray;
        public FileItem item;

        public static QyGetXidFileItemRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyGetXidFileItemRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyGetXidFileItemRsp() {
            clear();
        }

        public QyGetXidFileItemRsp clear() {
            // null means no item was present. writeTo then omits field 1 entirely, rather than
            // writing an empty FileItem.
            this.item = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A non-null item is always written, even if all its fields are defaults.
            if (this.item != null) {
                output.writeMessage(1, this.item);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.item != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(1, this.item);
            }
            return size;
        }

        public QyGetXidFileItemRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A repeated field 1 merges into the existing FileItem instead of
                        // replacing it, so later occurrences only overwrite the sub-fields they
                        // carry.
                        if (this.item == null) {
                            this.item = new FileItem();
                        }
                        input.readMessage(this.item);
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static QyGetXidFileItemRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyGetXidFileItemRsp(), data);
        }

        public static QyGetXidFileItemRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QyGetXidFileItemRsp().mergeFrom(input);
        }
    }

    public static final class QyReplaceXidSpacePermissionReq extends ExtendableMessageNano<QyReplaceXidSpacePermissionReq> {
        private static volatile QyReplaceXidSpacePermissionReq[] _emptyArray;
        public long corpId;
        public byte[] spaceBuff;
        public long vid;

        public static QyReplaceXidSpacePermissionReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyReplaceXidSpacePermissionReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyReplaceXidSpacePermissionReq() {
            clear();
        }

        public QyReplaceXidSpacePermissionReq clear() {
            this.corpId = 0;
            this.vid = 0;
            this.spaceBuff = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.corpId != 0) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0) {
                output.writeUInt64(2, this.vid);
            }
            // spaceBuff is sent as a length-delimited field 3. An empty array is not sent at all.
            if (!Arrays.equals(this.spaceBuff, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.spaceBuff);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
            }
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (!Arrays.equals(this.spaceBuff, WireFormatNano.EMPTY_BYTES)) {
                return size + CodedOutputByteBufferNano.computeBytesSize(3, this.spaceBuff);
            }
            return size;
        }

        public QyReplaceXidSpacePermissionReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.corpId = input.readUInt64();
                        break;
                    case 16:
                        this.vid = input.readUInt64();
                        break;
                    case 26:
                        this.spaceBuff = input.readBytes();
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static QyReplaceXidSpacePermissionReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyReplaceXidSpacePermissionReq(), data);
        }

        public static QyReplaceXidSpacePermissionReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QyReplaceXidSpacePermissionReq().mergeFrom(input);
        }
    }

    public static final class QyReplaceXidSpacePermissionRsp extends ExtendableMessageNano<QyReplaceXidSpacePermissionRsp> {
        private static volatile QyReplaceXidSpacePermissionRsp[] _emptyArray;
        public SpaceItem item;

        public static QyReplaceXidSpacePermissionRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyReplaceXidSpacePermissionRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyReplaceXidSpacePermissionRsp() {
            clear();
        }

        public QyReplaceXidSpacePermissionRsp clear() {
            // null means no item. An empty SpaceItem that has been set is still written, as a
            // zero-length field 1.
            this.item = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.item != null) {
                output.writeMessage(1, this.item);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.item != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(1, this.item);
            }
            return size;
        }

        public QyReplaceXidSpacePermissionRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A repeated field 1 merges into the existing SpaceItem rather than
                        // replacing it, as with any embedded message.
                        if (this.item == null) {
                            this.item = new SpaceItem();
                        }
                        input.readMessage(this.item);
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static QyReplaceXidSpacePermissionRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyReplaceXidSpacePermissionRsp(), data);
        }

        public static QyReplaceXidSpacePermissionRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QyReplaceXidSpacePermissionRsp().mergeFrom(input);
        }
    }

    /**
     * This message has no fields. Every tag read is kept as unknown data, and writing emits only
     * that data, or nothing.
     */
    public static final class QyReportRecentPreviewListRsp extends ExtendableMessageNano<QyReportRecentPreviewListRsp> {
        private static volatile QyReportRecentPreviewListRsp[] _emptyArray;

        public static QyReportRecentPreviewListRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyReportRecentPreviewListRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyReportRecentPreviewListRsp() {
            clear();
        }

        public QyReportRecentPreviewListRsp clear() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * The loop ends on tag 0, the end of input, or when storeUnknownField returns false on an
         * end-group tag.
         */
        public QyReportRecentPreviewListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
            } while (super.storeUnknownField(input, tag));
            return this;
        }

        public static QyReportRecentPreviewListRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyReportRecentPreviewListRsp(), data);
        }

        public static QyReportRecentPreviewListRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QyReportRecentPreviewListRsp().mergeFrom(input);
        }
    }
  
  
  /**
   * Request with corpId (field 1), vid (field 2), repeated fileIds (field 3) and opType (field 4).
   * Zero and empty values are never written, so a reader sees the defaults set by clear().
   */
  final class QyReportRecentPreviewListReq extends ExtendableMessageNano<QyReportRecentPreviewListReq> {

    private static volatile QyReportRecentPreviewListReq _emptyArray[];
    /**
     * Gives one shared zero-length array per class. The volatile field and the second null check
     * under the lock mean only one array is ever published, and every thread sees it fully built.
     */
    public static QyReportRecentPreviewListReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyReportRecentPreviewListReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long corpId;

    public long vid;

    public byte[][] fileIds;

    public int opType;

    public QyReportRecentPreviewListReq() {
      clear();
    }

    /**
     * Resets every field to its default and returns this so calls can be chained. Setting
     * cachedSize to -1 marks the serialized size as unknown, so a size cached before the reset is
     * not reused.
     */
    public QyReportRecentPreviewListReq clear() {
      corpId = 0L;
      vid = 0L;
      fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
      opType = 0;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    /**
     * Fields go out in ascending field-number order. Unknown fields kept from parsing are written
     * last by super.writeTo().
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      // Null entries are skipped rather than written as empty values. computeSerializedSize()
      // skips the same entries, so the size and the written bytes stay equal.
      if (this.fileIds != null && this.fileIds.length > 0) {
        for (int i = 0; i < this.fileIds.length; i++) {
          byte[] element = this.fileIds[i];
          if (element != null) {
            output.writeBytes(3, element);
          }
        }
      }
      if (this.opType != 0) {
        output.writeUInt32(4, this.opType);
      }
      super.writeTo(output);
    }

    /**
     * This must count exactly the bytes that writeTo() emits, field by field under the same
     * conditions, or a buffer sized from it would be too small or too large.
     */
    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(2, this.vid);
      }
      if (this.fileIds != null && this.fileIds.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.fileIds.length; i++) {
          byte[] element = this.fileIds[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano
                .computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // Each element carries its own tag 26, which fits in one varint byte. For example, two
        // 5-byte ids give dataSize 2 * (1 length byte + 5) = 12, plus 2 tag bytes, for 14 in
        // total.
        size += 1 * dataCount;
      }
      if (this.opType != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(4, this.opType);
      }
      return size;
    }

    /**
     * Each tag is (field number << 3) | wire type. Fields may arrive in any order, and a field
     * seen twice is handled case by case below.
     */
    @Override
    public QyReportRecentPreviewListReq mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 means the input is exhausted.
          case 0:
            return this;
          default: {
            // Unrecognised tags are kept in unknownFieldData so they survive a re-serialize. A
            // false result means an end-group tag, which ends this message.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 8 = field 1, varint.
          case 8: {
            // uint64 is read into a signed long, so values above Long.MAX_VALUE appear negative
            // but keep their bits when written back.
            this.corpId = input.readUInt64();
            break;
          }
          case 16: {
            this.vid = input.readUInt64();
            break;
          }
          // 26 = field 3, length-delimited. New ids are appended after any already present, so
          // merging two inputs concatenates the lists instead of replacing them.
          case 26: {
            // Counts the run of consecutive tag-26 entries starting at the current one, then
            // rewinds, so the result is at least 1.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            int i = this.fileIds == null ? 0 : this.fileIds.length;
            byte[][] newArray = new byte[i + arrayLength][];
            if (i != 0) {
              System.arraycopy(this.fileIds, 0, newArray, 0, i);
            }
            // Between elements, this consumes the next tag 26 that the count above already
            // accounted for.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readBytes();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readBytes();
            this.fileIds = newArray;
            break;
          }
          // 32 = field 4, varint.
          case 32: {
            this.opType = input.readUInt32();
            break;
          }
        }
      }
    }

    /**
     * The whole array must hold exactly one message. Parse errors surface as
     * InvalidProtocolBufferNanoException.
     */
    public static QyReportRecentPreviewListReq parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyReportRecentPreviewListReq(), data);
    }

    /**
     * Reads until the input ends or an end-group tag appears, so the caller must bound the input
     * to a single message.
     */
    public static QyReportRecentPreviewListReq parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyReportRecentPreviewListReq().mergeFrom(input);
    }
  }

  /**
   * Response whose only field is a nested FileItemList (field 1). A null list means the field is
   * absent and is not written.
   */
  final class QyGetRecentPreviewListRsp extends ExtendableMessageNano<QyGetRecentPreviewListRsp> {

    private static volatile QyGetRecentPreviewListRsp _emptyArray[];
    public static QyGetRecentPreviewListRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetRecentPreviewListRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public FileItemList list;

    public QyGetRecentPreviewListRsp() {
      clear();
    }

    public QyGetRecentPreviewListRsp clear() {
      list = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.list != null) {
        output.writeMessage(1, this.list);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.list != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(1, this.list);
      }
      return size;
    }

    @Override
    public QyGetRecentPreviewListRsp mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 10 = field 1, length-delimited. A repeated occurrence merges into the existing list
          // object instead of replacing it.
          case 10: {
            if (this.list == null) {
              this.list = new FileItemList();
            }
            input.readMessage(this.list);
            break;
          }
        }
      }
    }

    public static QyGetRecentPreviewListRsp parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyGetRecentPreviewListRsp(), data);
    }

    public static QyGetRecentPreviewListRsp parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyGetRecentPreviewListRsp().mergeFrom(input);
    }
  }

  /**
   * Request carrying only corpId (field 1) and vid (field 2). Both are omitted from the output
   * when zero.
   */
  final class QyGetRecentPreviewListReq extends ExtendableMessageNano<QyGetRecentPreviewListReq> {

    private static volatile QyGetRecentPreviewListReq _emptyArray[];
    public static QyGetRecentPreviewListReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetRecentPreviewListReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long corpId;

    public long vid;

    public QyGetRecentPreviewListReq() {
      clear();
    }

    public QyGetRecentPreviewListReq clear() {
      corpId = 0L;
      vid = 0L;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(2, this.vid);
      }
      return size;
    }

    @Override
    public QyGetRecentPreviewListReq mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.corpId = input.readUInt64();
            break;
          }
          case 16: {
            this.vid = input.readUInt64();
            break;
          }
        }
      }
    }

    public static QyGetRecentPreviewListReq parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyGetRecentPreviewListReq(), data);
    }

    public static QyGetRecentPreviewListReq parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyGetRecentPreviewListReq().mergeFrom(input);
    }
  }

  /**
   * Three byte-string fields: fileId (tag 10), storeId (tag 18) and dfsStoreId (tag 26). Each is
   * omitted from the output when empty.
   */
  final class StoreOfflineCache extends ExtendableMessageNano<StoreOfflineCache> {

    private static volatile StoreOfflineCache _emptyArray[];
    public static StoreOfflineCache[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new StoreOfflineCache[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] fileId;

    public byte[] storeId;

    public byte[] dfsStoreId;

    public StoreOfflineCache() {
      clear();
    }

    public StoreOfflineCache clear() {
      fileId = WireFormatNano.EMPTY_BYTES;
      storeId = WireFormatNano.EMPTY_BYTES;
      dfsStoreId = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // The comparison is by content, so any zero-length array counts as empty and is skipped, not
      // only the shared EMPTY_BYTES instance.
      if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.fileId);
      }
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.storeId);
      }
      if (!Arrays.equals(this.dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.dfsStoreId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(1, this.fileId);
      }
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(2, this.storeId);
      }
      if (!Arrays.equals(this.dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(3, this.dfsStoreId);
      }
      return size;
    }

    @Override
    public StoreOfflineCache mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // For byte fields, a later occurrence replaces the earlier value. Nested messages
            // behave differently and merge.
            this.fileId = input.readBytes();
            break;
          }
          case 18: {
            this.storeId = input.readBytes();
            break;
          }
          case 26: {
            this.dfsStoreId = input.readBytes();
            break;
          }
        }
      }
    }

    public static StoreOfflineCache parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new StoreOfflineCache(), data);
    }

    public static StoreOfflineCache parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new StoreOfflineCache().mergeFrom(input);
    }
  }

  /**
   * Response holding a single nested QyFileApplyPermissionInfo (field 1). Null means absent.
   */
  final class QySendApplyFilePermissionRsp extends ExtendableMessageNano<QySendApplyFilePermissionRsp> {

    private static volatile QySendApplyFilePermissionRsp _emptyArray[];
    public static QySendApplyFilePermissionRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QySendApplyFilePermissionRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public QyFileApplyPermissionInfo applyInfo;

    public QySendApplyFilePermissionRsp() {
      clear();
    }

    public QySendApplyFilePermissionRsp clear() {
      applyInfo = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.applyInfo != null) {
        output.writeMessage(1, this.applyInfo);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.applyInfo != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(1, this.applyInfo);
      }
      return size;
    }

    @Override
    public QySendApplyFilePermissionRsp mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // A second field-1 entry merges into the same applyInfo object rather than replacing it.
          case 10: {
            if (this.applyInfo == null) {
              this.applyInfo = new QyFileApplyPermissionInfo();
            }
            input.readMessage(this.applyInfo);
            break;
          }
        }
      }
    }

    public static QySendApplyFilePermissionRsp parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QySendApplyFilePermissionRsp(), data);
    }

    public static QySendApplyFilePermissionRsp parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QySendApplyFilePermissionRsp().mergeFrom(input);
    }
  }

  /**
   * Request with corpId (1), vid (2), storeId (3) and applyReason (4). Zero ids and empty byte
   * arrays are left out of the output.
   */
  final class QySendApplyFilePermissionReq extends ExtendableMessageNano<QySendApplyFilePermissionReq> {

    private static volatile QySendApplyFilePermissionReq _emptyArray[];
    public static QySendApplyFilePermissionReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QySendApplyFilePermissionReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long corpId;

    public long vid;

    public byte[] storeId;

    public byte[] applyReason;

    public QySendApplyFilePermissionReq() {
      clear();
    }

    public QySendApplyFilePermissionReq clear() {
      corpId = 0L;
      vid = 0L;
      storeId = WireFormatNano.EMPTY_BYTES;
      applyReason = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      // The empty check is by content, matching computeSerializedSize(), so a zero-length storeId
      // is skipped in both places.
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.storeId);
      }
      if (!Arrays.equals(this.applyReason, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.applyReason);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(2, this.vid);
      }
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(3, this.storeId);
      }
      if (!Arrays.equals(this.applyReason, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(4, this.applyReason);
      }
      return size;
    }

    @Override
    public QySendApplyFilePermissionReq mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.corpId = input.readUInt64();
            break;
          }
          case 16: {
            this.vid = input.readUInt64();
            break;
          }
          case 26: {
            this.storeId = input.readBytes();
            break;
          }
          // 34 = field 4, length-delimited.
          case 34: {
            this.applyReason = input.readBytes();
            break;
          }
        }
      }
    }

    public static QySendApplyFilePermissionReq parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QySendApplyFilePermissionReq(), data);
    }

    public static QySendApplyFilePermissionReq parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QySendApplyFilePermissionReq().mergeFrom(input);
    }
  }

  /**
   * Response with the same layout as QySendApplyFilePermissionRsp: one nested
   * QyFileApplyPermissionInfo at field 1.
   */
  final class QyGetFilePermissonInfoRsp extends ExtendableMessageNano<QyGetFilePermissonInfoRsp> {

    private static volatile QyGetFilePermissonInfoRsp _emptyArray[];
    public static QyGetFilePermissonInfoRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetFilePermissonInfoRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public QyFileApplyPermissionInfo applyInfo;

    public QyGetFilePermissonInfoRsp() {
      clear();
    }

    public QyGetFilePermissonInfoRsp clear() {
      applyInfo = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.applyInfo != null) {
        output.writeMessage(1, this.applyInfo);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.applyInfo != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(1, this.applyInfo);
      }
      return size;
    }

    @Override
    public QyGetFilePermissonInfoRsp mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // As in the other responses, repeated field-1 entries merge into one applyInfo instance.
          case 10: {
            if (this.applyInfo == null) {
              this.applyInfo = new QyFileApplyPermissionInfo();
            }
            input.readMessage(this.applyInfo);
            break;
          }
        }
      }
    }

    public static QyGetFilePermissonInfoRsp parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyGetFilePermissonInfoRsp(), data);
    }

    public static QyGetFilePermissonInfoRsp parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyGetFilePermissonInfoRsp().mergeFrom(input);
    }
  }

  public static final class QyFileApplyPermissionInfo extends ExtendableMessageNano<QyFileApplyPermissionInfo> {
    private static volatile QyFileApplyPermissionInfo[] _emptyArray;

    /**
     * Double-checked locking on a volatile field: every caller gets the same zero-length array,
     * which clear() in other messages uses as the default for repeated fields.
     */
    public static QyFileApplyPermissionInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileApplyPermissionInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public int applyState;

    public QyFileApplyPermissionInitInfo applyInitInfo;

    public QyFileApplyPermissionTipInfo applyTipInfo;

    /**
     * clear() puts every field at its protobuf default, so a fresh instance serializes to zero
     * bytes.
     */
    public QyFileApplyPermissionInfo() {
      clear();
    }

    public QyFileApplyPermissionInfo clear() {
      applyState = 0;
      applyInitInfo = null;
      applyTipInfo = null;
      unknownFieldData = null;
      // -1 marks the size as not yet computed, so a size cached before clearing is never reused.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Zero is the default and is not written. A reader that sees no field 1 leaves applyState at
      // 0, so 0 and absent cannot be told apart. The field is written as uint32, so a negative int
      // goes out as its unsigned 32-bit value.
      if (this.applyState != 0) {
        output.writeUInt32(1, this.applyState);
      }
      if (this.applyInitInfo != null) {
        output.writeMessage(2, this.applyInitInfo);
      }
      if (this.applyTipInfo != null) {
        output.writeMessage(3, this.applyTipInfo);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.applyState != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(1, this.applyState);
      }
      if (this.applyInitInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.applyInitInfo);
      }
      if (this.applyTipInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.applyTipInfo);
      }
      return size;
    }

    @Override
    public QyFileApplyPermissionInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        // Each tag is (field number << 3) | wire type. So 8 is field 1 as a varint, 18 is (2 << 3)
        // | 2 for a length-delimited field 2, and 26 is field 3. A new case must use this
        // encoding, or the field falls into default.
        switch (tag) {
          // readTag returns 0 at the end of the input, which ends this message.
          case 0:
            return this;
          case 8: {
            this.applyState = input.readUInt32();
            break;
          }
          case 18: {
            // A nested message that appears more than once is merged into the existing instance
            // rather than replacing it, so later fields overwrite only what they carry.
            if (this.applyInitInfo == null) {
              this.applyInitInfo = new QyFileApplyPermissionInitInfo();
            }
            input.readMessage(this.applyInitInfo);
            break;
          }
          case 26: {
            if (this.applyTipInfo == null) {
              this.applyTipInfo = new QyFileApplyPermissionTipInfo();
            }
            input.readMessage(this.applyTipInfo);
            break;
          }
          default: {
            // Tags with no case are kept in unknownFieldData and written back by super.writeTo. A
            // false return, from an end-group tag, stops parsing this message.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static QyFileApplyPermissionInfo parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      // Parses one complete buffer. Malformed input throws InvalidProtocolBufferNanoException.
      return MessageNano.mergeFrom(new QyFileApplyPermissionInfo(), data);
    }

    public static QyFileApplyPermissionInfo parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      // This reads until the end of input or an end-group tag, so the stream must hold only this
      // message.
      return new QyFileApplyPermissionInfo().mergeFrom(input);
    }
  }

  public static final class QyGetFilePermissonInfoReq extends ExtendableMessageNano<QyGetFilePermissonInfoReq> {
    private static volatile QyGetFilePermissonInfoReq[] _emptyArray;

    public static QyGetFilePermissonInfoReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetFilePermissonInfoReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long corpId;

    public long vid;

    public byte[] storeId;

    public QyGetFilePermissonInfoReq() {
      clear();
    }

    public QyGetFilePermissonInfoReq clear() {
      corpId = 0L;
      vid = 0L;
      // This is the shared empty default; a zero-length storeId is never written.
      storeId = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Ids are written as uint64, so a negative long is encoded as a ten-byte varint rather than
      // rejected. Example: corpId 1 costs 2 bytes, one for the tag and one for the value.
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      // Arrays.equals compares contents, so any zero-length array, not only EMPTY_BYTES itself,
      // counts as unset and is left out.
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.storeId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
      }
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, this.storeId);
      }
      return size;
    }

    @Override
    public QyGetFilePermissonInfoReq mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 8: {
            this.corpId = input.readUInt64();
            break;
          }
          case 16: {
            this.vid = input.readUInt64();
            break;
          }
          case 26: {
            this.storeId = input.readBytes();
            break;
          }
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static QyGetFilePermissonInfoReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyGetFilePermissonInfoReq(), data);
    }

    public static QyGetFilePermissonInfoReq parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyGetFilePermissonInfoReq().mergeFrom(input);
    }
  }

  public static final class QyFileApplyPermissionTipInfo extends ExtendableMessageNano<QyFileApplyPermissionTipInfo> {
    private static volatile QyFileApplyPermissionTipInfo[] _emptyArray;

    public static QyFileApplyPermissionTipInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileApplyPermissionTipInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] navTitle;

    public byte[] iconUrl;

    public byte[] applyTips;

    public byte[] applyDesc;

    public QyFileApplyPermissionTipInfo() {
      clear();
    }

    public QyFileApplyPermissionTipInfo clear() {
      navTitle = WireFormatNano.EMPTY_BYTES;
      iconUrl = WireFormatNano.EMPTY_BYTES;
      applyTips = WireFormatNano.EMPTY_BYTES;
      applyDesc = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!Arrays.equals(this.navTitle, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.navTitle);
      }
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.iconUrl);
      }
      if (!Arrays.equals(this.applyTips, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.applyTips);
      }
      if (!Arrays.equals(this.applyDesc, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.applyDesc);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(this.navTitle, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, this.navTitle);
      }
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.iconUrl);
      }
      if (!Arrays.equals(this.applyTips, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, this.applyTips);
      }
      if (!Arrays.equals(this.applyDesc, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, this.applyDesc);
      }
      return size;
    }

    @Override
    public QyFileApplyPermissionTipInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.navTitle = input.readBytes();
            break;
          }
          case 18: {
            this.iconUrl = input.readBytes();
            break;
          }
          case 26: {
            this.applyTips = input.readBytes();
            break;
          }
          case 34: {
            this.applyDesc = input.readBytes();
            break;
          }
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static QyFileApplyPermissionTipInfo parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyFileApplyPermissionTipInfo(), data);
    }

    public static QyFileApplyPermissionTipInfo parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyFileApplyPermissionTipInfo().mergeFrom(input);
    }
  }

  public static final class QyFileApplyPermissionInitInfo extends ExtendableMessageNano<QyFileApplyPermissionInitInfo> {
    private static volatile QyFileApplyPermissionInitInfo[] _emptyArray;

    public static QyFileApplyPermissionInitInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileApplyPermissionInitInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] iconUrl;

    public byte[] title;

    public byte[] description;

    public byte[] btnText;

    public byte[] applyReason;

    public QyFileApplyPermissionInitInfo() {
      clear();
    }

    public QyFileApplyPermissionInitInfo clear() {
      iconUrl = WireFormatNano.EMPTY_BYTES;
      title = WireFormatNano.EMPTY_BYTES;
      description = WireFormatNano.EMPTY_BYTES;
      btnText = WireFormatNano.EMPTY_BYTES;
      applyReason = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.iconUrl);
      }
      if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.title);
      }
      if (!Arrays.equals(this.description, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.description);
      }
      if (!Arrays.equals(this.btnText, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.btnText);
      }
      if (!Arrays.equals(this.applyReason, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, this.applyReason);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, this.iconUrl);
      }
      if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.title);
      }
      if (!Arrays.equals(this.description, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, this.description);
      }
      if (!Arrays.equals(this.btnText, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, this.btnText);
      }
      if (!Arrays.equals(this.applyReason, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(5, this.applyReason);
      }
      return size;
    }

    @Override
    public QyFileApplyPermissionInitInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.iconUrl = input.readBytes();
            break;
          }
          case 18: {
            this.title = input.readBytes();
            break;
          }
          case 26: {
            this.description = input.readBytes();
            break;
          }
          case 34: {
            this.btnText = input.readBytes();
            break;
          }
          case 42: {
            this.applyReason = input.readBytes();
            break;
          }
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static QyFileApplyPermissionInitInfo parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyFileApplyPermissionInitInfo(), data);
    }

    public static QyFileApplyPermissionInitInfo parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyFileApplyPermissionInitInfo().mergeFrom(input);
    }
  }

  public static final class QyGetFileForwardInfoRsp extends ExtendableMessageNano<QyGetFileForwardInfoRsp> {
    private static volatile QyGetFileForwardInfoRsp[] _emptyArray;

    public static QyGetFileForwardInfoRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetFileForwardInfoRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public QyFileForwardInfo[] fileInfos;

    public QyFileForwardInfo[] linkInfos;

    public QyGetFileForwardInfoRsp() {
      clear();
    }

    public QyGetFileForwardInfoRsp clear() {
      fileInfos = QyFileForwardInfo.emptyArray();
      linkInfos = QyFileForwardInfo.emptyArray();
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Null elements are skipped here and in computeSerializedSize. They are dropped on a round
      // trip, so the parsed list can be shorter than the one written.
      if (this.fileInfos != null && this.fileInfos.length > 0) {
        for (int i = 0; i < this.fileInfos.length; i++) {
          QyFileForwardInfo element = this.fileInfos[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      if (this.linkInfos != null && this.linkInfos.length > 0) {
        for (int i = 0; i < this.linkInfos.length; i++) {
          QyFileForwardInfo element = this.linkInfos[i];
          if (element != null) {
            output.writeMessage(2, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.fileInfos != null && this.fileInfos.length > 0) {
        for (int i = 0; i < this.fileInfos.length; i++) {
          QyFileForwardInfo element = this.fileInfos[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      if (this.linkInfos != null && this.linkInfos.length > 0) {
        for (int i = 0; i < this.linkInfos.length; i++) {
          QyFileForwardInfo element = this.linkInfos[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
          }
        }
      }
      return size;
    }

    @Override
    public QyGetFileForwardInfoRsp mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            // getRepeatedFieldArrayLength counts this run of consecutive tag-10 records and
            // rewinds, so the array is grown only once per run. Elements already held are kept and
            // the new ones are appended, so merging twice concatenates the lists instead of
            // replacing them.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = this.fileInfos == null ? 0 : this.fileInfos.length;
            QyFileForwardInfo[] newArray = new QyFileForwardInfo[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.fileInfos, 0, newArray, 0, i);
            }
            // The outer loop has already read the tag of the first element. Each pass reads one
            // element and then the next tag, and the final tag is left for the outer loop.
            // Example: three tag-10 records on an empty array give arrayLength 3, so there are two
            // passes here and one read below.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new QyFileForwardInfo();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new QyFileForwardInfo();
            input.readMessage(newArray[i]);
            this.fileInfos = newArray;
            break;
          }
          case 18: {
            // This is the same run-and-append scheme as fileInfos, for the tag-18 run. Both lists
            // hold QyFileForwardInfo and are kept apart on the wire only by field number.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            int i = this.linkInfos == null ? 0 : this.linkInfos.length;
            QyFileForwardInfo[] newArray = new QyFileForwardInfo[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.linkInfos, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new QyFileForwardInfo();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new QyFileForwardInfo();
            input.readMessage(newArray[i]);
            this.linkInfos = newArray;
            break;
          }
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static QyGetFileForwardInfoRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyGetFileForwardInfoRsp(), data);
    }

    public static QyGetFileForwardInfoRsp parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyGetFileForwardInfoRsp().mergeFrom(input);
    }
  }

  /**
   * Request for forward info of several files. corpId and vid are uint64 fields 1 and 2, and
   * fileIds and linkUrls are repeated bytes fields 3 and 4.
   */
  final class QyGetFileForwardInfoReq extends
      ExtendableMessageNano<QyGetFileForwardInfoReq> {

    private static volatile QyGetFileForwardInfoReq[] _emptyArray;

    /**
     * Double-checked locking: the volatile field makes the array created under the shared lock
     * visible to other threads, and every caller gets the same zero-length instance.
     */
    public static QyGetFileForwardInfoReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetFileForwardInfoReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // 请求企业Id
    public long corpId;

    public long vid;

    // 请求转发信息的多个文件id
    public byte[][] fileIds;

    public byte[][] linkUrls;

    public QyGetFileForwardInfoReq() {
      clear();
    }

    public QyGetFileForwardInfoReq clear() {
      corpId = 0L;
      vid = 0L;
      // Repeated fields start as the shared empty array rather than null, so callers can iterate
      // without a null check.
      fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
      linkUrls = WireFormatNano.EMPTY_BYTES_ARRAY;
      unknownFieldData = null;
      // -1 marks the cached size as stale, so the size is recomputed after clear.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Zero is the default and is not written, so a receiver sees 0 both for an explicit zero and
      // for an absent field.
      if (corpId != 0L) {
        output.writeUInt64(1, corpId);
      }
      if (vid != 0L) {
        output.writeUInt64(2, vid);
      }
      // Null elements are skipped, so a null slot is dropped from the wire and the parsed array
      // comes back shorter than the one sent.
      if (fileIds != null && fileIds.length > 0) {
        for (int i = 0; i < fileIds.length; i++) {
          byte[] element = fileIds[i];
          if (element != null) {
            output.writeBytes(3, element);
          }
        }
      }
      if (linkUrls != null && linkUrls.length > 0) {
        for (int i = 0; i < linkUrls.length; i++) {
          byte[] element = linkUrls[i];
          if (element != null) {
            output.writeBytes(4, element);
          }
        }
      }
      // Unknown fields kept from parsing are written after the known ones.
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (corpId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, corpId);
      }
      if (vid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
      }
      if (fileIds != null && fileIds.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < fileIds.length; i++) {
          byte[] element = fileIds[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano
                .computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // The tags 26 and 34 are below 128, so each takes one varint byte. For example, one 5-byte
        // id costs 1 tag byte + 1 length byte + 5 data bytes = 7. Null elements are neither
        // counted nor written, matching writeTo.
        size += 1 * dataCount;
      }
      if (linkUrls != null && linkUrls.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < linkUrls.length; i++) {
          byte[] element = linkUrls[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano
                .computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        size += 1 * dataCount;
      }
      return size;
    }

    @Override
    public QyGetFileForwardInfoReq mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 when the input is exhausted.
          case 0:
            return this;
          // storeUnknownField keeps unrecognized fields so super.writeTo can write them back out.
          // It returns false on an end-group tag, which ends this message.
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // uint64 values above Long.MAX_VALUE come back as negative longs, and writeUInt64
            // sends them out again with the same bits.
            corpId = input.readUInt64();
            break;
          }
          case 16: {
            vid = input.readUInt64();
            break;
          }
          // Tag 26 is field 3 with wire type 2, since (3 << 3) | 2 = 26.
          // getRepeatedFieldArrayLength counts the run of consecutive 26 tags and rewinds, so the
          // array grows once per run. With 2 ids already held and a run of 3, the new array has 5
          // slots and the old 2 are copied first, so merging appends rather than replaces.
          case 26: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                26);
            int i = fileIds == null ? 0 : fileIds.length;
            byte[][] newArray = new byte[i + arrayLength][];
            if (i != 0) {
              System.arraycopy(fileIds, 0, newArray, 0, i);
            }
            // Every read but the last also consumes the next tag, which the count above guarantees
            // is 26 again. The tag after the last element is left for the outer readTag.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readBytes();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readBytes();
            fileIds = newArray;
            break;
          }
          // Same scheme for linkUrls under tag 34, which is field 4 with wire type 2.
          case 34: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                34);
            int i = linkUrls == null ? 0 : linkUrls.length;
            byte[][] newArray = new byte[i + arrayLength][];
            if (i != 0) {
              System.arraycopy(linkUrls, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readBytes();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readBytes();
            linkUrls = newArray;
            break;
          }
        }
      }
    }

    public static QyGetFileForwardInfoReq parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      // Throws InvalidProtocolBufferNanoException on malformed or truncated data.
      return MessageNano.mergeFrom(new QyGetFileForwardInfoReq(), data);
    }

    public static QyGetFileForwardInfoReq parseFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      return new QyGetFileForwardInfoReq().mergeFrom(input);
    }
  }

  /**
   * 获得文件(列表)转发时需要的文件信息
   *
   */
  final class QyFileForwardInfo extends
      ExtendableMessageNano<QyFileForwardInfo> {

    private static volatile QyFileForwardInfo[] _emptyArray;

    public static QyFileForwardInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileForwardInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // 转发文件存储信息
    public QyFileStoreInfo storeInfo;

    // 转发链接信息
    public QyFileLinkInfo linkInfo;

    public QyFileForwardInfo() {
      clear();
    }

    public QyFileForwardInfo clear() {
      storeInfo = null;
      linkInfo = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (storeInfo != null) {
        output.writeMessage(1, storeInfo);
      }
      if (linkInfo != null) {
        output.writeMessage(2, linkInfo);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (storeInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, storeInfo);
      }
      if (linkInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, linkInfo);
      }
      return size;
    }

    @Override
    public QyFileForwardInfo mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // A repeated occurrence of field 1 merges into the existing storeInfo instead of
            // replacing it, following protobuf rules for embedded messages.
            if (storeInfo == null) {
              storeInfo = new QyFileStoreInfo();
            }
            input.readMessage(storeInfo);
            break;
          }
          case 18: {
            if (linkInfo == null) {
              linkInfo = new QyFileLinkInfo();
            }
            input.readMessage(linkInfo);
            break;
          }
        }
      }
    }

    public static QyFileForwardInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyFileForwardInfo(), data);
    }

    public static QyFileForwardInfo parseFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      return new QyFileForwardInfo().mergeFrom(input);
    }
  }

  /**
   * Storage details of one file. The byte fields are length-delimited and left out when empty, and
   * size is a uint64 left out when zero.
   */
  final class QyFileStoreInfo extends
      ExtendableMessageNano<QyFileStoreInfo> {

    private static volatile QyFileStoreInfo[] _emptyArray;

    public static QyFileStoreInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileStoreInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // 文件id
    public byte[] fileId;

    // 存储Id
    public byte[] storeId;

    // md5值
    public byte[] md5;

    // 文件大小
    public long size;

    // 文件名字
    public byte[] name;

    public byte[] dfsStoreId;

    public byte[] encryKey;

    public QyFileStoreInfo() {
      clear();
    }

    public QyFileStoreInfo clear() {
      fileId = WireFormatNano.EMPTY_BYTES;
      storeId = WireFormatNano.EMPTY_BYTES;
      md5 = WireFormatNano.EMPTY_BYTES;
      size = 0L;
      name = WireFormatNano.EMPTY_BYTES;
      dfsStoreId = WireFormatNano.EMPTY_BYTES;
      encryKey = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Arrays.equals compares content, so any zero-length array is left out, not only the shared
      // EMPTY_BYTES. The receiver then holds the default, so empty and unset cannot be told apart.
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, fileId);
      }
      if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, storeId);
      }
      if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, md5);
      }
      if (size != 0L) {
        output.writeUInt64(4, size);
      }
      if (!Arrays.equals(name, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, name);
      }
      if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, dfsStoreId);
      }
      if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, encryKey);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, fileId);
      }
      if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, storeId);
      }
      if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, md5);
      }
      // The local size shadows the field, so the field must be read as this.size here. Without
      // "this." the test would check the running total.
      if (this.size != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(4, this.size);
      }
      if (!Arrays.equals(name, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(5, name);
      }
      if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(6, dfsStoreId);
      }
      if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(7, encryKey);
      }
      return size;
    }

    @Override
    public QyFileStoreInfo mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            fileId = input.readBytes();
            break;
          }
          case 18: {
            storeId = input.readBytes();
            break;
          }
          case 26: {
            md5 = input.readBytes();
            break;
          }
          // Tag 32 is field 4 with wire type 0 (varint), since 4 << 3 = 32.
          case 32: {
            size = input.readUInt64();
            break;
          }
          case 42: {
            name = input.readBytes();
            break;
          }
          case 50: {
            dfsStoreId = input.readBytes();
            break;
          }
          case 58: {
            encryKey = input.readBytes();
            break;
          }
        }
      }
    }

    public static QyFileStoreInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyFileStoreInfo(), data);
    }

    public static QyFileStoreInfo parseFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      return new QyFileStoreInfo().mergeFrom(input);
    }
  }

  /**
   * Link details as four bytes fields, each left out when empty.
   */
  final class QyFileLinkInfo extends ExtendableMessageNano<QyFileLinkInfo> {

    private static volatile QyFileLinkInfo[] _emptyArray;

    public static QyFileLinkInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileLinkInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // 链接url地址
    public byte[] url;

    // 链接封面url
    public byte[] coverUrl;

    // 链接标题
    public byte[] title;

    // 链接描述
    public byte[] description;

    public QyFileLinkInfo() {
      clear();
    }

    public QyFileLinkInfo clear() {
      url = WireFormatNano.EMPTY_BYTES;
      coverUrl = WireFormatNano.EMPTY_BYTES;
      title = WireFormatNano.EMPTY_BYTES;
      description = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, url);
      }
      if (!Arrays.equals(coverUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, coverUrl);
      }
      if (!Arrays.equals(title, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, title);
      }
      if (!Arrays.equals(description, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, description);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, url);
      }
      if (!Arrays.equals(coverUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, coverUrl);
      }
      if (!Arrays.equals(title, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, title);
      }
      if (!Arrays.equals(description, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, description);
      }
      return size;
    }

    @Override
    public QyFileLinkInfo mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            url = input.readBytes();
            break;
          }
          case 18: {
            coverUrl = input.readBytes();
            break;
          }
          case 26: {
            title = input.readBytes();
            break;
          }
          case 34: {
            description = input.readBytes();
            break;
          }
        }
      }
    }

    public static QyFileLinkInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyFileLinkInfo(), data);
    }

    public static QyFileLinkInfo parseFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      return new QyFileLinkInfo().mergeFrom(input);
    }
  }

  /**
   * Holds a single int32 type, which is not written when 0.
   */
  final class SortFileTypePackage extends
      ExtendableMessageNano<SortFileTypePackage> {

    private static volatile SortFileTypePackage[] _emptyArray;

    public static SortFileTypePackage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SortFileTypePackage[0];
          }
        }
      }
      return _emptyArray;
    }

    // 文件类型
    public int type;

    public SortFileTypePackage() {
      clear();
    }

    public SortFileTypePackage clear() {
      type = 0;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // A negative type is sign-extended to 64 bits and takes a 10-byte varint.
      if (type != 0) {
        output.writeInt32(1, type);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, type);
      }
      return size;
    }

    @Override
    public SortFileTypePackage mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            type = input.readInt32();
            break;
          }
        }
      }
    }

    public static SortFileTypePackage parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SortFileTypePackage(), data);
    }

    public static SortFileTypePackage parseFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      return new SortFileTypePackage().mergeFrom(input);
    }
  }

  /**
   * 链接定位文件 返回
   */
  public static final class LocateFileByShareLinkResp extends
      ExtendableMessageNano<LocateFileByShareLinkResp> {

    private static volatile LocateFileByShareLinkResp[] _emptyArray;
    public static LocateFileByShareLinkResp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The second null check under the shared lock keeps two threads from each creating an
        // array. The volatile field lets readers outside the lock see the finished value.
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LocateFileByShareLinkResp[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bool has_permission = 1;
    public boolean hasPermission;

    // optional bytes file_id = 2;
    public byte[] fileId;

    // optional bytes father_id = 3;
    public byte[] fatherId;

    // optional bytes space_id = 4;
    public byte[] spaceId;

    // type = 5 (enum, values 1..4, default 1)
    public int type;

    // type_v2 = 6 (enum, values 1..4, default 1)
    public int typeV2;

    public LocateFileByShareLinkResp() {
      clear();
    }

    public LocateFileByShareLinkResp clear() {
      hasPermission = false;
      fileId = WireFormatNano.EMPTY_BYTES;
      fatherId = WireFormatNano.EMPTY_BYTES;
      spaceId = WireFormatNano.EMPTY_BYTES;
      // The enum fields start at 1, not 0, so a fresh instance and one parsed from empty input
      // both hold 1.
      type = 1;
      typeV2 = 1;
      unknownFieldData = null;
      // -1 marks the cached size as not computed, so the next size query recomputes it after the
      // fields were reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // false is the default, so a false value is omitted and reads back as false through clear().
      if (hasPermission != false) {
        output.writeBool(1, hasPermission);
      }
      if (!java.util.Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, fileId);
      }
      if (!java.util.Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, fatherId);
      }
      if (!java.util.Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, spaceId);
      }
      // 1 is the default set by clear(), so it is never put on the wire. A reader restores it
      // through its own clear(), which means an explicit 1 cannot be told apart from an absent
      // field.
      if (type != 1) {
        output.writeInt32(5, type);
      }
      if (typeV2 != 1) {
        output.writeInt32(6, typeV2);
      }
      // Unknown fields kept by mergeFrom are written after the known fields, so data from a newer
      // schema survives a read and write round trip.
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      // Every condition here must match writeTo exactly. The size is used as the length prefix
      // when this message is nested, and a mismatch would corrupt the enclosing stream.
      int size = super.computeSerializedSize();
      if (hasPermission != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(1, hasPermission);
      }
      if (!java.util.Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, fileId);
      }
      if (!java.util.Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, fatherId);
      }
      if (!java.util.Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, spaceId);
      }
      if (type != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, type);
      }
      if (typeV2 != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, typeV2);
      }
      return size;
    }

    @Override
    public LocateFileByShareLinkResp mergeFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag yields 0 at the end of the buffer or of the current length limit, which ends
          // this message.
          case 0:
            return this;
          default: {
            // storeUnknownField keeps fields this class does not know. When it returns false,
            // parsing of this message stops and the fields read so far are returned.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            hasPermission = input.readBool();
            break;
          }
          // Tag 18 is (2 << 3) | 2, field 2 as length-delimited. In the same way, 26, 34 and 58
          // are fields 3, 4 and 7.
          case 18: {
            fileId = input.readBytes();
            break;
          }
          case 26: {
            fatherId = input.readBytes();
            break;
          }
          case 34: {
            spaceId = input.readBytes();
            break;
          }
          // Tag 40 is (5 << 3) | 0, which is field 5 with varint wire type. Tag 48 is (6 << 3) | 0
          // for type_v2.
          case 40: {
            int value = input.readInt32();
            // Values outside 1..4 are read and then dropped, so the field keeps whatever it held
            // before: 1 after clear(), or an earlier valid value if the tag appeared twice. Unlike
            // other unrecognised data, the dropped value is not kept as an unknown field, so it is
            // lost on re-serialization.
            switch (value) {
              case 1:
              case 2:
              case 3:
              case 4:
                type = value;
                break;
            }
            break;
          }
          case 48: {
            int value = input.readInt32();
            switch (value) {
              case 1:
              case 2:
              case 3:
              case 4:
                typeV2 = value;
                break;
            }
            break;
          }
        }
      }
    }

    public static LocateFileByShareLinkResp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      // This parses a fresh instance from a complete buffer. It throws
      // InvalidProtocolBufferNanoException on malformed input rather than returning a partial
      // result.
      return MessageNano.mergeFrom(new LocateFileByShareLinkResp(), data);
    }

    public static LocateFileByShareLinkResp parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      // This reads until readTag returns 0, that is, to the end of the input or its current limit.
      // No length prefix is expected before the message.
      return new LocateFileByShareLinkResp().mergeFrom(input);
    }
  }

  /**
   * 链接定位文件 请求
   */
  public static final class LocateFileByShareLinkReq extends
      ExtendableMessageNano<LocateFileByShareLinkReq> {

    private static volatile LocateFileByShareLinkReq[] _emptyArray;
    public static LocateFileByShareLinkReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LocateFileByShareLinkReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint64 corp_id = 1;
    public long corpId;

    // optional uint64 vid = 2;
    public long vid;

    // optional bytes share_url = 3;
    public byte[] shareUrl;

    // optional bytes share_code = 4;
    public byte[] shareCode;

    // optional uint32 type = 5;
    public int type;

    // optional bytes file_id = 6;
    public byte[] fileId;

    // optional bytes space_id = 7;
    public byte[] spaceId;

    public LocateFileByShareLinkReq() {
      clear();
    }

    public LocateFileByShareLinkReq clear() {
      corpId = 0L;
      vid = 0L;
      shareUrl = WireFormatNano.EMPTY_BYTES;
      shareCode = WireFormatNano.EMPTY_BYTES;
      type = 0;
      fileId = WireFormatNano.EMPTY_BYTES;
      spaceId = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // corp_id and vid are uint64 held in a signed long. Values above Long.MAX_VALUE show up as
      // negative here but are written as their unsigned bit pattern, and the check against 0 still
      // holds.
      if (corpId != 0L) {
        output.writeUInt64(1, corpId);
      }
      if (vid != 0L) {
        output.writeUInt64(2, vid);
      }
      if (!java.util.Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, shareUrl);
      }
      if (!java.util.Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, shareCode);
      }
      // type is a uint32 stored in an int with no range check, unlike the enum fields of the
      // response. Values of 2^31 and above read back as negative numbers.
      if (type != 0) {
        output.writeUInt32(5, type);
      }
      if (!java.util.Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, fileId);
      }
      if (!java.util.Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, spaceId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (corpId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, corpId);
      }
      if (vid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
      }
      if (!java.util.Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, shareUrl);
      }
      if (!java.util.Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, shareCode);
      }
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(5, type);
      }
      if (!java.util.Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(6, fileId);
      }
      if (!java.util.Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(7, spaceId);
      }
      return size;
    }

    @Override
    public LocateFileByShareLinkReq mergeFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            corpId = input.readUInt64();
            break;
          }
          case 16: {
            vid = input.readUInt64();
            break;
          }
          case 26: {
            shareUrl = input.readBytes();
            break;
          }
          case 34: {
            shareCode = input.readBytes();
            break;
          }
          case 40: {
            // Any uint32 is accepted here as-is. No filtering to a fixed set of values is done.
            type = input.readUInt32();
            break;
          }
          case 50: {
            fileId = input.readBytes();
            break;
          }
          case 58: {
            spaceId = input.readBytes();
            break;
          }
        }
      }
    }

    public static LocateFileByShareLinkReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new LocateFileByShareLinkReq(), data);
    }

    public static LocateFileByShareLinkReq parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new LocateFileByShareLinkReq().mergeFrom(input);
    }
  }

  /**
   * The response carries only the setting, at field 5, and it stays null when that field is absent
   * from the input.
   */
  public static final class QyCorpSettingMgrResp extends
      ExtendableMessageNano<QyCorpSettingMgrResp> {

    private static volatile QyCorpSettingMgrResp[] _emptyArray;
    public static QyCorpSettingMgrResp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyCorpSettingMgrResp[0];
          }
        }
      }
      return _emptyArray;
    }

    // setting = 5
    public QyCorpSetting setting;

    public QyCorpSettingMgrResp() {
      clear();
    }

    public QyCorpSettingMgrResp clear() {
      setting = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Any non-null setting is written, even one whose flags are all false. It then goes out as a
      // zero-length nested message, which the reader sees as a present but default QyCorpSetting
      // rather than null.
      if (setting != null) {
        output.writeMessage(5, setting);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (setting != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, setting);
      }
      return size;
    }

    @Override
    public QyCorpSettingMgrResp mergeFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 42 is (5 << 3) | 2, so setting is field 5 in this response, while
          // QyCorpSettingMgrReq carries it as field 4. Each class must keep its own number.
          case 42: {
            // An existing instance is reused, so a repeated field-5 entry merges into it instead
            // of replacing it, as protobuf requires for embedded messages.
            if (setting == null) {
              setting = new QyCorpSetting();
            }
            input.readMessage(setting);
            break;
          }
        }
      }
    }

    public static QyCorpSettingMgrResp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyCorpSettingMgrResp(), data);
    }

    public static QyCorpSettingMgrResp parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyCorpSettingMgrResp().mergeFrom(input);
    }
  }

  public static final class QyCorpSettingMgrReq extends
      ExtendableMessageNano<QyCorpSettingMgrReq> {

    private static volatile QyCorpSettingMgrReq[] _emptyArray;
    public static QyCorpSettingMgrReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyCorpSettingMgrReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint32 type = 1;
    public int type;

    // optional uint64 corp_id = 2;
    public long corpId;

    // optional uint64 vid = 3;
    public long vid;

    // setting = 4
    public QyCorpSetting setting;

    public QyCorpSettingMgrReq() {
      clear();
    }

    public QyCorpSettingMgrReq clear() {
      type = 0;
      corpId = 0L;
      vid = 0L;
      setting = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (type != 0) {
        output.writeUInt32(1, type);
      }
      if (corpId != 0L) {
        output.writeUInt64(2, corpId);
      }
      if (vid != 0L) {
        output.writeUInt64(3, vid);
      }
      if (setting != null) {
        output.writeMessage(4, setting);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(1, type);
      }
      if (corpId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, corpId);
      }
      if (vid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(3, vid);
      }
      if (setting != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, setting);
      }
      return size;
    }

    @Override
    public QyCorpSettingMgrReq mergeFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            type = input.readUInt32();
            break;
          }
          case 16: {
            corpId = input.readUInt64();
            break;
          }
          case 24: {
            vid = input.readUInt64();
            break;
          }
          // Tag 34 is (4 << 3) | 2, which is setting as field 4 in the request.
          case 34: {
            if (setting == null) {
              setting = new QyCorpSetting();
            }
            input.readMessage(setting);
            break;
          }
        }
      }
    }

    public static QyCorpSettingMgrReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyCorpSettingMgrReq(), data);
    }

    public static QyCorpSettingMgrReq parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyCorpSettingMgrReq().mergeFrom(input);
    }
  }

  /**
   * This holds three switches, all false by default. A false switch is never written, so the
   * receiver cannot tell "off" from "not sent".
   */
  public static final class QyCorpSetting extends
      ExtendableMessageNano<QyCorpSetting> {

    private static volatile QyCorpSetting[] _emptyArray;
    public static QyCorpSetting[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyCorpSetting[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bool open = 1;
    public boolean open;

    // optional bool doc_share_external = 2;
    public boolean docShareExternal;

    // optional bool file_share_external = 3;
    public boolean fileShareExternal;

    public QyCorpSetting() {
      clear();
    }

    public QyCorpSetting clear() {
      open = false;
      docShareExternal = false;
      fileShareExternal = false;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (open != false) {
        output.writeBool(1, open);
      }
      if (docShareExternal != false) {
        output.writeBool(2, docShareExternal);
      }
      if (fileShareExternal != false) {
        output.writeBool(3, fileShareExternal);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (open != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(1, open);
      }
      if (docShareExternal != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(2, docShareExternal);
      }
      if (fileShareExternal != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(3, fileShareExternal);
      }
      return size;
    }

    @Override
    public QyCorpSetting mergeFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tags 8, 16 and 24 are fields 1, 2 and 3 with varint wire type. Any nonzero varint
          // reads as true.
          case 8: {
            open = input.readBool();
            break;
          }
          case 16: {
            docShareExternal = input.readBool();
            break;
          }
          case 24: {
            fileShareExternal = input.readBool();
            break;
          }
        }
      }
    }

    public static QyCorpSetting parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyCorpSetting(), data);
    }

    public static QyCorpSetting parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyCorpSetting().mergeFrom(input);
    }
  }

  /**
   * 分享卡片
   */
  public static final class ShareCardMgrResp extends
      ExtendableMessageNano<ShareCardMgrResp> {

    private static volatile ShareCardMgrResp[] _emptyArray;
    public static ShareCardMgrResp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShareCardMgrResp[0];
          }
        }
      }
      return _emptyArray;
    }

    public ShareCardMgrResp() {
      clear();
    }

    /**
     * This message declares no fields. writeTo and computeSerializedSize are not overridden, so
     * only the unknown fields kept during parsing are emitted.
     */
    public ShareCardMgrResp clear() {
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public ShareCardMgrResp mergeFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static ShareCardMgrResp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ShareCardMgrResp(), data);
    }

    public static ShareCardMgrResp parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ShareCardMgrResp().mergeFrom(input);
    }
  }

    /**
     * 分享卡片配置消息
     */
    final class ShareCardMgrReq extends ExtendableMessageNano<ShareCardMgrReq> {
        private static volatile ShareCardMgrReq[] _emptyArray;

        /**
         * The field is volatile and is checked again under the shared lock, so concurrent callers
         * all receive the same zero-length array instance.
         */
        public static ShareCardMgrReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareCardMgrReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional uint32 type = 1;
        public int type;

        // optional uint64 vid = 2;
        public long vid;

        // optional uint64 corpId = 3;
        public long corpId;

        // optional uint64 msgId = 4;
        public long msgId;

        // optional bytes buttonKey = 5;
        public byte[] buttonKey;

        public ShareCardMgrReq() {
            clear();
        }

        /**
         * Resets every field to exactly the default that writeTo skips. A cachedSize of -1 marks
         * the serialized size as not yet computed. The constructor relies on this method for its
         * initial state.
         */
        public ShareCardMgrReq clear() {
            type = 0;
            vid = 0L;
            corpId = 0L;
            msgId = 0L;
            buttonKey = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.type != 0) {
                output.writeUInt32(1, this.type);
            }
            if (this.vid != 0L) {
                output.writeUInt64(2, this.vid);
            }
            if (this.corpId != 0L) {
                output.writeUInt64(3, this.corpId);
            }
            if (this.msgId != 0L) {
                output.writeUInt64(4, this.msgId);
            }
            // The arrays are compared by content, so any zero-length array is skipped, not only
            // the shared EMPTY_BYTES instance.
            if (!Arrays.equals(this.buttonKey, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, this.buttonKey);
            }
            // Unknown fields kept from parsing are written after the known ones, so a parsed
            // message re-serializes them.
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Every condition here must match the one in writeTo. Otherwise the length written
            // ahead of an embedded message will not match its bytes.
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.type);
            }
            if (this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (this.corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.corpId);
            }
            if (this.msgId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(4, this.msgId);
            }
            if (!Arrays.equals(this.buttonKey, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.buttonKey);
            }
            return size;
        }

        @Override
        public ShareCardMgrReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Each tag is the field number shifted left three bits plus the wire type. For
            // example, 8 is field 1 as a varint and 42 is field 5 as length-delimited (5 << 3 |
            // 2). A tag of 0 means the end of input. The order of the case labels does not matter.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // storeUnknownField keeps an unrecognised field so it can be written out
                        // again. It returns false on an end-group tag, which ends this message.
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.type = input.readUInt32();
                        break;
                    }
                    case 16: {
                        this.vid = input.readUInt64();
                        break;
                    }
                    case 24: {
                        this.corpId = input.readUInt64();
                        break;
                    }
                    case 32: {
                        this.msgId = input.readUInt64();
                        break;
                    }
                    case 42: {
                        // A repeated occurrence of field 5 replaces the earlier value rather than
                        // appending to it.
                        this.buttonKey = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static ShareCardMgrReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Throws InvalidProtocolBufferNanoException when the bytes are not a well-formed
            // message.
            return MessageNano.mergeFrom(new ShareCardMgrReq(), data);
        }

        public static ShareCardMgrReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Reads until tag 0 or an end-group tag. It does not stop at a length, so the caller
            // sets any limit.
            return new ShareCardMgrReq().mergeFrom(input);
        }
    }

    /**
     * 权限管理消息请求包
     */
    final class ShareAuthMgrReq extends ExtendableMessageNano<ShareAuthMgrReq> {
        private static volatile ShareAuthMgrReq[] _emptyArray;

        public static ShareAuthMgrReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareAuthMgrReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 type = 1; only values 1 to 7 are accepted when parsing
        public int type;

        // optional uint64 corpId = 2;
        public long corpId;

        // optional uint64 vid = 3;
        public long vid;

        // optional bytes docId = 4;
        public byte[] docId;

        // optional ShareAuthInfo shareAuthInfo = 5;
        public ShareAuthInfo shareAuthInfo;

        // optional bytes taskId = 6;
        public byte[] taskId;

        // optional bytes buttonKey = 7;
        public byte[] buttonKey;

        // optional bytes fileId = 8;
        public byte[] fileId;

        public ShareAuthMgrReq() {
            clear();
        }

        public ShareAuthMgrReq clear() {
            // type defaults to 1, not 0. writeTo omits the field only when it is 1, so after
            // clear() no type goes on the wire.
            type = 1;
            corpId = 0L;
            vid = 0L;
            docId = WireFormatNano.EMPTY_BYTES;
            shareAuthInfo = null;
            taskId = WireFormatNano.EMPTY_BYTES;
            buttonKey = WireFormatNano.EMPTY_BYTES;
            fileId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // A type of 1 is never sent, so a receiver sees field 1 as absent and uses its own
            // default.
            if (this.type != 1) {
                // A negative type is written as a ten-byte varint, because int32 values are
                // sign-extended on the wire.
                output.writeInt32(1, this.type);
            }
            if (this.corpId != 0L) {
                output.writeUInt64(2, this.corpId);
            }
            if (this.vid != 0L) {
                output.writeUInt64(3, this.vid);
            }
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.docId);
            }
            if (this.shareAuthInfo != null) {
                output.writeMessage(5, this.shareAuthInfo);
            }
            if (!Arrays.equals(this.taskId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, this.taskId);
            }
            if (!Arrays.equals(this.buttonKey, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, this.buttonKey);
            }
            if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, this.fileId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            }
            if (this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.vid);
            }
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.docId);
            }
            if (this.shareAuthInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.shareAuthInfo);
            }
            if (!Arrays.equals(this.taskId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.taskId);
            }
            if (!Arrays.equals(this.buttonKey, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.buttonKey);
            }
            if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(8, this.fileId);
            }
            return size;
        }

        @Override
        public ShareAuthMgrReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // Values outside 1 to 7 are read and dropped, and they are not kept as
                        // unknown fields. In that case type keeps whatever it held before, which
                        // is 1 after clear().
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                this.type = value;
                                // This break leaves only the inner switch; the break below leaves
                                // the tag switch.
                                break;
                        }
                        break;
                    }
                    case 16: {
                        this.corpId = input.readUInt64();
                        break;
                    }
                    case 24: {
                        this.vid = input.readUInt64();
                        break;
                    }
                    case 34: {
                        this.docId = input.readBytes();
                        break;
                    }
                    case 42: {
                        // A second occurrence of field 5 merges into the existing sub-message
                        // instead of replacing it.
                        if (this.shareAuthInfo == null) {
                            this.shareAuthInfo = new ShareAuthInfo();
                        }
                        input.readMessage(this.shareAuthInfo);
                        break;
                    }
                    case 50: {
                        this.taskId = input.readBytes();
                        break;
                    }
                    case 58: {
                        this.buttonKey = input.readBytes();
                        break;
                    }
                    case 66: {
                        this.fileId = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static ShareAuthMgrReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ShareAuthMgrReq(), data);
        }

        public static ShareAuthMgrReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new ShareAuthMgrReq().mergeFrom(input);
        }
    }

    final class GetEnterpriseDiskSettingReq extends ExtendableMessageNano<GetEnterpriseDiskSettingReq> {
        private static volatile GetEnterpriseDiskSettingReq[] _emptyArray;

        public static GetEnterpriseDiskSettingReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetEnterpriseDiskSettingReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The field numbers differ from ShareCardMgrReq: here corpId is 1 and vid is 2, so the two
         * messages are not interchangeable on the wire. uint64 values above Long.MAX_VALUE read
         * back as negative longs, while their wire bytes stay unchanged.
         */
        public long corpId;
        public long vid;

        public GetEnterpriseDiskSettingReq() {
            clear();
        }

        public GetEnterpriseDiskSettingReq clear() {
            corpId = 0L;
            vid = 0L;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.corpId != 0L) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0L) {
                output.writeUInt64(2, this.vid);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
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
        public GetEnterpriseDiskSettingReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        this.vid = input.readUInt64();
                        break;
                    }
                }
            }
        }

        public static GetEnterpriseDiskSettingReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetEnterpriseDiskSettingReq(), data);
        }

        public static GetEnterpriseDiskSettingReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new GetEnterpriseDiskSettingReq().mergeFrom(input);
        }
    }

    final class GetEnterpriseDiskSettingResp extends ExtendableMessageNano<GetEnterpriseDiskSettingResp> {
        private static volatile GetEnterpriseDiskSettingResp[] _emptyArray;

        public static GetEnterpriseDiskSettingResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetEnterpriseDiskSettingResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional uint32 opflag = 1;
        public int opflag;

        public GetEnterpriseDiskSettingResp() {
            clear();
        }

        public GetEnterpriseDiskSettingResp clear() {
            opflag = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // opflag is a uint32 held in an int. Values above Integer.MAX_VALUE appear negative in
            // Java but are still written as unsigned five-byte varints.
            if (this.opflag != 0) {
                output.writeUInt32(1, this.opflag);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.opflag != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.opflag);
            }
            return size;
        }

        @Override
        public GetEnterpriseDiskSettingResp mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.opflag = input.readUInt32();
                        break;
                    }
                }
            }
        }

        public static GetEnterpriseDiskSettingResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetEnterpriseDiskSettingResp(), data);
        }

        public static GetEnterpriseDiskSettingResp parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new GetEnterpriseDiskSettingResp().mergeFrom(input);
        }
    }

    /**
     * 权限管理响应包
     */
    final class ShareAuthMgrRsp extends ExtendableMessageNano<ShareAuthMgrRsp> {
        private static volatile ShareAuthMgrRsp[] _emptyArray;

        public static ShareAuthMgrRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareAuthMgrRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional bool enableModifyShareAuth = 1;
        public boolean enableModifyShareAuth;

        // optional ShareAuthInfo shareAuthInfo = 2;
        public ShareAuthInfo shareAuthInfo;

        // optional bool enableOpenShareExternal = 3;
        public boolean enableOpenShareExternal;

        // repeated uint32 allowOperations = 4;
        public int[] allowOperations;

        // optional uint32 auth = 5;
        public int auth;

        // optional ShareAuthList conflictAuthList = 6;
        public ShareAuthList conflictAuthList;

        // optional SpaceItem spaceInfo = 7;
        public SpaceItem spaceInfo;

        // optional bool notifyMember = 8; defaults to true
        public boolean notifyMember;

        public ShareAuthMgrRsp() {
            clear();
        }

        /**
         * The list starts as the shared empty int array rather than null, and the sub-messages
         * start as null, so writeTo omits them until they are set.
         */
        public ShareAuthMgrRsp clear() {
            enableModifyShareAuth = false;
            shareAuthInfo = null;
            enableOpenShareExternal = false;
            allowOperations = WireFormatNano.EMPTY_INT_ARRAY;
            auth = 0;
            conflictAuthList = null;
            spaceInfo = null;
            // notifyMember defaults to true, so writeTo sends field 8 only when it is false. An
            // absent field 8 reads back as true.
            notifyMember = true;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.enableModifyShareAuth) {
                output.writeBool(1, this.enableModifyShareAuth);
            }
            if (this.shareAuthInfo != null) {
                output.writeMessage(2, this.shareAuthInfo);
            }
            if (this.enableOpenShareExternal) {
                output.writeBool(3, this.enableOpenShareExternal);
            }
            // Each element is written with its own tag (unpacked). mergeFrom accepts both this
            // form and the packed form under tag 34.
            if (this.allowOperations != null && this.allowOperations.length > 0) {
                for (int i = 0; i < this.allowOperations.length; i++) {
                    output.writeUInt32(4, this.allowOperations[i]);
                }
            }
            if (this.auth != 0) {
                output.writeUInt32(5, this.auth);
            }
            if (this.conflictAuthList != null) {
                output.writeMessage(6, this.conflictAuthList);
            }
            if (this.spaceInfo != null) {
                output.writeMessage(7, this.spaceInfo);
            }
            // This condition is inverted compared with the other bool fields, because the default
            // here is true.
            if (!this.notifyMember) {
                output.writeBool(8, this.notifyMember);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.enableModifyShareAuth) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, this.enableModifyShareAuth);
            }
            if (this.shareAuthInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.shareAuthInfo);
            }
            if (this.enableOpenShareExternal) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.enableOpenShareExternal);
            }
            if (this.allowOperations != null && this.allowOperations.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.allowOperations.length; i++) {
                    dataSize += CodedOutputByteBufferNano
                            .computeUInt32SizeNoTag(this.allowOperations[i]);
                }
                size += dataSize;
                // Tag 32 for field 4 fits in one byte, so each element adds one byte of tag. For
                // example, [1, 300] gives 1 + 2 data bytes plus 2 tag bytes, 5 bytes in all.
                size += 1 * this.allowOperations.length;
            }
            if (this.auth != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, this.auth);
            }
            if (this.conflictAuthList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.conflictAuthList);
            }
            if (this.spaceInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.spaceInfo);
            }
            if (!this.notifyMember) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.notifyMember);
            }
            return size;
        }

        @Override
        public ShareAuthMgrRsp mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.enableModifyShareAuth = input.readBool();
                        break;
                    }
                    // As with the other embedded messages here, a repeated occurrence merges into
                    // the object already held.
                    case 18: {
                        if (this.shareAuthInfo == null) {
                            this.shareAuthInfo = new ShareAuthInfo();
                        }
                        input.readMessage(this.shareAuthInfo);
                        break;
                    }
                    case 24: {
                        this.enableOpenShareExternal = input.readBool();
                        break;
                    }
                    case 32: {
                        // getRepeatedFieldArrayLength counts this element plus any tag-32 elements
                        // that follow it directly, then rewinds to the first value so the loop
                        // below can read them all.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 32);
                        // New elements are appended to any already parsed. Split runs, and packed
                        // and unpacked runs of field 4, therefore all accumulate into one array.
                        int i = this.allowOperations == null ? 0 : this.allowOperations.length;
                        int[] newArray = new int[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.allowOperations, 0, newArray, 0, i);
                        }
                        // Each element except the last is followed by reading the next tag, which
                        // uses up the tag-32 markers counted above. The tag after the last element
                        // is left for readTag at the top of the loop, so the field that follows is
                        // still dispatched.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readUInt32();
                            input.readTag();
                        }
                        newArray[i] = input.readUInt32();
                        this.allowOperations = newArray;
                        break;
                    }
                    case 34: {
                        // This is the packed form: one length prefix, then varints with no tags. A
                        // first pass under the pushed limit counts the values. The position is
                        // then rewound and the values are read a second time into an array of the
                        // right size.
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        while (input.getBytesUntilLimit() > 0) {
                            input.readUInt32();
                            arrayLength++;
                        }
                        input.rewindToPosition(startPos);
                        int i = this.allowOperations == null ? 0 : this.allowOperations.length;
                        int[] newArray = new int[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.allowOperations, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readUInt32();
                        }
                        this.allowOperations = newArray;
                        // Restores the outer limit so that fields after the packed block are read.
                        input.popLimit(limit);
                        break;
                    }
                    case 40: {
                        this.auth = input.readUInt32();
                        break;
                    }
                    case 50: {
                        if (this.conflictAuthList == null) {
                            this.conflictAuthList = new ShareAuthList();
                        }
                        input.readMessage(this.conflictAuthList);
                        break;
                    }
                    case 58: {
                        if (this.spaceInfo == null) {
                            this.spaceInfo = new SpaceItem();
                        }
                        input.readMessage(this.spaceInfo);
                        break;
                    }
                    case 64: {
                        this.notifyMember = input.readBool();
                        break;
                    }
                }
            }
        }

        public static ShareAuthMgrRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ShareAuthMgrRsp(), data);
        }

        public static ShareAuthMgrRsp parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new ShareAuthMgrRsp().mergeFrom(input);
        }
    }

  public static final class ShareAuthInfo extends
      ExtendableMessageNano<ShareAuthInfo> {
    /**
     * <code>uint64 createrVid = 1;</code>
     */
    public long createrVid;
    /**
     * <code>.ShareAuthList extraAuthList = 2;</code>
     */
    public ShareAuthList extraAuthList;
    /**
     * <code>bool enableCorpInternal = 3;</code>
     */
    public boolean enableCorpInternal;
    /**
     * Field 4; accepted values are 0 to 4 and 255.
     */
    public int internalAuth;
    /**
     * <code>bool enableCorpExternal = 5;</code>
     */
    public boolean enableCorpExternal;
    /**
     * <code>bool enableCorpExternalAdmin = 6;</code>
     */
    public boolean enableCorpExternalAdmin;
    /**
     * Field 7; accepted values are 0 to 4 and 255.
     */
    public int externalAuth;
    /**
     * <code>bool showWaterMark = 8;</code>
     */
    public boolean showWaterMark;
    /**
     * <code>bool showWaterMarkAdmin = 9;</code>
     */
    public boolean showWaterMarkAdmin;
    /**
     * <code>bytes spaceName = 10;</code>
     */
    public byte[] spaceName;
    /**
     * <code>uint32 externalExpireDay = 11;</code>
     */
    public int externalExpireDay;
    /**
     * <code>bool isOnlyReadAuth = 12;</code>
     */
    public boolean isOnlyReadAuth;
    /**
     * <code>bool inShareExternalWhiteList = 13;</code>
     */
    public boolean inShareExternalWhiteList;
    /**
     * <code>bool enableReadonlyAbility = 14;</code>
     */
    public boolean enableReadonlyAbility;
    /**
     * <code>bool isOnlyManagerAuth = 15;</code>
     */
    public boolean isOnlyManagerAuth;

    private static volatile ShareAuthInfo[] _emptyArray;
    /**
     * The field is volatile, so the double-checked lock publishes one shared zero-length array to
     * all threads.
     */
    public static ShareAuthInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShareAuthInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public ShareAuthInfo() {
      clear();
    }

    /**
     * Restores every default and discards retained unknown fields. A cachedSize of -1 marks the
     * size as not yet computed.
     */
    public ShareAuthInfo clear() {
      createrVid = 0L;
      extraAuthList = null;
      enableCorpInternal = false;
      internalAuth = 0;
      enableCorpExternal = false;
      enableCorpExternalAdmin = false;
      externalAuth = 0;
      showWaterMark = false;
      showWaterMarkAdmin = false;
      spaceName = WireFormatNano.EMPTY_BYTES;
      externalExpireDay = 0;
      isOnlyReadAuth = false;
      inShareExternalWhiteList = false;
      enableReadonlyAbility = false;
      isOnlyManagerAuth = false;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Fields holding their default (0, false, empty bytes) are not written. A reader cannot tell
     * such a field from an absent one.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.createrVid != 0L) {
        output.writeUInt64(1, this.createrVid);
      }
      if (this.extraAuthList != null) {
        output.writeMessage(2, this.extraAuthList);
      }
      if (this.enableCorpInternal != false) {
        output.writeBool(3, this.enableCorpInternal);
      }
      if (this.internalAuth != 0) {
        output.writeInt32(4, this.internalAuth);
      }
      if (this.enableCorpExternal != false) {
        output.writeBool(5, this.enableCorpExternal);
      }
      if (this.enableCorpExternalAdmin != false) {
        output.writeBool(6, this.enableCorpExternalAdmin);
      }
      if (this.externalAuth != 0) {
        output.writeInt32(7, this.externalAuth);
      }
      if (this.showWaterMark != false) {
        output.writeBool(8, this.showWaterMark);
      }
      if (this.showWaterMarkAdmin != false) {
        output.writeBool(9, this.showWaterMarkAdmin);
      }
      // Compares contents, so an empty array that is not the shared constant is also skipped.
      if (!Arrays.equals(this.spaceName, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(10, this.spaceName);
      }
      if (this.externalExpireDay != 0) {
        output.writeUInt32(11, this.externalExpireDay);
      }
      if (this.isOnlyReadAuth != false) {
        output.writeBool(12, this.isOnlyReadAuth);
      }
      if (this.inShareExternalWhiteList != false) {
        output.writeBool(13, this.inShareExternalWhiteList);
      }
      if (this.enableReadonlyAbility != false) {
        output.writeBool(14, this.enableReadonlyAbility);
      }
      if (this.isOnlyManagerAuth != false) {
        output.writeBool(15, this.isOnlyManagerAuth);
      }
      super.writeTo(output);
    }

    /**
     * Each condition here must match writeTo exactly. The cached size is used to frame this
     * message inside a parent, so any mismatch corrupts the output. For example, internalAuth =
     * 255 costs 3 bytes: a 1-byte tag plus a 2-byte varint.
     */
    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.createrVid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, this.createrVid);
      }
      if (this.extraAuthList != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.extraAuthList);
      }
      if (this.enableCorpInternal != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(3, this.enableCorpInternal);
      }
      if (this.internalAuth != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.internalAuth);
      }
      if (this.enableCorpExternal != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(5, this.enableCorpExternal);
      }
      if (this.enableCorpExternalAdmin != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(6, this.enableCorpExternalAdmin);
      }
      if (this.externalAuth != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.externalAuth);
      }
      if (this.showWaterMark != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(8, this.showWaterMark);
      }
      if (this.showWaterMarkAdmin != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(9, this.showWaterMarkAdmin);
      }
      if (!Arrays.equals(this.spaceName, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(10, this.spaceName);
      }
      if (this.externalExpireDay != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(11, this.externalExpireDay);
      }
      if (this.isOnlyReadAuth != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(12, this.isOnlyReadAuth);
      }
      if (this.inShareExternalWhiteList != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(13, this.inShareExternalWhiteList);
      }
      if (this.enableReadonlyAbility != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(14, this.enableReadonlyAbility);
      }
      if (this.isOnlyManagerAuth != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(15, this.isOnlyManagerAuth);
      }
      return size;
    }

    @Override
    public ShareAuthInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Merges into the current state instead of resetting it. Scalars take the last value seen on
      // the wire, and field 2 is merged into any existing sub-message.
      while (true) {
        // A tag is (field number << 3) | wire type. For example, 18 = 2 << 3 | 2 is a
        // length-delimited field 2, and 120 = 15 << 3 | 0 is a varint field 15.
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 means end of input or the end of this sub-message's length limit.
          case 0:
            return this;
          default: {
            // Unrecognized fields are kept in unknownFieldData and written back out by
            // super.writeTo. A false return ends this message at an end-group tag.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // A uint64 is held in a long, so values above Long.MAX_VALUE read back as negative
            // numbers.
            this.createrVid = input.readUInt64();
            break;
          }
          case 18: {
            // Reuses an existing sub-message, so repeated occurrences of field 2 merge together
            // rather than replace each other.
            if (this.extraAuthList == null) {
              this.extraAuthList = new ShareAuthList();
            }
            input.readMessage(this.extraAuthList);
            break;
          }
          case 24: {
            this.enableCorpInternal = input.readBool();
            break;
          }
          // Out-of-range values for this field are dropped without being kept as unknown data, so
          // the field keeps whatever it held before. A stray 5 therefore leaves internalAuth
          // unchanged and is lost on re-serialization.
          case 32: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 255:
                this.internalAuth = value;
                break;
            }
            break;
          }
          case 40: {
            this.enableCorpExternal = input.readBool();
            break;
          }
          case 48: {
            this.enableCorpExternalAdmin = input.readBool();
            break;
          }
          // Same filter as field 4: only 0 to 4 and 255 are stored, and anything else is dropped.
          case 56: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 255:
                this.externalAuth = value;
                break;
            }
            break;
          }
          case 64: {
            this.showWaterMark = input.readBool();
            break;
          }
          case 72: {
            this.showWaterMarkAdmin = input.readBool();
            break;
          }
          case 82: {
            this.spaceName = input.readBytes();
            break;
          }
          // A uint32 is held in a Java int, so values above 2147483647 read back as negative
          // numbers.
          case 88: {
            this.externalExpireDay = input.readUInt32();
            break;
          }
          case 96: {
            this.isOnlyReadAuth = input.readBool();
            break;
          }
          case 104: {
            this.inShareExternalWhiteList = input.readBool();
            break;
          }
          case 112: {
            this.enableReadonlyAbility = input.readBool();
            break;
          }
          case 120: {
            this.isOnlyManagerAuth = input.readBool();
            break;
          }
        }
      }
    }

    /**
     * Parse failures in the byte array surface as InvalidProtocolBufferNanoException.
     */
    public static ShareAuthInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ShareAuthInfo(), data);
    }

    /**
     * Reads until tag 0, so the stream's limit bounds the message.
     */
    public static ShareAuthInfo parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ShareAuthInfo().mergeFrom(input);
    }
  }

    /**
     * Holds seven repeated ShareAuthItem lists, one per field number 1 to 7. Each is
     * length-delimited, so on the wire the tag is (field << 3) | 2; field 7 gives 58. clear() sets
     * every list to the shared empty array, so a new instance has no null list.
     */
    final class ShareAuthList extends ExtendableMessageNano<ShareAuthList> {

        /**
         * Volatile so the double-checked lazy init in emptyArray() publishes a fully built array
         * to other threads.
         */
        private static volatile ShareAuthList[] _emptyArray;
        public ShareAuthItem[] vidList;
        public ShareAuthItem[] partyList;
        public ShareAuthItem[] tagList;
        public ShareAuthItem[] roomList;
        public ShareAuthItem[] wxList;
        public ShareAuthItem[] innerVidList;
        public ShareAuthItem[] externalVidList;

        /**
         * Returns one shared zero-length array, created on first call. Any caller that sees it can
         * use it as the "no elements" value without allocating.
         */
        public static ShareAuthList[] emptyArray() {
            if (QyDiskProto.ShareAuthList._emptyArray == null) {
                // Second null check inside the lock, so two threads racing here still create only
                // one array.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (QyDiskProto.ShareAuthList._emptyArray == null) {
                        QyDiskProto.ShareAuthList._emptyArray = new QyDiskProto.ShareAuthList[0];
                    }
                }
            }

            return QyDiskProto.ShareAuthList._emptyArray;
        }

        public ShareAuthList() {
            this.clear();
        }

        /**
         * Resets every field to its default and returns this for chaining. Unknown fields kept
         * from an earlier parse are dropped too.
         */
        public QyDiskProto.ShareAuthList clear() {
            this.vidList = QyDiskProto.ShareAuthItem.emptyArray();
            this.partyList = QyDiskProto.ShareAuthItem.emptyArray();
            this.tagList = QyDiskProto.ShareAuthItem.emptyArray();
            this.roomList = QyDiskProto.ShareAuthItem.emptyArray();
            this.wxList = QyDiskProto.ShareAuthItem.emptyArray();
            this.innerVidList = QyDiskProto.ShareAuthItem.emptyArray();
            this.externalVidList = QyDiskProto.ShareAuthItem.emptyArray();
            this.unknownFieldData = null;
            // -1 marks the serialized size as not yet computed. Any change to a field after a size
            // was cached needs this reset too.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the lists in field-number order 1 to 7, with each element as its own tagged
         * message. A null slot is skipped, so a list of three with one null writes only two
         * entries.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int i1;
            QyDiskProto.ShareAuthItem item;
            if (this.vidList != null && this.vidList.length > 0) {
                for (i1 = 0; i1 < this.vidList.length; ++i1) {
                    item = this.vidList[i1];
                    if (item != null) {
                        output.writeMessage(1, item);
                    }
                }
            }

            if (this.partyList != null && this.partyList.length > 0) {
                for (i1 = 0; i1 < this.partyList.length; ++i1) {
                    item = this.partyList[i1];
                    if (item != null) {
                        output.writeMessage(2, item);
                    }
                }
            }

            if (this.tagList != null && this.tagList.length > 0) {
                for (i1 = 0; i1 < this.tagList.length; ++i1) {
                    item = this.tagList[i1];
                    if (item != null) {
                        output.writeMessage(3, item);
                    }
                }
            }

            if (this.roomList != null && this.roomList.length > 0) {
                for (i1 = 0; i1 < this.roomList.length; ++i1) {
                    item = this.roomList[i1];
                    if (item != null) {
                        output.writeMessage(4, item);
                    }
                }
            }

            if (this.wxList != null && this.wxList.length > 0) {
                for (i1 = 0; i1 < this.wxList.length; ++i1) {
                    item = this.wxList[i1];
                    if (item != null) {
                        output.writeMessage(5, item);
                    }
                }
            }

            if (this.innerVidList != null && this.innerVidList.length > 0) {
                for (i1 = 0; i1 < this.innerVidList.length; ++i1) {
                    item = this.innerVidList[i1];
                    if (item != null) {
                        output.writeMessage(6, item);
                    }
                }
            }

            if (this.externalVidList != null && this.externalVidList.length > 0) {
                for (i1 = 0; i1 < this.externalVidList.length; ++i1) {
                    item = this.externalVidList[i1];
                    if (item != null) {
                        output.writeMessage(7, item);
                    }
                }
            }

            // Unknown fields kept by mergeFrom are written last, after all known fields.
            super.writeTo(output);
        }

        /**
         * Must skip exactly what writeTo skips (null lists, null elements). Otherwise the size
         * used for the length prefix no longer matches the bytes written, and the output is
         * corrupt.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int i;
            QyDiskProto.ShareAuthItem item;
            if (this.vidList != null && this.vidList.length > 0) {
                for (i = 0; i < this.vidList.length; ++i) {
                    item = this.vidList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, item);
                    }
                }
            }

            if (this.partyList != null && this.partyList.length > 0) {
                for (i = 0; i < this.partyList.length; ++i) {
                    item = this.partyList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, item);
                    }
                }
            }

            if (this.tagList != null && this.tagList.length > 0) {
                for (i = 0; i < this.tagList.length; ++i) {
                    item = this.tagList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, item);
                    }
                }
            }

            if (this.roomList != null && this.roomList.length > 0) {
                for (i = 0; i < this.roomList.length; ++i) {
                    item = this.roomList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, item);
                    }
                }
            }

            if (this.wxList != null && this.wxList.length > 0) {
                for (i = 0; i < this.wxList.length; ++i) {
                    item = this.wxList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(5, item);
                    }
                }
            }

            if (this.innerVidList != null && this.innerVidList.length > 0) {
                for (i = 0; i < this.innerVidList.length; ++i) {
                    item = this.innerVidList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(6, item);
                    }
                }
            }

            if (this.externalVidList != null && this.externalVidList.length > 0) {
                for (i = 0; i < this.externalVidList.length; ++i) {
                    item = this.externalVidList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(7, item);
                    }
                }
            }

            return size;
        }

        /**
         * Appends to the lists already held rather than replacing them, so merging two buffers
         * concatenates their entries.
         */
        public QyDiskProto.ShareAuthList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int arrayLength;
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input is used up.
                    case 0:
                        return this;
                    default:
                        // storeUnknownField keeps unrecognised fields so they can be written back
                        // out. It returns false on an end-group tag, which ends this message.
                        if (super.storeUnknownField(input, tag)) {
                            continue;
                        }

                        return this;
                    case 10:
                        // Counts how many field-1 entries follow back to back, starting with the
                        // current one, without consuming them.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.vidList == null ? 0 : this.vidList.length;
                        // New array = old entries plus the run just counted. For example, 2 held
                        // and 3 incoming give 5 slots, with slots 2 to 4 filled below.
                        QyDiskProto.ShareAuthItem[] newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.vidList, 0, newArray, 0, i);
                        }

                        // Every slot but the last reads its message and then the next tag. That
                        // tag is known to be another field-1 entry, because
                        // getRepeatedFieldArrayLength counted it.
                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        // The last element is read without consuming a tag afterwards. The outer
                        // readTag then sees whatever field follows the run.
                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.vidList = newArray;
                        break;
                    case 18:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        i = this.partyList == null ? 0 : this.partyList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.partyList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.partyList = newArray;
                        break;
                    case 26:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        i = this.tagList == null ? 0 : this.tagList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.tagList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.tagList = newArray;
                        break;
                    case 34:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        i = this.roomList == null ? 0 : this.roomList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.roomList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.roomList = newArray;
                        break;
                    case 42:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        i = this.wxList == null ? 0 : this.wxList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.wxList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.wxList = newArray;
                        break;
                    case 50:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        i = this.innerVidList == null ? 0 : this.innerVidList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.innerVidList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.innerVidList = newArray;
                        break;
                    case 58:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                        i = this.externalVidList == null ? 0 : this.externalVidList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.externalVidList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.externalVidList = newArray;
                }
            }
        }

        /**
         * Builds a fresh instance and parses the whole array. Malformed input throws
         * InvalidProtocolBufferNanoException.
         */
        public static QyDiskProto.ShareAuthList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyDiskProto.ShareAuthList(), data);
        }

        /**
         * Reads from the stream's current position until tag 0 or an end-group tag. It shares the
         * stream, so the stream's position after return depends on where parsing stopped.
         */
        public static QyDiskProto.ShareAuthList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new QyDiskProto.ShareAuthList()).mergeFrom(input);
        }
    }

    /**
     * One share-permission entry. Numeric fields are varints and the two names are raw bytes. A
     * field at its default (0 or a zero-length array) is never written, so after a round trip it
     * cannot be told apart from an absent one.
     */
    final class ShareAuthItem extends ExtendableMessageNano<ShareAuthItem> {

        private static volatile ShareAuthItem[] _emptyArray;
        public long id;
        public int auth;
        public byte[] name;
        public byte[] corpName;
        public long uinForWx;
        public long fromVid;

        public static ShareAuthItem[] emptyArray() {
            if (QyDiskProto.ShareAuthItem._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (QyDiskProto.ShareAuthItem._emptyArray == null) {
                        QyDiskProto.ShareAuthItem._emptyArray = new QyDiskProto.ShareAuthItem[0];
                    }
                }
            }

            return QyDiskProto.ShareAuthItem._emptyArray;
        }

        public ShareAuthItem() {
            this.clear();
        }

        /**
         * Byte fields reset to the shared EMPTY_BYTES and not to null, so the Arrays.equals checks
         * in writeTo and computeSerializedSize see "empty".
         */
        public QyDiskProto.ShareAuthItem clear() {
            this.id = 0L;
            this.auth = 0;
            this.name = WireFormatNano.EMPTY_BYTES;
            this.corpName = WireFormatNano.EMPTY_BYTES;
            this.uinForWx = 0L;
            this.fromVid = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // id, uinForWx and fromVid go out as uint64. A negative long is sent as its unsigned
            // bit pattern and takes the full 10 varint bytes.
            if (this.id != 0L) {
                output.writeUInt64(1, this.id);
            }

            if (this.auth != 0) {
                // int32 on the wire, so a negative auth is sign-extended and takes 10 bytes.
                output.writeInt32(2, this.auth);
            }

            // Compares contents, not identity, so any zero-length array is left out, not just
            // EMPTY_BYTES.
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.name);
            }

            if (!Arrays.equals(this.corpName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.corpName);
            }

            if (this.uinForWx != 0L) {
                output.writeUInt64(5, this.uinForWx);
            }

            if (this.fromVid != 0L) {
                output.writeUInt64(6, this.fromVid);
            }

            super.writeTo(output);
        }

        /**
         * Mirrors writeTo's default checks field for field. Keep the two in step.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.id);
            }

            if (this.auth != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.auth);
            }

            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.name);
            }

            if (!Arrays.equals(this.corpName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.corpName);
            }

            if (this.uinForWx != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.uinForWx);
            }

            if (this.fromVid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.fromVid);
            }

            return size;
        }

        /**
         * For scalar fields a repeated tag overwrites the earlier value, so the last occurrence
         * wins.
         */
        public QyDiskProto.ShareAuthItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags are (field << 3) | wire type. Varint fields 1, 2, 5 and 6 give 8, 16,
                    // 40 and 48, and byte fields 3 and 4 give 26 and 34.
                    case 8:
                        this.id = input.readUInt64();
                        break;
                    case 16:
                        // Only known auth values are kept; others are skipped.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 255:
                                this.auth = value;
                                break;
                            // An unlisted auth value has already been consumed by readInt32. It is
                            // neither stored nor kept as an unknown field, so auth keeps its
                            // previous value and the number is lost on re-serialization.
                            default:
                                break;
                        }
                        break;
                    case 26:
                        this.name = input.readBytes();
                        break;
                    case 34:
                        this.corpName = input.readBytes();
                        break;
                    case 40:
                        this.uinForWx = input.readUInt64();
                        break;
                    case 48:
                        this.fromVid = input.readUInt64();
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            continue;
                        }

                        return this;
                }
            }
        }

        public static QyDiskProto.ShareAuthItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyDiskProto.ShareAuthItem(), data);
        }

        public static QyDiskProto.ShareAuthItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new QyDiskProto.ShareAuthItem()).mergeFrom(input);
        }
    }

    /**
     * Response carrying a single byte field, fullPath, as field 1 (tag 10). An empty fullPath is
     * not written.
     */
    final class SetDocSavePathRsp extends ExtendableMessageNano<SetDocSavePathRsp> {

        private static volatile SetDocSavePathRsp[] _emptyArray;
        public byte[] fullPath;

        public static SetDocSavePathRsp[] emptyArray() {
            if (QyDiskProto.SetDocSavePathRsp._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (QyDiskProto.SetDocSavePathRsp._emptyArray == null) {
                        QyDiskProto.SetDocSavePathRsp._emptyArray = new QyDiskProto.SetDocSavePathRsp[0];
                    }
                }
            }

            return QyDiskProto.SetDocSavePathRsp._emptyArray;
        }

        public SetDocSavePathRsp() {
            this.clear();
        }

        public QyDiskProto.SetDocSavePathRsp clear() {
            this.fullPath = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!Arrays.equals(this.fullPath, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.fullPath);
            }

            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.fullPath, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.fullPath);
            }

            return size;
        }

        /**
         * A repeated field-1 entry replaces fullPath rather than appending to it.
         */
        public QyDiskProto.SetDocSavePathRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.fullPath = input.readBytes();
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            continue;
                        }

                        return this;
                }
            }
        }

        public static QyDiskProto.SetDocSavePathRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyDiskProto.SetDocSavePathRsp(), data);
        }

        public static QyDiskProto.SetDocSavePathRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new QyDiskProto.SetDocSavePathRsp()).mergeFrom(input);
        }
    }

  public final static class SetDocSavePathReq extends
      com.google.protobuf.nano.ExtendableMessageNano<SetDocSavePathReq> {

    /**
     * This is a lazily created, shared zero-length array. volatile together with the second null
     * check under the lock ensures every thread sees the same fully built instance.
     */
    private static volatile SetDocSavePathReq[] _emptyArray;
    public static SetDocSavePathReq[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SetDocSavePathReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint64 corp_id = 1;
    public long corpId;

    // optional uint64 vid = 2;
    public long vid;

    // optional bytes dest_father_id = 3;
    public byte[] destFatherId;

    public SetDocSavePathReq() {
      clear();
    }

    public SetDocSavePathReq clear() {
      corpId = 0L;
      vid = 0L;
      destFatherId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      // Dropping unknownFieldData discards unknown fields kept from an earlier parse, so clear()
      // leaves nothing for super.writeTo to echo.
      unknownFieldData = null;
      // -1 marks the serialized size as not yet computed, so the next size query recomputes it
      // instead of reusing a stale value.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // A zero id is treated as unset and is not written, so a receiver cannot tell 0 from absent.
      // uint64 is held in a signed long, so values of 2^63 and above appear negative in Java but
      // still go out unchanged.
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      // Arrays.equals compares contents, so any zero-length array is omitted, not only the shared
      // EMPTY_BYTES instance.
      if (!java.util.Arrays.equals(this.destFatherId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.destFatherId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      // The size starts with the extension and unknown-field bytes from the superclass, which
      // super.writeTo also emits. Each following term must use the same skip test as writeTo.
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        // This counts one tag byte plus the varint of the value. For example, corpId 300 costs 1 +
        // 2 = 3 bytes.
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(2, this.vid);
      }
      if (!java.util.Arrays.equals(this.destFatherId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        // This counts the tag, a varint length, and then the raw bytes. For example, a 5-byte id
        // costs 1 + 1 + 5 = 7 bytes.
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(3, this.destFatherId);
      }
      return size;
    }

    @Override
    public SetDocSavePathReq mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of the input, so this is the normal exit. Fields that
          // never appeared keep whatever value they had before the merge.
          case 0:
            return this;
          // default is placed first, but Java still only takes it for tags that match no case
          // below. Unknown fields are kept, and super.writeTo writes them back out, so they
          // survive a parse and re-serialize. When storeUnknownField returns false, parsing stops
          // and the message is returned as it stands.
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tags combine the field number and wire type as number << 3 | type. Here 8 is field 1
          // as a varint (1 << 3 | 0), 16 is field 2, and 26 is field 3 length-delimited (3 << 3 |
          // 2). If a field repeats in the input, the last value read wins.
          case 8: {
            this.corpId = input.readUInt64();
            break;
          }
          case 16: {
            this.vid = input.readUInt64();
            break;
          }
          case 26: {
            this.destFatherId = input.readBytes();
            break;
          }
        }
      }
    }

    /**
     * The bytes are merged into a freshly cleared message, so defaults apply to every field
     * missing from the data. Malformed input raises InvalidProtocolBufferNanoException.
     */
    public static SetDocSavePathReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new SetDocSavePathReq(), data);
    }

    /**
     * This reads until readTag returns 0 or storeUnknownField returns false, so it consumes the
     * rest of the stream, not just one message.
     */
    public static SetDocSavePathReq parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new SetDocSavePathReq().mergeFrom(input);
    }
  }

  /**
   * Both ids arrive as raw bytes. An empty array means the field was absent or zero-length on the
   * wire, and the two cases cannot be told apart.
   */
  public final static class GetDocSavePathRsp extends
      com.google.protobuf.nano.ExtendableMessageNano<GetDocSavePathRsp> {

    private static volatile GetDocSavePathRsp[] _emptyArray;
    public static GetDocSavePathRsp[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new GetDocSavePathRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bytes full_path = 1;
    public byte[] fullPath;

    // optional bytes file_id = 2;
    public byte[] fileId;

    public GetDocSavePathRsp() {
      clear();
    }

    public GetDocSavePathRsp clear() {
      fullPath = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      fileId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!java.util.Arrays.equals(this.fullPath, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.fullPath);
      }
      if (!java.util.Arrays.equals(this.fileId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.fileId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(this.fullPath, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(1, this.fullPath);
      }
      if (!java.util.Arrays.equals(this.fileId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(2, this.fileId);
      }
      return size;
    }

    @Override
    public GetDocSavePathRsp mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 and tag 18 is field 2, both length-delimited.
          case 10: {
            this.fullPath = input.readBytes();
            break;
          }
          case 18: {
            this.fileId = input.readBytes();
            break;
          }
        }
      }
    }

    public static GetDocSavePathRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new GetDocSavePathRsp(), data);
    }

    public static GetDocSavePathRsp parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new GetDocSavePathRsp().mergeFrom(input);
    }
  }

  /**
   * Like SetDocSavePathReq but without the destination id. It carries only the two uint64 ids, and
   * both are omitted when zero.
   */
  public final static class GetDocSavePathReq extends
      com.google.protobuf.nano.ExtendableMessageNano<GetDocSavePathReq> {

    private static volatile GetDocSavePathReq[] _emptyArray;
    public static GetDocSavePathReq[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new GetDocSavePathReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint64 corp_id = 1;
    public long corpId;

    // optional uint64 vid = 2;
    public long vid;

    public GetDocSavePathReq() {
      clear();
    }

    public GetDocSavePathReq clear() {
      corpId = 0L;
      vid = 0L;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(2, this.vid);
      }
      return size;
    }

    @Override
    public GetDocSavePathReq mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.corpId = input.readUInt64();
            break;
          }
          case 16: {
            this.vid = input.readUInt64();
            break;
          }
        }
      }
    }

    public static GetDocSavePathReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new GetDocSavePathReq(), data);
    }

    public static GetDocSavePathReq parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new GetDocSavePathReq().mergeFrom(input);
    }
  }

  /**
   * docType is the only non-bytes field here. Absent byte fields read back as zero-length arrays
   * rather than null.
   */
  public final static class DocOperateRsp extends
      com.google.protobuf.nano.ExtendableMessageNano<DocOperateRsp> {

    private static volatile DocOperateRsp[] _emptyArray;
    public static DocOperateRsp[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DocOperateRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bytes doc_share_code = 1;
    public byte[] docShareCode;

    // optional bytes download_url = 2;
    public byte[] downloadUrl;

    // optional bytes cookie_name = 3;
    public byte[] cookieName;

    // optional bytes cookie_value = 4;
    public byte[] cookieValue;

    // optional bytes doc_share_url = 5;
    public byte[] docShareUrl;

    // optional int32 doc_type = 6;
    public int docType;

    public DocOperateRsp() {
      clear();
    }

    public DocOperateRsp clear() {
      docShareCode = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      downloadUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      cookieName = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      cookieValue = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      docShareUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      docType = 0;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!java.util.Arrays.equals(this.docShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.docShareCode);
      }
      if (!java.util.Arrays.equals(this.downloadUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.downloadUrl);
      }
      if (!java.util.Arrays.equals(this.cookieName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.cookieName);
      }
      if (!java.util.Arrays.equals(this.cookieValue, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.cookieValue);
      }
      if (!java.util.Arrays.equals(this.docShareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, this.docShareUrl);
      }
      // A docType of 0 is treated as unset and not sent. Negative values are legal, but a negative
      // int32 is sign-extended to a 10-byte varint.
      if (this.docType != 0) {
        output.writeInt32(6, this.docType);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(this.docShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(1, this.docShareCode);
      }
      if (!java.util.Arrays.equals(this.downloadUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(2, this.downloadUrl);
      }
      if (!java.util.Arrays.equals(this.cookieName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(3, this.cookieName);
      }
      if (!java.util.Arrays.equals(this.cookieValue, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(4, this.cookieValue);
      }
      if (!java.util.Arrays.equals(this.docShareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(5, this.docShareUrl);
      }
      if (this.docType != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(6, this.docType);
      }
      return size;
    }

    @Override
    public DocOperateRsp mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tags 10, 18, 26, 34 and 42 are fields 1 to 5 length-delimited (n << 3 | 2). Tag 48 is
          // field 6 as a varint.
          case 10: {
            this.docShareCode = input.readBytes();
            break;
          }
          case 18: {
            this.downloadUrl = input.readBytes();
            break;
          }
          case 26: {
            this.cookieName = input.readBytes();
            break;
          }
          case 34: {
            this.cookieValue = input.readBytes();
            break;
          }
          case 42: {
            this.docShareUrl = input.readBytes();
            break;
          }
          case 48: {
            this.docType = input.readInt32();
            break;
          }
        }
      }
    }

    public static DocOperateRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new DocOperateRsp(), data);
    }

    public static DocOperateRsp parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new DocOperateRsp().mergeFrom(input);
    }
  }

  public final static class DocOperateReq extends
      com.google.protobuf.nano.ExtendableMessageNano<DocOperateReq> {

    private static volatile DocOperateReq[] _emptyArray;
    public static DocOperateReq[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DocOperateReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bytes cmd = 1;
    public byte[] cmd;

    // optional bytes doc_id = 2;
    public byte[] docId;

    // optional uint64 msgid = 3;
    public long msgid;

    // optional bytes doc_share_code = 4;
    public byte[] docShareCode;

    // optional bytes doc_name = 5;
    public byte[] docName;

    // optional bool get_title = 6;
    public boolean getTitle;

    // optional uint32 doc_platform = 7;
    public int docPlatform;

    // optional bytes space_id = 8;
    public byte[] spaceId;

    // optional bytes father_id = 9;
    public byte[] fatherId;

    public DocOperateReq() {
      clear();
    }

    public DocOperateReq clear() {
      cmd = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      docId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      msgid = 0L;
      docShareCode = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      docName = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      getTitle = false;
      // docPlatform defaults to 3, not 0. writeTo and computeSerializedSize skip the field only
      // when it equals 3, so a 3 never reaches the wire and a reader that sees no field 7 must
      // assume 3. Changing this default means changing all three places together.
      docPlatform = 3;
      spaceId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      fatherId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!java.util.Arrays.equals(this.cmd, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.cmd);
      }
      if (!java.util.Arrays.equals(this.docId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.docId);
      }
      if (this.msgid != 0L) {
        output.writeUInt64(3, this.msgid);
      }
      if (!java.util.Arrays.equals(this.docShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.docShareCode);
      }
      if (!java.util.Arrays.equals(this.docName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, this.docName);
      }
      // false is the default and is never written, so only true reaches the wire.
      if (this.getTitle != false) {
        output.writeBool(6, this.getTitle);
      }
      // The skip test must use the same default that clear() sets. Otherwise an untouched message
      // would emit field 7, or a real 3 would be dropped as if it were a 0.
      if (this.docPlatform != 3) {
        output.writeUInt32(7, this.docPlatform);
      }
      if (!java.util.Arrays.equals(this.spaceId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(8, this.spaceId);
      }
      if (!java.util.Arrays.equals(this.fatherId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(9, this.fatherId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(this.cmd, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(1, this.cmd);
      }
      if (!java.util.Arrays.equals(this.docId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(2, this.docId);
      }
      if (this.msgid != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(3, this.msgid);
      }
      if (!java.util.Arrays.equals(this.docShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(4, this.docShareCode);
      }
      if (!java.util.Arrays.equals(this.docName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(5, this.docName);
      }
      if (this.getTitle != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(6, this.getTitle);
      }
      // This must mirror the condition in writeTo exactly. If the two disagree, the cached size no
      // longer matches the bytes written.
      if (this.docPlatform != 3) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(7, this.docPlatform);
      }
      if (!java.util.Arrays.equals(this.spaceId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(8, this.spaceId);
      }
      if (!java.util.Arrays.equals(this.fatherId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(9, this.fatherId);
      }
      return size;
    }

    @Override
    public DocOperateReq mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 24 is field 3 as a varint, 48 is field 6 (the bool) and 56 is field 7. Tags 66 and
          // 74 are fields 8 and 9 length-delimited.
          case 10: {
            this.cmd = input.readBytes();
            break;
          }
          case 18: {
            this.docId = input.readBytes();
            break;
          }
          case 24: {
            this.msgid = input.readUInt64();
            break;
          }
          case 34: {
            this.docShareCode = input.readBytes();
            break;
          }
          case 42: {
            this.docName = input.readBytes();
            break;
          }
          case 48: {
            this.getTitle = input.readBool();
            break;
          }
          // Tag 56 is field 7 with wire type 0 (7 << 3 | 0). A value read here replaces the
          // default of 3, even when the value is 0.
          case 56: {
            this.docPlatform = input.readUInt32();
            break;
          }
          case 66: {
            this.spaceId = input.readBytes();
            break;
          }
          case 74: {
            this.fatherId = input.readBytes();
            break;
          }
        }
      }
    }

    public static DocOperateReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new DocOperateReq(), data);
    }

    public static DocOperateReq parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new DocOperateReq().mergeFrom(input);
    }
  }

  /**
   * This message declares no fields. Every tag it reads is stored as unknown, and serializing it
   * writes only those stored fields and any extensions.
   */
  public final static class ReportRsp extends
      com.google.protobuf.nano.ExtendableMessageNano<ReportRsp> {

    private static volatile ReportRsp[] _emptyArray;
    public static ReportRsp[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ReportRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public ReportRsp() {
      clear();
    }

    public ReportRsp clear() {
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * With no known fields, every non-zero tag goes to storeUnknownField. An empty input yields a
     * message with nothing set.
     */
    @Override
    public ReportRsp mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static ReportRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ReportRsp(), data);
    }

    public static ReportRsp parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new ReportRsp().mergeFrom(input);
    }
  }
  public static final class ReportReq
    extends ExtendableMessageNano<ReportReq>
  {
    /**
     * This zero-length array is created once under double-checked locking and then shared.
     * volatile makes the published reference visible to other threads.
     */
    private static volatile ReportReq[] _emptyArray;
    public long corpId;
    public byte[][] docIds;
    public byte[][] fileIds;
    public byte[][] storeIds;
    public int type;
    public long vid;
    
    public static ReportReq[] emptyArray()
    {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null) {
            _emptyArray = new ReportReq[0];
          }
          return _emptyArray;
        }
      }
      return _emptyArray;
    }
    
    public ReportReq()
    {
      clear();
    }
    
    public ReportReq clear()
    {
      this.corpId = 0L;
      this.vid = 0L;
      // type defaults to 1, not 0. writeTo omits it when it equals 1, so a value of 1 is never
      // sent and parses back as the default.
      this.type = 1;
      this.fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
      this.docIds = WireFormatNano.EMPTY_BYTES_ARRAY;
      this.storeIds = WireFormatNano.EMPTY_BYTES_ARRAY;
      // Drops any unknown fields kept from earlier merges.
      this.unknownFieldData = null;
      // -1 marks the size as not yet computed, so getSerializedSize recalculates it.
      this.cachedSize = -1;
      return this;
    }
    
    public void writeTo(CodedOutputByteBufferNano output)
      throws IOException
    {
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      // This must match the default set in clear(). If only one of them changes, round trips no
      // longer restore the same value.
      if (this.type != 1) {
        output.writeInt32(3, this.type);
      }
      int i;
      if ((this.fileIds != null) && (this.fileIds.length > 0))
      {
        i = 0;
        while (i < this.fileIds.length)
        {
          byte[] bytes = this.fileIds[i];
          // Null elements are skipped here and are also left out of the count in
          // computeSerializedSize. Both loops must skip the same entries, or the computed size
          // will not match the bytes written.
          if (bytes != null) {
            output.writeBytes(4, bytes);
          }
          i += 1;
        }
      }
      if ((this.docIds != null) && (this.docIds.length > 0))
      {
        i = 0;
        while (i < this.docIds.length)
        {
          byte[] bytes = this.docIds[i];
          if (bytes != null) {
            output.writeBytes(5, bytes);
          }
          i += 1;
        }
      }
      if ((this.storeIds != null) && (this.storeIds.length > 0))
      {
        i = 0;
        while (i < this.storeIds.length)
        {
          byte[] bytes = this.storeIds[i];
          if (bytes != null) {
            output.writeBytes(6, bytes);
          }
          i += 1;
        }
      }
      super.writeTo(output);
    }
    
    public int computeSerializedSize()
    {
      // Each field is added only under the same condition writeTo uses to emit it. j and k take
      // turns as the running total.
      int k = super.computeSerializedSize();
      int j = k;
      if (this.corpId != 0L) {
        j = k + CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
      }
      k = j;
      if (this.vid != 0L) {
        k = j + CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
      }
      j = k;
      if (this.type != 1) {
        j = k + CodedOutputByteBufferNano.computeInt32Size(3, this.type);
      }
      k = j;
      if ((this.fileIds != null) && (this.fileIds.length > 0))
      {
        // For two ids of 3 and 200 bytes, dataSize = (1 + 3) + (2 + 200) = 206. Adding 2 tag bytes
        // gives 208.
        int dataSize = 0;
        int count = 0;
        int i = 0;
        while (i < this.fileIds.length)
        {
          byte[] bytes = this.fileIds[i];
          if (bytes != null)
          {
            count += 1;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(bytes);
          }
          i += 1;
        }
        // one tag byte per element
        k = j + dataSize + count * 1;
      }
      j = k;
      if ((this.docIds != null) && (this.docIds.length > 0))
      {
        int dataSize = 0;
        int count = 0;
        int i = 0;
        while (i < this.docIds.length)
        {
          byte[] bytes = this.docIds[i];
          if (bytes != null)
          {
            count += 1;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(bytes);
          }
          i += 1;
        }
        j = k + dataSize + count * 1;
      }
      k = j;
      if ((this.storeIds != null) && (this.storeIds.length > 0))
      {
        int dataSize = 0;
        int count = 0;
        int i = 0;
        while (i < this.storeIds.length)
        {
          byte[] bytes = this.storeIds[i];
          if (bytes != null)
          {
            count += 1;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(bytes);
          }
          i += 1;
        }
        k = j + dataSize + count * 1;
      }
      return k;
    }
    
    public ReportReq mergeFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      for (;;)
      {
        int i = input.readTag();
        switch (i)
        {
        // Unknown tags are kept in unknownFieldData and written out again by super.writeTo. If
        // storeUnknownField returns false (an end-group tag), control falls through to the return
        // below.
        default: 
          if (super.storeUnknownField(input, i)) {
            break;
          }
        // Tag 0 means end of input or end of the current limit.
        case 0: 
          return this;
        // Each tag is the field number << 3 | wire type. So 8, 16 and 24 are fields 1 to 3 as
        // varints. 34, 42 and 50 are fields 4 to 6 as length-delimited (4 << 3 | 2 = 34).
        case 8: 
          this.corpId = input.readUInt64();
          break;
        case 16: 
          this.vid = input.readUInt64();
          break;
        case 24: 
        {
          int value = input.readInt32();
          // Only values 1 to 12 are accepted. Any other value is dropped without being kept as
          // unknown data, and type keeps its previous value.
          switch (value)
          {
          default: 
            break;
          case 1: 
          case 2: 
          case 3: 
          case 4: 
          case 5: 
          case 6: 
          case 7: 
          case 8: 
          case 9: 
          case 10: 
          case 11: 
          case 12: 
            this.type = value;
          }
          break;
        }
        case 34: 
        {
          // getRepeatedFieldArrayLength reads ahead to count the run of consecutive tag-34
          // entries, then rewinds, so length is at least 1 here. New ids are appended after any
          // existing ones, so merging twice concatenates fileIds rather than replacing them.
          int length = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
          int j = this.fileIds == null ? 0 : this.fileIds.length;
          byte[][] newArray = new byte[length + j][];
          if (j != 0) {
            System.arraycopy(this.fileIds, 0, newArray, 0, j);
          }
          // Every element except the last is followed by readTag, which consumes the next
          // identical tag in the run.
          while (j < newArray.length - 1)
          {
            newArray[j] = input.readBytes();
            input.readTag();
            j += 1;
          }
          // The last element is read without consuming a tag, so the outer loop's readTag sees
          // whatever field follows the run.
          newArray[j] = input.readBytes();
          this.fileIds = newArray;
          break;
        }
        case 42: 
        {
          int length = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
          int j = this.docIds == null ? 0 : this.docIds.length;
          byte[][] newArray = new byte[length + j][];
          if (j != 0) {
            System.arraycopy(this.docIds, 0, newArray, 0, j);
          }
          while (j < newArray.length - 1)
          {
            newArray[j] = input.readBytes();
            input.readTag();
            j += 1;
          }
          newArray[j] = input.readBytes();
          this.docIds = newArray;
          break;
        }
        case 50: 
        {
          int length = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
          int j = this.storeIds == null ? 0 : this.storeIds.length;
          byte[][] newArray = new byte[length + j][];
          if (j != 0) {
            System.arraycopy(this.storeIds, 0, newArray, 0, j);
          }
          while (j < newArray.length - 1)
          {
            newArray[j] = input.readBytes();
            input.readTag();
            j += 1;
          }
          newArray[j] = input.readBytes();
          this.storeIds = newArray;
          break;
        }
        }
      }
    }
    
    public static ReportReq parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException
    {
      // Throws InvalidProtocolBufferNanoException if the data is malformed.
      return MessageNano.mergeFrom(new ReportReq(), data);
    }
    
    public static ReportReq parseFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      // Reads fields until tag 0, i.e. to the end of the input or its current limit.
      return new ReportReq().mergeFrom(input);
    }
  }
  
  public static final class QyCloudDiskAppMsg
    extends ExtendableMessageNano<QyCloudDiskAppMsg>
  {
    private static volatile QyCloudDiskAppMsg[] _emptyArray;
    public String destId;
    public byte[] fileId;
    public byte[] iconUrl;
    public int msgtype;
    public byte[] row1Text;
    public byte[] row2Text;
    public byte[] row3Text;
    public String spaceId;
    
    public static QyCloudDiskAppMsg[] emptyArray()
    {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null) {
            _emptyArray = new QyCloudDiskAppMsg[0];
          }
          return _emptyArray;
        }
      }
      return _emptyArray;
    }
    
    public QyCloudDiskAppMsg()
    {
      clear();
    }
    
    public QyCloudDiskAppMsg clear()
    {
      this.msgtype = 0;
      this.destId = "";
      this.spaceId = "";
      this.row1Text = WireFormatNano.EMPTY_BYTES;
      this.row2Text = WireFormatNano.EMPTY_BYTES;
      this.row3Text = WireFormatNano.EMPTY_BYTES;
      this.iconUrl = WireFormatNano.EMPTY_BYTES;
      this.fileId = WireFormatNano.EMPTY_BYTES;
      this.unknownFieldData = null;
      this.cachedSize = -1;
      return this;
    }
    
    public void writeTo(CodedOutputByteBufferNano output)
      throws IOException
    {
      // msgtype is written as uint32. Its default, 0, is omitted.
      if (this.msgtype != 0) {
        output.writeUInt32(1, this.msgtype);
      }
      // destId and spaceId must not be null, because equals is called on them directly. Empty
      // strings and empty byte arrays are not written and parse back as the defaults.
      if (!this.destId.equals("")) {
        output.writeString(2, this.destId);
      }
      if (!this.spaceId.equals("")) {
        output.writeString(3, this.spaceId);
      }
      if (!Arrays.equals(this.row1Text, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.row1Text);
      }
      if (!Arrays.equals(this.row2Text, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, this.row2Text);
      }
      if (!Arrays.equals(this.row3Text, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, this.row3Text);
      }
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, this.iconUrl);
      }
      if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(8, this.fileId);
      }
      super.writeTo(output);
    }
    
    public int computeSerializedSize()
    {
      int j = super.computeSerializedSize();
      int i = j;
      if (this.msgtype != 0) {
        i = j + CodedOutputByteBufferNano.computeUInt32Size(1, this.msgtype);
      }
      j = i;
      if (!this.destId.equals("")) {
        j = i + CodedOutputByteBufferNano.computeStringSize(2, this.destId);
      }
      i = j;
      if (!this.spaceId.equals("")) {
        i = j + CodedOutputByteBufferNano.computeStringSize(3, this.spaceId);
      }
      j = i;
      if (!Arrays.equals(this.row1Text, WireFormatNano.EMPTY_BYTES)) {
        j = i + CodedOutputByteBufferNano.computeBytesSize(4, this.row1Text);
      }
      i = j;
      if (!Arrays.equals(this.row2Text, WireFormatNano.EMPTY_BYTES)) {
        i = j + CodedOutputByteBufferNano.computeBytesSize(5, this.row2Text);
      }
      j = i;
      if (!Arrays.equals(this.row3Text, WireFormatNano.EMPTY_BYTES)) {
        j = i + CodedOutputByteBufferNano.computeBytesSize(6, this.row3Text);
      }
      i = j;
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        i = j + CodedOutputByteBufferNano.computeBytesSize(7, this.iconUrl);
      }
      j = i;
      if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
        j = i + CodedOutputByteBufferNano.computeBytesSize(8, this.fileId);
      }
      return j;
    }
    
    public QyCloudDiskAppMsg mergeFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      for (;;)
      {
        int i = input.readTag();
        switch (i)
        {
        default: 
          if (super.storeUnknownField(input, i)) {
            break;
          }
        case 0: 
          return this;
        // 8 is field 1 as a varint. 18 through 66 are fields 2 to 8, length-delimited (8 << 3 | 2
        // = 66). If a field appears again, the later value replaces the earlier one.
        case 8: 
          this.msgtype = input.readUInt32();
          break;
        case 18: 
          this.destId = input.readString();
          break;
        case 26: 
          this.spaceId = input.readString();
          break;
        case 34: 
          this.row1Text = input.readBytes();
          break;
        case 42: 
          this.row2Text = input.readBytes();
          break;
        case 50: 
          this.row3Text = input.readBytes();
          break;
        case 58: 
          this.iconUrl = input.readBytes();
          break;
        case 66: 
          // This is the last case, so the loop continues without a break.
          this.fileId = input.readBytes();
        }
      }
    }
    
    public static QyCloudDiskAppMsg parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new QyCloudDiskAppMsg(), data);
    }
    
    public static QyCloudDiskAppMsg parseFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      return new QyCloudDiskAppMsg().mergeFrom(input);
    }
  }
  
  public static final class QyCloudDiskSaveRsp
    extends ExtendableMessageNano<QyCloudDiskSaveRsp>
  {
    private static volatile QyCloudDiskSaveRsp[] _emptyArray;
    public byte[][] files;
    
    public static QyCloudDiskSaveRsp[] emptyArray()
    {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null) {
            _emptyArray = new QyCloudDiskSaveRsp[0];
          }
          return _emptyArray;
        }
      }
      return _emptyArray;
    }
    
    public QyCloudDiskSaveRsp()
    {
      clear();
    }
    
    public QyCloudDiskSaveRsp clear()
    {
      this.files = WireFormatNano.EMPTY_BYTES_ARRAY;
      this.unknownFieldData = null;
      this.cachedSize = -1;
      return this;
    }
    
    public void writeTo(CodedOutputByteBufferNano output)
      throws IOException
    {
      // Null entries are skipped both here and in computeSerializedSize, so the two stay in step.
      if ((this.files != null) && (this.files.length > 0))
      {
        int i = 0;
        while (i < this.files.length)
        {
          byte[] bytes = this.files[i];
          if (bytes != null) {
            output.writeBytes(1, bytes);
          }
          i += 1;
        }
      }
      super.writeTo(output);
    }
    
    public int computeSerializedSize()
    {
      int j = super.computeSerializedSize();
      int k = j;
      if ((this.files != null) && (this.files.length > 0))
      {
        int dataSize = 0;
        int count = 0;
        int i = 0;
        while (i < this.files.length)
        {
          byte[] bytes = this.files[i];
          if (bytes != null)
          {
            count += 1;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(bytes);
          }
          i += 1;
        }
        // one tag byte per element
        k = j + dataSize + count * 1;
      }
      return k;
    }
    
    public QyCloudDiskSaveRsp mergeFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      for (;;)
      {
        int i = input.readTag();
        switch (i)
        {
        default: 
          if (super.storeUnknownField(input, i)) {
            break;
          }
        case 0: 
          return this;
        case 10: 
        {
          // Same append pattern as in ReportReq: existing files are kept, and the run of tag-10
          // entries is added after them.
          int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
          int j = this.files == null ? 0 : this.files.length;
          byte[][] newArray = new byte[length + j][];
          if (j != 0) {
            System.arraycopy(this.files, 0, newArray, 0, j);
          }
          while (j < newArray.length - 1)
          {
            newArray[j] = input.readBytes();
            input.readTag();
            j += 1;
          }
          newArray[j] = input.readBytes();
          this.files = newArray;
          break;
        }
        }
      }
    }
    
    public static QyCloudDiskSaveRsp parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new QyCloudDiskSaveRsp(), data);
    }
    
    public static QyCloudDiskSaveRsp parseFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      return new QyCloudDiskSaveRsp().mergeFrom(input);
    }
  }
  
  public static final class QyCloudDiskSaveReq
    extends ExtendableMessageNano<QyCloudDiskSaveReq>
  {
    private static volatile QyCloudDiskSaveReq[] _emptyArray;
    public String destId;
    public QyDiskProto.QyCloudSaveInfo[] info;
    public long spaceCreatvid;
    public String spaceId;
    
    public static QyCloudDiskSaveReq[] emptyArray()
    {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null) {
            _emptyArray = new QyCloudDiskSaveReq[0];
          }
          return _emptyArray;
        }
      }
      return _emptyArray;
    }
    
    public QyCloudDiskSaveReq()
    {
      clear();
    }
    
    public QyCloudDiskSaveReq clear()
    {
      // Uses the shared static empty array instead of allocating a new one.
      this.info = QyDiskProto.QyCloudSaveInfo.emptyArray();
      this.destId = "";
      this.spaceId = "";
      this.spaceCreatvid = 0L;
      this.unknownFieldData = null;
      this.cachedSize = -1;
      return this;
    }
    
    public void writeTo(CodedOutputByteBufferNano output)
      throws IOException
    {
      if ((this.info != null) && (this.info.length > 0))
      {
        int i = 0;
        while (i < this.info.length)
        {
          QyDiskProto.QyCloudSaveInfo saveInfo = this.info[i];
          if (saveInfo != null) {
            output.writeMessage(1, saveInfo);
          }
          i += 1;
        }
      }
      // destId and spaceId must not be null, because equals is called on them.
      if (!this.destId.equals("")) {
        output.writeString(2, this.destId);
      }
      if (!this.spaceId.equals("")) {
        output.writeString(3, this.spaceId);
      }
      // spaceCreatvid 0 is the default and is omitted.
      if (this.spaceCreatvid != 0L) {
        output.writeUInt64(4, this.spaceCreatvid);
      }
      super.writeTo(output);
    }
    
    public int computeSerializedSize()
    {
      // i serves first as the loop index and then as the running total, while j accumulates
      // message sizes inside the loop. If info is null or empty, i stays equal to the base size.
      int j = super.computeSerializedSize();
      int i = j;
      if (this.info != null)
      {
        i = j;
        if (this.info.length > 0)
        {
          i = 0;
          while (i < this.info.length)
          {
            QyDiskProto.QyCloudSaveInfo saveInfo = this.info[i];
            int k = j;
            if (saveInfo != null) {
              // computeMessageSize counts the tag, the length varint and the nested message's own
              // size.
              k = j + CodedOutputByteBufferNano.computeMessageSize(1, saveInfo);
            }
            i += 1;
            j = k;
          }
          i = j;
        }
      }
      j = i;
      if (!this.destId.equals("")) {
        j = i + CodedOutputByteBufferNano.computeStringSize(2, this.destId);
      }
      i = j;
      if (!this.spaceId.equals("")) {
        i = j + CodedOutputByteBufferNano.computeStringSize(3, this.spaceId);
      }
      j = i;
      if (this.spaceCreatvid != 0L) {
        j = i + CodedOutputByteBufferNano.computeUInt64Size(4, this.spaceCreatvid);
      }
      return j;
    }
    
    public QyCloudDiskSaveReq mergeFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      for (;;)
      {
        int i = input.readTag();
        switch (i)
        {
        default: 
          if (super.storeUnknownField(input, i)) {
            break;
          }
        case 0: 
          return this;
        case 10: 
        {
          int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
          int j = this.info == null ? 0 : this.info.length;
          QyDiskProto.QyCloudSaveInfo[] newArray = new QyDiskProto.QyCloudSaveInfo[length + j];
          if (j != 0) {
            System.arraycopy(this.info, 0, newArray, 0, j);
          }
          while (j < newArray.length - 1)
          {
            // Each element is a fresh message. readMessage limits reading to that element's length
            // prefix.
            newArray[j] = new QyDiskProto.QyCloudSaveInfo();
            input.readMessage(newArray[j]);
            input.readTag();
            j += 1;
          }
          newArray[j] = new QyDiskProto.QyCloudSaveInfo();
          input.readMessage(newArray[j]);
          this.info = newArray;
          break;
        }
        case 18: 
          this.destId = input.readString();
          break;
        case 26: 
          this.spaceId = input.readString();
          break;
        // 32 is field 4 as a varint. This is the last case, so no break is needed.
        case 32: 
          this.spaceCreatvid = input.readUInt64();
        }
      }
    }
    
    public static QyCloudDiskSaveReq parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new QyCloudDiskSaveReq(), data);
    }
    
    public static QyCloudDiskSaveReq parseFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      return new QyCloudDiskSaveReq().mergeFrom(input);
    }
  }

    /**
     * Message with one bytes field, number 1. The field numbers, not the order of the members, fix
     * the wire format.
     */
    final class QyCloudSaveInfo extends ExtendableMessageNano<QyCloudSaveInfo> {
        private static volatile QyCloudSaveInfo[] _emptyArray;
        public byte[] pbmsg;

        /**
         * Double-checked lazy init. The volatile field makes the array published inside the lock
         * visible to threads that skip the lock. Every message below repeats this pattern.
         */
        public static QyCloudSaveInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyCloudSaveInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyCloudSaveInfo() {
            clear();
        }

        /**
         * Resets every field to its proto default and drops kept unknown fields. A cachedSize of
         * -1 marks the cached serialized length as stale, so it is recomputed. Returns this for
         * chaining.
         */
        public QyCloudSaveInfo clear() {
            pbmsg = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            // Any zero-length array counts as unset and is not written, not only the shared
            // EMPTY_BYTES instance. A reader cannot tell an empty payload from an absent one.
            if (!Arrays.equals(pbmsg, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(1, pbmsg);
            }
            // Unknown fields kept by mergeFrom are written after the known ones. Bytes this class
            // does not understand survive a parse and re-serialize.
            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            // This must skip exactly the fields writeTo skips, or a length prefix written from
            // this size will not match the bytes. Example: a 3-byte pbmsg adds 1 tag byte, 1
            // length byte and 3 data bytes, 5 in all.
            int total = super.computeSerializedSize();
            return !Arrays.equals(pbmsg, WireFormatNano.EMPTY_BYTES)
                    ? total + CodedOutputByteBufferNano.computeBytesSize(1, pbmsg) : total;
        }

        /**
         * Fields absent from the input keep their current values, so merging into a used instance
         * mixes old and new data. parseFrom starts from a fresh instance to avoid that. A field
         * that occurs twice ends up with its last value.
         */
        @Override
        public QyCloudSaveInfo mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                // readTag returns 0 at the end of the input, which ends the message.
                if (tag == 0) {
                    return this;
                }

                // A tag is the field number shifted left 3, ORed with the wire type: 10 = field 1,
                // type 2 (length-delimited). The same field number with another wire type falls
                // through to the unknown-field path.
                if (tag == 10) {
                    pbmsg = nano.readBytes();
                } else {
                    // storeUnknownField returns false on an end-group tag, which ends this
                    // message. Other unknown fields are kept and parsing goes on.
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException on malformed or truncated input instead of
         * returning a partial message.
         */
        public static QyCloudSaveInfo parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyCloudSaveInfo(), bs);
        }

        public static QyCloudSaveInfo parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyCloudSaveInfo().mergeFrom(nano);
        }
    }

    /**
     * Response message with one bytes field, number 1.
     */
    final class QyCloudDiskTransferRsp extends ExtendableMessageNano<QyCloudDiskTransferRsp> {
        private static volatile QyCloudDiskTransferRsp[] _emptyArray;
        public byte[] stringRes;

        public static QyCloudDiskTransferRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyCloudDiskTransferRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyCloudDiskTransferRsp() {
            clear();
        }

        public QyCloudDiskTransferRsp clear() {
            stringRes = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            if (!Arrays.equals(stringRes, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(1, stringRes);
            }
            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();
            return !Arrays.equals(stringRes, WireFormatNano.EMPTY_BYTES)
                    ? total + CodedOutputByteBufferNano.computeBytesSize(1, stringRes) : total;
        }

        @Override
        public QyCloudDiskTransferRsp mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                if (tag == 10) {
                    stringRes = nano.readBytes();
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyCloudDiskTransferRsp parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyCloudDiskTransferRsp(), bs);
        }

        public static QyCloudDiskTransferRsp parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyCloudDiskTransferRsp().mergeFrom(nano);
        }
    }

    /**
     * The field numbers jump from 3 to 8 for module. The wire number 8 stays fixed whatever the
     * order of the members.
     */
    final class QyCloudDiskTransferReq extends ExtendableMessageNano<QyCloudDiskTransferReq> {
        private static volatile QyCloudDiskTransferReq[] _emptyArray;
        /**
         * Declared uint32 but held in a Java int. Values above 2147483647 read back negative, e.g.
         * 3000000000 becomes -1294967296. The same holds for module.
         */
        public int cmdid;
        public byte[] cgiName;
        public byte[] stringReq;
        public int module;

        public static QyCloudDiskTransferReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyCloudDiskTransferReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyCloudDiskTransferReq() {
            clear();
        }

        public QyCloudDiskTransferReq clear() {
            cmdid = 0;
            cgiName = WireFormatNano.EMPTY_BYTES;
            stringReq = WireFormatNano.EMPTY_BYTES;
            module = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            // Zero is never sent, so a reader sees a zero cmdid and an absent one alike.
            int cmdidValue = cmdid;
            if (cmdidValue != 0) {
                nano.writeUInt32(1, cmdidValue);
            }

            if (!Arrays.equals(cgiName, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(2, cgiName);
            }

            if (!Arrays.equals(stringReq, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(3, stringReq);
            }

            int moduleValue = module;
            if (moduleValue != 0) {
                nano.writeUInt32(8, moduleValue);
            }

            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();

            int cmdidValue = cmdid;
            if (cmdidValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt32Size(1, cmdidValue);
            }

            if (!Arrays.equals(cgiName, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(2, cgiName);
            }

            if (!Arrays.equals(stringReq, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(3, stringReq);
            }

            int moduleValue = module;
            return moduleValue != 0 ? total + CodedOutputByteBufferNano.computeUInt32Size(8, moduleValue) : total;
        }

        @Override
        public QyCloudDiskTransferReq mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                // 8 = field 1 varint, 18 = field 2 bytes, 26 = field 3 bytes, 64 = field 8 varint.
                if (tag == 8) {
                    cmdid = nano.readUInt32();
                } else if (tag == 18) {
                    cgiName = nano.readBytes();
                } else if (tag == 26) {
                    stringReq = nano.readBytes();
                } else if (tag == 64) {
                    module = nano.readUInt32();
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyCloudDiskTransferReq parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyCloudDiskTransferReq(), bs);
        }

        public static QyCloudDiskTransferReq parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyCloudDiskTransferReq().mergeFrom(nano);
        }
    }

    /**
     * Field numbers are 1, 4 and 5; numbers 2 and 3 are not used by this class.
     */
    final class QyCheckFilePermissionRsp extends ExtendableMessageNano<QyCheckFilePermissionRsp> {
        private static volatile QyCheckFilePermissionRsp[] _emptyArray;
        public boolean showWaterMark;
        public int auth;
        public byte[] fileId;

        public static QyCheckFilePermissionRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyCheckFilePermissionRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyCheckFilePermissionRsp() {
            clear();
        }

        public QyCheckFilePermissionRsp clear() {
            showWaterMark = false;
            auth = 0;
            fileId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            // False is never written, so a reader sees false and absent alike.
            boolean showWaterMarkValue = showWaterMark;
            if (showWaterMarkValue) {
                nano.writeBool(1, showWaterMarkValue);
            }

            // auth goes out as an int32 varint. 255 takes two payload bytes (0xFF 0x01), so with
            // the tag the field costs 3 bytes.
            int authValue = auth;
            if (authValue != 0) {
                nano.writeInt32(4, authValue);
            }

            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(5, fileId);
            }

            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();

            boolean showWaterMarkValue = showWaterMark;
            if (showWaterMarkValue) {
                total += CodedOutputByteBufferNano.computeBoolSize(1, showWaterMarkValue);
            }

            int authValue = auth;
            if (authValue != 0) {
                total += CodedOutputByteBufferNano.computeInt32Size(4, authValue);
            }

            return !Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)
                    ? total + CodedOutputByteBufferNano.computeBytesSize(5, fileId) : total;
        }

        @Override
        public QyCheckFilePermissionRsp mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                // 8 = field 1 varint, 32 = field 4 varint, 42 = field 5 bytes.
                if (tag == 8) {
                    showWaterMark = nano.readBool();
                } else if (tag == 32) {
                    int authValue = nano.readInt32();
                    // Values outside the known enum range are ignored.
                    switch (authValue) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 255:
                            // An unlisted value leaves auth as it was, 0 after clear. Its tag is
                            // still consumed, so the value is not kept as an unknown field either
                            // and is lost on re-serialize.
                            auth = authValue;
                            break;
                        default:
                            break;
                    }
                } else if (tag == 42) {
                    fileId = nano.readBytes();
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyCheckFilePermissionRsp parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyCheckFilePermissionRsp(), bs);
        }

        public static QyCheckFilePermissionRsp parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyCheckFilePermissionRsp().mergeFrom(nano);
        }
    }

    final class QyCheckFilePermissionReq extends ExtendableMessageNano<QyCheckFilePermissionReq> {
        private static volatile QyCheckFilePermissionReq[] _emptyArray;
        /**
         * uint64 held in a Java long. Values above Long.MAX_VALUE appear negative. The same holds
         * for vid.
         */
        public long corpId;
        public long vid;
        public byte[] storeId;
        public byte[] fileId;
        public boolean returnErrorWhenNoAuth;

        public static QyCheckFilePermissionReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyCheckFilePermissionReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyCheckFilePermissionReq() {
            clear();
        }

        public QyCheckFilePermissionReq clear() {
            corpId = 0L;
            vid = 0L;
            storeId = WireFormatNano.EMPTY_BYTES;
            fileId = WireFormatNano.EMPTY_BYTES;
            // Defaults to true, unlike the other bools. clear restores true, and input that omits
            // field 5 leaves it true.
            returnErrorWhenNoAuth = true;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            long corpIdValue = corpId;
            if (corpIdValue != 0) {
                nano.writeUInt64(1, corpIdValue);
            }

            long vidValue = vid;
            if (vidValue != 0) {
                nano.writeUInt64(2, vidValue);
            }

            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(3, storeId);
            }

            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(4, fileId);
            }

            // The default is true, so only false is written.
            boolean returnErrorValue = returnErrorWhenNoAuth;
            if (!returnErrorValue) {
                nano.writeBool(5, returnErrorValue);
            }

            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();

            long corpIdValue = corpId;
            if (corpIdValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt64Size(1, corpIdValue);
            }

            long vidValue = vid;
            if (vidValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt64Size(2, vidValue);
            }

            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(3, storeId);
            }

            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(4, fileId);
            }

            boolean returnErrorValue = returnErrorWhenNoAuth;
            return !returnErrorValue ? total + CodedOutputByteBufferNano.computeBoolSize(5, returnErrorValue) : total;
        }

        @Override
        public QyCheckFilePermissionReq mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                // 8 and 16 = fields 1 and 2 varint, 26 and 34 = fields 3 and 4 bytes, 40 = field 5
                // varint.
                if (tag == 8) {
                    corpId = nano.readUInt64();
                } else if (tag == 16) {
                    vid = nano.readUInt64();
                } else if (tag == 26) {
                    storeId = nano.readBytes();
                } else if (tag == 34) {
                    fileId = nano.readBytes();
                } else if (tag == 40) {
                    returnErrorWhenNoAuth = nano.readBool();
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyCheckFilePermissionReq parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyCheckFilePermissionReq(), bs);
        }

        public static QyCheckFilePermissionReq parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyCheckFilePermissionReq().mergeFrom(nano);
        }
    }

    /**
     * The field numbers 1, 5, 8 and 9 are not contiguous and are tied to the wire format.
     */
    final class QyGetFtnDownUrlRsp extends ExtendableMessageNano<QyGetFtnDownUrlRsp> {
        private static volatile QyGetFtnDownUrlRsp[] _emptyArray;
        public byte[] url;
        public byte[] authCookie;
        /**
         * uint32 held in an int. Sizes above 2147483647 read back negative.
         */
        public int size;
        public byte[] md5;

        public static QyGetFtnDownUrlRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyGetFtnDownUrlRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyGetFtnDownUrlRsp() {
            clear();
        }

        public QyGetFtnDownUrlRsp clear() {
            url = WireFormatNano.EMPTY_BYTES;
            authCookie = WireFormatNano.EMPTY_BYTES;
            size = 0;
            md5 = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(1, url);
            }

            if (!Arrays.equals(authCookie, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(5, authCookie);
            }

            int sizeValue = size;
            if (sizeValue != 0) {
                nano.writeUInt32(8, sizeValue);
            }

            if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(9, md5);
            }

            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();

            if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(1, url);
            }

            if (!Arrays.equals(authCookie, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(5, authCookie);
            }

            int sizeValue = size;
            if (sizeValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt32Size(8, sizeValue);
            }

            return !Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)
                    ? total + CodedOutputByteBufferNano.computeBytesSize(9, md5) : total;
        }

        @Override
        public QyGetFtnDownUrlRsp mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                // 10 = field 1 bytes, 42 = field 5 bytes, 64 = field 8 varint, 74 = field 9 bytes.
                if (tag == 10) {
                    url = nano.readBytes();
                } else if (tag == 42) {
                    authCookie = nano.readBytes();
                } else if (tag == 64) {
                    size = nano.readUInt32();
                } else if (tag == 74) {
                    md5 = nano.readBytes();
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyGetFtnDownUrlRsp parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyGetFtnDownUrlRsp(), bs);
        }

        public static QyGetFtnDownUrlRsp parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyGetFtnDownUrlRsp().mergeFrom(nano);
        }
    }

    final class QyGetFtnDownUrlReq extends ExtendableMessageNano<QyGetFtnDownUrlReq> {
        private static volatile QyGetFtnDownUrlReq[] _emptyArray;
        public long corpId;
        public long vid;
        public byte[] storeId;
        public int from;

        public static QyGetFtnDownUrlReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyGetFtnDownUrlReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyGetFtnDownUrlReq() {
            clear();
        }

        public QyGetFtnDownUrlReq clear() {
            corpId = 0L;
            vid = 0L;
            storeId = WireFormatNano.EMPTY_BYTES;
            // The default is 1, not 0. clear, writeTo and computeSerializedSize all rely on that
            // value, so it must change in all three together.
            from = 1;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            long corpIdValue = corpId;
            if (corpIdValue != 0) {
                nano.writeUInt64(1, corpIdValue);
            }

            long vidValue = vid;
            if (vidValue != 0) {
                nano.writeUInt64(2, vidValue);
            }

            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(3, storeId);
            }

            // The default is 1, so only other values are written.
            int fromValue = from;
            if (fromValue != 1) {
                // Written as int32. A negative value would take 10 payload bytes as a
                // sign-extended varint.
                nano.writeInt32(10, fromValue);
            }

            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();

            long corpIdValue = corpId;
            if (corpIdValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt64Size(1, corpIdValue);
            }

            long vidValue = vid;
            if (vidValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt64Size(2, vidValue);
            }

            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(3, storeId);
            }

            int fromValue = from;
            return fromValue != 1 ? total + CodedOutputByteBufferNano.computeInt32Size(10, fromValue) : total;
        }

        @Override
        public QyGetFtnDownUrlReq mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                // 8 and 16 = fields 1 and 2 varint, 26 = field 3 bytes, 80 = field 10 varint.
                if (tag == 8) {
                    corpId = nano.readUInt64();
                } else if (tag == 16) {
                    vid = nano.readUInt64();
                } else if (tag == 26) {
                    storeId = nano.readBytes();
                } else if (tag == 80) {
                    int fromValue = nano.readInt32();
                    // Values outside the known enum range are ignored.
                    switch (fromValue) {
                        case 1:
                        case 2:
                            // An unlisted value keeps the previous from, which is 1 after clear.
                            // It is dropped, not stored as an unknown field.
                            from = fromValue;
                            break;
                        default:
                            break;
                    }
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyGetFtnDownUrlReq parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyGetFtnDownUrlReq(), bs);
        }

        public static QyGetFtnDownUrlReq parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyGetFtnDownUrlReq().mergeFrom(nano);
        }
    }
    /**
     * Message with one bool field; tag 8 is field 1 with varint wire type (1 << 3 | 0).
     */
    public static final class DiskInfoRsp extends
            ExtendableMessageNano<DiskInfoRsp> {

        /**
         * Volatile so that a thread skipping the lock in emptyArray() sees a fully built array
         * once the field is non-null.
         */
        private static volatile DiskInfoRsp[] _emptyArray;

        /**
         * Returns one shared zero-length array, created at most once even under concurrent first
         * calls because of the re-check inside the lock.
         */
        public static DiskInfoRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DiskInfoRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional bool is_disk_open = 1;
        public boolean isDiskOpen;

        public DiskInfoRsp() {
            clear();
        }

        public DiskInfoRsp clear() {
            isDiskOpen = false;
            // Dropping stored unknown fields makes a cleared message serialize only what is set
            // afterwards.
            unknownFieldData = null;
            // -1 marks the cached size as not yet computed, so the next size query recomputes it
            // instead of reusing a stale value.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // False is the default and is never written, so a reader cannot tell an explicit false
            // from an absent field.
            if (isDiskOpen != false) {
                output.writeBool(1, isDiskOpen);
            }
            // Unknown fields kept from parsing are written after the known ones, so unrecognised
            // data survives a parse-then-write round trip.
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Each condition here must match writeTo exactly; a length prefix built from this size
            // would disagree with the bytes actually written.
            int size = super.computeSerializedSize();
            if (isDiskOpen != false) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(1, isDiskOpen);
            }
            return size;
        }

        @Override
        public DiskInfoRsp mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            // Reads tag by tag until the input runs out; a field seen twice keeps its last value.
            while (true) {
                int tag = input.readTag();
                // A tag of 0 means the input is exhausted, which ends the message normally.
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    // Tag = field number << 3 | wire type; 8 is field 1 as a varint.
                    case 8: {
                        // Any non-zero varint reads as true.
                        isDiskOpen = input.readBool();
                        break;
                    }
                    default: {
                        // Unlisted tags are kept as unknown data; false means the tag closes a
                        // group, so parsing stops and returns what has been read so far.
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        /**
         * Parses into a fresh instance so no values from a previous message carry over; malformed
         * bytes raise InvalidProtocolBufferNanoException.
         */
        public static DiskInfoRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DiskInfoRsp(), data);
        }

        public static DiskInfoRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new DiskInfoRsp().mergeFrom(input);
        }
    }

    /**
     * Request message with two uint64 fields, tags 8 (field 1) and 16 (field 2), both varints.
     */
    public static final class DiskInfoReq extends
            ExtendableMessageNano<DiskInfoReq> {

        private static volatile DiskInfoReq[] _emptyArray;

        public static DiskInfoReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DiskInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional uint64 corp_id = 1;
        public long corpId;

        // optional uint64 vid = 2;
        public long vid;

        public DiskInfoReq() {
            clear();
        }

        public DiskInfoReq clear() {
            corpId = 0L;
            vid = 0L;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Zero is the default and is skipped, so sending 0 is the same as not sending the
            // field.
            if (corpId != 0L) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(2, vid);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(2, vid);
            }
            return size;
        }

        @Override
        public DiskInfoReq mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8: {
                        // uint64 is held in a signed long; values of 2^63 and above read back as
                        // negative numbers.
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        public static DiskInfoReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DiskInfoReq(), data);
        }

        public static DiskInfoReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new DiskInfoReq().mergeFrom(input);
        }
    }

    /**
     * Response message wrapping one nested FileItem under field 1 as length-delimited data, tag 10
     * (1 << 3 | 2).
     */
    public static final class UploadResultRsp extends
            ExtendableMessageNano<UploadResultRsp> {

        private static volatile UploadResultRsp[] _emptyArray;

        public static UploadResultRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UploadResultRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional FileItem item = 1;
        public FileItem item;

        public UploadResultRsp() {
            clear();
        }

        public UploadResultRsp clear() {
            // Null means the item is absent; writeTo and the size calculation both skip it.
            item = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (item != null) {
                output.writeMessage(1, item);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (item != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, item);
            }
            return size;
        }

        @Override
        public UploadResultRsp mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 10: {
                        // An existing item is merged into rather than replaced, so a second
                        // occurrence of field 1 combines with the first.
                        if (item == null) {
                            item = new FileItem();
                        }
                        input.readMessage(item);
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        public static UploadResultRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UploadResultRsp(), data);
        }

        public static UploadResultRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new UploadResultRsp().mergeFrom(input);
        }
    }

    /**
     * Request message of uint64 and bytes fields; field numbers jump from 10 to 12, so a field 11
     * on the wire ends up among the unknown fields.
     */
    public static final class UploadResultReq extends
            ExtendableMessageNano<UploadResultReq> {

        private static volatile UploadResultReq[] _emptyArray;

        public static UploadResultReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UploadResultReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional uint64 corp_id = 1;
        public long corpId;

        // optional uint64 vid = 2;
        public long vid;

        // optional bytes space_id = 3;
        public byte[] spaceId;

        // optional bytes store_id = 4;
        public byte[] storeId;

        // optional bytes father_id = 5;
        public byte[] fatherId;

        // optional bytes file_id = 6;
        public byte[] fileId;

        // optional bytes file_name = 7;
        public byte[] fileName;

        // optional uint64 file_size = 8;
        public long fileSize;

        // optional bytes sha = 9;
        public byte[] sha;

        // optional bytes md5 = 10;
        public byte[] md5;

        // optional bytes encry_key = 12;
        public byte[] encryKey;

        // optional bytes dfs_store_id = 13;
        public byte[] dfsStoreId;

        public UploadResultReq() {
            clear();
        }

        public UploadResultReq clear() {
            corpId = 0L;
            vid = 0L;
            // Byte fields are reset to the shared empty array rather than null; the Arrays.equals
            // checks in writeTo expect a non-null array to compare.
            spaceId = WireFormatNano.EMPTY_BYTES;
            storeId = WireFormatNano.EMPTY_BYTES;
            fatherId = WireFormatNano.EMPTY_BYTES;
            fileId = WireFormatNano.EMPTY_BYTES;
            fileName = WireFormatNano.EMPTY_BYTES;
            fileSize = 0L;
            sha = WireFormatNano.EMPTY_BYTES;
            md5 = WireFormatNano.EMPTY_BYTES;
            encryKey = WireFormatNano.EMPTY_BYTES;
            dfsStoreId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (corpId != 0L) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(2, vid);
            }
            // Arrays.equals compares contents, so any zero-length array counts as unset and is not
            // written, not only the shared instance.
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, spaceId);
            }
            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, storeId);
            }
            if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, fatherId);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, fileId);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, fileName);
            }
            // Zero file size is not written, so a reader gets 0 back either way.
            if (fileSize != 0L) {
                output.writeUInt64(8, fileSize);
            }
            if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(9, sha);
            }
            if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(10, md5);
            }
            if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
                // Field 12 is length-delimited, giving tag 12 << 3 | 2 = 98 in mergeFrom.
                output.writeBytes(12, encryKey);
            }
            if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(13, dfsStoreId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Conditions must match writeTo field for field, or the computed size will disagree
            // with the written bytes.
            int size = super.computeSerializedSize();
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(3, spaceId);
            }
            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(4, storeId);
            }
            if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(5, fatherId);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(6, fileId);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(7, fileName);
            }
            if (fileSize != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(8, fileSize);
            }
            if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(9, sha);
            }
            if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(10, md5);
            }
            if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(12, encryKey);
            }
            if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(13, dfsStoreId);
            }
            return size;
        }

        @Override
        public UploadResultReq mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    // 26 is field 3 length-delimited (3 << 3 | 2); the following bytes cases step
                    // by 8 per field number.
                    case 26: {
                        spaceId = input.readBytes();
                        break;
                    }
                    case 34: {
                        storeId = input.readBytes();
                        break;
                    }
                    case 42: {
                        fatherId = input.readBytes();
                        break;
                    }
                    case 50: {
                        fileId = input.readBytes();
                        break;
                    }
                    case 58: {
                        fileName = input.readBytes();
                        break;
                    }
                    // 64 is field 8 as a varint (8 << 3 | 0).
                    case 64: {
                        fileSize = input.readUInt64();
                        break;
                    }
                    case 74: {
                        sha = input.readBytes();
                        break;
                    }
                    case 82: {
                        md5 = input.readBytes();
                        break;
                    }
                    case 98: {
                        encryKey = input.readBytes();
                        break;
                    }
                    // 106 is field 13 length-delimited (13 << 3 | 2).
                    case 106: {
                        dfsStoreId = input.readBytes();
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        /**
         * A fresh instance means byte fields not present in the data stay as the empty array.
         */
        public static UploadResultReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UploadResultReq(), data);
        }

        public static UploadResultReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new UploadResultReq().mergeFrom(input);
        }
    }

    /**
     * Response message mixing bytes, uint32 and bool fields; tags range from 10 (field 1, bytes)
     * to 56 (field 7, varint).
     */
    public static final class CreateFileRsp extends
            ExtendableMessageNano<CreateFileRsp> {

        private static volatile CreateFileRsp[] _emptyArray;

        public static CreateFileRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CreateFileRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional bytes store_id = 1;
        public byte[] storeId;

        // optional bytes dns = 2;
        public byte[] dns;

        // optional uint32 wan_ip = 3;
        public int wanIp;

        // optional uint32 lan_ip = 4;
        public int lanIp;

        // optional uint32 port = 5;
        public int port;

        // optional bytes key = 6;
        public byte[] key;

        // optional bool is_exist = 7;
        public boolean isExist;

        public CreateFileRsp() {
            clear();
        }

        public CreateFileRsp clear() {
            storeId = WireFormatNano.EMPTY_BYTES;
            dns = WireFormatNano.EMPTY_BYTES;
            // The three uint32 fields default to 0 and are then left out of the output.
            wanIp = 0;
            lanIp = 0;
            port = 0;
            key = WireFormatNano.EMPTY_BYTES;
            isExist = false;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, storeId);
            }
            if (!Arrays.equals(dns, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, dns);
            }
            // Only zero is skipped; a negative int, which is a large unsigned value, is still
            // written.
            if (wanIp != 0) {
                output.writeUInt32(3, wanIp);
            }
            if (lanIp != 0) {
                output.writeUInt32(4, lanIp);
            }
            if (port != 0) {
                output.writeUInt32(5, port);
            }
            if (!Arrays.equals(key, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, key);
            }
            // False is never written, so an absent field and an explicit false look the same to a
            // reader.
            if (isExist != false) {
                output.writeBool(7, isExist);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(1, storeId);
            }
            if (!Arrays.equals(dns, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(2, dns);
            }
            if (wanIp != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, wanIp);
            }
            if (lanIp != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, lanIp);
            }
            if (port != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, port);
            }
            if (!Arrays.equals(key, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(6, key);
            }
            if (isExist != false) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(7, isExist);
            }
            return size;
        }

        @Override
        public CreateFileRsp mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 10: {
                        storeId = input.readBytes();
                        break;
                    }
                    case 18: {
                        dns = input.readBytes();
                        break;
                    }
                    // 24, 32 and 40 are fields 3, 4 and 5 as varints (n << 3 | 0).
                    case 24: {
                        wanIp = input.readUInt32();
                        break;
                    }
                    case 32: {
                        lanIp = input.readUInt32();
                        break;
                    }
                    case 40: {
                        port = input.readUInt32();
                        break;
                    }
                    // 50 is field 6 length-delimited; in this message that tag holds key, not the
                    // file id it means in UploadResultReq.
                    case 50: {
                        key = input.readBytes();
                        break;
                    }
                    // 56 is field 7 as a varint.
                    case 56: {
                        isExist = input.readBool();
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        public static CreateFileRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CreateFileRsp(), data);
        }

        public static CreateFileRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new CreateFileRsp().mergeFrom(input);
        }
    }

    /**
     * Request message; its field numbers differ from UploadResultReq for the same names (file_name
     * is 3 here, 7 there), so tags must not be copied between the two.
     */
    public static final class CreateFileReq extends
            ExtendableMessageNano<CreateFileReq> {

        private static volatile CreateFileReq[] _emptyArray;

        public static CreateFileReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CreateFileReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional uint64 corp_id = 1;
        public long corpId;

        // optional uint64 vid = 2;
        public long vid;

        // optional bytes file_name = 3;
        public byte[] fileName;

        // optional uint64 file_size = 4;
        public long fileSize;

        // optional bytes sha = 5;
        public byte[] sha;

        // optional bytes md5 = 6;
        public byte[] md5;

        public CreateFileReq() {
            clear();
        }

        public CreateFileReq clear() {
            corpId = 0L;
            vid = 0L;
            // Reset to the shared empty array so the Arrays.equals checks below always have a
            // non-null array.
            fileName = WireFormatNano.EMPTY_BYTES;
            fileSize = 0L;
            sha = WireFormatNano.EMPTY_BYTES;
            md5 = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (corpId != 0L) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(2, vid);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, fileName);
            }
            if (fileSize != 0L) {
                // Field 4 here gives tag 32 in mergeFrom, not the 64 UploadResultReq uses for file
                // size.
                output.writeUInt64(4, fileSize);
            }
            if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, sha);
            }
            if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, md5);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Same conditions as writeTo, so the size stays consistent with the bytes written.
            int size = super.computeSerializedSize();
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(3, fileName);
            }
            if (fileSize != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(4, fileSize);
            }
            if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(5, sha);
            }
            if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(6, md5);
            }
            return size;
        }

        @Override
        public CreateFileReq mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 26: {
                        fileName = input.readBytes();
                        break;
                    }
                    // 32 is field 4 as a varint, file size in this message.
                    case 32: {
                        fileSize = input.readUInt64();
                        break;
                    }
                    case 42: {
                        sha = input.readBytes();
                        break;
                    }
                    // 50 is field 6 length-delimited, md5 in this message.
                    case 50: {
                        md5 = input.readBytes();
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        /**
         * Starts from a fresh instance so unset fields keep their defaults rather than leftover
         * values.
         */
        public static CreateFileReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CreateFileReq(), data);
        }

        public static CreateFileReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new CreateFileReq().mergeFrom(input);
        }
    }
	public static final class CreateDocInDiskRsp extends ExtendableMessageNano<CreateDocInDiskRsp>
	{
		/**
		 * Double-checked lazy initialisation. The field is volatile so other threads see the fully
		 * constructed array.
		 */
		private static volatile CreateDocInDiskRsp[] _emptyArray;
		/**
		 * Returns one shared zero-length array. ForwardItem's copy of this is the default for
		 * FileForwardRsp.item.
		 */
		public static CreateDocInDiskRsp[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new CreateDocInDiskRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public FileItem item;
		
		public CreateDocInDiskRsp()
		{
			clear();
		}
		
		public CreateDocInDiskRsp clear()
		{
			item = null;
			unknownFieldData = null;
			// -1 marks the serialized size as not yet computed, so it is recalculated on the next
			// request.
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			if (item != null) {
				output.writeMessage(1,
				item);
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			// The base size covers stored unknown fields, matching what super.writeTo emits.
			int size = super.computeSerializedSize();
			if (item != null) {
				size +=
				CodedOutputByteBufferNano.
					computeMessageSize(1, item);
			}
			return size;
		}
		
		public CreateDocInDiskRsp mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					// Tag 0 means the input is exhausted.
					case 0:
						return this;
					default:
						// Unrecognised fields are kept in unknownFieldData, so super.writeTo
						// writes them back out. A false return, as for an end-group tag, stops
						// parsing.
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					// Tag 10 is field 1, length-delimited. If item already exists, a second
					// occurrence merges into it instead of replacing it.
					case 10:
						if (item == null) {
							item = new FileItem();
						}
						input.readMessage(item);
						break;
				}
			}
		}
		
		/**
		 * Parses the whole array into a fresh message. Malformed input raises
		 * InvalidProtocolBufferNanoException.
		 */
		public static CreateDocInDiskRsp parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new CreateDocInDiskRsp(), data);
		}
		
		public static CreateDocInDiskRsp parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new CreateDocInDiskRsp().mergeFrom(input);
		}
	}
	
	/**
	 * Fields map to numbers 1 to 6 in declaration order. corpId and vid are written as unsigned
	 * 64-bit varints, so a negative long takes the full 10 bytes.
	 */
	public static final class CreateDocInDiskReq extends ExtendableMessageNano<CreateDocInDiskReq>
	{
		private static volatile CreateDocInDiskReq[] _emptyArray;
		public static CreateDocInDiskReq[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new CreateDocInDiskReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public long corpId;
		public long vid;
		public byte[] spaceId;
		public byte[] fatherId;
		public byte[] fileName;
		public int docType;
		
		public CreateDocInDiskReq()
		{
			clear();
		}
		
		public CreateDocInDiskReq clear()
		{
			corpId = 0;
			vid = 0;
			spaceId = WireFormatNano.EMPTY_BYTES;
			fatherId = WireFormatNano.EMPTY_BYTES;
			fileName = WireFormatNano.EMPTY_BYTES;
			docType = 0;
			unknownFieldData = null;
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			// A field at its default value (zero or empty bytes) is not written at all, and a
			// reader then sees the same default. These conditions must match those in
			// computeSerializedSize, or the computed size and the bytes written will disagree.
			if (corpId != 0) {
				output.writeUInt64(1, corpId);
			}
			if (vid != 0) {
				output.writeUInt64(2, vid);
			}
			// This compares contents, not identity, so any zero-length array counts as unset and
			// is omitted.
			if (!Arrays.equals(spaceId,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(3, spaceId);
			}
			if (!Arrays.equals(fatherId,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, fatherId);
			}
			if (!Arrays.equals(fileName,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(5, fileName);
			}
			if (docType != 0) {
				output.writeUInt32(6, docType);
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (corpId != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(1, corpId);
			}
			if (vid != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(2, vid);
			}
			if (!Arrays.equals(spaceId,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(3, spaceId);
			}
			if (!Arrays.equals(fatherId,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(4, fatherId);
			}
			if (!Arrays.equals(fileName,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(5, fileName);
			}
			if (docType != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt32Size(6, docType);
			}
			return size;
		}
		
		public CreateDocInDiskReq mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default:
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					// Each tag is the field number shifted left by 3, plus the wire type. Here 8
					// and 16 are fields 1 and 2 as varints, 26, 34 and 42 are fields 3 to 5 as
					// length-delimited bytes, and 48 is field 6 as a varint.
					case 8:
						corpId = input.readUInt64();
						break;
					case 16:
						vid = input.readUInt64();
						break;
					case 26:
						spaceId = input.readBytes();
						break;
					case 34:
						fatherId = input.readBytes();
						break;
					case 42:
						fileName = input.readBytes();
						break;
					case 48:
						docType = input.readUInt32();
						break;
				}
			}
		}
		
		public static CreateDocInDiskReq parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new CreateDocInDiskReq(), data);
		}
		
		public static CreateDocInDiskReq parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new CreateDocInDiskReq().mergeFrom(input);
		}
	}
	
	public static final class CreateDirRsp extends ExtendableMessageNano<CreateDirRsp>
	{
		private static volatile CreateDirRsp[] _emptyArray;
		public static CreateDirRsp[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new CreateDirRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public FileItem item;
		
		public CreateDirRsp()
		{
			clear();
		}
		
		public CreateDirRsp clear()
		{
			item = null;
			unknownFieldData = null;
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			if (item != null) {
				output.writeMessage(1,
				item);
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (item != null) {
				size +=
				CodedOutputByteBufferNano.
					computeMessageSize(1, item);
			}
			return size;
		}
		
		public CreateDirRsp mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default:
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					case 10:
						if (item == null) {
							item = new FileItem();
						}
						input.readMessage(item);
						break;
				}
			}
		}
		
		public static CreateDirRsp parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new CreateDirRsp(), data);
		}
		
		public static CreateDirRsp parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new CreateDirRsp().mergeFrom(input);
		}
	}
	
	public static final class CreateDirReq extends ExtendableMessageNano<CreateDirReq>
	{
		private static volatile CreateDirReq[] _emptyArray;
		public static CreateDirReq[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new CreateDirReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public long corpId;
		public long vid;
		public byte[] spaceId;
		public byte[] fatherId;
		public byte[] fileName;
		
		public CreateDirReq()
		{
			clear();
		}
		
		public CreateDirReq clear()
		{
			corpId = 0;
			vid = 0;
			spaceId = WireFormatNano.EMPTY_BYTES;
			fatherId = WireFormatNano.EMPTY_BYTES;
			fileName = WireFormatNano.EMPTY_BYTES;
			unknownFieldData = null;
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			if (corpId != 0) {
				output.writeUInt64(1, corpId);
			}
			if (vid != 0) {
				output.writeUInt64(2, vid);
			}
			if (!Arrays.equals(spaceId,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(3, spaceId);
			}
			if (!Arrays.equals(fatherId,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, fatherId);
			}
			if (!Arrays.equals(fileName,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(5, fileName);
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (corpId != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(1, corpId);
			}
			if (vid != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(2, vid);
			}
			if (!Arrays.equals(spaceId,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(3, spaceId);
			}
			if (!Arrays.equals(fatherId,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(4, fatherId);
			}
			if (!Arrays.equals(fileName,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(5, fileName);
			}
			return size;
		}
		
		public CreateDirReq mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default:
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					case 8:
						corpId = input.readUInt64();
						break;
					case 16:
						vid = input.readUInt64();
						break;
					case 26:
						spaceId = input.readBytes();
						break;
					case 34:
						fatherId = input.readBytes();
						break;
					case 42:
						fileName = input.readBytes();
						break;
				}
			}
		}
		
		public static CreateDirReq parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new CreateDirReq(), data);
		}
		
		public static CreateDirReq parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new CreateDirReq().mergeFrom(input);
		}
	}
	
	public static final class FileForwardRsp extends ExtendableMessageNano<FileForwardRsp>
	{
		private static volatile FileForwardRsp[] _emptyArray;
		public static FileForwardRsp[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new FileForwardRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public ForwardItem[] item;
		
		public FileForwardRsp()
		{
			clear();
		}
		
		public FileForwardRsp clear()
		{
			item = ForwardItem.emptyArray();
			unknownFieldData = null;
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			// Null elements are skipped rather than failing. Each remaining element is written as
			// its own field-1 record.
			if (item != null && item.length > 0) {
				for (int i = 0; i < item.length; i++) {
					ForwardItem element = item[i];
					if (element != null) {
						output.writeMessage(1, element);
					}
				}
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (item != null && item.length > 0) {
				for (int i = 0; i < item.length; i++) {
					ForwardItem element = item[i];
					if (element != null) {
						size +=
						CodedOutputByteBufferNano.computeMessageSize(1, element);
					}
				}
			}
			return size;
		}
		
		public FileForwardRsp mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default:
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					case 10:
						// Counts how many consecutive entries carry tag 10 from the current
						// position, then leaves the input where it was, so the whole run is read
						// with one array grow. Tag 10 is field 1 with wire type 2 (1 << 3 | 2).
						int arrayLength0 = WireFormatNano.getRepeatedFieldArrayLength(
							input,
							10);
						// New entries are appended after any items already present, so merging
						// into the same object twice accumulates rather than replaces. For
						// example, 2 existing items plus a run of 3 gives an array of 5, with the
						// new ones at indexes 2 to 4.
						int i0 = item == null ? 0 : item.length;
						ForwardItem[] newArray0 = new ForwardItem[i0 + arrayLength0];
						if (i0 != 0) {
							System.arraycopy(item, 0, newArray0, 0, i0);
						}
						// Every element except the last is followed by a repeat of the same tag,
						// so readTag here consumes it. The tag after the last element is left for
						// the outer loop to read and dispatch.
						for (; i0 < newArray0.length - 1; i0++) {
							newArray0[i0] = new ForwardItem();
							input.readMessage(newArray0[i0]);
							input.readTag();
						}
						// The run always has at least one entry because its first tag was already
						// matched, so the last slot is filled without a check.
						newArray0[i0] = new ForwardItem();
						input.readMessage(newArray0[i0]);
						item = newArray0;
						break;
				}
			}
		}
		
		public static FileForwardRsp parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new FileForwardRsp(), data);
		}
		
		public static FileForwardRsp parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new FileForwardRsp().mergeFrom(input);
		}
	}
	
	public static final class FileForwardReq extends ExtendableMessageNano<FileForwardReq>
	{
		private static volatile FileForwardReq[] _emptyArray;
		public static FileForwardReq[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new FileForwardReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public long corpId;
		public long vid;
		public byte[][] fileIds;
		public int type;
		
		public FileForwardReq()
		{
			clear();
		}
		
		public FileForwardReq clear()
		{
			corpId = 0;
			vid = 0;
			fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
			type = 0;
			unknownFieldData = null;
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			if (corpId != 0) {
				output.writeUInt64(1, corpId);
			}
			if (vid != 0) {
				output.writeUInt64(2, vid);
			}
			// Each non-null entry becomes a separate field-3 record, and null entries are dropped.
			if (fileIds != null && fileIds.length > 0) {
				for (int i = 0; i < fileIds.length; i++) {
					byte[] element = fileIds[i];
					if (element != null) {
						output.writeBytes(3, element);
					}
				}
			}
			if (type != 0) {
				output.writeUInt32(4, type);
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (corpId != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(1, corpId);
			}
			if (vid != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(2, vid);
			}
			if (fileIds != null && fileIds.length > 0) {
				int dataSize = 0;
				int dataCount = 0;
				for (int i = 0; i < fileIds.length; i++) {
					byte[] element = fileIds[i];
					if (element != null) {
						dataCount++;
						dataSize +=
						CodedOutputByteBufferNano
							.computeBytesSizeNoTag(element);
					}
				}
				size += dataSize;
				// Each fileIds entry is preceded by tag 26 (field 3, wire type 2), which fits in
				// one varint byte, so the tag cost is one byte per non-null element. Null elements
				// add nothing here and are also skipped by writeTo, so both counts agree.
				size += 1 * dataCount;
			}
			if (type != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt32Size(4, type);
			}
			return size;
		}
		
		public FileForwardReq mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default:
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					case 8:
						corpId = input.readUInt64();
						break;
					case 16:
						vid = input.readUInt64();
						break;
					case 26:
						int arrayLength0 = WireFormatNano.getRepeatedFieldArrayLength(
							input,
							26);
						int i0 = fileIds == null ? 0 : fileIds.length;
						byte[][] newArray0 = new byte[i0 + arrayLength0][];
						if (i0 != 0) {
							System.arraycopy(fileIds, 0, newArray0, 0, i0);
						}
						// As with the response items, the tag between consecutive fileIds entries
						// is consumed here, and the tag after the final entry is left for the
						// outer loop.
						for (; i0 < newArray0.length - 1; i0++) {
							newArray0[i0] = input.readBytes();
							input.readTag();
						}
						newArray0[i0] = input.readBytes();
						fileIds = newArray0;
						break;
					case 32:
						type = input.readUInt32();
						break;
				}
			}
		}
		
		public static FileForwardReq parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new FileForwardReq(), data);
		}
		
		public static FileForwardReq parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new FileForwardReq().mergeFrom(input);
		}
	}

    /**
     * Each field is left off the wire while it holds its default (0 or a zero-length array), so a
     * receiver cannot tell a default value from an absent field.
     */
    public static final class ForwardItem extends
    ExtendableMessageNano<ForwardItem> {
    	
	private static volatile ForwardItem[] _emptyArray;
	/**
	 * Returns one zero-length array shared by all callers. The field is volatile so a thread that
	 * sees it non-null also sees the finished array.
	 */
	public static ForwardItem[] emptyArray() {
	// Lazily initializes the empty array
	if (_emptyArray == null) {
	    synchronized (
	            InternalNano.LAZY_INIT_LOCK) {
	        // Checked again under the lock because another thread may have created the array
	        // between the first check and taking the lock.
	        if (_emptyArray == null) {
	            _emptyArray = new ForwardItem[0];
	        }
	    }
	}
	return _emptyArray;
	}
	
	// uint32 ret = 1;
	public int ret;
	
	// bytes file_id = 2;
	public byte[] fileId;

	// bytes ww_store_id = 3;
	public byte[] wwStoreId;
	
	// bytes file_name = 4;
	public byte[] fileName;
	
	// uint64 file_size = 5;
	public long fileSize;
	
	// bytes dfs_store_id = 7;
	public byte[] dfsStoreId;
	
	public ForwardItem() {
	    clear();
	}
	
	/**
	 * Resets every field to its default and drops kept unknown fields. Setting cachedSize to -1
	 * marks the size as not yet computed, so a stale size is never reused. The constructor relies
	 * on this for its defaults.
	 */
	public ForwardItem clear() {
	    ret = 0;
	    fileId = WireFormatNano.EMPTY_BYTES;
	    wwStoreId = WireFormatNano.EMPTY_BYTES;
	    fileName = WireFormatNano.EMPTY_BYTES;
	    fileSize = 0L;
	    dfsStoreId = WireFormatNano.EMPTY_BYTES;
	   
	    unknownFieldData = null;
	    cachedSize = -1;
	    return this;
	}

	/**
	 * The field conditions here must match computeSerializedSize exactly. When this message is
	 * nested, its length prefix comes from the computed size, so any mismatch corrupts the bytes
	 * that follow.
	 */
	public void writeTo(CodedOutputByteBufferNano output)
	        throws IOException {
	    
	    // ret is a uint32 held in a signed int. Values above 2147483647 read back negative but are
	    // still nonzero, so they are still written.
	    if (ret != 0) {
	        output.writeUInt32(1, ret);
	    }
	    
	    // Arrays.equals compares contents, so any zero-length array is skipped, not only the
	    // shared constant.
	    if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
	        output.writeBytes(2, fileId);
	    }
	    
	    if (!Arrays.equals(wwStoreId, WireFormatNano.EMPTY_BYTES)) {
	        output.writeBytes(3, wwStoreId);
	    }
	    
	    if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
	        output.writeBytes(4, fileName);
	    }
	    
	    // fileSize is a uint64 held in a long. Values from 2^63 up appear negative but are still
	    // written.
	    if (fileSize != 0L){
	    	output.writeUInt64(5, fileSize);
	    }
	    
	    if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
	        output.writeBytes(7, dfsStoreId);
	    }

	    // Unknown fields kept during parsing are written after the known fields.
	    super.writeTo(output);
	}

	@Override
	public int computeSerializedSize() {
	    // Starts from the size of kept unknown fields so the total matches writeTo. Each compute
	    // call includes the tag: ret = 300 costs 1 tag byte + 2 varint bytes = 3. A 5-byte fileId
	    // costs 1 tag + 1 length + 5 = 7.
	    int size = super.computeSerializedSize();            
	    
	    if (ret != 0) {
	        size += CodedOutputByteBufferNano
	                    .computeUInt32Size(1, ret);
	    }
	    
	    if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
	        size += CodedOutputByteBufferNano.computeBytesSize(2,
	                fileId);
	    }
	    
	    if (!Arrays.equals(wwStoreId, WireFormatNano.EMPTY_BYTES)) {
	        size += CodedOutputByteBufferNano.computeBytesSize(3,
	        		wwStoreId);
	    }
	    
	    if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
	        size += CodedOutputByteBufferNano.computeBytesSize(4,
	        		fileName);
	    }
	    
	    if (fileSize != 0L){
	        size += CodedOutputByteBufferNano
	                    .computeUInt64Size(5, fileSize);
	    }
	    
	    if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
	        size += CodedOutputByteBufferNano.computeBytesSize(7,
	        		dfsStoreId);
	    }
	    
	    return size;
	}

	/**
	 * Reads fields until the input ends. A field that appears again overwrites the earlier value.
	 * Fields are not cleared first, so fields absent from the input keep their current values.
	 */
	@Override
	public ForwardItem mergeFrom (
	        CodedInputByteBufferNano input)
	        throws IOException {
	    while (true) {
	        int tag = input.readTag();
	        switch (tag) {
	            // readTag returns 0 at the end of the input.
	            case 0:
	                return this;
	            default: {
	                // Unrecognised tags are kept so writeTo can emit them again. A false result
	                // means an end-group tag, which ends this message.
	                if (!super.storeUnknownField(input, tag)) {
	                    return this;
	                }
	                break;
	            }
	            // A tag is fieldNumber << 3 | wireType: 8 is field 1 varint, 18 is field 2
	            // length-delimited, 58 is field 7 length-delimited (7 * 8 + 2). Renumbering a
	            // field means changing the case label and the numbers in writeTo and
	            // computeSerializedSize together.
	            case 8: {
	            	ret = input.readUInt32();
	                break;
	            }
	            case 18: {
	            	fileId = input.readBytes();
	                break;
	            }
	            case 26: {
	            	wwStoreId = input.readBytes();
	                break;
	            }
	            case 34: {
	            	fileName = input.readBytes();
	                break;
	            }
	            case 40: {
	            	fileSize = input.readUInt64();
	                break;
	            }
	            case 58: {
	            	dfsStoreId = input.readBytes();
	                break;
	            }
	        }
	    }
	}

	/**
	 * Malformed or truncated data raises InvalidProtocolBufferNanoException instead of returning a
	 * partial message.
	 */
	public static ForwardItem parseFrom(byte[] data)
	        throws InvalidProtocolBufferNanoException {
	    return MessageNano.mergeFrom(new ForwardItem(), data);
	}

	/**
	 * Parsing stops at the end of the input or at an end-group tag.
	 */
	public static ForwardItem parseFrom(
	        CodedInputByteBufferNano input)
	        throws IOException {
	    return new ForwardItem().mergeFrom(input);
	}
	}

    /**
     * A response holding a repeated item list plus restorePath (field 2) and restoreFatherDelete
     * (field 3).
     */
    public static final class FileMgrRsp extends
            ExtendableMessageNano<FileMgrRsp> {
        private static volatile FileMgrRsp[] _emptyArray;
        public static FileMgrRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileMgrRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // repeated FileItem item = 1;
        public FileItem[] item;

        // restore_path
        public byte[]  restorePath;

        // restore_father_delete
        public boolean  restoreFatherDelete;
        
        public FileMgrRsp() {
            clear();
        }

        public FileMgrRsp clear() {
            // Uses the shared empty array, so an empty list costs no allocation. Writing into it
            // is impossible since its length is 0.
            item = FileItem
                    .emptyArray();
            restorePath = WireFormatNano.EMPTY_BYTES;
            restoreFatherDelete = false;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Null elements are skipped here and in computeSerializedSize, so the array may hold
            // nulls. They do not survive a round trip.
            if (item != null && item.length > 0) {
                for (int i = 0; i < item.length; i++) {
                    FileItem element = item[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            
            if (!Arrays.equals(restorePath, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, restorePath);
            }
            
            // The bool is written only when true, under tag 24 (field 3, varint).
            if (restoreFatherDelete  != false){
            	output.writeBool(3, restoreFatherDelete );
            }
            
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (item != null && item.length > 0) {
                for (int i = 0; i < item.length; i++) {
                    FileItem element = item[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            
            if (! Arrays.equals(restorePath, WireFormatNano.EMPTY_BYTES)) {
            	size += CodedOutputByteBufferNano.computeBytesSize(2,
            			restorePath);
            }
            
            // Must stay in step with the condition in writeTo, or the computed size will not match
            // the bytes written.
            if ( restoreFatherDelete != false)
            	size += CodedOutputByteBufferNano.computeBoolSize(3, restoreFatherDelete);
            
            return size;
        }

        @Override
        public FileMgrRsp mergeFrom (
                CodedInputByteBufferNano input)
                throws IOException {            
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Counts the run of consecutive tag-10 entries starting at the current
                        // one, then returns the input to where it was. The count is at least 1
                        // because the tag just read is one of them.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(
                                input, 10);
                        // New elements are appended after any items already present, so merging
                        // two inputs concatenates their lists.
                        int i = item == null ? 0 : item.length;
                        FileItem[] newArray = new FileItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(item, 0, newArray, 0, i);
                        }
                        // After each element except the last, readTag consumes the next tag 10 of
                        // the run. The last element is not followed by readTag because the outer
                        // loop reads the next tag. Example: 2 existing items and a run of 3 give
                        // an array of 5. Indices 2 and 3 are filled here, and index 4 below.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new FileItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new FileItem();
                        input.readMessage(newArray[i]);
                        item = newArray;
                        break;
                    }
                    case 18: {
                        // Tag 18 is field 2, length-delimited.
                        restorePath = input.readBytes();
                        break;
                    }
                    case 24: {
                        restoreFatherDelete = input.readBool();
                        break;
                    }
                }
            }
        }

        public static FileMgrRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileMgrRsp(), data);
        }

        public static FileMgrRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new FileMgrRsp().mergeFrom(input);
        }
    }
	

    // 请求文件保存
    public static final class FileSaveReq extends
            ExtendableMessageNano<FileSaveReq> {
        private static volatile FileSaveReq[] _emptyArray;
        public static FileSaveReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileSaveReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // corp id
        public long corpId;

        // 用户id
        public long vid;

        // fid
        public byte[] fid;

        // 空间id
        public byte[] spaceId;

        // 目标父路径id
        public byte[] fatherId;

        // 文件名
        public byte[] fileName;

        // 文件大小
        public long fileSize;

        // docid
        public byte[] docId;
        
        // scode
        public byte[] scode;

        public FileSaveReq() {
            clear();
        }

        public FileSaveReq clear() {
            corpId = 0L;
            vid = 0L;
            fid = WireFormatNano.EMPTY_BYTES;
            spaceId = WireFormatNano.EMPTY_BYTES;
            fatherId = WireFormatNano.EMPTY_BYTES;
            fileName = WireFormatNano.EMPTY_BYTES;
            fileSize = 0L;
            docId = WireFormatNano.EMPTY_BYTES;
            scode = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Fields 1 to 9 in order. Tags are 8 and 16 for the two varint ids, and 26 to 74 in steps
         * of 8 for the byte fields, with 56 for fileSize.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // corpId, vid and fileSize are uint64 values held in longs. Only zero is omitted,
            // including values that appear negative.
            if (corpId != 0L) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(2, vid);
            }
            if (!Arrays.equals(fid, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, fid);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, spaceId);
            }
            if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, fatherId);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, fileName);
            }
            if (fileSize != 0L) {
                output.writeUInt64(7, fileSize);
            }
            if (!Arrays.equals(docId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, docId);
            }
            if (!Arrays.equals(scode, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(9, scode);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano
                            .computeUInt64Size(1, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano
                            .computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(fid, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3,
                        fid);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4,
                        spaceId);
            }
            if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5,
                        fatherId);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(6,
                        fileName);
            }
            if (fileSize != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(7,
                        fileSize);
            }
            if (!Arrays.equals(docId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(8,
                        docId);
            }
            if (!Arrays.equals(scode, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(9,
                        scode);
            }
            return size;
        }

        @Override
        public FileSaveReq mergeFrom (
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 26: {
                        fid = input.readBytes();
                        break;
                    }
                    case 34: {
                        spaceId = input.readBytes();
                        break;
                    }
                    case 42: {
                        fatherId = input.readBytes();
                        break;
                    }
                    case 50: {
                        fileName = input.readBytes();
                        break;
                    }
                    case 56: {
                        fileSize = input.readUInt64();
                        break;
                    }
                    case 66: {
                        docId = input.readBytes();
                        break;
                    }
                    // Tag 74 is field 9, length-delimited (9 * 8 + 2).
                    case 74: {
                        scode = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static FileSaveReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileSaveReq(), data);
        }

        public static FileSaveReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new FileSaveReq().mergeFrom(input);
        }
    }

    // 请求下载
    public static final class FileDownloadReq extends
            ExtendableMessageNano<FileDownloadReq> {
        private static volatile FileDownloadReq[] _emptyArray;
        public static FileDownloadReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileDownloadReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // corp id
        public long corpId;

        // 用户id
        public long vid;

        // 文件id
        public byte[] fileId;

        public FileDownloadReq() {
            clear();
        }

        public FileDownloadReq clear() {
            corpId = 0L;
            vid = 0L;
            fileId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Fields 1 and 2 are varints and field 3 is bytes. Each is omitted while it holds its
         * default.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (corpId != 0L) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(2, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, fileId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano
                            .computeUInt64Size(1, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano
                            .computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3,
                        fileId);
            }
            return size;
        }

        @Override
        public FileDownloadReq mergeFrom (
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    // Tag 26 is field 3, length-delimited.
                    case 26: {
                        fileId = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static FileDownloadReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileDownloadReq(), data);
        }

        public static FileDownloadReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new FileDownloadReq().mergeFrom(input);
        }
    }

    // 下载响应
    public static final class FileDownloadRsp extends
            ExtendableMessageNano<FileDownloadRsp> {
        private static volatile FileDownloadRsp[] _emptyArray;
        public static FileDownloadRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileDownloadRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 下载url
        public byte[] url;

        // cookie name
        public byte[] cookieName;

        // cookie value
        public byte[] cookieValue;

        public FileDownloadRsp() {
            clear();
        }

        public FileDownloadRsp clear() {
            url = WireFormatNano.EMPTY_BYTES;
            cookieName = WireFormatNano.EMPTY_BYTES;
            cookieValue = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * All three fields are byte arrays, written only when non-empty, under tags 10, 18 and 26.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, url);
            }
            if (!Arrays.equals(cookieName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, cookieName);
            }
            if (!Arrays.equals(cookieValue, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, cookieValue);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1,
                        url);
            }
            if (!Arrays.equals(cookieName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2,
                        cookieName);
            }
            if (!Arrays.equals(cookieValue, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3,
                        cookieValue);
            }
            return size;
        }

        @Override
        public FileDownloadRsp mergeFrom (
                CodedInputByteBufferNano input)
                throws IOException {            
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        url = input.readBytes();
                        break;
                    }
                    case 18: {
                        cookieName = input.readBytes();
                        break;
                    }
                    case 26: {
                        cookieValue = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static FileDownloadRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileDownloadRsp(), data);
        }

        public static FileDownloadRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new FileDownloadRsp().mergeFrom(input);
        }
    }

    // 文件保存响应
    public static final class FileSaveRsp extends
            ExtendableMessageNano<FileSaveRsp> {
        private static volatile FileSaveRsp[] _emptyArray;
        public static FileSaveRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileSaveRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // item
        public FileItem item;

        public FileSaveRsp() {
            clear();
        }

        public FileSaveRsp clear() {
            // A null item means absent. writeTo and computeSerializedSize both skip it.
            item = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // The nested message is written with a length prefix taken from its computed size.
            if (item != null) {
                output.writeMessage(1, item);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (item != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, item);
            }
            return size;
        }

        @Override
        public FileSaveRsp mergeFrom (
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // An existing item is reused, so a repeated field 1, or a merge into an
                        // instance that already has an item, combines both. Later values win field
                        // by field instead of replacing the whole item.
                        if (item == null) {
                            item = new FileItem();
                        }
                        // The nested parse is limited to the length prefix read first, so it
                        // cannot consume fields of this message.
                        input.readMessage(item);
                        break;
                    }
                }
            }
        }

        public static FileSaveRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileSaveRsp(), data);
        }

        public static FileSaveRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new FileSaveRsp().mergeFrom(input);
        }
    }

    public static final class FileInfoRsp extends ExtendableMessageNano<FileInfoRsp> {
        public FileItem item = null;

        private static volatile FileInfoRsp[] _emptyArray;

        /**
         * A shared zero-length array, created once under the library's lazy-init lock. The
         * volatile field and the second null check keep concurrent first callers from creating it
         * twice.
         */
        public static FileInfoRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileInfoRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileInfoRsp() {
            clear();
        }

        /**
         * Resets every field to its default and drops unknown fields. A cachedSize of -1 marks the
         * serialized size as not yet computed.
         */
        public FileInfoRsp clear() {
            item = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.item != null) {
                output.writeMessage(1, this.item);
            }
            // Unknown fields kept by mergeFrom are written after the known ones, so fields this
            // class does not declare survive a parse-and-write round trip.
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // This must add exactly what writeTo emits, under the same conditions. When this
            // message is nested, the size becomes its length prefix, so any mismatch corrupts the
            // enclosing stream.
            int size = super.computeSerializedSize();
            if (this.item != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.item);
            }
            return size;
        }

        @Override
        public FileInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads tags until the input or the current length limit ends. A tag is field number ×
            // 8 plus wire type, so 10 means field 1, length-delimited.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, or at the length limit when this
                    // message is nested.
                    case 0:
                        return this;

                    case 10:
                        // A repeated field-1 entry merges into the existing item instead of
                        // replacing it, as protobuf requires for embedded messages.
                        if (this.item == null) {
                            this.item = new FileItem();
                        }
                        input.readMessage(this.item);
                        break;

                    default:
                        // Unrecognized tags are skipped and stored for re-serialization.
                        // storeUnknownField returns false on an end-group tag, which ends this
                        // message.
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException on malformed or truncated data.
         */
        public static FileInfoRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileInfoRsp(), data);
        }

        /**
         * Reads until the input's end or its current limit; the caller owns positioning the input.
         */
        public static FileInfoRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileInfoRsp().mergeFrom(input);
        }
    }

    public static final class FileListReq extends ExtendableMessageNano<FileListReq> {
        /**
         * These are uint64 on the wire but held in a signed long, so values above Long.MAX_VALUE
         * read back as negative.
         */
        public long corpId = 0L;
        public long vid = 0L;
        public byte[] spaceId = WireFormatNano.EMPTY_BYTES;

        public long seq = 0L;
        public long start = 0L;
        public long limit = 0L;

        public byte[] ver = WireFormatNano.EMPTY_BYTES;

        private static volatile FileListReq[] _emptyArray;

        public static FileListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileListReq() {
            clear();
        }

        public FileListReq clear() {
            corpId = 0L;
            vid = 0L;
            spaceId = WireFormatNano.EMPTY_BYTES;
            seq = 0L;
            start = 0L;
            limit = 0L;
            ver = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero is the default and is omitted, so a corpId of 0 never reaches the wire.
            if (this.corpId != 0L) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0L) {
                output.writeUInt64(2, this.vid);
            }
            // Zero-length arrays are omitted like defaults. Arrays.equals compares contents, not
            // identity, so any empty array counts as unset.
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.spaceId);
            }
            if (this.seq != 0L) {
                output.writeUInt64(4, this.seq);
            }
            if (this.start != 0L) {
                output.writeUInt64(5, this.start);
            }
            if (this.limit != 0L) {
                output.writeUInt64(6, this.limit);
            }
            if (!Arrays.equals(this.ver, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, this.ver);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.corpId != 0L) {
                // Varint size example: a corpId of 300 costs 1 tag byte plus 2 varint bytes, 3 in
                // all.
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
            }
            if (this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                // Bytes size example: a 5-byte spaceId costs 1 tag byte, 1 length byte and 5 data
                // bytes, 7 in all.
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.spaceId);
            }
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(4, this.seq);
            }
            if (this.start != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.start);
            }
            if (this.limit != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.limit);
            }
            if (!Arrays.equals(this.ver, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.ver);
            }
            return size;
        }

        @Override
        public FileListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    // Tag 8 is field 1 as a varint; likewise 16, 32, 40 and 48 are fields 2, 4, 5
                    // and 6.
                    case 8:
                        this.corpId = input.readUInt64();
                        break;

                    case 16:
                        this.vid = input.readUInt64();
                        break;

                    case 26:
                        // When a scalar or bytes field repeats in the input, the last occurrence
                        // wins.
                        this.spaceId = input.readBytes();
                        break;

                    case 32:
                        this.seq = input.readUInt64();
                        break;

                    case 40:
                        this.start = input.readUInt64();
                        break;

                    case 48:
                        this.limit = input.readUInt64();
                        break;

                    // Tag 58 is field 7 with wire type 2 (7 × 8 + 2).
                    case 58:
                        this.ver = input.readBytes();
                        break;

                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static FileListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileListReq(), data);
        }

        public static FileListReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileListReq().mergeFrom(input);
        }
    }

    public static final class FileListRsp extends ExtendableMessageNano<FileListRsp> {
        public QyDiskProto.FileItemList list = null;
        public long seq = 0L;

        private static volatile FileListRsp[] _emptyArray;

        public static FileListRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileListRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileListRsp() {
            clear();
        }

        public FileListRsp clear() {
            list = null;
            seq = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.list != null) {
                output.writeMessage(1, this.list);
            }
            if (this.seq != 0L) {
                output.writeUInt64(2, this.seq);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.list != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.list);
            }
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.seq);
            }
            return size;
        }

        @Override
        public FileListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 10:
                        // A repeated field-1 entry merges into the existing list rather than
                        // replacing it.
                        if (this.list == null) {
                            this.list = new FileItemList();
                        }
                        input.readMessage(this.list);
                        break;

                    case 16:
                        this.seq = input.readUInt64();
                        break;

                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static FileListRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileListRsp(), data);
        }

        public static FileListRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileListRsp().mergeFrom(input);
        }
    }

    public static final class FileListByFatherIdReq extends ExtendableMessageNano<FileListByFatherIdReq> {
        public long corpId = 0L;
        public long vid = 0L;
        public byte[] spaceId = WireFormatNano.EMPTY_BYTES;

        public byte[] fatherId = WireFormatNano.EMPTY_BYTES;
        public long start = 0L;
        public long limit = 0L;

        private static volatile FileListByFatherIdReq[] _emptyArray;

        public static FileListByFatherIdReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileListByFatherIdReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileListByFatherIdReq() {
            clear();
        }

        public FileListByFatherIdReq clear() {
            corpId = 0L;
            vid = 0L;
            spaceId = WireFormatNano.EMPTY_BYTES;
            fatherId = WireFormatNano.EMPTY_BYTES;
            start = 0L;
            limit = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.corpId != 0L) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0L) {
                output.writeUInt64(2, this.vid);
            }
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.spaceId);
            }
            if (!Arrays.equals(this.fatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.fatherId);
            }
            if (this.start != 0L) {
                output.writeUInt64(5, this.start);
            }
            if (this.limit != 0L) {
                output.writeUInt64(6, this.limit);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
            }
            if (this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.spaceId);
            }
            if (!Arrays.equals(this.fatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.fatherId);
            }
            if (this.start != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.start);
            }
            if (this.limit != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.limit);
            }
            return size;
        }

        @Override
        public FileListByFatherIdReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 8:
                        this.corpId = input.readUInt64();
                        break;

                    case 16:
                        this.vid = input.readUInt64();
                        break;

                    case 26:
                        this.spaceId = input.readBytes();
                        break;

                    case 34:
                        this.fatherId = input.readBytes();
                        break;

                    case 40:
                        this.start = input.readUInt64();
                        break;

                    case 48:
                        this.limit = input.readUInt64();
                        break;

                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static FileListByFatherIdReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileListByFatherIdReq(), data);
        }

        public static FileListByFatherIdReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileListByFatherIdReq().mergeFrom(input);
        }
    }

    public static final class FileListByFatherIdRsp extends ExtendableMessageNano<FileListByFatherIdRsp> {
        public QyDiskProto.FileItemList list = null;
        public long total = 0L;

        private static volatile FileListByFatherIdRsp[] _emptyArray;

        public static FileListByFatherIdRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileListByFatherIdRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileListByFatherIdRsp() {
            clear();
        }

        public FileListByFatherIdRsp clear() {
            list = null;
            total = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.list != null) {
                output.writeMessage(1, this.list);
            }
            if (this.total != 0L) {
                output.writeUInt64(2, this.total);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.list != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.list);
            }
            if (this.total != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.total);
            }
            return size;
        }

        @Override
        public FileListByFatherIdRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 10:
                        // A repeated field-1 entry merges into the existing list rather than
                        // replacing it.
                        if (this.list == null) {
                            this.list = new FileItemList();
                        }
                        input.readMessage(this.list);
                        break;

                    case 16:
                        this.total = input.readUInt64();
                        break;

                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static FileListByFatherIdRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileListByFatherIdRsp(), data);
        }

        public static FileListByFatherIdRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileListByFatherIdRsp().mergeFrom(input);
        }
    }

    public static final class FileMgrReq extends ExtendableMessageNano<FileMgrReq> {

        /**
         * The default is 1, not 0. The writer omits func only when it equals 1, and clear restores
         * 1, so a reader assuming another default would misread an omitted func.
         */
        public int func = 1;
        public long corpId = 0L;
        public long vid = 0L;

        public byte[] fileId = WireFormatNano.EMPTY_BYTES;

        public byte[] destFatherId = WireFormatNano.EMPTY_BYTES;
        public byte[] fileName = WireFormatNano.EMPTY_BYTES;
        public byte[][] fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;

        private static volatile FileMgrReq[] _emptyArray;

        public static FileMgrReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileMgrReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileMgrReq() {
            clear();
        }

        public FileMgrReq clear() {
            func = 1;
            corpId = 0L;
            vid = 0L;
            fileId = WireFormatNano.EMPTY_BYTES;
            fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
            fileName = WireFormatNano.EMPTY_BYTES;
            destFatherId = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An explicit func of 1 is never written; the reader restores it from the shared
            // default.
            if (this.func != 1) {
                output.writeInt32(1, this.func);
            }
            if (this.corpId != 0L) {
                output.writeUInt64(2, this.corpId);
            }
            if (this.vid != 0L) {
                output.writeUInt64(3, this.vid);
            }
            if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.fileId);
            }
            // Each non-null element becomes its own field-5 entry, in array order. Null elements
            // are skipped, so a round trip can return fewer ids than were set.
            if ((this.fileIds != null) && (this.fileIds.length > 0)) {
                for (int i = 0; i < this.fileIds.length; i++) {
                    byte[] element = this.fileIds[i];
                    if (element != null) {
                        output.writeBytes(5, element);
                    }
                }
            }
            if (!Arrays.equals(this.fileName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, this.fileName);
            }
            if (!Arrays.equals(this.destFatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, this.destFatherId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.func != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.func);
            }
            if (this.corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            }
            if (this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.vid);
            }
            if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.fileId);
            }
            if ((this.fileIds != null) && (this.fileIds.length > 0)) {
                // Field 5 with wire type 2 gives tag 42, which fits in one varint byte. For
                // example, two ids of 3 and 4 bytes cost (1+3)+(1+4) = 9 data bytes plus 2 tag
                // bytes, 11 in all.
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.fileIds.length; i++) {
                    byte[] element = this.fileIds[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                    }
                }
                size += dataSize;
                // one tag byte per non-null element
                size += 1 * dataCount;
            }
            if (!Arrays.equals(this.fileName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.fileName);
            }
            if (!Arrays.equals(this.destFatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.destFatherId);
            }
            return size;
        }

        @Override
        public FileMgrReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 8:
                        // The value is consumed either way. An unlisted command leaves func at its
                        // previous value (1 after clear) and is not kept among the unknown fields,
                        // so it is lost on re-serialization.
                        int value = input.readInt32();
                        // only known command values are accepted; others are ignored
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                this.func = value;
                                break;
                        }
                        break;

                    case 16:
                        this.corpId = input.readUInt64();
                        break;

                    case 24:
                        this.vid = input.readUInt64();
                        break;

                    case 34:
                        this.fileId = input.readBytes();
                        break;

                    case 42:
                        // Counts the run of consecutive tag-42 entries starting here, then rewinds
                        // the input, so the array is grown only once per run instead of once per
                        // element.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        // New entries are appended after any already parsed. Ids split across
                        // separate runs, or across several merges into the same object, are all
                        // kept in the order they arrived.
                        int i = this.fileIds == null ? 0 : this.fileIds.length;
                        byte[][] newArray = new byte[i + arrayLength][];
                        if (i != 0) {
                            System.arraycopy(this.fileIds, 0, newArray, 0, i);
                        }
                        // Every element but the last also consumes the tag that follows it. The
                        // count already guarantees that tag is another 42.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readBytes();
                            input.readTag();
                        }

                        // The last element is read without consuming a tag, which leaves the next
                        // tag for the outer loop to dispatch.
                        newArray[i] = input.readBytes();
                        this.fileIds = newArray;
                        break;

                    case 50:
                        this.fileName = input.readBytes();
                        break;

                    case 58:
                        this.destFatherId = input.readBytes();
                        break;

                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static FileMgrReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileMgrReq(), data);
        }

        public static FileMgrReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileMgrReq().mergeFrom(input);
        }
    }
	/**
	 * Request to create a space. Field numbers: corpId 1, vid 2, spaceName 3, authList 4.
	 */
	public static final class SpaceCreateReq extends
			ExtendableMessageNano<SpaceCreateReq>
	{
		/**
		 * volatile lets other threads see the array once emptyArray() has published it under the
		 * lock.
		 */
		private static volatile SpaceCreateReq[] _emptyArray;
		public long                              corpId;
		public long                              vid;
		public byte[]                            spaceName;
		public AuthList                          authList;
		
		public static SpaceCreateReq[] emptyArray()
		{
			// Double-checked lazy init: every caller shares one zero-length array, created at most
			// once.
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new SpaceCreateReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public SpaceCreateReq()
		{
			// clear() puts in the field defaults. Those defaults decide which fields writeTo
			// leaves out.
			clear();
		}
		
		public SpaceCreateReq clear()
		{
			corpId = 0L;
			vid = 0L;
			spaceName = WireFormatNano.EMPTY_BYTES;
			authList = null;
			unknownFieldData = null;
			// -1 marks the cached size as stale, so it is worked out again after a reset.
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			// corpId holds a uint64 in a signed long. Values above Long.MAX_VALUE show up as
			// negative, are still non-zero and so are written, and each takes a 10-byte varint.
			if (corpId != 0L)
			{
				output.writeUInt64(1, corpId);
			}
			if (vid != 0L)
			{
				output.writeUInt64(2, vid);
			}
			// An empty array is not written, so a reader cannot tell an empty name from an absent
			// one.
			if (!Arrays.equals(spaceName, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(3, spaceName);
			}
			if (authList != null)
			{
				output.writeMessage(4, authList);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			// Each field must be counted under the same condition writeTo uses to skip it. If the
			// two differ, the cached size no longer matches the bytes written, and length prefixes
			// in the enclosing message break.
			int size = super.computeSerializedSize();
			if (corpId != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(1,
						corpId);
			}
			if (vid != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
			}
			if (!Arrays.equals(spaceName, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(3,
						spaceName);
			}
			if (authList != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(4,
						authList);
			}
			return size;
		}
		
		@Override
		public SpaceCreateReq mergeFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					// readTag gives 0 at the end of the input, which ends the message.
					case 0:
						return this;
					default:
					{
						// Fields this class does not know are kept in unknownFieldData, so writeTo
						// can send them on. A false result ends the message here, as when a group
						// ends.
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					// Each case label is the wire tag (field number << 3) | wire type. For example
					// 8 = 1 << 3 | 0 is field 1 as a varint, and 34 = 4 << 3 | 2 is field 4 as a
					// length-delimited message.
					case 8:
					{
						corpId = input.readUInt64();
						break;
					}
					case 16:
					{
						vid = input.readUInt64();
						break;
					}
					case 26:
					{
						// Each occurrence of field 3 replaces the array, so the last one in the
						// input wins.
						spaceName = input.readBytes();
						break;
					}
					case 34:
					{
						// If field 4 appears more than once, each copy is merged into the same
						// AuthList rather than replacing it. A new instance is made only for the
						// first copy.
						if (authList == null)
						{
							authList = new AuthList();
						}
						input.readMessage(authList);
						break;
					}
				}
			}
		}
		
		public static SpaceCreateReq parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			// Input that is malformed or cut short makes this throw
			// InvalidProtocolBufferNanoException.
			return MessageNano.mergeFrom(new SpaceCreateReq(), data);
		}
		
		public static SpaceCreateReq parseFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			return new SpaceCreateReq().mergeFrom(input);
		}
	}
	
	/**
	 * Reply to a space creation. item is field 1, notifyMember is field 2.
	 */
	public static final class SpaceCreateRsp extends
			ExtendableMessageNano<SpaceCreateRsp>
	{
		private static volatile SpaceCreateRsp[] _emptyArray;
		public SpaceItem                         item;
		public boolean                           notifyMember;
		
		public static SpaceCreateRsp[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new SpaceCreateRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public SpaceCreateRsp()
		{
			clear();
		}
		
		public SpaceCreateRsp clear()
		{
			item = null;
			// notifyMember defaults to true, not false, so a decoder that finds no field 2 reads
			// it as true. Changing this default changes what every message without the field
			// means.
			notifyMember = true;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			if (item != null)
			{
				output.writeMessage(1, item);
			}
			// Only false is put on the wire, since true is the default. Here writeTo and
			// computeSerializedSize both test !notifyMember, and the two tests must stay the same.
			if (!notifyMember)
			{
				output.writeBool(2, notifyMember);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (item != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(1,
						item);
			}
			if (!notifyMember)
			{
				// Example: computeBoolSize(2, false) is 2 bytes, one tag byte 16 and one value
				// byte 0.
				size += CodedOutputByteBufferNano.computeBoolSize(2,
						notifyMember);
			}
			return size;
		}
		
		@Override
		public SpaceCreateRsp mergeFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						return this;
					default:
					{
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					case 10:
					{
						if (item == null)
						{
							item = new SpaceItem();
						}
						input.readMessage(item);
						break;
					}
					case 16:
					{
						notifyMember = input.readBool();
						break;
					}
				}
			}
		}
		
		public static SpaceCreateRsp parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new SpaceCreateRsp(), data);
		}
		
		public static SpaceCreateRsp parseFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			return new SpaceCreateRsp().mergeFrom(input);
		}
	}
	
	/**
	 * Request for a space operation chosen by func (1 to 11). The other fields are numbered 2 to 7
	 * in the order they are declared.
	 */
	public static final class SpaceMgrReq extends
			ExtendableMessageNano<SpaceMgrReq>
	{
		private static volatile SpaceMgrReq[] _emptyArray;
		public int                            func;
		public long                           corpId;
		public long                           vid;
		public byte[]                         spaceId;
		public byte[]                         spaceName;
		public AuthList                       authList;
		public long                           adminVid;
		
		public static SpaceMgrReq[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new SpaceMgrReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public SpaceMgrReq()
		{
			clear();
		}
		
		public SpaceMgrReq clear()
		{
			// func defaults to 1, not 0. A cleared or freshly built request therefore carries func
			// 1 without writing field 1.
			func = 1;
			corpId = 0L;
			vid = 0L;
			spaceId = WireFormatNano.EMPTY_BYTES;
			spaceName = WireFormatNano.EMPTY_BYTES;
			authList = null;
			adminVid = 0L;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			// Field 1 is left out when func is 1, so the reader falls back to its own default of
			// 1. Any other value, including 0, is written.
			if (func != 1)
			{
				output.writeInt32(1, func);
			}
			if (corpId != 0L)
			{
				output.writeUInt64(2, corpId);
			}
			if (vid != 0L)
			{
				output.writeUInt64(3, vid);
			}
			if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(4, spaceId);
			}
			if (!Arrays.equals(spaceName, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(5, spaceName);
			}
			if (authList != null)
			{
				output.writeMessage(6, authList);
			}
			if (adminVid != 0L)
			{
				output.writeUInt64(7, adminVid);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (func != 1)
			{
				size += CodedOutputByteBufferNano.computeInt32Size(1, func);
			}
			if (corpId != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(2,
						corpId);
			}
			if (vid != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(3, vid);
			}
			if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(4,
						spaceId);
			}
			if (!Arrays.equals(spaceName, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(5,
						spaceName);
			}
			if (authList != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(6,
						authList);
			}
			if (adminVid != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(7,
						adminVid);
			}
			return size;
		}
		
		@Override
		public SpaceMgrReq mergeFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						return this;
					default:
					{
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					case 8:
					{
						// Unknown enum values are ignored
						int value = input.readInt32();
						// Only values 1 through 11 are taken. Any other value is dropped, and func
						// keeps what it had, which is 1 after clear(). Adding a value on the
						// sending side therefore also needs a case here.
						switch (value)
						{
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
								func = value;
								break;
							default:
								break;
						}
						break;
					}
					case 16:
					{
						corpId = input.readUInt64();
						break;
					}
					case 24:
					{
						vid = input.readUInt64();
						break;
					}
					case 34:
					{
						spaceId = input.readBytes();
						break;
					}
					case 42:
					{
						spaceName = input.readBytes();
						break;
					}
					case 50:
					{
						if (authList == null)
						{
							authList = new AuthList();
						}
						input.readMessage(authList);
						break;
					}
					case 56:
					{
						adminVid = input.readUInt64();
						break;
					}
				}
			}
		}
		
		public static SpaceMgrReq parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new SpaceMgrReq(), data);
		}
		
		public static SpaceMgrReq parseFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			return new SpaceMgrReq().mergeFrom(input);
		}
	}
	
	public static final class SpaceMgrRsp extends
			ExtendableMessageNano<SpaceMgrRsp>
	{
		private static volatile SpaceMgrRsp[] _emptyArray;
		public SpaceItem                      item;
		public byte[]                         shareUrl;
		public boolean                        notifyMember;
		
		public static SpaceMgrRsp[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new SpaceMgrRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public SpaceMgrRsp()
		{
			clear();
		}
		
		public SpaceMgrRsp clear()
		{
			item = null;
			shareUrl = WireFormatNano.EMPTY_BYTES;
			notifyMember = true;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			if (item != null)
			{
				output.writeMessage(1, item);
			}
			if (!Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(2, shareUrl);
			}
			if (!notifyMember)
			{
				output.writeBool(3, notifyMember);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (item != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(1,
						item);
			}
			if (!Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(2,
						shareUrl);
			}
			if (!notifyMember)
			{
				size += CodedOutputByteBufferNano.computeBoolSize(3,
						notifyMember);
			}
			return size;
		}
		
		@Override
		public SpaceMgrRsp mergeFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						return this;
					default:
					{
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					case 10:
					{
						if (item == null)
						{
							item = new SpaceItem();
						}
						input.readMessage(item);
						break;
					}
					case 18:
					{
						shareUrl = input.readBytes();
						break;
					}
					case 24:
					{
						notifyMember = input.readBool();
						break;
					}
				}
			}
		}
		
		public static SpaceMgrRsp parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new SpaceMgrRsp(), data);
		}
		
		public static SpaceMgrRsp parseFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			return new SpaceMgrRsp().mergeFrom(input);
		}
	}
	
	public static final class FileInfoReq extends
			ExtendableMessageNano<FileInfoReq>
	{
		private static volatile FileInfoReq[] _emptyArray;
		public long                           corpId;
		public long                           vid;
		public byte[]                         fileId;
		
		public static FileInfoReq[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new FileInfoReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public FileInfoReq()
		{
			clear();
		}
		
		public FileInfoReq clear()
		{
			corpId = 0L;
			vid = 0L;
			fileId = WireFormatNano.EMPTY_BYTES;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			if (corpId != 0L)
			{
				output.writeUInt64(1, corpId);
			}
			if (vid != 0L)
			{
				output.writeUInt64(2, vid);
			}
			if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(3, fileId);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (corpId != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(1,
						corpId);
			}
			if (vid != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
			}
			if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(3,
						fileId);
			}
			return size;
		}
		
		@Override
		public FileInfoReq mergeFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						return this;
					default:
					{
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					case 8:
					{
						corpId = input.readUInt64();
						break;
					}
					case 16:
					{
						vid = input.readUInt64();
						break;
					}
					case 26:
					{
						fileId = input.readBytes();
						break;
					}
				}
			}
		}
		
		public static FileInfoReq parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new FileInfoReq(), data);
		}
		
		public static FileInfoReq parseFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			return new FileInfoReq().mergeFrom(input);
		}
	}
	
	/**
	 * Space list reply. syncKey and needRefresh come with list, and posList is field 4.
	 */
	public static final class SpaceListWithSyncKeyRsp extends
			ExtendableMessageNano<SpaceListWithSyncKeyRsp>
	{
		private static volatile SpaceListWithSyncKeyRsp[] _emptyArray;
		public SpaceItemList                              list;
		public byte[]                                     syncKey;
		public boolean                                    needRefresh;
		public SpacePosList                               posList;
		
		public static SpaceListWithSyncKeyRsp[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new SpaceListWithSyncKeyRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public SpaceListWithSyncKeyRsp()
		{
			clear();
		}
		
		public SpaceListWithSyncKeyRsp clear()
		{
			list = null;
			syncKey = WireFormatNano.EMPTY_BYTES;
			needRefresh = false;
			posList = null;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			if (list != null)
			{
				output.writeMessage(1, list);
			}
			if (!Arrays.equals(syncKey, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(2, syncKey);
			}
			// needRefresh defaults to false, so it is written only when true.
			if (needRefresh)
			{
				output.writeBool(3, needRefresh);
			}
			if (posList != null)
			{
				output.writeMessage(4, posList);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (list != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(1,
						list);
			}
			if (!Arrays.equals(syncKey, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(2,
						syncKey);
			}
			if (needRefresh)
			{
				size += CodedOutputByteBufferNano.computeBoolSize(3,
						needRefresh);
			}
			if (posList != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(4,
						posList);
			}
			return size;
		}
		
		@Override
		public SpaceListWithSyncKeyRsp mergeFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						return this;
					default:
					{
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					case 10:
					{
						if (list == null)
						{
							list = new SpaceItemList();
						}
						input.readMessage(list);
						break;
					}
					case 18:
					{
						syncKey = input.readBytes();
						break;
					}
					case 24:
					{
						needRefresh = input.readBool();
						break;
					}
					case 34:
					{
						if (posList == null)
						{
							posList = new SpacePosList();
						}
						input.readMessage(posList);
						break;
					}
				}
			}
		}
		
		public static SpaceListWithSyncKeyRsp parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(
					new SpaceListWithSyncKeyRsp(), data);
		}
		
		public static SpaceListWithSyncKeyRsp parseFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			return new SpaceListWithSyncKeyRsp().mergeFrom(input);
		}
	}

    /**
     * Message holding a repeated field 1 of FileItem entries. Null entries in items are skipped on
     * output.
     */
    final class FileItemList extends ExtendableMessageNano<FileItemList> {
        private static volatile FileItemList[] _emptyArray;
        public FileItem[] items;

    
        /**
         * Shared zero-length array created once under the library's common lock. The volatile
         * field lets the unlocked first check see a fully built array.
         */
        public static FileItemList[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileItemList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileItemList() {
            clear();
        }

        public FileItemList clear() {
            items = FileItem.emptyArray();
            unknownFieldData = null;
            // -1 marks the cached size as not yet computed.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    FileItem element = items[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            // Unknown fields kept during parsing are written after the known ones.
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Starts from the size of the preserved unknown fields, so the total covers everything
            // writeTo emits.
            int size = super.computeSerializedSize();
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    FileItem element = items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public FileItemList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input is exhausted.
                    case 0:
                        return this;
                    default: {
                        // storeUnknownField keeps the unread field so super.writeTo can emit it
                        // again later. It returns false on an end-group tag, which ends this
                        // message.
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2). The
                        // helper counts how many consecutive entries carry this same tag and then
                        // rewinds, so the array grows once per run instead of once per item.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // New items are appended after any already held, so merging into the same
                        // object twice concatenates the lists rather than replacing them.
                        int i = items == null ? 0 : items.length;
                        FileItem[] newArray = new FileItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(items, 0, newArray, 0, i);
                        }
                        // Every item but the last is followed by consuming the next tag, which the
                        // count above has already shown to be another 10.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new FileItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }

                    
                        // The last item is read without consuming a tag, which leaves the
                        // following tag for the readTag at the top of the loop. A run of one skips
                        // the loop above and lands here directly.
                        newArray[i] = new FileItem();
                        input.readMessage(newArray[i]);
                        items = newArray;
                        break;
                    }
                }
            }
        }

    
        /**
         * Throws InvalidProtocolBufferNanoException if the bytes do not form a well-formed
         * message.
         */
        public static FileItemList parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileItemList(), data);
        }

        /**
         * Reads until the input ends or an end-group tag is met, then returns the new message.
         */
        public static FileItemList parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new FileItemList().mergeFrom(input);
        }

    }
    /**
     * Message with two repeated byte-string fields (tags 1 and 2) and a uint32 time (tag 3).
     */
    final class SpacePosList extends ExtendableMessageNano<SpacePosList> {
        private static volatile SpacePosList[] _emptyArray;
        public byte[][] spaceId;
        public byte[][] topSpaceId;
        public int time;

    
        public static SpacePosList[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpacePosList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpacePosList() {
            clear();
        }

    
        /**
         * Restores every field to its default and drops any kept unknown fields. It returns this
         * so calls can be chained.
         */
        public SpacePosList clear() {
            spaceId = WireFormatNano.EMPTY_BYTES_ARRAY;
            topSpaceId = WireFormatNano.EMPTY_BYTES_ARRAY;
            time = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (spaceId != null && spaceId.length > 0) {
                for (int i = 0; i < spaceId.length; i++) {
                    byte[] element = spaceId[i];
                    // A null element is skipped and is not written as an empty string.
                    if (element != null) {
                        output.writeBytes(1, element);
                    }
                }
            }
            if (topSpaceId != null && topSpaceId.length > 0) {
                for (int i = 0; i < topSpaceId.length; i++) {
                    byte[] element = topSpaceId[i];
                    if (element != null) {
                        output.writeBytes(2, element);
                    }
                }
            }
            // Zero is the default and is never written, so a reader cannot tell 0 apart from an
            // absent field.
            if (time != 0) {
                // The int is written as unsigned, so a negative value goes out as a large uint32
                // and reads back as the same negative int.
                output.writeUInt32(3, time);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (spaceId != null && spaceId.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < spaceId.length; i++) {
                    byte[] element = spaceId[i];
                    // Null entries are skipped here just as in writeTo. This keeps the computed
                    // size equal to the bytes actually written.
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Each occurrence repeats the field tag, and tag 10 fits in one varint byte, hence
                // one byte per non-null entry. For two ids of 3 bytes each, dataSize is 2 * (1
                // length byte + 3) = 8, plus 2 tag bytes, giving 10.
                size += 1 * dataCount;
            }
            if (topSpaceId != null && topSpaceId.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < topSpaceId.length; i++) {
                    byte[] element = topSpaceId[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Tag 18 also fits in a single byte, so the same one-byte-per-entry rule applies.
                size += 1 * dataCount;
            }
            if (time != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, time);
            }
            return size;
        }

    
        @Override
        public SpacePosList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Same run-counting read as in FileItemList, here for repeated byte
                        // strings under tag 10.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = spaceId == null ? 0 : spaceId.length;
                        byte[][] newArray = new byte[i + arrayLength][];
                        if (i != 0) {
                            System.arraycopy(spaceId, 0, newArray, 0, i);
                        }
                        // All entries but the last consume the repeated tag that follows them.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readBytes();
                            input.readTag();
                        }

                    
                        // The final entry leaves the next tag unread for the outer loop.
                        newArray[i] = input.readBytes();
                        spaceId = newArray;
                        break;
                    }
                    case 18: {
                        // Tag 18 is field 2 with the length-delimited wire type. New entries go
                        // after existing ones, exactly as for spaceId.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = topSpaceId == null ? 0 : topSpaceId.length;
                        byte[][] newArray = new byte[i + arrayLength][];
                        if (i != 0) {
                            System.arraycopy(topSpaceId, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readBytes();
                            input.readTag();
                        }

                    
                        newArray[i] = input.readBytes();
                        topSpaceId = newArray;
                        break;
                    }
                    case 24: {
                        // Values above Integer.MAX_VALUE arrive as negative ints. A later
                        // occurrence of tag 24 overwrites an earlier one.
                        time = input.readUInt32();
                        break;
                    }
                }
            }
        }

    
        public static SpacePosList parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpacePosList(), data);
        }

        public static SpacePosList parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpacePosList().mergeFrom(input);
        }

    }
    /**
     * Request with two uint64 identifiers and a byte-string spaceId in fields 1 to 3.
     */
    final class SpaceInfoReq extends ExtendableMessageNano<SpaceInfoReq> {
        private static volatile SpaceInfoReq[] _emptyArray;
        public long corpId;
        public long vid;
        public byte[] spaceId;

    
        public static SpaceInfoReq[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceInfoReq() {
            clear();
        }

    
        public SpaceInfoReq clear() {
            corpId = 0L;
            vid = 0L;
            // An empty spaceId is the default and is not sent.
            spaceId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields equal to their defaults are left out of the output; computeSerializedSize
            // uses the same conditions and must stay in step with them.
            if (corpId != 0) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0) {
                output.writeUInt64(2, vid);
            }
            // Arrays.equals compares contents, so any zero-length array is omitted just like the
            // shared empty default.
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, spaceId);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, corpId);
            }
            if (vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, spaceId);
            }
            return size;
        }

    
        @Override
        public SpaceInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 as a varint, 16 is field 2 as a varint and 26 is field 3
                    // length-delimited.
                    case 8: {
                        // A uint64 is read into a signed long, so values at or above 2^63 appear
                        // negative.
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 26: {
                        spaceId = input.readBytes();
                        break;
                    }
                }
            }
        }

    
        public static SpaceInfoReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceInfoReq(), data);
        }

        public static SpaceInfoReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpaceInfoReq().mergeFrom(input);
        }

    }
    /**
     * Response carrying one SpaceItem and a member count. item stays null when field 1 is absent.
     */
    final class SpaceInfoRsp extends ExtendableMessageNano<SpaceInfoRsp> {
        private static volatile SpaceInfoRsp[] _emptyArray;
        public SpaceItem item;
        public int spaceMemberCnt;

    
        public static SpaceInfoRsp[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceInfoRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceInfoRsp() {
            clear();
        }

    
        public SpaceInfoRsp clear() {
            // null rather than an empty message, so writeTo omits field 1 entirely.
            item = null;
            spaceMemberCnt = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (item != null) {
                output.writeMessage(1, item);
            }
            if (spaceMemberCnt != 0) {
                output.writeUInt32(2, spaceMemberCnt);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (item != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, item);
            }
            if (spaceMemberCnt != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, spaceMemberCnt);
            }
            return size;
        }

    
        @Override
        public SpaceInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // A repeated field 1 merges into the existing item rather than replacing
                        // it, so later occurrences add to or overwrite parts of the earlier one.
                        if (item == null) {
                            item = new SpaceItem();
                        }
                        input.readMessage(item);
                        break;
                    }
                    case 16: {
                        spaceMemberCnt = input.readUInt32();
                        break;
                    }
                }
            }
        }

    
        public static SpaceInfoRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceInfoRsp(), data);
        }

        public static SpaceInfoRsp parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpaceInfoRsp().mergeFrom(input);
        }

    }
    /**
     * Request with two uint64 identifiers and a uint32 version; zero values are not sent.
     */
    final class SpaceListReq extends ExtendableMessageNano<SpaceListReq> {
        private static volatile SpaceListReq[] _emptyArray;
        public long corpId;
        public long vid;
        public int version;

    
        public static SpaceListReq[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceListReq() {
            clear();
        }

    
        public SpaceListReq clear() {
            corpId = 0L;
            vid = 0L;
            version = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (corpId != 0) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0) {
                output.writeUInt64(2, vid);
            }
            if (version != 0) {
                output.writeUInt32(3, version);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, corpId);
            }
            if (vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
            }
            if (version != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, version);
            }
            return size;
        }

    
        @Override
        public SpaceListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 24: {
                        version = input.readUInt32();
                        break;
                    }
                }
            }
        }

    
        public static SpaceListReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceListReq(), data);
        }

        public static SpaceListReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpaceListReq().mergeFrom(input);
        }

    }
    /**
     * Response with a SpaceItemList and a version. list is null unless field 1 was present.
     */
    final class SpaceListRsp extends ExtendableMessageNano<SpaceListRsp> {
        private static volatile SpaceListRsp[] _emptyArray;
        public SpaceItemList list;
        public int version;

    
        public static SpaceListRsp[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceListRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceListRsp() {
            clear();
        }

    
        public SpaceListRsp clear() {
            list = null;
            version = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (list != null) {
                output.writeMessage(1, list);
            }
            if (version != 0) {
                output.writeUInt32(2, version);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (list != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, list);
            }
            if (version != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, version);
            }
            return size;
        }

    
        @Override
        public SpaceListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // As in SpaceInfoRsp, a second field 1 is merged into the list already
                        // held.
                        if (list == null) {
                            list = new SpaceItemList();
                        }
                        input.readMessage(list);
                        break;
                    }
                    case 16: {
                        version = input.readUInt32();
                        break;
                    }
                }
            }
        }

    
        public static SpaceListRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceListRsp(), data);
        }

        public static SpaceListRsp parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpaceListRsp().mergeFrom(input);
        }

    }
    /**
     * Request with the same identifiers as SpaceListReq but a byte-string syncKey in place of the
     * version.
     */
    final class SpaceListWithSyncKeyReq extends ExtendableMessageNano<SpaceListWithSyncKeyReq> {
        private static volatile SpaceListWithSyncKeyReq[] _emptyArray;
        public long corpId;
        public long vid;
        public byte[] syncKey;

    
        public static SpaceListWithSyncKeyReq[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceListWithSyncKeyReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceListWithSyncKeyReq() {
            clear();
        }

    
        public SpaceListWithSyncKeyReq clear() {
            corpId = 0L;
            vid = 0L;
            syncKey = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (corpId != 0) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0) {
                output.writeUInt64(2, vid);
            }
            // An empty sync key is not sent, so the receiver sees the same as an absent field 3.
            if (!Arrays.equals(syncKey, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, syncKey);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, corpId);
            }
            if (vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(syncKey, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, syncKey);
            }
            return size;
        }

    
        @Override
        public SpaceListWithSyncKeyReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 26: {
                        // A later occurrence of tag 26 replaces the key read earlier instead of
                        // appending to it.
                        syncKey = input.readBytes();
                        break;
                    }
                }
            }
        }

    
        public static SpaceListWithSyncKeyReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceListWithSyncKeyReq(), data);
        }

        public static SpaceListWithSyncKeyReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpaceListWithSyncKeyReq().mergeFrom(input);
        }

    }
  public final static class FileItem extends ExtendableMessageNano<FileItem> {
    /**
     * volatile is needed for the double-checked locking below, so other threads never see a
     * half-published array.
     */
    private volatile static FileItem[] _emptyArray;
    /**
     * Returns one shared zero-length array. Callers can use it in place of allocating a new empty
     * array each time.
     */
    public static FileItem[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FileItem[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] docId;
    public long seqId;
    public int fileStatus;
    public long updateVid;
    public long delVid;
    public byte[] docUrl;
    public byte[] spaceId;
    public byte[] sha;
    public byte[] md5;
    public int fileType;
    public byte[] desc;
    public byte[] fileId;
    public byte[] delOriSpaceId;
    public byte[] thumbUrl;
    public long delRemainTime;
    public byte[] encryKey;
    public byte[] fatherId;
    public byte[] shareCode;
    public byte[] formShareUrl;
    public long ctime;
    public byte[] formUrl;
    public long createrVid;
    public long openTime;
    public byte[] name;
    public long size;
    public byte[] storeId;
    public boolean star;
    public long mtime;

    public FileItemExtra extra;

    public FileItem() {
      clear();
    }

    /**
     * Resets every field to its proto default: empty bytes, 0 or false, and no extra. Setting
     * cachedSize to -1 marks the cached size as stale, so it must be recomputed before the next
     * use.
     */
    public FileItem clear() {
      fileId = WireFormatNano.EMPTY_BYTES;
      spaceId = WireFormatNano.EMPTY_BYTES;
      fatherId = WireFormatNano.EMPTY_BYTES;
      seqId = 0L;
      name = WireFormatNano.EMPTY_BYTES;
      size = 0L;
      ctime = 0L;
      mtime = 0L;
      fileType = 0;
      fileStatus = 0;
      createrVid = 0L;
      updateVid = 0L;
      sha = WireFormatNano.EMPTY_BYTES;
      md5 = WireFormatNano.EMPTY_BYTES;
      star = false;
      storeId = WireFormatNano.EMPTY_BYTES;
      delVid = 0L;
      delOriSpaceId = WireFormatNano.EMPTY_BYTES;
      delRemainTime = 0L;
      docId = WireFormatNano.EMPTY_BYTES;
      shareCode = WireFormatNano.EMPTY_BYTES;
      docUrl = WireFormatNano.EMPTY_BYTES;
      openTime = 0L;
      thumbUrl = WireFormatNano.EMPTY_BYTES;
      desc = WireFormatNano.EMPTY_BYTES;
      formUrl = WireFormatNano.EMPTY_BYTES;
      formShareUrl = WireFormatNano.EMPTY_BYTES;
      encryKey = WireFormatNano.EMPTY_BYTES;
      extra = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Fields are written in ascending field number, not in declaration order. Any field still at
     * its default is left out, so after a round trip an explicit 0 or empty value cannot be told
     * apart from one that was never set.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      // Every condition here must match the one in computeSerializedSize. If a field were written
      // without being counted, or counted without being written, the output would no longer match
      // the computed size.
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, fileId);
      }
      if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, spaceId);
      }
      if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, fatherId);
      }
      if (seqId != 0L) {
        output.writeUInt64(4, seqId);
      }
      if (!Arrays.equals(name, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, name);
      }
      if (size != 0L) {
        output.writeUInt64(6, size);
      }
      if (ctime != 0L) {
        output.writeUInt64(7, ctime);
      }
      if (mtime != 0L) {
        output.writeUInt64(8, mtime);
      }
      if (fileType != 0) {
        output.writeUInt32(9, fileType);
      }
      if (fileStatus != 0) {
        output.writeUInt32(10, fileStatus);
      }
      if (createrVid != 0L) {
        output.writeUInt64(11, createrVid);
      }
      if (updateVid != 0L) {
        output.writeUInt64(12, updateVid);
      }
      if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(13, sha);
      }
      if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(14, md5);
      }
      if (star != false) {
        output.writeBool(15, star);
      }
      if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(16, storeId);
      }
      if (delVid != 0L) {
        output.writeUInt64(17, delVid);
      }
      if (!Arrays.equals(delOriSpaceId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(18, delOriSpaceId);
      }
      if (delRemainTime != 0L) {
        output.writeUInt64(19, delRemainTime);
      }
      if (!Arrays.equals(docId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(20, docId);
      }
      if (!Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(21, shareCode);
      }
      if (!Arrays.equals(docUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(22, docUrl);
      }
      if (openTime != 0L) {
        output.writeUInt64(23, openTime);
      }
      if (!Arrays.equals(thumbUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(24, thumbUrl);
      }
      if (!Arrays.equals(desc, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(25, desc);
      }
      if (!Arrays.equals(formUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(26, formUrl);
      }
      if (!Arrays.equals(formShareUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(27, formShareUrl);
      }
      if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(28, encryKey);
      }
      // Field 1000 needs a two-byte tag. The nested message is written with a length prefix.
      if(extra != null){
        output.writeMessage(1000, extra);
      }
      // Writes any unknown fields kept by mergeFrom, so data from newer senders survives a
      // re-encode.
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, fileId);
      }
      if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, spaceId);
      }
      if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, fatherId);
      }
      if (seqId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(4, seqId);
      }
      if (!Arrays.equals(name, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(5, name);
      }
      // The local int size shadows the field, so the field must be reached through this.size.
      if (this.size != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(6, this.size);
      }
      if (ctime != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(7, ctime);
      }
      if (mtime != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(8, mtime);
      }
      if (fileType != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(9, fileType);
      }
      if (fileStatus != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(10, fileStatus);
      }
      if (createrVid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(11, createrVid);
      }
      if (updateVid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(12, updateVid);
      }
      if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(13, sha);
      }
      if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(14, md5);
      }
      if (star != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(15, star);
      }
      if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(16, storeId);
      }
      if (delVid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(17, delVid);
      }
      if (!Arrays.equals(delOriSpaceId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(18, delOriSpaceId);
      }
      if (delRemainTime != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(19, delRemainTime);
      }
      if (!Arrays.equals(docId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(20, docId);
      }
      if (!Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(21, shareCode);
      }
      if (!Arrays.equals(docUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(22, docUrl);
      }
      if (openTime != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(23, openTime);
      }
      if (!Arrays.equals(thumbUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(24, thumbUrl);
      }
      if (!Arrays.equals(desc, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(25, desc);
      }
      if (!Arrays.equals(formUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(26, formUrl);
      }
      if (!Arrays.equals(formShareUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(27, formShareUrl);
      }
      if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(28, encryKey);
      }
      if(extra != null){
        size += CodedOutputByteBufferNano.computeMessageSize(1000, extra);
      }
      return size;
    }

    /**
     * A repeated scalar field overwrites the earlier value, so the last one wins. A repeated extra
     * is merged into the existing instance instead. Fields missing from the input keep their
     * current values, so merging into a used object mixes the old state with the new.
     */
    @Override
    public FileItem mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // A tag of 0 means the end of the input, or the end of the current nested message's
          // limit.
          case 0:
            return this;
          default: {
            // Unknown tags are stored so super.writeTo can emit them again. A false result ends
            // the message at this point.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            fileId = input.readBytes();
            break;
          }
          case 18: {
            spaceId = input.readBytes();
            break;
          }
          case 26: {
            fatherId = input.readBytes();
            break;
          }
          case 32: {
            seqId = input.readUInt64();
            break;
          }
          case 42: {
            name = input.readBytes();
            break;
          }
          case 48: {
            // uint64 is read into a signed long, so values above Long.MAX_VALUE show up as
            // negative numbers.
            size = input.readUInt64();
            break;
          }
          case 56: {
            ctime = input.readUInt64();
            break;
          }
          case 64: {
            mtime = input.readUInt64();
            break;
          }
          case 72: {
            fileType = input.readUInt32();
            break;
          }
          case 80: {
            fileStatus = input.readUInt32();
            break;
          }
          case 88: {
            createrVid = input.readUInt64();
            break;
          }
          case 96: {
            updateVid = input.readUInt64();
            break;
          }
          case 106: {
            sha = input.readBytes();
            break;
          }
          case 114: {
            md5 = input.readBytes();
            break;
          }
          case 120: {
            star = input.readBool();
            break;
          }
          // Field numbers 16 and up have tags of 128 or more, which take two varint bytes. For
          // example, 130 = 16 << 3 | 2.
          case 130: {
            storeId = input.readBytes();
            break;
          }
          case 136: {
            delVid = input.readUInt64();
            break;
          }
          case 146: {
            delOriSpaceId = input.readBytes();
            break;
          }
          case 152: {
            delRemainTime = input.readUInt64();
            break;
          }
          case 162: {
            docId = input.readBytes();
            break;
          }
          case 170: {
            shareCode = input.readBytes();
            break;
          }
          case 178: {
            docUrl = input.readBytes();
            break;
          }
          case 184: {
            openTime = input.readUInt64();
            break;
          }
          case 194: {
            thumbUrl = input.readBytes();
            break;
          }
          case 202: {
            desc = input.readBytes();
            break;
          }
          case 210: {
            formUrl = input.readBytes();
            break;
          }
          case 218: {
            formShareUrl = input.readBytes();
            break;
          }
          case 226: {
            encryKey = input.readBytes();
            break;
          }
          // 8002 = 1000 << 3 | 2, the length-delimited tag for the extra message.
          case 8002: {
            if(extra == null){
              extra = new FileItemExtra();
            }
            input.readMessage(extra);
            break;
          }
        }
      }
    }

    /**
     * Parses a complete buffer into a fresh instance. Malformed input is reported as
     * InvalidProtocolBufferNanoException.
     */
    public static FileItem parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new FileItem(), data);
    }

    /**
     * Reads until readTag returns 0, that is, until the input or its current limit is used up.
     */
    public static FileItem parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new FileItem().mergeFrom(input);
    }
  }

  /**
   * Holds string fields whose defaults are "". Its fileId is a separate field from FileItem.fileId
   * and has a different type.
   */
  public final static class FileItemExtra extends ExtendableMessageNano<FileItemExtra> {
    private volatile static FileItemExtra[] _emptyArray;
    public static FileItemExtra[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FileItemExtra[0];
          }
        }
      }
      return _emptyArray;
    }

    public String filePath;
    public String fileId;
    public String pinyin;

    public FileItemExtra() {
      clear();
    }

    public FileItemExtra clear() {
      filePath = "";
      fileId = "";
      pinyin = "";
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      // As in FileItem, an empty string is the default and is not written. This check must stay in
      // step with computeSerializedSize.
      if (!filePath.equals("")) {
        output.writeString(1, filePath);
      }
      if (!fileId.equals("")) {
        output.writeString(2, fileId);
      }
      if (!pinyin.equals("")) {
        output.writeString(3, pinyin);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!filePath.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, filePath);
      }
      if (!fileId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, fileId);
      }
      if (!pinyin.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, pinyin);
      }
      return size;
    }

    @Override
    public FileItemExtra mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // readString decodes the length-delimited payload as UTF-8.
            filePath = input.readString();
            break;
          }
          case 18: {
            fileId = input.readString();
            break;
          }
          case 26: {
            pinyin = input.readString();
            break;
          }
        }
      }
    }

    public static FileItemExtra parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new FileItemExtra(), data);
    }

    public static FileItemExtra parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new FileItemExtra().mergeFrom(input);
    }
  }

    public final static class SpaceItemList extends ExtendableMessageNano<SpaceItemList> {
        /**
         * The volatile field with the double-checked lock publishes one shared zero-length array
         * to all threads.
         */
        private static volatile SpaceItemList[] _emptyArray;
        public static SpaceItemList[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceItemList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceItem[] items;

        public long corpUseCapacity;
        public long corpMaxCapacity;
        public long memberUseCapacity;
        public long memberMaxCapacity;
        public long corpRestCapacityFree;
        public boolean capacityUnlimited;

        public SpaceItemList() {
            clear();
        }

        /**
         * Resets every field to its default and returns this for chaining. items ends up as the
         * shared empty array, not null. cachedSize -1 marks the size as not yet computed.
         */
        public SpaceItemList clear() {
            items = SpaceItem.emptyArray();
            corpUseCapacity = 0L;
            corpMaxCapacity = 0L;
            memberUseCapacity = 0L;
            memberMaxCapacity = 0L;
            corpRestCapacityFree = 0L;
            capacityUnlimited = false;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    SpaceItem element = this.items[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.corpUseCapacity != 0L) {
                output.writeUInt64(2, this.corpUseCapacity);
            }
            if (this.corpMaxCapacity != 0L) {
                output.writeUInt64(3, this.corpMaxCapacity);
            }
            if (this.memberUseCapacity != 0L) {
                output.writeUInt64(4, this.memberUseCapacity);
            }
            if (this.memberMaxCapacity != 0L) {
                output.writeUInt64(5, this.memberMaxCapacity);
            }
            if (this.corpRestCapacityFree != 0L) {
                output.writeUInt64(6, this.corpRestCapacityFree);
            }
            if (this.capacityUnlimited) {
                output.writeBool(7, this.capacityUnlimited);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    SpaceItem element = this.items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (this.corpUseCapacity != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpUseCapacity);
            }
            if (this.corpMaxCapacity != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.corpMaxCapacity);
            }
            if (this.memberUseCapacity != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(4, this.memberUseCapacity);
            }
            if (this.memberMaxCapacity != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.memberMaxCapacity);
            }
            if (this.corpRestCapacityFree != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.corpRestCapacityFree);
            }
            if (this.capacityUnlimited) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.capacityUnlimited);
            }
            return size;
        }

        @Override
        public SpaceItemList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Each case value is (field number << 3) | wire type. 10 is field 1,
                // length-delimited; 16 is field 2, varint; 56 is field 7, varint.
                switch (tag) {
                    // Tag 0 means the input is exhausted.
                    case 0:
                        return this;
                    case 10: {
                        // Existing items are kept and the new run is appended. Merging the same
                        // bytes twice therefore doubles the list instead of replacing it.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.items == null ? 0 : this.items.length;
                        SpaceItem[] newArray = new SpaceItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        }
                        // getRepeatedFieldArrayLength has counted the run of back-to-back tag-10
                        // entries and rewound to the first one. So each readTag here only consumes
                        // the known tag before the next element. The last element is read outside
                        // this loop, so the tag after the run is left for readTag at the top of
                        // the while loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SpaceItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new SpaceItem();
                        input.readMessage(newArray[i]);
                        this.items = newArray;
                        continue;
                    }
                    case 16: {
                        this.corpUseCapacity = input.readUInt64();
                        continue;
                    }
                    case 24: {
                        this.corpMaxCapacity = input.readUInt64();
                        continue;
                    }
                    case 32: {
                        this.memberUseCapacity = input.readUInt64();
                        continue;
                    }
                    case 40: {
                        this.memberMaxCapacity = input.readUInt64();
                        continue;
                    }
                    case 48: {
                        this.corpRestCapacityFree = input.readUInt64();
                        continue;
                    }
                    case 56: {
                        this.capacityUnlimited = input.readBool();
                        continue;
                    }
                    // Unrecognised tags are kept in unknownFieldData so they survive a parse and
                    // write round trip. A false return, as for an end-group tag, stops parsing of
                    // this message.
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        /**
         * Malformed input raises InvalidProtocolBufferNanoException instead of returning a partial
         * message.
         */
        public static SpaceItemList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceItemList(), data);
        }

        /**
         * Reads until tag 0 or an end-group tag, so the caller's stream must end where this
         * message ends.
         */
        public static SpaceItemList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SpaceItemList().mergeFrom(input);
        }
    }

    public final static class SpaceItem extends ExtendableMessageNano<SpaceItem> {

        private static volatile SpaceItem[] _emptyArray;
        public static SpaceItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public byte[] spaceId;
        public int type;
        public byte[] name;
        public AuthList authList;
        public long ctime;
        public long mtime;
        public long createrVid;
        public byte[] icon;
        public int auth;
        public int topTime;
        public long createCorpId;
        public int shareCorpCnt;
        public boolean isExternal;
        public int pos;
        public int spaceStatus;
        public boolean isMute; // 是否静音
        public int errCode;

        public SpaceItem() {
            clear();
        }

        /**
         * Byte fields are reset to the shared EMPTY_BYTES, which writeTo treats as unset; authList
         * goes back to null.
         */
        public SpaceItem clear() {
            spaceId = WireFormatNano.EMPTY_BYTES;
            type = 0;
            name = WireFormatNano.EMPTY_BYTES;
            authList = null;
            ctime = 0L;
            mtime = 0L;
            createrVid = 0L;
            icon = WireFormatNano.EMPTY_BYTES;
            auth = 0;
            topTime = 0;
            createCorpId = 0L;
            shareCorpCnt = 0;
            isExternal = false;
            pos = 0;
            spaceStatus = 0;
            isMute = false;
            errCode = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.spaceId);
            }
            if (this.type != 0) {
                output.writeUInt32(2, this.type);
            }
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.name);
            }
            if (this.authList != null) {
                output.writeMessage(4, this.authList);
            }
            if (this.ctime != 0L) {
                output.writeUInt64(5, this.ctime);
            }
            if (this.mtime != 0L) {
                output.writeUInt64(6, this.mtime);
            }
            if (this.createrVid != 0L) {
                output.writeUInt64(7, this.createrVid);
            }
            if (!Arrays.equals(this.icon, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, this.icon);
            }
            if (this.auth != 0) {
                output.writeUInt32(9, this.auth);
            }
            if (this.topTime != 0) {
                output.writeUInt32(10, this.topTime);
            }
            if (this.createCorpId != 0) {
                output.writeUInt64(11, this.createCorpId);
            }
            if (this.shareCorpCnt != 0) {
                output.writeUInt32(12, this.shareCorpCnt);
            }
            if (this.isExternal) {
                output.writeBool(13, this.isExternal);
            }
            if (this.pos != 0) {
                output.writeUInt32(14, this.pos);
            }
            if (this.spaceStatus != 0) {
                output.writeUInt32(15, this.spaceStatus);
            }
            if (this.isMute) {
                output.writeBool(16, this.isMute);
            }
            if (this.errCode != 0) {
                output.writeInt32(17, this.errCode);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.spaceId);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.type);
            }
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.name);
            }
            if (this.authList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.authList);
            }
            if (this.ctime != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.ctime);
            }
            if (this.mtime != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.mtime);
            }
            if (this.createrVid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(7, this.createrVid);
            }
            if (!Arrays.equals(this.icon, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(8, this.icon);
            }
            if (this.auth != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(9, this.auth);
            }
            if (this.topTime != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(10, this.topTime);
            }
            if (this.createCorpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(11, this.createCorpId);
            }
            if (this.shareCorpCnt != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(12, this.shareCorpCnt);
            }
            if (this.isExternal) {
                size += CodedOutputByteBufferNano.computeBoolSize(13, this.isExternal);
            }
            if (this.pos != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(14, this.pos);
            }
            if (this.spaceStatus != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(15, this.spaceStatus);
            }
            if (this.isMute) {
                size += CodedOutputByteBufferNano.computeBoolSize(16, this.isMute);
            }
            if (this.errCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(17, this.errCode);
            }
            return size;
        }

        @Override
        public SpaceItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        this.spaceId = input.readBytes();
                        continue;
                    }
                    case 16: {
                        // Unsigned 32-bit fields land in a Java int, so values above
                        // Integer.MAX_VALUE show up as negative numbers.
                        this.type = input.readUInt32();
                        continue;
                    }
                    case 26: {
                        this.name = input.readBytes();
                        continue;
                    }
                    // A second authList occurrence is merged into the existing instance field by
                    // field rather than replacing it.
                    case 34: {
                        if (this.authList == null) {
                            this.authList = new AuthList();
                        }
                        input.readMessage(this.authList);
                        continue;
                    }
                    case 40: {
                        this.ctime = input.readUInt64();
                        continue;
                    }
                    case 48: {
                        this.mtime = input.readUInt64();
                        continue;
                    }
                    case 56: {
                        this.createrVid = input.readUInt64();
                        continue;
                    }
                    case 66: {
                        this.icon = input.readBytes();
                        continue;
                    }
                    case 72: {
                        this.auth = input.readUInt32();
                        continue;
                    }
                    case 80: {
                        this.topTime = input.readUInt32();
                        continue;
                    }
                    case 88: {
                        this.createCorpId = input.readUInt64();
                        continue;
                    }
                    case 96: {
                        this.shareCorpCnt = input.readUInt32();
                        continue;
                    }
                    case 104: {
                        this.isExternal = input.readBool();
                        continue;
                    }
                    case 112: {
                        this.pos = input.readUInt32();
                        continue;
                    }
                    case 120: {
                        this.spaceStatus = input.readUInt32();
                        continue;
                    }
                    // Field 16 as a varint gives tag 128, which takes two bytes on the wire;
                    // readTag returns the full value.
                    case 128: {
                        this.isMute = input.readBool();
                        continue;
                    }
                    // errCode is signed int32, so a negative value is sign-extended and takes 10
                    // bytes on the wire.
                    case 136: {
                        this.errCode = input.readInt32();
                        continue;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        public static SpaceItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceItem(), data);
        }

        public static SpaceItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SpaceItem().mergeFrom(input);
        }
    }

    public final static class AuthList extends ExtendableMessageNano<AuthList> {
        private static volatile AuthList[] _emptyArray;

        public static AuthList[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AuthList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AuthInfo[] info;
        public long[] quitVid;
        public int version;
        public long secureFlag;
        public SecureSetting secureSetting;

        public AuthList() {
            clear();
        }

        /**
         * quitVid is reset to the shared empty long array, and info to the shared empty AuthInfo
         * array.
         */
        public AuthList clear() {
            info = AuthInfo.emptyArray();
            quitVid = WireFormatNano.EMPTY_LONG_ARRAY;
            version = 0;
            secureFlag = 0L;
            secureSetting = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.info != null && this.info.length > 0) {
                for (int i = 0; i < this.info.length; i++) {
                    AuthInfo element = this.info[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            // Values are always written unpacked, one tag each, although mergeFrom accepts both
            // the unpacked tag 16 and the packed tag 18.
            if (this.quitVid != null && this.quitVid.length > 0) {
                for (int i = 0; i < this.quitVid.length; i++) {
                    output.writeUInt64(2, this.quitVid[i]);
                }
            }
            if (this.version != 0) {
                output.writeUInt32(3, this.version);
            }
            if (this.secureFlag != 0L) {
                output.writeUInt64(4, this.secureFlag);
            }
            if (this.secureSetting != null) {
                output.writeMessage(5, this.secureSetting);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.info != null && this.info.length > 0) {
                for (int i = 0; i < this.info.length; i++) {
                    AuthInfo element = this.info[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (this.quitVid != null && this.quitVid.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.quitVid.length; i++) {
                    dataSize += CodedOutputByteBufferNano.computeUInt64SizeNoTag(this.quitVid[i]);
                }
                size += dataSize;
                // writeTo emits quitVid unpacked, with a one-byte tag (16) per value. So one byte
                // per element is added on top of the varint data. For {1, 300} the total is 1 + 2
                // data bytes + 2 tag bytes = 5.
                size += 1 * this.quitVid.length;
            }
            if (this.version != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.version);
            }
            if (this.secureFlag != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(4, this.secureFlag);
            }
            if (this.secureSetting != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.secureSetting);
            }
            return size;
        }

        @Override
        public AuthList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.info == null ? 0 : this.info.length;
                        AuthInfo[] newArray = new AuthInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.info, 0, newArray, 0, i);
                        }
                        // Same run handling as for items. Each readTag inside the loop skips a tag
                        // already known to be 10, and the final element leaves the next tag
                        // unread.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new AuthInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new AuthInfo();
                        input.readMessage(newArray[i]);
                        this.info = newArray;
                        continue;
                    }
                    case 16: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                        int i = this.quitVid == null ? 0 : this.quitVid.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.quitVid, 0, newArray, 0, i);
                        }
                        // Unpacked run of tag-16 values. Each value has its own tag, which readTag
                        // consumes before the next value; the last one leaves the following tag
                        // for the outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readUInt64();
                            input.readTag();
                        }
                        newArray[i] = input.readUInt64();
                        this.quitVid = newArray;
                        continue;
                    }
                    case 18: {
                        // packed encoding: count the values first, then read them
                        int limit = input.pushLimit(input.readRawVarint32());
                        int arrayLength = 0;
                        int pos = input.getPosition();
                        while (input.getBytesUntilLimit() > 0) {
                            input.readUInt64();
                            arrayLength++;
                        }
                        // The values are read a second time into an array of the counted size. For
                        // example, payload bytes 01 AC 02 count as 2 values, 1 and 300.
                        input.rewindToPosition(pos);
                        int i = this.quitVid == null ? 0 : this.quitVid.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.quitVid, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readUInt64();
                        }
                        this.quitVid = newArray;
                        input.popLimit(limit);
                        continue;
                    }
                    case 24: {
                        this.version = input.readUInt32();
                        continue;
                    }
                    case 32: {
                        this.secureFlag = input.readUInt64();
                        continue;
                    }
                    // A repeated occurrence merges into the existing secureSetting instead of
                    // replacing it.
                    case 42: {
                        if (this.secureSetting == null) {
                            this.secureSetting = new SecureSetting();
                        }
                        input.readMessage(this.secureSetting);
                        continue;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        public static AuthList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AuthList(), data);
        }

        public static AuthList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AuthList().mergeFrom(input);
        }
    }

  public static final class AuthInfo extends ExtendableMessageNano<AuthInfo> {
    private static volatile AuthInfo[] _emptyArray;

    public long id;
    public int type;
    public int auth;
    public long ctime;
    public long groupid;
    public long circleid;
    public long corpid;
    public int corptype;
    public long grouppartyid;
    public long circlepartyid;
    public String corpname;
    public String sharerootname;
    public String partyname;
    public long fromVid;

    public static AuthInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // Double-checked locking works here because _emptyArray is volatile, so other threads see
        // the fully built array.
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new AuthInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public AuthInfo() {
      clear();
    }

    public AuthInfo clear() {
      id = 0L;
      // The type default is 1, not 0. writeTo and computeSerializedSize skip it only when it
      // equals 1, so changing this default means changing those checks too.
      type = 1;
      auth = 0;
      ctime = 0L;
      groupid = 0L;
      circleid = 0L;
      corpid = 0L;
      corptype = 0;
      grouppartyid = 0L;
      circlepartyid = 0L;
      corpname = "";
      sharerootname = "";
      partyname = "";
      fromVid = 0L;
      unknownFieldData = null;
      // A value of -1 marks the cached size as stale, so the next size query recomputes it.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.id != 0L) {
        output.writeUInt64(1, this.id);
      }
      if (this.type != 1) {
        output.writeInt32(2, this.type);
      }
      if (this.auth != 0) {
        output.writeInt32(3, this.auth);
      }
      if (ctime != 0L) {
        output.writeUInt64(4, this.ctime);
      }
      if (groupid != 0L) {
        output.writeUInt64(5, this.groupid);
      }
      if (circleid != 0L) {
        output.writeUInt64(6, this.circleid);
      }
      if (corpid != 0L) {
        output.writeUInt64(7, this.corpid);
      }
      if (corptype != 0) {
        output.writeUInt32(8, this.corptype);
      }
      if (grouppartyid != 0L) {
        output.writeUInt64(9, this.grouppartyid);
      }
      if (circlepartyid != 0L) {
        output.writeUInt64(10, this.circlepartyid);
      }
      // String fields must not be null, since equals is called on them here and in
      // computeSerializedSize.
      if (!corpname.equals("")) {
        output.writeString(11, this.corpname);
      }
      if (!sharerootname.equals("")) {
        output.writeString(12, this.sharerootname);
      }
      if (!partyname.equals("")) {
        output.writeString(13, this.partyname);
      }
      if (fromVid != 0L) {
        output.writeUInt64(14, this.fromVid);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      // This must test exactly the same conditions as writeTo, or the reported size will disagree
      // with the bytes actually written.
      int size = super.computeSerializedSize();
      if (this.id != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, this.id);
      }
      if (this.type != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.type);
      }
      if (this.auth != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.auth);
      }
      if (ctime != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(4, this.ctime);
      }
      if (groupid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(5, this.groupid);
      }
      if (circleid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(6, this.circleid);
      }
      if (corpid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(7, this.corpid);
      }
      if (corptype != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(8, this.corptype);
      }
      if (grouppartyid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(9, this.grouppartyid);
      }
      if (circlepartyid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(10, this.circlepartyid);
      }
      if (!corpname.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(11, this.corpname);
      }
      if (!sharerootname.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(12, this.sharerootname);
      }
      if (!partyname.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(13, this.partyname);
      }
      if (fromVid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(14, this.fromVid);
      }
      return size;
    }

    /**
     * This merges into the current values. Fields absent from the input keep their values, and a
     * field that appears more than once takes its last occurrence.
     */
    @Override
    public AuthInfo
        mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
      while (true) {
        // A tag is fieldNumber * 8 + wireType. For example, 8 is field 1 as a varint, 90 is field
        // 11 length-delimited (11 * 8 + 2) and 112 is field 14 as a varint.
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 marks the end of input.
          case 0:
            return this;
          default: {
            // Unrecognized tags are kept in unknownFieldData and written back by super.writeTo. A
            // false result means an end-group tag, which ends this message.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.id = input.readUInt64();
            break;
          }
          case 16: {
            int value = input.readInt32();
            // Only 1 and 2 are accepted here; any other value is silently dropped and type keeps
            // its current value, rather than being kept as an unknown field.
            switch (value) {
              case 1:
              case 2:
                this.type = value;
                break;
            }
            break;
          }
          case 24: {
            int value = input.readInt32();
            // Accepted values are 0 to 4 and 255; anything else is discarded the same way, leaving
            // auth unchanged.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 255:
                this.auth = value;
                break;
            }
            break;
          }
          case 32: {
            this.ctime = input.readUInt64();
            break;
          }
          case 40: {
            this.groupid = input.readUInt64();
            break;
          }
          case 48: {
            this.circleid = input.readUInt64();
            break;
          }
          case 56: {
            this.corpid = input.readUInt64();
            break;
          }
          case 64: {
            this.corptype = input.readUInt32();
            break;
          }
          case 72: {
            this.grouppartyid = input.readUInt64();
            break;
          }
          case 80: {
            this.circlepartyid = input.readUInt64();
            break;
          }
          case 90: {
            this.corpname = input.readString();
            break;
          }
          case 98: {
            this.sharerootname = input.readString();
            break;
          }
          case 106: {
            this.partyname = input.readString();
            break;
          }
          case 112: {
            this.fromVid = input.readUInt64();
            break;
          }
        }
      }
    }

    public static AuthInfo parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      // This parses into a fresh instance, so fields absent from the data keep the defaults set by
      // clear.
      return MessageNano.mergeFrom(new AuthInfo(), data);
    }

    public static AuthInfo parseFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      return new AuthInfo().mergeFrom(input);
    }
  }

}

/*
 * Bridges app store, app info, comment and open-hardware features from Java to a native service
 * object reached through a handle. Each public method serializes its protobuf request with
 * MessageNano and calls the matching native method with mNativeHandle. The result then takes one
 * of two routes. Either the caller's callback is passed straight through, or it is wrapped in an
 * adapter that parses the returned byte arrays into AppStoreProtocol messages. List adapters parse
 * entries one at a time and hand over whatever parsed before a failure, while single-message
 * adapters pass null or report error code 1 when parsing fails. Instances are built only by create
 * with a nonzero handle, and callers usually reach the current profile's instance through
 * getService.
 */
package com.tencent.wework.foundation.logic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.appstore.proto.AppStoreProtocol;
import com.tencent.wework.common.utils.InvokeFrequency;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.IBatchInstallAppsCallBack;
import com.tencent.wework.foundation.callback.ICommonBooleanCallback2;
import com.tencent.wework.foundation.callback.ICommonCallback;
import com.tencent.wework.foundation.callback.ICommonCallback3;
import com.tencent.wework.foundation.callback.ICommonRawDataListCallback;
import com.tencent.wework.foundation.callback.ICommonResultArrayDataCallback;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.ICommonResultDataCallback;
import com.tencent.wework.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.callback.ICommonStringLongCallback;
import com.tencent.wework.foundation.callback.ICommonThreeStringCallback;
import com.tencent.wework.foundation.callback.QueryHardwareListByAppIDCallback;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.logic.api.IAppStoreService;
import com.tencent.wework.foundation.model.pb.HardwareMeeting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the native handle in the mNativeHandle field inherited from NativeHandleHolder. Every
 * method below reads that field rather than taking a handle from the caller.
 */
public class AppStoreService extends NativeHandleHolder implements IAppStoreService {
   private static final String TAG = "AppStoreService";

   /**
    * Rejects a zero handle through Check.checkTrue before storing it, so every native call below
    * gets the handle checked here. The constructor is private, so create is the way instances are
    * built.
    */
   private AppStoreService(long nativeHandle) {
      Check.checkTrue(nativeHandle != 0L, "AppStoreService init");
      this.mNativeHandle = nativeHandle;
   }

   /**
    * Package-private factory that returns the interface type. It adds no checks of its own, so a
    * zero handle fails in the constructor the same way.
    */
   static IAppStoreService create(long nativeHandle) {
      return new AppStoreService(nativeHandle);
   }

   /**
    * Walks from the application instance through the current profile to its service manager, then
    * casts the app store service held there to this class. The cast throws ClassCastException if
    * the manager holds another IAppStoreService implementation. Each step in the chain must return
    * non-null for the lookup to finish.
    */
   public static AppStoreService getService() {
      return (AppStoreService)Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetAppStoreService();
   }

   /**
    * Each native method takes the stored handle as its first argument, and request messages cross
    * the boundary as serialized protobuf bytes. Results come back through the callback object
    * passed in, except for the few declared with a return type.
    */
   private native void nativeAddPromotionCaseOrder(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeAddServiceCorp(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeAddThirdAppOrder(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeApplyInvoice(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeApplyRefundThirdAppOrder(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeCalInstallAppPermit(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeCalPromotionCaseOrderDiscount(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeCalPromotionCaseOrderPrice(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeCalThirdAppOrderPrice(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeCheckHardwareSignature(long handle, String content, String signature, ICommonThreeStringCallback callback);

   private native void nativeCloseThirdAppOrder(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeDeletePrinterJob(long handle, byte[] job, ICommonCallback3 callback);

   private native void nativeDeviceLogin(long handle, String sn, long deviceVid, long extraParam, ICommonCallback callback);

   private native void nativeEditAppPaidVerifyRecord(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeExecutePrinterJobList(long handle, String code, byte[] jobList, ICommonCallback3 callback);

   private native void nativeFetchDeviceName(long handle, ICommonCallback callback);

   private native void nativeFetchHardwareList(long handle, ICommonResultArrayDataCallback callback);

   private native void nativeFetchMiraCastDeviceInstalled(long handle, ICommonBooleanCallback2 callback);

   private native void nativeGetAppInfo(long handle, String appId, ICommonCallback callback);

   /**
    * Overloads nativeGetAppInfo above by parameter types. A byte array with a raw-data-list
    * callback selects this entry, while a String with ICommonCallback selects the other.
    */
   private native void nativeGetAppInfo(long handle, byte[] scene, ICommonRawDataListCallback callback);

   private native void nativeGetAppInfoPb(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeGetAppPaidVerifyRecord(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeGetAppsByCategoryId(long handle, int categoryId, String serviceCorpId, boolean onlyInstalled, ICommonCallback callback);

   /**
    * Returns its value directly instead of through a callback. GetCacheDeviceName exposes it
    * unchanged.
    */
   private native String nativeGetCacheDeviceName(long handle);

   private native byte[][] nativeGetCachedHardwareList(long handle);

   private native void nativeGetCheckinBLEDevice(long handle, ICommonResultDataCallback callback);

   private native void nativeGetCloudPrinterInfo(long handle, ICommonResultDataISBsCallback callback);

   /**
    * Returns the serialized device, or null when there is none. GetHardwareByIdFromCache checks
    * for null before parsing.
    */
   private native byte[] nativeGetHardwareByIdFromCache(long handle, long deviceId);

   private native void nativeGetHardwareDetailInfo(long handle, int type, byte[] device, String extra, ICommonCallback3 callback);

   private native void nativeGetHardwareList(long handle, byte[] model, ICommonCallback3 callback);

   /**
    * Takes the callback before the refresh flag. GetHardwareModelList passes its arguments in that
    * order.
    */
   private native void nativeGetHardwareModelList(long handle, ICommonCallback3 callback, boolean refresh);

   private native void nativeGetHomePageApps(long handle, ICommonCallback callback);

   private native void nativeGetMarketHomePageAppList(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native byte[] nativeGetMarketHomePageAppListCache(long handle);

   private native void nativeGetMiraCastHardwareList(long handle, boolean refresh, ICommonCallback3 callback);

   private native void nativeGetMiracastInfo(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeGetPrinterHardwareList(long handle, ICommonCallback3 callback);

   private native void nativeGetPrinterJobListByCode(long handle, String code, ICommonCallback3 callback);

   private native void nativeGetPrinterJobListByJobId(long handle, String[] jobIds, ICommonCallback3 callback);

   private native void nativeGetPrinterSetting(long handle, byte[] device, ICommonCallback3 callback);

   private native void nativeGetPromotionCaseDetail(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeGetPromotionCaseList(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeGetPromotionCasePaidInfo(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeGetRecommendHardwareList(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeGetServiceCorpInfo(long handle, String serviceCorpId, ICommonCallback callback);

   private native void nativeGetSimpleServiceCorpInfo(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeGetSpecificHardwareList(long handle, int hardwareType, ICommonCallback3 callback);

   private native void nativeGetStandardPriceInfo(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeGetThirdAppOrderExtraInfo(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeGetThirdAppOrderList(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeGetUserComments(long handle, byte[] req, ICommonCallback callback);

   private native void nativeGetVisibleRangeTextWithPermit(long handle, byte[] permit, ICommonCallback3 callback);

   /**
    * Returns an int rather than a boolean. HasSpecificHardware treats only 1 as true.
    */
   private native int nativeHasSpecificHardware(long handle, int hardwareType);

   private native void nativeInstallApp(long handle, byte[] req, IBatchInstallAppsCallBack callback);

   private native boolean nativeIsHardwareInstalled(long handle, byte[] device);

   private native boolean nativeMiraCastDeviceInstalled(long handle);

   private native void nativeOperateHardware(long handle, int operation, byte[] device, ICommonCallback3 callback);

   private native void nativeQueryHardwareListByAppID(long handle, long appId, QueryHardwareListByAppIDCallback callback);

   private native void nativeQueryHardwareMatchingInfo(long handle, int type, byte[][] items, ICommonCallback3 callback);

   private native void nativeQueryHardwareMatchingMode(long handle, String deviceKey, ICommonCallback3 callback);

   private native void nativeQueryServerSignatureInfo(long handle, long appId, String content, String extra, ICommonThreeStringCallback callback);

   private native void nativeQueryWifiInfo(long handle, byte[] device, ICommonResultDataISBsCallback callback);

   private native void nativeReportRecommendInfo(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeResetWifi(long handle, byte[] device, ICommonResultDataISBsCallback callback);

   private native void nativeSearchApp(long handle, String keyword, ICommonCallback callback);

   private native void nativeSearchAppNew(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeSearchRecommendHardware(long handle, byte[] req, ICommonResultDataISBsCallback callback);

   private native void nativeSendHardwareMessage(long handle, byte[] message, long target, int type, ICommonCallback callback);

   /**
    * Takes the scene after the callback, matching the argument order used in SetUserComment.
    */
   private native void nativeSetUserComment(long handle, byte[] comment, ICommonCallback callback, int scene);

   private native void nativeSubmitPrinterJob(long handle, byte[] job, ICommonCallback3 callback);

   private native void nativeUpdateCheckinOption(long handle, long option, ICommonStringLongCallback callback);

   /**
    * Receives the serialized UploadDocReq and also the file id, key and document name as separate
    * strings. The deviceid overload of UploadPrinterFile sends empty strings in those three
    * places.
    */
   private native void nativeUploadPrinterFile(long handle, byte[] req, String fileId, String aesKey, String docName, ICommonCallback3 callback);

   private native void nativeUploadWifiInfo(long handle, byte[] device, byte[] wifiInfo, ICommonCallback3 callback);

   @Override
   public void AddThirdAppOrder(AppStoreProtocol.AddThirdAppOrderReq req, ICommonResultDataISBsCallback callback) {
      // Pass-through: the request is serialized and the caller's callback goes to native code
      // unchanged, so the callback receives the raw result bytes and parses them itself. The
      // invoice, refund, price and close-order methods below follow the same pattern.
      this.nativeAddThirdAppOrder(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   @Override
   public void ApplyInvoice(AppStoreProtocol.ApplyInvoiceReq req, ICommonResultDataISBsCallback callback) {
      this.nativeApplyInvoice(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   @Override
   public void ApplyRefundThirdAppOrder(AppStoreProtocol.ApplyRefundThirdAppOrderReq req, ICommonResultDataISBsCallback callback) {
      this.nativeApplyRefundThirdAppOrder(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   public void CalInstallAppPermit(AppStoreProtocol.CalInstallAppPermitReq req, ICommonResultDataISBsCallback callback) {
      this.nativeCalInstallAppPermit(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   @Override
   public void CalThirdAppOrderPrice(AppStoreProtocol.CalThirdAppOrderPriceReq req, ICommonResultDataISBsCallback callback) {
      this.nativeCalThirdAppOrderPrice(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   @Override
   public void CheckHardwareSignature(String content, String signature, ICommonThreeStringCallback callback) {
      // Both strings go to native code as given, and the three-string callback is passed through
      // unwrapped.
      this.nativeCheckHardwareSignature(this.mNativeHandle, content, signature, callback);
   }

   @Override
   public void CloseThirdAppOrder(AppStoreProtocol.CloseThirdAppOrderReq req, ICommonResultDataISBsCallback callback) {
      this.nativeCloseThirdAppOrder(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   public void DeletePrinterJob(AppStoreProtocol.PrinterJob job, final ICommonResultCallback callback) {
      // Wraps the result callback so that only the error code of the five-value native result
      // reaches it. A null callback is allowed, and the result is then dropped.
      this.nativeDeletePrinterJob(this.mNativeHandle, MessageNano.toByteArray(job), new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            if (callback != null) {
               callback.onResult(errorCode);
            }

         }
      });
   }

   public void DeviceLogin(String sn, long deviceVid, long extraParam, ICommonCallback callback) {
      // Logs the serial number and device vid. extraParam goes to native code without being
      // logged.
      Log.i("AppStoreService", "DeviceLogin sn：", sn, " deviceVid: ", deviceVid);
      this.nativeDeviceLogin(this.mNativeHandle, sn, deviceVid, extraParam, callback);
   }

   @Override
   public void EditAppPaidVerifyRecord(AppStoreProtocol.EditAppPaidVerifyRecordReq req, ICommonResultDataISBsCallback callback) {
      this.nativeEditAppPaidVerifyRecord(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   public void ExecutePrinterJobList(String code, AppStoreProtocol.PrinterJobList jobList, final ICommonStringCallback callback) {
      // Forwards only the error code and message. The result value, extra value and data arrays
      // are discarded, and a null callback drops the reply.
      this.nativeExecutePrinterJobList(this.mNativeHandle, code, MessageNano.toByteArray(jobList), new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            if (callback != null) {
               callback.onResult(errorCode, errorMsg);
            }

         }
      });
   }

   public void FetchDeviceName(ICommonCallback callback) {
      this.nativeFetchDeviceName(this.mNativeHandle, callback);
   }

   public void FetchMiraCastDeviceInstalled(ICommonBooleanCallback2 callback) {
      this.nativeFetchMiraCastDeviceInstalled(this.mNativeHandle, callback);
   }

   @Override
   public void GetAppPaidVerifyRecord(AppStoreProtocol.GetAppPaidVerifyRecordReq req, ICommonResultDataISBsCallback callback) {
      this.nativeGetAppPaidVerifyRecord(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   @Override
   public void GetAppsByCategoryId(int categoryId, String serviceCorpId, boolean onlyInstalled, final IAppStoreService.GetAppsCallBack callback) {
      Log.w("AppStoreService", "GetAppsByCategoryId categoryId=", categoryId, " serviceCorpId=", serviceCorpId, " onlyInstalled=", onlyInstalled);
      // Logs the query, then parses the single returned buffer as a GetRecommendAppListRsp.
      this.nativeGetAppsByCategoryId(this.mNativeHandle, categoryId, serviceCorpId, onlyInstalled, new ICommonCallback() {
         @Override
         public void call(int errorCode, long localData, long extra, byte[] data) {
            boolean isLocalData;
            // Native code marks a cached answer with any nonzero localData. For example, 1 or -1
            // both give true and 0 gives false.
            if (localData != 0L) {
               isLocalData = true;
            } else {
               isLocalData = false;
            }

            Log.w("AppStoreService", "GetAppsByCategoryId callback errorcode=", errorCode, " isLocalData=", isLocalData);

            try {
               // A parse failure and an exception thrown by the callback itself both land in the
               // catch below. The catch reports code 1 instead of the native error code, so in the
               // second case the callback is called again.
               AppStoreProtocol.GetRecommendAppListRsp rsp = AppStoreProtocol.GetRecommendAppListRsp.parseFrom(data);
               callback.callback(errorCode, isLocalData, rsp);
               Log.w("AppStoreService", "GetAppsByCategoryId callback done");
            } catch (Exception e) {
               // Hands over a new empty response rather than null, so rsp is never null on this
               // path.
               callback.callback(1, isLocalData, new AppStoreProtocol.GetRecommendAppListRsp());
               Log.w("AppStoreService", "GetAppsByCategoryId callback err:", e);
            }

         }
      });
   }

   public String GetCacheDeviceName() {
      // Synchronous read of the native cache with no parsing.
      return this.nativeGetCacheDeviceName(this.mNativeHandle);
   }

   public void GetCheckinBLEDevice(ICommonResultDataCallback callback) {
      this.nativeGetCheckinBLEDevice(this.mNativeHandle, callback);
   }

   public void GetCloudPrinterInfo(ICommonResultDataISBsCallback callback) {
      this.nativeGetCloudPrinterInfo(this.mNativeHandle, callback);
   }

   @Override
   public AppStoreProtocol.OpenHwDevice GetHardwareByIdFromCache(long deviceId) {
      // Returns null both when the cache has nothing for deviceId and when the bytes fail to
      // parse. Only the printed stack trace tells the two cases apart.
      byte[] data = this.nativeGetHardwareByIdFromCache(this.mNativeHandle, deviceId);
      if (data == null) {
         return null;
      }
      try {
         return AppStoreProtocol.OpenHwDevice.parseFrom(data);
      } catch (InvalidProtocolBufferNanoException e) {
         e.printStackTrace();
         return null;
      }
   }

   public void GetHardwareDetailInfo(int type, final AppStoreProtocol.OpenHwDevice device, String extra, final AppStoreService.GetHardwareDetailInfoCallback callback) {
      // The adapter reads device.rotateDeviceId only when the reply arrives. A change the caller
      // makes to device before then is what gets copied, even though the serialized request was
      // taken earlier.
      this.nativeGetHardwareDetailInfo(this.mNativeHandle, type, MessageNano.toByteArray(device), extra, new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extraResult, String errorMsg, byte[][] datas) {
            // A null callback skips parsing entirely.
            if (callback == null) {
               return;
            }
            AppStoreProtocol.OpenHwDeviceDetailInfo info = null;
            boolean isLocalData = false;
            try {
               // Only the first buffer is read. An empty or null datas array throws into the
               // silent catch, info stays null, and errorCode is still forwarded.
               info = AppStoreProtocol.OpenHwDeviceDetailInfo.parseFrom(datas[0]);
               // keep the requested device's rotate id when the detail lacks one
               if (info != null && info.device != null && info.device.rotateDeviceId == 0L) {
                  info.device.rotateDeviceId = device.rotateDeviceId;
               }
            } catch (Throwable e) {
            }

            // isLocalData is true only for a positive native result: 1 gives true, while 0 and -1
            // give false. The local variable is never set to true on its own.
            callback.onResult(errorCode, errorMsg, result > 0L ? true : isLocalData, info);
         }
      });
   }

   public void GetHardwareList(AppStoreProtocol.OpenHwModel model, final AppStoreService.GetHardwareListCallback callback) {
      // Parses every returned buffer as an OpenHwDevice. The caller does not get the error
      // message.
      this.nativeGetHardwareList(this.mNativeHandle, MessageNano.toByteArray(model), new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            if (callback == null) {
               return;
            }
            List<AppStoreProtocol.OpenHwDevice> list = new ArrayList<>();
            try {
               // Entries are parsed in order and the loop stops at the first bad buffer. With
               // three buffers where the second is malformed, the list holds only the first
               // device. A null datas array leaves the list empty.
               for (byte[] data : datas) {
                  list.add(AppStoreProtocol.OpenHwDevice.parseFrom(data));
               }
            } catch (Throwable e) {
            }

            // list is never null, so the callback can iterate it without a check.
            callback.onResult(errorCode, list);
         }
      });
   }

   public void GetHardwareModelList(final AppStoreService.GetHardwareModelListCallback callback, boolean refresh) {
      // refresh is passed after the adapter to match the native parameter order.
      this.nativeGetHardwareModelList(this.mNativeHandle, new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            if (callback == null) {
               return;
            }
            List<AppStoreProtocol.OpenHwModel> list = new ArrayList<>();
            boolean isLocalData = false;
            try {
               for (byte[] data : datas) {
                  list.add(AppStoreProtocol.OpenHwModel.parseFrom(data));
               }
            } catch (Throwable e) {
            }

            // Same rule as the hardware detail path: only a positive result marks the list as
            // local, so 0 and negative values both report fresh data.
            callback.onResult(errorCode, result > 0L ? true : isLocalData, list);
         }
      }, refresh);
   }

   @Override
   public void GetHomePageApps(IAppStoreService.GetAppsCallBack callback) {
      Log.w("AppStoreService", "GetHomePageApps");
      callback.callback(0, true, this.getRecommendAppListRspCache());
   }

   public void GetIndustryUserComments(String appId, int offset, int limit, final IAppStoreService.GetUserCommentsCallBack callback) {
      Log.w("AppStoreService", "GetIndustryUserComments appId=", appId, " offset, limit=", offset, limit);
      // Builds a page request from offset and limit alone and parses the reply as a
      // GetUserCommentPageRsp.
      AppStoreProtocol.GetUserCommentPageReq req = new AppStoreProtocol.GetUserCommentPageReq();
      req.offset = offset;
      req.limit = limit;
      this.nativeGetUserComments(this.mNativeHandle, AppStoreProtocol.GetUserCommentPageReq.toByteArray(req), new ICommonCallback() {
         @Override
         public void call(int errorCode, long localData, long extra, byte[] data) {
            boolean isLocalData;
            if (localData != 0L) {
               isLocalData = true;
            } else {
               isLocalData = false;
            }

            Log.w("AppStoreService", "GetUserComments callback errorcode=", errorCode, " isLocalData=", isLocalData);

            try {
               AppStoreProtocol.GetUserCommentPageRsp rsp = AppStoreProtocol.GetUserCommentPageRsp.parseFrom(data);
               callback.callback(errorCode, isLocalData, rsp.userCommentList);
               Log.w("AppStoreService", "GetUserComments callback done");
            } catch (Exception e) {
               // On parse failure the callback gets code 1 and a null list instead of the native
               // code, so callers must handle a null comment list.
               callback.callback(1, isLocalData, null);
               Log.w("AppStoreService", "GetUserComments callback err:", e);
            }

         }
      });
   }

   public void GetMiraCastHardwareList(boolean refresh, final AppStoreService.GetHardwareListCallback callback) {
      // Parsing matches GetHardwareList. refresh goes to native code ahead of the adapter.
      this.nativeGetMiraCastHardwareList(this.mNativeHandle, refresh, new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            if (callback == null) {
               return;
            }
            List<AppStoreProtocol.OpenHwDevice> list = new ArrayList<>();
            try {
               for (byte[] data : datas) {
                  list.add(AppStoreProtocol.OpenHwDevice.parseFrom(data));
               }
            } catch (Throwable e) {
            }

            callback.onResult(errorCode, list);
         }
      });
   }

   public void GetPrinterHardwareList(final AppStoreService.GetPrinterListCallback callback) {
      this.nativeGetPrinterHardwareList(this.mNativeHandle, new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            if (callback == null) {
               return;
            }
            // rsp is a non-null message object even when nothing parses, so the callback never
            // sees a null response.
            AppStoreProtocol.GetOpenHwDeviceListRsp rsp = new AppStoreProtocol.GetOpenHwDeviceListRsp();
            try {
               // The array is sized from datas before parsing, so if entry k fails, the slots from
               // k onward stay null. For example, with four buffers and a bad third, rsp.list is
               // d0, d1, null, null. A null datas throws before this assignment, so rsp.list keeps
               // the value the constructor gave it.
               rsp.list = new AppStoreProtocol.OpenHwDevice[datas.length];
               int length = datas.length;
               int index = 0;

               while (index < length) {
                  rsp.list[index] = AppStoreProtocol.OpenHwDevice.parseFrom(datas[index]);
                  ++index;
               }
            } catch (Throwable e) {
            }

            callback.onResult(errorCode, rsp);
         }
      });
   }

   public void GetPrinterJobListByCode(String code, final AppStoreService.GetPrinterJobListCallback callback) {
      this.nativeGetPrinterJobListByCode(this.mNativeHandle, code, new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            if (callback == null) {
               return;
            }
            AppStoreProtocol.OpenHwDevice device = null;
            AppStoreProtocol.PrinterJobList jobList = null;
            try {
               // datas[0] carries the job list and datas[1] the printer device. Each is parsed in
               // its own try, so a missing or bad device buffer still leaves the job list usable,
               // and the reverse also holds.
               jobList = AppStoreProtocol.PrinterJobList.parseFrom(datas[0]);
            } catch (Throwable e) {
            }
            try {
               device = AppStoreProtocol.OpenHwDevice.parseFrom(datas[1]);
            } catch (Throwable e) {
            }

            // Either message may be null here. errorCode and errorMsg come straight from native
            // code whatever the parsing did.
            callback.onResult(errorCode, errorMsg, jobList, device);
         }
      });
   }

   public void GetPrinterJobListByJobId(String[] jobIds, final AppStoreService.GetPrinterJobListCallback callback) {
      // Uses the same two-buffer layout and parsing as GetPrinterJobListByCode, but the lookup is
      // keyed by job ids instead of a code.
      this.nativeGetPrinterJobListByJobId(this.mNativeHandle, jobIds, new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            if (callback == null) {
               return;
            }
            AppStoreProtocol.OpenHwDevice device = null;
            AppStoreProtocol.PrinterJobList jobList = null;
            try {
               jobList = AppStoreProtocol.PrinterJobList.parseFrom(datas[0]);
            } catch (Throwable e) {
            }
            try {
               device = AppStoreProtocol.OpenHwDevice.parseFrom(datas[1]);
            } catch (Throwable e) {
            }

            callback.onResult(errorCode, errorMsg, jobList, device);
         }
      });
   }

   public void GetPrinterSetting(AppStoreProtocol.OpenHwDevice device, final AppStoreService.GetPrinterSettingCallback callback) {
      this.nativeGetPrinterSetting(this.mNativeHandle, MessageNano.toByteArray(device), new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            if (callback == null) {
               return;
            }
            AppStoreProtocol.PrinterSettingList settingList = null;
            try {
               // Only datas[0] is read. Any failure leaves settingList null while the error code
               // still passes through.
               settingList = AppStoreProtocol.PrinterSettingList.parseFrom(datas[0]);
            } catch (Throwable e) {
            }

            callback.onResult(errorCode, settingList);
         }
      });
   }

   private AppStoreProtocol.GetRecommendAppListRsp getRecommendAppListRspCache() {
      return new AppStoreProtocol.GetRecommendAppListRsp();
   }

   @Override
   public void GetServiceCorpInfo(String serviceCorpId, final IAppStoreService.GetServerCorpInfoCallBack callback) {
      Log.w("AppStoreService", "GetServiceCorpInfo serviceCorpId=", serviceCorpId);
      this.nativeGetServiceCorpInfo(this.mNativeHandle, serviceCorpId, new ICommonCallback() {
         @Override
         public void call(int errorCode, long localData, long extra, byte[] data) {
            boolean isLocalData;
            if (localData != 0L) {
               isLocalData = true;
            } else {
               isLocalData = false;
            }

            Log.w("AppStoreService", "GetServiceCorpInfo callback errorcode=", errorCode, " isLocalData=", isLocalData);

            try {
               AppStoreProtocol.GetServiceCorpInfoRsp rsp = AppStoreProtocol.GetServiceCorpInfoRsp.parseFrom(data);
               // Arrays.asList is copied into an ArrayList so the callback gets a list it may
               // change. A null appItem array throws here and goes to the catch, which reports
               // code 1 with null list and null corp info.
               callback.callback(errorCode, isLocalData, new ArrayList<>(Arrays.asList(rsp.appItem)), rsp.servicecorpInfo);
               Log.w("AppStoreService", "GetServiceCorpInfo callback done");
            } catch (Exception e) {
               callback.callback(1, isLocalData, null, null);
               Log.w("AppStoreService", "GetServiceCorpInfo callback err:", e);
            }

         }
      });
   }

   public void GetSpecificHardwareList(int hardwareType, final AppStoreService.GetHardwareListCallback callback) {
      // Without the manage-hardware permission reported by OpenApiService, no native call is made.
      // The callback gets code 0 and an empty list, which looks the same as a successful query
      // that found nothing.
      if (!OpenApiService.getService().HasManageHardwarePermission()) {
         Log.d("AppStoreService", "GetSpecificHardwareList no manage permit");
         callback.onResult(0, new ArrayList<>());
      } else {
         // Delegates to the ICommonCallback3 overload below, which is the one place that reaches
         // the native method.
         this.GetSpecificHardwareList(hardwareType, new ICommonCallback3() {
            @Override
            public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
               Log.d("AppStoreService", "GetSpecificHardwareList call", errorCode, result, extra, errorMsg);
               List<AppStoreProtocol.OpenHwDevice> list = new ArrayList<>();

               try {
                  for (byte[] data : datas) {
                     // Unlike the other list adapters, this one skips a null parse result instead
                     // of adding it. A thrown exception still ends the loop and keeps the devices
                     // already collected.
                     AppStoreProtocol.OpenHwDevice device = AppStoreProtocol.OpenHwDevice.parseFrom(data);
                     if (device != null) {
                        list.add(device);
                     }
                  }
               } catch (Throwable e) {
                  Log.d("AppStoreService", "GetSpecificHardwareList call", e);
               }

               // Both branches report through onResult with a non-null list, so a caller can treat
               // the list the same way whether or not permission was present.
               callback.onResult(errorCode, list);
            }
         });
      }

   }

   @Override
   public void GetSpecificHardwareList(int hardwareType, ICommonCallback3 callback) {
      this.nativeGetSpecificHardwareList(this.mNativeHandle, hardwareType, callback);
   }

   @Override
   public void GetStandardPriceInfo(AppStoreProtocol.GetStandardPriceInfoReq req, ICommonResultDataISBsCallback callback) {
      // Like the order calls above, result bytes reach the caller unparsed and the error code is
      // not remapped here.
      this.nativeGetStandardPriceInfo(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   @Override
   public void GetThirdAppOrderExtraInfo(AppStoreProtocol.GetThirdAppOrderExtraInfoReq req, ICommonResultDataISBsCallback callback) {
      this.nativeGetThirdAppOrderExtraInfo(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   @Override
   public void GetThirdAppOrderList(AppStoreProtocol.GetThirdAppOrderListReq req, ICommonResultDataISBsCallback callback) {
      this.nativeGetThirdAppOrderList(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   public void GetUserComments(AppStoreProtocol.GetUserCommentPageReq req, final IAppStoreService.GetUserCommentsCallBack callback) {
      // Takes a prepared request instead of building one. Logging starts only in the callback.
      this.nativeGetUserComments(this.mNativeHandle, AppStoreProtocol.GetUserCommentPageReq.toByteArray(req), new ICommonCallback() {
         @Override
         public void call(int errorCode, long localData, long extra, byte[] data) {
            boolean isLocalData;
            if (localData != 0L) {
               isLocalData = true;
            } else {
               isLocalData = false;
            }

            Log.w("AppStoreService", "GetUserComments callback errorcode=", errorCode, " isLocalData=", isLocalData);

            try {
               AppStoreProtocol.GetUserCommentPageRsp rsp = AppStoreProtocol.GetUserCommentPageRsp.parseFrom(data);
               // Only rsp.userCommentList is forwarded, and other response fields are dropped.
               callback.callback(errorCode, isLocalData, rsp.userCommentList);
               Log.w("AppStoreService", "GetUserComments callback done");
            } catch (Exception e) {
               callback.callback(1, isLocalData, null);
               Log.w("AppStoreService", "GetUserComments callback err:", e);
            }

         }
      });
   }

   @Override
   public void GetUserComments(String thirdappId, int offset, int limit, final IAppStoreService.GetUserCommentsCallBack callback) {
      Log.w("AppStoreService", "GetUserComments appId=", thirdappId, " offset, limit=", offset, limit);
      AppStoreProtocol.GetUserCommentPageReq req = new AppStoreProtocol.GetUserCommentPageReq();
      req.thirdappId = thirdappId;
      req.offset = offset;
      req.limit = limit;
      this.nativeGetUserComments(this.mNativeHandle, AppStoreProtocol.GetUserCommentPageReq.toByteArray(req), new ICommonCallback() {
         @Override
         public void call(int errorCode, long localData, long extra, byte[] data) {
            boolean isLocalData;
            if (localData != 0L) {
               isLocalData = true;
            } else {
               isLocalData = false;
            }

            Log.w("AppStoreService", "GetUserComments callback errorcode=", errorCode, " isLocalData=", isLocalData);

            try {
               AppStoreProtocol.GetUserCommentPageRsp rsp = AppStoreProtocol.GetUserCommentPageRsp.parseFrom(data);
               callback.callback(errorCode, isLocalData, rsp.userCommentList);
               Log.w("AppStoreService", "GetUserComments callback done");
            } catch (Exception e) {
               callback.callback(1, isLocalData, null);
               Log.w("AppStoreService", "GetUserComments callback err:", e);
            }

         }
      });
   }

   public boolean HasSpecificHardware(int hardwareType) {
      boolean hasHardware;
      // Only a native value of exactly 1 counts as present, so 0, 2 and -1 all give false.
      if (this.nativeHasSpecificHardware(this.mNativeHandle, hardwareType) == 1) {
         hasHardware = true;
      } else {
         hasHardware = false;
      }

      return hasHardware;
   }

   @Override
   public void InstallApp(AppStoreProtocol.InstallAppItemReq req, final IAppStoreService.BatchInstallAppsCallBack callback) {
      Log.w("AppStoreService", "InstallApp");
      this.nativeInstallApp(this.mNativeHandle, AppStoreProtocol.InstallAppItemReq.toByteArray(req), new IBatchInstallAppsCallBack() {
         @Override
         public void onResult(int errorCode, String errorMsg, byte[][] datas, byte[][] extraDatas, byte[][] moreDatas) {
            // set once the response is parsed, so a failing callback is not invoked twice
            int parsed = 0;
            try {
               Log.w("AppStoreService", "InstallApp end", errorCode, errorMsg);
               // The batch callback supplies three data arrays, but only datas[0] is parsed, and
               // extraDatas and moreDatas are ignored.
               AppStoreProtocol.InstallAppItemRsp rsp = AppStoreProtocol.InstallAppItemRsp.parseFrom(datas[0]);
               parsed = 1;
               callback.callback(errorCode, errorMsg, rsp);
            } catch (Throwable e) {
               if (parsed == 0) {
                  // Before a successful parse, a failure reports the native errorCode and errorMsg
                  // with a null response. The comment and app-info methods instead substitute code
                  // 1.
                  callback.callback(errorCode, errorMsg, null);
               }
               Log.d("AppStoreService", "InstallApp onResult", e);
            }
         }
      });
   }

   public boolean IsHardwareInstalled(AppStoreProtocol.OpenHwDevice device) {
      // A null device answers false without asking native code.
      if (device == null) {
         return false;
      }
      return this.nativeIsHardwareInstalled(this.mNativeHandle, MessageNano.toByteArray(device));
   }

   public boolean IsMiraCastDeviceInstalled() {
      return this.nativeMiraCastDeviceInstalled(this.mNativeHandle);
   }

   public void OperateHardware(int operation, AppStoreProtocol.OpenHwDevice device, final AppStoreService.OperateHardwareCallback callback) {
      // For a null device nothing is sent and the callback is never called. Code that waits on the
      // callback must check device itself.
      if (device != null) {
         this.nativeOperateHardware(this.mNativeHandle, operation, MessageNano.toByteArray(device), new ICommonCallback3() {
            @Override
            public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
               if (callback != null) {
                  callback.onResult(errorCode, errorMsg);
               }

            }
         });
      }
   }

   @Override
   public void QueryHardwareListByAppID(long appId, QueryHardwareListByAppIDCallback callback) {
      this.nativeQueryHardwareListByAppID(this.mNativeHandle, appId, callback);
   }

   public void QueryHardwareMatchingInfo(int type, List<AppStoreProtocol.QueryHardwareItem> items, final AppStoreService.QueryHardwareMatchingInfoCallback callback) {
      // A null or empty list returns at once, with no native call and no callback.
      if (items != null && items.size() > 0) {
         // A call refused by InvokeFrequency for this key with a 500 value gives the callback code
         // 1 and a null device list without reaching native code.
         if (InvokeFrequency.limit("QueryHardwareMatchingInfo", 500L)) {
            Log.e("QueryHardwareMatchingInfo", "限制调用频率,直接返回");
            callback.onResult(1, null);
         } else {
            // Each item is serialized into the slot matching its position in items, so for three
            // items datas[0], [1] and [2] follow list order. index advances in the loop header
            // together with the iterator.
            byte[][] datas = new byte[items.size()][];
            int index = 0;

            for (Iterator<AppStoreProtocol.QueryHardwareItem> iterator = items.iterator(); iterator.hasNext(); ++index) {
               AppStoreProtocol.QueryHardwareItem item = iterator.next();
               datas[index] = MessageNano.toByteArray(item);
            }

            this.nativeQueryHardwareMatchingInfo(this.mNativeHandle, type, datas, new ICommonCallback3() {
               @Override
               public void call(int errorCode, long result, long extra, String errorMsg, byte[][] resultDatas) {
                  if (callback != null) {
                     List<AppStoreProtocol.OpenHwDevice> devices = new ArrayList<>();

                     try {
                        // Parsing stops at the first bad entry and keeps earlier devices. devices
                        // is null only on the refused path above.
                        for (byte[] data : resultDatas) {
                           devices.add(AppStoreProtocol.OpenHwDevice.parseFrom(data));
                        }
                     } catch (Throwable e) {
                     }

                     callback.onResult(errorCode, devices);
                  }

               }
            });
         }
      }

   }

   public void QueryHardwareMatchingMode(String deviceKey, final AppStoreService.QueryHardwareMatchingModeCallback callback) {
      this.nativeQueryHardwareMatchingMode(this.mNativeHandle, deviceKey, new ICommonCallback3() {
         @Override
         public void call(int errorCode, long mode, long extra, String errorMsg, byte[][] datas) {
            if (callback != null) {
               // The mode arrives in the native result slot and is forwarded as it is. errorMsg
               // and datas are dropped.
               callback.onResult(errorCode, mode);
            }

         }
      });
   }

   @Override
   public void QueryServerSignatureInfo(long appId, String content, String extra, ICommonThreeStringCallback callback) {
      this.nativeQueryServerSignatureInfo(this.mNativeHandle, appId, content, extra, callback);
   }

   public void QueryWifiInfo(AppStoreProtocol.OpenHwDevice device, ICommonResultDataISBsCallback callback) {
      byte[] data;
      // A null device is sent as an empty byte array rather than null, so native code always
      // receives an array.
      if (device == null) {
         data = new byte[0];
      } else {
         data = MessageNano.toByteArray(device);
      }

      this.nativeQueryWifiInfo(this.mNativeHandle, data, callback);
   }

   public void ResetWifi(AppStoreProtocol.OpenHwDevice device, ICommonResultDataISBsCallback callback) {
      byte[] data;
      // Same null handling as QueryWifiInfo: a missing device becomes an empty array.
      if (device == null) {
         data = new byte[0];
      } else {
         data = MessageNano.toByteArray(device);
      }

      this.nativeResetWifi(this.mNativeHandle, data, callback);
   }

   public void SearchApp(String keyword, final IAppStoreService.SearchAppCallBack callback) {
      Log.w("AppStoreService", "SearchApp keyword=", keyword);
      this.nativeSearchApp(this.mNativeHandle, keyword, new ICommonCallback() {
         @Override
         public void call(int errorCode, long localData, long extra, byte[] data) {
            Log.w("AppStoreService", "SearchApp callback errorcode=", errorCode);

            try {
               AppStoreProtocol.SearchRecommendAppRsp.parseFrom(data);
               Log.w("AppStoreService", "SearchApp callback done");
            } catch (Exception e) {
               Log.w("AppStoreService", "SearchApp callback err:", e);
            }

         }
      });
   }

   public void SearchAppNew(AppStoreProtocol.SearchRecommendAppReq req, ICommonResultDataISBsCallback callback) {
      this.nativeSearchAppNew(this.mNativeHandle, MessageNano.toByteArray(req), callback);
   }

   public void SendHardwareMessage(HardwareMeeting.HardwareMeetingMessage message, long target, int type, ICommonCallback callback) {
      // Serializes a HardwareMeeting message. target and type are passed unchanged, and the
      // callback goes straight through.
      this.nativeSendHardwareMessage(this.mNativeHandle, MessageNano.toByteArray(message), target, type, callback);
   }

   public void SetUserComment(AppStoreProtocol.UserComment comment, final IAppStoreService.SetUserCommentCallBack callback, int scene) {
      this.nativeSetUserComment(this.mNativeHandle, AppStoreProtocol.UserComment.toByteArray(comment), new ICommonCallback() {
         @Override
         public void call(int errorCode, long localData, long extra, byte[] data) {
            Log.w("AppStoreService", "SetUserComment callback errorcode=", errorCode);

            try {
               AppStoreProtocol.SetUserCommentRsp rsp = AppStoreProtocol.SetUserCommentRsp.parseFrom(data);
               // Passes on the errmsg and the stored comment from the response, not the native
               // error message. On failure the callback gets code 1 and two nulls.
               callback.callback(errorCode, rsp.errmsg, rsp.userComment);
               Log.w("AppStoreService", "SetUserComment callback done");
            } catch (Exception e) {
               callback.callback(1, null, null);
               Log.w("AppStoreService", "SetUserComment callback err:", e);
            }

         }
      }, scene);
   }

   public void SubmitPrinterJob(AppStoreProtocol.PrinterJob job, final AppStoreService.SubmitPrinterJobCallback callback) {
      this.nativeSubmitPrinterJob(this.mNativeHandle, MessageNano.toByteArray(job), new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            if (callback == null) {
               return;
            }
            AppStoreProtocol.PrinterJob submittedJob = null;
            try {
               // datas[0] holds the job as returned by native code. A missing or bad buffer leaves
               // submittedJob null while errorCode still passes through.
               submittedJob = AppStoreProtocol.PrinterJob.parseFrom(datas[0]);
            } catch (Throwable e) {
            }

            callback.onResult(errorCode, errorMsg, submittedJob);
         }
      });
   }

   public void UpdateCheckinOption(long option, ICommonStringLongCallback callback) {
      this.nativeUpdateCheckinOption(this.mNativeHandle, option, callback);
   }

   public void UploadPrinterFile(AppStoreProtocol.OpenHwDevice device, String fileId, String aesKey, String docName, final AppStoreService.UploadPrinterFileCallback callback) {
      AppStoreProtocol.UploadDocReq req = new AppStoreProtocol.UploadDocReq();
      // The key, file id and name are stored as UTF-8 bytes in the request and also passed as
      // plain strings in the native call below.
      req.cdnAesKey = StringUtil.utf8Bytes(aesKey);
      req.cdnFileId = StringUtil.utf8Bytes(fileId);
      req.docName = StringUtil.utf8Bytes(docName);
      // device must be non-null. Its deviceid is read here before any native call, so null throws
      // NullPointerException on the calling thread.
      req.deviceid = device.deviceid;
      this.nativeUploadPrinterFile(this.mNativeHandle, MessageNano.toByteArray(req), fileId, aesKey, docName, new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            // The result is logged before the null check, so it appears in the log even when no
            // callback was given.
            Log.d("AppStoreService", "UploadPrinterFile cdn", errorCode, errorMsg);
            if (callback == null) {
               return;
            }
            AppStoreProtocol.PrinterJob job = null;
            try {
               job = AppStoreProtocol.PrinterJob.parseFrom(datas[0]);
            } catch (Throwable e) {
            }

            callback.onResult(errorCode, errorMsg, job);
         }
      });
   }

   public void UploadPrinterFile(long deviceid, String filePath, String docName, final AppStoreService.UploadPrinterFileCallback callback) {
      AppStoreProtocol.UploadDocReq req = new AppStoreProtocol.UploadDocReq();
      // Only docName and deviceid go into the request. The three string arguments below are empty,
      // and the log tag tells this path apart from the other overload.
      req.docName = StringUtil.utf8Bytes(docName);
      req.deviceid = deviceid;
      this.nativeUploadPrinterFile(this.mNativeHandle, MessageNano.toByteArray(req), "", "", "", new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            Log.d("AppStoreService", "UploadPrinterFile ftn", errorCode, errorMsg);
            if (callback == null) {
               return;
            }
            AppStoreProtocol.PrinterJob job = null;
            try {
               job = AppStoreProtocol.PrinterJob.parseFrom(datas[0]);
            } catch (Throwable e) {
            }

            callback.onResult(errorCode, errorMsg, job);
         }
      });
   }

   public void UploadWifiInfo(AppStoreProtocol.OpenHwDevice device, AppStoreProtocol.WifiInfo wifiInfo, final AppStoreService.UploadWifiInfoCallback callback) {
      // device may be null and is then sent as an empty array, but wifiInfo is serialized
      // directly. Only the error code reaches the callback.
      this.nativeUploadWifiInfo(this.mNativeHandle, device == null ? new byte[0] : MessageNano.toByteArray(device), MessageNano.toByteArray(wifiInfo), new ICommonCallback3() {
         @Override
         public void call(int errorCode, long result, long extra, String errorMsg, byte[][] datas) {
            if (callback != null) {
               callback.onResult(errorCode);
            }

         }
      });
   }

   public void fetchHardwareList(ICommonResultArrayDataCallback callback) {
      // Passes the callback through, so the caller receives the raw result data.
      this.nativeFetchHardwareList(this.mNativeHandle, callback);
   }

   public byte[][] getCachedHardwareList() {
      // Returns the native cache as raw buffers, and each entry must be parsed by the caller.
      return this.nativeGetCachedHardwareList(this.mNativeHandle);
   }

   private void adjustRspList(AppStoreProtocol.RecommendAppList[] lists, boolean fromCache) {
      if (WwUtil.isEmpty(lists)) {
         return;
      }
      for (AppStoreProtocol.RecommendAppList list : lists) {
      }
   }

   @Override
   public void GetVisibleRangeTextWithPermit(AppStoreProtocol.Permit permit, ICommonCallback3 callback) {
      // The permit is serialized, and the raw five-value callback goes to native code unchanged.
      this.nativeGetVisibleRangeTextWithPermit(this.mNativeHandle, MessageNano.toByteArray(permit), callback);
   }

   @Override
   public void GetAppInfo(String appId, final IAppStoreService.GetAppInfoCallBack callback) {
      Log.w("AppStoreService", "GetAppInfo appId=", appId);
      this.nativeGetAppInfo(this.mNativeHandle, appId, new ICommonCallback() {
         @Override
         public void call(int errorCode, long localData, long extra, byte[] data) {
            boolean isLocalData;
            if (localData != 0L) {
               isLocalData = true;
            } else {
               isLocalData = false;
            }

            Log.w("AppStoreService", "GetAppInfo callback errorcode=", errorCode, " isLocalData=", isLocalData);

            try {
               AppStoreProtocol.GetRecommendAppRsp rsp = AppStoreProtocol.GetRecommendAppRsp.parseFrom(data);
               // Unpacks the response into separate arguments and copies relatedAppItem into a
               // mutable ArrayList. A null relatedAppItem throws into the catch.
               callback.callback(errorCode, isLocalData, rsp.appInfo, rsp.servicecorpInfo, new ArrayList<>(Arrays.asList(rsp.relatedAppItem)), rsp.userCommentList, rsp.isCanAddOrderInfo);
               Log.w("AppStoreService", "GetAppInfo callback done");
            } catch (Exception e) {
               // On failure the callback gets code 1 and null for all five payload arguments.
               callback.callback(1, isLocalData, null, null, null, null, null);
               Log.w("AppStoreService", "GetAppInfo callback err:", e);
            }

         }
      });
   }

   public void GetAppInfo(String appId, final IAppStoreService.GetAppInfoCallBack2 callback) {
      Log.w("AppStoreService", "GetAppInfo appId=", appId);
      // Same native call as the overload above, but hands over the whole parsed response. This
      // overload catches Throwable, so errors as well as exceptions lead to code 1 with a null
      // response.
      this.nativeGetAppInfo(this.mNativeHandle, appId, new ICommonCallback() {
         @Override
         public void call(int errorCode, long localData, long extra, byte[] data) {
            boolean isLocalData;
            if (localData != 0L) {
               isLocalData = true;
            } else {
               isLocalData = false;
            }

            Log.w("AppStoreService", "GetAppInfo callback errorcode=", errorCode, " isLocalData=", isLocalData);

            try {
               AppStoreProtocol.GetRecommendAppRsp rsp = AppStoreProtocol.GetRecommendAppRsp.parseFrom(data);
               callback.callback(errorCode, isLocalData, rsp);
               Log.w("AppStoreService", "GetAppInfo callback done");
            } catch (Throwable e) {
               callback.callback(1, isLocalData, null);
               Log.w("AppStoreService", "GetAppInfo callback err:", e);
            }

         }
      });
   }

   public void GetAppInfo(AppStoreProtocol.GetRecommendAppReq req, final IAppStoreService.GetAppInfoCallBack3 callback) {
      // req must be non-null, because its thirdappId is read for logging before the call.
      Log.w("AppStoreService", "GetAppInfo appId=", req.thirdappId);
      // Uses the native entry that takes a protobuf request. Its callback carries an error message
      // instead of a local-data flag.
      this.nativeGetAppInfoPb(this.mNativeHandle, MessageNano.toByteArray(req), new ICommonResultDataISBsCallback() {
         @Override
         public void onResult(int errorCode, String errorMsg, byte[] data) {
            Log.w("AppStoreService", "GetAppInfo callback errorcode=", errorCode, " errorMsg=", errorMsg);

            try {
               AppStoreProtocol.GetRecommendAppRsp rsp = AppStoreProtocol.GetRecommendAppRsp.parseFrom(data);
               callback.callback(errorCode, errorMsg, rsp);
               Log.w("AppStoreService", "GetAppInfo callback done");
            } catch (Throwable e) {
               // On failure errorMsg is replaced by an empty string rather than null.
               callback.callback(1, "", null);
               Log.w("AppStoreService", "GetAppInfo callback err:", e);
            }

         }
      });
   }

   @Override
   public void GetAppInfo(AppStoreProtocol.GetAppInfoWithScene scene, final IAppStoreService.InstallAppsCallBack callback) {
      Log.w("AppStoreService", "GetAppInfo  scene = ", scene.scene);
      this.nativeGetAppInfo(this.mNativeHandle, AppStoreProtocol.GetAppInfoWithScene.toByteArray(scene), new ICommonRawDataListCallback() {
         @Override
         public void onResult(int errorCode, byte[][] datas) {
            Log.w("AppStoreService", "GetAppInfo callback errorcode=", errorCode);

            try {
               // datas[0] holds an InstallAppItemRsp and datas[1] a GetRecommendAppListRsp. Both
               // must parse, or nothing from either reaches the callback.
               AppStoreProtocol.InstallAppItemRsp installRsp = AppStoreProtocol.InstallAppItemRsp.parseFrom(datas[0]);
               AppStoreProtocol.GetRecommendAppListRsp listRsp = AppStoreProtocol.GetRecommendAppListRsp.parseFrom(datas[1]);
               callback.callback(errorCode, installRsp.errmsg, listRsp.agentServiceCorpid, new ArrayList<>(Arrays.asList(listRsp.appTemplate)), new ArrayList<>(Arrays.asList(installRsp.appItem)), listRsp.servicecorpInfo);
               Log.w("AppStoreService", "GetAppInfo callback done");
            } catch (Exception e) {
               if (callback != null) {
                  // The fallback gives empty lists and a new ServiceCorp rather than nulls, with 0
                  // as the agent service corp id. Unlike the other GetAppInfo overloads, this
                  // catch checks callback for null.
                  callback.callback(1, null, 0L, new ArrayList<>(), new ArrayList<>(), new AppStoreProtocol.ServiceCorp());
               }

               Log.w("AppStoreService", "GetAppInfo callback err:", e);
            }

         }
      });
   }

   @Override
   public void SetUserComment(AppStoreProtocol.UserComment comment, IAppStoreService.SetUserCommentCallBack callback) {
   }

   /**
    * Result of GetHardwareDetailInfo. deviceDetailInfo is null when parsing fails, and isLocalData
    * is true only for a positive native result.
    */
   public interface GetHardwareDetailInfoCallback {
      void onResult(int httpCode, String errorMsg, boolean isLocalData, AppStoreProtocol.OpenHwDeviceDetailInfo deviceDetailInfo);
   }

   /**
    * Shared by GetHardwareList, GetMiraCastHardwareList and the permission-checked
    * GetSpecificHardwareList. Each of them passes a non-null list, which may be partial.
    */
   public interface GetHardwareListCallback {
      void onResult(int httpCode, List<AppStoreProtocol.OpenHwDevice> list);
   }

   /**
    * Result of GetHardwareModelList. The list is never null, and isLocalData follows the
    * positive-result rule.
    */
   public interface GetHardwareModelListCallback {
      void onResult(int httpCode, boolean isLocalData, List<AppStoreProtocol.OpenHwModel> list);
   }

   /**
    * Used by both printer job list lookups. jobList and device are parsed on their own, so either
    * may be null.
    */
   public interface GetPrinterJobListCallback {
      void onResult(int httpCode, String errorMsg, AppStoreProtocol.PrinterJobList jobList, AppStoreProtocol.OpenHwDevice device);
   }

   /**
    * Result of GetPrinterHardwareList. rsp is never null, but entries of rsp.list can be null
    * after a parse failure.
    */
   public interface GetPrinterListCallback {
      void onResult(int httpCode, AppStoreProtocol.GetOpenHwDeviceListRsp rsp);
   }

   /**
    * Result of GetPrinterSetting. settingList is null when the first buffer is missing or
    * malformed.
    */
   public interface GetPrinterSettingCallback {
      void onResult(int httpCode, AppStoreProtocol.PrinterSettingList settingList);
   }

   /**
    * Result of OperateHardware with the native error code and message. It is never called when the
    * device passed in was null.
    */
   public interface OperateHardwareCallback {
      void onResult(int rsp, String errorMsg);
   }

   /**
    * Result of QueryHardwareMatchingInfo. devices is null only when the call was refused by the
    * frequency limit, and the code is then 1.
    */
   public interface QueryHardwareMatchingInfoCallback {
      void onResult(int retrCode, List<AppStoreProtocol.OpenHwDevice> devices);
   }

   /**
    * Result of QueryHardwareMatchingMode. mode is the raw native result value.
    */
   public interface QueryHardwareMatchingModeCallback {
      void onResult(int retrCode, long mode);
   }

   /**
    * Result of SubmitPrinterJob. printerJob is null when the reply could not be parsed.
    */
   public interface SubmitPrinterJobCallback {
      void onResult(int errorCode, String errorMsg, AppStoreProtocol.PrinterJob printerJob);
   }

   /**
    * Shared by both UploadPrinterFile overloads. job is null when datas[0] is absent or malformed.
    */
   public interface UploadPrinterFileCallback {
      void onResult(int errorCode, String errorMsg, AppStoreProtocol.PrinterJob job);
   }

   /**
    * Result of UploadWifiInfo, which carries only the native error code.
    */
   public interface UploadWifiInfoCallback {
      void onResult(int rsp);
   }
}

/*
 * Carries out the qy__downloadMedia JS call. invoke attaches the reply handlers to the task's
 * client-side deferred, then run checks the app id and serverId, may show progress, and sends the
 * task to the main process. runInMainProcess asks IOpenApi to download the media on the main
 * thread, parses the reply, writes the bytes to a download file on a background thread, and stores
 * either the file path or an error before calling callback(). runInClientProcess checks that file,
 * attaches it as a local media object of the given type, and settles the deferred, which answers
 * the JS side and hides progress.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.annotations.ClientProcess;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandLocalMediaObject;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandLocalMediaObjectManager;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.jsapi.proto.nano.AppBrandJsProto;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ProtobufUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.callback.DownloadMediaCallback;
import com.tencent.wework.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.msg.api.IFileDownload;
import com.tencent.weworklocal.msg.api.IOpenApi;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public class JsApiDownloadMedia extends JsApiOperateMediaAbstract {
    public static final String NAME = "qy__downloadMedia";
    public static final int CTRL_INDEX = -2;

    /**
     * Media type passed to AppBrandLocalMediaObjectManager.attach; the no-argument constructor
     * uses an empty string.
     */
    public final String type;

    public JsApiDownloadMedia() {
        type = "";
    }

    public JsApiDownloadMedia(String type) {
        this.type = type;
    }

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackid) {
        final DownloadMediaTask task = new DownloadMediaTask();
        task.requestType = type;
        // Success replies "ok" with the media object's localId. Failure replies "fail " followed
        // by the error text. The always step hides progress in either case, including rejections
        // made before progress was shown.
        task.deferredInClient
            .done(new DoneCallback<AppBrandJsProto.DownloadMediaJSResponse>() {
                @Override
                public void onDone(AppBrandJsProto.DownloadMediaJSResponse response) {
                    final Map<String, Object> wrapper = new LinkedHashMap<String, Object>();
                    wrapper.put("localId", response.localId );
                    service.callback( callbackid, makeReturnJson( "ok", wrapper ) );
                }
            })
            .fail(new FailCallback<CgiError>() {
                @Override
                public void onFail(CgiError e) {
                    service.callback( callbackid, makeReturnJson( "fail " + e.toString() ) );
                }
            })
            .always(new AlwaysCallback<AppBrandJsProto.DownloadMediaJSResponse, CgiError>() {
                @Override
                public void onAlways(Promise.State state, AppBrandJsProto.DownloadMediaJSResponse resolved, CgiError rejected) {
                    dismissProgress( service );
                }
            })
        ;
        // Progress is passed in as a Runnable so that run can skip it when isShowProgressTips is
        // 0.
        task.run( service, data, new Runnable() {
            @Override
            public void run() {
                showProgress( service );
            }
        } );
    }

    static class DownloadMediaTask extends MainProcessTask {
        private static final String TAG = "DownloadMediaTask";

        public static final Parcelable.Creator<DownloadMediaTask> CREATOR = new Parcelable.Creator<DownloadMediaTask>() {
            @Override
            public DownloadMediaTask createFromParcel(Parcel in) {
                DownloadMediaTask task = new DownloadMediaTask();
                task.parseFromParcel( in );
                return task;
            }

            @Override
            public DownloadMediaTask[] newArray(int size) {
                return new DownloadMediaTask[ size ];
            }
        };

        /**
         * Settled at most once in the client process; every reply to the JS side goes through it.
         */
        @ClientProcess
        public final DeferredObject<AppBrandJsProto.DownloadMediaJSResponse, CgiError, Void> deferredInClient = new DeferredObject<>();

        /**
         * Neither requestType nor appid is written to the parcel; they are read only in
         * runInClientProcess.
         */
        @ClientProcess
        public String requestType = "";
        @ClientProcess
        public String appid = "";

        @NonNull
        public AppBrandJsProto.DownloadMediaJSRequest request = new AppBrandJsProto.DownloadMediaJSRequest();
        @NonNull
        public AppBrandJsProto.DownloadMediaJSResponse response = new AppBrandJsProto.DownloadMediaJSResponse();
        /**
         * Starts as a failure, so a task that comes back without runInMainProcess setting it is
         * rejected as "not impl".
         */
        @NonNull
        public CgiError cgiError = CgiError.makeReturn( -1, "not impl" );

        private DownloadMediaTask() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void parseFromParcel(Parcel in) {
            // Reads request, response and cgiError in the order writeToParcel writes them.
            request = ProtobufUtil.createFromParcel( in, AppBrandJsProto.DownloadMediaJSRequest.class );
            response = ProtobufUtil.createFromParcel( in, AppBrandJsProto.DownloadMediaJSResponse.class );
            cgiError = in.readParcelable( CgiError.class.getClassLoader() );
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ProtobufUtil.writeToParcel( dest, request );
            ProtobufUtil.writeToParcel( dest, response );
            dest.writeParcelable( cgiError, 0 );
        }

        public void run(AppBrandService service, JSONObject data, Runnable showProgress) {
            // Missing keys default to an empty serverId and isShowProgressTips 1, so progress is
            // shown unless the caller passes 0.
            request.serverId = data.optString( "serverId", "" );
            request.isShowProgressTips = data.optInt( "isShowProgressTips", 1 );
            appid = service.getAppId();

            // Both checks reject before progress is shown and before anything is sent to the main
            // process.
            if ( TextUtil.isNullOrEmptyWithTrim( appid ) ) {
                deferredInClient.reject( CgiError.makeExcept( -1, "bad appid" ) );
                return;
            }
            if ( TextUtil.isNullOrEmptyWithTrim( request.serverId ) ) {
                deferredInClient.reject( CgiError.makeExcept( -1, "bad request serverId" ) );
                return;
            }

            if ( 0 != request.isShowProgressTips ) {
                showProgress.run();
            }
            // Paired with releaseMe at the start of runInClientProcess.
            keepMe();
            execAsync();
        }

        @Override
        public void runInClientProcess() {
            releaseMe();

            // An already settled deferred is left alone; jdeferred does not allow a second resolve
            // or reject.
            if ( !deferredInClient.isPending() ) {
                return;
            }

            if ( 0 != cgiError.errcode ) {
                deferredInClient.reject( cgiError );
                return;
            }

            // At this point localId holds the file path written in the main process, not yet a
            // media id.
            if ( !FileUtil.isFileExist( response.localId ) ) {
                deferredInClient.reject( CgiError.makeExcept( -1, "bad media file" ) );
                return;
            }

            String localId = response.localId;
            // Registers the downloaded file for this app and type; the returned object's localId
            // replaces the path in the reply sent to JS.
            AppBrandLocalMediaObject localMediaObject = AppBrandLocalMediaObjectManager.attach( appid, localId, requestType, true );
            if ( null == localMediaObject ) {
                deferredInClient.reject( CgiError.makeExcept( -1, "bad media object" ) );
                return;
            }
            response.localId = localMediaObject.localId;

            // Logs the path, the new localId and whether the stored file exists, then rejects if
            // it does not.
            boolean bSaved = FileUtil.isFileExist( localMediaObject.fileFullPath );
            Log.w( TAG, "runInClientProcess saved?", localId, localMediaObject.localId, bSaved );

            if ( !bSaved ) {
                deferredInClient.reject( CgiError.makeExcept( -1, "save media fail" ) );
                return;
            }

            deferredInClient.resolve( response );
        }

        @Override
        public void runInMainProcess() {
            // Local to the main process. Its done and fail handlers store the outcome in cgiError
            // and response, which writeToParcel serializes, and then call callback().
            final DeferredObject<AppBrandJsProto.DownloadMediaJSResponse, CgiError, Void > deferred = new DeferredObject<>();
            deferred
                    .done(new DoneCallback<AppBrandJsProto.DownloadMediaJSResponse>() {
                        @Override
                        public void onDone(AppBrandJsProto.DownloadMediaJSResponse response) {
                            cgiError = CgiError.makeReturn( 0, "" );
                            DownloadMediaTask.this.response = response;
                            callback();
                        }
                    })
                    .fail(new FailCallback<CgiError>() {
                        @Override
                        public void onFail(CgiError cgiError) {
                            DownloadMediaTask.this.cgiError = cgiError;
                            // Resets response on failure so that no file path from a partial run
                            // is sent back.
                            DownloadMediaTask.this.response = new AppBrandJsProto.DownloadMediaJSResponse();
                            callback();
                        }
                    })
            ;

            if ( null == request ) {
                deferred.reject( CgiError.makeExcept( -1, "bad request" ) );
                return;
            }

            final WwOpenapi.JsApiDownloadMediaReq req = new WwOpenapi.JsApiDownloadMediaReq();
            // The serverId string is sent as bytes in the platform default charset.
            req.imageId = request.serverId.getBytes();

            // The IOpenApi call is made from the main thread; its callback may arrive on another
            // thread.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    IOpenApi.get().DownloadMedia( req, new DownloadMediaCallback() {
                        @Override
                        public void onResult(int errorCode, byte[] mediaData) {
                            // Ignores any result that arrives after the deferred has already been
                            // settled.
                            if ( !deferred.isPending() ) {
                                return;
                            }

                            if ( 0 != errorCode ) {
                                deferred.reject( CgiError.serverError( errorCode, "server error" ) );
                                return ;
                            }

                            final WwOpenapi.JsApiDownloadImageRsp rsp;
                            try {
                                // A reply that cannot be parsed, or any other exception during
                                // parsing, becomes server error -1 "bad resp".
                                rsp = WwOpenapi.JsApiDownloadImageRsp.parseFrom( mediaData );
                            }
                            catch (Throwable e) {
                                Log.w( TAG, "runInMainProcess DownloadMedia error:", e );
                                deferred.reject( CgiError.serverError( -1, "bad resp" ) );
                                return ;
                            }

                            // A null or zero-length mediaData is rejected before anything is
                            // written to disk.
                            if ( null == rsp.mediaData || 0 >= rsp.mediaData.length ) {
                                deferred.reject( CgiError.serverError( -1, "invalid data" ) );
                                return ;
                            }

                            Log.d( TAG, "runInMainProcess DownloadMedia response",
                                    StringUtil.getStringFromUTF8ByteString( rsp.mediaName ),
                                    StringUtil.getStringFromUTF8ByteString( rsp.mediaType ) );

                            // The file write runs on a background thread, and the deferred is
                            // settled from there.
                            ThreadUtils.runOnBackground(new Runnable() {
                                @Override
                                public void run() {
                                    String mediaFileName = StringUtil.getStringFromUTF8ByteString( rsp.mediaName );
                                    // The media name is decoded from UTF-8 and passed through
                                    // getFileName2; if the result is empty, the current time in
                                    // milliseconds is used as the name, for example
                                    // "1700000000000".
                                    mediaFileName = FileUtil.getFileName2( mediaFileName );
                                    if ( TextUtils.isEmpty( mediaFileName ) ) {
                                        mediaFileName = "" + System.currentTimeMillis();
                                    }

                                    String filePath = IFileDownload.get().getDownloadFilePath( mediaFileName );
                                    if ( !FileUtil.writeFile( filePath, rsp.mediaData ) ) {
                                        deferred.reject( CgiError.makeExcept( -1, "save data fail" ) );
                                        return ;
                                    }

                                    final AppBrandJsProto.DownloadMediaJSResponse response = new AppBrandJsProto.DownloadMediaJSResponse();
                                    // The reply carries the absolute path of the written file,
                                    // which runInClientProcess turns into a media id.
                                    response.localId = filePath;
                                    deferred.resolve( response );
                                }
                            });
                        }
                    } );
                }
            });
        }
    }
}

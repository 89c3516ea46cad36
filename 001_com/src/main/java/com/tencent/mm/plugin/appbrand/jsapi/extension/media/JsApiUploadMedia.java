/*
 * Carries out the qy__uploadMedia JS call. invoke attaches the reply handlers to the task's
 * client-side deferred, then run checks the type, may show progress, resolves localId to a file
 * path through the app's file system, and sends the task to the main process. runInMainProcess
 * reads the whole file, sends it with its type and name through IOpenApi on the main thread, and
 * stores the returned media id or an error before calling callback(). runInClientProcess settles
 * the deferred from those fields, which answers the JS side with serverId and hides progress.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.annotations.ClientProcess;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.jsapi.proto.nano.AppBrandJsProto;
import com.tencent.mm.vfs.VFSFile;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ProtobufUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.callback.UploadMediaCallback;
import com.tencent.wework.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.msg.api.IOpenApi;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public class JsApiUploadMedia extends JsApiOperateMediaAbstract {
    public static final String NAME = "qy__uploadMedia";
    public static final int CTRL_INDEX = -2;

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackid) {
        final UploadMediaTask task = new UploadMediaTask();
        // Success replies "ok" with serverId. Failure replies "fail " followed by the error text.
        // The always step hides progress after either outcome.
        task.deferredInClient
            .done(new DoneCallback<AppBrandJsProto.UploadMediaJSResponse>() {
                @Override
                public void onDone(AppBrandJsProto.UploadMediaJSResponse response) {
                    final Map<String, Object> wrapper = new LinkedHashMap<String, Object>();
                    wrapper.put("serverId", response.serverId );
                    service.callback( callbackid, makeReturnJson( "ok", wrapper ) );
                }
            })
            .fail(new FailCallback<CgiError>() {
                @Override
                public void onFail(CgiError e) {
                    service.callback( callbackid, makeReturnJson( "fail " + e.toString() ) );
                }
            })
            .always(new AlwaysCallback<AppBrandJsProto.UploadMediaJSResponse, CgiError>() {
                @Override
                public void onAlways(Promise.State state, AppBrandJsProto.UploadMediaJSResponse resolved, CgiError rejected) {
                    dismissProgress( service );
                }
            })
        ;
        task.run( service, data, new Runnable() {
            @Override
            public void run() {
                showProgress( service );
            }
        });
    }

    /**
     * Returns the absolute path for localId, or null when there is no file system, the id does not
     * resolve, the file does not exist, or any step throws.
     */
    @Nullable
    public static String getLocalFilePath(AppBrandService service, String localId) {
        try {
            IFileSystem filesystem = service.getFileSystem();
            if ( null == filesystem ) {
                return null;
            }

            VFSFile file = filesystem.getAbsoluteFile( localId );
            if ( null == file || !file.exists() ) {
                return null;
            }

            return file.getAbsolutePath();
        }
        catch (Throwable e) {
            Log.w( UploadMediaTask.TAG, "" );
            return null;
        }
    }

    static class UploadMediaTask extends MainProcessTask {
        static final String TAG = "UploadMediaTask";

        public static final Parcelable.Creator<UploadMediaTask> CREATOR = new Parcelable.Creator<UploadMediaTask>() {
            @Override
            public UploadMediaTask createFromParcel(Parcel in) {
                UploadMediaTask task = new UploadMediaTask();
                task.parseFromParcel( in );
                return task;
            }

            @Override
            public UploadMediaTask[] newArray(int size) {
                return new UploadMediaTask[ size ];
            }
        };

        @ClientProcess
        public final DeferredObject<AppBrandJsProto.UploadMediaJSResponse, CgiError, Void> deferredInClient = new DeferredObject<>();

        /**
         * Unlike the download task's client fields, filePath is parceled because runInMainProcess
         * reads the file from it.
         */
        @ClientProcess
        @NonNull
        public String filePath = "";

        @NonNull
        public AppBrandJsProto.UploadMediaJSRequest request = new AppBrandJsProto.UploadMediaJSRequest();
        @NonNull
        public AppBrandJsProto.UploadMediaJSResponse response = new AppBrandJsProto.UploadMediaJSResponse();
        /**
         * Starts as a failure, so a task that comes back without runInMainProcess setting it is
         * rejected as "not impl".
         */
        @NonNull
        public CgiError cgiError = CgiError.makeReturn( -1, "not impl" );

        private UploadMediaTask() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void parseFromParcel(Parcel in) {
            // Reads fields in the same order writeToParcel writes them: filePath, request,
            // response, cgiError.
            filePath = in.readString();
            request = ProtobufUtil.createFromParcel( in, AppBrandJsProto.UploadMediaJSRequest.class );
            response = ProtobufUtil.createFromParcel( in, AppBrandJsProto.UploadMediaJSResponse.class );
            cgiError = in.readParcelable( CgiError.class.getClassLoader() );
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString( filePath );
            ProtobufUtil.writeToParcel( dest, request );
            ProtobufUtil.writeToParcel( dest, response );
            dest.writeParcelable( cgiError, 0 );
        }

        public void run(AppBrandService service, JSONObject data, Runnable showProgress) {
            // Missing keys default to an empty type and localId and to isShowProgressTips 1, so
            // progress is shown unless the caller passes 0.
            request.type = data.optString( "type", "" );
            request.localId = data.optString( "localId", "" );
            request.isShowProgressTips = data.optInt( "isShowProgressTips", 1 );

            // Only type is checked for emptiness here; an empty or unknown localId is caught when
            // getLocalFilePath returns null.
            if ( TextUtil.isNullOrEmptyWithTrim( request.type ) ) {
                deferredInClient.reject( CgiError.makeExcept( -1, "bad request type" ) );
                return ;
            }
            if ( 0 != request.isShowProgressTips ) {
                showProgress.run();
            }

            // Runs after progress may already be shown; a rejection here still hides it through
            // the always step in invoke.
            filePath = getLocalFilePath( service, request.localId );
            if ( null == filePath ) {
                deferredInClient.reject( CgiError.makeExcept( -1, "bad localId" ) );
                return ;
            }

            // Paired with releaseMe at the end of runInClientProcess.
            keepMe();
            execAsync();
        }

        @Override
        public void runInClientProcess() {
            // Nonzero errcode rejects. Otherwise a non-null response resolves. A null response
            // rejects with the current cgiError. A deferred that is already settled is not
            // touched.
            if ( deferredInClient.isPending() ) {
                if ( 0 != cgiError.errcode ) {
                    deferredInClient.reject( cgiError );
                }
                else if ( null != response ) {
                    deferredInClient.resolve( response );
                }
                else {
                    deferredInClient.reject( cgiError );
                }
            }
            releaseMe();
        }

        @Override
        public void runInMainProcess() {
            // Local to the main process. Its done and fail handlers store the outcome in cgiError
            // and response for the parcel and then call callback().
            final DeferredObject<AppBrandJsProto.UploadMediaJSResponse, CgiError, Void> deferred = new DeferredObject<>();
            deferred
                    .done(new DoneCallback<AppBrandJsProto.UploadMediaJSResponse>() {
                        @Override
                        public void onDone(AppBrandJsProto.UploadMediaJSResponse response) {
                            cgiError = CgiError.makeReturn( 0, "" );
                            UploadMediaTask.this.response = response;
                            callback();
                        }
                    })
                    .fail(new FailCallback<CgiError>() {
                        @Override
                        public void onFail(CgiError cgiError) {
                            UploadMediaTask.this.cgiError = cgiError;
                            UploadMediaTask.this.response = new AppBrandJsProto.UploadMediaJSResponse();
                            callback();
                        }
                    })
            ;

            if ( null == request ) {
                deferred.reject( CgiError.makeExcept( -1, "bad request" ) );
                return ;
            }

            final WwOpenapi.JsApiUploadMediaReq req = new WwOpenapi.JsApiUploadMediaReq();
            // The type is checked again here because request arrives from the parcel, not from
            // run.
            if (
                    TextUtil.isNullOrEmptyWithTrim( request.type )
            ) {
                deferred.reject( CgiError.makeExcept( -1, "bad request type" ) );
                return ;
            }
            req.mediaType = request.type.getBytes();

            // The whole file is read into memory; an unreadable or empty file is rejected before
            // any network call.
            req.mediaData = FileUtil.readFile( filePath );
            if ( null == req.mediaData || 0 >= req.mediaData.length ) {
                deferred.reject( CgiError.makeExcept( -1, "bad media data" ) );
                return ;
            }
            // For example, a 2048-byte file gives mediaSize 2048, and the name is the last part of
            // filePath, sent as bytes.
            req.mediaSize = req.mediaData.length;
            req.mediaName = FileUtil.getFileName( filePath ).getBytes();

            // The IOpenApi call is made from the main thread; a result after settlement is
            // ignored.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    IOpenApi.get().UploadMedia( req, new UploadMediaCallback() {
                        @Override
                        public void onResult(int errorCode, String mediaId) {
                            if ( !deferred.isPending() ) {
                                return;
                            }

                            // errorCode 0 with a media id resolves with serverId set to that id.
                            // errorCode 0 with an empty id rejects as server error -1 "bad
                            // mediaid". Any other errorCode, for example 5, rejects with that
                            // code.
                            if ( 0 == errorCode && !TextUtils.isEmpty( mediaId ) ) {
                                AppBrandJsProto.UploadMediaJSResponse resp = new AppBrandJsProto.UploadMediaJSResponse();
                                resp.serverId = mediaId;
                                deferred.resolve( resp );
                            }
                            else  if ( 0 == errorCode ) {
                                deferred.reject( CgiError.serverError( -1, "bad mediaid" ) );
                            }
                            else {
                                deferred.reject( CgiError.serverError( errorCode, "server error" ) );
                            }
                        }
                    } );
                }
            });

        }
    }
}

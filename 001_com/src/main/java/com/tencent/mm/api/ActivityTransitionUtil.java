/*
 * Runs a cross-process request through a helper activity that shows no transition animation and
 * reports at most one outcome back to the caller. startActivityForResult packs a ResultReceiver
 * and the parcelable IntentTransform into the intent. onCreate unpacks them, asks the transformer
 * for a future result and wires its promise to onCompelete or onError. Results of activities
 * started from here go first to handlers registered with pendingActivityResult, otherwise to the
 * transformer. onCompelete, onError and onCacnel share the hasSetResult guard, so whichever runs
 * first notifies the caller, sets the result and finishes.
 */
package com.tencent.mm.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.IntentUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.views.dialog.WWProgressDialog;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.plugin.wxapp.api.R;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/***
 * 屏蔽此 activity 的 pendingtransistion
 */
@SwipeBackAttribute(1)
public final class ActivityTransitionUtil extends SuperActivity {
    private static final String TAG = "ActivityTransitionUtil";
    
    /**
     * A main-looper handler, so the ResultReceiver's onReceiveResult runs on the caller's main
     * thread.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * Receiver read from the intent in onCreate; each outcome method sends through it once.
     */
    private ResultReceiver callback;
    
    
    /**
     * Both are set in onCreate; onActivityResult hands futureReuslt back to the transformer.
     */
    private IntentTransform transformer;
    private IntentTransform.FutureReuslt futureReuslt;
    
    /**
     * Request codes mapped to handlers that take precedence over the transformer in
     * onActivityResult.
     */
    private SparseArray<IOnActivityResultCallback> callbacks = new SparseArray<IOnActivityResultCallback>();
    /**
     * Set by the first of onCompelete, onError or onCacnel, so the caller is told only once.
     */
    private boolean hasSetResult =false;
    /**
     * Set by onPause and cleared by onNewIntent and setFinishOnResume; with willFinishOnResume it
     * decides whether onResume finishes the screen, and it lowers the touch limit.
     */
    private boolean hasTrans =false;
    
    private boolean willFinishOnResume =false;
    
    public interface IOnActivityResultCallback {
        public void onActivityResult(ActivityTransitionUtil activity, int reqcode, int resultCode, Intent data);
    }
    
    /**
     * 没有动画的 activity传递
     * @param a
     * @param transformer
     * @param intent
     * @param reqCode
     */
    public static void startActivityForResult(@NonNull Activity a,@NonNull final IntentTransform transformer,
            @NonNull Intent intent,final int reqCode,final boolean theSame){
        
        // Runs in the caller's process; it sets this class's loader on the returned bundle so its
        // parcelables can be unmarshalled, then passes reqCode and the result to the transformer.
        final ResultReceiver callback = new ResultReceiver(handler){
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if(resultData!=null){
                    resultData.setClassLoader(ActivityTransitionUtil.class.getClassLoader());
                }
                transformer.onActivityResultInClientProc(reqCode, resultCode, resultData);
            }
        };

        // The keys "callback" and "transformer" must match the ones onCreate reads and removes.
        intent.putExtra("callback", callback);


        intent.putExtra("transformer", transformer);

        intent.setClass(a, ActivityTransitionUtil.class);

        if(theSame){
            // theSame launches this activity in a separate task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        a.startActivityForResult(intent, reqCode);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Suppresses the enter animation; the same no_anim pair follows every finish.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        adjustSystemStatusBar(false, 0);
        try {

            Intent intent = getIntent();
            // Must run before the parcelable extras are read, or the transformer's class may not
            // be found when unmarshalling.
            intent.setExtrasClassLoader(ActivityTransitionUtil.class.getClassLoader());

            transformer = intent.getParcelableExtra("transformer");
            callback = getIntent().getParcelableExtra("callback");

            // The transformer receives a copy of the extras without the two internal keys.
            Bundle b = new Bundle(intent.getExtras());
            b.remove("callback");
            b.remove("transformer");

            
            // Any exception here, including a missing transformer extra, is caught below and
            // reported as error 2000.
            futureReuslt = transformer.onCreateFutureResultInMainProc(this,b);
            
            // Success completes with code 0 and the resolved bundle; failure passes the CgiError
            // on.
            futureReuslt.promise()
            .done(new DoneCallback<Bundle>() {
                @Override
                public void onDone(Bundle result) {
                    onCompelete(0,result);
                }
            })
            .fail(new FailCallback<CgiError>(){
                @Override
                public void onFail(CgiError result) {
                        onError(result);
                    }
                });
            
        } catch (Exception e) {
            Log.w(TAG,"onActivityResult err:",e);
            onError(CgiError.makeExcept(2000,e.getMessage()));
        }
        
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent resets both flags, so a pending finish-on-resume does not close the reused
        // screen.
        hasTrans =false;
        willFinishOnResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        failsafeFinish();
    }

    /**
     * Finishes at once if setFinishOnResume was called and the activity has paused since then.
     * Otherwise it installs touchFinish on the decor view, so stray taps close the screen.
     */
    private void failsafeFinish(){
        try {
            if (hasTrans && willFinishOnResume) {
                Log.w(TAG, "failsafeFinish willFinishOnResume cancel?");
                finish();
                return;
            }
        } catch (Throwable ignored){}

        try {
            getWindow().getDecorView().setOnTouchListener(touchFinish);
        } catch (Exception e){
            Log.e(TAG, "failsafeFinish invalid, oops");
        }
    }

    /**
     * Counts ACTION_DOWN events across resumes; the shown code never resets it.
     */
    private int touchCount = 0;

    private final View.OnTouchListener touchFinish = new View.OnTouchListener(){
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // After a pause the second tap finishes the screen (limit 1); before any pause it is the
        // third tap (limit 2). Every event is consumed.
        final int maxTouch =hasTrans?1:2;
        if((event.getAction()& MotionEvent.ACTION_MASK)==MotionEvent.ACTION_DOWN){
            touchCount++;
            if (touchCount > maxTouch){
                Log.e(TAG, "onTouchEvent happens, oops");
                finish();
            }
        }
        return true;
    }};

    /**
     * 暂停之后，在下一次 onResume 时结束
     */
    public void setFinishOnResume(){
        // Clearing hasTrans makes the finish wait for a pause that happens after this call.
        hasTrans =false;
        willFinishOnResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        hasTrans =true;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // If no outcome has been reported yet, destruction reports a cancel with code 1000.
        onCacnel();
    }
    
    public ActivityTransitionUtil pendingActivityResult(int reqCode,IOnActivityResultCallback cb){
        // Replaces any handler already stored for reqCode; returns this for chaining.
        callbacks.put(reqCode, cb);
        return this;
    }
    
    public void resolveActivityResult(IOnActivityResultCallback cb, int ... reqCodes){
        try {
            // Given request codes, removes those entries; given none, removes only the first entry
            // whose handler is cb.
            if(reqCodes!=null&& reqCodes.length>0){
                for(int reqCode:reqCodes){
                    callbacks.remove(reqCode);
                }
            }else{
                int idx = callbacks.indexOfValue(cb);
                if (idx >= 0) {
                    callbacks.removeAt(idx);
                }
            }
        } catch (Exception e) {
            Log.w(TAG,"resolveActivityResult err: ",e);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// A registered handler takes the result entirely and stays registered, so it also receives
    	// later results with the same code.
    	IOnActivityResultCallback cb = callbacks.get(requestCode,null);
    	if(cb!=null){
    		cb.onActivityResult(this, requestCode, resultCode, data);
    		return;
    	}
    	
    	super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled child cancels the whole request; otherwise the data extras, or an empty
            // bundle when data is null, go to the transformer.
            if (resultCode == RESULT_CANCELED) {
                onCacnel();
            }else{
                if(data!=null){
                    data.setExtrasClassLoader(ActivityTransitionUtil.class.getClassLoader());
                }
                transformer.onActivityResultInMainProc(this,futureReuslt, data==null?new Bundle():data.getExtras());
                if(!transformer.hasPendingResult()){
                   checkFutureReuslt();
                }
            }
        } catch (Exception e) {
            Log.w(TAG,"onActivityResult checkFutureReuslt fail:",e);
            // Failures, including Errors caught as Throwable, are reported with code 2001.
            onError(CgiError.makeExcept(2001, e.getMessage()));
        }catch (Throwable e){
            onError(CgiError.makeExcept(2001, e.getMessage()));
        }
        
    }

    private void checkFutureReuslt() {
        if(futureReuslt==null){
            return;
        }
    }
    
    private void onCompelete(int code,Bundle data){
        if(hasSetResult){
            return;
        }
        try {
            // Even if sending throws, the finally block returns RESULT_OK to the launcher, with
            // data as extras only when it is non-empty, and finishes without animation.
            callback.send(code,data);
        } catch (Exception e) {
            Log.w(TAG,"onActivityResult err:",e);
        }finally{
            hasSetResult =true;
            if (data != null && !data.isEmpty()) {
                Intent i = new Intent();
                IntentUtil.setExtras(i, data);
                setResult(RESULT_OK,i);
            } else {
                setResult(RESULT_OK);
            }
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }
    private void onError(CgiError err){
        if(hasSetResult){
            return;
        }
        try {
            // Sends the error code and the converted bundle, then returns RESULT_CANCELED.
            callback.send(err.errcode, err.convertToBundle());
        } catch (Exception e) {
            Log.w(TAG,"onActivityResult err:",e);
        }finally{
            hasSetResult =true;
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }
    private void onCacnel(){
        if(hasSetResult){
            return;
        }
        try {
            // Cancellation is reported as code 1000 with no data.
            callback.send(1000, null);
        } catch (Exception e) {
            Log.w(TAG,"onActivityResult err:",e);
        }finally{
            hasSetResult =true;
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }

    private WWProgressDialog.IOnBackPressedListener mOnBackPressedListener = null;

    public void setFinishOnProgressDialogCancel(WWProgressDialog.IOnBackPressedListener onBackPressedListener)
    {
        mOnBackPressedListener= onBackPressedListener;
    }

    @Override
    public boolean onProgressDialogCancel(DialogInterface dialog) {
        // Finishes only when the listener returns true; the superclass handler runs in every case.
        if (mOnBackPressedListener!=null) {
            if (mOnBackPressedListener.onBackPressed(dialog)){
                finish();
            }
        }
        return super.onProgressDialogCancel(dialog);
    }

}

/*
 * Throttles deferred loads from RequestBuilder.touch. fetchRequest wraps each load in a
 * RequestSubscriber and posts it to a main-looper Handler. The Handler keeps a LIFO stack of
 * pending jobs and runs at most mMaxFetchingCnt at once. All stack and counter changes happen on
 * the main thread through MSG_ADD, MSG_NEXT and MSG_JOB_COMPLETE messages. When a job ends, or is
 * cancelled while running, doFinal posts a completion and then a next message, which frees a slot
 * and starts more jobs.
 */
package com.tencent.moai.diamond.request;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.tencent.moai.diamond.target.Target;

import java.util.Stack;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;

public class RequestQueue {

    private static final String TAG = "RequestQueue";

    private static final int MSG_ADD = 0;

    private static final int MSG_NEXT = 1;

    private static final int MSG_JOB_COMPLETE = 2;

    private static final int MAX_FETCHING_COUNT = 3;

    /**
     * Blocking is honored only below Lollipop; on newer SDKs blockFetcher can never set
     * mIsBlocked.
     */
    private static final boolean BLOCK = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    private final int mMaxFetchingCnt;

    /**
     * Changed only inside the handler on the main looper, so no synchronization is used.
     */
    private int mFetchingCount = 0;

    /**
     * A stack, so the most recently added job is started first.
     */
    private final Stack<Pair<Observable, Subscriber>> mJobStack;

    /**
     * Written by blockFetcher on the caller's thread and read by the handler on the main thread.
     */
    private volatile boolean mIsBlocked = false;

    private Scheduler mCallbackScheduler;

    /**
     * Returned when touch already served the target from memory; there is nothing to cancel, so
     * unsubscribe does nothing.
     */
    private static final Subscription EMPTY_SUBSCRIPTION = new Subscription() {

        @Override
        public boolean isUnsubscribed() {
            return false;
        }

        @Override
        public void unsubscribe() {

        }
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_ADD) {
                handleAdd((Pair<Observable, Subscriber>) message.obj);
            } else if (message.what == MSG_NEXT) {
                handleNext();
            } else if (message.what == MSG_JOB_COMPLETE) {
                handleComplete();
            }
        }

        private void handleAdd(Pair<Observable, Subscriber> request) {
            mJobStack.add(request);
            handleNext();
        }

        // Starts pending jobs until the running count hits the limit or the stack empties, and
        // drops unsubscribed jobs without using a slot. Example: with a limit of 3, 2 running and
        // a stack of A, B, C, job C starts, the count becomes 3, and A and B wait.
        private void handleNext() {
            if (mIsBlocked) {
                return;
            }

            while (mFetchingCount < mMaxFetchingCnt) {
                if (!mJobStack.isEmpty()) {
                    Pair<Observable, Subscriber> observablePair = mJobStack.pop();
                    if (observablePair == null) {
                        break;
                    }

                    if (!observablePair.second.isUnsubscribed()) {
                        mFetchingCount++;
                        observablePair.first.subscribe(observablePair.second);
                    }
                } else {
                    break;
                }
            }
        }

        // Only frees a slot; the MSG_NEXT that doFinal posts right after starts the next job.
        private void handleComplete() {
            mFetchingCount--;
        }
    };

    public RequestQueue() {
        this(MAX_FETCHING_COUNT);
    }

    public RequestQueue(Scheduler callbackScheduler) {
        this(MAX_FETCHING_COUNT);
        this.mCallbackScheduler = callbackScheduler;
    }

    /**
     * Non-positive limits fall back to the default of 3.
     */
    public RequestQueue(int maxQueueCnt) {
        if (maxQueueCnt > 0) {
            mMaxFetchingCnt = maxQueueCnt;
        } else {
            mMaxFetchingCnt = MAX_FETCHING_COUNT;
        }

        mJobStack = new Stack<>();
    }

    public RequestQueue(int maxQueueCnt, Scheduler callbackScheduler) {
        this(maxQueueCnt);
        this.mCallbackScheduler = callbackScheduler;
    }

    private void addFetcher(Observable observable, Subscriber<Void> subscriber) {

        // Applied before queueing, so every job added to this queue emits on that scheduler.
        if (mCallbackScheduler != null) {
            observable = observable.observeOn(mCallbackScheduler);
        }

        Message message = mHandler.obtainMessage(MSG_ADD, new Pair<>(observable, subscriber));
        message.sendToTarget();
    }

    private void next() {
        Message message = mHandler.obtainMessage(MSG_NEXT);
        message.sendToTarget();
    }

    private void complete() {
        Message message = mHandler.obtainMessage(MSG_JOB_COMPLETE);
        message.sendToTarget();
    }

    /**
     * Blocking only stops new jobs from starting, while jobs already running go on; unblocking
     * posts a next message so jobs stacked in the meantime start.
     */
    public void blockFetcher(boolean block) {
        block = block & BLOCK;
        if (block == mIsBlocked) {
            return;
        }

        this.mIsBlocked = block;

        // 开启时候需要执行下async threads
        if (!mIsBlocked) {
            next();
        }
    }

    /**
     * A null Observable means touch already delivered from memory, so nothing is queued. Adding
     * the wrapper to the subscriber means that unsubscribing the subscriber directly also runs the
     * wrapper's slot release.
     */
    protected final Subscription fetchRequest(RequestBuilder<?> requestBuilder, Target target) {
        Observable<Void> observable = requestBuilder.touch(target);
        if (observable == null) {
            return EMPTY_SUBSCRIPTION;
        }

        RequestSubscriber requestSubscriber = new RequestSubscriber();
        target.setSubscription(requestSubscriber);
        WrapSubscription wrapSubscription = new WrapSubscription(requestSubscriber);
        requestSubscriber.add(wrapSubscription);

        addFetcher(observable, requestSubscriber);

        return wrapSubscription;
    }

    static class WrapSubscription implements Subscription {

        private final RequestSubscriber innerSubscriber;

        public WrapSubscription(RequestSubscriber innerSubscriber) {
            this.innerSubscriber = innerSubscriber;
        }

        @Override
        public void unsubscribe() {
            innerSubscriber.unsubscribe();
            if (innerSubscriber.isRunning()) {
                innerSubscriber.doFinal();
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return innerSubscriber.isUnsubscribed();
        }
    }

    class RequestSubscriber extends Subscriber<Void> {

        private boolean isRunning = false;

        private RequestSubscriber() {
        }

        @Override
        public void onCompleted() {
            doFinal();
        }

        @Override
        public void onError(Throwable e) {
            doFinal();
        }

        /**
         * Order matters: complete is posted before next, so the handler lowers the count before it
         * tries to start another job.
         */
        public void doFinal() {
            isRunning = false;
            complete();
            next();
        }

        @Override
        public void onNext(Void aVoid) {

        }

        /**
         * Runs when handleNext subscribes the job, marking it as holding a slot.
         */
        @Override
        public void onStart() {
            isRunning = true;
        }

        public boolean isRunning() {
            return isRunning;
        }
    }
}

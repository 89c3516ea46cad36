/*
 * Shares one Tencent location request among many callers, who register either as repeating
 * listeners or as one-shot listeners, each held by a weak reference. Each change to the repeating
 * list derives one request interval and level from the live entries and reissues the platform
 * request, after an optional permission check. Each platform fix is handled on the main thread,
 * optionally replaced by mock coordinates, and cached for one minute. The fix then goes to
 * repeating listeners whose own interval has elapsed and to every pending one-shot listener,
 * converted to the coordinate system each asked for. The platform request is stopped once both
 * lists are empty; background registration adds a foreground-service notification.
 */
package com.tencent.wework.function.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.location.TencentLocationImpl;
import com.tencent.wework.permission.PermissionUtils;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestLocationEngine {
    private static final String LOG_TAG = "RequestLocationEngine";
    /**
     * Static mock switch and values, written only through the nested Mock class and applied inside
     * each platform callback; mock accuracy starts at 50.
     */
    private static boolean sIsMock = false;
    private static double sMockLat = 0d;
    private static double sMockLng = 0d;
    private static double sMockAcc = 50d;
    /**
     * 最小的时间间隔，单位为毫秒
     */
    public static final long MIN_INTERVAL = 100;

    private static final int LOC_NOTIFICATION_ID = 100; // 定位通知的id
    /**
     * 默认情况下，请求的时间间隔, 单位毫秒
     */
    public static final long DEFAULT_INTERVAL = 1000;

    /**
     * 默认情况下，请求的坐标系
     */
    public static final int DEFUALT_COORDINATE_TYPE = TencentLocationManager.COORDINATE_TYPE_GCJ02;
    private static final String NOTIFICATION_CHANNEL_ID = "CHANNEL_BACKGROUND_LOCATION";

    private static RequestLocationEngine sInstance;

    /**
     * Lazy singleton guarded by the class lock. The manager is touched first only to log its
     * version and build; any Throwable there is swallowed, so the engine is still created.
     */
    public static synchronized RequestLocationEngine getInstance() {
        if (sInstance == null) {
            try {
                TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT);
                WwLog.i(LOG_TAG, "version info", TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT).getVersion(),
                        TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT).getBuild());
            } catch (Throwable ignored) {
            } // end of catch

            sInstance = new RequestLocationEngine();
        } // end of if

        return sInstance;
    } // end of method

    private RequestLocationEngine() {
    } // end of constructor

    /**
     * Per-listener settings. The weak reference keeps registration from holding the caller alive;
     * entries whose referent is gone are pruned during repeating dispatch and skipped when
     * deriving interval and level.
     */
    public class ListenerWrapper {
        public WeakReference<TencentLocationListener> listenerWeakReference; // 弱引用，任何时候本轮询器不会影响对象的释放
        public int type; // 请求的坐标系
        public int requestLevel = 3; // 定位数据请求级别
        public long interval = DEFAULT_INTERVAL; // 请求响应间隔 ， 单位为毫秒

        /**
         * Starts at 0, so the first fix after registration always passes the interval check (now -
         * 0 >= interval).
         */
        public long lastCallbackTime; // 上次发出回调的时间

        /**
         * Keeps DEFAULT_INTERVAL; used for one-shot listeners, whose interval is never consulted
         * during dispatch.
         */
        public ListenerWrapper(WeakReference<TencentLocationListener> listener, int type, int requestLevel) {
            this.listenerWeakReference = listener;
            this.type = type;
            this.requestLevel = requestLevel;
        }

        public ListenerWrapper(WeakReference<TencentLocationListener> listener, int type, int requestLevel, long interval) {
            this.listenerWeakReference = listener;
            this.type = type;
            this.requestLevel = requestLevel;
            this.interval = interval;
        }
    } // end of class

    private TencentLocation mLastLocation = null;
    private long mLastLocationSaveTime = 0;

    /**
     * Returns the cached fix only if it was saved less than 60,000 ms ago: saved at t, a call at
     * t+59 s returns it and at t+61 s returns null. It also returns null before any fix, because
     * the save time is still 0.
     */
    public TencentLocation getLastValidLocation() {
        if ((System.currentTimeMillis() - mLastLocationSaveTime) < 1 * 60 * 1000) {
            return mLastLocation;
        } // end of if

        return null;
    } // end of method

    private CopyOnWriteArrayList<ListenerWrapper> mListenerList = new CopyOnWriteArrayList<ListenerWrapper>(); // 轮询定位器的listener
    private CopyOnWriteArrayList<ListenerWrapper> mListenOnceList = new CopyOnWriteArrayList<ListenerWrapper>(); // 一次定位器的listener

    /**
     * Set on the first platform fix after a start and cleared whenever the request is stopped.
     */
    private boolean mIsFirstCallback = false;
    private boolean needCheckPerm = true;

    /**
     * Derived in updateLocationParmsAndRestart. It is also the default per-listener interval for
     * the two- and three-argument addListen overloads, so their value depends on what is already
     * registered.
     */
    private volatile long locationInterval = DEFAULT_INTERVAL; // 默认时间间隔为1秒
    /**
     * Overwritten by every addListen with a non-null listener, so the most recent registration
     * decides whether the next start enables the foreground notification.
     */
    private volatile boolean isBackgroundLocation = false; // 是否后台定位（已经在 Engine 里面处理过 tendcent 定位通知相关的事情）
    /**
     * Starts at 4 and is replaced by the highest level among live repeating listeners; the short
     * addListen overloads and listenOnce also take their level from here.
     */
    private volatile int requestLevel = 4;
    private NotificationManager notificationManager;
    private boolean isCreateChannel;

    /**
     * The one listener handed to the platform. realStartLbs creates a fresh instance on every
     * start, and the stop paths null the field.
     */
    class InnerTencentLocationListener implements TencentLocationListener {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            // All list changes, caching and dispatch run inside this Runnable so that they happen
            // on the main thread.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    TencentLocation tmpLocation = location;
                    // Wraps the real fix in a copy that carries the mock latitude, longitude and
                    // accuracy, so listeners and the cache see only the mock values.
                    if (sIsMock) {
                        WwLog.i(LOG_TAG, "RequestLocationEngine.onLocationChanged", "<<<<< Mock Mock Mock Mock Mock >>>>>");
                        TencentLocationImpl mockLocation = new TencentLocationImpl(location);
                        mockLocation.setMockData(sMockLat, sMockLng, (float) sMockAcc);
                        tmpLocation = mockLocation;
                    } // end of mock

                    WwLog.i(LOG_TAG, "RequestLocationEngine.onLocationChanged1 ", error, reason, Locations.debug_dumpTencentLocation(tmpLocation),
                            toString_CoordinateType(getCoordinateType()));

                    // A non-zero error is only logged; the fix is still cached if non-null and
                    // dispatched with the error code and reason.
                    if (0 != error) {
                        WwLog.e(LOG_TAG, "onLocationChanged err");
                    }

                    if (tmpLocation != null) {
                        mLastLocation = tmpLocation;
                        mLastLocationSaveTime = System.currentTimeMillis();
                    }

                    if (!mIsFirstCallback) {
                        mIsFirstCallback = true;
                    } // end of if

                    try {
                        // 1.1 循环定位，回调
                        if (mListenerList != null && !mListenerList.isEmpty()) {
                            // delSet是用来记录执行完onLocationChanged就不再作为listener的对象
                            // 添加依据时遇到listener或者引用对象为null时，就将它放入delSet，最后执行完onLocationChanged后再从mListenerList中删除
                            List<ListenerWrapper> delSet = new ArrayList<ListenerWrapper>();
                            // CopyOnWriteArrayList iterates a snapshot, so listeners that add or
                            // remove registrations during their callback cannot break this loop.
                            for (final ListenerWrapper wrapper : mListenerList) {
                                if (wrapper != null) {
                                    if (wrapper.listenerWeakReference != null && wrapper.listenerWeakReference.get() != null) {
                                        final long currentTimeMillis = System.currentTimeMillis();
                                        // Per-listener throttle on top of the shared request
                                        // interval. With lastCallbackTime 10,000 and interval
                                        // 1,500, a fix at 11,000 is skipped (1,000 < 1,500) and
                                        // one at 11,500 is delivered and becomes the new reference
                                        // time.
                                        if ((currentTimeMillis - wrapper.lastCallbackTime) >= wrapper.interval) {
                                            // 更新上次成功回调时间，以便作为下次回调的参考
                                            wrapper.lastCallbackTime = currentTimeMillis;
                                            callLocationChange(wrapper.listenerWeakReference.get(), wrapper.type, tmpLocation, error, reason);
                                        } // end of if
                                    } else {
                                        // 由于引用缘故，实际它已经为空，所以直接remove出集合
                                        WwLog.d(LOG_TAG, "delSet.add", wrapper, wrapper.listenerWeakReference, wrapper.listenerWeakReference == null ? "null" : wrapper.listenerWeakReference.get());
                                        delSet.add(wrapper);
                                    }
                                }
                            } // end of for

                            // Pruning can change the derived interval and level, so they are
                            // recomputed and the request is reissued, or stopped if nothing
                            // remains.
                            if (delSet != null && !delSet.isEmpty()) {
                                WwLog.d(LOG_TAG, "清除无用监听 delSet=" + delSet.toString());
                                mListenerList.removeAll(delSet);
                                updateLocationParmsAndRestart();
                            } // end of if
                        } // end of if
                    } catch (Throwable throwable) {
                        // A Throwable from repeating dispatch is printed and swallowed, so
                        // one-shot dispatch and tryStop below still run for this fix.
                        throwable.printStackTrace();
                    } // end of catch

                    // 2.1 一次性定位，回调
                    if (mListenOnceList != null && !mListenOnceList.isEmpty()) {
                        // 3. 回调前，先移出本轮一次性定位的通知列表，回调中再次添加的监听保留到下次定位
                        List<ListenerWrapper> onceList = new ArrayList<ListenerWrapper>(mListenOnceList);
                        // removeAll matches by equals, which ListenerWrapper does not override, so
                        // only these exact wrappers are removed.
                        mListenOnceList.removeAll(onceList);
                        for (final ListenerWrapper wrapper : onceList) {
                            if (wrapper != null
                                    && wrapper.listenerWeakReference != null
                                    && wrapper.listenerWeakReference.get() != null) {
                                // A one-shot entry whose referent has been collected is dropped
                                // without a callback.
                                callLocationChange(wrapper.listenerWeakReference.get(), wrapper.type, tmpLocation, error, reason);
                            } // end of if
                        } // end of for

                    } // end of if

                    // Runs after both dispatch passes, so listeners added during callbacks keep
                    // the request alive.
                    tryStop();
                }
            };

            // On the main thread the work runs synchronously inside the platform callback;
            // otherwise it is posted and runs later.
            if (ThreadUtils.isMainThread()) {
                runnable.run();
            } else {
                WwLog.e(LOG_TAG, "RequestLocationEngine.onLocationChanged", "定位回调在非主线程执行！");
                ThreadUtils.runOnMainThread(runnable);
            }
        }

        @Override
        public void onStatusUpdate(String provider, int status, String reason) {
        }
    };

    private TencentLocationListener mInnerTencentLocationListener = null;

    /**
     * Used only for logging; any value other than the two known constants prints as Unknown with
     * its number.
     */
    private static String toString_CoordinateType(int entity) {
        switch (entity) {
            case TencentLocationManager.COORDINATE_TYPE_GCJ02:
                return "GCJ02";

            case TencentLocationManager.COORDINATE_TYPE_WGS84:
                return "WGS84";
        } // end of switch

        return "Unknown(" + entity + ")";
    } // end of method

    /**
     * Reads the manager's current system. realStartLbs sets it to GCJ02, so after a start that is
     * the input system callLocationChange converts from.
     */
    public int getCoordinateType() {
        return TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT).getCoordinateType();
    } // end of method

    public boolean isFirstCallback() {
        return mIsFirstCallback;
    } // end of method

    /**
     * When needCheckPerm is set, the start is deferred to the permission callback; on denial
     * nothing is requested and both lists stay as they are.
     */
    private void forceStart() {
        WwLog.i(LOG_TAG, "RequestLocationEngine.forceStart !!!!!!! ", requestLevel, locationInterval, needCheckPerm);
        if (needCheckPerm) {
            PermissionUtils.checkLocationPermission(new PermissionUtils.IPermissionCallback() {
                @Override
                public void call(boolean granted) {
                    // 没有有效位置权限时，不发起定位请求
                    if (granted) {
                        // 发起定位请求
                        realStartLbs();

                    } else {
                        WwLog.w(LOG_TAG, "checkLocationPermission not granted");
                    } // end of if
                }
            });
        } else {
            realStartLbs();
        }

    } // end of method

    /**
     * Each call replaces mInnerTencentLocationListener with a new instance and requests updates
     * with the current requestLevel and locationInterval.
     */
    private void realStartLbs() {
        renewLocationListener();

        TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT).setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);

        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(requestLevel);
        request.setInterval(locationInterval);

        // 后台定位时，通过设置该notification开启前台定位服务
        if (isBackgroundLocation) {
            TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT).enableForegroundLocation(LOC_NOTIFICATION_ID,
                    buildNotification());
        } // end of if

        // The returned error code is only logged.
        int error = TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT).requestLocationUpdates(request, mInnerTencentLocationListener);

        WwLog.i(LOG_TAG, "realStartLbs", "error", error, "level",
                request.getRequestLevel(), "interval", request.getInterval());
    } // end of method

    /**
     * 所有定位列表都为空时不启动定位，否则开始定位
     */
    private void tryStart() {
        if (mListenOnceList.isEmpty() && mListenerList.isEmpty()) {
            WwLog.w(LOG_TAG, "RequestLocationEngine.tryStart", "no need start!!");

            // Called even when nothing is running; tryStop itself ignores the case where no
            // platform listener is set.
            tryStop(); // 容错：列表为空时确保定位已停止
        } else {
            forceStart();
        }
    } // end of method

    /**
     * 只有在所有定位列表都为空的时候，才能停止
     */
    private void tryStop() {
        // The non-null check makes repeated stops no-ops once the request has already been
        // removed.
        if (mListenOnceList.isEmpty() && mListenerList.isEmpty() && mInnerTencentLocationListener != null) {
            WwLog.w(LOG_TAG, "RequestLocationEngine.tryStop", "really stop!!");

            TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT).removeUpdates(mInnerTencentLocationListener);
            // 关闭定位服务通知
            TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT).disableForegroundLocation(true);

            // Clearing the field is what tryStop and forceStop later test to tell whether a
            // request is active.
            mInnerTencentLocationListener = null;
            mIsFirstCallback = false;
        } else {
            WwLog.w(LOG_TAG, "RequestLocationEngine.tryStop", mListenOnceList.size(), mListenerList.size());
        } // end of if
    } // end of method

    /**
     * 不管定位列表是否为空，直接停止定位
     */
    private void forceStop() {
        if (mInnerTencentLocationListener != null) {
            WwLog.w(LOG_TAG, "RequestLocationEngine.forceStop", "really stop!!");

            TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT).removeUpdates(mInnerTencentLocationListener);
            // 关闭定位服务通知
            TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT).disableForegroundLocation(true);

            mIsFirstCallback = false;
            mInnerTencentLocationListener = null;
        } // end of if
    } // end of method

    private void renewLocationListener() {
        mInnerTencentLocationListener = new InnerTencentLocationListener();
    } // end of method

    /**
     * Converts from the manager's system to the one the listener asked for. For example, a WGS84
     * request while the manager reports GCJ02 goes through gcj02towgs84. If the requested type is
     * neither constant, or the input type is neither, the listener gets no call; only the first
     * case is logged.
     */
    private void callLocationChange(@NonNull TencentLocationListener listener, int requestType, TencentLocation location, int error, String reason) {
        int inputType = getCoordinateType();

        switch (requestType) {
            case TencentLocationManager.COORDINATE_TYPE_GCJ02:
                if (requestType == inputType) {
                    listener.onLocationChanged(location, error, reason);
                } else {
                    if (TencentLocationManager.COORDINATE_TYPE_WGS84 == inputType) {
                        listener.onLocationChanged(CoordinateTransformUtil.wgs84togcj02(location), error, reason);
                    } // end of if
                } // end of if
                break;

            case TencentLocationManager.COORDINATE_TYPE_WGS84:
                if (requestType == inputType) {
                    listener.onLocationChanged(location, error, reason);
                } else {
                    if (TencentLocationManager.COORDINATE_TYPE_GCJ02 == inputType) {
                        listener.onLocationChanged(CoordinateTransformUtil.gcj02towgs84(location), error, reason);
                    } // end of if
                } // end of if
                break;

            default:
                WwLog.w(LOG_TAG, "callLocationChange requestType err requestType=" + requestType);
                break;
        } // end of switch
    } // end of method

    /**
     * Overload chain: coordinate type defaults to GCJ02, level and interval default to the
     * engine's current values, and background mode to false.
     */
    public void addListen(TencentLocationListener listener) {
        addListen(listener, DEFUALT_COORDINATE_TYPE);
    } // end of method

    public void addListen(TencentLocationListener listener, int type) {
        addListen(listener, type, requestLevel, locationInterval);
    } // end of method

    public void addListen(TencentLocationListener listener, int type, int requestLevel, long interval) {
        addListen(listener, type, requestLevel, interval, false);
    } // end of method

    public void addListen(TencentLocationListener listener, int type, int requestLevel, long interval, boolean isBackgroundLocation) {
        WwLog.i(LOG_TAG, "RequestLocationEngine.addListen", (listener == null ? "null" : listener.toString()), type, requestLevel, interval);

        if (listener != null) {
            this.isBackgroundLocation = isBackgroundLocation;
            // 1. 检查是否已经有同样的listener被添加，如果有了，覆盖掉原来的和requestType,requestLevel值
            for (final ListenerWrapper wrapper : mListenerList) {
                if (wrapper != null && wrapper.listenerWeakReference != null
                        && wrapper.listenerWeakReference.get() != null
                        && wrapper.listenerWeakReference.get() == listener) {
                    wrapper.type = type;
                    wrapper.requestLevel = requestLevel;

                    updateLocationParmsAndRestart();

                    return;
                } // end of if
            } // end of for

            // 2. 没有找到一样的listener，新建一个，并放进对列里面
            ListenerWrapper listenerWrapper = new ListenerWrapper(new WeakReference<TencentLocationListener>(listener), type, requestLevel, interval);
            mListenerList.add(listenerWrapper);

            WwLog.d(LOG_TAG, "RequestLocationEngine.addListen real add", listenerWrapper, listenerWrapper.listenerWeakReference);

            // 计算和最新监听器事件间隔 gcd(最大公约)的值，当然如果小于 MIN_INTERVAL 则为 MIN_INTERVAL ，更新并且启动
            updateLocationParmsAndRestart();
        } // end of if
    } // end of method

    public void removeListen(TencentLocationListener listener) {
        removeListen(listener, false);
    } // end of method

    /**
     * Removes at most the first matching wrapper. A null listener matches nothing because only
     * live referents are compared. With backgroundLocation true, the foreground notification is
     * disabled even if other listeners remain. tryStop then stops the request if both lists are
     * now empty.
     */
    public void removeListen(TencentLocationListener listener, boolean backgroundLocation) {
        WwLog.i(LOG_TAG, "RequestLocationEngine.removeListen", (listener == null ? "null" : listener.toString()), "backgroundLocation", backgroundLocation);

        for (ListenerWrapper wrapper : mListenerList) {
            if (wrapper != null && wrapper.listenerWeakReference != null
                    && wrapper.listenerWeakReference.get() != null
                    && wrapper.listenerWeakReference.get() == listener) {
                WwLog.i(LOG_TAG, "RequestLocationEngine.removeListen real remove");
                mListenerList.remove(wrapper); // 这里直接从集合里面移除

                // 计算和最新监听器事件间隔 gcd(最大公约)的值，当然如果小于 MIN_INTERVAL 则为 MIN_INTERVAL ，更新并且启动
                updateLocationParmsAndRestart();
                break;
            } // end of if
        } // end of for

        if (backgroundLocation) {
            TencentLocationManager.getInstance(WwUtil.APPLICATION_CONTEXT).disableForegroundLocation(true);
        } // end of if

        tryStop();
    } // end of method

    private void updateLocationParmsAndRestart() {
        // 1. 计算和最新监听器事件间隔 gcd(最大公约)的值，当然如果小于 MIN_INTERVAL 则为 MIN_INTERVAL ，更新并且启动
        long gcdLocationInterval = 0;
        // Folds the intervals of live repeating listeners pairwise through LocationHelper.getGcd,
        // seeding the fold with the first live interval.
        for (final ListenerWrapper wrapper : mListenerList) {
            if (wrapper != null) {
                if (wrapper.listenerWeakReference != null && wrapper.listenerWeakReference.get() != null) {
                    long currentInterval = wrapper.interval;
                    if (gcdLocationInterval == 0) {
                        gcdLocationInterval = currentInterval;
                    } else {
                        gcdLocationInterval = LocationHelper.getGcd(gcdLocationInterval, currentInterval);
                    } // end of if
                }
            } // end of if
        } // end of for

        // 最小间隔设置为100毫秒
        locationInterval = gcdLocationInterval < MIN_INTERVAL ? MIN_INTERVAL : gcdLocationInterval;


        // 2. 处理开启定位级别, 把最新监听器级别最大的值赋予开启定位级别 requestLevel
        int maxRequestLevel = 0;
        for (final ListenerWrapper wrapper : mListenerList) {
            if (wrapper != null) {
                if (wrapper.listenerWeakReference != null && wrapper.listenerWeakReference.get() != null) {
                    maxRequestLevel = Math.max(maxRequestLevel, wrapper.requestLevel);
                } // end of if
            } // end of if
        } // end of for
        // With no live repeating listeners this is 0, and a start driven only by one-shot
        // listeners then uses level 0 and interval 100.
        requestLevel = maxRequestLevel;

        WwLog.i(LOG_TAG, "updateLocationParmsAndRestart locationInterval=" + locationInterval + ",requestLevel=" + requestLevel);

        // tryStart reissues the request whenever any list is non-empty, even if a request is
        // already running.
        tryStart();
    } // end of method

    /**
     * Each call restarts the request. An existing entry gets the new type and the engine's current
     * level; a new entry is added with that level and the default interval.
     */
    public void listenOnce(TencentLocationListener listener, int requestType) {
        WwLog.i(LOG_TAG, "RequestLocationEngine.listenOnce", (listener == null ? "null" : listener.toString()));

        if (listener != null) {
            // 1. 检查是否已经有同样的listener被添加，如果有了，覆盖掉原来的和requestType,requestLevel值
            for (final ListenerWrapper wrapper : mListenOnceList) {
                if (wrapper != null && wrapper.listenerWeakReference != null
                        && wrapper.listenerWeakReference.get() != null
                        && wrapper.listenerWeakReference.get() == listener) {
                    wrapper.type = requestType;
                    wrapper.requestLevel = requestLevel;

                    tryStart();
                    return;
                } // end of if
            } // end of for

            // 2. 没有找到一样的listener，新建一个，并放进对列里面
            WwLog.i(LOG_TAG, "RequestLocationEngine.listenOnce real add");
            mListenOnceList.add(new ListenerWrapper(new WeakReference<TencentLocationListener>(listener), requestType, requestLevel));

            tryStart();
        } // end of if
    } // end of method

    /**
     * Static test hooks. Enabling mock alters every later fix; setting data also replays the
     * cached fix so listeners see the new values immediately.
     */
    public static class Mock {
        public static void setMockEnable(boolean flag) {
            sIsMock = flag;
        } // end of method

        public static void setMockData(double lat, double lng, double acc) {
            sMockLat = lat;
            sMockLng = lng;
            sMockAcc = acc;

            // 通知一次
            if (getInstance().getLastValidLocation() != null && getInstance().mInnerTencentLocationListener != null) {
                getInstance().mInnerTencentLocationListener.onLocationChanged(getInstance().getLastValidLocation(), 0, "");
            } // end of if
        } // end of method
    } // end of class

    /**
     * On API 26 and above, the channel and the NotificationManager are created lazily once per
     * engine, tracked by isCreateChannel; older versions use the channel-less builder.
     */
    private Notification buildNotification() {
        String channelId = null;
        // 8.0 以上需要特殊处理
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            channelId = NOTIFICATION_CHANNEL_ID;
            // 初始化 notification 渠道 ID
            if (!isCreateChannel) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, WwUtil.getString(R.string.notice_background_location), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);  //开启指示灯
                notificationChannel.setLightColor(Color.BLUE); //指示灯颜色
                notificationChannel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(WwUtil.APPLICATION_CONTEXT, channelId);
        } else {
            builder = new Notification.Builder(WwUtil.APPLICATION_CONTEXT);
        }

        builder.setSmallIcon(R.drawable.ic_launcher_notifi_oval)
                .setContentTitle(WwUtil.getString(R.string.app_name_launcher))
                .setContentText(WwUtil.getString(R.string.location_running_in_background))
                .setWhen(System.currentTimeMillis());
        return builder.build();
    }

} // end of class

/*
 * A floating, draggable overlay window shows text, and showMemoryWindow uses it to display this
 * process's memory figures. setText accepts text from any thread and posts it to a main-looper
 * Handler, which updates the TextView and the window layout. show must run first, because the
 * handler skips updates until the views exist and the drag code uses the layout params that show
 * creates. showMemoryWindow wires a MemoryMonitor to one instance, and close removes the window
 * and stops that monitor.
 */
package com.tencent.autotest;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.WwUtil;

public final class InfoWindowManager implements View.OnTouchListener {
	private Context mContext = null;

	private WindowManager mWindowManager = null;
	/**
	 * Created only on the first show, so later show calls on the same instance keep the first
	 * position and size.
	 */
	private WindowManager.LayoutParams mWmLayoutParams = null;
	private TextView mTv = null;

	private LinearLayout mRootView = null;

	/**
	 * Offset of the finger inside the window, recorded on ACTION_DOWN and subtracted from raw
	 * screen coordinates while dragging.
	 */
	private float mTouchX;
	private float mTouchY;
	private float mScreenX;
	private float mScreenY;
	private int mLeft;
	private int mTop;
	
	private Handler mHandler;

	/**
	 * 更新内存
	 */
	private static final int UPDATEMEMORY = 0;

	/**
	 * 是否停止更新内存显示窗口
	 * 于关闭窗口,退出程序时调用标志
	 */
	private static boolean mIsStop = false;
	
	/**
	 * Latest monitor created by showMemoryWindow, replaced on every call; each window's own
	 * reference is mMemoryMonitor.
	 */
	static MemoryMonitor memoryMonitor;

	private MemoryMonitor mMemoryMonitor;
	
	/**
	 * Requires WwUtil.APPLICATION_CONTEXT to be set, because the handler is bound to its main
	 * looper.
	 */
	public InfoWindowManager() {
		
		initHandler();
	}

	private void initHandler() {
		mHandler = new Handler(WwUtil.APPLICATION_CONTEXT.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == UPDATEMEMORY) {
					
					try {
						String strbuffer = (String) msg.obj;
						
						// Text sent before show is dropped, since the views do not exist yet.
						if (mTv != null && mWindowManager != null
								&& mRootView != null) {
							mTv.setText(strbuffer);
							mWindowManager.updateViewLayout(mRootView,
									mWmLayoutParams);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}
	
	public synchronized void setText(String result) {
		Message msg = new Message();
		msg.obj = result;
		msg.what = UPDATEMEMORY;
		// Any update still in the queue is removed first, so only the newest text is pending and
		// fast updates do not pile up on the main thread.
		if (mHandler.hasMessages(UPDATEMEMORY)) {
			mHandler.removeMessages(UPDATEMEMORY);
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * 将内存显示窗口显示到屏幕上
	 * 
	 * @param x
	 *            窗口显示初始化位置坐标x(dip)
	 * @param y
	 *            窗口显示初始化y坐标y(dip)
	 * @param width
	 *            窗口显示宽度(dip)
	 * @param height
	 *            窗口显示高度(dip)
	 */
	@SuppressWarnings("deprecation")
	public void show(int x, int y, int width, int height, boolean showCloseButton) {
		mContext = WwUtil.APPLICATION_CONTEXT;
		if (mWindowManager == null)
			mWindowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
		if (mWmLayoutParams == null) {
			mWmLayoutParams = new WindowManager.LayoutParams();
			mWmLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			mWmLayoutParams.format = 1;
			// FLAG_NOT_FOCUSABLE keeps key input going to the window behind the overlay.
			mWmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mWmLayoutParams.width = WwUtil.dip2px(width);
			mWmLayoutParams.height = WwUtil.dip2px(height);
			mWmLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			mWmLayoutParams.token = null;
			mWmLayoutParams.x = WwUtil.dip2px(x);
			mWmLayoutParams.y = WwUtil.dip2px(y);
		}
		if (mTv == null) {
			mTv = new TextView(mContext);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mTv.setLayoutParams(params);
			mTv.setTextColor(Color.BLACK);
			mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}
		if (mRootView == null) {
			mRootView = new LinearLayout(mContext);
			mRootView.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			mRootView.setLayoutParams(params);
			mRootView.setBackgroundColor(0xAAFFFFFF);
		}

		// A new button is built on each call; it is added only when showCloseButton is true, and
		// it sits above the text because it is added first.
		Button closeButton = new Button(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		closeButton.setLayoutParams(params);
		closeButton.setText("关闭");
		closeButton.setTextColor(Color.BLACK);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});

		if (showCloseButton)
			mRootView.addView(closeButton);
		mRootView.addView(mTv);

		// Attaching onTouch to the root lets a drag anywhere in the window move it.
		mRootView.setOnTouchListener(this);
		mWindowManager.addView(mRootView, mWmLayoutParams);
	}

	/**
	 * 关闭内存显示窗口
	 * 
	 */
	public void close() {
		// Failures from removeView are swallowed, so the flag is still set and the monitor still
		// stopped.
		try {
			if (mWindowManager != null) {
				mWindowManager.removeView(mRootView);
			}
		} catch (Exception e) {
		}
		// Static flag: after any close, memory updates stop being displayed until showMemoryWindow is called again.
		mIsStop = true;
		// mMemoryMonitor is null for windows not created by showMemoryWindow, so close then only
		// removes the view.
		if (mMemoryMonitor != null)
			mMemoryMonitor.stop();
	}

	/**
	 * 内存显示窗口重写触击事件
	 * 
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		mScreenX = event.getRawX();
		mScreenY = event.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			// Example: a touch at local (40, 30) and raw (300, 500), where 25 dip is 50 px, gives
			// an offset of (40, 80) and a window origin of (260, 420).
			mTouchY = event.getY() + WwUtil.dip2px(25.0f);
			showLocation();
			break;
		case MotionEvent.ACTION_MOVE:
			showLocation();
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning true consumes every event, including ACTION_DOWN, so the root keeps receiving
		// the MOVE events of the drag.
		return true;
	}

	private void showLocation() {
		mLeft = (int) (mScreenX - mTouchX);
		mTop = (int) (mScreenY - mTouchY);
		mWmLayoutParams.x = mLeft;
		mWmLayoutParams.y = mTop;

		mWindowManager.updateViewLayout(mRootView, mWmLayoutParams);
	}
	
	/**
	 * 显示内存窗口
	 * @param x
	 *            窗口显示初始化位置坐标x(dip)
	 * @param y
	 *            窗口显示初始化y坐标y(dip)
	 * @param width
	 *            窗口显示宽度(dip)
	 * @param height
	 *            窗口显示高度(dip)
	 */
	public static void showMemoryWindow(final int x, final int y, final int width, final int height, final String name) {
		if (WwConfig.SHOW_MEMORY_WINDOW && WwUtil.getSDKVersion() > 4) {
			final InfoWindowManager mmMag = new InfoWindowManager();
			mmMag.show(x, y, width, height, true);
			// Each window keeps its own monitor; close stops that window's monitor.
			mIsStop = false;
			memoryMonitor = new MemoryMonitor(WwUtil.APPLICATION_CONTEXT);
			mmMag.mMemoryMonitor = memoryMonitor;
			memoryMonitor.start(new MemoryMonitor.IMemoryHandler() {
				
				@Override
				public void handleMemoryInfo(String memoryInfo) {
					// handleMemoryInfo runs on the monitor thread; setText hands the string to the
					// main thread.
					if (!mIsStop)
						mmMag.setText(name + "内存:\n"
								+ memoryInfo);
				}
			});
		}
	}

}

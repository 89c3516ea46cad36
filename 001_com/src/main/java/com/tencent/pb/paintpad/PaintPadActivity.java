/*
 * Hosts an image annotation screen. It decodes the image named by the launching intent on a
 * background thread, subsamples and rotates it, and hands it to the PaintPad view. The user then
 * picks a tool type, color and stroke size from an animated tool panel, can crop through CropTool,
 * and can save. Pending choices live in fields such as mSelectType, mSelectColor and mSelectSize,
 * and setHomeBtnStates copies them into the static Brush settings and PaintPad actions. PaintPad
 * reports selection changes through PaintPadEventCenter and two-finger gestures through
 * PaintPad.Callback, which drive the home, edit and delete button animations. A save either
 * returns the source and result paths to the caller or offers forward, save-to-album and cancel;
 * forwarding sends the image to existing or newly created conversations.
 */
package com.tencent.pb.paintpad;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.common.FileUtil;
import com.tencent.pb.paintpad.common.PaintPadEventCenter;
import com.tencent.pb.paintpad.config.Config;
import com.tencent.pb.paintpad.drawings.DrawHistory;
import com.tencent.pb.paintpad.drawings.Element;
import com.tencent.pb.paintpad.iconfont.PBFontIcon;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.ReflecterHelper;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.permission.RxPermissions;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Implements PaintPad.Callback so the paint view can report two-finger canvas gestures and a
 * finished image load back here. Selection and brush changes arrive instead through the
 * PaintPadEventCenter handler registered in onCreate.
 */
public class PaintPadActivity extends SuperActivity implements PaintPad.Callback{
    private static final String TAG = "PaintPadActivity";

    /**
     * Separate tag for the image decoding, gesture and save timing logs, all written through
     * android.util.Log rather than WwLog.
     */
    private static final String LOG_TAG_KROSS = "PaintPadActivity:kross";

    /**
     * Boolean extra read in onCreate. When true, the activity applies the translucent theme and
     * plays the persistent transition both in onCreate and in finish.
     */
    public final static String KEY_PERSISTENT_MODE = "key_persistent_mode";
    /**
     * When true, a finished save opens the forward, save and cancel list in onConfirmButtonClicked
     * instead of returning the paths through setResult.
     */
    public static final String EXTRA_REQUIRE_MENU_WHEN_SEND = "extra_require_menu_when_send";
    /**
     * Read into mOpenWaterMask, which shouldShowWaterMask hands to the base activity.
     */
    public static final String EXTRA_KEY_OPEN_WATER_MASK =  "extra_key_open_water_mask";

    /**
     * Activity桥接传递参数
     * 图片地址
     */
    public static final String KEY_SRC_IMAGE_PATH = "KEY_SRC_IMAGE_PATH";
    /**
     * Activity桥接传递参数
     * 处理后结果图片地址
     */
    public static final String KEY_RESULT_IMAGE_PATH = "KEY_RESULT_IMAGE_PATH";

    /**
     * Request codes for startActivityForResult. onActivityResult treats any code other than
     * REQUEST_CODE_IMAGE_FORWARD, such as the 0 that pickImage uses, as an image pick.
     */
    public static class RequestCode {
        /**
         * 转发消息
         */
        public static final int REQUEST_CODE_IMAGE_FORWARD = 100;
    }

    /**
     * Extra that carries the done button's label. When it is absent, initUI keeps the layout's own
     * text.
     */
    private static final String INTENT_KEY_DONE_BTN_TEXT = "INTENT_KEY_DONE_BTN_TEXT";

    /**
     * Created along with the activity, so it uses the main looper. It is handed to PaintPad in
     * onCreate, and it also carries the save result and the delayed crop-bar and file-delete
     * tasks.
     */
    private MyHandler mMyHandler = new MyHandler();
    private PaintTool mPaintTool = null;
    private PaintPad mPaintPad;

    private EditText mText = null;
    private ImageView mEdit;
    private ImageView mDelete;
    private TextView mTvLoadImage = null;
    private ProgressBar mSaveWaiting = null;
    private Bitmap mImage = null;

    /**
     * Path returned by PaintPad.save. It is posted to MyHandler as KEY_RESULT_IMAGE_PATH, together
     * with the source path.
     */
    private String mSavePath = "";

    private TextView mTvDone = null;
    private Boolean isHideDeleteBtn = false;                    //编辑图片删除按钮是否隐藏
    private Boolean isSelectMosaic = false;                     //马赛克
    private Boolean isScalePaint = false;                       //编辑按钮动画标识符
    private Boolean isCancelPathAnim = false;                   //动画取消标识
    private String isScalePaintType = null;                     //编辑按钮动画类型
    private Boolean isPersistent = false;
    /**
     * Stroke size preset currently in effect. setHomeBtnSizeStates resolves it from mSelectSize
     * and copies its border, mosaic and text sizes into Brush.
     */
    private Config.Size mCurrentSize = Config.SMALL;
    private String mDoneBtnText = null;

    /**
     * Pending selections that the tool panel edits. They reach Brush and PaintPad only when
     * setHomeBtnStates runs, or when a color or size setter runs with an element selected.
     */
    private int mSelectColor = Brush.color;
    private int mSelectFillColor = Brush.fillColor;
    private float mSelectSize = Brush.borderWidth;
    /**
     * Tool type code passed to PaintPad.handleAction. 5 is the code the arrow button sets, and it
     * matches the arrow button that initTextToolBox marks as selected.
     */
    private int mSelectType = 5;
    /**
     * Divisor for the decode sample size. initData sets it to the longer screen side, but reset()
     * puts back 1500, and loadImage calls reset() before it decodes.
     */
    private int mDeviceMaxScreenWidth = 1500;
    /**
     * Saved left edge of the item that is moved aside while a color or size row is expanded. The
     * collapse animation moves the item back to this x.
     */
    private int mSizeMoveDistance;

    private ViewGroup mTestToolBox;             //隐藏box
    private ViewGroup mTestToolTypeBox;         //隐藏toolBox - 功能选择
    private ViewGroup mTestToolColorSize;
    private ViewGroup mTestToolColors;          //隐藏toolBox - 颜色选择
    private ViewGroup mTestToolSize;            //隐藏toolBox - 笔触选择
    private View mToolConfirm;
    private PaintToolItemView mToolColorRed;    //隐藏toolBox - 选择色（红色）
    private View mToolTypeCorp;                 //隐藏toolBox - 按钮选择（裁剪）
    private View mToolTypeArrow;                //隐藏toolBox - 按钮选择（箭头）
    private PaintToolItemView mSizejumbo;       //隐藏toolBox - 笔触选择（最大）
    private PBFontIcon mTvShowTestBox;          //图片编辑按钮

    private boolean isStartButtonAnim = false;  //按钮动画标识
    private boolean isStartColorAnim = false;   //颜色选择动画标识
    private boolean isStartSizeAnim = false;    //笔触选择动画标识
    /**
     * Keeps a second tap on done from starting another save. MyHandler clears it on MSG_SAVE or
     * MSG_SAVE_TOO_BIG, and a throw from save clears it too.
     */
    private boolean mIsSaving = false;
    /**
     * Set by the edit button. Once cancelButtonAnim has brought the home button back, the tool
     * panel opens for the selected element.
     */
    private boolean isShowTool = false;
    /**
     * Element last reported as selected by PaintPad. delayAnim reads it at the moment it runs, not
     * at the moment it was posted.
     */
    private Element element = null;

    /**
     * One toast is reused for both too-big errors, so a new message replaces the text on screen.
     * finish cancels it.
     */
    private Toast mToast = null;

    private SharedPreferences prefs;

    private boolean requireMenuWhenSend = false;//是否在发送的时候弹出菜单

    /**
     * Image path chosen for forwarding. It is set just before the selector opens and read when the
     * selector's result returns. The file is then deleted two seconds later unless images
     * auto-save to the album.
     */
    private String forwardImagePath = null;
    private boolean mOpenWaterMask = false;//是否打开水印

    private boolean mSendResult = false;//发送消息结果

    /**
     * 构建涂鸦界面intent
     *
     * @param context
     * @param imageUri
     * @param doneBtnTxt    完成按钮文字
     * @return
     */
    public static Intent obtainIntent(Context context, Uri imageUri, String doneBtnTxt) {
        // Delegates to the four-argument overload with the watermark off.
        return obtainIntent(context, imageUri, doneBtnTxt, false);
    }

    /**
     * 构建涂鸦界面intent
     *
     * @param context
     * @param imageUri
     * @param doneBtnTxt
     * @param openWaterMask     打开发送图片水印
     * @return
     */
    public static Intent obtainIntent(Context context, Uri imageUri, String doneBtnTxt, boolean openWaterMask) {
        // The image Uri travels as the intent data. onCreate loads an image only when this data is
        // non-null.
        Intent intent = new Intent(context, PaintPadActivity.class);
        intent.setData(imageUri);
        intent.putExtra(INTENT_KEY_DONE_BTN_TEXT, doneBtnTxt);
        intent.putExtra(EXTRA_KEY_OPEN_WATER_MASK, openWaterMask);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before setTheme and setContentView because isPersistent decides the
        // theme, and the theme has to be set before the layout is inflated.
        if (getIntent() != null) {
            mDoneBtnText = getIntent().getStringExtra(INTENT_KEY_DONE_BTN_TEXT);
            isPersistent = getIntent().getBooleanExtra(KEY_PERSISTENT_MODE, false);
            requireMenuWhenSend = getIntent().getBooleanExtra(EXTRA_REQUIRE_MENU_WHEN_SEND, false);
            mOpenWaterMask = getIntent().getBooleanExtra(EXTRA_KEY_OPEN_WATER_MASK, false);
        }

        if (isPersistent) {
            setTheme(R.style.AppTheme_Translucent);
        }

        setContentView(R.layout.sdk_paintpad_activity_paint_pad);

        // initUI runs first because it finds mText, which Brush.mText and PaintPad's tag both
        // need. initData then resets Brush and measures the screen.
        initUI();
        initData();

        // Brush holds the shared text editor in a static field so that text elements can use it.
        // finish clears the field again.
        Brush.mText = mText;
        mPaintPad = (PaintPad) findViewById(R.id.sdk_paintpad_paint);
        // PaintPad receives mMyHandler and this callback. The callback brings two-finger gestures
        // and image-load completion back to this activity.
        mPaintPad.setHandler(mMyHandler);
        mPaintPad.setCallback(this);

        initTextToolBox();

        //涂鸦裁剪初始化
        initCropView();

        // set up paint pad tool
        mPaintTool = new PaintTool(findViewById(R.id.sdk_paintpad_tools_box), findViewById(R.id.sdk_paintpad_brush_box));
        // PaintTool forwards its actions to PaintPad and drives the delete, undo and redo buttons.
        mPaintTool.setmActionHandler(mPaintPad);
        mPaintTool.setDeleteButton(findViewById(R.id.sdk_paintpad_delete));
        mPaintTool.setUndoRedoButton(findViewById(R.id.sdk_paintpad_iv_tool_undo), findViewById(R.id.sdk_paintpad_iv_tool_redo));

        mText.setTag(mPaintPad);

        mEdit = (ImageView) findViewById(R.id.sdk_paintpad_edit);
        mEdit.setOnClickListener(new ClickListener());
        mDelete = (ImageView) findViewById(R.id.sdk_paintpad_delete);

        // Clears the static undo history before the new image loads, so a cancel with nothing
        // drawn closes the screen without asking.
        DrawHistory.reset();

        if (getIntent() != null && getIntent().getData() != null) {
            loadImage(getIntent());
        }

        // On every layout pass, the visible frame's bottom is subtracted from the root height to
        // estimate the keyboard height. For example, a root height of 2340 and a visible bottom of
        // 1500 pass 840. Math.abs keeps the value non-negative.
        mPaintPad.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int keyboardHeight = screenHeight - r.bottom;
                mPaintPad.handleWindowLayout(Math.abs(keyboardHeight));
            }
        });

        // Registers the same handler under two tags: PaintPad's class name for selection changes
        // and Brush's class name for brush resets. onDestroy releases the event center.
        PaintPadEventCenter.addEventHandler(mEventHandler, mPaintPad.getClass().getName());
        PaintPadEventCenter.addEventHandler(mEventHandler, Brush.class.getName());

        if (isPersistent) {
            overridePendingTransition(R.anim.persistent, R.anim.persistent);
        }
    }

    /**
     * Finds the hidden tool panel's rows and buttons and routes all their clicks to one
     * ClickListener, which tells them apart by view id.
     */
    private void initTextToolBox() {
        View.OnClickListener l = new ClickListener();
        mTestToolBox = (ViewGroup) findViewById(R.id.sdk_paintpad_test_tool_box);
        mTestToolTypeBox = (ViewGroup) mTestToolBox.findViewById(R.id.sdk_paintpad_tool_brush_type);
        mTestToolColorSize = (ViewGroup) mTestToolBox.findViewById(R.id.test_tool_color_size);
        mTestToolColors = (ViewGroup) mTestToolBox.findViewById(R.id.sdk_paintpad_colors);
        mTestToolSize = (ViewGroup) mTestToolBox.findViewById(R.id.sdk_paintpad_sizes);

        mSizejumbo = (PaintToolItemView) mTestToolBox.findViewById(R.id.sdk_paintpad_tool_jumbo);
        mToolConfirm = mTestToolBox.findViewById(R.id.sdk_paintpad_tool_popup_confirm);
        mToolColorRed = (PaintToolItemView) mTestToolBox.findViewById(R.id.sdk_paintpad_tool_red);
        mToolTypeArrow = mTestToolTypeBox.findViewById(R.id.sdk_paintpad_iv_tool_arrow);
        mToolTypeCorp = mTestToolTypeBox.findViewById(R.id.sdk_paintpad_tool_crop);
        // Arrow is the initial tool, matching mSelectType 5.
        mToolTypeArrow.setSelected(true);

        // Touch on the panel background. With nothing selected, the pending type, color and size
        // are applied to PaintPad first. The panel then closes once; isCancelPathAnim blocks
        // repeats until the close animation ends. The touch is consumed only while an element is
        // selected.
        mTestToolBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PaintPadActivity.this.mPaintPad.getCurrentSelectedElement() == null){
                    PaintPadActivity.this.setHomeBtnStates(true);
                }

                boolean isConsume = PaintPadActivity.this.mPaintPad.getCurrentSelectedElement() != null;

                if (!isCancelPathAnim){
                    PaintPadActivity.this.cancelPathAnim();
                    isCancelPathAnim = true;
                }
                return isConsume;
            }
        });

        mTvShowTestBox = (PBFontIcon) findViewById(R.id.sdk_paintpad_home_entrance);
        mTvShowTestBox.setOnClickListener(l);

        mToolConfirm.setOnClickListener(l);
        mTestToolTypeBox.findViewById(R.id.sdk_paintpad_iv_tool_mosaic).setOnClickListener(l);
        mTestToolTypeBox.findViewById(R.id.sdk_paintpad_iv_tool_text).setOnClickListener(l);
        mTestToolTypeBox.findViewById(R.id.sdk_paintpad_tool_line).setOnClickListener(l);
        mTestToolTypeBox.findViewById(R.id.sdk_paintpad_tool_rect).setOnClickListener(l);
        mTestToolTypeBox.findViewById(R.id.sdk_paintpad_iv_tool_circle).setOnClickListener(l);
        mTestToolTypeBox.findViewById(R.id.sdk_paintpad_iv_tool_arrow).setOnClickListener(l);
        mTestToolTypeBox.findViewById(R.id.sdk_paintpad_tool_crop).setOnClickListener(l);

        mTestToolColors.findViewById(R.id.sdk_paintpad_tool_red).setOnClickListener(l);
        mTestToolColors.findViewById(R.id.sdk_paintpad_tool_yellow).setOnClickListener(l);
        mTestToolColors.findViewById(R.id.sdk_paintpad_tool_blue).setOnClickListener(l);
        mTestToolColors.findViewById(R.id.sdk_paintpad_tool_black).setOnClickListener(l);
        mTestToolColors.findViewById(R.id.sdk_paintpad_tool_white).setOnClickListener(l);
        mTestToolSize.findViewById(R.id.sdk_paintpad_tool_jumbo).setOnClickListener(l);
        mTestToolSize.findViewById(R.id.sdk_paintpad_tool_big).setOnClickListener(l);
        mTestToolSize.findViewById(R.id.sdk_paintpad_tool_mid).setOnClickListener(l);
        mTestToolSize.findViewById(R.id.sdk_paintpad_tool_small).setOnClickListener(l);
        mTestToolSize.findViewById(R.id.sdk_paintpad_tool_tiny).setOnClickListener(l);
    }


    /**
     * Resets brush and selections, then records the longer side of the screen in pixels. For
     * example, 1080 by 2340 gives 2340.
     */
    private void initData() {
        reset();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDeviceMaxScreenWidth = Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Restores the Brush defaults and copies them into the pending selections, so the panel and
     * the home button match a fresh brush. It also sets the decode divisor back to 1500.
     */
    private void reset() {
        Brush.resetToDefault();
        mCurrentSize = Config.SMALL;
        mSelectColor = Brush.color;
        mSelectFillColor = Brush.fillColor;
        mSelectSize = Brush.borderWidth;
        mSelectType = 5;
        mDeviceMaxScreenWidth = 1500;
    }

    /**
     * Looks up the text editor, the load, done and cancel views and the save spinner. The error
     * toast is created here so that MyHandler can later swap its text.
     */
    private void initUI() {
        mToast = Toast.makeText(this, R.string.sdk_paintpad_error_canvas_too_big, Toast.LENGTH_SHORT);
        mText = (EditText) findViewById(R.id.sdk_paintpad_text);

        mTvLoadImage = (TextView) findViewById(R.id.sdk_paintpad_tv_load_image);
        ClickListener l = new ClickListener();
        mTvLoadImage.setOnClickListener(l);
        mTvLoadImage.setVisibility(View.GONE);

        mTvDone = (TextView) findViewById(R.id.sdk_paintpad_iv_done);
        if (null != mDoneBtnText) {
            mTvDone.setText(mDoneBtnText);
        }
        mTvDone.setOnClickListener(l);

        TextView cancelBtn = (TextView) findViewById(R.id.sdk_paintpad_iv_cancel);
        if (cancelBtn != null) {
            cancelBtn.setText(WwUtil.getString(R.string.common_cancel));
        }

        cancelBtn.setOnClickListener(l);

        mSaveWaiting = (ProgressBar) findViewById(R.id.sdk_paintpad_save_waiting);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The full-screen flag is reapplied on every start, so it still holds after returning from
        // the picker or the forwarding screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Receives events from PaintPad and Brush. Only action id 0 is handled for each tag, and the
     * return value is always null.
     */
    private PaintPadEventCenter.EventHandler mEventHandler = new PaintPadEventCenter.EventHandler() {
        @Override
        public Object handleEvent(String tagName, int actionId, Object param) {
            if (tagName.equals(mPaintPad.getClass().getName())) {
                if (actionId == 0) {
                    Element element = null;
                    if (param instanceof Element) {
                        element = (Element) param;
                    }

                    //点亮和熄灭效果
                    handleSelElement(element);
                }
            } else if (tagName.equals(Brush.class.getName())) {
                if (actionId == 0) {
                    //恢复默认状态
                    PaintPadActivity.this.mSelectColor = Brush.color;
                    PaintPadActivity.this.mSelectSize = Brush.borderWidth;
                    PaintPadActivity.this.setHomeBtnStates(false);
                }
            }

            return null;
        }
    };


    /**
     * Runs after handleSelElement's delay. With no selected element, it refreshes the home button
     * and collapses delete and edit; otherwise it shows them. handleSelElement removes earlier
     * posts before posting, so only the latest selection change acts.
     */
    Runnable delayAnim = new Runnable() {
        @Override
        public void run() {
            if (PaintPadActivity.this.element == null) {
                PaintPadActivity.this.setHomeBtnStates(false);
                PaintPadActivity.this.cancelButtonAnim();
            } else {
                PaintPadActivity.this.startButtonAnim();
            }
        }
    };

    private File mImageFile = null;

    /**
     * Selection change from PaintPad. With null, the type comes from PaintPad's current tool and
     * the buttons reset after 100 ms. With an element, its width and color become the pending
     * selection only where they differ from Brush, and its type is copied. The home button is then
     * refreshed without drawing, and delete and edit appear after 150 ms.
     */
    private void handleSelElement(Element element){
        this.element = element;

        if (element == null) {
            mSelectType = mPaintPad.getCurrentElementTool();
            mPaintPad.removeCallbacks(delayAnim);
            mPaintPad.postDelayed(delayAnim, 100);
        }else {
            float borderWidth = element.getBorderWidth();
            int color = element.getColor();

            // An equal value leaves the earlier pending selection as it was.
            if (borderWidth != Brush.borderWidth) {
                mSelectSize = borderWidth;
            }

            if (color != Brush.color) {
                mSelectColor = color;
                mSelectFillColor = element.getFillColor();
            }

            mSelectType = element.getType();
            mPaintPad.removeCallbacks(delayAnim);
            mPaintPad.postDelayed(delayAnim, 150);

            setHomeBtnStates(false);
        }
    }

    /**
     * Fades out whichever buttons are showing during a two-finger gesture: delete and edit when
     * edit is visible, otherwise the home button. The choice is recorded in isScalePaintType so
     * that showButtonsAnim fades the same set back in.
     */
    private void hideButtonsAnim() {
        if (mEdit.getVisibility() == View.VISIBLE) {
            isScalePaintType = "delete";

            AnimatorSet s = new AnimatorSet();
            ObjectAnimator a1 = ObjectAnimator.ofFloat(mDelete, "alpha", new float[]{1.0f, 0f});
            ObjectAnimator a2 = ObjectAnimator.ofFloat(mEdit, "alpha", new float[]{1.0f, 0f});

            s.setInterpolator(new AccelerateInterpolator());
            s.setDuration(300);
            s.playTogether(a1,a2);
            s.start();
        } else {
            isScalePaintType = "home";
            ObjectAnimator a1 = ObjectAnimator.ofFloat(mTvShowTestBox, "alpha", new float[]{1.0f, 0f});
            a1.setInterpolator(new AccelerateInterpolator());
            a1.setDuration(300);
            a1.start();
        }

        isScalePaint = true;
    }

    /**
     * isScalePaint is cleared first so the next gesture can hide the buttons again. This holds
     * even when the fade-in is skipped because startButtonAnim is running.
     */
    private void showButtonsAnim() {
        isScalePaint = false;

        if (isStartButtonAnim) {
            return;
        }

        if (isScalePaintType == "delete") {
            mDelete.setVisibility(View.VISIBLE);
            mEdit.setVisibility(View.VISIBLE);

            AnimatorSet s1 = new AnimatorSet();
            ObjectAnimator a3 = ObjectAnimator.ofFloat(mDelete, "alpha", new float[]{0f,1.0f});
            ObjectAnimator a4 = ObjectAnimator.ofFloat(mEdit, "alpha", new float[]{0f,1.0f});

            s1.setInterpolator(new AccelerateInterpolator());
            s1.setDuration(300);
            s1.playTogether(a3,a4);
            s1.start();
        }

        if (isScalePaintType == "home") {
            ObjectAnimator a5 = ObjectAnimator.ofFloat(mTvShowTestBox, "alpha", new float[]{0f, 1.0f});
            a5.setInterpolator(new AccelerateInterpolator());
            a5.setDuration(300);
            a5.start();
        }
    }

    @Override
    public void onTwoPointerControlCanvas() {
        // isScalePaint stops repeated gesture callbacks from restarting the fade-out before the
        // fingers lift.
        if (!isScalePaint) {
            hideButtonsAnim();
        }
    }


    @Override
    public void onTwoPointerControlCanvasUp() {
        Log.i(LOG_TAG_KROSS, "onTwoPointerControlCanvasUp");
        showButtonsAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the event center, which holds mEventHandler.
        PaintPadEventCenter.release();
    }

    @Override
    public void finish() {
        super.finish();

        // The shared toast is cancelled after super.finish, and Brush.mText is cleared so the
        // static field no longer holds this activity's view.
        mToast.cancel();
        Brush.mText = null;

        if (isPersistent) {
            overridePendingTransition(R.anim.persistent, R.anim.persistent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // 涂鸦选择图片
        if (requestCode != RequestCode.REQUEST_CODE_IMAGE_FORWARD) {
            if (resultCode == RESULT_OK) {
                loadImage(intent);
            } else {
                //涂鸦动画
                ObjectAnimator a1 = ObjectAnimator.ofFloat(mTvShowTestBox, "alpha", new float[]{0f, 1.0f});
                a1.start();
            }

            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            // 转发
            doForwardWithInput(intent);
        }
    }

    /**
     * Decoding runs on a background thread. Only the handoff of mImage to PaintPad runs on the
     * main thread, and it is skipped when handleRawBitmap returns false.
     */
    private void loadImage(final Intent intent) {
        try {
            Threads.runInBackground(new Runnable() {
                @Override
                public void run() {
                    reset();

                    Uri imageUri = intent.getData();

                    if (handleRawBitmap(imageUri)) {
                        Log.i(LOG_TAG_KROSS, "compressed bitmap: " + mImage.getWidth() + " * " + mImage.getHeight());
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mPaintPad != null) {
                                    mPaintPad.loadImage(mImage);
                                }
                            }
                        });
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the Uri to a file and rejects types that FileUtil.checkSupport refuses. It then
     * decodes in two passes, bounds only and then a subsampled bitmap, and rotates the result by
     * the EXIF degree. Any exception returns false and leaves the previous image on screen.
     */
    private boolean handleRawBitmap(Uri imageUri) {
        try {
            mImageFile = null;
            // A Uri without a scheme is treated as a plain file path. Any other Uri goes through
            // FileUtil.getRealPathFromURI.
            if (TextUtils.isEmpty(imageUri.getScheme())) {
                mImageFile = new File(imageUri.toString());
            } else {
                mImageFile = new File(FileUtil.getRealPathFromURI(this, imageUri));
            }

            //gif不支持编辑
            if (!FileUtil.checkSupport(mImageFile)) {
                Toast.makeText(this, getString(R.string.sdk_paintpad_error_load_image_gif_file), Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }

            int degree = ImageUtils.readPictureDegree(mImageFile.getAbsolutePath());
            Log.i(LOG_TAG_KROSS, "pic degree: " + degree);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mImageFile.getAbsolutePath(), opts);
            Log.i(LOG_TAG_KROSS, "raw bitmap: " + opts.outWidth + " * " + opts.outHeight);

            // The sample size is the longer side divided by the divisor, rounded up. A 4000 by
            // 3000 image with the divisor 1500 gives ceil(2.67) = 3; BitmapFactory rounds such
            // values down to a power of two, so it decodes at half size. An image within 1500
            // gives 1.
            opts.inSampleSize = (int) Math.ceil(Math.max(opts.outWidth, opts.outHeight) * 1.0f / mDeviceMaxScreenWidth);
            opts.inJustDecodeBounds = false;
            Log.i(LOG_TAG_KROSS, "inSampleSize: " + opts.inSampleSize);

            // The earlier bitmap is recycled before it is replaced, so its pixels are freed.
            if (mImage != null) {
                mImage.recycle();
            }
            mImage = BitmapFactory.decodeFile(mImageFile.getAbsolutePath(), opts);
            Log.i(LOG_TAG_KROSS, "raw bitmap: " + mImage.getWidth() + " * " + mImage.getHeight());

            // Rotating by the EXIF degree, for example 90, swaps width and height in the new copy.
            // A degree of 0 yields an unrotated copy.
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);

            mImage = Bitmap.createBitmap(mImage, 0, 0, mImage.getWidth(), mImage.getHeight(), matrix, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fades the home button out and opens the system picker with request code 0. The result comes
     * back through onActivityResult.
     */
    private void pickImage() {
        ObjectAnimator a1 = ObjectAnimator.ofFloat(mTvShowTestBox, "alpha", new float[]{1.0f, 0f});
        a1.start();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 0);
    }

    /**
     * 视图出现动画
     *
     * @param viewGroup
     */
    private void explodeViewAnimShow(ViewGroup viewGroup) {
        // Shows a row within 300 ms. It fades in, widens from 0 with a 1.01 overshoot, and rises
        // from 300 px below with a 10 px overshoot.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(viewGroup, "alpha", new float[]{0f, 1.0f});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(viewGroup, "scaleX", new float[]{0f, 1.01f, 1.0f});
        ObjectAnimator a3 = ObjectAnimator.ofFloat(viewGroup, "translationY", new float[]{300f, -10f, 0f});

        AnimatorSet s = new AnimatorSet();
        s.setDuration(300);
        s.setInterpolator(new AccelerateInterpolator());
        s.playTogether(a1,a2,a3);
        s.start();
    }

    /**
     * 视图取消动画
     *
     * @param viewGroup
     */
    private void explodeViewAnimEnd(ViewGroup viewGroup) {
        // Reverse of explodeViewAnimShow, without the overshoot. Only the alpha and scale go to 0;
        // the row's visibility is left as it was.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(viewGroup, "alpha", new float[]{1.0f, 0f});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(viewGroup, "scaleX", new float[]{1f, 0f});
        ObjectAnimator a3 = ObjectAnimator.ofFloat(viewGroup, "translationY", new float[]{0f, 300f});

        AnimatorSet s = new AnimatorSet();
        s.setDuration(300);
        s.playTogether(a1,a2,a3);
        s.start();
    }

    /**
     * Opens the tool panel. The home button grows to 1.22 in 160 ms, then the panel becomes
     * visible and its rows and pointer arrow animate in. With an element selected, the type row
     * and the delete button are hidden, so only color and size can change.
     */
    private void startPathAnim() {
        ObjectAnimator a1 = ObjectAnimator.ofFloat(mTvShowTestBox, "scaleX", new float[]{1.0f, 1.22f});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(mTvShowTestBox, "scaleY", new float[]{1.0f, 1.22f});

        AnimatorSet s = new AnimatorSet();
        s.playTogether(a1,a2);
        s.setDuration(160);
        s.start();

        s.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                mTestToolBox.setVisibility(View.VISIBLE);
                mTestToolBox.setAlpha(1);

                //判断线条是否选中
                if (mPaintPad.getCurrentSelectedElement() != null){
                    mTestToolTypeBox.setVisibility(View.GONE);
                    findViewById(R.id.sdk_paintpad_delete).setVisibility(View.GONE);

                    // Records that the delete button was hidden while the panel was open.
                    // cancelPathAnim clears the flag.
                    isHideDeleteBtn = true;
                }else {
                    mTestToolTypeBox.setVisibility(View.VISIBLE);
                }

                explodeViewAnimShow(mTestToolTypeBox);
                explodeViewAnimShow(mTestToolColorSize);

                PaintArrowAnimationView paintArrowAnimationView = (PaintArrowAnimationView) findViewById(R.id.sdk_paintpad_tool_popup_arrow);
                paintArrowAnimationView.changeShow(true);
                paintArrowAnimationView.startPathAnim(300);
            }
        });
    }


    /**
     * 取消动画
     */
    private void cancelPathAnim() {
        // Closing the panel deselects every element first, then plays the arrow, row, panel and
        // home button animations.
        mPaintPad.markAllElementsUnselected();

        PaintArrowAnimationView paintArrowAnimationView = (PaintArrowAnimationView) findViewById(R.id.sdk_paintpad_tool_popup_arrow);
        paintArrowAnimationView.changeShow(false);
        paintArrowAnimationView.startPathAnim(300);
        explodeViewAnimEnd(mTestToolTypeBox);
        explodeViewAnimEnd(mTestToolColorSize);
        explodeViewAnimEnd(mTestToolColorSize);


        AnimatorSet s = new AnimatorSet();
        ObjectAnimator a1 = ObjectAnimator.ofFloat(mTestToolBox, "alpha", new float[]{1.0f, 0f});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(mToolConfirm, "alpha", new float[]{1.0f, 0.8f, 0f});

        // Runs after the 150 ms delay and the 100 ms fade. It hides the panel, restores the
        // confirm button's alpha, collapses any open color or size row, and allows the next close.
        s.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                PaintPadActivity.this.mTestToolBox.setVisibility(View.GONE);

                //公用动画还原
                PaintPadActivity.this.mToolConfirm.setAlpha(1);

                if (isHideDeleteBtn) {
                    isHideDeleteBtn = false;
                }

                //笔触动画还原
                if (isStartSizeAnim) {
                    cancelSizeAnim();
                }
                //颜色动画还原
                if (isStartColorAnim) {
                    cancelColorAnim();
                }

                isCancelPathAnim = false;
            }
        });

        s.playTogether(a1,a2);
        s.setStartDelay(150);
        s.setDuration(100);
        s.start();

        // The home button shrinks back from 1.22 to 1.0, starting 100 ms in.
        AnimatorSet s1 = new AnimatorSet();
        ObjectAnimator a3 = ObjectAnimator.ofFloat(mTvShowTestBox, "scaleX", new float[]{1.22f, 1.0f});
        ObjectAnimator a4 = ObjectAnimator.ofFloat(mTvShowTestBox, "scaleY", new float[]{1.22f, 1.0f});

        s1.playTogether(a3,a4);
        s1.setStartDelay(100);
        s1.setDuration(120);
        s1.start();
    }

    /**
     * 按钮颜色状态
     */
    private void setHomeBtnColorStates(boolean limitDraw) {
        Brush.color = mSelectColor;
        Brush.fillColor = mSelectFillColor;

        if (isSelectMosaic){
            mTvShowTestBox.setTextColor(getResources().getColor(R.color.sdk_paintpad_tool_white));
        }else {
            //黑色文字判断
            if (mSelectColor == getResources().getColor(R.color.sdk_paintpad_tool_black)){
                mTvShowTestBox.setTextColor(getResources().getColor(R.color.sdk_paintpad_home_icon_black));
            }else {
                mTvShowTestBox.setTextColor(mSelectColor);
            }
        }

        mToolColorRed.color = mSelectColor;
        mToolColorRed.invalidate();

        if (limitDraw) {
            mPaintPad.handleAction(15);
        }
    }

    /**
     * 按钮尺寸状态
     */
    private void setHomeBtnSizeStates(boolean limitDraw) {
        // Compares mSelectSize exactly with each Config preset's border width. If none matches,
        // mCurrentSize keeps its earlier value, and Brush gets that preset's sizes. Each preset
        // sets the home icon's text size, from 28 dp for JUMBO down to 14 dp for TINY.
        if (mSelectSize == Config.JUMBO.borderWidth) {
            mTvShowTestBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            mCurrentSize = Config.JUMBO;
        }

        if (mSelectSize == Config.BIG.borderWidth) {
            mTvShowTestBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            mCurrentSize = Config.BIG;
        }

        if (mSelectSize == Config.NORMAL.borderWidth) {
            mTvShowTestBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            mCurrentSize = Config.NORMAL;
        }

        if (mSelectSize == Config.SMALL.borderWidth) {
            mTvShowTestBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mCurrentSize = Config.SMALL;
        }

        if (mSelectSize == Config.TINY.borderWidth) {
            mTvShowTestBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mCurrentSize = Config.TINY;
        }

        // Brush takes border width, mosaic size and text size from the same preset, so the three
        // stay consistent with one another.
        Brush.borderWidth = mCurrentSize.borderWidth;
        Brush.mosaicSize = mCurrentSize.toolSize;
        Brush.textSize = mCurrentSize.textSize;

        mSizejumbo.toolSize = mCurrentSize.toolSize;
        mSizejumbo.invalidate();

        // Action 16 is passed only when limitDraw is true.
        if (limitDraw) {
            mPaintPad.handleAction(16);
        }
    }

    /**
     * 按钮功能状态
     *
     * @param limitDraw
     */
    private void setHomeBtnStates(boolean limitDraw) {
        // Applies the pending type to PaintPad first, then updates the icon. A type code without a
        // case keeps the current icon.
        if (limitDraw) {
            mPaintPad.handleAction(mSelectType);
        }

        switch (mSelectType){
            case 5:
                mTvShowTestBox.setIcon("icon-jiantou");
                break;
            case 3:
                mTvShowTestBox.setIcon("icon-fang");
                break;
            case 2:
                mTvShowTestBox.setIcon("icon-yuan");
                break;
            case 8:
                mTvShowTestBox.setIcon("icon-masaike");
                break;
            case 7:
                mTvShowTestBox.setIcon("icon-zhixian");
                break;
            case 6:
                mTvShowTestBox.setIcon("icon-wenzi");
                break;
        }

        //更改颜色
        setHomeBtnColorStates(limitDraw);
        //更改尺寸
        setHomeBtnSizeStates(limitDraw);
    }

    /**
     * 开始颜色动画
     */
    private void startColorAnim() {
        //关闭另一个动画
        if (isStartSizeAnim) {
            cancelSizeAnim();
        }

        // The collapsed swatch shows its own red while the row is expanded. cancelColorAnim and
        // color clicks put the chosen color back.
        mToolColorRed.color = getResources().getColor(R.color.sdk_paintpad_tool_red);
        mToolColorRed.invalidate();

        // Child 0 is skipped. The last child slides left to the arrow button's x, and the others
        // fade in and slide right to slots after it. For example, with the arrow at 40 px, items
        // 60 px wide and 20 px left margins, child 2 moves by 40 + 120 + 20 = 180.
        for (int i = 1; i < mTestToolColors.getChildCount(); i++) {
            AnimatorSet toolAnim = new AnimatorSet();

            final PaintToolItemView itemView = (PaintToolItemView) mTestToolColors.getChildAt(i);

            if (itemView.color == mSelectColor){
                itemView.setSelected(true);
            }

            ObjectAnimator mfAlpha = null;
            ObjectAnimator mfTx = null;

            if (i == mTestToolColors.getChildCount() - 1) {
                mfAlpha = ObjectAnimator.ofFloat(itemView, "alpha", new float[]{1, 1});
                mfTx = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{0, -(itemView.getLeft() - mToolTypeArrow.getLeft())});
            } else {
                 itemView.setVisibility(View.VISIBLE);

                mfAlpha = ObjectAnimator.ofFloat(itemView, "alpha", new float[]{0f, 1});
                int mfLeftMargin = ((ViewGroup.MarginLayoutParams)itemView.getLayoutParams()).leftMargin;
                mfTx = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{0, mToolTypeArrow.getLeft() + itemView.getWidth() * i + mfLeftMargin * (i - 1)});
            }

            // Saves the jumbo size item's left so cancelColorAnim can return it there, then moves
            // the item to the crop button's x to make room.
            mSizeMoveDistance = mSizejumbo.getLeft();
            ObjectAnimator anim4 = ObjectAnimator.ofFloat(mSizejumbo, "X", new float[]{mToolTypeCorp.getLeft()});

            mfAlpha.setStartDelay(100);
            toolAnim.setDuration(400);
            toolAnim.setInterpolator(new DecelerateInterpolator());
            toolAnim.playTogether(mfTx,mfAlpha,anim4);
            toolAnim.start();
        }

        isStartColorAnim = true;
    }

    /**
     * 关闭颜色动画
     */
    private void cancelColorAnim() {
        // Collapse. The swatch goes back to the chosen color, every item is deselected, and each
        // expanded item fades and slides back. When the animation ends, the items are gone and the
        // red swatch is visible.
        mToolColorRed.color = mSelectColor;

        //取消选中
        for (int i = 0; i < mTestToolColors.getChildCount(); i++) {
            mTestToolColors.getChildAt(i).setSelected(false);
            mTestToolColors.getChildAt(i).invalidate();
        }

        for (int i = 1; i < mTestToolColors.getChildCount(); i++) {
            AnimatorSet s = new AnimatorSet();

            final View itemView = mTestToolColors.getChildAt(i);
            itemView.setSelected(false);

            ObjectAnimator mfAlpha = null;
            ObjectAnimator mfTx = null;

            if (i == mTestToolColors.getChildCount() - 1) {
                mfAlpha = ObjectAnimator.ofFloat(itemView, "alpha", new float[]{1});
                mfTx = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{-(itemView.getLeft() - mToolTypeArrow.getLeft()), 0});
            } else {
                mfAlpha = ObjectAnimator.ofFloat(itemView, "alpha", new float[]{1.0f, 0.2f, 0f});
                int mfLeftMargin = ((ViewGroup.MarginLayoutParams)itemView.getLayoutParams()).leftMargin;
                mfTx = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{mToolTypeArrow.getLeft() + itemView.getWidth() * i + mfLeftMargin * (i - 1),itemView.getWidth() * 1.2f});
            }

            // Returns the jumbo item to the x that startColorAnim saved.
            ObjectAnimator anim5 = ObjectAnimator.ofFloat(mSizejumbo, "X", new float[]{mSizeMoveDistance});

            s.setDuration(400);
            s.setInterpolator(new DecelerateInterpolator());
            s.playTogether(mfTx,mfAlpha,anim5);

            s.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    for (int i = 1; i < mTestToolColors.getChildCount(); i++) {
                        itemView.setVisibility(View.GONE);
                    }

                    mToolColorRed.setVisibility(View.VISIBLE);
                }
            });
            s.start();
        }

        isStartColorAnim = false;
    }

    /**
     * 开始笔触动画
     */
    private void startSizeAnim() {
        if (isStartColorAnim) {
            cancelColorAnim();
        }

        // Reads the JUMBO preset by reflection on Config, so the collapsed size item shows the
        // largest dot while the row is open.
        Config.Size mSizeJumbo = (Config.Size) ReflecterHelper.getStaticProperty(Config.class.getName(), "JUMBO");
        mSizejumbo.toolSize = mSizeJumbo.toolSize;
        mSizejumbo.invalidate();

        // Each item is shown, and it is marked selected when its tool size equals the current
        // preset. The last child slides to the crop button's x. The others fade in and shift by
        // -(cropLeft - width*i - (rightMargin - 1)*(i + 1)).
        for (int i = 1; i < mTestToolSize.getChildCount(); i++) {
            AnimatorSet toolAnim = new AnimatorSet();
            final PaintToolItemView itemView = (PaintToolItemView) mTestToolSize.getChildAt(i);
            itemView.setVisibility(View.VISIBLE);

            if (itemView.toolSize == mCurrentSize.toolSize) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }

            ObjectAnimator mfAlpha = null;
            ObjectAnimator mfTx = null;

            if (i == mTestToolSize.getChildCount() - 1) {
                mfAlpha = ObjectAnimator.ofFloat(itemView, "alpha", new float[]{1, 1});
                mfTx = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{0, mToolTypeCorp.getLeft() - itemView.getLeft()});
            } else {
                mfAlpha = ObjectAnimator.ofFloat(itemView, "alpha", new float[]{0, 1});
                int mfLeftMargin = ((ViewGroup.MarginLayoutParams)itemView.getLayoutParams()).rightMargin - 1;
                mfTx = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{0, -(mToolTypeCorp.getLeft() - itemView.getWidth() * i - mfLeftMargin * (i + 1))});
            }

            // Unlike the color row, the item moved aside here is the red swatch, which is sent to
            // the arrow button's x.
            mSizeMoveDistance = mToolColorRed.getLeft();
            ObjectAnimator anim4 = ObjectAnimator.ofFloat(mToolColorRed, "X", new float[]{mToolTypeArrow.getLeft()});

            mfAlpha.setStartDelay(100);
            toolAnim.setDuration(400);
            toolAnim.setInterpolator(new DecelerateInterpolator());
            toolAnim.playTogether(mfTx,mfAlpha,anim4);
            toolAnim.start();
        }

        isStartSizeAnim = true;
    }

    /**
     * 关闭笔触动画
     */
    private void cancelSizeAnim() {
        // Collapse. The jumbo item takes the current preset's size again, and each item slides
        // back and fades. When the animation ends, the items are gone and the jumbo item is
        // visible.
        mSizejumbo.toolSize = mCurrentSize.toolSize;

        for (int i = 1; i < mTestToolSize.getChildCount(); i++) {
            AnimatorSet s = new AnimatorSet();
            final View itemView = mTestToolSize.getChildAt(i);
            itemView.setSelected(false);

            ObjectAnimator mfAlpha = null;
            ObjectAnimator mfTx = null;

            if (i == mTestToolSize.getChildCount() - 1) {
                mfAlpha = ObjectAnimator.ofFloat(itemView, "alpha", new float[]{1});
                mfTx = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{mToolTypeCorp.getLeft()  - itemView.getLeft(), 0});
            } else {
                mfAlpha = ObjectAnimator.ofFloat(itemView, "alpha", new float[]{1, 0});
                int mfLeftMargin = ((ViewGroup.MarginLayoutParams)itemView.getLayoutParams()).rightMargin - 1;
                mfTx = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{-(mToolTypeCorp.getLeft() - itemView.getWidth() * i - mfLeftMargin * (i + 1)), -itemView.getWidth() * 2});
            }

            // The red swatch's layout left is read just before its x is animated there. This
            // returns it from the arrow button's x to its own slot.
            mSizeMoveDistance = mToolColorRed.getLeft();
            ObjectAnimator anim5 = ObjectAnimator.ofFloat(mToolColorRed, "X", new float[]{mSizeMoveDistance});

            s.setDuration(400);
            s.setInterpolator(new DecelerateInterpolator());
            s.playTogether(mfTx,mfAlpha,anim5);

            s.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    for (int i = 1; i < mTestToolSize.getChildCount(); i++) {
                        itemView.setVisibility(View.GONE);
                    }

                    mSizejumbo.setVisibility(View.VISIBLE);
                }
            });
            s.start();
        }

        isStartSizeAnim = false;
    }

    /**
     * 出现功能动画
     */
    public void startButtonAnim(){
        if (mEdit.getVisibility() == View.VISIBLE){
            return;
        }

        isStartButtonAnim = true;
        mTvShowTestBox.setVisibility(View.GONE);

        mDelete.setVisibility(View.VISIBLE);
        mEdit.setVisibility(View.VISIBLE);

        ObjectAnimator a1 = ObjectAnimator.ofFloat(mTvShowTestBox,"alpha",new float[]{1f,0});
        a1.setDuration(100);
        a1.start();

        a1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTvShowTestBox.setVisibility(View.GONE);
            }
        });

        float dp = 50f;
        float pxm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
        ObjectAnimator a2 = ObjectAnimator.ofFloat(mDelete,"alpha",new float[]{0f,1});
        ObjectAnimator a3 = ObjectAnimator.ofFloat(mEdit,"alpha",new float[]{0f,1});
        ObjectAnimator a4 = ObjectAnimator.ofFloat(mDelete,"translationX",new float[]{0,-pxm});
        ObjectAnimator a5 = ObjectAnimator.ofFloat(mEdit,"translationX",new float[]{0,pxm});

        AnimatorSet s = new AnimatorSet();
        s.setDuration(300);
        s.playTogether(a2,a3,a4,a5);
        s.start();
    }

    /**
     * 关闭功能动画
     */
    public void cancelButtonAnim(){
        if (mEdit.getVisibility() == View.GONE){
            return;
        }

        float dp = 50f;
        float pxm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
        ObjectAnimator a2 = ObjectAnimator.ofFloat(mDelete,"alpha",new float[]{1f,0});
        ObjectAnimator a3 = ObjectAnimator.ofFloat(mEdit,"alpha",new float[]{1f,0});
        ObjectAnimator a4 = ObjectAnimator.ofFloat(mDelete,"translationX",new float[]{-pxm,0});
        ObjectAnimator a5 = ObjectAnimator.ofFloat(mEdit,"translationX",new float[]{pxm,0});

        AnimatorSet s = new AnimatorSet();
        s.setDuration(300);
        s.playTogether(a2,a3,a4,a5);
        s.start();

        s.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDelete.setVisibility(View.GONE);
                mEdit.setVisibility(View.GONE);

                ObjectAnimator a1 = ObjectAnimator.ofFloat(mDelete, "alpha", new float[]{1f});
                ObjectAnimator a6 = ObjectAnimator.ofFloat(mEdit, "alpha", new float[]{1f});

                a1.start();
                a6.start();
            }
        });

        mTvShowTestBox.setVisibility(View.VISIBLE);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(mTvShowTestBox,"alpha",new float[]{0f,0.7f,1});
        a1.setStartDelay(180);
        a1.setDuration(200);

        a1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setHomeBtnStates(false);

                if (isShowTool) {
                    mTestToolBox.setVisibility(View.VISIBLE);
                    startPathAnim();
                    isShowTool = false;
                }

                isStartButtonAnim = false;
            }
        });

        a1.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // onOptionsItemSelected matches this item by its title string, so both places must use the
        // same resource.
        menu.add(getString(R.string.sdk_paintpad_clear_all));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals(getString(R.string.sdk_paintpad_clear_all))) {
            // Passes action 12 to PaintPad for the clear-all item.
            mPaintPad.handleAction(12);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     *  左上角返回按钮确认
     */
    private void showBackDialog() {
        List<DialogListData> dialogList = new ArrayList<DialogListData>();
        dialogList.add(new DialogListData(WwUtil.getString(R.string.menu_give_up_mark), R.string.menu_give_up_mark));
        dialogList.add(new DialogListData(WwUtil.getString(R.string.menu_continue_mark), R.string.menu_continue_mark));

        DialogUtil.showListDialog(PaintPadActivity.this, null, dialogList, new CustomListDialog.IListDialogItemClickLisener()
        {
            @Override
            public void onListItemClick(DialogListData listItem) {
                if (listItem == null)
                    return;

                int id = listItem.mItemId;
                switch (id) {
                    case R.string.menu_give_up_mark:
                        PaintPadActivity.this.finish();
                        break;
                    case R.string.menu_continue_mark:
                        break;
                }
            }
        });
    }

    /**
     * Handles every tool, panel and top-bar click by view id. Color and size buttons take two
     * clicks: the first expands the row, and the second picks a value and collapses it. Type
     * buttons only change the pending type and the highlight; confirm applies the selection.
     */
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sdk_paintpad_tv_load_image:
                    pickImage();
                    break;
                case R.id.sdk_paintpad_iv_done://保存
                {
                    // mIsSaving prevents a double save. PaintPad.prepareSave runs before save, and
                    // both run on the main thread.
                    if (mIsSaving) {
                        return;
                    }
                    mIsSaving = true;

                    mSaveWaiting.setVisibility(View.VISIBLE);
                    mPaintPad.prepareSave();

                    long startTime = SystemClock.uptimeMillis();
                    try {
                        // save() runs synchronously on the main thread, and the elapsed time is
                        // logged below. A throw ends the save here and re-enables the button.
                        mSavePath = mPaintPad.save();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        mIsSaving = false;
                        mSaveWaiting.setVisibility(View.GONE);
                        break;
                    }
                    if (mSavePath == null) {
                        break;
                    }

                    // The saved file goes to FileUtil.scanPhoto before the paths are posted to
                    // MyHandler, which finishes the flow on a later pass of the message loop.
                    FileUtil.scanPhoto(PaintPadActivity.this, mSavePath);

                    Log.i(LOG_TAG_KROSS, "save cast: " + (SystemClock.uptimeMillis() - startTime));
                    Message msg = mMyHandler.obtainMessage(MyHandler.MSG_SAVE);
                    Bundle bundle = new Bundle();
                    // mImageFile is the source file that handleRawBitmap resolved.
                    bundle.putString(KEY_SRC_IMAGE_PATH, mImageFile.getAbsolutePath());
                    bundle.putString(KEY_RESULT_IMAGE_PATH, mSavePath);

                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            break;

                case R.id.sdk_paintpad_iv_cancel://取消
                    // When there is undo history, the user is asked before leaving; otherwise the
                    // screen closes at once.
                    if (DrawHistory.canUndo()){
                        showBackDialog();
                    }else {
                        PaintPadActivity.this.finish();
                    }

                    break;

                case R.id.sdk_paintpad_home_entrance://功能入口
                    startPathAnim();
                    break;

                case R.id.sdk_paintpad_tool_black://颜色
                case R.id.sdk_paintpad_tool_blue:
                case R.id.sdk_paintpad_tool_red:
                case R.id.sdk_paintpad_tool_white:
                case R.id.sdk_paintpad_tool_yellow:
                {
                    // The first click on any color expands the row. A click while expanded sets
                    // the swatch and the pending colors from that item, applies them to the
                    // selected element if there is one, and then collapses the row.
                    if (!isStartColorAnim) {
                        startColorAnim();
                    } else {
                        PaintToolItemView itemView = (PaintToolItemView) v;
                        PaintPadActivity.this.mToolColorRed.color = PaintPadActivity.this.mSelectColor = itemView.color;
                        PaintPadActivity.this.mSelectFillColor = itemView.fillColor;
                        PaintPadActivity.this.mToolColorRed.invalidate();

                        if (PaintPadActivity.this.mPaintPad.getCurrentSelectedElement() != null){
                            setHomeBtnColorStates(true);
                        }

                        cancelColorAnim();
                    }
                }
                break;

                case R.id.sdk_paintpad_tool_big://笔触尺寸
                case R.id.sdk_paintpad_tool_jumbo:
                case R.id.sdk_paintpad_tool_mid:
                case R.id.sdk_paintpad_tool_small:
                case R.id.sdk_paintpad_tool_tiny:
                {
                    // Sizes use the same two-step pattern. Each id maps to a Config preset looked
                    // up by field name, and the preset's border width becomes mSelectSize.
                    if (!isStartSizeAnim) {
                        startSizeAnim();
                    } else {
                        switch (v.getId()) {
                            case R.id.sdk_paintpad_tool_jumbo:
                                mCurrentSize = (Config.Size) ReflecterHelper.getStaticProperty(Config.class.getName(), "JUMBO");
                                mSelectSize = mCurrentSize.borderWidth;
                                break;
                            case R.id.sdk_paintpad_tool_big:
                                mCurrentSize = (Config.Size) ReflecterHelper.getStaticProperty(Config.class.getName(), "BIG");
                                mSelectSize = mCurrentSize.borderWidth;
                                break;
                            case R.id.sdk_paintpad_tool_mid:
                                mCurrentSize = (Config.Size) ReflecterHelper.getStaticProperty(Config.class.getName(), "NORMAL");
                                mSelectSize = mCurrentSize.borderWidth;
                                break;
                            case R.id.sdk_paintpad_tool_small:
                                mCurrentSize = (Config.Size) ReflecterHelper.getStaticProperty(Config.class.getName(), "SMALL");
                                mSelectSize = mCurrentSize.borderWidth;
                                break;
                            case R.id.sdk_paintpad_tool_tiny:
                                mCurrentSize = (Config.Size) ReflecterHelper.getStaticProperty(Config.class.getName(), "TINY");
                                mSelectSize = mCurrentSize.borderWidth;
                                break;
                        }

                        mSizejumbo.toolSize = mCurrentSize.toolSize;
                        mSizejumbo.invalidate();

                        for (int i = 0; i < mTestToolSize.getChildCount(); i++) {
                            mTestToolSize.getChildAt(i).setSelected(false);
                            mTestToolSize.getChildAt(i).invalidate();
                        }

                        // With no element selected, the preset only becomes pending. It reaches
                        // Brush when confirm or a panel touch calls setHomeBtnStates(true).
                        if (PaintPadActivity.this.mPaintPad.getCurrentSelectedElement() != null){
                            setHomeBtnSizeStates(true);
                        }

                        cancelSizeAnim();
                    }
                }
                break;

                case R.id.sdk_paintpad_tool_popup_confirm: //确定
                case R.id.sdk_paintpad_test_tool_box:
                    // Applies the pending type, color and size to PaintPad, then closes the panel.
                    setHomeBtnStates(true);

                    cancelPathAnim();
                    break;

                case R.id.sdk_paintpad_edit://图片编辑
                    // Edit reopens the panel through isShowTool once the home button has returned.
                    isShowTool = true;
                    cancelButtonAnim();
                    break;

                case R.id.sdk_paintpad_tool_line: //形状
                case R.id.sdk_paintpad_iv_tool_arrow: //形状
                case R.id.sdk_paintpad_iv_tool_text: //形状
                case R.id.sdk_paintpad_tool_rect:
                case R.id.sdk_paintpad_iv_tool_circle:
                case R.id.sdk_paintpad_iv_tool_mosaic:
                    // Mosaic is the only type that sets isSelectMosaic, which turns the home icon
                    // white. The type codes are 5 arrow, 3 rect, 2 circle, 8 mosaic, 7 line and 6
                    // text. Only the clicked button stays highlighted.
                    isSelectMosaic = false;

                    switch (v.getId()) {
                        case R.id.sdk_paintpad_iv_tool_arrow:
                            mSelectType = 5;
                            break;
                        case R.id.sdk_paintpad_tool_rect:
                            mSelectType = 3;
                            break;
                        case R.id.sdk_paintpad_iv_tool_circle:
                            mSelectType = 2;
                            break;
                        case R.id.sdk_paintpad_iv_tool_mosaic:
                            mSelectType = 8;
                            isSelectMosaic = true;
                            break;
                        case R.id.sdk_paintpad_tool_line:
                            mSelectType = 7;
                            break;
                        case R.id.sdk_paintpad_iv_tool_text:
                            mSelectType = 6;
                            break;
                    }

                    for (int i = 0; i < mTestToolTypeBox.getChildCount(); i++) {
                        mTestToolTypeBox.getChildAt(i).setSelected(false);
                    }

                    v.setSelected(true);
                    break;

                case R.id.sdk_paintpad_tool_crop://裁剪
                    // Crop closes the panel and opens CropTool over a snapshot of the canvas.
                    goCrop();
                    break;
            }
        }
    }

    @Override
    public void onImageLoadedFinished() {
        Log.i(LOG_TAG_KROSS, "onImageLoadedFinished");

        ObjectAnimator a1 = ObjectAnimator.ofFloat(mTvShowTestBox, "alpha", new float[]{0f, 1.0f});
        a1.setDuration(500);
        a1.setStartDelay(500);
        a1.start();

    }

    @Override
    public void onCanvasResumeAnimationEnd() {

    }

    /**
     * Runs on the main looper. MSG_SAVE ends a save: it clears the busy state and either offers
     * the send menu or returns the source and result paths. MSG_SAVE_TOO_BIG also clears the busy
     * state, and both too-big codes show the shared toast. MSG_RESET and unknown codes do nothing.
     */
    public class MyHandler extends Handler {
        public static final int MSG_RESET = 0;
        public static final int MSG_EXIT = 1;
        public static final int MSG_SAVE = 2;
        public static final int MSG_SAVE_TOO_BIG = 3;
        public static final int MSG_CANVAS_TOO_BIG = 4;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXIT:
                    finish();
                    break;
                case MSG_SAVE:

                    mIsSaving = false;
                    mSaveWaiting.setVisibility(View.GONE);

                    String outputImagePath = msg.getData().getString(PaintPadActivity.KEY_RESULT_IMAGE_PATH);
                    String inputImagePath = msg.getData().getString(PaintPadActivity.KEY_SRC_IMAGE_PATH);

                    // 如果是转发前编辑
                    if (requireMenuWhenSend) {
                        onConfirmButtonClicked(outputImagePath);
                    } else {// 否则作为结果返回
                        Intent newIntent = new Intent();
                        newIntent.putExtra(KEY_SRC_IMAGE_PATH, inputImagePath);
                        newIntent.putExtra(KEY_RESULT_IMAGE_PATH, outputImagePath);

                        setResult(RESULT_OK, newIntent);
                        finish();
                    }

                    break;
                case MSG_SAVE_TOO_BIG:
                    mIsSaving = false;
                    mSaveWaiting.setVisibility(View.GONE);
                    mToast.setText(R.string.sdk_paintpad_error_save_image_too_big);
                    mToast.show();
                    break;
                case MSG_CANVAS_TOO_BIG:
                    mToast.setText(R.string.sdk_paintpad_error_canvas_too_big);
                    mToast.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds an ordered title-to-Runnable list, and the dialog position picks the Runnable.
     * Forward is always first and cancel always last. Save sits between them only when
     * EnterpriseManagerEngine.isSecureAllowSave() returns true, so without it cancel moves up one
     * position.
     */
    private void onConfirmButtonClicked(final String path) {
        final DialogUtil.MoreOperationListData moreDialogData = new DialogUtil.MoreOperationListData();
        moreDialogData.put(WwUtil.getString(R.string.forward), new Runnable() {
            @Override
            public void run() {
                forwardImagePath = path;
                onForward();
            }
        });

        if (EnterpriseManagerEngine.isSecureAllowSave()) {//机密开启，则不允许保存图片
            moreDialogData.put(WwUtil.getString(R.string.common_save_picture), new Runnable() {
                @Override
                public void run() {
                    onSaveImage(path);
                }
            });
        }

        moreDialogData.put(WwUtil.getString(R.string.common_cancel), new Runnable() {
            @Override
            public void run() {
                onCancel(path);
            }
        });

        DialogUtil.showCommonListDialog(this, null, moreDialogData.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                moreDialogData.doOperation(position);
            }
        });
    }

    /**
     * Opens the contact and conversation selector with REQUEST_CODE_IMAGE_FORWARD. Its result
     * reaches doForwardWithInput through onActivityResult.
     */
    private void onForward() {
        SelectFactory.openSelectForMsgForwardSurpportMulti(PaintPadActivity.this, RequestCode.REQUEST_CODE_IMAGE_FORWARD, 1,
                0L, 1L, null, "", WwUtil.getString(R.string.conversation_summary_image), null);
    }

    /**
     * Requests read and write storage permission. If granted, the image is saved; if denied, or if
     * the request errors, the no-permission toast is shown.
     */
    private void onSaveImage(String path) {
        final PaintPadActivity activity = this;
        RxPermissions.getInstance(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnNext((Action1<Boolean>) aBoolean -> {
                    if (aBoolean) {
                        activity.onSaveImageInternal(path);
                    } else {
                        // 没有权限提示用户
                        activity.showNoPermissionToast();
                    }
                })
                .doOnError((Action1<Throwable>) throwable -> {
                    activity.showNoPermissionToast();
                })
                .subscribe();
    }

    /**
     * Copies the image into the system album. On success it reports RESULT_OK and closes; on
     * failure it only shows a toast.
     */
    private void onSaveImageInternal(String path) {
        if (ImageUtils.saveImageToSysAlbum(path)) {
            ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.image_save_to_album), Toast.LENGTH_LONG);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
        }
    }

    private void showNoPermissionToast() {
        ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album_no_permission), Toast.LENGTH_LONG);
    }

    /**
     * Cancel deletes the saved result file and leaves the screen open.
     */
    private void onCancel(String path) {
        com.tencent.wework.common.utils.FileUtil.deleteFile(path);
    }

    /**
     * 转发图片
     *
     * @param data
     */
    public void doForwardWithInput(Intent data) {
        // Type 3 items are existing conversations and get the image at once; type 1 items are
        // users collected for new conversations. With forwardType 0 or -1, all users share one new
        // conversation; otherwise each user gets their own, and only the last callback may finish.
        // With no users, the screen closes here if any send succeeded.
        WwLog.i(TAG, "doForwardWithInput forwardImagePath", forwardImagePath);
        if (data == null || TextUtils.isEmpty(forwardImagePath)) {
            return;
        }

        final ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
        final int forwardType = SelectFactory.getForwardOpTypeFromIntent(data);
        if (items == null || items.length < 1) {
            WwLog.w(TAG, "doForward null or empty items");
            return;
        }

        // Reset so that the result reflects only this forward.
        mSendResult = false;

        List<User> userList = new ArrayList<User>();
        for (ContactItem item : items) {
            switch (item.mType) {
                case 3:
                    //转发到已有会话
                    sendMessageInternal(item.getItemId(), data);
                    break;
                case 1:
                    //联系人
                    userList.add(item.mUser);
                    break;
            }
        }

        // 创建新会话并发送消息
        if (!WwUtil.isEmpty(userList)) {
            if (forwardType == 0
                    || forwardType == -1) {
                final User[] users = userList.toArray(new User[userList.size()]);
                doCreateConvAndSend(users, true, data);
            } else {
                for (int i = 0; i < userList.size(); i++) {
                    // Only the last user's callback may finish the screen; earlier callbacks still
                    // send.
                    boolean isLastItem = (i == userList.size() - 1);
                    final User[] users = new User[]{userList.get(i)};
                    doCreateConvAndSend(users, isLastItem, data);
                }
            }
        } else {
            if (mSendResult) {
                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                setResult(RESULT_OK);
                finish();
            }
        }

        // The forwarded file is removed 2000 ms later through mMyHandler, unless images auto-save
        // to the album.
        if (!EnterpriseManagerEngine.isImageAutoSaveToDCIM()) {//2s之后删除临时文件内容
            mMyHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.tencent.wework.common.utils.FileUtil.deleteFile(forwardImagePath);
                    Log.i(TAG, "PaintPadActivity.run 转发后删除文件 " + forwardImagePath);
                }
            }, 2000);
        }
    }

    /**
     * 创建会话并发送消息
     *
     * @param users
     * @param noMoreUsers
     */
    private void doCreateConvAndSend(final User[] users, final boolean noMoreUsers, final Intent data) {
        // Creates a conversation for the users. errCode 0 or 6 sends the image into it when the
        // conversation is non-null, and any other code shows the network toast. When noMoreUsers
        // is true and any send so far succeeded, the screen reports RESULT_OK and closes.
        ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {

            @Override
            public void onResult(int errCode, Conversation conversation, String errMsg) {
                if (errCode == 0 || errCode == 6) {
                    if (conversation != null) {
                        sendMessageInternal(ConversationItem.getConvsationId(conversation), data);
                    }
                } else {
                    ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                }

                if (mSendResult && noMoreUsers) {
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * 发送消息内部调用
     *
     * @param convId
     */
    private void sendMessageInternal(long convId, Intent data) {
        //发送图片消息
        boolean sendResult = MessageManager.getInstance().sendImageMessage(convId, forwardImagePath);
        //解析intent携带的富文本信息
        MessageManager.SendExtraInfo info = MessageManager.generateSendExtraInfo(data);
        // Rich text from the selector, when present, is sent as a second message after the image.
        if (info.getRichMessage() != null) {
            MessageManager.sendTextualMessage(convId, info.getRichMessage(), info, null);
        }
        //任一次发送成功即记为成功
        mSendResult = mSendResult || sendResult;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }


    @Override
    public boolean isOrientationUser() {
        return true;
    }

    @Override
    public boolean shouldShowWaterMask() {
        // Returns the EXTRA_KEY_OPEN_WATER_MASK value read in onCreate.
        return mOpenWaterMask;
    }

    /*crop*/

    protected TextView mCropReset;
    protected CropTool mCropTool;
    protected View mCropBar;

    /**
     * The crop bar buttons share cropBarClick. Reset starts dimmed at 0.6 alpha until CropTool
     * reports that an undo is possible.
     */
    private void initCropView() {
        mCropTool = (CropTool) findViewById(R.id.sdk_paintpad_crop);
        mCropBar = findViewById(R.id.sdk_paintpad_crop_bar);

        mCropReset = (TextView) findViewById(R.id.sdk_paintpad_cp_reset);
        mCropReset.setAlpha(0.6f);

        findViewById(R.id.sdk_paintpad_cp_rotate).setOnClickListener(cropBarClick);
        findViewById(R.id.sdk_paintpad_cp_close).setOnClickListener(cropBarClick);
        findViewById(R.id.sdk_paintpad_cp_reset).setOnClickListener(cropBarClick);
        findViewById(R.id.sdk_paintpad_cp_save).setOnClickListener(cropBarClick);
    }

    private void goCrop() {
        cancelPathAnim();

        // PaintPad.saveCache supplies the bitmap to crop; if it is null, the paint view stays on
        // screen. The cropped result goes back through PaintPad.loadImage, and updateFooter
        // enables reset only while CropTool can undo.
        Bitmap bitmap = mPaintPad.saveCache();
        if (bitmap == null) return;
        mCropTool.setImage(bitmap, new CropTool.Callback() {
            @Override
            public void onCrop(Bitmap bitmap) {
                mPaintPad.loadImage(bitmap);
            }

            @Override
            public void updateFooter() {
                mCropReset.setAlpha(mCropTool.isCanUndo() ? 1 : 0.6f);
                mCropReset.setEnabled(mCropTool.isCanUndo());
            }
        });
        mPaintPad.setVisibility(View.INVISIBLE);
        mCropTool.setVisibility(View.VISIBLE);
        mCropBar.setVisibility(View.VISIBLE);
    }

    /**
     * Rotate and reset act on CropTool directly. Close and save call CropTool first, then restore
     * the paint view 200 ms later through mMyHandler.
     */
    View.OnClickListener cropBarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.sdk_paintpad_cp_rotate) {
                mCropTool.doRotation();
            }

            if (id == R.id.sdk_paintpad_cp_close) {
                mCropTool.cancel();
                mMyHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPaintPad.setVisibility(View.VISIBLE);
                        mCropTool.setVisibility(View.INVISIBLE);
                        mCropBar.setVisibility(View.GONE);
                    }
                }, 200);
            }

            if (id == R.id.sdk_paintpad_cp_save) {
                mCropTool.doCrop();
                mMyHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPaintPad.setVisibility(View.VISIBLE);
                        mCropTool.setVisibility(View.INVISIBLE);
                        mCropBar.setVisibility(View.GONE);
                    }
                }, 200);
            }

            if (id == R.id.sdk_paintpad_cp_reset) {
                mCropTool.reset();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back finishes at once. It skips the confirm dialog that the cancel button shows when
        // there is undo history.
        finish();
    }
}

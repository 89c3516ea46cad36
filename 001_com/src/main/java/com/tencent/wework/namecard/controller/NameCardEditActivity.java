/*
 * Lets the user review and correct the fields of a business card, either read from a scanned photo
 * or typed into a drawn card preview, and then save it. Startup runs initData, bindView and
 * initView in that order. The card's fields are sorted into per-type buckets in a fixed display
 * order and handed to NameCardEditAdapter, whose callbacks keep the finish button and the drawn
 * preview in step with edits. Saving rebuilds FieldInfo records from the adapter and, by entry
 * type, creates, updates or creates-and-shares the card, for manual cards after uploading a
 * rendered image of the preview. The server callbacks then open the detail screen or return a
 * result, while keyboard show and hide events shrink and restore the card area.
 */
package com.tencent.wework.namecard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.KeyboardListenerRelativeLayout;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.namecard.model.NameCardManager;
import com.tencent.wework.namecard.view.MagnifyingBubble;
import com.tencent.wework.namecard.view.MagnifyingImageView;
import com.tencent.wework.namecard.view.NameCardEditView;
import com.tencent.weworklocal.foundation.callback.ICreateBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.callback.ISharedCardCommentCallback;
import com.tencent.weworklocal.foundation.callback.IUpdateBusinessCardCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own top-bar listener and adapter item listener. All mutable state sits in
 * mData and all view references in mViews, and both are shared by the lifecycle methods, the save
 * path and the asynchronous callbacks.
 */
public class NameCardEditActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, NameCardEditAdapter.OnItemClickListener {
    /**
     * Intent extra keys. obtainIntent fills only the first three; initData reads the two animation
     * keys only if a caller added them, otherwise both transitions stay R.anim.persistent.
     */
    public static class ExtraKey {
        public static final String NAME_CARD_DATA = "name_card_data";

        public static final String NAME_CARD_URL = "name_card_url";

        public static final String NAME_CARD_FROM_TYPE = "name_card_from_type";

        public static final String ENTER_ANIM = "enter_anim";

        public static final String EXIT_ANIM = "exit_anim";
    }

    /**
     * Request codes for started activities. onActivityResult handles ADD_IMAGE by showing the
     * picked picture and TO_DETAIL by closing this screen.
     */
    public static class RequestCode {
        public static final int ADD_IMAGE = 1;
        public static final int TO_DETAIL = 2;
    }

    /**
     * Entry types that choose the save path in onSave and the title shown in the top bar; an
     * intent without this extra reads as FROM_RECOGNIZE.
     */
    public static class FromType {
        public static final int FROM_RECOGNIZE = 1;
        public static final int FROM_DETAIL = 2;
        public static final int FROM_WALL_RECOGNIZE = 3;
    }

    static class Data {
        /**
         * Flat list handed to the adapter, built from typeValueMap in display order with the
         * remark items at the end.
         */
        List<NameCardEditAdapter.NameCardEditItemData> editItemDataList = null;
        /**
         * The card being edited; the create, update and share callbacks replace it with the card
         * the server returns.
         */
        BusinessCard nameCardData = null;
        int fromType;
        String nameCardUrl;
        NameCardEditAdapter adapter = null;
        boolean isShowToolBar = true;
        /**
         * Company names as loaded, compared by isCorpNameChange against the names being saved;
         * that comparison sorts this list in place.
         */
        List<String> oldCorpName = new ArrayList<>();
        boolean isCorpNameChanged = false;
        /**
         * Width and height of the card bitmap before rotation; they are sent with the saved image
         * info and passed to the magnifying bubble.
         */
        int mBitmapW;
        int mBitmapH;
        /**
         * Container height divided by the rotated bitmap height, set in adjustCardImage; it stays
         * 1 until an image has loaded.
         */
        float mScaleFactor = 1;
        /**
         * True when the card info is marked manual. Such cards show the drawn edit view instead of
         * a photo, and saving them first renders and uploads that view.
         */
        boolean isLocalCreateCard = false;

        /**
         * Set while the keyboard is shown and the card area is shrunk, so the bubble can allow for
         * the 0.8 scale.
         */
        boolean isViewScale = false;

        boolean hasEdit = false;
        /**
         * Transition animations applied on open and on finish; the persistent default applies when
         * the intent carries none.
         */
        int enterAnim = R.anim.persistent;
        int exitAnim = R.anim.persistent;
        /**
         * Buckets of items keyed by getMapKey, so keys 1 to 9 give the display order; rebuilt on
         * each call to updateValueListFromData.
         */
        SparseArray<List<NameCardEditAdapter.NameCardEditItemData>> typeValueMap = null;
    }

    /**
     * View references filled in bindView; mBubble is not bound there but created on first use in
     * updateBubble.
     */
    static class ViewHolder {
        KeyboardListenerRelativeLayout root = null;
        TopBarView topBarView = null;
        RelativeLayout cardImageContainer = null;
        MagnifyingImageView cardImage = null;
        RecyclerView cardValueList = null;
        MagnifyingBubble mBubble = null;
        NameCardEditView editView;
    }

    public static final String TAG = "NameCardEditActivity";
    private Data mData = new Data();
    private ViewHolder mViews = new ViewHolder();
    /**
     * Used only to delay showing the soft keyboard until the list has laid out its first row.
     */
    private Handler mHandler = new Handler();

    /**
     * Builds the launch intent with the card, its image URL and the entry type; the animation
     * extras are left unset, so the persistent defaults apply.
     */
    public static Intent obtainIntent(Activity activity, BusinessCard data, String nameCardUrl, int fromType) {
        Intent it = new Intent(activity, NameCardEditActivity.class);
        it.putExtra(ExtraKey.NAME_CARD_DATA, data);
        it.putExtra(ExtraKey.NAME_CARD_URL, nameCardUrl);
        it.putExtra(ExtraKey.NAME_CARD_FROM_TYPE, fromType);
        return it;
    }

    /**
     * Reads the intent extras before any view exists, derives the manual-card flag from the card
     * info, and creates the adapter so that bindView and initView can use it. The opening
     * transition is applied here.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        if (getIntent() != null) {
            mData.nameCardData = getIntent().getParcelableExtra(ExtraKey.NAME_CARD_DATA);
            mData.nameCardUrl = getIntent().getStringExtra(ExtraKey.NAME_CARD_URL);
            mData.fromType = getIntent().getIntExtra(ExtraKey.NAME_CARD_FROM_TYPE, FromType.FROM_RECOGNIZE);
            mData.enterAnim = getIntent().getIntExtra(ExtraKey.ENTER_ANIM, mData.enterAnim);
            mData.exitAnim = getIntent().getIntExtra(ExtraKey.EXIT_ANIM, mData.exitAnim);
        }

        // Without a card or card info the manual flag stays false, so the screen behaves as for a
        // scanned card.
        if (mData.nameCardData != null && mData.nameCardData.requestBusinessCardInfo() != null) {
            mData.isLocalCreateCard = mData.nameCardData.requestBusinessCardInfo().isManual;
        }

        mData.adapter = new NameCardEditAdapter(this);
        mData.adapter.setLocalCreateCard(mData.isLocalCreateCard);

        overridePendingTransition(mData.enterAnim, mData.exitAnim);
    }

    /**
     * The layout is installed here with setContentView, and null is returned instead of an
     * inflated view.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_name_card_edit);
        return null;
    }

    @Override
    public void bindView() {
        mViews.root = (KeyboardListenerRelativeLayout) findViewById(moai.ocr.R.id.root);
        mViews.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViews.cardImageContainer = (RelativeLayout) findViewById(R.id.card_image_container);
        mViews.cardImage = (MagnifyingImageView) findViewById(R.id.card_image);
        mViews.cardValueList = (RecyclerView) findViewById(R.id.card_value_list);
        mViews.editView = (NameCardEditView) findViewById(R.id.edit_view);
    }

    /**
     * Order matters: initCardImageView makes the edit view visible or gone before
     * initCardValueList fills the list, and onLocalContentChange does nothing while the edit view
     * is gone, so swapping the two would leave a manual card's preview empty.
     */
    @Override
    public void initView() {
        initKeyboardListener();

        initTopBarView();

        initCardImageView();

        initCardValueList();
    }

    /**
     * Hides the keyboard and applies the same transition pair used on entry.
     */
    @Override
    public void finish() {
        super.finish();
        WwUtil.hideSoftInput(this);
        overridePendingTransition(mData.enterAnim, mData.exitAnim);
    }

    /**
     * For ADD_IMAGE the album result carries a list of MediaSendData and only the first entry's
     * path is shown. Any failure while reading it, such as an empty list or an unexpected type, is
     * caught by the Throwable handler and only logged. TO_DETAIL closes this screen whenever the
     * detail screen returns, whatever its result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode.ADD_IMAGE:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        List<MediaSendData> sendDataList = (List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data");
                        if (sendDataList.get(0) != null) {
                            String imgPath = sendDataList.get(0).getContentPath();
                            mViews.cardImage.setImage(imgPath);
                        }
                    } catch (Throwable th) {
                        WwLog.e(TAG, "onActivityResult ", th);
                    }
                }
                break;

            case RequestCode.TO_DETAIL:
                finish();
                break;
        }
    }

    private void initTopBarView() {
        // 1: back button, 2: title, 8: finish button
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // Only FROM_WALL_RECOGNIZE gets the new-card title; every other entry type uses the
        // generic edit title.
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                mData.fromType == FromType.FROM_WALL_RECOGNIZE ? R.string.name_card_edit_new_title : R.string.name_card_edit_title);
        mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.finish);
        // Clicks on these buttons arrive in onTopBarViewButtonClicked.
        mViews.topBarView.setOnButtonClickedListener(this);
    }

    private void initKeyboardListener() {
        // Keyboard state changes drive the shrink and restore animations in
        // mKeyboardStateChangedListener.
        mViews.root.setOnKeyboardStateChangedListener(mKeyboardStateChangedListener);
    }

    /**
     * Attaches the adapter, registers this activity for item title and content events, then fills
     * the list from the card.
     */
    private void initCardValueList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);

        mViews.cardValueList.setLayoutManager(manager);
        mViews.cardValueList.setAdapter(mData.adapter);
        mViews.cardValueList.setItemAnimator(new DefaultItemAnimator());

        mData.adapter.setOnItemTitleClickListener(this);

        updateValueListFromData();
    }

    /**
     * Builds the edit list in four steps: make one empty bucket per known field type, sort the
     * card's fields into buckets, flatten the buckets in key order with a blank placeholder for
     * each empty non-remark type, then append the remarks. With no card it returns before anything
     * is bound, so the list stays empty and no keyboard is shown.
     */
    private void updateValueListFromData() {
        if (mData.nameCardData == null) {
            return;
        }
        // Keys are appended in ascending order 1 to 9, so index iteration later yields name, job,
        // corp, mobile, tel, email, address, website and comment in that order.
        mData.typeValueMap = new SparseArray<>();

        // field types: 1 name, 2 corp, 3 job, 4 mobile, 5 tel, 6 email, 101 address, 102 comment, 103 website
        mData.typeValueMap.append(getMapKey(1), new ArrayList<>());
        mData.typeValueMap.append(getMapKey(3), new ArrayList<>());
        mData.typeValueMap.append(getMapKey(2), new ArrayList<>());
        mData.typeValueMap.append(getMapKey(4), new ArrayList<>());
        mData.typeValueMap.append(getMapKey(5), new ArrayList<>());
        mData.typeValueMap.append(getMapKey(6), new ArrayList<>());

        mData.typeValueMap.append(getMapKey(101), new ArrayList<>());
        mData.typeValueMap.append(getMapKey(103), new ArrayList<>());
        mData.typeValueMap.append(getMapKey(102), new ArrayList<>());

        if (mData.nameCardData.getAllFieldList().size() > 0) {
            for (WwBusinesscard.FieldInfo field : mData.nameCardData.getAllFieldList()) {
                String fieldName = StringUtil.getStringFromUTF8ByteString(field.fieldName);
                String fieldValue = StringUtil.getStringFromUTF8ByteString(field.fieldValue);

                // A known type always takes the local title; the card's own field name survives
                // only for types where getTitleFromType returns an empty string.
                String itemTitle = getTitleFromType(field.type);
                WwLog.d(TAG, "updateValueListFromData", field.type, fieldName, itemTitle, fieldValue);
                if (!StringUtil.isNullOrEmpty(itemTitle)) {
                    fieldName = itemTitle;
                }
                // Fields left without any title are dropped and never reach the list.
                if (StringUtil.isNullOrEmpty(fieldName)) {
                    WwLog.d(TAG, "missing title", field.type, fieldName, fieldValue);
                    continue;
                }
                // Type 2 values are remembered so onSave can tell whether any company name
                // changed.
                if (field.type == 2) {
                    mData.oldCorpName.add(fieldValue);
                }

                NameCardEditAdapter.NameCardEditItemData data = new NameCardEditAdapter.NameCardEditItemData(field.type, fieldName, fieldValue);
                // The original FieldInfo is attached so its location survives for the magnifier
                // and for saving.
                data.mFieldInfo = field;

                // Any type outside the nine known ones maps to key 100, which has no bucket, so
                // get returns null and the field is left out. Several fields of one type share a
                // bucket and keep their card order.
                List<NameCardEditAdapter.NameCardEditItemData> dataList = mData.typeValueMap.get(getMapKey(field.type));
                if (dataList != null) {
                    dataList.add(data);
                }
            }
            WwLog.i(TAG, "NameCardEditActivity.updateValueListFromData oldCorpName: " + (mData.oldCorpName == null ? "null" : mData.oldCorpName.size()));
        }

        mData.editItemDataList = new ArrayList<>();
        List<NameCardEditAdapter.NameCardEditItemData> remarkList = null;
        for (int i = 0; i < mData.typeValueMap.size(); i++) {
            List<NameCardEditAdapter.NameCardEditItemData> dataList = mData.typeValueMap.valueAt(i);

            // Reverses getMapKey; for example key 3 gives type 2 and key 9 gives type 102.
            int type = getTypeFromMapKey(mData.typeValueMap.keyAt(i));
            // Remarks are held back here so they can be appended after every other type.
            if (type == 102) {
                remarkList = dataList;
            } else if (dataList == null || dataList.size() == 0) {
                String title = getTitleFromType(type);
                if (StringUtil.isNullOrEmpty(title)) {
                    WwLog.d(TAG, "missing title", type, title);
                    continue;
                }
                // An empty type still gets a row with an empty value and a fresh FieldInfo of that
                // type, so the user can fill it in; such a row has no location.
                NameCardEditAdapter.NameCardEditItemData data = new NameCardEditAdapter.NameCardEditItemData(type, title, "");

                WwBusinesscard.FieldInfo field = new WwBusinesscard.FieldInfo();
                field.type = type;
                data.mFieldInfo = field;

                mData.editItemDataList.add(data);
            } else {
                mData.editItemDataList.addAll(dataList);
            }
        }
        // the remark items always come last
        if (remarkList == null || remarkList.size() == 0) {
            // With no remark on the card, one remark row is added with type 102 and the remark
            // title, built with the adapter's single-argument constructor.
            NameCardEditAdapter.NameCardEditItemData data = new NameCardEditAdapter.NameCardEditItemData(32);
            data.mType = 102;
            data.mTitle = WwUtil.getString(R.string.name_card_remark);
            mData.editItemDataList.add(data);
        } else {
            mData.editItemDataList.addAll(remarkList);
        }

        mData.adapter.bindData(mData.editItemDataList);

        // Fills the drawn preview of a manual card once the list is bound.
        initLocalCard();

        // The finish button starts enabled only if some item already holds a value.
        mViews.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, checkInputContent());

        // Posted with a 200 ms delay because delayShowSoftInput needs the list's first child view,
        // which exists only after layout.
        mHandler.postDelayed(mDelayShowInputRunnable, 200);
    }

    private Runnable mDelayShowInputRunnable = new Runnable() {
        @Override
        public void run() {
            delayShowSoftInput();
        }
    };

    /**
     * Opens the keyboard on the first visible row's edit field when that row is a default value
     * holder; other holder types get no keyboard. Once a first row exists, resetEdit is called on
     * the adapter in either case.
     */
    private void delayShowSoftInput() {
        if (mViews.cardValueList == null) {
            return;
        }
        View v = mViews.cardValueList.getChildAt(0);
        if (v == null) {
            WwLog.e(TAG, "delayShowSoftInput view == null");
            return;
        }
        RecyclerView.ViewHolder holder = mViews.cardValueList.getChildViewHolder(v);
        if (holder instanceof NameCardEditAdapter.NameCardValueDefaultViewHolder) {
            WwUtil.showSoftInput(((NameCardEditAdapter.NameCardValueDefaultViewHolder) holder).mEdit);
        }
        mData.adapter.resetEdit();
    }

    /**
     * Returns the localized title for one of the nine known field types, or an empty string for
     * any other type, which callers treat as having no title.
     */
    private String getTitleFromType(int type) {
        String title = "";
        switch (type) {
            case 1:
                title = com.tencent.wework.common.utils.WwUtil.getString(R.string.name_card_item_title_name);
                break;

            case 3:
                title = com.tencent.wework.common.utils.WwUtil.getString(R.string.name_card_item_title_job);
                break;

            case 2:
                title = com.tencent.wework.common.utils.WwUtil.getString(R.string.name_card_item_title_corp);
                break;

            case 4:
                title = com.tencent.wework.common.utils.WwUtil.getString(R.string.name_card_item_title_mobile);
                break;

            case 5:
                title = com.tencent.wework.common.utils.WwUtil.getString(R.string.name_card_item_title_tel);
                break;

            case 6:
                title = com.tencent.wework.common.utils.WwUtil.getString(R.string.name_card_item_title_email);
                break;
            case 101:
                title = com.tencent.wework.common.utils.WwUtil.getString(R.string.name_card_item_title_address);
                break;
            case 102:
                title = com.tencent.wework.common.utils.WwUtil.getString(R.string.name_card_item_title_comment);
                break;
            case 103:
                title = com.tencent.wework.common.utils.WwUtil.getString(R.string.name_card_item_title_website);
                break;
        }
        return title;
    }

    /**
     * Compares company names ignoring order: both lists are sorted in place and then compared pair
     * by pair. For example old [B, A] against new [A, B] sorts to equal lists and returns false,
     * while one name against two returns true before any sorting.
     */
    private boolean isCorpNameChange(List<String> newCorpName) {
        if (mData.oldCorpName == null) {
            return newCorpName != null;
        } else if (newCorpName == null) {
            return true;
        }

        if (mData.oldCorpName.size() != newCorpName.size()) {
            return true;
        }

        Collections.sort(mData.oldCorpName);
        Collections.sort(newCorpName);

        for (int i = 0; i < mData.oldCorpName.size(); i++) {
            if (!mData.oldCorpName.get(i).equals(newCorpName.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the photo for scanned cards and the drawn edit view for manual ones; tapping either
     * hides the keyboard. The image is then loaded from the card's image URL, which requires
     * mData.nameCardData to be non-null since its image info is read without a check.
     */
    private void initCardImageView() {
        if (mData.isLocalCreateCard) {
            mViews.cardImage.setVisibility(View.GONE);
            mViews.editView.setVisibility(View.VISIBLE);
        } else {
            mViews.cardImage.setVisibility(View.VISIBLE);
            mViews.editView.setVisibility(View.GONE);
        }
        mViews.cardImage.setCenterFit(true);

        mViews.cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WwUtil.hideSoftInput(NameCardEditActivity.this);
            }
        });

        mViews.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WwUtil.hideSoftInput(NameCardEditActivity.this);
            }
        });

        // The listener only consumes the event, so a long press on the photo does nothing.
        mViews.cardImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WwLog.d(TAG, "image url", mData.nameCardUrl);

        // The same steps run whether a drawable comes back at once from loadImage or later through
        // the callback: record the unrotated size, rotate, size the view, then set the bitmap.
        BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(StringUtil.getStringFromUTF8ByteString(mData.nameCardData.getImageInfo().imageUrl),
                0L, null, 0, null, null, null, new ICallBackListener() {
                    @Override
                    public void onCallBack(Object tag, int reason, BitmapDrawable bmCallback) {
                        if (bmCallback == null) {
                            WwLog.e(TAG, "initCardInfoView,loadImage bitmapDrawable == null");
                            return;
                        }

                        Bitmap bitmap = bmCallback.getBitmap();
                        if (bitmap == null) {
                            WwLog.e(TAG, "initCardInfoView,loadImage bitmap == null");
                            return;
                        }
                        mData.mBitmapW = bitmap.getWidth();
                        mData.mBitmapH = bitmap.getHeight();

                        // Rotating by 360 minus the stored angle turns the image back; an angle of
                        // 90 gives a 270 degree turn and an angle of 0 a full 360 turn.
                        Bitmap newBmp = ImageUtils.rotaingImageView(360 - mData.nameCardData.getImageInfo().imageAngle, bitmap);
                        adjustCardImage(newBmp);
                        mViews.cardImage.setImageBitmap(newBmp);
                    }
                });

        if (bitmapDrawable == null) {
            return;
        }
        Bitmap bitmap = bitmapDrawable.getBitmap();

        if (bitmap == null) {
            return;
        }
        mData.mBitmapW = bitmap.getWidth();
        mData.mBitmapH = bitmap.getHeight();

        Bitmap newBmp = ImageUtils.rotaingImageView(360 - mData.nameCardData.getImageInfo().imageAngle, bitmap);
        adjustCardImage(newBmp);
        mViews.cardImage.setImageBitmap(newBmp);
    }

    /**
     * Keeps one bubble per activity and dismisses a visible one before showing the next, so only
     * one is on screen. The crop is placed using the unrotated image size, the current scale
     * factor, the keyboard shrink flag and a 0.8 factor.
     */
    private void updateBubble(View parent, Bitmap bitmap, int x, int y) {
        if (mViews.mBubble == null) {
            mViews.mBubble = new MagnifyingBubble(this);
        }

        if (mViews.mBubble.isShowing()) {
            mViews.mBubble.dismiss();
        }
        mViews.mBubble.setBitmap(bitmap, x, y, mData.mBitmapW, mData.mBitmapH, mData.mScaleFactor, mData.isViewScale, 0.8f);
        mViews.mBubble.show(parent);
    }

    /**
     * Sets the scale factor from the container height and widens the image view to keep the
     * bitmap's aspect ratio within the usable height. Example: container height 400, margins 20
     * and 20 and a 1000 by 500 bitmap give mScaleFactor 0.8 and width 1000 * 360 / 500 = 720. A
     * zero width or height returns early, avoiding a division by zero.
     */
    private void adjustCardImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        WwLog.d(TAG, "adjustCardImage", bw, bh);

        if (bw == 0 || bh == 0) {
            return;
        }
        int targetHeight = mViews.cardImageContainer.getLayoutParams().height;
        mData.mScaleFactor = (float) targetHeight / (float) bh;
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mViews.cardImage.getLayoutParams();
        int topMargin = param.topMargin;
        int bottomMargin = param.bottomMargin;
        ViewGroup.LayoutParams lp = mViews.cardImage.getLayoutParams();

        WwLog.d(TAG, "adjustCardImage", targetHeight, topMargin, bottomMargin);

        // keep the aspect ratio inside the container height minus the vertical margins
        lp.width = bw * (targetHeight - topMargin - bottomMargin) / bh;
    }

    /**
     * Collects every non-null adapter item into a new FieldInfo, turning empty values into "" on
     * the item itself, and gathers the company names. A progress dialog is shown first and is
     * dismissed by the later callbacks or by the default branch. The entry type then picks the
     * server call.
     */
    private void onSave() {
        if (mData.adapter.getItemDataArray() == null) {
            WwLog.w(TAG, "doCreateNameCard getItemDataArray == null");
            return;
        }

        showProgress(WwUtil.getString(R.string.common_waiting));
        final List<WwBusinesscard.FieldInfo> fieldInfoList = new ArrayList<>();
        List<String> newCorpName = new ArrayList<>();

        for (NameCardEditAdapter.NameCardEditItemData item : mData.adapter.getItemDataArray()) {
            if (item == null) {
                continue;
            }

            if (StringUtil.isNullOrEmpty(item.mValue)) {
                item.mValue = "";
            }
            WwBusinesscard.FieldInfo field = new WwBusinesscard.FieldInfo();
            field.type = item.mType;
            field.fieldName = StringUtil.getUTF8Bytes(item.mTitle);
            field.fieldValue = StringUtil.getUTF8Bytes(item.mValue);
            if (field.type == 2) {
                newCorpName.add(item.mValue);
            }
            // Copying the location keeps each field's position on the scanned image across the
            // save.
            if (item.mFieldInfo != null) {
                field.location = item.mFieldInfo.location;
            }
            fieldInfoList.add(field);
        }

        // The result is kept so the update callback can announce a change of company names.
        mData.isCorpNameChanged = isCorpNameChange(newCorpName);
        WwLog.i(TAG, String.format(Locale.CHINA, "NameCardEditActivity.onSave newCorpName: %d isCorpNameChange: %s", newCorpName.size(), mData.isCorpNameChanged));

        switch (mData.fromType) {
            // A fresh scan creates the card from the image URL; the create callback then opens the
            // detail screen.
            case FromType.FROM_RECOGNIZE:
                NameCardManager.getInstance().createNameCard(mData.nameCardUrl, fieldInfoList, mCreateBusinessCardCallback);
                break;

            case FromType.FROM_DETAIL:
                if (mData.nameCardData == null || mData.nameCardData.requestBusinessCardInfo() == null) {
                    return;
                }
                // A manual card has no photo, so the drawn view is rendered to a JPEG and uploaded
                // before the update, and the returned path becomes the card's image URL. The
                // upload runs only when an account profile exists.
                if (mData.isLocalCreateCard) {
                    final String imagePath = createCardImage();
                    if (AccountHelper.isProfileExist()) {
                        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().FtnUploadFileOnPath(true, imagePath, new IFtnUploadCallback() {
                            @Override
                            public void onResult(int errCode, String ftnPath, byte[] bytes, String sha1) {
                                WwLog.d(TAG, "FtnUploadFileOnPath", errCode, ftnPath, sha1);
                                if (errCode == 0) {

                                    // Caches the local file under the uploaded path; the third
                                    // argument is true only when that path is non-empty.
                                    ImageCacheEngine.getSingleInstance().addImageToDiskCache(imagePath, ftnPath, !TextUtils.isEmpty(ftnPath));

                                    WwBusinesscard.BusinessCard businessCard = mData.nameCardData.requestBusinessCardInfo();
                                    // The edited fields replace the card's field list in a new
                                    // array sized to the edited list.
                                    businessCard.fieldList = fieldInfoList.toArray(new WwBusinesscard.FieldInfo[0]);

                                    businessCard.image.imageUrl = StringUtil.getUTF8Bytes(ftnPath);
                                    businessCard.image.imageHeight = mData.mBitmapH;
                                    businessCard.image.imageWidth = mData.mBitmapW;
                                    mData.nameCardData.setInfo(businessCard);
                                    NameCardManager.getInstance().updateNameCard(mData.nameCardData, mUpdateBusinessCardCallback);
                                } else {
                                    dismissProgress();
                                }
                            }
                        }, new IFtnProgressCallback() {
                            @Override
                            public void onProgress(String ftnPath, int i, int i1) {

                            }
                        });
                    }
                } else {
                    // A scanned card keeps its image URL; only the field list and the recorded
                    // image size are replaced.
                    WwBusinesscard.BusinessCard businessCard = mData.nameCardData.requestBusinessCardInfo();
                    businessCard.fieldList = fieldInfoList.toArray(new WwBusinesscard.FieldInfo[0]);
                    businessCard.image.imageHeight = mData.mBitmapH;
                    businessCard.image.imageWidth = mData.mBitmapW;
                    mData.nameCardData.setInfo(businessCard);
                    NameCardManager.getInstance().updateNameCard(mData.nameCardData, mUpdateBusinessCardCallback);
                }
                break;

            case FromType.FROM_WALL_RECOGNIZE:
                // The wall flow creates and shares the card in one call, uploading the rendered
                // view first for manual cards in the same way as the detail flow.
                if (mData.isLocalCreateCard) {
                    final String imagePath = createCardImage();
                    if (AccountHelper.isProfileExist()) {
                        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().FtnUploadFileOnPath(true, imagePath, new IFtnUploadCallback() {
                            @Override
                            public void onResult(int errCode, String ftnPath, byte[] bytes, String sha1) {
                                WwLog.d(TAG, "FtnUploadFileOnPath", errCode, ftnPath, sha1);
                                if (errCode == 0) {

                                    ImageCacheEngine.getSingleInstance().addImageToDiskCache(imagePath, ftnPath, !TextUtils.isEmpty(ftnPath));

                                    WwBusinesscard.ImageInfo imageInfo = mData.nameCardData.getImageInfo();

                                    imageInfo.imageUrl = StringUtil.getUTF8Bytes(ftnPath);
                                    imageInfo.imageHeight = mData.mBitmapH;
                                    imageInfo.imageWidth = mData.mBitmapW;
                                    NameCardManager.getInstance().createAndShareNameCard(imageInfo, fieldInfoList, mData.isLocalCreateCard, mShareNameCardCallback);
                                } else {
                                    dismissProgress();
                                }
                            }
                        }, new IFtnProgressCallback() {
                            @Override
                            public void onProgress(String ftnPath, int i, int i1) {

                            }
                        });
                    }
                } else {
                    // A statistics record notes whether the user edited anything before saving a
                    // scanned card.
                    if (mData.adapter.hasEdit()) {
                        StatisticsUtil.addCommonRecordByVid(78502870, "card_mobile_scan_edit", 1);
                    } else {
                        StatisticsUtil.addCommonRecordByVid(78502870, "card_mobile_scan_save", 1);
                    }
                    WwBusinesscard.ImageInfo imageInfo = mData.nameCardData.getImageInfo();
                    imageInfo.imageHeight = mData.mBitmapH;
                    imageInfo.imageWidth = mData.mBitmapW;
                    NameCardManager.getInstance().createAndShareNameCard(imageInfo, fieldInfoList, mData.isLocalCreateCard, mShareNameCardCallback);
                }
                break;

            // Any other entry type only closes the progress dialog.
            default:
                dismissProgress();

                break;
        }
    }

    /**
     * Closes the progress dialog, replaces the card with the created one while keeping the old
     * local image path, and opens the detail screen with TO_DETAIL so that its return closes this
     * one. A null card is only logged, whatever the error code.
     */
    private ICreateBusinessCardCallback mCreateBusinessCardCallback = new ICreateBusinessCardCallback() {
        @Override
        public void onResult(int errCode, BusinessCard data) {
            dismissProgress();

            WwLog.d(TAG, "mCreateBusinessCardCallback errorCode: ", errCode);

            if (data == null) {
                WwLog.w(TAG, "mCreateBusinessCardCallback card is null");
                return;
            }

            // The path is read before the card is replaced, because the returned card overwrites
            // mData.nameCardData on the next line.
            String data1 = mData.nameCardData.localImagePath;

            mData.nameCardData = data;

            if (!StringUtil.isNullOrEmpty(data1)) {
                mData.nameCardData.localImagePath = data1;
            }

            NameCardDetailActivity.Param param = new NameCardDetailActivity.Param();
            param.nameCardData = mData.nameCardData;
            Intent it = NameCardDetailActivity.obtainIntent(NameCardEditActivity.this, param);
            WwUtil.startActivitySafely(NameCardEditActivity.this, RequestCode.TO_DETAIL, it);
        }
    };

    /**
     * On a non-null card it broadcasts a list change only if a company name changed, then sets an
     * intent for the detail screen with pop-up animations as this activity's result and finishes.
     */
    private IUpdateBusinessCardCallback mUpdateBusinessCardCallback = new IUpdateBusinessCardCallback() {
        @Override
        public void onResult(int errCode, BusinessCard data) {
            dismissProgress();

            WwLog.d(TAG, "mUpdateBusinessCardCallback errorCode: ", errCode);

            if (data == null) {
                WwLog.w(TAG, "mUpdateBusinessCardCallback card is null");
                return;
            }

            if (mData.isCorpNameChanged) {
                WwUtil.getEventCenter().dispatchEvent("topic_name_card_list_change", 0, 0, 0, null);
            }

            mData.nameCardData = data;

            NameCardDetailActivity.Param param = new NameCardDetailActivity.Param();
            param.nameCardData = mData.nameCardData;
            param.isNeedAnimation = true;
            param.enterAnim = R.anim.activity_pop_up;
            param.exitAnim = R.anim.activity_pop_down;

            Intent it = NameCardDetailActivity.obtainIntent(NameCardEditActivity.this, param);
            setResult(RESULT_OK, it);
            finish();
        }
    };

    /**
     * On any code other than 2001, a null card ends the flow; otherwise the new card id is
     * broadcast and an automatic comment in the current user's name is posted, and the progress
     * dialog stays up until that comment's callback opens the detail screen.
     */
    private NameCardManager.IGetNameCardCallback mShareNameCardCallback = new NameCardManager.IGetNameCardCallback() {
        @Override
        public void onResult(int errCode, BusinessCard data) {
            WwLog.d(TAG, "mShareNameCardCallback", errCode, data != null);
            // 2001: the same card already exists, show who shared it
            if (errCode == 2001) {
                showRepeatedNameCardDialog(data);
                dismissProgress();
            } else {
                if (data == null) {
                    WwLog.w(TAG, "mShareNameCardCallback data is null!!!");
                    dismissProgress();
                    return;
                }
                mData.nameCardData = data;

                if (data.requestBusinessCardInfo() != null && data.requestBusinessCardInfo().cardId != null) {
                    WwUtil.getEventCenter().dispatchEvent("new_add_card_id", 0, 0, 0, Long.valueOf(data.requestBusinessCardInfo().cardId.id));
                }
                WwBusinesscard.SharedCardComment comment = new WwBusinesscard.SharedCardComment();
                comment.userinfo = new WwBusinesscard.SharedUserInfo();
                comment.userinfo.vid = AccountHelper.getVid();
                comment.cardId = data.getBusinessCardId();
                // The comment text is encoded with the platform default charset through
                // String.getBytes().
                comment.content = WwUtil.getString(R.string.nc_upload_this_name_card).getBytes();

                NameCardManager.getInstance().addCommentBusinessCard(comment, mCreateCommentCallback);
            }
        }
    };

    /**
     * Opens the detail screen as a first entry after creation, whatever the comment's error code.
     */
    private ISharedCardCommentCallback mCreateCommentCallback = new ISharedCardCommentCallback() {
        @Override
        public void onResult(int errCode, byte[] bytes) {
            WwLog.i(TAG, "NameCardEditActivity.onResult err: " + errCode);
            dismissProgress();

            goNameCardDetail(mData.nameCardData, true);
        }
    };

    /**
     * Lets the user switch a row between mobile (type 4) and tel (type 5); the chosen label text
     * becomes the row's title. A null choice changes nothing.
     */
    private void onEditOptionItemTitle(final int position) {
        List<DialogListData> dataList = new ArrayList<>();
        dataList.add(new DialogListData(WwUtil.getString(R.string.name_card_item_title_mobile), R.string.name_card_item_title_mobile));
        dataList.add(new DialogListData(WwUtil.getString(R.string.name_card_item_title_tel), R.string.name_card_item_title_tel));

        DialogUtil.showListDialog(this, null, dataList, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData dataItem) {
                if (dataItem == null) {
                    return;
                }
                if (dataItem.mItemId == R.string.name_card_item_title_mobile) {
                    mData.adapter.editItem(position, 4, dataItem.mContent.toString());
                } else if (dataItem.mItemId == R.string.name_card_item_title_tel) {
                    mData.adapter.editItem(position, 5, dataItem.mContent.toString());
                }
            }
        });
    }

    /**
     * The flag is set right after the animation starts and is read later whenever the bubble is
     * shown.
     */
    private KeyboardListenerRelativeLayout.IOnKeyboardStateChangedListener mKeyboardStateChangedListener = new KeyboardListenerRelativeLayout.IOnKeyboardStateChangedListener() {
        @Override
        public void onKeyboardStateChanged(int state) {
            switch (state) {
                // keyboard shown
                case -3:
                    animateScaleSmall();
                    mData.isViewScale = true;
                    break;

                // keyboard hidden
                case -2:
                    animateScaleReverse();
                    mData.isViewScale = false;
                    break;
            }
        }
    };

    /**
     * Back closes without saving; the finish button saves.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;

            case TopBarView.ButtonID.RIGHT_BUTTON1:
                onSave();
                break;
        }
    }

    /**
     * For a manual card, pushes every initial item value into the drawn preview so it matches the
     * list before any edit.
     */
    private void initLocalCard() {
        if (!mData.isLocalCreateCard || mData.editItemDataList == null) {
            return;
        }
        for (NameCardEditAdapter.NameCardEditItemData itemData : mData.editItemDataList) {
            onLocalContentChange(itemData.mType, itemData.mValue);
        }
    }

    /**
     * Copies one field value into the matching slot of the drawn preview. Nothing happens while
     * the preview is hidden, which is the case for every scanned card, and remarks (102) and
     * unknown types are never drawn.
     */
    private void onLocalContentChange(int titleType, CharSequence content) {
        if (mViews.editView == null || mViews.editView.getVisibility() == View.GONE) {
            return;
        }
        switch (titleType) {
            case 1:
                mViews.editView.setName(content);
                break;
            case 3:
                mViews.editView.setPosition(content);
                break;

            case 2:
                mViews.editView.setCorp(content);
                break;

            case 4:
                mViews.editView.setMobile(content);
                break;

            case 5:
                mViews.editView.setLindLine(content);
                break;

            case 6:
                mViews.editView.setEmail(content);
                break;
            case 101:
                mViews.editView.setAddress(content);
                break;
            case 102: {
                break;
            }
            case 103:
                mViews.editView.setWebsite(content);
                break;
        }
    }

    /**
     * Renders the drawn card view through its drawing cache and writes it as a JPEG at quality 95
     * to a new export path, returning that path, or an empty string if opening or writing the file
     * throws. The stream, once opened, is closed in the finally block.
     */
    private String createCardImage(){
        mViews.editView.setDrawingCacheEnabled(true);
        Bitmap bitmap = mViews.editView.getDrawingCache();

        String savePath = TakePhotoUtil.getExportImagePath("jpg");
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(savePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, output);
        } catch (Exception ex) {
            WwLog.w(TAG, "saveMyQRCode: ", ex);
            return "";
        }finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ex) {
                    WwLog.e(TAG,ex);
                }
            }
        }
        mViews.editView.setDrawingCacheEnabled(false);
        return  savePath;
    }

    /**
     * True once any item has a non-empty value; for example all rows blank except the email gives
     * true. A null item array gives false and null items are skipped.
     */
    private boolean checkInputContent() {
        if (mData.adapter.getItemDataArray() == null) {
            return false;
        }
        for (NameCardEditAdapter.NameCardEditItemData item : mData.adapter.getItemDataArray()) {
            if (item == null) {
                continue;
            }
            if (StringUtil.isNullOrEmpty(item.mValue)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Shrinks the visible card view to 80% over 300 ms around its top centre and keeps the end
     * state, while the container's height is animated down by 20%.
     */
    private void animateScaleSmall() {
        if (mViews.editView == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setRepeatMode(Animation.RESTART);
        animation.setDuration(300);
        animation.setFillAfter(true);

        if (mData.isLocalCreateCard) {
            mViews.editView.startAnimation(animation);
        } else {
            mViews.cardImage.startAnimation(animation);
        }
        if (mViews.cardImageContainer == null) {
            return;
        }
        ContainerScaleUp scaleUp = new ContainerScaleUp();
        scaleUp.setDuration(300);
        mViews.cardImageContainer.startAnimation(scaleUp);
    }

    /**
     * Reverses animateScaleSmall: the card view goes from 80% back to full size and the container
     * grows by 25% of its height.
     */
    private void animateScaleReverse() {
        if (mViews.editView == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setRepeatMode(Animation.RESTART);
        animation.setDuration(300);
        animation.setFillAfter(true);
        if (mData.isLocalCreateCard) {
            mViews.editView.startAnimation(animation);
        } else {
            mViews.cardImage.startAnimation(animation);
        }
        if (mViews.cardImageContainer == null) {
            return;
        }
        ContainerScaleDown scaleDown = new ContainerScaleDown();
        scaleDown.setDuration(300);
        mViews.cardImageContainer.startAnimation(scaleDown);
    }

    /**
     * Animates the container height from its value at the start down to 80% of it; for 400 px the
     * height ends at 320.
     */
    class ContainerScaleUp extends Animation {
        private ViewGroup.LayoutParams lp;
        private int initHeight;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Layout params and the start height are captured on the first frame, when
            // interpolatedTime is 0, and reused on every later frame.
            if (interpolatedTime == 0) {
                lp = mViews.cardImageContainer.getLayoutParams();
                initHeight = lp.height;
            }

            lp.height = initHeight - (int) (((float) initHeight) * 0.2f * interpolatedTime);
            mViews.cardImageContainer.setLayoutParams(lp);
            mViews.cardImageContainer.invalidate();
        }
    }

    /**
     * Grows the container by 25% of its start height, which undoes the shrink of ContainerScaleUp:
     * 320 + 320 * 0.25 = 400.
     */
    class ContainerScaleDown extends Animation {

        private ViewGroup.LayoutParams lp;
        private int initHeight;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime == 0) {
                lp = mViews.cardImageContainer.getLayoutParams();
                initHeight = lp.height;
            }

            lp.height = initHeight + (int) (((float) initHeight) * 0.25f * interpolatedTime);
            mViews.cardImageContainer.setLayoutParams(lp);
            mViews.cardImageContainer.invalidate();
        }
    }

    /**
     * Opens the detail screen for the given card, keeping the current local image path, with
     * pop-up animations; TO_DETAIL makes this screen close when the detail returns. It then
     * broadcasts scan_region_finish. A card without card info is ignored.
     */
    private void goNameCardDetail(BusinessCard data, boolean isFirstEnterAfterCreate) {
        if (data == null || data.requestBusinessCardInfo() == null) {
            return;
        }
        String data1 = mData.nameCardData.localImagePath;
        mData.nameCardData = data;
        if (!StringUtil.isNullOrEmpty(data1)) {
            mData.nameCardData.localImagePath = data1;
        }
        NameCardDetailActivity.Param param = new NameCardDetailActivity.Param();
        param.nameCardData = mData.nameCardData;
        param.isNeedAnimation = true;
        param.enterAnim = R.anim.activity_pop_up;
        param.exitAnim = R.anim.activity_pop_down;
        param.isFirstEnterAfterCreate = isFirstEnterAfterCreate;
        WwUtil.startActivitySafely(this, RequestCode.TO_DETAIL, NameCardDetailActivity.obtainIntent(this, param));

        WwUtil.getEventCenter().dispatchEvent("scan_region_finish", 0, 0, 0, null);
    }

    /**
     * Looks up the user who shared the existing card and asks whether to view it; the positive
     * button opens that card's detail. Missing shared or user info throws inside the try and is
     * only logged, and a failed user lookup shows no dialog.
     */
    private void showRepeatedNameCardDialog(BusinessCard data) {
        if (data == null) {
            WwLog.w(TAG, "mUpdateBusinessCardCallback card is null");
            return;
        }
        long vid;
        try {
            vid = data.requestSharedBusinessCardInfo().userinfo.vid;
        } catch (Exception ex) {
            WwLog.e(TAG, "showRepeatedNameCardDialog get vid error");
            return;
        }

        UserManager.getUserByIdWithScene(vid, 15, 0L, new IGetUserCallback() {
            @Override
            public void onResult(int errCode, User user) {
                if (errCode == 0 && user != null) {
                    String wording = WwUtil.getString(R.string.nc_repeated_wording, new Object[]{user.getDisplayName()});
                    DialogUtil.showCommonDialog(NameCardEditActivity.this, wording, null, WwUtil.getString(R.string.nc_check), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                goNameCardDetail(data, false);
                            }
                        }
                    });
                } else {
                    WwLog.e(TAG, "getUserByIdWithScene error", errCode, user == null);
                }
            }
        });
    }

    /**
     * Title type 16 opens the mobile-or-tel chooser for that row, and 48 makes the adapter add a
     * row with fixed placeholder text; other types are ignored.
     */
    @Override
    public void onItemTitleClick(int titleType, int position) {
        switch (titleType) {
            case 16:
                onEditOptionItemTitle(position);
                break;

            case 48:
                mData.adapter.addData("add title", "add value");
                break;
        }
    }

    /**
     * Magnifies the part of the scanned photo behind a field. Manual cards and fields without a
     * location are skipped, as are boxes where x + y or w + h is 0, such as a location left all
     * zero.
     */
    @Override
    public void onItemContentClick(int titleType, int position, WwBusinesscard.FieldInfo fieldInfo) {
        if (mData.isLocalCreateCard) {
            return;
        }
        if (fieldInfo == null || fieldInfo.location == null) {
            WwLog.w(TAG, "onItemContentClick", "fieldInfo == null || fieldInfo.location == null");
            return;
        }

        int x = fieldInfo.location.xAxis;
        int y = fieldInfo.location.yAxis;
        int w = fieldInfo.location.width;
        int h = fieldInfo.location.height;

        WwLog.d(TAG, "Bubble", x, y, w, h);

        if (x + y == 0 || w + h == 0) {
            return;
        }
        Bitmap bitmap = mViews.cardImage.getPointBitmap(x, y, w, h);
        updateBubble(mViews.cardImage, bitmap, x, y);
    }

    /**
     * Re-evaluates the finish button on every content change, then for title types 0 and 16
     * mirrors the text into the drawn preview, using the field's own type to choose the preview
     * slot.
     */
    @Override
    public void onItemContentChange(int titleType, int position, WwBusinesscard.FieldInfo fieldInfo, CharSequence content) {
        mViews.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, checkInputContent());
        if (fieldInfo == null) {
            WwLog.w(TAG, "onItemContentChange", "fieldInfo == null");
            return;
        }

        switch (titleType) {
            case 0:
            case 16:
                onLocalContentChange(fieldInfo.type, content);
                break;
        }
    }

    // maps a field type to its display order in the list
    private int getMapKey(int type) {
        // Any other type yields 100, which has no bucket in typeValueMap. Type 102 gets 9 and 103
        // gets 8, so remarks sort after the website.
        switch (type) {
            case 1:
                return 1;
            case 3:
                return 2;
            case 2:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 101:
                return 7;
            case 102:
                return 9;
            case 103:
                return 8;
        }
        return 100;
    }

    /**
     * Inverse of getMapKey for keys 1 to 9; for example key 7 gives 101 and key 2 gives 3.
     */
    private int getTypeFromMapKey(int key) {
        switch (key) {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 101;
            case 8:
                return 103;
            case 9:
                return 102;
        }
        return 7;
    }
}

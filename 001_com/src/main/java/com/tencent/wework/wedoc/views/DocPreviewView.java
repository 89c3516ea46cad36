/*
 * Hosts a document editing screen: a DocPreviewWebView surrounded by a top bar, an inline edit
 * bar, a search bar, a comment bar, and word or spreadsheet toolbars and tool panels. init must
 * run first. It records the document id and type, binds views by id, and keeps the ViewStubs that
 * the toolbar and panel getters inflate on first use. Taps on the top bar, toolbars and panels
 * become calls on the web view or are passed to the DocPreviewViewListener, often with a
 * statistics record. Results come back through decoration-state callbacks, which drive undo/redo
 * enablement, and through value callbacks, which update the search counter.
 */
package com.tencent.wework.wedoc.views;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltevio.wxwork.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.controller.SelectFactoryConstant;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.setting.views.CommonItemButton;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.controller.KeyboardUtil;
import com.tencent.wework.wedoc.listener.DocPreviewViewListener;
import com.tencent.wework.wedoc.model.DocPreviewState;
import com.tencent.wework.wedoc.model.ExcelPreviewState;
import com.tencent.wework.wedoc.utils.CommentsEditBarHelper;
import com.tencent.wework.wedoc.utils.WeDocUtil;
import com.tencent.wework.wedoc.view.ColorStyleView;
import com.tencent.wework.wedoc.view.DocExcelToolBar;
import com.tencent.wework.wedoc.view.DocPreviewExcelToolPanel;
import com.tencent.wework.wedoc.view.DocPreviewToolBar;
import com.tencent.wework.wedoc.view.DocPreviewWordToolPanel;
import com.tencent.wework.wedoc.view.DocTopbarView;
import com.tencent.weworklocal.foundation.logic.TcntDocService2;
import com.tencent.weworklocal.foundation.model.User;

import java.util.HashMap;

/**
 * Acts as a decoration-state listener of the web view, but registers itself only when the word
 * toolbar is first inflated. Until then, and in spreadsheet mode, onWordStateChangeListener is not
 * called from this class's own registrations.
 */
public class DocPreviewView extends FrameLayout implements DocPreviewWebView.OnDecorationStateListener {

    private final static String TAG = "DocPreviewView";

    /**
     * Bound in initTopBar during init; most methods that touch it assume init has already run.
     */
    protected TopBarView topBar;
    private LinearLayout webViewContainer;
    /**
     * Found inside the layout in initWebView; destroy detaches it from webViewContainer but does
     * not clear this reference.
     */
    protected DocPreviewWebView webView;
    protected DocPreviewToolBar toolBar;
    protected DocPreviewWordToolPanel wordToolPanel;
    private DocPreviewExcelToolPanel excelToolPanel;
    /**
     * The four stubs are looked up in init and inflated at most once each by the lazy getters. The
     * panel stubs stay null when the panel container is missing.
     */
    private ViewStub wordToolBarStub;
    private ViewStub wordToolPanelStub;
    private ViewStub excelToolBarStub;
    private ViewStub excelToolPanelStub;

    protected Context mContext;
    private View toolsPanelContainer;


    private LinearLayout searchLayout;
    private EditText searchEditBar;
    private TextView searchPrevBtn;
    private TextView searchNextBtn;
    private FrameLayout searchNextBtnLayout;
    private FrameLayout searchPrevBtnLayout;
    private TextView searchNum;

    /**
     * 编辑器工具条相关
     */
    private EditText toolEditBar;

    /**
     * excel tool
     */
    private DocExcelToolBar excelToolBar;

    protected DocPreviewViewListener listener;

    // 0: word, 1: excel
    protected int mailDocType = 0;

    protected String mDocId;
    // 在线阅读人数
    protected int mOnlineReaderNum = 0;
    // 是否有阅览记录
    private boolean mHasViewRecord = false;
    // 是否显示历史阅览
    private boolean mShowHistoryViewRecord = false;

    private CommentsEditBarHelper excelToolBarEditBarHelper;
    /**
     * One-shot guard so the eye-exposure statistic is recorded once per stretch in which the eye
     * stays visible; it is re-armed when the eye is hidden.
     */
    private boolean mNeedReportSmallEye = true;

    public DocPreviewView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public DocPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Order matters: the type is stored before initTopBar and initEditBar, because both branch on
     * mailDocType. The web view receives the listener current at this moment, which may still be
     * null until setDocPreviewViewListener is called.
     */
    public void init(String docId, int docType) {
        mailDocType = docType;
        mDocId = docId;

        initTopBar();
        initEditBar();
        initCommentsEdit();
        initSearchLayout();
        initWebView(docId);

        wordToolBarStub = (ViewStub) findViewById(R.id.vs_doc_preview_toolbar);
        excelToolBarStub = (ViewStub) findViewById(R.id.vs_excel_preview_toolbar);
        toolsPanelContainer = findViewById(R.id.doc_preview_panel_container);
        // Without the panel container the panel stubs are left null, so a later showToolPanel or
        // hideToolPanel cannot inflate a panel; only a short toast signals this.
        if (toolsPanelContainer != null) {
            wordToolPanelStub = (ViewStub) toolsPanelContainer.findViewById(R.id.vs_doc_preview_toolpanel);
            excelToolPanelStub = (ViewStub) toolsPanelContainer.findViewById(R.id.vs_excel_preview_toolpanel);
        } else {
            Toast.makeText(mContext, "toolsPanelContainer is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards every edit of the inline edit bar to the web view. setToolEditBar detaches it while
     * writing text itself, so programmatic updates do not echo back.
     */
    private TextWatcher innerTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateNativeInputToH5Excel();
        }
    };

    /**
     * Only acts in spreadsheet mode, since the helper is created only there; in word mode this is
     * a no-op. The helper builds the JSON sent through setValueExcel. If the text ends with the
     * U+FFF0 character, the soft keyboard is shown and the web view is told first, before the
     * value is pushed.
     */
    public void updateNativeInputToH5Excel(){
        if(webView != null && excelToolBarEditBarHelper != null){
            String formatedContent = excelToolBarEditBarHelper.buildCommentsResponseJsonStr("");
            Log.i(TAG, "excel formatedContent ", formatedContent);
            if(toolEditBar.getEditableText().toString().endsWith("\ufff0")){
                WwUtil.showSoftInput(toolEditBar);
                webView.keyboardDidShow();
            }
            webView.setValueExcel(formatedContent);
        }
    }

    /**
     * Spreadsheet mode gets IME_ACTION_NEXT and a CommentsEditBarHelper whose mention support
     * comes from isMentionEnable, consulted once here during init. Word mode gets IME_ACTION_DONE
     * and no helper.
     */
    private void initEditBar() {
        toolEditBar = (EditText) findViewById(R.id.doc_toolbar_edit_text);
        if (mailDocType == 1) {
            toolEditBar.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            excelToolBarEditBarHelper = new CommentsEditBarHelper((Activity) mContext, toolEditBar);
            excelToolBarEditBarHelper.enableMention(isMentionEnable());
            excelToolBarEditBarHelper.setExcelMode(true);
            excelToolBarEditBarHelper.setTextChangedListener(toolbarEditState);
        } else {
            toolEditBar.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        toolEditBar.addTextChangedListener(innerTextWatcher);
        // Gaining focus in the edit bar hides the current tool panel, so the keyboard and a panel
        // are never requested together from this bar.
        toolEditBar.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d(TAG, "toolEditBar onFocusChange():", hasFocus);
                if (hasFocus) {
                    hideToolPanel();
                }
            }
        });
    }

    /**
     * Undoes what init attached: the text watcher and focus listener on the edit bar, the web
     * view's place in its container, and the spreadsheet helper when one exists.
     */
    public void destroy() {
        if (toolEditBar != null) {
            toolEditBar.removeTextChangedListener(innerTextWatcher);
            toolEditBar.setOnFocusChangeListener(null);
        }

        if (webViewContainer != null) {
            webViewContainer.removeView(webView);
        }
        if (excelToolBarEditBarHelper != null) {
            excelToolBarEditBarHelper.destroy();
        }
    }

    /**
     * The listener passed here is whatever was set before init; setDocPreviewViewListener pushes a
     * later one again.
     */
    private <T extends Parcelable> void initWebView(String docId) {
        webViewContainer = (LinearLayout) findViewById(R.id.doc_preview_main);
        webView = (DocPreviewWebView) findViewById(R.id.doc_webview);
        webView.setListener(listener);
        webView.setDocId(docId);
    }

    /**
     * LEFT_BUTTON2 shows the document title text, switched to the form title when mailDocType is
     * 1. The more button starts disabled. Only the word variant adds the two extra right buttons
     * that enableUndo, disableUndo, enableRedo and disableRedo toggle.
     */
    protected void initTopBar() {
        topBar = (TopBarView) findViewById(R.id.doc_preview_topbar);
        topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);

        /*
         * 右侧按钮
         */
        final String DEFAULT_RIGHT_TITLE = WwUtil.getString(R.string.tcnt_doc);
        String title = DEFAULT_RIGHT_TITLE;
        if (mailDocType == 1) {
            title = WwUtil.getString(R.string.tcnt_doc_form);
        }
        topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, title);
        topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, R.drawable.top_bar_btn_more, 0);
        topBar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, false);
        if (mailDocType != 1) {
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, 0, 0);
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, 0);
        }

        topBar.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int i) {
                onTopBarClicked(view, i);
            }
        });
    }

    /**
     * Dispatches on the raw button id from TopBarView: ids 1, 128 and 8 go to the listener when
     * one is set, 64 and 16 run undo and redo directly on the web view, and any other id is
     * ignored.
     */
    protected void onTopBarClicked(View view, int id) {
        switch (id) {
            case 1:
                if (listener != null) {
                    listener.clickTopBarLeftButton(view);
                }
                break;
            case 128:
                if (listener != null) {
                    listener.clickTopBarRightSecondButton(view);
                }
                break;
            case 8:
                if (listener != null) {
                    listener.clickTopBarRightButton(view);
                }
                break;
            case 64:
                webView.undo();
                SS.addCommonRecordPbByVid(79506034, "wxdoc_doc_undo_click", 1);
                break;
            case 16:
                webView.redo();
                SS.addCommonRecordPbByVid(79506034, "wxdoc_doc_redo_click", 1);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the word toolbar from its stub on first call; init must have run so that the stub
     * is known.
     */
    public DocPreviewToolBar getWordToolbar() {
        if (toolBar == null) {
            toolBar = initWordToolbar();
        }
        return toolBar;
    }

    /**
     * A count above 1 shows the eye with the count as a badge. Otherwise the eye without a badge
     * shows only if both view-record flags are true; else it is hidden and the exposure report
     * re-armed. Example: counts 3 then 2 record one exposure; 1 with no record hides it; a later 2
     * records again.
     */
    public void setOnlineReaders(int count) {
        mOnlineReaderNum = count;
        if (mOnlineReaderNum > 1) {
            reportSmallEyeExposure();
            //大于1人，显示小眼睛和同时在线人数
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.doc_topbar_eye, 0);
            if (topBar instanceof DocTopbarView) {
                ((DocTopbarView) topBar).setTopbarRightBtn4RightTopText(String.valueOf(count));
            }
        } else if (mHasViewRecord && mShowHistoryViewRecord) {
            reportSmallEyeExposure();
            //有阅览记录时显示小眼睛，不显示人数
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.doc_topbar_eye, 0);
            if (topBar instanceof DocTopbarView) {
                ((DocTopbarView) topBar).setTopbarRightBtn4RightTopTextGone();
            }
        } else {
            hideSmallEyeView();
            mNeedReportSmallEye = true;
        }
    }

    /**
     * Records the exposure statistic only on the first call after the guard was re-armed, then
     * clears the guard.
     */
    private void reportSmallEyeExposure() {
        if (mNeedReportSmallEye) {
            mNeedReportSmallEye = false;
            SS.addCommonRecordPbByVid(
                    79506034, "wedoc_eye_expose", 1);
        }
    }

    protected void hideSmallEyeView() {
        topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        if (topBar instanceof DocTopbarView) {
            ((DocTopbarView) topBar).setTopbarRightBtn4RightTopTextGone();
        }
    }

    /**
     * 设置是否有阅览记录,如果value=false, 在覆盖层可以隐藏小眼睛
     */
    public void setHasViewRecord(boolean value) {
        // Recomputes the eye state right away, using the last reader count, so the change takes
        // effect without a new count arriving.
        this.mHasViewRecord = value;
        setOnlineReaders(mOnlineReaderNum);
    }

    public void setShowHistoryViewRecord(boolean value) {
        this.mShowHistoryViewRecord = value;
        setOnlineReaders(mOnlineReaderNum);
    }

    /**
     * Inflates the stub once and starts the top-bar undo and redo buttons disabled. It registers
     * both the toolbar and this view with the web view, so later document states can re-enable
     * undo and redo through onWordStateChangeListener.
     */
    private DocPreviewToolBar initWordToolbar() {
        if (toolBar == null) {
            toolBar = (DocPreviewToolBar) wordToolBarStub.inflate();

            disableRedo();
            disableUndo();
            toolBar.setActionListener(new DocPreviewToolBar.ActionListener() {
                @Override
                public void onClick(View view) {
                    onToolBarClick(view);
                }
            });
            toolBar.setOnFocusChangeListener(new DocPreviewToolBar.onFocusChangeListener() {
                @Override
                public void setIsFocusTitle(boolean isFocusTitle) {
                    Log.d(TAG, "toolBar focus title:  ++++ ", isFocusTitle);
                }
            });
            if (webView != null) {
                webView.addDecorationStateListener(toolBar);
                webView.addDecorationStateListener(this);
            }
        }
        return toolBar;
    }

    private DocExcelToolBar getExcelToolbar() {
        if (excelToolBar == null) {
            excelToolBar = initExcelToolbar();
        }
        return excelToolBar;
    }


    /**
     * Spreadsheet counterpart of initWordToolbar. Undo and redo start disabled on the toolbar
     * itself rather than the top bar, and only the toolbar is registered for decoration state.
     */
    private DocExcelToolBar initExcelToolbar() {
        if (excelToolBar == null) {
            excelToolBar = (DocExcelToolBar) excelToolBarStub.inflate();
            excelToolBar.setUndo(false);
            excelToolBar.setRedo(false);

            excelToolBar.setActionListener(new DocExcelToolBar.ActionListener() {
                @Override
                public void onClick(View view) {
                    onExcelToolBarClick(view);
                }
            });
            excelToolBar.setOnFocusChangeListener(new DocExcelToolBar.onFocusChangeListener() {
                @Override
                public void setIsFocusTitle(boolean isFocusTitle) {
                    Log.d(TAG, "excelToolBar focus title:  ++++ ", isFocusTitle);
                }
            });
            if (webView != null) {
                webView.addDecorationStateListener(excelToolBar);
            }
        }
        return excelToolBar;
    }

    /**
     * The four undo/redo toggles work on top-bar buttons that initTopBar creates only for the word
     * variant.
     */
    public void enableRedo() {
        topBar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON2, true);
    }

    public void disableRedo() {
        topBar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON2, false);
    }

    public void enableUndo() {
        topBar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON4, true);
    }

    public void disableUndo() {
        topBar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON4, false);
    }

    public EditText getToolEditBar() {
        return toolEditBar;
    }

    /**
     * The user map is added only when the spreadsheet helper exists; the text is then set the same
     * way as in setToolEditBar.
     */
    public void setToolEditBarWithUserMap(String hint, HashMap<Long, String> userMap) {
        if (excelToolBarEditBarHelper != null) {
            excelToolBarEditBarHelper.addUserMap(userMap);
        }
        setToolEditBar(hint);
    }

    /**
     * The watcher is removed around setText so this programmatic change is not sent to the web
     * view, and re-added after. The cursor moves to the end of non-empty text; any exception from
     * setSelection is swallowed.
     */
    public void setToolEditBar(String hint) {
        toolEditBar.removeTextChangedListener(innerTextWatcher);
        toolEditBar.setText(hint);
        try {
            if (!StringUtil.isNullOrEmpty(hint)) {
                toolEditBar.setSelection(hint.length());
            }
        } catch (Exception e) {
        }
        toolEditBar.addTextChangedListener(innerTextWatcher);
    }

    public void focusToolEditBar() {
        if (toolEditBar != null) {
            toolEditBar.requestFocus();
        }
    }

    public void setToolEditBarHint(String hint) {
        toolEditBar.setHint(hint);
    }

    public void showToolEditBar() {
        toolEditBar.setVisibility(VISIBLE);
    }

    public void hideToolEditBar() {
        toolEditBar.setVisibility(GONE);
    }

    /**
     * Also pushes the listener to the web view, which is needed when this is called after init.
     */
    public void setDocPreviewViewListener(DocPreviewViewListener listener) {
        this.listener = listener;
        if (webView != null) {
            webView.setListener(listener);
        }
    }

    /**
     * The type checks run before the id dispatch, so any clicked TextView is handled as a
     * font-size option and any ColorStyleView as a color option, each with an Integer tag. Only
     * other views reach the id branches. Several branches report the selected tool to the listener
     * with the same codes that refreshToolBarState reads.
     */
    private void onToolBarClick(View view) {
        if (view instanceof TextView) {// 字号
            webView.setFontSize((Integer) view.getTag());
        } else if (view instanceof ColorStyleView) {// 颜色
            webView.setColor((Integer) view.getTag());
        } else {
            final int id = view.getId();
            if (id == R.id.doc_preview_toolbar_keyboard) {
                if (listener != null) {
                    listener.onToolBarClicked(1);
                }
                hideToolPanel();
            } else if (id == R.id.doc_preview_toolbar_todo) {
                webView.setToDo();
            } else if (id == R.id.doc_preview_toolbar_inline_image) {
                onClickAddAttach();
                SS.addCommonRecordPbByVid(79506034, "wxdoc_doc_toolbar_insert_click", 1);
            } else if (id == R.id.doc_preview_toolbar_undo) {
                webView.undo();
            } else if (id == R.id.doc_preview_toolbar_redo) {
                webView.redo();
            } else if (id == R.id.doc_preview_toolbar_paragraph_spot) {// 段落编号
                // Uses wordToolPanel directly rather than the lazy getter, so the panel must
                // already have been inflated.
                wordToolPanel.changeToTextParagraphPanel();
                if (listener != null) {
                    listener.onToolBarClicked(3);
                }
                SS.addCommonRecordPbByVid(79506034, "wxdoc_doc_toolbar_list_click", 1);
            } else if (id == R.id.doc_preview_toolbar_inline_table) {// 插入表格
                webView.insertTable();
            } else if (id == R.id.doc_preview_toolbar_font) {// 字体样式
                wordToolPanel.changeToTextStylePanel();
                if (listener != null) {
                    listener.onToolBarClicked(2);
                }
                SS.addCommonRecordPbByVid(79506034, "wxdoc_doc_toolbar_font_click", 1);
            } else if (id == R.id.doc_preview_toolbar_done) {
                if (listener != null) {
                    listener.onToolBarClicked(7);
                }
            } else if (id == R.id.doc_preview_toolbar_at || id == R.id.doc_preview_toolbar_at_front) {// at
                // Opens the contact picker and turns the result into a JSON array for
                // mentionPerson. Choosing nobody sends an empty array. Each object carries vid,
                // name and an empty en_name.
                SelectFactory.openNewConversationSelectWithCallback((Activity) mContext,
                    117,
                        ConversationEngine.isOpenWxRoomInvite(),
                        new SelectFactoryConstant.IOnSelectResult() {
                            @Override
                            public void onSelectReulst(Activity activity, boolean isSelectNone,
                                                       ContactItem[] selectedItems) {
                                if (isSelectNone) {
                                    JsonArray params = new JsonArray();
                                    webView.mentionPerson(params.toString());
                                } else {
                                    long uids[] = new long[selectedItems.length];
                                    for (int i = 0; i < selectedItems.length; i++) {
                                        uids[i] = selectedItems[i].getItemId();
                                    }
                                    // In personal mode the names come straight from the picked
                                    // items. Otherwise users are fetched by id and mentionPerson
                                    // is called only if the fetch returns code 0, so a failed
                                    // fetch sends nothing.
                                    if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                                        JsonArray params = new JsonArray();
                                        for (int i = 0; i < selectedItems.length; i++) {
                                            JsonObject obj = new JsonObject();
                                            obj.addProperty("vid", selectedItems[i].getUser().getRemoteId());
                                            obj.addProperty("name", selectedItems[i].getUser().getDisplayName());
                                            obj.addProperty("en_name", "");
                                            params.add(obj);
                                        }
                                        webView.mentionPerson(params.toString());
                                    } else {
                                        UserManager.getUserByIdWithScene(uids, 4, 0L, (errCode, items) -> {
                                            if (errCode == 0) {
                                                JsonArray params = new JsonArray();
                                                for (User it : items) {
                                                    JsonObject obj = new JsonObject();
                                                    obj.addProperty("vid", it.getRemoteId());
                                                    obj.addProperty("name", it.getDisplayName("", true, R.string.contact_concate_name, false));
                                                    obj.addProperty("en_name", "");
                                                    params.add(obj);
                                                }
                                                webView.mentionPerson(params.toString());
                                            }
                                        });
                                    }
                                }
                            }

                        });
                SS.addCommonRecordPbByVid(79506034, "wxdoc_doc_toolbar_at_click", 1);
            } else if (id == R.id.doc_preview_toolbar_discuss) {
                webView.discuss();
                SS.addCommonRecordPbByVid(79506034, "wxdoc_doc_toolbar_foward_click", 1);
            }
        }
    }

    protected void onClickAddAttach() {
        goToSelectImage();
    }

    /**
     * Clears every selection on the active toolbar and then highlights the one matching the code.
     * The spreadsheet variant knows codes 1, 5 and 6; the word variant knows 1, 3, 2 and 8. Any
     * other code, such as 7, leaves nothing selected.
     */
    public void refreshToolBarState(int toolType) {
        currentSelectedToolType = toolType;
        if (mailDocType == 1) {
            getExcelToolbar().clearBarSelectedState();
            if (currentSelectedToolType == 1) {
                getExcelToolbar().setKeyboardIvSelected(true);
            } else if (currentSelectedToolType == 5) {
                getExcelToolbar().setFormatFontIvSelected(true);
            } else if (currentSelectedToolType == 6) {
                getExcelToolbar().setTableIvSelected(true);
            }
        } else {
            getWordToolbar().clearBarSelectedState();
            if (currentSelectedToolType == 1) {
                getWordToolbar().setKeyboardIvSelected(true);
            } else if (currentSelectedToolType == 3) {
                getWordToolbar().setParagraphSpotTvSelected(true);
            } else if (currentSelectedToolType == 2) {
                getWordToolbar().setFormatFontIvSelected(true);
            } else if (currentSelectedToolType == 8) {
                getWordToolbar().setAttachIvSelected(true);
            }
        }
    }

    /**
     * Change callbacks from the spreadsheet helper; all four are empty, so the helper's
     * notifications have no effect here.
     */
    private CommentsEditBarHelper.ICommentsEditState toolbarEditState = new CommentsEditBarHelper.ICommentsEditState() {
        @Override
        public void onBeforeAtUserInsert() {

        }

        @Override
        public void onAfterAtUserInsert() {

        }

        @Override
        public void onEditContentEmpty() {

        }

        @Override
        public void onEditContentAppend() {

        }
    };

    /**
     * Keyboard, font and cell-format taps report codes 1, 5 and 6, the same codes
     * refreshToolBarState highlights. Font and cell format also switch the panel, inflating it if
     * needed. Undo, redo and done go to the web view as format commands. Done also reports code 7.
     */
    private void onExcelToolBarClick(View view) {
        if (view == null) {
            return;
        }

        final int id = view.getId();
        if (id == R.id.excel_preview_toolbar_keyboard) {
            if (listener != null) {
                listener.onToolBarClicked(1);
            }
        } else if (id == R.id.excel_preview_toolbar_font) {
            getExcelToolPanel().changeToTextToolPanel();
            if (listener != null) {
                listener.onToolBarClicked(5);
            }
            SS.addCommonRecordPbByVid(79506034, "wxdoc_xls_toolbar_font_click", 1);
        } else if (id == R.id.excel_preview_toolbar_inline_table) {// 插入表格
            getExcelToolPanel().changeToFormToolPanel();
            if (listener != null) {
                listener.onToolBarClicked(6);
            }
            SS.addCommonRecordPbByVid(79506034, "wxdoc_xls_toolbar_cellformat_click", 1);
        } else if (id == R.id.excel_preview_toolbar_undo) {
            if (webView != null) {
                webView.format("undo");
            }
            SS.addCommonRecordPbByVid(79506034, "wxdoc_xls_toolbar_undo_click", 1);
        } else if (id == R.id.excel_preview_toolbar_redo) {
            if (webView != null) {
                webView.format("redo");
            }
            SS.addCommonRecordPbByVid(79506034, "wxdoc_xls_toolbar_redo_click", 1);
        } else if (id == R.id.excel_preview_toolbar_done) {
            if (webView != null) {
                webView.format("clearSelection");
            }
            if (listener != null) {
                listener.onToolBarClicked(7);
            }
        } else if (id == R.id.excel_preview_toolbar_mention) {
            // excel at
            boolean isEmptyBefore = toolEditBar.getText().toString().isEmpty();
            // setToolEditBar suppresses the watcher, so the new text is pushed to the web view
            // explicitly on the next line.
            setToolEditBar(toolEditBar.getText() + "@");
            updateNativeInputToH5Excel();
            // The user picker opens only when the bar held text before the tap; on an empty bar
            // the "@" is just inserted.
            if (!isEmptyBefore && excelToolBarEditBarHelper != null) {
                SS.addCommonRecordByVid(79506034, "xls_buttonclick_m", 1);
                excelToolBarEditBarHelper.gotoSelectUser();
            }
        }
    }

    /**
     * Tool type decides both the tag type and the follow-up. Color and size (3, 1) take Integer
     * tags; style, header, list and alignment (2, 4, 5, 7) take String tags. Header, list and
     * to-do (4, 5, 6) also report code 1 to the listener and close the panel. Every handled click
     * is then passed to reportPanelAction.
     */
    protected void onToolPanelItemClicked(View view, int toolType) {
        Log.d(TAG, "onToolPanelItemClicked()", toolType,
                view == null ? "null" : view.getTag());
        if (view == null) {
            return;
        }

        if (toolType == 3) {
            webView.setColor((Integer) view.getTag());
        } else if (toolType == 1) {
            webView.setFontSize((Integer) view.getTag());
        } else if (toolType == 2) {
            webView.toggleFontStyle((String) view.getTag());
        } else if (toolType == 4) {
            webView.setHeaderStyle((String) view.getTag());
            if (listener != null) {
                listener.onToolBarClicked(1);
            }
            hideToolPanel();
        } else if (toolType == 5) {
            webView.setParagraphSpot((String) view.getTag());
            if (listener != null) {
                listener.onToolBarClicked(1);
            }
            hideToolPanel();
        } else if (toolType == 6) {
            webView.setToDo();
            if (listener != null) {
                listener.onToolBarClicked(1);
            }
            hideToolPanel();
        } else if (toolType == 8) {
            SS.addCommonRecordByVid(79506034, "toolbar_insert_pic_click_m", 1);
            goToSelectImage();
        } else if (toolType == 7) {
            webView.setAlign((String) view.getTag());
        }
        reportPanelAction(toolType,view.getTag());
    }

    /**
     * Types 1 and 3 record a fixed statistic at once. Types 7, 2, 4 and 5 map the String tag to a
     * statistic name, and type 6 uses a fixed name. Example: type 2 with tag "italic" records the
     * italic name. A tag outside the listed cases leaves vid null, so nothing is recorded.
     */
    private void reportPanelAction(int itemType, Object tag) {
        String vid = null;
        switch (itemType) {
            case 1:
                SS.addCommonRecordPbByVid(79506034, "wxdoc_doc_changefontsize_click", 1);
                break;
            case 3:
                SS.addCommonRecordPbByVid(79506034, "wxdoc_doc_changecolor_click", 1);
                break;
            case 7:
                switch ((String) tag) {
                    case "left":
                        vid = "wxdoc_doc_left_click";
                        break;
                    case "center":
                        vid = "wxdoc_doc_middle_click";
                        break;
                    case "right":
                        vid = "wxdoc_doc_right_click";
                        break;
                }
                break;
            case 2:
                switch ((String) tag) {
                    case "bold":
                        vid = "wxdoc_doc_bond_click";
                        break;
                    case "italic":
                        vid = "wxdoc_doc_italic_click";
                        break;
                    case "underline":
                        vid = "wxdoc_doc_underline_click";
                        break;
                    case "strike":
                        vid = "wxdoc_doc_strikethrough_click";
                        break;
                }
                break;
            case 4:
                switch ((String) tag) {
                    case "H1":
                        vid = "wxdoc_doc_h1_click";
                        break;
                    case "H2":
                        vid = "wxdoc_doc_h2_click";
                        break;
                    case "H3":
                        vid = "wxdoc_doc_h3_click";
                        break;
                }
                break;
            case 5:
                switch ((String) tag) {
                    case "bullet":
                        vid = "wxdoc_doc_bulletlist_click";
                        break;
                    case "ordered":
                        vid = "wxdoc_doc_numberlist_click";
                        break;
                }
                break;
            case  6:
                vid = "wxdoc_doc_checkbox_click";
                break;
            default:
                break;

        }
        if(vid != null){
            SS.addCommonRecordPbByVid(79506034, vid, 1);
        }
    }

    /**
     * Spreadsheet panel codes differ from the word panel. 2 is text color and 4 is cell
     * background, both with Integer tags. 1 and 5 send the String tag as a format command. 3 sends
     * it as the value of "align".
     */
    private void onExcelToolPanelItemClicked(View view, int toolType) {
        Log.d(TAG, "onExcelToolPanelItemClicked()", toolType, view == null ? "null" : view.getTag());
        if (view == null) {
            return;
        }

        if (toolType == 2) {
            webView.setColor((Integer) view.getTag());
        } else if (toolType == 4) {
            webView.setFormBackgroundColor((Integer) view.getTag());

        } else if (toolType == 1) {
            webView.format((String) view.getTag());
        } else if (toolType == 3) {
            webView.format("align", (String) view.getTag());
        } else if (toolType == 5) {
            webView.format((String) view.getTag());
        }
    }

    /**
     * Image picking is delegated entirely to the listener; without one the request is only logged.
     */
    private void goToSelectImage() {
        if (listener != null) {
            listener.clickStartAlbum();
        } else {
            Log.w(TAG, "goToSelectImage() listener null");
        }
    }

    /**
     * 获得顶部操作栏
     */
    public TopBarView getTopBar() {
        return topBar;
    }

    /**
     * Visibility of the panel for the current document type; the first call inflates the panel
     * from its stub.
     */
    public void showToolPanel() {
        if (mailDocType == 1) {
            ViewUtil.setViewVisibility(getExcelToolPanel(), true);
        } else {
            ViewUtil.setViewVisibility(getWordToolPanel(), true);
        }
    }

    public void hideToolPanel() {
        if (mailDocType == 1) {
            ViewUtil.setViewVisibility(getExcelToolPanel(), false);
        } else {
            ViewUtil.setViewVisibility(getWordToolPanel(), false);
        }
    }

    /**
     * 工具面板的父控件
     */
    public View getToolsPanelContainer() {
        return toolsPanelContainer;
    }

    /**
     * 获取webView 父控件
     */
    public View getWebViewContainer() {
        return webViewContainer;
    }

    private DocPreviewWordToolPanel getWordToolPanel() {
        if (wordToolPanel == null) {
            wordToolPanel = initWordToolPanel();
        }
        return wordToolPanel;
    }

    private DocPreviewExcelToolPanel getExcelToolPanel() {
        if (excelToolPanel == null) {
            excelToolPanel = initExcelToolPanel();
        }
        return excelToolPanel;
    }

    /**
     * Starts one below the default keyboard dimension, so a first setToolPanelHeight call with
     * exactly that dimension is not skipped as unchanged. Inflating a panel overwrites it with the
     * measured keyboard height.
     */
    private int mToolPanelHeight = WwUtil.getDimen(R.dimen.default_keyboard_height) - 1;

    /**
     * Skips the work when the height equals the last one applied. Otherwise it applies the height
     * to the panel of the current type, inflating it if needed, and records it.
     */
    public void setToolPanelHeight(int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        Log.d(TAG, "setToolPanelHeight()", mToolPanelHeight, height);
        if (mToolPanelHeight == height) {
            return;
        }

        if (mailDocType == 1) {
            getExcelToolPanel().setLayoutParams(layoutParams);
        } else {
            getWordToolPanel().setLayoutParams(layoutParams);
        }
        mToolPanelHeight = height;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        if (toolEditBar != null) {
            toolEditBar.setOnEditorActionListener(listener);
        }
    }

    /**
     * Mirrors the document's undo/redo availability onto the top-bar buttons; called by the web
     * view once this view has been registered in initWordToolbar.
     */
    @Override
    public void onWordStateChangeListener(DocPreviewState state) {
        if (state.isCanReDo()) {
            enableRedo();
        } else {
            disableRedo();
        }

        if (state.isCanUnDo()) {
            enableUndo();
        } else {
            disableUndo();
        }
    }

    @Override
    public void onExcelStateChangeListener(ExcelPreviewState state) {

    }

    /**
     * Inflates once, sizes the panel to the current keyboard height, routes item taps to
     * onToolPanelItemClicked and registers the panel for decoration state.
     */
    private DocPreviewWordToolPanel initWordToolPanel() {
        if (wordToolPanel == null) {
            wordToolPanel = (DocPreviewWordToolPanel) wordToolPanelStub.inflate();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    KeyboardUtil.getKeyboardHeight());
            mToolPanelHeight = KeyboardUtil.getKeyboardHeight();
            wordToolPanel.setLayoutParams(layoutParams);
            wordToolPanel.setActionListener(new DocPreviewWordToolPanel.ActionListener() {
                @Override
                public void onClick(View view, int toolType) {
                    onToolPanelItemClicked(view, toolType);
                }
            });
            if (webView != null) {
                webView.addDecorationStateListener(wordToolPanel);
            }
        }
        return wordToolPanel;
    }

    /**
     * Spreadsheet counterpart of initWordToolPanel; item taps go to onExcelToolPanelItemClicked
     * instead.
     */
    private DocPreviewExcelToolPanel initExcelToolPanel() {
        if (excelToolPanel == null) {
            excelToolPanel = (DocPreviewExcelToolPanel) excelToolPanelStub.inflate();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    KeyboardUtil.getKeyboardHeight());
            mToolPanelHeight = KeyboardUtil.getKeyboardHeight();
            excelToolPanel.setLayoutParams(layoutParams);
            excelToolPanel.setActionListener(new DocPreviewExcelToolPanel.ActionListener() {
                @Override
                public void onClick(View view, int toolType) {
                    onExcelToolPanelItemClicked(view, toolType);
                }
            });
            if (webView != null) {
                webView.addDecorationStateListener(excelToolPanel);
            }
        }
        return excelToolPanel;
    }

    /**
     * Last code given to refreshToolBarState.
     */
    private int currentSelectedToolType = 0;

    /**
     * Before the toolbar appears, the comment bar (saving any draft), the completed-comment list
     * and the search bar (clearing its text) are all closed.
     */
    public void showToolBar(boolean isAnimation) {
        setCommentsLayoutVisible(false);
        webView.hideCompletedCommentList();
        setSearchLayoutVisible(false);
        if (mailDocType == 1) {
            ViewUtil.setViewVisibility(getExcelToolbar(), true);
        } else if (mailDocType == 0) {
            ViewUtil.setViewVisibility(getWordToolbar(), true);
        }
    }

    public void hideToolBar(boolean isAnimation) {
        if (mailDocType == 1) {
            ViewUtil.setViewVisibility(getExcelToolbar(), false);
        } else if (mailDocType == 0) {
            ViewUtil.setViewVisibility(getWordToolbar(), false);
        }
    }

    /**
     * Both search arrows start disabled until a search result enables them.
     */
    private void initSearchLayout() {
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchEditBar = (EditText) findViewById(R.id.doc_search_edit);
        searchPrevBtn = (TextView) findViewById(R.id.search_prev);
        searchNextBtn = (TextView) findViewById(R.id.search_next);
        searchNum = (TextView) findViewById(R.id.search_num);
        searchNextBtnLayout = (FrameLayout) findViewById(R.id.search_next_layout);
        searchPrevBtnLayout = (FrameLayout) findViewById(R.id.search_prev_layout);
        searchPrevBtn.setEnabled(false);
        searchNextBtn.setEnabled(false);
    }


    /**
     * Attaches the search text watcher and the arrow handlers. Because hiding the search bar
     * removes the watcher, this must be called again each time the bar is shown.
     */
    public void configureSearchBar() {
        getSearchEditBar().addTextChangedListener(searchTextChangedListener);
        getSearchPrevBtnLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.searchPrev(getSearchEditBar().getText().toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        handleSearchResult(s);
                    }
                });
            }
        });
        getSearchNextBtnLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.searchNext(getSearchEditBar().getText().toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        handleSearchResult(s);
                    }
                });
            }
        });
    }

    private TextWatcher searchTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        // Runs a fresh search on every keystroke; each result, in whatever order it arrives,
        // overwrites the counter and arrow state.
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            Log.d(TAG, "search afterTextChanged");
            webView.search(charSequence.toString(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    handleSearchResult(s);
                }
            });
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * A null, empty or literal "null" result disables both arrows and shows 0 of 0. Example:
     * {"total":5,"currentIndex":2,"hasNext":true,"hasPrev":false} enables only next and fills the
     * counter with 2 and 5. Malformed JSON or a missing key is only logged, leaving the previous
     * state shown.
     */
    private void handleSearchResult(String value) {
        Log.d(TAG, "search result ", value);
        if (value == null || value.equals("null") || value.isEmpty()) {
            getSearchNextBtn().setEnabled(false);
            getSearchNextBtnLayout().setEnabled(false);
            getSearchPrevBtn().setEnabled(false);
            getSearchPrevBtnLayout().setEnabled(false);
            getSearchNum().setText(WwUtil.getString(R.string.doc_search_num, 0, 0));
        } else {
            try {
                JsonParser parser = new JsonParser();
                JsonObject json = parser.parse(value).getAsJsonObject();
                int total = json.get("total").getAsInt();
                int currentIndex = json.get("currentIndex").getAsInt();
                boolean hasNext = json.get("hasNext").getAsBoolean();
                boolean hasPrev = json.get("hasPrev").getAsBoolean();
                getSearchNextBtn().setEnabled(hasNext);
                getSearchNextBtnLayout().setEnabled(hasNext);
                getSearchPrevBtn().setEnabled(hasPrev);
                getSearchPrevBtnLayout().setEnabled(hasPrev);
                getSearchNum().setText(WwUtil.getString(R.string.doc_search_num, currentIndex, total));
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }

    }

    public EditText getSearchEditBar() {
        return searchEditBar;
    }

    public TextView getSearchPrevBtn() {
        return searchPrevBtn;
    }

    public TextView getSearchNextBtn() {
        return searchNextBtn;
    }

    public TextView getSearchNum() {
        return searchNum;
    }

    public FrameLayout getSearchNextBtnLayout() {
        return searchNextBtnLayout;
    }

    public FrameLayout getSearchPrevBtnLayout() {
        return searchPrevBtnLayout;
    }

    /**
     * On hide, the text is cleared while the watcher is still attached, which runs one more search
     * with an empty string. Focus then moves back to the web view.
     */
    public void setSearchLayoutVisible(boolean isVisible) {
        ViewUtil.setViewVisibility(searchLayout, isVisible);
        if (!isVisible) {
            getSearchEditBar().setText("");
            getSearchEditBar().clearFocus();
            getSearchEditBar().removeTextChangedListener(searchTextChangedListener);
            requestWebViewFocus();
        }
    }

    public boolean isSearchBarVisible() {
        if (searchLayout != null) {
            return searchLayout.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * =============================================================================
     * <p>
     * 评论部分
     * <p>
     * =============================================================================
     */

    private EditText commentsEditBar;
    /**
     * A CommonItemButton, exposed as a TextView through getCommentsSendBtn.
     */
    private CommonItemButton commentsSendBtn;
    private View commentsLayout;

    private void initCommentsEdit() {
        commentsEditBar = (EditText) findViewById(R.id.doc_comments_edit);
        commentsSendBtn = (CommonItemButton) findViewById(R.id.comments_send);
        commentsSendBtn.showDivider(false, false);
        commentsSendBtn.setBackgroundResource(R.drawable.doc_send_background_color);
        commentsLayout = findViewById(R.id.comments_layout);
    }

    public boolean isCommentBarVisible() {
        if (commentsLayout != null) {
            return commentsLayout.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public EditText getCommentsEditBar() {
        return commentsEditBar;
    }

    public TextView getCommentsSendBtn() {
        return commentsSendBtn;
    }

    /**
     * Hiding with a non-empty draft caches it under "comments_" + document id + current anchor id;
     * for example id "d1" and anchor "a2" give "comments_d1a2". An empty draft writes nothing, so
     * any earlier cache entry stays.
     */
    public void setCommentsLayoutVisible(boolean isVisible) {
        ViewUtil.setViewVisibility(commentsLayout, isVisible);
        if (!isVisible) {
            if (!commentsEditBar.getText().toString().isEmpty()) {
                Log.d(TAG, "save comments ", commentsEditBar.getText(), "WeDocUtil.anchorId ", WeDocUtil.anchorId);
                TcntDocService2.getService().SetCache("comments_" + mDocId + WeDocUtil.anchorId, commentsEditBar.getText().toString(), 0);
            }
            commentsEditBar.clearFocus();
            requestWebViewFocus();
        }
    }

    /**
     * When the web view is missing, only a toast reports the failed focus request.
     */
    public void requestWebViewFocus() {
        if (webView != null) {
            webView.requestFocus();
        } else {
            Toast.makeText(mContext, "requestFocus failed, webView is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Consulted by initEditBar for the spreadsheet helper; subclasses may override it to turn
     * mentions on.
     */
    public boolean isMentionEnable() {
        return false;
    }
}

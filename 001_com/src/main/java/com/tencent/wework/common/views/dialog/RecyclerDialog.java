/*
 * Dialog whose body is a vertical RecyclerView of dialog view models, with a bottom bar of up to
 * three buttons. The Builder collects models in order and build hands them to the adapter before
 * the dialog is created; onCreate then inflates the layout, applies padding, looks up the views
 * and attaches the adapter, a LinearLayoutManager and a decoration that offsets each item by its
 * model's insets. Button texts and the hidden-bar flag may be set before onCreate; they are stored
 * and applied by initActionViews once the views exist. A button tap goes to the OnClickListener
 * with -3, BUTTON_POSITIVE or BUTTON_NEGATIVE, or dismisses the dialog when no listener is set.
 */
package com.tencent.wework.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class RecyclerDialog extends WwDialog {
    private RecyclerView listView;
    private View actionViews;
    /**
     * Applied to the root view only in onCreate.
     */
    private Rect padding = new Rect();
    /**
     * Set by setActionViewsGone; in onCreate it hides the bar only if no button text was stored.
     */
    private boolean actionViewGone = false;
    private DialogInterface.OnClickListener onClickListener;
    /**
     * Button texts keyed by button view id, kept so they can be applied once the views are
     * created.
     */
    private SparseArray<String> actionTexts = new SparseArray<>();
    /**
     * Maps a which value to the view id of its button; setButton ignores any which value not
     * listed here.
     */
    private static SparseArray<Integer> buttonId2ViewId = new SparseArray<>();

    static {
        buttonId2ViewId.put(-3, R.id.custom_dialog_left_btn);
        buttonId2ViewId.put(BUTTON_POSITIVE, R.id.custom_dialog_postive_btn);
        buttonId2ViewId.put(BUTTON_NEGATIVE, R.id.custom_dialog_negative_btn);
    }

    public RecyclerDialog(Context context) {
        super(context);
    }

    public RecyclerDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Holds the models from bindData even before onCreate, so build can pass data before any view
     * exists.
     */
    private SimpleViewAdapter listAdapter = new SimpleViewAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so this has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recycler_layout);
        // bindViews must assign listView and actionViews before initViews uses them.
        initFrame();
        bindViews();
        initViews();
    }





    private void initFrame() {
        final View view = findViewById(R.id.rootView);
        if (view == null) {
            return;
        }
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    private void bindViews() {
        listView = findViewById(R.id.list_view);
        actionViews = findViewById(R.id.custom_dialog_bottom_frame);
        ViewUtil.bindViewOnClickListener(actionViews, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener every button just dismisses; with one, the dialog stays open
                // unless the listener closes it.
                if (onClickListener == null) {
                    dismiss();
                    return;
                }
                int id = v.getId();
                if (id == R.id.custom_dialog_left_btn) {
                    onClickListener.onClick(RecyclerDialog.this, -3);
                } else if (id == R.id.custom_dialog_postive_btn) {
                    onClickListener.onClick(RecyclerDialog.this, BUTTON_POSITIVE);
                } else if (id == R.id.custom_dialog_negative_btn) {
                    onClickListener.onClick(RecyclerDialog.this, BUTTON_NEGATIVE);
                }
            }
        }, R.id.custom_dialog_left_btn, R.id.custom_dialog_postive_btn, R.id.custom_dialog_negative_btn);
    }

    /**
     * Only affects the dialog if called before onCreate, the one place the padding is applied.
     */
    public RecyclerDialog setPadding(int l, int t, int r, int b) {
        padding.left = l;
        padding.top = t;
        padding.right = r;
        padding.bottom = b;
        return this;
    }

    /**
     * Hides the bar now if it exists and records the flag for onCreate.
     */
    public RecyclerDialog setActionViewsGone() {
        actionViewGone = true;
        if (actionViews != null) {
            actionViews.setVisibility(View.GONE);
        }
        return this;
    }

    private void initViews() {
        initListView();
        initActionViews();
    }

    private void initActionViews() {
        // Any stored button text keeps the bar, since setActionText makes it visible again.
        if (actionViewGone && actionTexts.size() == 0) {
            actionViews.setVisibility(View.GONE);
            return;
        }
        // Apply button texts that were set before the views existed
        for (int i = 0; i < actionTexts.size(); ++i) {
            setActionText(actionTexts.keyAt(i), actionTexts.valueAt(i));
        }
    }

    public RecyclerDialog setButton(int which, int withResId) {
        setButton(which, WwUtil.getString(withResId));
        return this;
    }

    public RecyclerDialog setButton(int which, String withText) {
        // An unknown which maps to null, which setActionText ignores.
        setActionText(buttonId2ViewId.get(which), withText);
        return this;
    }

    /**
     * The text is stored first so it survives until onCreate; when the views exist, the bar and
     * the button are made visible and the text is set at once, overriding setActionViewsGone.
     */
    private void setActionText(Integer buttonViewId, String withText) {
        if (buttonViewId == null) {
            return;
        }
        actionTexts.put(buttonViewId, withText);
        if (actionViews == null) {
            return;
        }
        actionViews.setVisibility(View.VISIBLE);
        TextView tv = actionViews.findViewById(buttonViewId);
        if (tv == null) {
            return;
        }
        tv.setVisibility(View.VISIBLE);
        tv.setText(withText);
    }

    /**
     * Receives the dialog and -3, BUTTON_POSITIVE or BUTTON_NEGATIVE, and replaces the default
     * dismiss.
     */
    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.onClickListener = listener;
    }

    private void initListView() {
        listView.setAdapter(listAdapter);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                try {

                    // If the position or model cannot be resolved, the exception is caught and
                    // outRect keeps what it already held.
                    int pos = parent.getChildAdapterPosition(view);
                    IDialogViewModel vm = (IDialogViewModel) listAdapter.getViewModel(pos);
                    // Copies the model's pixel insets, so an inset top of 12 leaves 12 px above
                    // the item.
                    outRect.set(vm.insets);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The adapter keeps this list itself, not a copy.
     */
    private void bindData(List<IDialogViewModel> vms) {
        listAdapter.bindData(vms);
    }









    /**
     * Collects models in the order added; each method appends one item, or configures the last
     * one, and returns the builder for chaining.
     */
    public static class Builder {
        private LinkedList<IDialogViewModel> items = new LinkedList<>();

        public Builder addTitle(CharSequence title) {
            DialogTextViewModel vm = new DialogTextViewModel();
            vm.text = title;
            // The style's margins, text size and color are applied by DialogTextViewModel at bind
            // time.
            vm.style = R.style.RecyclerDialogText_Title;
            items.add(vm);
            return this;
        }

        public Builder addContent(CharSequence content) {
            DialogTextViewModel vm = new DialogTextViewModel();
            vm.text = content;
            vm.style = R.style.RecyclerDialogText_Content;
            items.add(vm);
            return this;
        }

        public Builder addHint(CharSequence hint) {
            DialogTextViewModel vm = new DialogTextViewModel();
            vm.text = hint;
            vm.style = R.style.RecyclerDialogText_Hint;
            items.add(vm);
            return this;
        }

        public Builder addUser(String photo, String name) {
            DialogUserViewModel vm = new DialogUserViewModel();
            vm.setContactItem(photo, name);
            items.add(vm);
            return this;
        }

        public Builder addDiv() {
            DialogDivViewModel vm = new DialogDivViewModel();
            items.add(vm);
            return this;
        }

        public Builder addDiv(@Nonnull DialogConfig<DialogDivViewModel> configer) {
            DialogDivViewModel vm = new DialogDivViewModel();
            // The configurer runs before the item is appended, so it sees a fresh model.
            configer.onConfiguration(vm);
            items.add(vm);
            return this;
        }

        public Builder addInput(@Nonnull DialogConfig<DialogInputViewModel> configer) {
            DialogInputViewModel vm = new DialogInputViewModel();
            configer.onConfiguration(vm);
            items.add(vm);
            return this;
        }

        public Builder addToken(@NonNull DialogConfig<DialogTokenViewModel> configer) {
            DialogTokenViewModel vm = new DialogTokenViewModel();
            configer.onConfiguration(vm);
            items.add(vm);
            return this;
        }

        // Configures the insets of the most recently added item
        public Builder insets(@Nonnull DialogInsetsConfig configer) {
            // With no items the call does nothing.
            if (items.size() > 0) {
                configer.onConfiguration(items.getLast());
            }
            return this;
        }

        public Builder add(IDialogViewModel vm) {
            items.add(vm);
            return this;
        }

        public RecyclerDialog build(Context context) {
            // Each call makes a new dialog that shares this builder's item list, so items added
            // later also land in that dialog's data.
            RecyclerDialog dialog = new RecyclerDialog(context);
            dialog.bindData(items);
            return dialog;
        }

        public interface DialogConfig<T extends IDialogViewModel> {
            void onConfiguration(T vm);
        }

        /**
         * Passes only the target model's insets Rect to onRectConfiguration, for use with insets.
         */
        public static abstract class DialogInsetsConfig implements DialogConfig {
            @Override
            public final void onConfiguration(IDialogViewModel vm) {
                // Changes to r go straight into the model's insets; a nonzero style margin can
                // still replace top or bottom at bind time.
                onRectConfiguration(vm.insets);
            }

            protected abstract void onRectConfiguration(Rect r);
        }
    }
}

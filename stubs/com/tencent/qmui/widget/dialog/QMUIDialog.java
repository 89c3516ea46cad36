package com.tencent.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QMUI kit's dialog: an android.app.Dialog whose builders lay out a title, the
 * content (a message, a menu or the app's own layout) and a row of action buttons.
 */
public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the dialog's views: title, content and actions, top to bottom. */
    public abstract static class QMUIDialogBuilder<T extends QMUIDialogBuilder> {
        protected final Context context;
        protected QMUIDialog dialog;
        private CharSequence title;
        private final List<QMUIDialogAction> actions = new ArrayList<>();

        public QMUIDialogBuilder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public T setTitle(CharSequence title) {
            this.title = title;
            return (T) this;
        }

        public T setTitle(int titleRes) {
            return setTitle(context.getResources().getString(titleRes));
        }

        @SuppressWarnings("unchecked")
        public T addAction(CharSequence label, QMUIDialogAction.ActionListener listener) {
            actions.add(new QMUIDialogAction(label, listener));
            return (T) this;
        }

        public T addAction(int labelRes, QMUIDialogAction.ActionListener listener) {
            return addAction(context.getResources().getString(labelRes), listener);
        }

        /** The content between the title and the actions; null for none. */
        protected abstract View onCreateContent(QMUIDialog dialog, LinearLayout parent);

        public QMUIDialog create() {
            dialog = new QMUIDialog(context);
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding / 2);
            if (title != null && title.length() > 0) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(17);
                titleView.setPadding(0, 0, 0, padding / 2);
                root.addView(titleView);
            }
            View content = onCreateContent(dialog, root);
            if (content != null) {
                root.addView(content);
            }
            if (!actions.isEmpty()) {
                LinearLayout actionRow = new LinearLayout(context);
                actionRow.setOrientation(LinearLayout.HORIZONTAL);
                actionRow.setGravity(android.view.Gravity.END);
                for (int i = 0; i < actions.size(); i++) {
                    actionRow.addView(actions.get(i).buildActionView(dialog, i));
                }
                root.addView(actionRow);
            }
            dialog.setContentView(root);
            return dialog;
        }

        public QMUIDialog show() {
            QMUIDialog shown = create();
            shown.show();
            return shown;
        }
    }

    /** A dialog showing a message. */
    public static class MessageDialogBuilder extends QMUIDialogBuilder<MessageDialogBuilder> {
        private CharSequence message;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder(Context context, CharSequence message) {
            super(context);
            this.message = message;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setMessage(int messageRes) {
            return setMessage(context.getResources().getString(messageRes));
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog, LinearLayout parent) {
            if (message == null || message.length() == 0) {
                return null;
            }
            ScrollView scrollView = new ScrollView(context);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            scrollView.addView(messageView);
            return scrollView;
        }
    }

    /** A dialog listing menu rows; a tap calls the row's listener with the dialog and its index. */
    public static class MenuDialogBuilder extends QMUIDialogBuilder<MenuDialogBuilder> {
        private final List<QMUIDialogMenuItemView> items = new ArrayList<>();
        private final List<DialogInterface.OnClickListener> listeners = new ArrayList<>();

        public MenuDialogBuilder(Context context) {
            super(context);
        }

        public MenuDialogBuilder addItem(QMUIDialogMenuItemView item, DialogInterface.OnClickListener listener) {
            items.add(item);
            listeners.add(listener);
            return this;
        }

        @Override
        protected View onCreateContent(final QMUIDialog dialog, LinearLayout parent) {
            LinearLayout menu = new LinearLayout(context);
            menu.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < items.size(); i++) {
                QMUIDialogMenuItemView item = items.get(i);
                if (item.getParent() != null) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                item.setMenuIndex(i);
                item.setListener(new QMUIDialogMenuItemView.MenuItemViewListener() {
                    @Override
                    public void onClick(int index) {
                        DialogInterface.OnClickListener listener = listeners.get(index);
                        if (listener != null) {
                            listener.onClick(dialog, index);
                        }
                    }
                });
                menu.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(menu);
            return scrollView;
        }
    }

    /** A dialog showing the app's own layout. */
    public static class CustomDialogBuilder extends QMUIDialogBuilder<CustomDialogBuilder> {
        private int layoutId;

        public CustomDialogBuilder(Context context) {
            super(context);
        }

        public CustomDialogBuilder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog, LinearLayout parent) {
            if (layoutId == 0) {
                return null;
            }
            return LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
    }
}

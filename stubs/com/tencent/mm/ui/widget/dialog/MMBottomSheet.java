// Stand-in for the mini-program runtime's UI-kit bottom sheet: a list dialog built from an MMMenu.
package com.tencent.mm.ui.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import com.tencent.mm.ui.base.MMMenu;
import com.tencent.mm.ui.base.MMMenuListener;

public class MMBottomSheet {
    public interface CancelBtnCallBack {
        void onClick();
    }

    private final Context context;
    private CharSequence title;
    private MMMenuListener.OnCreateMMMenuListener createListener;
    private MMMenuListener.OnMMMenuItemSelectedListener selectedListener;
    private CancelBtnCallBack cancelCallBack;
    private View footerView;
    private boolean alwaysDark;
    private Dialog dialog;

    public MMBottomSheet(Context context, int style, boolean flag) {
        this.context = context;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void showAlwaysDark(boolean alwaysDark) {
        this.alwaysDark = alwaysDark;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setOnCreateMenuListener(MMMenuListener.OnCreateMMMenuListener listener) {
        this.createListener = listener;
    }

    public void setOnMenuSelectedListener(MMMenuListener.OnMMMenuItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setCancelBtnClickListener(CancelBtnCallBack callBack) {
        this.cancelCallBack = callBack;
    }

    public boolean tryShow() {
        final MMMenu menu = new MMMenu(context);
        if (createListener != null) {
            createListener.onCreateMMMenu(menu);
        }
        CharSequence[] titles = new CharSequence[menu.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menu.getItems().get(i).getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(titles, (d, which) -> {
            if (selectedListener != null) {
                selectedListener.onMMMenuItemSelected(menu.getItems().get(which), which);
            }
        }).setOnCancelListener(d -> {
            if (cancelCallBack != null) {
                cancelCallBack.onClick();
            }
        });
        if (title != null) {
            builder.setTitle(title);
        }
        if (footerView != null) {
            builder.setView(footerView);
        }
        dialog = builder.create();
        dialog.show();
        return true;
    }

    public void tryHide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

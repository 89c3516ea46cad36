package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import moai.ocr.R;
import moai.ocr.view.common.Loading;

/**
 * The "handling" dialog of the scan screens: a spinning Loading over a short text.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.TipsDialog);
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(mContext);
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int padding = ViewUtil.dip2px(mContext, 20);
            content.setPadding(padding, padding, padding, padding);
            content.setBackgroundResource(R.drawable.ocr_tips_dialog_bg);
            content.addView(new Loading(mContext, 1));
            TextView text = new TextView(mContext);
            text.setText(R.string.handling);
            text.setTextColor(0xffffffff);
            text.setPadding(0, padding / 2, 0, 0);
            content.addView(text);
            dialog.setContentView(content);
            return dialog;
        }
    }
}

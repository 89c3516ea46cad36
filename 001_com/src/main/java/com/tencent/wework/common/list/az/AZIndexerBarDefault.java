/*
 * A default index bar view that forwards each change of the touched index to the presenter the
 * builder sets. Every constructor registers one fixed internal listener. The public listener
 * setter is overridden to log and ignore, so touches reach only the presenter. infalte builds the
 * bar from a layout inside a given container.
 */
package com.tencent.wework.common.list.az;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.contact.views.ContactIndexTitleView;

import javax.annotation.Nullable;

public class AZIndexerBarDefault extends ContactIndexTitleView implements AZIndexerBarBuilder.AZIndexerBarContract.View {
    private static final String TAG = "AZIndexerBarDefault";

    public AZIndexerBarDefault(Context context) {
        super(context);
        init();
    }

    public AZIndexerBarDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AZIndexerBarDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static AZIndexerBarDefault infalte(ViewGroup container){
        LayoutInflater.from(container.getContext()).inflate(
                R.layout.az_list_group_indexer_layout, container, true);

        // The layout is attached to the container, so the bar is found there by id. The cast
        // requires the view with that id to be this class.
        return ((AZIndexerBarDefault) container.findViewById(R.id.az_list_group_indexer));
    }

    private void init() {
        // super. is needed here because this class's own override of the setter drops every
        // listener. Instance field initialisers run after the superclass constructor and before
        // init, so the stub already exists at this point.
        super.setOnIndexTouchLisener(OnIndexTouchingChangeLisener_Stub);
    }

    @Nullable
    private AZIndexerBarBuilder.AZIndexerBarContract.Presenter presenter;
    @Override
    public void setPresenter(AZIndexerBarBuilder.AZIndexerBarContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private final OnIndexTouchingChangeLisener OnIndexTouchingChangeLisener_Stub = new OnIndexTouchingChangeLisener() {

        @Override
        public void onTouchingIndexChanged(int adapterPosition, String indexString) {
            // Touches that arrive before setPresenter, or after it has been given null, are
            // dropped.
            if (AZIndexerBarDefault.this.presenter != null) {
                AZIndexerBarDefault.this.presenter.onTouchingIndexChanged(adapterPosition, indexString);
            }
        }

        @Override
        public void onTouchDown() {

        }

        @Override
        public void onTouchUp() {

        }
    };

    @Override
    public final void setOnIndexTouchLisener(OnIndexTouchingChangeLisener listener) {
        Log.w(TAG, "setOnIndexTouchLisener ignored");
    }

}

/*
 * Builds a swipe-capable recycler list that uses a ListLayoutManager, with the placeholder
 * drawable and lift effect turned off. The shorter constructor passes true for needFadeEffect.
 */
package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh;

import android.content.Context;

import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.recyclerview.ListLayoutManager;

public class SwipeRecyclerView extends SwipeRecyclerBase {
    public SwipeRecyclerView(Context context, boolean isRecycleContent, boolean isAutoHideExtraView) {
        this(context, isRecycleContent, isAutoHideExtraView, true);
    }

    public SwipeRecyclerView(Context context, boolean isRecycleContent, boolean isAutoHideExtraView, boolean needFadeEffect) {
        super(context, isRecycleContent, isAutoHideExtraView, needFadeEffect);
        setLayoutManager(new ListLayoutManager(context));
        setPlaceHolderDrawableEnabled(false);
        setLiftEnabled(false);
    }
}

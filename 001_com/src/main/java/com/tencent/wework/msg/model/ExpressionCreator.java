package com.tencent.wework.msg.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.FaceAdapter;

/**
 * Creator whose parser is an ExpressionParser bound to the application context. Its view methods
 * produce and bind nothing.
 */
public class ExpressionCreator extends SmileyCreator {

    /**
     * Get Parser
     * 
     * @return return parser
     */
    @Override
    public BaseSmileyParser getParser() {
        return new ExpressionParser(WwUtil.APPLICATION_CONTEXT);
    }

    /**
     * New view
     * 
     * @param adapter Adapter entity
     * @param inflater Inflater
     * @param index Current index for smiley
     * @param parent Parent view
     * @return Smiley view
     */
    @Override
    public View newView(final FaceAdapter adapter, final LayoutInflater inflater, final int index, final ViewGroup parent) {
        // Always null, so callers of this creator get no view to add.
        return null;
    }

    /**
     * Bind view
     * 
     * @param adapter Adapter entity
     * @param view View to refresh
     * @param index Current index for smiley
     */
    @Override
    public void bindView(final FaceAdapter adapter, final View view, final int index) {
    }
}

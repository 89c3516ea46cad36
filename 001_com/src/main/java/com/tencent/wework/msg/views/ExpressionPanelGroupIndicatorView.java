/*
 * Draws a small selectable tab icon for an expression group in a horizontal scroll strip, driven
 * through the strip's item interface. The strip sets the icon from a resource, a url, or a file id
 * with a key. It also toggles selection, which this view maps to its own selected state over a
 * background drawable set at construction. The url and file-id paths pass a placeholder resource
 * to the image view along with the image source.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.views.CommonHorizontalScrollView;
import com.tencent.wework.common.views.PhotoImageView;

import java.util.List;

public class ExpressionPanelGroupIndicatorView extends RelativeLayout implements IUIInitialization, CommonHorizontalScrollView.ICommonHorizontalScrollItemView
{
    private static final String TAG = ExpressionPanelGroupIndicatorView.class.getSimpleName();
    private PhotoImageView mImageView;

    public ExpressionPanelGroupIndicatorView(Context context)
    {
        super(context);

        initData(context, null);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {

    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.expression_panel_group_indicator_item_view_layout, this);
    }

    @Override
    public void bindView()
    {
        mImageView = (PhotoImageView)findViewById(R.id.expression_panel_group_indicator_image_view);
    }

    @Override
    public void initView()
    {
        // The background is set once here. Afterwards only the selected state changes, through
        // setSelectionState.
        setBackgroundResource(R.drawable.expression_panel_group_indicator_item_view_bg_color);
    }

    @Override
    public void refreshView()
    {

    }

    @Override
    public void updateData()
    {

    }

    @Override
    public void setImageResource(int resid)
    {
        mImageView.setImageResource(resid);
    }

    @Override
    public void setSelectionState(boolean selected)
    {
        // Uses the platform selected flag, which a ViewGroup also passes down to its children such
        // as the image view.
        setSelected(selected);
    }

    @Override
    public void setResourceUrl(String url)
    {
        // The load-failed small icon is passed as the default image for url loads.
        mImageView.setImage(url, R.drawable.custom_dynamic_expression_list_load_failed_small, true);
    }

    @Override
    public void setResourceFileId(String fileId, byte[] aesKey, int defaultIconResId)
    {
        // Example: defaultIconResId 0 with an empty fileId picks the custom group icon. With a
        // non-empty fileId it picks the load-failed small icon. Any non-zero defaultIconResId is
        // used unchanged.
        int resId = defaultIconResId;
        if (resId == 0)
        {
            resId = TextUtils.isEmpty(fileId) ? R.drawable.expression_panel_custom_group_icon : R.drawable.custom_dynamic_expression_list_load_failed_small;
        }

        mImageView.setImageByFileId(resId, fileId, 0L, aesKey, 0, null, null, null, null, false);
    }

    @Override
    public void setResourceUrlList(List<String> urlList)
    {

    }
}

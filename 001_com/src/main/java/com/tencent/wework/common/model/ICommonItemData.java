package com.tencent.wework.common.model;

/**
 * The data of one row of a common list: an id, an image (url and fallback resource), a title, a
 * description, an optional header and footer, the row's view type, and whether it can be and is
 * selected.
 */
public interface ICommonItemData {

    void setId(long id);

    long getId();

    void setImage(String imageUrl, int defaultImageResourceId);

    String getImage();

    int getDefaultImage();

    void setTitle(CharSequence title);

    CharSequence getTitle();

    int getViewType();

    void setViewType(int viewType);

    void setHeader(CharSequence header);

    CharSequence getHeader();

    void setFooter(CharSequence footer);

    CharSequence getFooter();

    void setDescription(CharSequence description);

    CharSequence getDescription();

    void setSelectable(boolean selectable);

    void setSelected(boolean selected);
}

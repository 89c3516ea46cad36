package com.tencent.wework.common.model;

/** The look of a grid of member avatars with names, shared by the grid's adapter and its cells. */
public interface ICommonMemberDisplayGridView {

    void setTextColor(int textColor);

    void setTextSize(int textSize);

    void setPhotoWidth(int photoWidth);

    void setCellWidth(int cellWidth);
}

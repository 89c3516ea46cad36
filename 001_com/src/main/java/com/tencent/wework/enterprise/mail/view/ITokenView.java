package com.tencent.wework.enterprise.mail.view;

/**
 * A token's view in a TokenInputView. Implementations are Views; the selected state is the
 * View's own.
 */
public interface ITokenView {
    boolean isSelected();

    void setSelected(boolean selected);
}

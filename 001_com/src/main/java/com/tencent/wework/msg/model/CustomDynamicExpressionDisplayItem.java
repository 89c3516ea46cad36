/*
 * Display item for the custom dynamic expression panel, built on the shared dynamic expression
 * item. Two factories make special cells: an "add" cell whose emoji comes from the emoji storage,
 * and a loading placeholder built on a blank EmojiInfo. The loading flag is false by default and
 * only the placeholder factory sets it, because the setter is private.
 */
package com.tencent.wework.msg.model;

import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.pb.emoji.storage.EmojiInfo;

public class CustomDynamicExpressionDisplayItem extends ExpressionManager.DynamicExpressionItem {

	static private final String TAG = "CustomDynamicExpressionDisplayItem";

	private boolean mIsLoading = false;

	public CustomDynamicExpressionDisplayItem(final EmojiInfo emojiInfo) {
		super(emojiInfo);
	}

	// 创建一个上传图标的表情
	static public CustomDynamicExpressionDisplayItem newAddIconExpressionDisplayItem() {
		final EmojiInfo addIcon = SubCoreEmoji.getEmojiStorage().pureCreateAddIconEmoji();
		final CustomDynamicExpressionDisplayItem item = new CustomDynamicExpressionDisplayItem(addIcon);
		return item;
	}

	// 创建一个在加载中的图标
	static public CustomDynamicExpressionDisplayItem newLoadingIconExpressionDisplayItem() {
		// The blank EmojiInfo carries no image; `isLoading` is what marks this cell as a
		// placeholder.
		final CustomDynamicExpressionDisplayItem item = new CustomDynamicExpressionDisplayItem(new EmojiInfo());
		item.setLoading(true);
		return item;
	}

	// 是不是处于加载状态
	public boolean isLoading() {
		return mIsLoading;
	}

	private void setLoading(final boolean isLoading) {
		mIsLoading = isLoading;
	}

}

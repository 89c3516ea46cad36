/*
 * Drawable that shows an image loaded asynchronously from a URL through ImageCacheEngine. The load
 * starts in the constructor. When the promise is done, the bitmap is stored, its bounds are set
 * and the drawable is invalidated so it redraws. Until then draw paints nothing.
 */
package com.tencent.wework.common.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;

import org.jdeferred.Promise;

import org.jdeferred.DoneCallback;

public class UrlDrawable extends Drawable {
	private final String mUrl;
	private final Promise<BitmapDrawable, Void, Void> futureDraw;
	private BitmapDrawable bitmapDrawable;
	private int mWidth;
	private int mHeight;

	public UrlDrawable(String url) {
		this(url, -1, -1);
	}

	/**
	 * A width or height below 0 means that side is taken from the loaded bitmap's intrinsic size.
	 */
	public UrlDrawable(String url, int width, int height) {
		mUrl = url;
		mWidth = width;
		mHeight = height;

		futureDraw = ImageCacheEngine.getSingleInstance().loadImage(mUrl, 3);
		
		// 图片加载完成后设置bitmap并刷新
		futureDraw.done(new DoneCallback<BitmapDrawable>() {
			@Override
			public void onDone(BitmapDrawable result) {
				// A result is taken only while the held bitmap is missing or recycled; a
				// still-valid bitmap is kept.
				if (!isBitmapInvalid()) {
					return;
				}

				bitmapDrawable = result;
				if (bitmapDrawable != null) {
					if (mWidth < 0) {
						mWidth = bitmapDrawable.getIntrinsicWidth();
					}

					if (mHeight < 0) {
						mHeight = bitmapDrawable.getIntrinsicHeight();
					}
					// Bounds start at the origin with the chosen size; for example, width -1 and a
					// 200-pixel-wide bitmap give a right edge of 200.
					bitmapDrawable.setBounds(new Rect(0, 0, mWidth, mHeight));
				} else {
					// 回调的bitmap为null时，重置尺寸
					mWidth = mHeight = -1;
					return;
				}

				invalidateSelf();
			}
		});
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		if (futureDraw.isResolved()) {
			if (!isBitmapInvalid()) {
				bitmapDrawable.draw(canvas);
			}
		}
	}

	private boolean isBitmapInvalid() {
		if (bitmapDrawable == null) {
			return true;
		}

		if (bitmapDrawable.getBitmap() == null) {
			return true;
		}

		if (bitmapDrawable.getBitmap().isRecycled()) {
			return true;
		}

		return false;
	}

	@Override
	public int getIntrinsicWidth() {
		// Returns -1 before the load finishes or after a null result, which Drawable treats as
		// having no intrinsic size.
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public void setAlpha(int i) {

	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}

/*
 * Shows a row of photo thumbnails from a list of file paths and reports taps on them to a
 * listener. Callers change the list through the public Logic object, and every change calls
 * updateView. updateView rebuilds all thumbnails as squares whose side equals the container's
 * height. That height is unknown until the first layout, so updates before then only change the
 * list; they are drawn when the one-shot layout listener runs.
 */
package com.tencent.wework.enterprise.attendance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.PhotoImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤拍照的控件类，以一个View栏的形式展示照片，当照片数量超过一个屏幕，可以滑动。
 */
public class AttendancePhotoAdder extends HorizontalScrollView {
    public AttendancePhotoAdder(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.attendance_photo_adder_view, this);
        mViews.container = (ViewGroup) findViewById(com.tenpay.R.id.container);
        mViews.container.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mData.viewHeight = mViews.container.getHeight();
                updateView();

                // The listener removes itself after the first layout, so later height changes are
                // not picked up.
                mViews.container.removeOnLayoutChangeListener(this);
            }
        });
    }

    public Logic logic = new Logic();

    private Data mData = new Data();
    static final class Data {
        /**
         * The limit defaults to six photos. viewHeight stays 0 until the first layout, which
         * updateView treats as not ready.
         */
        int maxCount = 6;
        List<String> images = new ArrayList<>();
        int viewHeight = 0;
    }

    private ViewHolder mViews = new ViewHolder();
    static final class ViewHolder {
        ViewGroup container;
    }

    private AttendancePhotoAdderViewListener mListener = null;

    public class Logic {
        public void setMaxPhotoCount(int count) {
            // Changing the limit does not trim photos already added; it only affects later
            // addPhoto calls.
            mData.maxCount = count;
        }

        public void addPhoto(String path) {
            // At the limit a new path is dropped silently, with no redraw.
            if (mData.images.size() >= mData.maxCount) {
                return;
            }
            mData.images.add(path);
            updateView();
        }

        public void removeAll() {
            mData.images.clear();
            updateView();
        }

        public void remove(int index) {
            // List.remove throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
            mData.images.remove(index);
            updateView();
        }

        public void setListener(AttendancePhotoAdderViewListener listener) {
            mListener = listener;
        }

        public List<String> getAll() {
            // Returns the internal list itself, not a copy, so changes made through it are not
            // drawn until the next Logic call.
            return mData.images;
        }
    }

    private void updateView() {
        if (mData.viewHeight == 0) {
            return;
        }
        mViews.container.removeAllViews();

        for (int i = 0; i < mData.images.size(); i++) {
            PhotoImageView imageView = new PhotoImageView(getContext());
            android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    mData.viewHeight,
                    mData.viewHeight
            );
            imageView.setLayoutParams(layoutParams);
            // position and path are captured per thumbnail. Since every change rebuilds all
            // thumbnails, the index stays in step with the list.
            final int position = i;
            final String path = mData.images.get(i);
            imageView.setImage(path);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPhotoClick(position, path);
                    }
                }
            });
            mViews.container.addView(imageView);
        }
    }

    public interface AttendancePhotoAdderViewListener {
        void onAddButtonClick();
        void onPhotoClick(int position, String path);
    }
}

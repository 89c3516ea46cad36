package com.tencent.youtu.sdkkit.uicommon.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.youtu.sdkkit.uicommon.component.TitleBar;

/**
 * Stand-in for the face liveness SDK's camera fragment base: the subclass gives its layout in
 * setFragmentView (through setView) and opens, previews and closes the camera when the preview
 * surface asks.
 */
public abstract class BaseFragment extends Fragment {
    private LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;
    private TitleBar.TitleBarClick titleBarClick;

    /** Builds the view: calls setView with the layout. */
    public abstract void setFragmentView();

    public abstract void openCamera();

    public abstract void startPreview(SurfaceHolder holder);

    public abstract void closeCamera();

    public abstract void onCancel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        setFragmentView();
        return contentView;
    }

    /** Inflates the layout as this fragment's view and returns it. */
    public View setView(int layoutId) {
        contentView = inflater.inflate(layoutId, container, false);
        return contentView;
    }

    /** The view of the given id in this fragment's layout. */
    public View $(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public void setClickListener(TitleBar.TitleBarClick click) {
        titleBarClick = click;
    }
}

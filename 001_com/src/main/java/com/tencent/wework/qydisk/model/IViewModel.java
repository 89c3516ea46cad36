/*
 * Links one data object to one view through a binder that holds only a weak reference to the view,
 * so a data source can push changes without keeping the view alive. bind hands the new binder to
 * the data, detaches the view's old binder, then attaches the new one.
 */
package com.tencent.wework.qydisk.model;

import java.lang.ref.WeakReference;

public class IViewModel<T> {

    WeakReference<IBindView<T>> viewRef;

    public static <T> void bind(IBindData<T> bindData, IBindView<T> bindView) {
        IViewModel<T> binder = new IViewModel<>();
        binder.viewRef = new WeakReference<>(bindView);
        bindData.bind(binder);
        // 必须要解绑
        bindView.unbind();
        bindView.bind(binder);
    }

    private IViewModel() {
    }

    public void unbind() {
        this.viewRef = null;
    }

    public void notifyDataChange(T data) {
        WeakReference<IBindView<T>> ref = viewRef;
        IBindView<T> view = ref == null ? null : ref.get();
        // Returns quietly when the binder is unbound or the view has been collected.
        if (view == null) {
            return;
        }
        view.notifyDataChange(data);
    }

    public interface IBindData<T> {
        void bind(IViewModel<T> binder);
    }

    public interface IBindView<T> {
        void bind(IViewModel<T> binder);

        void notifyDataChange(T data);

        void unbind();
    }

    public static abstract class AbstractBindView<T> implements IBindView<T> {

        IViewModel<T> binder;

        @Override
        public final void bind(IViewModel<T> binder) {
            this.binder = binder;
        }

        @Override
        public final void unbind() {
            if (this.binder == null) {
                return;
            }
            this.binder.unbind();
            this.binder = null;
        }

        @Override
        public abstract void notifyDataChange(T data);
    }

}

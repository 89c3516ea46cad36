/*
 * Connects a data object to a view through a model that holds the view only weakly, so
 * notifications stop once the view is collected or unbound. IViewModel.bind gives the data a fresh
 * model first. It then has the view release its previous model before it takes the new one, so
 * data bound earlier can no longer reach this view.
 */
package com.tencent.wework.clouddisk.model;

import java.lang.ref.WeakReference;

public class IViewModel <T>{
    WeakReference<IBindView<T>> viewRef;

    public static <T> void bind(IBindData<T> bindData, IBindView<T> bindView){
        IViewModel<T> mode = new IViewModel<T>();
        mode.viewRef = new WeakReference<IBindView<T>>(bindView);
        bindData.bind(mode);
        bindView.unbind();
        bindView.bind(mode);
    }

    private IViewModel(){
    }

    public void unbind(){
        this.viewRef = null;
    }

    public void notifyDataChange(T data){
        if(viewRef != null) {
            IBindView<T> view = viewRef.get();
            if (view != null) {
                view.notifyDataChange(data);
            }
        }
    }

    public interface IBindData<T>{
        void bind(IViewModel<T> binder);
    }

    public interface IBindView<T>{
        void bind(IViewModel<T> binder);
        void unbind();
        void notifyDataChange(T data);
    }

    public static abstract class AbstractBindView<T> implements IBindView<T>{
        IViewModel<T> binder;

        @Override
        final public void bind(IViewModel<T> binder) {
            this.binder = binder;
        }

        @Override
        final public void unbind() {
            if(binder != null) {
                binder.unbind();
                binder = null;
            }
        }

        @Override
        public abstract void notifyDataChange(T data);
    }
}

/*
 * Request object built for each menu click: it carries the item's action and an optional observer,
 * and sendToTarget runs that action on the binding itself. T is the concrete subclass, so the
 * action receives its own binding type.
 */
package com.tencent.android.support.view.menu;

import com.tencent.android.support.util.Log;

public abstract class MenuDataBinding<T extends MenuDataBinding, U>{
    private final static String TAG = "MenuDataBinding";
    public interface Builder<T extends MenuDataBinding>
    {
        T build();
    }

    /**
     * Set by MenuItem.performItemClick; it is package-private, so only code in this package can
     * assign it.
     */
    MenuAction<T, U> action;

    ActionObserver<U> observer;

    public void setActionObserver(ActionObserver<U> observer) {
        this.observer = observer;
    }

    public final void sendToTarget()
    {
        // With no action, nothing runs and no observer method is called; with no observer, an
        // observer that only logs is passed instead.
        if(action != null){
            action.run((T)this, observer != null ? observer : new ActionObserver<U>() {
                @Override
                public void onStart() {
                    Log.d(TAG, "onStart");
                }

                @Override
                public void onError(int errorcode, Throwable throwable) {
                    Log.d(TAG, "onError errorcode:", errorcode, "message:", (throwable == null ? "[null]" : throwable.getMessage()));
                }

                @Override
                public void onComplete(U u) {
                    Log.d(TAG, "onComplete");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel");
                }
            });
        }
    }
}

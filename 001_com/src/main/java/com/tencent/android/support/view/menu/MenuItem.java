/*
 * Menu entry that, when clicked, builds a fresh data binding, attaches its own action and hands
 * the binding to its callbacks; calling sendToTarget on that binding then runs the action.
 * Subclasses supply the title and id, and may override the default icon of 0 and the
 * global-setting flag, which defaults to true.
 */
package com.tencent.android.support.view.menu;

import com.tencent.android.support.util.Log;

public abstract class MenuItem<T extends MenuDataBinding> {
    private final static String TAG = "MenuItem";
    /**
     * 构建对象
     * @param <T>
     */
    public interface Builder<T extends MenuDataBinding>{
        MenuItem<T> build(MenuItemCallbacks<T> callbacks);
    }

    private MenuDataBinding.Builder<T> dataBinding;
    /**
     * MenuItem的回调
     */
    private MenuItemCallbacks<T> callbacks;

    private MenuAction<T, ?> action;

    public MenuItem(MenuDataBinding.Builder<T> dataBinding, MenuItemCallbacks<T> callbacks, MenuAction<T, ?> action) {
        this.dataBinding = dataBinding;
        this.callbacks = callbacks;
        this.action = action;
    }

    public final void performItemClick()
    {
        Log.d(TAG, "performItemClick id=", getItemId());
        // Each click makes a new binding, so no state carries over between clicks; without a
        // builder or callbacks, a click only logs.
        if(dataBinding != null && callbacks != null){
            T t = dataBinding.build();
            t.action = action;
            callbacks.onBind(t);
        }
    }

    /**
     * 获取菜单项需要显示的 标题
     * @return
     */
    public abstract String getTitle();

    /**
     * 获取菜单项需要显示的 图标
     * @return
     */
    public int getIcon(){return 0;}


    /**
     * 获取菜单项的唯一ID
     * @return
     */
    public abstract int getItemId();

    /**
     * 判断是否要显示在全局设置菜单项中
     * @return
     */
    public boolean isGlobalSettingEnabled()
    {
        return true;
    }
}

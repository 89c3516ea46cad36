/*
 * Abstract activity that keeps the page's bricks in a map keyed by each brick's identity, leaving
 * screen and per-brick refresh to subclasses.
 */
package com.tencent.toybrick.ui;

import com.tencent.mm.ui.BaseActivity;
import com.tencent.toybrick.brick.ToyBrick;

import java.util.HashMap;

/**
 * Description: 基本的ToyUI<br>
 */
public abstract class BaseToyUI<T extends ToyBrick> extends BaseActivity {

    /**
     * 用HashMap保存积木，以ID为键
     */
    private HashMap<String, ToyBrick> mMap = new HashMap<>();

    /**
     * 添加积木到页面中
     */
    public void addToyBrick(T toyBrick) {
        // A brick whose identity is already present replaces the earlier one.
        mMap.put(toyBrick.getIdentity(), toyBrick);
    }

    /**
     * 从页面中移除积木
     */
    public void removeToyBrick(T toyBrick) {
        // Removes by identity, so whatever brick is stored under that id goes, even if it is a
        // different object.
        mMap.remove(toyBrick.getIdentity());
    }

    /**
     * 按照ID获取ToyBrick
     *
     * @param brickIdentity
     * @return
     */
    public ToyBrick getToyBrick(String brickIdentity) {
        return mMap.get(brickIdentity);
    }

    /**
     * 通知刷新，子类实现
     */
    public abstract void notifyScreen();

    /**
     * 通知积木刷新
     *
     * @param toyBrick
     */
    public abstract void notifyToyBrick(ToyBrick toyBrick, Type type);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every brick reference once the activity is destroyed.
        mMap.clear();
    }

    /**
     * Kind of change passed to notifyToyBrick.
     */
    public enum Type {
        CHANGE,
        INSERT,
        REMOVE;
    }
}

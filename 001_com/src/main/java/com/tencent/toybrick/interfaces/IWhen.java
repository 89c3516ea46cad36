/*
 * Supplies a value computed from a brick through onWhen, plus an isSync flag. Each nested abstract
 * class fixes the value type and reports isSync as false, leaving only onWhen to implement.
 */
package com.tencent.toybrick.interfaces;

import com.tencent.toybrick.brick.ToyBrick;

/**
 * Description: builder.when()接口<br>
 */
public interface IWhen<R, T extends ToyBrick> {

    boolean isSync();

    R onWhen(T toyBrick);

    /**
     * Inside this interface the names Integer, String, Boolean and Drawable refer to these nested
     * classes, so the platform types are written fully qualified.
     */
    abstract class Integer<T extends ToyBrick> implements IWhen<java.lang.Integer, T> {
        @Override
        public boolean isSync() {
            return false;
        }
    }

    abstract class String<T extends ToyBrick> implements IWhen<CharSequence, T> {
        @Override
        public boolean isSync() {
            return false;
        }
    }

    abstract class Boolean<T extends ToyBrick> implements IWhen<java.lang.Boolean, T> {
        @Override
        public boolean isSync() {
            return false;
        }
    }

    abstract class Drawable<T extends ToyBrick> implements IWhen<android.graphics.drawable.Drawable, T> {
        @Override
        public boolean isSync() {
            return false;
        }
    }

}

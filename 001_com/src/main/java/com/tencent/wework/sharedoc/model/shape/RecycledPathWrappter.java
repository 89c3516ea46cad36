/*
 * Pools Path and Matrix pairs, so each draw can scale a copy of a shape's path without allocating
 * new objects.
 */
package com.tencent.wework.sharedoc.model.shape;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.LinkedList;

class RecycledPathWrappter
{
    static LinkedList<RecycledPathWrappter> buffer = new LinkedList<RecycledPathWrappter>(); 
    
    Path path;
    Matrix matrix;

    RecycledPathWrappter()
    {
        this.path = new Path();
        this.matrix = new Matrix();
    }

    /**
     * Copies the source path and scales the copy by dx horizontally and dy vertically, leaving the
     * source unchanged.
     */
    public static RecycledPathWrappter inflate(Path path, float dx, float dy)
    {
        RecycledPathWrappter ret = obtain();

        ret.path.set(path);
        
        ret.matrix.reset();
        ret.matrix.setScale(dx, dy);
        ret.path.transform(ret.matrix);
        
        return ret;
    }

    private static RecycledPathWrappter obtain()
    {
        if(!buffer.isEmpty())
        {
            return buffer.removeLast();
        }
        return new RecycledPathWrappter();
    }

    /**
     * The next obtain may hand this same wrapper out again and overwrite its path.
     */
    public void recycle()
    {
        buffer.add(this);
    }
}

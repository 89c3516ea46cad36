package com.tencent.pb.paintpad.crop;

/**
 * An animation of the crop tool that a gesture starts; finish is false while it runs.
 */
public abstract class GestureAnimation {
    protected boolean finish = true;

    public abstract void play();

    public abstract void cancel();

    public boolean isFinish() {
        return finish;
    }
}

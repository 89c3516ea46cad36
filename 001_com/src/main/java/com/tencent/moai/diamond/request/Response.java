/*
 * Result of a load: the state and resource are fixed at construction, while data source, error and
 * an extra value are set afterwards. Each static factory fills the fields that match its state.
 * complete carries a resource and its source, missed carries nothing, and failed carries no
 * resource but keeps the error.
 */
package com.tencent.moai.diamond.request;

import com.bumptech.glide.load.DataSource;
import com.tencent.moai.diamond.resource.Resource;

public class Response<T> {

    private final Resource<T> mResource;

    private final State mState;

    private DataSource mDataSource;

    private Throwable mThrowable;

    /**
     * Untyped slot that Response itself never reads.
     */
    private Object mExtra;

    public Response(State state, Resource<T> resource) {
        this.mState = state;
        this.mResource = resource;
    }

    public Resource<T> getResource() {
        return mResource;
    }

    public State getState() {
        return mState;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public void setDataSource(DataSource mDataSource) {
        this.mDataSource = mDataSource;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public void setThrowable(Throwable throwable) {
        mThrowable = throwable;
    }

    public Object getExtra() {
        return mExtra;
    }

    public void setExtra(Object extra) {
        mExtra = extra;
    }

    /**
     * 状态流转为complete
     */
    public static <T> Response<T> complete(Resource<T> resource, DataSource source) {
        Response<T> response = new Response<>(State.COMPLETE, resource);
        response.setDataSource(source);
        return response;
    }

    /**
     * 状态流转为missed
     */
    public static <T> Response<T> missed() {
        return new Response<>(State.MISSED, null);
    }

    /**
     * 状态流转为failed
     */
    public static <T> Response<T> failed(Throwable throwable) {
        Response<T> response = new Response<>(Response.State.FAILED, null);
        response.setThrowable(throwable);
        return response;
    }

    /**
     * None of the factories here produce DEFAULT; it is reachable only through the public
     * constructor.
     */
    public enum State {
        DEFAULT, MISSED, COMPLETE, FAILED
    }
}

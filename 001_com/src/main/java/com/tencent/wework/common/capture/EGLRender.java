package com.tencent.wework.common.capture;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Copies the frames of a virtual display to an encoder at a fixed frame rate.
 *
 * <p>The display draws into {@link #getDecodeSurface()}, a surface over an external OES texture.
 * On its own GL thread this renderer draws each new frame (at most {@code fps} a second, the
 * latest one winning) either onto the output surface (the encoder's input surface) or, when
 * there is none, into an off-screen buffer whose RGBA pixels go to
 * {@link onFrameCallBack#onCutScreen}. {@link onFrameCallBack#onReady} says when the decode
 * surface exists and the display may be created.
 */
public class EGLRender implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "EGLRender";

    public interface onFrameCallBack {
        /** A raw frame (RGBA, bottom row first) when there is no output surface. */
        void onCutScreen(ByteBuffer bitmap);

        /** The decode surface is ready. Called on the GL thread. */
        void onReady();

        /** A frame was drawn to the output. Called on the GL thread. */
        void onUpdate();
    }

    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                    + "}\n";

    private static final float[] QUAD = {
            // x, y, s, t
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    @Nullable
    private final Surface mOutputSurface;
    private final int mWidth;
    private final int mHeight;
    private final long mFrameIntervalMs;

    private HandlerThread mThread;
    private Handler mHandler;
    private onFrameCallBack mCallBack;

    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

    private int mProgram;
    private int mTextureId;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mTexMatrixLoc;
    private final float[] mTexMatrix = new float[16];
    private FloatBuffer mQuad;
    private ByteBuffer mPixels;

    private SurfaceTexture mSurfaceTexture;
    private Surface mDecodeSurface;

    private volatile boolean mRunning;
    private boolean mFramePending;
    private boolean mDrawScheduled;
    private long mLastDrawMs;

    /**
     * @param outputSurface where frames are drawn, or null to read them back as pixels
     * @param fps           the most frames a second passed on
     */
    public EGLRender(@Nullable Surface outputSurface, int width, int height, int fps) {
        mOutputSurface = outputSurface;
        mWidth = width;
        mHeight = height;
        mFrameIntervalMs = 1000L / Math.max(1, fps);
    }

    public void setCallBack(onFrameCallBack callBack) {
        mCallBack = callBack;
    }

    /** The surface the virtual display draws into; null until {@link onFrameCallBack#onReady}. */
    public Surface getDecodeSurface() {
        return mDecodeSurface;
    }

    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mThread = new HandlerThread("EGLRender");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setUp();
                } catch (RuntimeException e) {
                    Log.w(TAG, "setUp failed", e);
                    release();
                    return;
                }
                onFrameCallBack callBack = mCallBack;
                if (callBack != null) {
                    callBack.onReady();
                }
            }
        });
    }

    public synchronized void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        final HandlerThread thread = mThread;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                release();
                thread.quitSafely();
            }
        });
        mThread = null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Called on the GL thread: the SurfaceTexture was given this thread's handler.
        mFramePending = true;
        scheduleDraw();
    }

    private void scheduleDraw() {
        if (mDrawScheduled || !mRunning) {
            return;
        }
        long wait = mLastDrawMs + mFrameIntervalMs - SystemClock.uptimeMillis();
        mDrawScheduled = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawScheduled = false;
                drawFrame();
            }
        }, Math.max(0, wait));
    }

    private void setUp() {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        int surfaceType = mOutputSurface != null ? EGL14.EGL_WINDOW_BIT : EGL14.EGL_PBUFFER_BIT;
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, surfaceType,
                EGLExt.EGL_RECORDABLE_ANDROID, mOutputSurface != null ? 1 : 0,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(mEglDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEglContext = EGL14.eglCreateContext(mEglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        if (mEglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed");
        }
        if (mOutputSurface != null) {
            mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, configs[0], mOutputSurface,
                    new int[]{EGL14.EGL_NONE}, 0);
        } else {
            mEglSurface = EGL14.eglCreatePbufferSurface(mEglDisplay, configs[0],
                    new int[]{EGL14.EGL_WIDTH, mWidth, EGL14.EGL_HEIGHT, mHeight, EGL14.EGL_NONE}, 0);
            mPixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4).order(ByteOrder.nativeOrder());
        }
        if (mEglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateSurface failed");
        }
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }

        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mTexMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setDefaultBufferSize(mWidth, mHeight);
        mSurfaceTexture.setOnFrameAvailableListener(this, mHandler);
        mDecodeSurface = new Surface(mSurfaceTexture);
    }

    private void drawFrame() {
        if (!mRunning || !mFramePending || mSurfaceTexture == null) {
            return;
        }
        mFramePending = false;
        mLastDrawMs = SystemClock.uptimeMillis();
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);

        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, mTexMatrix, 0);
        mQuad.position(0);
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);

        onFrameCallBack callBack = mCallBack;
        if (mOutputSurface != null) {
            EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, mSurfaceTexture.getTimestamp());
            EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
        } else if (callBack != null) {
            mPixels.clear();
            GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixels);
            mPixels.rewind();
            callBack.onCutScreen(mPixels);
        }
        if (callBack != null) {
            callBack.onUpdate();
        }
        // A frame that arrived while this one was drawn is picked up at the next slot.
        if (mFramePending) {
            scheduleDraw();
        }
    }

    private void release() {
        if (mDecodeSurface != null) {
            mDecodeSurface.release();
            mDecodeSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
            if (mProgram != 0) {
                GLES20.glDeleteProgram(mProgram);
                mProgram = 0;
            }
            if (mTextureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
                mTextureId = 0;
            }
            EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (mEglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
            }
            if (mEglContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(mEglDisplay, mEglContext);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEglDisplay);
        }
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglContext = EGL14.EGL_NO_CONTEXT;
        mEglSurface = EGL14.EGL_NO_SURFACE;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] != GLES20.GL_TRUE) {
            String info = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("link program failed: " + info);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String info = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("compile shader failed: " + info);
        }
        return shader;
    }
}

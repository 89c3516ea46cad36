package opengl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that draws with OpenGL ES 2 on its own thread, as GLSurfaceView does. The
 * renderer runs on that thread; a frame is shown only when onDrawFrame reports that it drew.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    /**
     * The renderer. onDrawFrame returns true when it drew a frame that should be shown.
     */
    public interface m {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        boolean onDrawFrame(GL10 gl);

        void onSurfaceDestroyed();
    }

    public interface SurfaceTextureWatcher {
        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);
    }

    private m mRenderer;
    private GLThread mGLThread;
    private int mRenderMode = RENDERMODE_CONTINUOUSLY;
    private SurfaceTextureWatcher mSurfaceTextureWatcher;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setRenderer(m renderer) {
        if (mGLThread != null) {
            mGLThread.requestExitAndWait();
        }
        mRenderer = renderer;
        mGLThread = new GLThread(renderer);
        mGLThread.setRenderMode(mRenderMode);
        SurfaceTexture surfaceTexture = getSurfaceTexture();
        if (isAvailable() && surfaceTexture != null) {
            mGLThread.surfaceCreated(surfaceTexture, getWidth(), getHeight());
        }
        mGLThread.start();
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        if (mGLThread != null) {
            mGLThread.setRenderMode(renderMode);
        }
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    public void requestRender() {
        if (mGLThread != null) {
            mGLThread.requestRender();
        }
    }

    public void setSurfaceTextureWatcher(SurfaceTextureWatcher watcher) {
        mSurfaceTextureWatcher = watcher;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thread ended at the last detach; a renderer that was set gets a new one.
        if (mRenderer != null && (mGLThread == null || !mGLThread.isAlive())) {
            mGLThread = new GLThread(mRenderer);
            mGLThread.setRenderMode(mRenderMode);
            mGLThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGLThread != null) {
            mGLThread.requestExitAndWait();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mGLThread != null) {
            mGLThread.surfaceCreated(surface, width, height);
        }
        if (mSurfaceTextureWatcher != null) {
            mSurfaceTextureWatcher.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mGLThread != null) {
            mGLThread.surfaceChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mGLThread != null) {
            mGLThread.surfaceDestroyed();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Owns the EGL context and the window surface, and calls the renderer. All state is guarded by
     * the thread object itself.
     */
    private static class GLThread extends Thread {
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        private static final int EGL_OPENGL_ES2_BIT = 4;

        private final m mRenderer;
        private SurfaceTexture mSurfaceTexture;
        private int mWidth;
        private int mHeight;
        private int mRenderMode = RENDERMODE_CONTINUOUSLY;
        private boolean mRequestRender = true;
        private boolean mSizeChanged;
        private boolean mSurfaceLost;
        private boolean mSurfaceReleased = true;
        private boolean mShouldExit;
        private boolean mExited;

        private EGL10 mEgl;
        private EGLDisplay mEglDisplay;
        private EGLConfig mEglConfig;
        private EGLContext mEglContext;
        private EGLSurface mEglSurface;

        GLThread(m renderer) {
            super("GLTextureView");
            mRenderer = renderer;
        }

        synchronized void setRenderMode(int renderMode) {
            mRenderMode = renderMode;
            notifyAll();
        }

        synchronized void requestRender() {
            mRequestRender = true;
            notifyAll();
        }

        synchronized void surfaceCreated(SurfaceTexture surfaceTexture, int width, int height) {
            mSurfaceTexture = surfaceTexture;
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            mRequestRender = true;
            mSurfaceLost = false;
            mSurfaceReleased = false;
            notifyAll();
        }

        synchronized void surfaceChanged(int width, int height) {
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            mRequestRender = true;
            notifyAll();
        }

        /**
         * Waits until the thread has let go of the surface, as the texture is released after this
         * returns.
         */
        synchronized void surfaceDestroyed() {
            mSurfaceTexture = null;
            mSurfaceLost = true;
            notifyAll();
            while (!mSurfaceReleased && !mExited && isAlive()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        synchronized void requestExitAndWait() {
            mShouldExit = true;
            notifyAll();
            if (Thread.currentThread() == this) {
                return;
            }
            while (!mExited && isAlive()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        @Override
        public void run() {
            try {
                guardedRun();
            } catch (InterruptedException ignored) {
            } finally {
                releaseSurface();
                releaseContext();
                synchronized (this) {
                    mSurfaceReleased = true;
                    mExited = true;
                    notifyAll();
                }
            }
        }

        private void guardedRun() throws InterruptedException {
            while (true) {
                SurfaceTexture createFor = null;
                boolean sizeChanged = false;
                int width;
                int height;
                synchronized (this) {
                    while (true) {
                        if (mShouldExit) {
                            return;
                        }
                        if (mSurfaceLost) {
                            mSurfaceLost = false;
                            releaseSurface();
                            mSurfaceReleased = true;
                            notifyAll();
                        }
                        boolean hasSurface = mSurfaceTexture != null;
                        if (hasSurface && (mRequestRender || mSizeChanged || mRenderMode == RENDERMODE_CONTINUOUSLY)) {
                            break;
                        }
                        wait();
                    }
                    if (mEglSurface == null) {
                        createFor = mSurfaceTexture;
                    }
                    if (mSizeChanged) {
                        sizeChanged = true;
                        mSizeChanged = false;
                    }
                    width = mWidth;
                    height = mHeight;
                    mRequestRender = false;
                }

                if (createFor != null) {
                    if (!createSurface(createFor)) {
                        synchronized (this) {
                            // Nothing can be drawn until the next surface.
                            mSurfaceTexture = null;
                        }
                        continue;
                    }
                    mRenderer.onSurfaceCreated(gl(), mEglConfig);
                    sizeChanged = true;
                }
                if (sizeChanged) {
                    mRenderer.onSurfaceChanged(gl(), width, height);
                }
                if (mRenderer.onDrawFrame(gl())) {
                    mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
                }
            }
        }

        private GL10 gl() {
            return (GL10) mEglContext.getGL();
        }

        private boolean createSurface(SurfaceTexture surfaceTexture) {
            if (mEglContext == null && !createContext()) {
                return false;
            }
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, surfaceTexture, null);
            if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
                mEglSurface = null;
                return false;
            }
            if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                releaseSurface();
                return false;
            }
            return true;
        }

        private boolean createContext() {
            mEgl = (EGL10) EGLContext.getEGL();
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (mEglDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mEglDisplay, new int[2])) {
                mEglDisplay = null;
                return false;
            }
            int[] attribs = {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!mEgl.eglChooseConfig(mEglDisplay, attribs, configs, 1, count) || count[0] <= 0) {
                return false;
            }
            mEglConfig = configs[0];
            int[] contextAttribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
            if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
                mEglContext = null;
                return false;
            }
            return true;
        }

        private void releaseSurface() {
            if (mEglSurface != null) {
                mRenderer.onSurfaceDestroyed();
                mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
                mEglSurface = null;
            }
        }

        private void releaseContext() {
            if (mEglContext != null) {
                mEgl.eglDestroyContext(mEglDisplay, mEglContext);
                mEglContext = null;
            }
            if (mEglDisplay != null) {
                mEgl.eglTerminate(mEglDisplay);
                mEglDisplay = null;
            }
        }
    }
}

/*
 * Draws decoded video frames, passed as byte or int arrays, into a GL surface. It uses either the
 * native routines from mm_gl_disp or a v2render instance, and the private proxy methods pick which
 * one. Producers hand over a frame with its size, border and rotation flag through drawFrame8 or
 * drawFrame32, which recompute the viewport when the geometry changes and ask the weakly held
 * OpenGlView to redraw. onSurfaceChanged stores the surface size, creates the render handle and
 * marks the surface usable. onDrawFrame then sets the GL viewport and renders the pending buffer,
 * and onSurfaceDestroyed releases the handle.
 */
package com.tencent.mm.plugin.voip.video;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.talkroom.model.VoiceEngineConf;
import com.tencent.wxmm.v2render;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import opengl.GLTextureView;

public final class OpenGlRender implements GLTextureView.m {
    private static final String TAG = "OpenGlRender";
    /**
     * Handle returned by the init proxy and passed to every later backend call; -1 means none has
     * been created yet or it was released.
     */
    private int mCTexName;
    private String mDebugInfo;
    /**
     * Colour defaults set in the constructor and pushed to the backend on every surface change
     * through setParamProxy.
     */
    private float mBrightness;
    private float mContrast;
    /**
     * A non-null buffer means a frame is waiting to be drawn; while it waits, new frames of that
     * format are dropped unless mFrameCached is true.
     */
    private byte[] mFrameBuffer8;
    private int[] mFrameBuffer32;
    private final WeakReference<OpenGlView> mViewRef;
    /**
     * Geometry of the last accepted frame: width and height include the border, and the rotation
     * bits of the flag decide whether width and height are swapped for the viewport.
     */
    private int mRequestFlag;
    private int mRequestHeight;
    private int mRequestWidth;
    private ScaleType mScaleType;
    private float mSaturation;
    private boolean mShaderCircle;
    private int mSurfaceHeight;
    private int mSurfaceWidth;
    /**
     * Pixels removed from each side of the frame; width() and height() subtract it twice.
     */
    private int mTrimedBorder;
    /**
     * Optional extra mapping applied to the viewport at draw time; while null the viewport is used
     * unchanged.
     */
    private Matrix mTransformM;
    /**
     * Set only once the surface has a positive size and a render handle; it gates both
     * requestRender and onDrawFrame.
     */
    private boolean mSurfaceAvailable;
	
	/**
	 * Non-null only when the constructor gets bWx true; it then replaces the native call in every
	 * proxy.
	 */
	private v2render renderByWx;
    
    /**
     * Only MATRIX, CENTER_INSIDE and CENTER_CROP change the viewport in both viewport methods;
     * every other value leaves it covering the whole surface.
     */
    public enum ScaleType {
        MATRIX(0),
        FIT_XY(1),
        FIT_START(2),
        FIT_CENTER(3),
        FIT_END(4),
        CENTER(5), 
        CENTER_CROP(6),
        CENTER_INSIDE(7);

        final int nativeInt;

        ScaleType(int n) {
            nativeInt = n;
        }
    }
    
    /**
     * Viewport in surface pixels stored as left, top, right, bottom, the order RectF.set takes,
     * even though the locals that fill it are named width and height.
     */
    public RectF mViewPortRect;
    /**
     * Receives the mapped viewport in onDrawFrame and is reused on every frame.
     */
    private RectF mTransformRect;
    /**
     * When true, a drawn frame stays in place so later redraws reuse it, and each incoming frame
     * replaces the stored one instead of being dropped.
     */
    private boolean mFrameCached;
    
    static {
        // Runs once when the class is initialised, so the library is loaded even when the v2render
        // path is chosen.
        System.loadLibrary("mm_gl_disp");
    }

    public OpenGlRender(OpenGlView v, String debugInfo, boolean bWx) {
        mCTexName = -1;
        mBrightness = 1.2F;
        mContrast = 1.93F;
        mSaturation = 1.05F;
        mShaderCircle = false;
        mSurfaceAvailable = false;   
        mFrameBuffer8 = null;
        mFrameBuffer32 = null;
        mViewPortRect = new RectF();
        mTransformRect = new RectF();
        mFrameCached = false;
        
        // Held weakly so this renderer does not keep the view alive; each use checks for null
        // first.
        mViewRef = new WeakReference<OpenGlView>(v);
        mScaleType = ScaleType.MATRIX;
        mDebugInfo = debugInfo;
        // The backend choice is fixed here for the whole life of the object.
        if (bWx) {
        	renderByWx = new v2render();
        }
    }
    
    public String toString(){
        return "texName:" + this.mCTexName + " w:" + this.mRequestWidth + " h:" + this.mRequestHeight
                + " flags:" + this.mRequestFlag;
    }
    
    /**
     * Copies the values of the given matrix into a matrix owned by this renderer, so later changes
     * by the caller have no effect; once set, this class offers no way back to null.
     */
    public void setTransformM(Matrix matrix) {
        if (null == this.mTransformM) {
            this.mTransformM = new Matrix();
            this.mTransformM.reset();
        }

        this.mTransformM.set(matrix);
    }

    public void setFrameCached(boolean cache) {
        this.mFrameCached = cache;
    }
    
    /**
     * Accepts an 8-bit frame only if the previous one was already drawn (buffer null) or caching
     * is on; otherwise the frame is dropped but a redraw is still requested. For example, if two
     * frames arrive before one draw, the second is lost.
     */
    public void drawFrame8(byte[] data, int width, int height, int trimedBorder,
            int flag) {
        if (this.mFrameBuffer8 == null || this.mFrameCached)
        {
            // Flag bits outside the rotation mask don't count as a change. All fields start at 0,
            // so the first real frame always triggers a viewport update.
            boolean sizeChanged = this.mRequestWidth != width
                    || this.mRequestHeight != height || this.mTrimedBorder != trimedBorder
                    || (this.mRequestFlag & OpenGLJava2C.FLAG_ROTATE_MASK) != (flag & OpenGLJava2C.FLAG_ROTATE_MASK);
            this.mRequestWidth = width;
            this.mRequestHeight = height;
            this.mTrimedBorder = trimedBorder;
            this.mRequestFlag = flag;
            this.mFrameBuffer8 = data;
            // The viewport is recomputed only when width, height, border or rotation change.
            if (sizeChanged) {
                updateViewPortRect();
            }
        }
        requestRender();
    }

    /**
     * Drops pending frames of both formats; with caching on, this also ends redraws of the cached
     * frame, because onDrawFrame returns false when both buffers are null.
     */
    public void clearFrameBuffer() {
        this.mFrameBuffer32 = null;
        this.mFrameBuffer8 = null;
    }
    
    /**
     * Follows the same acceptance rules as drawFrame8; both formats share the geometry fields, so
     * alternating formats with different sizes recomputes the viewport each time.
     */
    public void drawFrame32(int[] data, int width, int height, int trimedBorder,
            int flag) {
        if (this.mFrameBuffer32 == null || this.mFrameCached)
        {
            boolean sizeChanged = this.mRequestWidth != width
                    || this.mRequestHeight != height || this.mTrimedBorder != trimedBorder
                    || (this.mRequestFlag & OpenGLJava2C.FLAG_ROTATE_MASK) != (flag & OpenGLJava2C.FLAG_ROTATE_MASK);
            this.mRequestWidth = width;
            this.mRequestHeight = height;
            this.mTrimedBorder = trimedBorder;
            this.mRequestFlag = flag;
            this.mFrameBuffer32 = data;
            if (sizeChanged) {
                updateViewPortRect();
            }
        }
        requestRender();
    }

    /**
     * Queries the maximum GL texture size only while the static VoiceEngineConf.texMaxSize is 0; a
     * failure is logged and leaves it 0, so the next surface creation tries again.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.w(TAG, "onSurfaceCreated");
        if (0 == VoiceEngineConf.texMaxSize) {
            try {            
                int glT[] = new int[1];
                glT[0] = 0;
                gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, glT, 0);
                VoiceEngineConf.texMaxSize = glT[0];
                Log.w(TAG, "onSurfaceCreated VoiceEngineConf.texMaxSize=",
                        Integer.valueOf(VoiceEngineConf.texMaxSize), " gl=", Integer.valueOf(glT[0]));
            } catch (Throwable e) {
                Log.w(TAG, "onSurfaceCreated err: ", e);
            }
        }
    }
    
    /**
     * Creates the handle only if none exists, then sends mode 0, the surface size and the colour
     * parameters again on each call, because every new surface size needs them; the circle shape
     * is sent only when enabled.
     */
    private void initGlRender(int width, int height){
        if (this.mCTexName == -1) {
            int gl_ver = OpenGLHelper.getGLVersion();
            this.mCTexName = this.initProxy(gl_ver);
        }
        Log.d(TAG, "initGlRender mCTexName=", mCTexName,
                width, height, mDebugInfo);
        
        setModeProxy(width, height, 0, this.mCTexName);
        updateSurfaceSizeProxy(width, height, this.mCTexName);
        setParamProxy(mBrightness, mContrast, mSaturation, this.mCTexName);
        if (this.mShaderCircle) {
            setCircleProxy(this.mShaderCircle, this.mCTexName);
        }
    }
    
    /**
     * Sizes of zero or less are ignored. The surface size is stored before updateViewPortRect
     * reads it, and mSurfaceAvailable becomes true only after the handle exists, so drawing never
     * starts without a handle.
     */
    public void onSurfaceChanged(GL10 gl, final int width, final int height) {
        Log.w(TAG, "onSurfaceChanged w,h=", width, height);
        if(width > 0 && height > 0){
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            updateViewPortRect();              
            initGlRender(width, height);
            mSurfaceAvailable = true;
            requestRender();
        }
    }
    
    public void setScaleType(ScaleType scaleType) {
        // Skips the work when the type is unchanged; a new type only takes effect on the next
        // draw, since no redraw is requested here.
        if (mScaleType == scaleType) {
            return;
        }
        mScaleType = scaleType;
        updateViewPortRect();
    }
    
    /**
     * Builds mViewPortRect from the surface size, the trimmed frame size and mScaleType; for any
     * other scale type it stays 0,0,surface width,surface height.
     */
    private void updateViewPortRect() {
        int iDispWidth = mSurfaceWidth;
        int iDispHeight = mSurfaceHeight;
        int iDispLeft = 0;
        int iDispTop = 0;
        // 拉伸的时候不用交换宽度和高度
        boolean rotate = (mRequestFlag & OpenGLJava2C.FLAG_ROTATE_MASK) == OpenGLJava2C.FLAG_ROTATE_90_CW
                || (mRequestFlag & OpenGLJava2C.FLAG_ROTATE_MASK) == OpenGLJava2C.FLAG_ROTATE_270_CW;

        // Places the frame at the origin at its own pixel size; for example, a 640 by 480 frame
        // rotated 90 degrees gives 0,0,480,640.
        if (mScaleType == ScaleType.MATRIX) {
            int origW = 0;
            int origH = 0;
            if (rotate) {
                origW = this.height();
                origH = this.width();
            } else {
                origW = this.width();
                origH = this.height();
            }

            iDispWidth = 0 + origW;
            iDispHeight = 0 + origH;
        }

        // Shrinks the frame to fit but never enlarges it, then centres it. For example, 640 by 480
        // on a 1080 by 1920 surface gives left 220, top 720, right 860, bottom 1200.
        if (mScaleType == ScaleType.CENTER_INSIDE) {
            int origW = 0;
            int origH = 0;
            if (rotate) {
                origW = this.height();
                origH = this.width();
            } else {
                origW = this.width();
                origH = this.height();
            }

            // Width is clamped first, then height if it still exceeds the surface.
            if (origW > mSurfaceWidth) {
                // Example: 1920 by 1080 on 1080 by 1920 becomes 1080 by 607 (607.5 truncated),
                // then top (1920-607)/2 = 656 and bottom 1263.
                origH = (int) ((double) (origH) * mSurfaceWidth / origW);
                origW = mSurfaceWidth;
            }
            if (origH > mSurfaceHeight) {
                origW = (int) ((double) (origW) * mSurfaceHeight / origH);
                origH = mSurfaceHeight;
            }

            int tempW = mSurfaceWidth - origW;
            int tempH = mSurfaceHeight - origH;
            tempW /= 2;
            tempH /= 2;
            iDispLeft = tempW;
            iDispTop = tempH;
            iDispWidth = tempW + origW;
            iDispHeight = tempH + origH;
        } else if (mScaleType == ScaleType.CENTER_CROP) {
            int origW = 0;
            int origH = 0;
            if (rotate) {
                origW = this.height();
                origH = this.width();
            } else {
                origW = this.width();
                origH = this.height();
            }
            float tempV = 0;
            float tempH = 0;
            float fTargetW = origW;
            float fTargetH = origH;
            float fDispWidth = mSurfaceWidth;
            float fDispHeight = mSurfaceHeight;

            float fScale = 0;
            // Compares aspect ratios by cross-multiplying; a frame relatively wider than the
            // surface is scaled to the surface height. For example, 640 by 480 on 1080 by 1920
            // gives scale 4, left (1080-2560)/2 = -740, and the rectangle -740,0,1820,1920.
            if (fTargetW * fDispHeight > fDispWidth * fTargetH) {
                fScale = fDispHeight / fTargetH;
                tempV = (fDispWidth - fTargetW * fScale) * 0.5f;
                tempH = 0;
            } else {
                fScale = fDispWidth / fTargetW;
                tempV = 0;
                tempH = (fDispHeight - fTargetH * fScale) * 0.5f;
            }
            iDispLeft = (int) tempV;
            iDispTop = (int) tempH;
            iDispWidth = (int) (iDispLeft + fTargetW * fScale);
            iDispHeight = (int) (iDispTop + fTargetH * fScale);
        }
        mViewPortRect.set(iDispLeft, iDispTop, iDispWidth, iDispHeight);
        Log.w("GLRender2", "updateViewPortRect mScaleType=", mScaleType, " rotate=",
                rotate, " dw,h,b=", mRequestWidth, mRequestHeight, mTrimedBorder,
                " vw,h=", mSurfaceWidth, mSurfaceHeight, " viewPort=", mViewPortRect);
    }

    /**
     * Static form of updateViewPortRect that takes the view size, frame size and rotation as
     * arguments and writes into destRect. It subtracts no border from dW and dH, and other scale
     * types give 0,0,vW,vH.
     */
    public static void computeViewPortRect(RectF destRect, int vW, int vH, ScaleType scaleType,
            int dW, int dH, boolean rotate) {
        int tempV = 0, tempH = 0, tempW = vW, tempH2 = vH;
        if (scaleType == ScaleType.MATRIX) {
            int origW = 0, origH = 0;
            if (!rotate) {
                origW = dW;
                origH = dH;
            } else {
                origW = dH;
                origH = dW;
            }

            tempW = 0 + origW;
            tempH2 = 0 + origH;
        }
        int iDispWidth1 = tempW;
        int iDispHeight1 = tempH2;

        if (scaleType == ScaleType.CENTER_INSIDE) {
            int origW = 0;
            int origH = 0;
            if (!rotate) {
                origW = dW;
                origH = dH;
            } else {
                origW = dH;
                origH = dW;
            }

            if (origW > vW) {
                origH = (int) ((double) (origH) * vW / origW);
                origW = vW;
            }
            if (origH > vH) {
                origW = (int) ((double) (origW) * vH / origH);
                origH = vH;
            }

            tempW = vW - origW;
            tempH2 = vH - origH;
            tempW /= 2;
            tempH2 /= 2;
            tempV = tempW;
            tempH = tempH2;
            iDispWidth1 = tempW + origW;
            iDispHeight1 = tempH2 + origH;
        } else if (scaleType == ScaleType.CENTER_CROP) {
            int origW = 0;
            int origH = 0;
            if (!rotate) {
                origW = dW;
                origH = dH;
            } else {
                origW = dH;
                origH = dW;
            }
            float fTargetW = origW;
            float fTargetH = origH;
            float fDispWidth = vW;
            float fDispHeight = vH;

            float fScale = 0;
            float fLeft = 0;
            float fTop = 0;
            if (fTargetW * fDispHeight > fDispWidth * fTargetH) {
                fScale = fDispHeight / fTargetH;
                fLeft = (fDispWidth - fTargetW * fScale) * 0.5f;
                fTop = 0;
            } else {
                fScale = fDispWidth / fTargetW;
                fTop = (fDispHeight - fTargetH * fScale) * 0.5f;
            }
            tempV = (int) fLeft;
            tempH = (int) fTop;
            iDispWidth1 = (int) (tempV + fTargetW * fScale);
            iDispHeight1 = (int) (tempH + fTargetH * fScale);
        }
        destRect.set(tempV, tempH, iDispWidth1, iDispHeight1);
    }
    
    /**
     * Frame width without the border on both sides; for example, 648 with a 4 pixel border gives
     * 640, and height() does the same vertically.
     */
    private int width(){
        return this.mRequestWidth - (mTrimedBorder * 2);
    }
    
    private int height(){
        return this.mRequestHeight - (mTrimedBorder * 2);
    }
    
    /**
     * Draws at most one pending frame and reports whether anything was rendered. It returns false
     * when the surface is not ready, the view was collected, or no frame is waiting.
     */
    public boolean onDrawFrame(GL10 gl) {
        if (!this.mSurfaceAvailable || this.mViewRef.get() == null ) {            
            return false;
        } else {
            if(this.mFrameBuffer8 == null && this.mFrameBuffer32 == null){
                return false;
            }
        }

        RectF vp = null;
        Matrix transformM = this.mTransformM;
        // With a transform set, the bounding box of the mapped viewport is used; for example, a
        // scale of 0.5 halves every edge coordinate.
        if (null != transformM) {
            transformM.mapRect(this.mTransformRect, this.mViewPortRect);
            vp = this.mTransformRect;
        } else {
            vp = this.mViewPortRect;
        }

        // RectF width and height are right minus left and bottom minus top, which turns the stored
        // edges back into the size that glViewport takes.
        gl.glViewport((int) vp.left, (int) vp.top, (int) vp.width(), (int) vp.height());
        // The field is read once into a local, so the same array is checked and rendered even if
        // another call replaces or clears the field meanwhile.
        byte[] frameBuffer8 = this.mFrameBuffer8;
        if (null != frameBuffer8) {
            // The backend receives the full untrimmed size and the whole flag; an 8-bit frame wins
            // if both formats are pending.
            this.render8Proxy(frameBuffer8,
                    this.mRequestWidth,
                    this.mRequestHeight, this.mRequestFlag, this.mCTexName, 0);
            // Releasing the buffer here is what lets drawFrame8 accept the next frame.
            if (!this.mFrameCached){
                this.mFrameBuffer8 = null;    
            }   
            return true;
        }
        int[] frameBuffer32 = this.mFrameBuffer32;
        if (null != frameBuffer32) {
            this.render32Proxy(frameBuffer32,
                    this.mRequestWidth,
                    this.mRequestHeight, this.mRequestFlag, this.mCTexName, 0);
            if (!this.mFrameCached){
                this.mFrameBuffer32 = null;    
            }
            return true;
        } else {
        	return false;
        	
        }
    }

    /**
     * Marks the surface unusable first so no redraw is requested, then releases the handle and
     * resets it to -1, so the next surface change creates a new one.
     */
    public void onSurfaceDestroyed() {
    	Log.w(TAG, "onSurfaceDestroyed");
        this.mSurfaceAvailable = false;
        if (this.mCTexName != -1) {            
            this.uninitProxy(this.mCTexName);            
            this.mCTexName = -1;
        }
    }
    
    /**
     * Forwards to the view only while the surface is ready and the view still exists; requests
     * made earlier are not queued, but onSurfaceChanged requests a redraw itself.
     */
    private void requestRender() {
        if ( ! this.mSurfaceAvailable ) {
            return;
        }

        if (this.mViewRef.get() == null ) {
            return;
        }

        this.mViewRef.get().onRequestRender();
    }
    
    /**
     * Backed by mm_gl_disp; the value Init returns is what the other native methods take as
     * ctexName.
     */
    private native int Init(int ver);
    
    private native int setMode(int dispW, int dispH, int mode, int ctexName);

    private native int setCircle(boolean shapeCircle, int ctexName);

    private native int setParam(float mBrightness, float mContrast, float mSaturation, int ctexName);

    private native int updateSurfaceSize(int width, int height, int ctexName);

    private native int render8(byte frameData[], int width, int height, int flag,
    		int ctexName, int x);
    
    private native int render32(int frameData32[], int width, int height, int flag,
    		int ctexName, int x);

    private native int Uninit(int ctexName);
    
    /**
     * On the v2render path the passed version is replaced by v2render.getGLVersion, and the method
     * returns 1, which then serves as the handle; otherwise it returns the native Init result.
     */
    private int initProxy(int ver){
    	int ret = 1;
	    if (renderByWx != null ) {
	        ver = v2render.getGLVersion();
	    	renderByWx.Init(ver, new WeakReference<OpenGlRender>(this), 1);
	    	
	    }
        else {
        	ret = this.Init(ver);	
        }
	    return ret;
    }
    
    /**
     * Returns 0 on the v2render path and the native result otherwise; initGlRender ignores it.
     */
    private int setModeProxy(int dispW, int dispH, int mode, int ctexName){
    	int ret = -1;
	    if (renderByWx != null ) 
	    {
	    	renderByWx.setMode(dispW, dispH, mode, ctexName);
	    	ret = 0;
	    }
	    else 
	    {
	        ret = setMode(dispW, dispH, mode, ctexName);	
	    }
	    return ret;
    }
    
    /**
     * This proxy and updateSurfaceSizeProxy do nothing on the v2render path and just report 0.
     */
    private int setCircleProxy(boolean shapeCircle, int ctexName){
    	int ret = -1;
	    if (renderByWx != null ) 
	    {
	    	ret = 0;
	    }
	    else {
	        ret = setCircle(shapeCircle, ctexName);	
	    }
	    return ret;
    }
    
    private int setParamProxy(float mBrightness, float mContrast, float mSaturation, int ctexName){
    	int ret = -1;
	    if (renderByWx != null ) 
	    {
	    	renderByWx.setParam(mBrightness, mContrast, mSaturation, ctexName);
	    	ret = 0;
	    }
	    else 
	    {
	        ret = setParam(mBrightness, mContrast, mSaturation, ctexName);	
	    }
	    return ret;
    }
    
    private int updateSurfaceSizeProxy(int width, int height, int ctexName){
    	int ret = -1;
	    if (renderByWx != null ) 
	    {
	    	ret = 0;
	    }
	    else 
	    {
	        ret = updateSurfaceSize(width, height, ctexName);	
	    }
	    return ret;
    }
    
    /**
     * The trailing x argument reaches only the native render8; the v2render call takes five
     * arguments.
     */
    private int render8Proxy(byte frameData[], int width, int height, int flag, int ctexName, int x)
    {
    	int ret = -1;
		if (renderByWx != null ) 
	    {
			renderByWx.render8(frameData, width, height, flag, ctexName);
	    	ret = 0;
	    }
	    else 
	    {
	        ret = render8(frameData, width, height, flag, ctexName, x);	
	    }	    
	    return ret;
    }
    
    private int render32Proxy(int frameData32[], int width, int height, int flag, int ctexName, int x)
    {
    	int ret = -1;
		if (renderByWx != null ) 
	    {
			renderByWx.render32(frameData32, width, height, flag, ctexName);
			ret = 0;
	    }
	    else 
	    {
	        ret = render32(frameData32, width, height, flag, ctexName, x);	
	    }
	    return ret;
    }
    
    private int uninitProxy(int ctexName)
    {
    	int ret = -1;
		if (renderByWx != null ) 
	    {
			renderByWx.Uninit(ctexName);
			ret = 0;
	    }
	    else 
	    {
	        ret = Uninit(ctexName);	 	
	    }
	    return ret;
    }
}

package unnamed;

/**
 * Debug switches and timings of the document scan camera, shared by its screens. The times are
 * System.currentTimeMillis() values set as each step starts or ends.
 */
public class AppConfig {

    /** Keeps the corner compare log of ROI results. */
    public static boolean on = false;
    /** Shows the debug overlay of the camera preview. */
    public static boolean debugEnabled = false;
    public static boolean showDebugProcessButton = false;
    /** Treats every start as the first one, which shows the first-use guide. */
    public static boolean forceFirstLoad = false;
    /** Stops taking the picture by itself once a document is found. */
    public static boolean disableAutoCapture = false;
    /** Straightens the taken picture to the found document edges. */
    public static boolean adjustPictureEnabled = true;

    public static boolean focusSuccess = false;
    public static boolean lastAutoFocusSuccess = false;

    public static long surfaceCreatedTime = 0;
    public static long focusStartTime = 0;
    public static long focusEndTime = 0;
    public static long extractStartTime = 0;
    public static long pictureStartTime = 0;
    public static long pictureEndTime = 0;
    public static long pictureRoiStartTime = 0;
    public static long pictureRoiEndTime = 0;
    public static long pictureProcessStartTime = 0;
    public static long pictureFinishTime = 0;

    public static final FpsCounter previewFpsCounter = new FpsCounter();
    public static final FpsCounter roiFpsCounter = new FpsCounter();
    public static final FpsCounter previewFrameMonitor = new FpsCounter();
}

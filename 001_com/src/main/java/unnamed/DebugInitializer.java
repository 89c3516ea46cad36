package unnamed;

/**
 * Starts a new debug session of the scan camera: the recorded step times are cleared.
 */
public class DebugInitializer {

    public static void init() {
        AppConfig2.focusSuccess = false;
        AppConfig2.lastAutoFocusSuccess = false;
        AppConfig2.surfaceCreatedTime = 0;
        AppConfig2.focusStartTime = 0;
        AppConfig2.focusEndTime = 0;
        AppConfig2.extractStartTime = 0;
        AppConfig2.pictureStartTime = 0;
        AppConfig2.pictureEndTime = 0;
        AppConfig2.pictureRoiStartTime = 0;
        AppConfig2.pictureRoiEndTime = 0;
        AppConfig2.pictureProcessStartTime = 0;
        AppConfig2.pictureFinishTime = 0;
    }
}

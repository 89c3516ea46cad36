package unnamed;

/**
 * Starts a new debug session of the scan camera: the recorded step times are cleared.
 */
public class DebugInitializer {

    public static void init() {
        AppConfig.focusSuccess = false;
        AppConfig.lastAutoFocusSuccess = false;
        AppConfig.surfaceCreatedTime = 0;
        AppConfig.focusStartTime = 0;
        AppConfig.focusEndTime = 0;
        AppConfig.extractStartTime = 0;
        AppConfig.pictureStartTime = 0;
        AppConfig.pictureEndTime = 0;
        AppConfig.pictureRoiStartTime = 0;
        AppConfig.pictureRoiEndTime = 0;
        AppConfig.pictureProcessStartTime = 0;
        AppConfig.pictureFinishTime = 0;
    }
}

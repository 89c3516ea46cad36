package moai.ocr.model;

/**
 * The camera's flash setting while scanning.
 */
public enum FlashLightMode {
    OFF,
    AUTO,
    ALWAYS
}

package unnamed;

/**
 * A width and height in pixels, such as a camera picture size.
 */
public class ImageSize {

    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Width over height; 0 for a zero height.
     */
    public float getRatio() {
        return height == 0 ? 0f : (float) width / height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

package com.tencent.wework.svg;

import com.bumptech.glide.load.Option;

/**
 * How an SVG image is rendered to a bitmap: the output size in pixels and an optional tint.
 *
 * <p>Passing a config as the {@link #SVG_PARAMETER_OPTION} Glide option marks the load as SVG: the
 * stream encoder then renders the markup to a PNG (stored unencrypted) and the decoder reads that
 * PNG as it is.
 */
public class SvgConfig {

    public static final Option<SvgConfig> SVG_PARAMETER_OPTION =
            Option.memory("com.tencent.wework.svg.SvgConfig.SvgParameter");

    /** No tint: the colours of the markup are kept. */
    public static final int NO_TINT = 0;

    public final int width;
    public final int height;
    /** ARGB colour every painted shape takes, or {@link #NO_TINT}. */
    public final int tintColor;

    public SvgConfig(int width, int height) {
        this(width, height, NO_TINT);
    }

    public SvgConfig(int width, int height, int tintColor) {
        this.width = width;
        this.height = height;
        this.tintColor = tintColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SvgConfig)) {
            return false;
        }
        SvgConfig other = (SvgConfig) o;
        return width == other.width && height == other.height && tintColor == other.tintColor;
    }

    @Override
    public int hashCode() {
        return (width * 31 + height) * 31 + tintColor;
    }

    @Override
    public String toString() {
        return "SvgConfig{" + width + "x" + height + ", tint=" + Integer.toHexString(tintColor) + "}";
    }
}

package it.sephiroth.android.library.tooltip;

/**
 * Stand-in for the tooltip library; the app only keeps a reference to a shown tooltip.
 */
public final class Tooltip {

    private Tooltip() {
    }

    /** A tooltip on screen. */
    public interface TooltipView {
    }
}

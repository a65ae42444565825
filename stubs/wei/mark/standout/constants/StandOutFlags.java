/*
 * Small working replacement for the StandOut floating-window library's flags, which no registry
 * here serves. Only the flags this app sets.
 */
package wei.mark.standout.constants;

public class StandOutFlags {
    /** A touch that the window's body does not consume drags the window. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1;
    /** The window never takes focus. */
    public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
    /** On release after a touch, the window coasts to computeCoastingPosition. */
    public static final int FLAG_WINDOW_COASTING_ENABLE = 1 << 2;
}

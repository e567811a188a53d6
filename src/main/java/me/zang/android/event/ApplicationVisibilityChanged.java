package me.zang.android.event;

/**
 * Event posted when application changes visibility.
 */
public class ApplicationVisibilityChanged {

    /**
     * True if app is visible, false if it is not visible anymore.
     */
    public boolean isVisible;
}

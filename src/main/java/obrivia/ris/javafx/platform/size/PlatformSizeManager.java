package obrivia.ris.javafx.platform.size;

import obrivia.ris.javafx.platform.components.PlatformWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the size of every plug-in window, keyed by the window object.
 */
public class PlatformSizeManager {

    private static final Map<PlatformWindow, PlatformSize> window_sizes = new HashMap<>();

    public static void registerWindowSize(PlatformWindow window, PlatformSize size) {
        window_sizes.put(window, size);
    }

    public static PlatformSize getWindowSize(PlatformWindow window) {
        return window_sizes.get(window);
    }
}

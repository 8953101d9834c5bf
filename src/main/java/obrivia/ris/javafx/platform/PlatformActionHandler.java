/*
 * Routes action arguments to PlatformWindows through the PlatformManager. They can go to every
 * open window, to the selected window of each focused platform, to all windows under one fxml
 * name, or to a single given window. It also opens windows loaded by the PlatformCreator and
 * closes a window on whichever platform shows it.
 */
package obrivia.ris.javafx.platform;

import obrivia.ris.javafx.platform.components.PlatformWindow;

import java.util.List;

public class PlatformActionHandler {

    private static PlatformActionHandler instance = null;
    private final PlatformManager manager;
    private final PlatformCreator creator;

    private PlatformActionHandler() {
        manager = PlatformManager.getInstance();
        creator = PlatformCreator.getInstance();
    }

    /**
     * The first call builds the instance, which fetches the manager and creator singletons at that
     * point.
     */
    public static PlatformActionHandler getInstance() {
        if (instance == null) {
            instance = new PlatformActionHandler();
        }
        return instance;
    }

    public final void notifyAll(Object[] args) {
        manager.getPlatformWindows().values().stream().forEach((list) -> {
            list.stream().forEach((item) -> {
                item.handleAction(args);
            });
        });
    }

    public final void notifySelected(Object[] args) {
        manager.getPlatforms().stream().forEach((item) -> {
            if (item.isfocused()) {
                item.getSelectedWindow().handleAction(args);
            }
        });
    }

    public final void notifyTarget(String fxml, Object[] args) {
        // The manager's map is keyed by fxml name, and each key holds a list of windows.
        manager.getPlatformWindows().get(fxml).stream().forEach((item) -> {
            item.handleAction(args);
        });
    }

    public final void notifyTarget(PlatformWindow window, Object[] args) {
        window.handleAction(args);
    }

    public final PlatformWindow openWindow(String fxml) {
        PlatformWindow window = creator.loadFxml(fxml);
        manager.openWindow(window);
        return window;
    }

    public final void closeWindow(PlatformWindow window) {
        // Every platform is asked to close the window, since the caller does not say which one
        // holds it. A copy is walked, since a platform whose last tab goes closes and deregisters.
        List.copyOf(manager.getPlatforms()).forEach((item) -> {
            item.closeWindow(window);
        });
    }

}

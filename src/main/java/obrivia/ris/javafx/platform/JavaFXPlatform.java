/*
 * Starts the JavaFX application: the constructor sets up the PlatformCreator singleton with the
 * root class and the option file, and start opens the first platform at the creator's standard
 * size.
 */
package obrivia.ris.javafx.platform;

import javafx.application.Application;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.stage.Stage;

public class JavaFXPlatform extends Application {

    private EventHandler closeEvent;

    public JavaFXPlatform(Class rootClass, String optionConfigFile) {
        PlatformCreator.getInstance(rootClass, optionConfigFile);
    }

    @Override
    public void start(Stage stage) throws Exception {
        // A null height leaves the manager's ribbon height unchanged.
        Double ribbonHeight = PlatformCreator.getInstance().getRibbonHeight();
        if (ribbonHeight != null) {
            PlatformManager.getInstance().setRibbonHeight(ribbonHeight);
        }
        PlatformManager.getInstance().newInstance(PlatformCreator.getInstance().getStandardSize());
        // closeEvent is read when the event fires, so a handler set after start still runs.
        PlatformManager.getInstance().setOnPlatformClose((Event event) -> {
            if (closeEvent != null) {
                closeEvent.handle(event);
            }
        });
    }

    public void setOnPlatformClose(EventHandler event) {
        closeEvent = event;
    }
}

/*
 * Opens one platform stage showing FXMLPlatform.fxml, sized by the given PlatformSize, and
 * forwards window calls to that fxml's controller. The constructor loads the fxml, passes on the
 * ribbon height, builds the scene and shows the stage at once. Hiding the stage deregisters this
 * instance from PlatformManager.
 */
package obrivia.ris.javafx.platform;

import obrivia.ris.javafx.platform.components.PlatformWindow;
import obrivia.ris.javafx.platform.size.PlatformSize;

import java.io.IOException;
import java.io.UncheckedIOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * One platform window: a stage showing FXMLPlatform.fxml. It deregisters itself from the
 * PlatformManager when its stage is hidden.
 */
public class PlatformInstance {

    /**
     * The same object that was passed in, so later changes to its properties show through getSize.
     */
    private final PlatformSize size;
    private final Stage stage;
    private final FXMLPlatformController controller;

    protected PlatformInstance(String title, PlatformSize size, Double ribbonHeight) {
        this.size = size;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("FXMLPlatform.fxml"));
        Parent root;
        try {
            root = fxmlLoader.load();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        controller = fxmlLoader.getController();
        // May be null when the config names no ribbon height.
        controller.setRibbonHeight(ribbonHeight);

        stage = new Stage();
        // The scene takes the size's current width and height once; later changes to the size do
        // not resize this stage.
        stage.setScene(new Scene(root, size.getWidth(), size.getHeight()));
        stage.setTitle(title);
        stage.getIcons().add(new Image(getClass().getResource("icon/bonn_16_x_16.png").toExternalForm()));
        stage.getIcons().add(new Image(getClass().getResource("icon/bonn_32_x_32.png").toExternalForm()));
        stage.getIcons().add(new Image(getClass().getResource("icon/bonn_48_x_48.png").toExternalForm()));
        // Set before show, so any way of closing, including Stage.close, which hides the stage,
        // reaches deregister.
        stage.setOnHidden(event -> PlatformManager.getInstance().deregister(this));
        stage.show();
    }

    protected final void addWindow(PlatformWindow window) {
        controller.addWindow(window);
    }

    protected final void closeWindow(PlatformWindow window) {
        controller.closeWindow(window);
    }

    protected final PlatformWindow getSelectedWindow() {
        return controller.getSelectedWindow();
    }

    protected final boolean isfocused() {
        return stage.isFocused();
    }

    protected final PlatformSize getSize() {
        return size;
    }
}

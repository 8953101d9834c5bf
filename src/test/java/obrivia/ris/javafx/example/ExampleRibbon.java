/*
 * Handles the example ribbon buttons by passing window fxml names and a notification to the
 * PlatformActionHandler singleton.
 */
package obrivia.ris.javafx.example;

import obrivia.ris.javafx.platform.PlatformActionHandler;

import javafx.fxml.FXML;

/**
 * Buttons of the example's ribbon menus.
 */
public class ExampleRibbon {

    @FXML
    private void handleOpenEditor() {
        PlatformActionHandler.getInstance().openWindow("Editor.fxml");
    }

    @FXML
    private void handleOpenNote() {
        PlatformActionHandler.getInstance().openWindow("Notiz.fxml");
    }

    @FXML
    private void handleNotify() {
        // Sends a single string parameter to the selected window.
        PlatformActionHandler.getInstance().notifySelected(new Object[]{"Hallo"});
    }
}

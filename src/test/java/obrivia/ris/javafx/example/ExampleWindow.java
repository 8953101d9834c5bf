/*
 * Example plug-in window controller whose pane and labels come from its fxml; handleAction writes
 * the received parameters into a label that getReceived reads back.
 */
package obrivia.ris.javafx.example;

import obrivia.ris.javafx.platform.components.PlatformWindow;

import java.util.Arrays;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

/**
 * Plug-in window of the example: shows what it received last.
 */
public class ExampleWindow implements PlatformWindow {

    @FXML
    private Pane pane;
    @FXML
    private Label title;
    @FXML
    private Label received;

    @Override
    public void handleAction(Object[] params) {
        // Arrays.toString gives text such as [Hallo] for one parameter.
        received.setText("Empfangen: " + Arrays.toString(params));
    }

    @Override
    public Pane getPane() {
        return pane;
    }

    @Override
    public String getTitle() {
        return title.getText();
    }

    public String getReceived() {
        return received.getText();
    }
}

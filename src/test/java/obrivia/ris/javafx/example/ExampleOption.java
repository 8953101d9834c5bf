package obrivia.ris.javafx.example;

import obrivia.ris.javafx.platform.components.PlatformOption;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

/**
 * Option page of the example: its title is the text of its first label.
 */
public class ExampleOption implements PlatformOption {

    @FXML
    private Pane pane;
    @FXML
    private Label title;

    @Override
    public String getTitle() {
        return title.getText();
    }

    @Override
    public Pane getPane() {
        return pane;
    }
}

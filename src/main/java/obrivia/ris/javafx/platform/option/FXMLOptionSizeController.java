/*
 * Builds the window-size page of the options dialog, with one grid per named size from
 * PlatformCreator. Each grid has width and height sliders and text fields bound both ways to that
 * size's properties, plus a reset button. It also mirrors a "storeSize" flag between a checkbox
 * and PlatformSettingsManager, creating the flag as false when it is absent.
 */
package obrivia.ris.javafx.platform.option;

import obrivia.ris.javafx.platform.PlatformCreator;
import obrivia.ris.javafx.platform.settings.PlatformSettingsManager;
import obrivia.ris.javafx.platform.size.PlatformSize;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.util.converter.NumberStringConverter;

public class FXMLOptionSizeController implements Initializable {

    private ObservableMap<String, PlatformSize> size_list;

    @FXML
    private CheckBox store_size;
    @FXML
    private VBox size_area;

    private PlatformSettingsManager settings;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        settings = PlatformSettingsManager.getInstance();
        size_list = FXCollections.observableHashMap();
        // The map is a copy, but the PlatformSize objects inside are shared, so edits made here
        // change the sizes used elsewhere.
        size_list.putAll(PlatformCreator.getInstance().getSizeList());

        size_list.entrySet().stream().map((temp) -> {
            GridPane temp_pane = new GridPane();
            // The range runs from 100 to the primary screen's visible width; for example, a
            // visible width of 1920 gives 100 to 1920, starting at the current width.
            Slider temp_width = new Slider(100, Screen.getPrimary().getVisualBounds().getWidth(), temp.getValue().getWidth().intValue());
            Slider temp_height = new Slider(100, Screen.getPrimary().getVisualBounds().getHeight(), temp.getValue().getHeight().intValue());
            // The bidirectional binding below replaces this text with the property's value as
            // formatted by NumberStringConverter.
            TextField field_width = new TextField(String.valueOf(temp.getValue().getWidth()));
            field_width.setMaxWidth(50);
            TextField field_height = new TextField(String.valueOf(temp.getValue().getHeight()));
            field_height.setMaxWidth(50);
            Button reset = new Button();
            reset.setTooltip(new Tooltip("Reset " + temp.getKey() + "-Größe"));
            reset.setMaxSize(40, 40);
            reset.setMinSize(40, 40);
            reset.getStyleClass().add("resetButton");
            reset.setOnMouseClicked((Event event) -> {
                // Reset changes only the model; the bindings carry the restored values back into
                // the sliders and fields.
                temp.getValue().resetSize();
            });
            GridPane.setRowSpan(reset, 2);
            // Slider and text field both edit the same property, so dragging updates the field and
            // a typed number moves the slider.
            Bindings.bindBidirectional(temp_width.valueProperty(), temp.getValue().getWidthProperty());
            Bindings.bindBidirectional(temp_height.valueProperty(), temp.getValue().getHeightProperty());
            Bindings.bindBidirectional(field_width.textProperty(), temp.getValue().getWidthProperty(), new NumberStringConverter());
            Bindings.bindBidirectional(field_height.textProperty(), temp.getValue().getHeightProperty(), new NumberStringConverter());
            Label sizeLabel = new Label(temp.getKey());
            GridPane.setColumnSpan(sizeLabel, 2);
            temp_pane.add(sizeLabel, 0, 0);
            temp_pane.add(new Label("Breite"), 1, 1);
            temp_pane.add(temp_width, 2, 1);
            temp_pane.add(field_width, 3, 1);
            temp_pane.add(new Label("Höhe"), 1, 2);
            temp_pane.add(temp_height, 2, 2);
            temp_pane.add(field_height, 3, 2);
            temp_pane.add(reset, 4, 1);
            temp_pane.setHgap(10);
            return temp_pane;
        }).map((GridPane temp_pane) -> {
            // The first constraint applies to column 0, which holds only the spanning label;
            // fixing it at 20 px indents the controls in the columns after it.
            temp_pane.getColumnConstraints().add(new ColumnConstraints(20));
            return temp_pane;
        }).forEach((temp_pane) -> {
            size_area.getChildren().add(temp_pane);
        });
        //setze Checkbox abhängig von den Settings
        if (settings.getCustomElement("storeSize") != null) {
            // The stored value is read back as a String and parsed, so only "true", ignoring case,
            // selects the box.
            store_size.setSelected(Boolean.valueOf((String) settings.getCustomElement("storeSize")));
        } else {
            // Creates the flag on first open so later reads find an entry.
            settings.storeCustomElement("storeSize", false);
        }

        store_size.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            // Each toggle writes straight into the settings, which are written out by saveDocument
            // when PlatformManager deregisters the last instance.
            settings.storeCustomElement("storeSize", newValue);
        });
    }
}

/*
 * Tests the options window and the save-on-close path through one JavaFXPlatform, built once on a
 * temporary copy of the example config. Each test starts a platform stage and works its controls
 * on the JavaFX thread via Fx. It then closes every platform stage, and the close handler keeps
 * the file's contents at that moment for the assertions. Both tests share the PlatformCreator and
 * PlatformSettingsManager singletons, so a size or storeSize value set in one is still there in
 * the other.
 */
package obrivia.ris.javafx.platform;

import obrivia.ris.javafx.Fx;
import obrivia.ris.javafx.example.ExamplePlatform;
import obrivia.ris.javafx.platform.ribbon.FileMenuItem;
import obrivia.ris.javafx.platform.settings.PlatformSettingsManager;
import obrivia.ris.javafx.platform.size.PlatformSize;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Jobs 8 and 9: the options window and the settings saved when the last platform window closes.
 */
class OptionsTest {

    private static String config;
    private static JavaFXPlatform platform;
    /**
     * Filled by the close handler; each closeAll replaces it with the file as it was then.
     */
    private static String savedWhenClosed;

    @BeforeAll
    static void create() throws Exception {
        // A temporary copy, so saveDocument never changes the tracked example config.
        config = Fx.configCopy();
        platform = Fx.call(() -> new JavaFXPlatform(ExamplePlatform.class, config));
        // Runs on the JavaFX thread; read wraps any failure as unchecked.
        platform.setOnPlatformClose(event -> savedWhenClosed = read());
    }

    private static String read() {
        try {
            return Files.readString(Path.of(config));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Stage start() throws Exception {
        Fx.run(() -> platform.start(new Stage()));
        // Index 0 is the stage just opened only while no other platform stage is shown, which
        // closeAll ensures between tests.
        return Fx.stages("Beispiel").get(0);
    }

    private static void closeAll() throws Exception {
        List<Stage> open = Fx.stages("Beispiel");
        // The list is fetched first, then closed on the FX thread; the test relies on closing the
        // last stage to trigger the save.
        Fx.run(() -> open.forEach(Stage::close));
    }

    private static Stage openOptions(Stage platformStage) throws Exception {
        ListView<FileMenuItem> fileMenu = Fx.lookup(platformStage, "fileMenu");
        // Selecting entry 1 of the file menu is expected to open the options stage.
        Fx.run(() -> fileMenu.getSelectionModel().select(1));
        return Fx.stages("Einstellungen").get(0);
    }

    private static GridPane grid(VBox sizePage, String name) {
        // The size page's second child holds one GridPane per size, each led by a label with the
        // size's name.
        VBox area = (VBox) sizePage.getChildren().get(1);
        for (Node temp : area.getChildren()) {
            if (((Label) ((GridPane) temp).getChildren().get(0)).getText().equals(name)) {
                return (GridPane) temp;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    void optionsWindowPages() throws Exception {
        Stage platformStage = start();
        Stage options = openOptions(platformStage);
        ListView<FileMenuItem> menu = Fx.lookup(options, "optionMenu");
        StackPane window = Fx.lookup(options, "optionWindow");
        assertEquals("[Fenstergröße, Allgemein, Erweitert]", menu.getItems().toString());

        Fx.run(() -> menu.getSelectionModel().select(0));
        // The newest child of the option area is the page just shown.
        VBox sizePage = (VBox) window.getChildren().get(window.getChildren().size() - 1);
        GridPane standard = grid(sizePage, "Standard");
        Slider slider = (Slider) standard.getChildren().get(2);
        TextField field = (TextField) standard.getChildren().get(3);
        PlatformSize size = PlatformCreator.getInstance().getSizeList().get("Standard");
        // The slider writes straight into the shared PlatformSize and into its text field, which
        // shows the whole number 700.
        Fx.run(() -> slider.setValue(700));
        assertEquals(700.0, size.getWidth());
        assertEquals("700", field.getText());
        // The button at index 7 resets the size; 900 is the width the Standard size was created
        // with.
        Fx.run(() -> ((Button) standard.getChildren().get(7)).getOnMouseClicked().handle(null));
        assertEquals(900.0, slider.getValue());

        CheckBox storeSize = (CheckBox) sizePage.getChildren().get(0);
        Fx.run(() -> storeSize.setSelected(true));
        // The checkbox writes storeSize to the document in memory at once.
        assertEquals("true", PlatformSettingsManager.getInstance().getCustomElement("storeSize"));

        Fx.run(() -> menu.getSelectionModel().select(1));
        assertEquals("Allgemein", ((Label) ((VBox) window.getChildren().get(window.getChildren().size() - 1)).getChildren().get(0)).getText());
        Fx.run(() -> menu.getSelectionModel().select(0));
        VBox again = (VBox) window.getChildren().get(window.getChildren().size() - 1);
        // Coming back builds a new page that reads the stored checkbox state, so the selection
        // survives.
        assertTrue(again != sizePage && ((CheckBox) again.getChildren().get(0)).isSelected());

        Fx.run(() -> menu.getSelectionModel().select(2));
        Label subLabel = Fx.lookup(options, "optionSubLabel");
        ListView<FileMenuItem> subMenu = Fx.lookup(options, "optionSubMenu");
        StackPane subWindow = Fx.lookup(options, "optionSubWindow");
        HBox subBox = Fx.lookup(options, "subLevelBox");
        assertEquals("Erweitert", subLabel.getText());
        assertEquals("[Mehr]", subMenu.getItems().toString());
        // The sub level slides in, so the test waits for its translation to reach 0 before using
        // it.
        Fx.waitFor(() -> subBox.getTranslateX() == 0.0);
        Fx.run(() -> subMenu.getSelectionModel().select(0));
        assertEquals(1, subWindow.getChildren().size());

        Fx.run(() -> ((Button) subBox.lookup(".button")).fire());
        // The back button slides the sub level out again, and the top-level menu keeps its three
        // entries.
        Fx.waitFor(() -> subBox.getTranslateX() > 0);
        assertEquals(3, menu.getItems().size());

        // Picking options again reuses the open options stage instead of opening a second one.
        assertEquals(options, openOptions(platformStage));
        assertEquals(1, Fx.stages("Einstellungen").size());
        closeAll();
    }

    @Test
    void settingsSavedWhenTheLastPlatformWindowCloses() throws Exception {
        PlatformSettingsManager settings = PlatformSettingsManager.getInstance();
        PlatformSize standard = PlatformCreator.getInstance().getSizeList().get("Standard");
        PlatformSize note = PlatformCreator.getInstance().getSizeList().get("Notiz");

        start();
        // With storeSize false the changed width 700 is not written, so the file keeps its
        // original width="900" text.
        Fx.run(() -> settings.storeCustomElement("storeSize", false));
        Fx.run(() -> standard.getWidthProperty().set(700));
        closeAll();
        assertTrue(savedWhenClosed.contains("value=\"false\""));
        assertTrue(savedWhenClosed.contains("width=\"900\""), savedWhenClosed);

        start();
        Fx.run(() -> note.getWidthProperty().set(500));
        Fx.call(() -> PlatformActionHandler.getInstance().openWindow("Notiz.fxml"));
        // The Notiz window gets a stage of its own, whose scene takes the 500 width set just
        // before.
        assertEquals(500.0, Fx.stages("Beispiel").get(1).getScene().getWidth());
        Fx.run(() -> settings.storeCustomElement("storeSize", true));
        closeAll();
        // With storeSize true both changed widths are written as Double text: 700.0 from the
        // earlier step and 500.0.
        assertTrue(savedWhenClosed.contains("width=\"700.0\""), savedWhenClosed);
        assertTrue(savedWhenClosed.contains("width=\"500.0\""), savedWhenClosed);
        // The file read afterwards equals the snapshot taken in the close handler.
        assertEquals(savedWhenClosed, read());
    }
}

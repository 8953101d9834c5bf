/*
 * Drives one JavaFXPlatform, built once from the example's config, through opening, notifying,
 * closing and detaching windows, and checks stages, window tabs and ribbon tabs after each step.
 * The platform and the close counter are static and shared by all tests, so each test starts the
 * platform again on a fresh Stage. After each test, the stages Fx.stages returns for "Beispiel"
 * are closed and Fx.FAILURES must be empty. Windows are opened through PlatformActionHandler, and
 * the first "Beispiel" stage is taken as the main window.
 */
package obrivia.ris.javafx.platform;

import obrivia.ris.javafx.Fx;
import obrivia.ris.javafx.example.ExamplePlatform;
import obrivia.ris.javafx.example.ExampleWindow;
import obrivia.ris.javafx.platform.ribbon.FileMenuItem;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Jobs 1-5 and 7, run on the example's config as the example joins the library.
 */
class PlatformTest {

    /**
     * Built in create and reused by every test; startPlatform calls start on it again with a new
     * Stage before each test.
     */
    private static JavaFXPlatform platform;
    /**
     * Static so the lambda in the static create method can increment it (a local could not be
     * changed there); reset to zero before each test.
     */
    private static int closed = 0;
    /**
     * Used by open and by the notify and close tests to reach windows of the shared platform.
     */
    private final PlatformActionHandler handler = PlatformActionHandler.getInstance();
    private Stage first;

    @BeforeAll
    static void create() throws Exception {
        String config = Fx.configCopy();
        platform = Fx.call(() -> new JavaFXPlatform(ExamplePlatform.class, config));
        // Counts one per platform-close event; only filePane expects a non-zero count.
        platform.setOnPlatformClose(event -> closed++);
    }

    @BeforeEach
    void startPlatform() throws Exception {
        // Reset here because filePane expects exactly one close event from its own run, and
        // earlier tests must not add to it.
        closed = 0;
        Fx.FAILURES.clear();
        Fx.run(() -> platform.start(new Stage()));
        // Index 0 is the stage the tests open their first tabs into.
        first = Fx.stages("Beispiel").get(0);
    }

    @AfterEach
    void closeAll() throws Exception {
        // Closing every remaining stage means the next startPlatform again finds the main window
        // at index 0.
        List<Stage> open = Fx.stages("Beispiel");
        Fx.run(() -> open.forEach(Stage::close));
        // Anything recorded in Fx.FAILURES during the test fails it here, with the list as the
        // message, even if its own assertions passed.
        assertTrue(Fx.FAILURES.isEmpty(), Fx.FAILURES.toString());
    }

    private static List<String> texts(List<Tab> tabs) {
        return tabs.stream().map(Tab::getText).collect(Collectors.toList());
    }

    private static TabPane tabs(Stage stage) {
        return Fx.lookup(stage, "tabPane");
    }

    private static TabPane ribbon(Stage stage) {
        return Fx.lookup(stage, "ribbon");
    }

    /**
     * The example's FXML windows are cast to ExampleWindow, so getReceived and getPane can be read
     * in the tests.
     */
    private ExampleWindow open(String fxml) throws Exception {
        return (ExampleWindow) Fx.call(() -> handler.openWindow(fxml));
    }

    @Test
    void startsFromConfig() throws Exception {
        assertEquals(1, Fx.stages("Beispiel").size());
        assertEquals(900.0, first.getScene().getWidth());
        assertEquals(600.0, first.getScene().getHeight());
        // With no window open, the ribbon holds only the two config tabs, DATEI and START.
        assertEquals(List.of("DATEI", "START"), texts(ribbon(first).getTabs()));
        assertEquals(100.0, ribbon(first).getHeight());
        ListView<FileMenuItem> fileMenu = Fx.lookup(first, "fileMenu");
        assertEquals("[Info, Einstellungen, Schließen]", fileMenu.getItems().toString());
    }

    @Test
    void openWindowShowsItsRibbonWhileSelected() throws Exception {
        open("Editor.fxml");
        assertEquals(List.of("Editor"), texts(tabs(first).getTabs()));
        // The selected window adds its own ribbon tab after the config tabs.
        assertEquals(List.of("DATEI", "START", "Editor"), texts(ribbon(first).getTabs()));

        open("Editor.fxml");
        // Switching to the second Editor tab keeps a single Editor ribbon tab; the first one is
        // not left behind.
        Fx.run(() -> tabs(first).getSelectionModel().select(1));
        assertEquals(List.of("DATEI", "START", "Editor"), texts(ribbon(first).getTabs()));

        // Notiz.fxml opens in a second stage 400 wide, not as a third tab in the first stage, and
        // that stage's ribbon shows only the config tabs.
        open("Notiz.fxml");
        List<Stage> stages = Fx.stages("Beispiel");
        assertEquals(2, stages.size());
        assertEquals(List.of("Notiz"), texts(tabs(stages.get(1)).getTabs()));
        assertEquals(List.of("DATEI", "START"), texts(ribbon(stages.get(1)).getTabs()));
        assertEquals(2, tabs(first).getTabs().size());
        assertEquals(400.0, stages.get(1).getScene().getWidth());
    }

    @Test
    void notifyReachesTheNamedWindows() throws Exception {
        ExampleWindow editorA = open("Editor.fxml");
        ExampleWindow editorB = open("Editor.fxml");
        // notifySelected reaches only editorA, not the later-opened editorB.
        Fx.run(() -> handler.notifySelected(new Object[]{"sel"}));
        assertEquals("Empfangen: [sel]", editorA.getReceived());
        assertFalse(editorB.getReceived().contains("sel"));

        ExampleWindow note = open("Notiz.fxml");
        // Targeting by FXML name reaches the Notiz window and not the editors.
        Fx.run(() -> handler.notifyTarget("Notiz.fxml", new Object[]{"fxml"}));
        assertEquals("Empfangen: [fxml]", note.getReceived());
        assertFalse(editorB.getReceived().contains("fxml"));

        // Targeting by instance reaches only editorB, even though editorA comes from the same
        // FXML.
        Fx.run(() -> handler.notifyTarget(editorB, new Object[]{"eins"}));
        assertEquals("Empfangen: [eins]", editorB.getReceived());
        assertFalse(editorA.getReceived().contains("eins"));

        // Each window then shows only "[alle]", so a new message replaces the received text rather
        // than appending to it.
        Fx.run(() -> handler.notifyAll(new Object[]{"alle"}));
        for (ExampleWindow window : List.of(editorA, editorB, note)) {
            assertEquals("Empfangen: [alle]", window.getReceived());
        }
    }

    @Test
    void closingTabsAndTheLastTabOfASecondPlatformWindow() throws Exception {
        ExampleWindow editorA = open("Editor.fxml");
        open("Editor.fxml");
        ExampleWindow editorC = open("Editor.fxml");
        ExampleWindow note = open("Notiz.fxml");

        // the tab's close button removes the tab from the list; other entries follow it
        Fx.run(() -> tabs(first).getTabs().remove(0));
        // After index 0 (editorA's tab) is removed, the tabs are B and C; closing editorC leaves
        // one tab and must record no failure.
        Fx.run(() -> handler.closeWindow(editorC));
        assertEquals(1, tabs(first).getTabs().size());
        assertTrue(Fx.FAILURES.isEmpty(), Fx.FAILURES.toString());
        // editorA's tab is already gone, so closing editorA must leave the remaining tab alone.
        Fx.run(() -> handler.closeWindow(editorA));
        assertEquals(1, tabs(first).getTabs().size());

        // Closing the only window of the second stage closes that stage and removes its platform
        // from PlatformManager, and closed stays 0.
        Fx.run(() -> handler.closeWindow(note));
        assertEquals(1, Fx.stages("Beispiel").size());
        assertEquals(1, Fx.call(() -> PlatformManager.getInstance().getPlatforms().size()));
        assertEquals(0, closed);
    }

    @Test
    void openInNewWindowFromTheTabsContextMenu() throws Exception {
        ExampleWindow editor = open("Editor.fxml");
        open("Editor.fxml");
        // The first item of the first tab's context menu moves that tab's window into a new stage.
        Fx.run(() -> tabs(first).getTabs().get(0).getContextMenu().getItems().get(0).fire());

        List<Stage> stages = Fx.stages("Beispiel");
        assertEquals(2, stages.size());
        assertEquals(1, tabs(first).getTabs().size());
        assertEquals(List.of("Editor"), texts(tabs(stages.get(1)).getTabs()));
        // The new stage shows the same pane object that editor owned.
        assertEquals(editor.getPane(), tabs(stages.get(1)).getTabs().get(0).getContent());
        assertEquals(List.of("DATEI", "START", "Editor"), texts(ribbon(stages.get(1)).getTabs()));
    }

    @Test
    void filePane() throws Exception {
        Pane filePane = Fx.lookup(first, "filePane");
        StackPane custom = Fx.lookup(first, "fileCustomPane");
        ListView<FileMenuItem> fileMenu = Fx.lookup(first, "fileMenu");

        Fx.run(() -> ribbon(first).getSelectionModel().select(0));
        // Selecting ribbon tab 0 (DATEI) slides the file pane in; the test waits until translateX
        // reaches 0.
        Fx.waitFor(() -> filePane.getTranslateX() == 0.0);
        Fx.run(() -> fileMenu.getSelectionModel().select(0));
        // Menu item 0 (Info) puts exactly one node into the custom pane.
        assertEquals(1, custom.getChildren().size());

        Fx.run(() -> ((Button) filePane.lookup(".button")).fire());
        // The pane's button slides it back out to -900, the negative of the 900 scene width, and
        // reselects ribbon tab 1.
        Fx.waitFor(() -> filePane.getTranslateX() == -900.0);
        assertEquals(1, ribbon(first).getSelectionModel().getSelectedIndex());

        Fx.run(() -> first.setWidth(500));
        // At width 500 the custom pane is taken out, and the menu widens to about the window width
        // (within 20).
        Fx.waitFor(() -> !filePane.getChildren().contains(custom));
        assertEquals(500.0, fileMenu.getPrefWidth(), 20.0);
        Fx.run(() -> first.setWidth(900));
        Fx.waitFor(() -> filePane.getChildren().contains(custom));

        // Item 2 (Schließen) closes every "Beispiel" stage and fires the close handler once.
        Fx.run(() -> fileMenu.getSelectionModel().select(2));
        assertEquals(0, Fx.stages("Beispiel").size());
        assertEquals(1, closed);
    }
}

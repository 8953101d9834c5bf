/*
 * Controls one platform stage, which shows each PlatformWindow as a tab in tabPane. Two maps track
 * this: platform_windows maps each window to its tab, and bindedMenu maps a tab to the RibbonMenu
 * shown while that tab is selected. Tabs move between stages by drag and drop. The source parks
 * the selected window's entry in the manager with chacheEntry, the target takes it back with
 * getChacheEntry and adds the tab, and the source then closes its own copy. Selecting the ribbon's
 * "DATEI" tab slides filePane in with showfilepane, and handleFileClose slides it out with
 * hidefilepane. Both timelines stay null until mainPane's width first changes.
 */
package obrivia.ris.javafx.platform;

import obrivia.ris.javafx.platform.components.PlatformDragDrop;
import obrivia.ris.javafx.platform.components.PlatformWindow;
import obrivia.ris.javafx.platform.ribbon.FileMenuItem;
import obrivia.ris.javafx.platform.ribbon.RibbonMenu;

import java.net.URL;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableMap;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.util.Duration;

public class FXMLPlatformController implements Initializable {

    /**
     * JavaFX refuses a second DataFormat with the same id, so it is made once for all drags.
     */
    private static final DataFormat DRAG_FORMAT = new DataFormat("javafx.platform.components.PlatformDragDrop");

    /**
     * Shared singletons fetched in initialize: creator builds the ribbon, file and window menus,
     * and manager holds the drag cache and the platform instances.
     */
    private PlatformCreator creator;
    private PlatformManager manager;

    @FXML
    private StackPane mainPane;
    @FXML
    private TabPane tabPane;
    @FXML
    private TabPane ribbon;
    @FXML
    private Pane filePane;
    @FXML
    private ListView<FileMenuItem> fileMenu;
    @FXML
    private StackPane fileCustomPane;

    /**
     * Kept in step with tabPane, since the tab listener in initialize drops the entry of any
     * removed tab.
     */
    private ObservableMap<PlatformWindow, Tab> platform_windows;
    /**
     * Only tabs that have a ribbon menu appear here, and each menu sits in ribbon's tabs only
     * while its tab is selected.
     */
    private ObservableMap<Tab, RibbonMenu> bindedMenu;

    /**
     * Rebuilt by initializeTimeline on each width change, so the hidden offset always matches the
     * current width.
     */
    private Timeline showfilepane;
    private Timeline hidefilepane;

    @FXML
    private void handleDragDetection(MouseEvent event) {
        // Only MOVE is offered, so a drop is a move and handleDragDone closes the source's copy.
        Dragboard db = tabPane.startDragAndDrop(TransferMode.MOVE);
        // Parks the entry of the selected tab in the manager, so that the drop target can pick it
        // up, even when it is another stage's controller.
        platform_windows.entrySet().stream().filter(item -> item.getValue() == tabPane.getSelectionModel().getSelectedItem()).forEach(item -> manager.chacheEntry(item));

        ClipboardContent content = new ClipboardContent();
        // The payload is only a marker; the window itself travels through the manager's cache.
        content.put(DRAG_FORMAT, new PlatformDragDrop());
        db.setContent(content);
        event.consume();
    }

    @FXML
    private void handleDragOver(DragEvent event) {
        // Drags started on this tabPane are not accepted, so a tab cannot be dropped back on its
        // own stage.
        if (event.getGestureSource() != tabPane) {
            event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
        }
        event.consume();
    }

    @FXML
    private void handleDragDropped(DragEvent event) {
        // Reads the entry parked by handleDragDetection; null means no platform tab is being
        // dragged, and the drop is then reported as failed.
        Map.Entry<PlatformWindow, Tab> entry = manager.getChacheEntry();
        Boolean success = false;
        if (entry != null) {
            // The menu is bound before the tab is added, as in addWindow, since the selection
            // listener looks the menu up when the tab gets selected.
            RibbonMenu bmenu = creator.getRibbonMenuForWindow(entry.getKey());
            if (bmenu != null) {
                bindedMenu.put(entry.getValue(), bmenu);
            }
            platform_windows.put(entry.getKey(), entry.getValue());
            tabPane.getTabs().add(entry.getValue());

            // The action moves the window into a new platform instance sized to the window and
            // removes it from this stage, just like the item built in addWindow.
            MenuItem newWindow = new MenuItem("In neuem Fenster öffnen");
            System.out.println(newWindow);
            newWindow.setOnAction(actionEvent -> {
                PlatformManager.getInstance().newInstance(entry.getKey().getSize()).addWindow(entry.getKey());
                tabPane.getTabs().remove(entry.getValue());
                platform_windows.remove(entry.getKey());
            });
            entry.getValue().setContextMenu(new ContextMenu(newWindow));

            success = true;
        }
        // If the drop is not completed, the source's DRAG_DONE carries no MOVE mode, so
        // handleDragDone keeps the window.
        event.setDropCompleted(success);
        event.consume();
    }

    @FXML
    private void handleDragDone(DragEvent event) {
        // Only a completed move closes the source's tab, and the cache is then cleared so a later
        // drop cannot reuse the entry.
        if (event.getTransferMode() == TransferMode.MOVE) {
            closeWindow(manager.getChacheEntry().getKey());
            manager.chacheEntry(null);
        }
        event.consume();
    }

    @FXML
    private void handleFileClose(ActionEvent event) {
        hidefilepane.play();
        // Leaving DATEI matters, because the DATEI listener reacts only to a change of selection.
        ribbon.getSelectionModel().select(1);
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The maps are built before any listener is added, since every listener reads them.
        platform_windows = FXCollections.observableHashMap();
        bindedMenu = FXCollections.observableHashMap();
        creator = PlatformCreator.getInstance();
        manager = PlatformManager.getInstance();

        addMenuItems();
        tabPane.getTabs().addListener((ListChangeListener<Tab>) c -> {
            // Only the first change of the batch is read.
            c.next();
            // Removed tabs lose their ribbon menu, if they have one, and their window entry. When
            // the last tab goes and checkOpenInstance() is true, this stage closes.
            c.getRemoved().stream().forEach((temp) -> {
                // Tabs without a menu give null here, and removing null from the ribbon's tabs
                // changes nothing.
                ribbon.getTabs().remove(bindedMenu.get(temp));
                platform_windows.entrySet().removeIf(item -> item.getValue().equals(temp));
            });
            if (tabPane.getTabs().size() == 0 && manager.checkOpenInstance()) {
                handleClose();
            }
        });

        // Swaps the ribbon menu with the tab selection: the old tab's menu leaves the ribbon and
        // the new tab's menu joins at its end.
        tabPane.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue != null) {
                if (bindedMenu.containsKey(oldValue)) {
                    ribbon.getTabs().remove(bindedMenu.get(oldValue));
                }
            }
            if (newValue != null) {
                if (bindedMenu.containsKey(newValue)) {
                    ribbon.getTabs().add(bindedMenu.get(newValue));
                }
            }
        });
        ribbon.getSelectionModel().select(1);
        ribbon.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            // Clearing the file menu selection makes the next click on any item, even the one
            // chosen before, a new selection that runs its action.
            if (newValue.getText().equals("DATEI")) {
                showfilepane.play();
                fileMenu.getSelectionModel().clearSelection();
            }
        });

        // Items from the creator come first, then the fixed Einstellungen and Schließen entries at
        // the end of the list.
        addFileMenuItems();
        fileMenu.getItems().add(new FileMenuItem("Einstellungen") {
            @Override
            public void handleAction() {
                FXMLPlatformController.this.manager.openOptionWindow();
                // Passing null works because handleFileClose does not read its event.
                FXMLPlatformController.this.handleFileClose(null);
            }
        });
        fileMenu.getItems().add(new FileMenuItem("Schließen") {
            @Override
            public void handleAction() {
                FXMLPlatformController.this.handleClose();
            }
        });
        // Choosing an item runs its action at once; the selection is cleared elsewhere so the same
        // item can run again.
        fileMenu.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                newValue.handleAction();
            }
        });

        // narrow file pane: drop the custom pane and let the menu take the full width
        filePane.widthProperty().addListener((observable, oldValue, newValue) -> {
            // At a width of 500, for example, the custom pane goes and the menu becomes 500 wide;
            // at 560 or more the custom pane returns and the menu is held at 200.
            if (newValue != null && newValue.doubleValue() < 560) {
                if (filePane.getChildren().contains(fileCustomPane)) {
                    filePane.getChildren().remove(fileCustomPane);
                    // Clearing the custom pane and the menu selection drops what the chosen item
                    // showed there, so it does not return with the pane.
                    fileCustomPane.getChildren().clear();
                    fileMenu.getSelectionModel().clearSelection();
                }

                fileMenu.setMaxWidth(newValue.doubleValue());
                fileMenu.setPrefWidth(newValue.doubleValue());
            } else {
                if (!filePane.getChildren().contains(fileCustomPane)) {
                    filePane.getChildren().add(fileCustomPane);
                }

                fileMenu.setPrefWidth(200);
                fileMenu.setMaxWidth(200);
            }
        });

        // The hide target and the parked offset are both the full mainPane width, so the timelines
        // must follow every resize.
        mainPane.widthProperty().addListener((observable, oldValue, newValue) -> initializeTimeline());
    }

    private void addMenuItems() {
        creator.createMenuItems(ribbon.getTabs());
    }

    private void addFileMenuItems() {
        creator.createFileItems(fileMenu.getItems(), fileCustomPane, filePane);
    }

    /**
     * Does nothing for a window this stage does not hold, which lets
     * PlatformActionHandler.closeWindow call it on every platform.
     */
    protected final void closeWindow(PlatformWindow window) {
        if (platform_windows.containsKey(window)) {
            tabPane.getTabs().remove(platform_windows.get(window));
            platform_windows.remove(window);
        }
    }

    /**
     * Opening a window that is already shown selects its tab instead of adding a second one.
     */
    protected final void addWindow(PlatformWindow window) {
        if (platform_windows.containsKey(window)) {
            tabPane.getSelectionModel().select(platform_windows.get(window));
        } else {
            Tab temp = new Tab(window.getTitle());
            MenuItem newWindow = new MenuItem("In neuem Fenster öffnen");
            newWindow.setOnAction(actionEvent -> {
                PlatformManager.getInstance().newInstance(window.getSize()).addWindow(window);
                tabPane.getTabs().remove(temp);
                platform_windows.remove(window);
            });
            temp.setContextMenu(new ContextMenu(newWindow));
            temp.setContent(window.getPane());

            RibbonMenu bmenu = creator.getRibbonMenuForWindow(window);
            // A window without a ribbon menu gets no entry, so selecting its tab leaves the ribbon
            // unchanged. It is bound before the tab is added, since adding may select the tab.
            if (bmenu != null) {
                bindedMenu.put(temp, bmenu);
            }
            tabPane.getTabs().add(temp);
            platform_windows.put(window, temp);
        }
    }

    /**
     * Matches the selected tab by identity. Returns null when no tab is selected or when the
     * selected tab has no window entry.
     */
    protected final PlatformWindow getSelectedWindow() {
        for (Map.Entry<PlatformWindow, Tab> temp : platform_windows.entrySet()) {
            if (temp.getValue() == tabPane.getSelectionModel().getSelectedItem()) {
                return temp.getKey();
            }
        }
        return null;
    }

    /**
     * Closes the stage holding mainPane; it is reached when the last tab goes and from the
     * Schließen entry.
     */
    private void handleClose() {
        ((Stage) mainPane.getScene().getWindow()).close();
    }

    /**
     * Builds both slide timelines from the current mainPane width. At 800 pixels, for example,
     * showing moves translateX from -800 to 0 in 200 ms with ease-out, and hiding moves it back to
     * -800 with ease-in.
     */
    protected void initializeTimeline() {

        // Parks the pane off-screen to the left by the full width, so making it visible does not
        // show it. While the "DATEI" tab is selected the pane is open and stays where it is.
        if (showfilepane == null || !ribbon.getSelectionModel().getSelectedItem().getText().equals("DATEI")) {
            filePane.setTranslateX(-mainPane.getWidth());
        }
        // Visibility is turned on only after the pane has been parked off-screen.
        filePane.setVisible(true);
        showfilepane = new Timeline();
        showfilepane.setCycleCount(1);
        showfilepane.setAutoReverse(true);
        final KeyValue ksfirst = new KeyValue(filePane.translateXProperty(), 0.0, Interpolator.EASE_OUT);
        final KeyFrame ksframe = new KeyFrame(Duration.millis(200), ksfirst);
        showfilepane.getKeyFrames().add(ksframe);

        hidefilepane = new Timeline();
        hidefilepane.setCycleCount(1);
        showfilepane.setAutoReverse(true);
        final KeyValue khfirst = new KeyValue(filePane.translateXProperty(), -mainPane.getWidth(), Interpolator.EASE_IN);
        final KeyFrame khframe = new KeyFrame(Duration.millis(200), khfirst);
        hidefilepane.getKeyFrames().add(khframe);
    }

    /**
     * Setting min, pref and max together keeps the ribbon at exactly this height as the stage
     * resizes.
     */
    protected final void setRibbonHeight(Double height) {
        ribbon.setMinHeight(height);
        ribbon.setPrefHeight(height);
        ribbon.setMaxHeight(height);
    }
}

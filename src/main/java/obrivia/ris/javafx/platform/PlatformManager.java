/*
 * Keeps one shared registry of open platform instances and decides which instance a window opens
 * in. newInstance adds each instance to the global list and, unless its size is in single mode, to
 * a per-size list. openWindow uses that per-size list to reuse an instance, preferring focused
 * ones. deregister removes the instance from both lists and, once the global list is empty, saves
 * settings and fires the close handler. The option dialog stage is built on first use and reused
 * on later calls.
 */
package obrivia.ris.javafx.platform;

import obrivia.ris.javafx.platform.components.PlatformWindow;
import obrivia.ris.javafx.platform.option.FXMLOptionController;
import obrivia.ris.javafx.platform.settings.PlatformSettingsManager;
import obrivia.ris.javafx.platform.size.PlatformSize;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.xml.transform.TransformerException;

public class PlatformManager {

    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static PlatformManager instance = null;
    /**
     * Holds one window/tab pair stored by chacheEntry and read back by getChacheEntry; the class
     * does not use it otherwise.
     */
    private Map.Entry<PlatformWindow, Tab> entry = null;
    private final PlatformSettingsManager settings;
    private final ObservableMap<String, ObservableList<PlatformWindow>> platform_windows;
    /**
     * Per-size lists of instances that can take more windows; single-mode sizes get a key but
     * their list stays empty.
     */
    private final ObservableMap<PlatformSize, ObservableList<PlatformInstance>> size_map;
    private final ObservableList<PlatformInstance> instance_list;
    private EventHandler closeEvent;
    private Stage optionwindow = null;
    /**
     * Passed to every new PlatformInstance, so a change made through setRibbonHeight reaches only
     * instances created afterwards.
     */
    private Double ribbonHeight = 100.;

    private PlatformManager() {
        settings = PlatformSettingsManager.getInstance();
        // putAll below copies the map entries once, but the window lists themselves are the same
        // objects PlatformCreator returned.
        platform_windows = FXCollections.observableHashMap();
        size_map = FXCollections.observableHashMap();
        instance_list = FXCollections.observableArrayList();

        //values aus dem Manager laden
        platform_windows.putAll(PlatformCreator.getInstance().getWindows());
    }

    protected static PlatformManager getInstance() {
        if (instance == null) {
            instance = new PlatformManager();
        }
        return instance;
    }

    protected final PlatformInstance newInstance(PlatformSize size) {
        PlatformInstance platformInstance = new PlatformInstance(PlatformCreator.getInstance().getPlatformTitle(), size, ribbonHeight);
        //globale liste instancen
        instance_list.add(platformInstance);

        //FensterGröße beinhaltende instance list
        if (!size_map.containsKey(size)) {
            // The key is created even for single-mode sizes, so deregister's size_map.get finds a
            // list for every instance made here.
            size_map.put(size, FXCollections.observableArrayList());
        }
        // Single-mode instances stay out of the reuse list, so openWindow never adds a second
        // window to them.
        if (!size.getSingleMode()) {
            size_map.get(size).add(platformInstance);
        }

        return platformInstance;
    }

    protected final void deregister(PlatformInstance platformInstance) {
        instance_list.remove(platformInstance);
        // Relies on newInstance having created the key for this instance's size.
        size_map.get(platformInstance.getSize()).remove(platformInstance);
        // When the last instance is gone, settings are saved before the close handler runs. If
        // saving throws, the error is logged and the handler still runs.
        // setOnPlatformClose must have been called first.
        if (instance_list.size() == 0) {
            try {
                settings.saveDocument();
            } catch (IOException | TransformerException ex) {
                Logger.getLogger(PlatformManager.class.getName()).log(Level.SEVERE, null, ex);
            }
            closeEvent.handle(null);
        }
    }

    protected final void setOnPlatformClose(EventHandler event) {
        this.closeEvent = event;
    }

    protected final void openWindow(PlatformWindow window) {
        // Example: with no instance of this size, or an empty list, a new instance opens; with
        // exactly one, that instance gets the window; with several, the focused one is preferred.
        if (window.getSize().getSingleMode()) {
            //es handelt sich um ein SingleModefenster, sofort neue Instanz...
            newInstance(window.getSize()).addWindow(window);
        } else if (size_map.containsKey(window.getSize()) && size_map.get(window.getSize()).size() > 0) {
            //es exisitert bereits eine Instanz mit mindestens einem Tab dem die Dropdatei hinzugefügt werden kann
            if (size_map.get(window.getSize()).size() == 1) {
                size_map.get(window.getSize()).get(0).addWindow(window);
            } else {
                Boolean focused = false;
                for (PlatformInstance temp : size_map.get(window.getSize())) {
                    if (temp.isfocused()) {
                        temp.addWindow(window);
                        focused = true;
                    }
                }
                // With no focused instance, the first one in the list receives the window.
                if (!focused) //wenn eines der fenster im fokus ist, dann wird der tab dort hinzugefügt wenn nicht wird er irgendwo in das Fenster gehauen
                {
                    size_map.get(window.getSize()).get(0).addWindow(window);
                }
            }
        } else {
            //keine passende instanz gefunden...aufmachen
            newInstance(window.getSize()).addWindow(window);
        }

    }

    protected ObservableList<PlatformInstance> getPlatforms() {
        return instance_list;
    }

    protected ObservableMap<String, ObservableList<PlatformWindow>> getPlatformWindows() {
        return platform_windows;
    }

    protected final boolean checkOpenInstance() {
        // True only with more than one instance, so closing one still leaves at least one open.
        return instance_list.size() > 1;
    }

    protected final void chacheEntry(Map.Entry<PlatformWindow, Tab> entry) {
        this.entry = entry;
    }

    protected final Map.Entry<PlatformWindow, Tab> getChacheEntry() {
        return entry;
    }

    protected final void openOptionWindow() {
        // Loading happens once; later calls skip it and only show the stage again if it is not
        // focused.
        if (optionwindow == null) {
            try {
                optionwindow = new Stage();
                //FXML Laden
                URL location = getClass().getResource("option/FXMLOption.fxml");
                FXMLLoader fxmlLoader = new FXMLLoader();
                fxmlLoader.setLocation(location);
                // load() opens and closes the location's stream, and relative references inside
                // the FXML resolve against the location.
                Parent root = fxmlLoader.load();
                optionwindow.setScene(new Scene(root));

                optionwindow.setResizable(false);
                optionwindow.setTitle("Einstellungen");
                //icons
                optionwindow.getIcons().add(new Image(this.getClass().getResource("icon/bonn_16_x_16.png").toExternalForm()));
                optionwindow.getIcons().add(new Image(this.getClass().getResource("icon/bonn_32_x_32.png").toExternalForm()));
                optionwindow.getIcons().add(new Image(this.getClass().getResource("icon/bonn_48_x_48.png").toExternalForm()));
                optionwindow.show();
                ((FXMLOptionController) fxmlLoader.getController()).setSlideAnimation();
            } catch (IOException ex) {
                Logger.getLogger(FXMLPlatformController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (!optionwindow.isFocused()) {
            optionwindow.show();
        }
    }

    /**
     * Affects only instances created after this call, since the value is read in newInstance.
     */
    protected void setRibbonHeight(Double height) {
        this.ribbonHeight = height;
    }

}

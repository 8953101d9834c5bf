/*
 * Builds the platform's windows, ribbon tabs, file entries and option menu from the root element
 * of the config document that PlatformSettingsManager parses. The constructor reads the size and
 * window children once. It fills a name-to-size map and gives each window fxml an empty list.
 * loadFxml adds each loaded plug-in controller to its list, and getRibbonMenuForWindow searches
 * those lists to find a window's ribbon. Every fxml goes through load, which resolves it against
 * rootClass. initializeOptions must run before backOptions, since backOptions uses the controller
 * it stores.
 */
package obrivia.ris.javafx.platform;

import obrivia.ris.javafx.platform.components.PlatformOption;
import obrivia.ris.javafx.platform.components.PlatformWindow;
import obrivia.ris.javafx.platform.option.FXMLOptionController;
import obrivia.ris.javafx.platform.ribbon.FileMenuItem;
import obrivia.ris.javafx.platform.ribbon.RibbonMenu;
import obrivia.ris.javafx.platform.settings.PlatformSettingsManager;
import obrivia.ris.javafx.platform.size.PlatformSize;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Tab;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Singleton that reads the platform description from the config document: title, sizes, plug-in
 * windows, ribbon menus, file entries and options. Every fxml is found through rootClass.
 */
public class PlatformCreator {

    /**
     * Set by the first getInstance call with arguments; later calls with other arguments still
     * return this first instance.
     */
    private static PlatformCreator instance = null;
    private final Class rootClass;
    private final Element config;
    /**
     * A LinkedHashMap, so sizes stay in the config's order; a repeated name replaces the earlier
     * size but keeps its position.
     */
    private final Map<String, PlatformSize> size_list = new LinkedHashMap<>();
    private PlatformSize standardSize = null;
    /**
     * Keyed by the fxml attribute of each window element, and loadFxml expects the key to exist,
     * so only configured fxml paths can be loaded.
     */
    private final Map<String, ObservableList<PlatformWindow>> windows = new HashMap<>();
    private FXMLOptionController optionController;
    /**
     * Top-level entries of the options menu, rebuilt by initializeOptions and shown again by
     * backOptions.
     */
    private final ObservableList<FileMenuItem> optionItems = FXCollections.observableArrayList();

    private PlatformCreator(Class rootClass, String optionConfigFile) {
        this.rootClass = rootClass;
        // The settings singleton supplies the document, so this is the same object that
        // saveDocument later writes back.
        config = PlatformSettingsManager.getInstance(optionConfigFile).getDocument().getDocumentElement();
        for (Element temp : children(config, "size")) {
            // A missing width or height makes Double.valueOf throw NumberFormatException;
            // Boolean.valueOf gives true only for the text "true", in any case.
            PlatformSize size = new PlatformSize(Double.valueOf(temp.getAttribute("width")), Double.valueOf(temp.getAttribute("height")), Boolean.valueOf(temp.getAttribute("singleMode")));
            size_list.put(temp.getAttribute("name"), size);
            // The first size becomes the standard until one with standard="true" appears, and with
            // several marked the last wins. Example: sizes A, B (standard), C give B.
            if (standardSize == null || Boolean.parseBoolean(temp.getAttribute("standard"))) {
                standardSize = size;
            }
        }
        for (Element temp : children(config, "window")) {
            windows.put(temp.getAttribute("fxml"), FXCollections.observableArrayList());
        }
    }

    public static PlatformCreator getInstance(Class rootClass, String optionConfigFile) {
        if (instance == null) {
            instance = new PlatformCreator(rootClass, optionConfigFile);
        }
        return instance;
    }

    /**
     * Returns null until the two-argument getInstance has run once;
     * PlatformSettingsManager.saveDocument calls this form.
     */
    public static PlatformCreator getInstance() {
        return instance;
    }

    public String getPlatformTitle() {
        return config.getAttribute("title");
    }

    /**
     * Null when the config names no ribbon height.
     */
    public Double getRibbonHeight() {
        return config.hasAttribute("ribbonHeight") ? Double.valueOf(config.getAttribute("ribbonHeight")) : null;
    }

    public PlatformSize getStandardSize() {
        return standardSize;
    }

    public Map<String, PlatformSize> getSizeList() {
        return size_list;
    }

    public Map<String, ObservableList<PlatformWindow>> getWindows() {
        return windows;
    }

    /**
     * Loads a plug-in window, gives it the size named in the config (else the standard size) and
     * lists it under its fxml.
     */
    public PlatformWindow loadFxml(String fxml) {
        // Looked up first, so an unconfigured fxml fails with IllegalArgumentException before
        // anything is loaded.
        Element element = windowElement(fxml);
        // The fxml's controller must implement PlatformWindow, or this assignment throws
        // ClassCastException.
        PlatformWindow window = load(fxml).getController();
        String size = element.getAttribute("size");
        // An empty size attribute picks the standard size; a name that is not in size_list gives
        // null.
        window.setSize(size.isEmpty() ? standardSize : size_list.get(size));
        // This list is what getRibbonMenuForWindow searches later.
        windows.get(fxml).add(window);
        return window;
    }

    public RibbonMenu getRibbonMenuForWindow(PlatformWindow window) {
        // Finds the fxml under which loadFxml listed this window, then loads that window's ribbon
        // fxml anew, so each call returns a new RibbonMenu. The result is null when the window has
        // no ribbon attribute or was never listed.
        for (Map.Entry<String, ObservableList<PlatformWindow>> temp : windows.entrySet()) {
            if (temp.getValue().contains(window)) {
                String ribbon = windowElement(temp.getKey()).getAttribute("ribbon");
                return ribbon.isEmpty() ? null : load(ribbon).getRoot();
            }
        }
        return null;
    }

    public void createMenuItems(ObservableList<Tab> tabs) {
        for (Element temp : children(config, "ribbon")) {
            // Tabs are added in the order of the ribbon elements, and each fxml root must be a
            // Tab.
            tabs.add(load(temp.getAttribute("fxml")).getRoot());
        }
    }

    /**
     * A picked file entry shows its pane in the custom area of the file pane.
     */
    public void createFileItems(ObservableList<FileMenuItem> items, StackPane customPane, Pane filePane) {
        for (Element temp : children(config, "file")) {
            // The anonymous item captures temp, so its fxml is loaded again each time the entry is
            // picked.
            items.add(new FileMenuItem(temp.getAttribute("title")) {
                @Override
                public void handleAction() {
                    // setAll replaces whatever the custom area showed, so only one file pane is
                    // visible at a time.
                    customPane.getChildren().setAll((javafx.scene.Node) load(temp.getAttribute("fxml")).getRoot());
                }
            });
        }
    }

    /**
     * Top-level option entries show their pane; an options group opens the sub menu with its
     * entries.
     */
    public void initializeOptions(FXMLOptionController controller) {
        // Kept in a field so the anonymous items and backOptions reach the latest controller, even
        // when this runs again with another one.
        optionController = controller;
        // Cleared first, so a second call does not append the entries twice.
        optionItems.clear();
        // Walks all root children in document order, so option and options entries keep their
        // relative order; other tags are skipped.
        for (Element temp : children(config, null)) {
            if (temp.getTagName().equals("option")) {
                // Each option fxml is loaded once, here, and the same pane is shown each time its
                // entry is picked.
                optionItems.add(optionItem(temp, true));
            } else if (temp.getTagName().equals("options")) {
                ObservableList<FileMenuItem> subItems = FXCollections.observableArrayList();
                for (Element sub : children(temp, "option")) {
                    subItems.add(optionItem(sub, false));
                }
                String title = temp.getAttribute("title");
                optionItems.add(new FileMenuItem(title) {
                    @Override
                    public void handleAction() {
                        // Shows the group with false and its title, whereas backOptions shows the
                        // top level with true and no title.
                        optionController.displayMenuItems(subItems, false, title);
                    }
                });
            }
        }
        backOptions();
    }

    public void backOptions() {
        optionController.displayMenuItems(optionItems, true, null);
    }

    private FileMenuItem optionItem(Element element, Boolean topLevel) {
        // Loads the option fxml at once and keeps its controller, which must implement
        // PlatformOption.
        PlatformOption option = load(element.getAttribute("fxml")).getController();
        return new FileMenuItem(option.getTitle()) {
            @Override
            public void handleAction() {
                // topLevel is true for entries directly under the root and false for entries
                // inside an options group.
                optionController.setContent(option.getPane(), topLevel);
            }
        };
    }

    private Element windowElement(String fxml) {
        for (Element temp : children(config, "window")) {
            if (temp.getAttribute("fxml").equals(fxml)) {
                return temp;
            }
        }
        // Thrown for any fxml that no window element names.
        throw new IllegalArgumentException("Kein Fenster in der Konfiguration: " + fxml);
    }

    private FXMLLoader load(String fxml) {
        // Class.getResource resolves the path relative to rootClass's package unless it starts
        // with a slash.
        FXMLLoader loader = new FXMLLoader(rootClass.getResource(fxml));
        try {
            loader.load();
        } catch (IOException ex) {
            // Wrapped as unchecked so callers, including action handlers, need no throws clause.
            throw new UncheckedIOException(ex);
        }
        return loader;
    }

    /**
     * The direct child elements with this tag, or all of them when tag is null.
     */
    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        // Only direct children are visited, so option elements nested in an options group are not
        // matched at the root.
        for (Node temp = parent.getFirstChild(); temp != null; temp = temp.getNextSibling()) {
            if (temp instanceof Element && (tag == null || ((Element) temp).getTagName().equals(tag))) {
                list.add((Element) temp);
            }
        }
        return list;
    }
}

package obrivia.ris.javafx.platform.ribbon;

import javafx.scene.control.Tab;

/**
 * Tab of the ribbon, loaded from an fxml whose root element is RibbonMenu.
 */
public class RibbonMenu extends Tab {

}

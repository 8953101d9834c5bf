package obrivia.ris.javafx.platform.components;

import javafx.scene.layout.Pane;

/**
 * Option-Panel für das Options-menü
 *
 */

public interface PlatformOption {
    /**
     * Title bzw. Menuitemtext 
     * 
     * @return der Titel
     */
    public String getTitle();
    /**
     * Return das Panel zu dem die Optionen gehören 
     * 
     * @return das Optionspanel
     */
    public Pane getPane();
}

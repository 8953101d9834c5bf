package obrivia.ris.javafx.platform.components;

import java.io.Serializable;

/**
 * Die PlatformDragDrop-Klasse verfügt über keine Methode und ist serialisierbar.
 */

public class PlatformDragDrop implements Serializable {

}

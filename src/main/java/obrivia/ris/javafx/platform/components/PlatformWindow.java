package obrivia.ris.javafx.platform.components;

import obrivia.ris.javafx.platform.size.PlatformSize;
import obrivia.ris.javafx.platform.size.PlatformSizeManager;

import javafx.scene.layout.Pane;

/**
 * Implementations do not store their size. The default methods keep it in PlatformSizeManager
 * under the window object itself, so getSize returns what setSize registered for this window.
 */
public interface PlatformWindow {

    /**
     * Diese Methode ist für alle Events zuständig
     *
     * @param params das Array beinhaltet die Parameter
     */
    public void handleAction(Object[] params);

    /**
     * Diese Methode ist für den Rückgriff auf das zugehörige Pane zuständig
     *
     * @return die Pane wird zurückgegeben
     */
    public Pane getPane();

    /**
     * Diese Methode gibt den Titel der Pane zurück
     *
     * @return liefert einen String zurück
     */
    public String getTitle();

    /**
     * Diese Methode gibt die Größe der Panels zurück
     *
     * @return die Größe der Pluginfensters
     */
    public default PlatformSize getSize() {
        return PlatformSizeManager.getWindowSize(this);
    }

    /**
     * Diese Methode setz die Größe der Panels
     *
     * @param size die Größe des Pluginfensters
     */
    public default void setSize(PlatformSize size) {
        PlatformSizeManager.registerWindowSize(this, size);
    }

}

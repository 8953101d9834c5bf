package obrivia.ris.javafx.platform.ribbon;

/**
 * Entry of the file menu or the options menu. The ListView shows the title, and picking the entry
 * runs handleAction.
 */
public abstract class FileMenuItem {

    private final String title;

    public FileMenuItem(String title) {
        this.title = title;
    }

    public abstract void handleAction();

    @Override
    public String toString() {
        return title;
    }
}

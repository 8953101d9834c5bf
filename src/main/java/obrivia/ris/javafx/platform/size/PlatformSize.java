package obrivia.ris.javafx.platform.size;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

/**
 * Named window size of the platform. The width and height may change at run time; resetSize gives
 * back the size it was created with. Equality is identity, since it is used as a map key.
 */
public class PlatformSize {

    private final DoubleProperty width;
    private final DoubleProperty height;
    private final Double startWidth;
    private final Double startHeight;
    private final Boolean singleMode;

    public PlatformSize(Double width, Double height, Boolean singleMode) {
        this.width = new SimpleDoubleProperty(width);
        this.height = new SimpleDoubleProperty(height);
        this.startWidth = width;
        this.startHeight = height;
        this.singleMode = singleMode;
    }

    public Double getWidth() {
        return width.get();
    }

    public Double getHeight() {
        return height.get();
    }

    public DoubleProperty getWidthProperty() {
        return width;
    }

    public DoubleProperty getHeightProperty() {
        return height;
    }

    /**
     * A single-mode size always opens its own platform window.
     */
    public Boolean getSingleMode() {
        return singleMode;
    }

    public void resetSize() {
        width.set(startWidth);
        height.set(startHeight);
    }
}

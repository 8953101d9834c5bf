package obrivia.ris.javafx.platform;

import obrivia.ris.javafx.Fx;
import obrivia.ris.javafx.example.ExamplePlatform;
import obrivia.ris.javafx.example.ExampleWindow;

import java.util.List;

import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.TransferMode;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job 6: a tab dragged onto another platform window's tab area moves there, twice in one run.
 * Monocle keeps a pressed mouse on the window it was pressed in and ends every drag as a MOVE, so
 * the drag starts with the mouse in the source window and the drop on the other window is a
 * DRAG_DROPPED event.
 */
class DragDropTest {

    private static TabPane tabs(Stage stage) {
        return Fx.lookup(stage, "tabPane");
    }

    private static void drag(Stage from, Stage to) throws Exception {
        Robot robot = Fx.call(Robot::new);
        Fx.run(from::toFront);
        Bounds header = Fx.call(() -> tabs(from).localToScreen(tabs(from).getBoundsInLocal()));
        Fx.run(() -> robot.mouseMove(header.getMinX() + 20, header.getMinY() + 12));
        Fx.run(() -> robot.mousePress(MouseButton.PRIMARY));
        // up into the ribbon, so the release drops on no tab area of the source
        for (int i = 1; i <= 10; i++) {
            double y = header.getMinY() + 12 - 5 * i;
            Fx.run(() -> robot.mouseMove(header.getMinX() + 20, y));
        }
        Fx.run(() -> Event.fireEvent(tabs(to), new DragEvent(DragEvent.DRAG_DROPPED, null, 100, 100, 100, 100,
                TransferMode.MOVE, tabs(from), tabs(to), null)));
        Fx.run(() -> robot.mouseRelease(MouseButton.PRIMARY));
        Thread.sleep(200);
    }

    @Test
    void dragTabOntoAnotherPlatformWindowTwice() throws Exception {
        String config = Fx.configCopy();
        JavaFXPlatform platform = Fx.call(() -> new JavaFXPlatform(ExamplePlatform.class, config));
        Fx.run(() -> platform.start(new Stage()));
        PlatformActionHandler handler = PlatformActionHandler.getInstance();
        Stage first = Fx.stages("Beispiel").get(0);
        Fx.call(() -> handler.openWindow("Editor.fxml"));
        ExampleWindow moved = (ExampleWindow) Fx.call(() -> handler.openWindow("Editor.fxml"));
        Fx.run(() -> tabs(first).getTabs().get(1).getContextMenu().getItems().get(0).fire());
        Stage second = Fx.stages("Beispiel").get(1);

        drag(second, first);
        assertTrue(Fx.FAILURES.isEmpty(), Fx.FAILURES.toString());
        assertEquals(1, Fx.stages("Beispiel").size());
        Tab tab = tabs(first).getTabs().get(1);
        assertEquals(moved.getPane(), tab.getContent());
        Fx.run(() -> tabs(first).getSelectionModel().select(tab));
        TabPane ribbon = Fx.lookup(first, "ribbon");
        assertEquals(List.of("DATEI", "START", "Editor"), ribbon.getTabs().stream().map(Tab::getText).toList());
        Fx.run(() -> handler.notifySelected(new Object[]{"da"}));
        assertEquals("Empfangen: [da]", moved.getReceived());

        Fx.call(() -> handler.openWindow("Editor.fxml"));
        Fx.run(() -> tabs(first).getTabs().get(2).getContextMenu().getItems().get(0).fire());
        Stage third = Fx.stages("Beispiel").get(1);
        drag(first, third);
        assertTrue(Fx.FAILURES.isEmpty(), Fx.FAILURES.toString());
        assertEquals(1, tabs(first).getTabs().size());
        assertEquals(2, tabs(third).getTabs().size());
    }
}

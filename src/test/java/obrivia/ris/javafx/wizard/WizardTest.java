/*
 * Runs a JavaFXWizard with three test steps through its buttons in classic and aero modes,
 * checking the shown page, button states, step list labels and manager callbacks. Each test builds
 * a new anonymous WizardManager holding the steps, whose finish and abort record into calls. Step
 * "Zwei" is valid only while the shared name field is not empty, so the test controls validation
 * by setting that text. Nodes are found by id through Fx.lookup and buttons are pressed with fire
 * inside Fx.run.
 */
package obrivia.ris.javafx.wizard;

import obrivia.ris.javafx.Fx;

import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job 10: the wizard flow in both layouts, driven through its buttons.
 */
class WizardTest {

    @BeforeAll
    static void toolkit() throws Exception {
        // Runs once before any test instance is built, so the Fx helper has run before the
        // TextField field below is created.
        Fx.run(() -> { });
    }

    private final List<String> calls = new ArrayList<>();
    private final TextField name = new TextField();

    private class Step extends WizardStep {
        private final String title;
        private final Pane pane = new Pane();

        Step(String title) {
            this.title = title;
            // Set on each step; classicFlow expects this text in invalid_label when the step fails
            // validation.
            invalid_message = "Name fehlt";
        }

        @Override
        public String getStepTitle() {
            return title;
        }

        @Override
        public Pane getPane() {
            return pane;
        }

        @Override
        public Boolean isValid() {
            // Only "Zwei" depends on the name field; every other title is always valid.
            return !title.equals("Zwei") || !name.getText().isEmpty();
        }
    }

    /**
     * The same Step objects go into the manager and are compared against the shown page in the
     * asserts.
     */
    private final Step[] steps = {new Step("Eins"), new Step("Zwei"), new Step("Drei")};
    private JavaFXWizard wizard;

    private Stage start(Integer mode) throws Exception {
        WizardManager manager = new WizardManager() {
            {
                // The instance initializer fills the inherited step_list before the manager is
                // passed to JavaFXWizard.
                step_list.addAll(List.of(steps));
            }

            @Override
            public void finish() {
                calls.add("finish");
            }

            @Override
            public void abort() {
                calls.add("abort");
            }
        };
        return Fx.call(() -> {
            Stage stage = new Stage();
            // The mode selects the layout; 600 by 400 is the wizard size passed in.
            wizard = new JavaFXWizard(manager, mode, 600.0, 400.0);
            wizard.start(stage);
            wizard.setTitle("Assistent");
            // A single blank 16x16 image, yet classicFlow expects four stage icons afterwards.
            wizard.setWindowIcon(new WritableImage(16, 16));
            return stage;
        });
    }

    private static void press(Stage stage, String id) throws Exception {
        Fx.run(() -> ((Button) Fx.lookup(stage, id)).fire());
    }

    private static boolean disabled(Stage stage, String id) {
        return ((Button) Fx.lookup(stage, id)).isDisabled();
    }

    private static String labels(Stage stage) {
        VBox pageList = Fx.lookup(stage, "page_list");
        return pageList.getChildren().stream().map(node -> ((Label) node).getText()).toList().toString();
    }

    private Pane page(Stage stage) {
        // The current step's pane is the first child of wizard_page.
        return (Pane) ((Pane) Fx.lookup(stage, "wizard_page")).getChildren().get(0);
    }

    @Test
    void classicFlow() throws Exception {
        Stage stage = start(JavaFXWizard.WINDOWS_CLASSIC);
        assertEquals("Assistent", stage.getTitle());
        assertEquals(4, stage.getIcons().size());
        assertEquals("[Eins, Zwei, Drei]", labels(stage));
        // On the first step, back and finish are disabled and only next is enabled.
        assertTrue(disabled(stage, "back") && disabled(stage, "finish") && !disabled(stage, "next"));

        press(stage, "next");
        assertEquals(steps[1].getPane(), page(stage));
        // With the name empty, "Zwei" is invalid: the page stays, and invalid_label shows the
        // step's message.
        press(stage, "next");
        Label invalid = Fx.lookup(stage, "invalid_label");
        assertTrue(invalid.isVisible());
        assertEquals("Name fehlt", invalid.getText());
        assertEquals(steps[1].getPane(), page(stage));

        Fx.run(() -> name.setText("Anna"));
        press(stage, "next");
        // Once the step is valid, moving on hides the invalid label again.
        assertFalse(invalid.isVisible());
        assertEquals(steps[2].getPane(), page(stage));
        // On the last step, next is disabled and finish is enabled.
        assertTrue(disabled(stage, "next") && !disabled(stage, "finish"));

        press(stage, "back");
        assertEquals(steps[1].getPane(), page(stage));
        assertTrue(!disabled(stage, "next") && disabled(stage, "finish"));
        press(stage, "back");
        assertEquals(steps[0].getPane(), page(stage));
        assertTrue(disabled(stage, "back"));
        press(stage, "next");
        press(stage, "next");
        assertEquals(steps[2].getPane(), page(stage));

        // finish calls the manager's finish exactly once and hides the stage.
        press(stage, "finish");
        assertEquals(List.of("finish"), calls);
        assertFalse(stage.isShowing());
    }

    @Test
    void stepsAddedAndRemovedWhileShown() throws Exception {
        Stage stage = start(JavaFXWizard.WINDOWS_CLASSIC);
        Step extra = new Step("Neu");
        // Inserting at index 1 places the new step before "Zwei", and the label list updates while
        // the wizard is shown.
        Fx.run(() -> wizard.addStep(1, extra));
        assertEquals("[Eins, Neu, Zwei, Drei]", labels(stage));
        press(stage, "next");
        assertEquals(extra.getPane(), page(stage));

        Fx.run(() -> name.setText("Anna"));
        press(stage, "next");
        // Removing "Drei" while "Zwei" is shown makes "Zwei" the last step, so the buttons switch
        // as on a final page.
        Fx.run(() -> wizard.removeStep(steps[2]));
        assertEquals("[Eins, Neu, Zwei]", labels(stage));
        // Zwei is now the last step
        assertTrue(disabled(stage, "next") && !disabled(stage, "finish"));
        press(stage, "back");
        assertEquals(extra.getPane(), page(stage));
    }

    @Test
    void aeroTitleBarMinimizeAndCancel() throws Exception {
        Stage stage = start(JavaFXWizard.WINDOWS_AERO);
        // Aero mode draws its own title bar on an undecorated stage.
        assertEquals(StageStyle.UNDECORATED, stage.getStyle());
        Label title = Fx.lookup(stage, "step_title");
        assertEquals("Eins", title.getText());
        press(stage, "next");
        assertEquals("Zwei", title.getText());

        // the title bar follows the cursor: screen positions, while the bar's local ones move with it
        Parent titleBar = (Parent) ((Parent) stage.getScene().getRoot().getChildrenUnmodifiable().get(0)).getChildrenUnmodifiable().get(0);
        // Worked case: the press at screen (150,120) with the stage at (100,100), then a drag to
        // (250,170), moves the stage by (+100,+50) to (200,150). The next drag to (260,180) moves
        // it to (210,160). The local x and y values jump around but do not affect the result, so
        // only screen positions drive the move.
        Fx.run(() -> {
            stage.setX(100);
            stage.setY(100);
            Event.fireEvent(titleBar, mouse(MouseEvent.MOUSE_PRESSED, 50, 20, 150, 120));
            Event.fireEvent(titleBar, mouse(MouseEvent.MOUSE_DRAGGED, 150, 70, 250, 170));
            Event.fireEvent(titleBar, mouse(MouseEvent.MOUSE_DRAGGED, 60, 30, 260, 180));
        });
        assertEquals(210.0, stage.getX());
        assertEquals(160.0, stage.getY());

        // The title bar's first child is the minimize button.
        Fx.run(() -> ((Button) titleBar.getChildrenUnmodifiable().get(0)).fire());
        assertTrue(stage.isIconified());

        // The id "cancle" is used as it stands; pressing it calls abort once and hides the stage.
        press(stage, "cancle");
        assertEquals(List.of("abort"), calls);
        assertFalse(stage.isShowing());
    }

    /**
     * Builds a primary-button event with click count 1: the only true flag is primaryButtonDown,
     * all modifiers are off, and the pick result is null.
     */
    private static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, double x, double y, double screenX, double screenY) {
        return new MouseEvent(type, x, y, screenX, screenY, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null);
    }
}

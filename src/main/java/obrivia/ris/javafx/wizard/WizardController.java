/*
 * Acts as the FXML controller of the wizard window. Button and mouse handlers forward to the
 * JavaFXWizard given through setController, which then drives the view back through the setters
 * here. The Boolean setters disable their button on true, so setNext(true) greys out Next. Each
 * step's pane is placed in wizard_page at a size derived from the window size and mode. The mode
 * also decides whether a single title or a list of step titles is shown.
 */
package obrivia.ris.javafx.wizard;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class WizardController implements Initializable {

    /**
     * Stays null until setController runs. The handlers, setCurrentPane and setSize all
     * dereference it, so it must be set right after the FXML is loaded.
     */
    private JavaFXWizard maincontroller;
    //Main
    @FXML
    private StackPane stack_pane;

    //button
    @FXML
    private Button next;
    @FXML
    private Button back;
    @FXML
    private Button finish;
    @FXML
    private Button cancle;
    //Content
    @FXML
    private VBox page_list;
    @FXML
    private Pane wizard_page;
    @FXML
    private HBox variable_box; // not used atm
    @FXML
    private Label invalid_label;
    @FXML
    private Label step_title;
    private Double oldX; //last pressed cursor position
    private Double oldY;
    private Boolean changedPos = false;

    @FXML
    private void handleNext() {
        maincontroller.next();
    }

    @FXML
    private void handleBack() {
        maincontroller.back();
    }

    @FXML
    private void handleFinish() {
        maincontroller.finish();
    }

    @FXML
    private void handleCancle() {
        maincontroller.cancle();
    }

    @FXML
    private void handleMinimize() {
        maincontroller.minimize();


    }

    @FXML
    private void handlePressed(MouseEvent event) {

        oldX = event.getScreenX();
        oldY = event.getScreenY();
        // Stores the offset between stage and cursor so handleDrag can move the window by the same
        // offset without the stage jumping under the cursor.
        maincontroller.setCursorStageDistance(event.getScreenX(), event.getScreenY());

    }

    @FXML
    private void handleDrag(MouseEvent event) {
        maincontroller.moveStage(event.getScreenX(), event.getScreenY());
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The wizard opens with Back and Finish disabled. JavaFXWizard enables Finish and Back
        // later, as the user moves through the steps.
        setBack(true);
        setFinish(true);
        invalid_label.setVisible(false);
    }

    public void setController(JavaFXWizard maincontroller) {
        this.maincontroller = maincontroller;
    }

    public void setNext(Boolean value) {
        next.setDisable(value);
    }

    public void setBack(Boolean value) {
        back.setDisable(value);
    }

    public void setFinish(Boolean value) {
        finish.setDisable(value);
    }

    public void setCancle(Boolean value) {
        cancle.setDisable(value);
    }

    void setCurrentPane(Pane pane, String step_title) {

        // The step pane takes the page's max size as its min, pref and max size, so every step
        // fills the same fixed area that setSize defined.
        pane.setMaxSize(wizard_page.getMaxWidth(), wizard_page.getMaxHeight()); //force pane size
        pane.setPrefSize(wizard_page.getMaxWidth(), wizard_page.getMaxHeight());
        pane.setMinSize(wizard_page.getMaxWidth(), wizard_page.getMaxHeight());

        wizard_page.getChildren().clear();
        wizard_page.getChildren().add(pane);

        // Only the aero layout uses the title label here. The classic layout lists all step titles
        // through setStepLabels instead.
        if (maincontroller.getMode().equals(JavaFXWizard.WINDOWS_AERO)) {
            this.step_title.setText(step_title);
        }
    }

    void setSize(Double prefWidth, Double prefHeight) {

        stack_pane.setMaxSize(prefWidth, prefHeight);  //force stackpane size
        stack_pane.setPrefSize(prefWidth, prefHeight);
        stack_pane.setMinSize(prefWidth, prefHeight);

        if (maincontroller.getMode().equals(JavaFXWizard.WINDOWS_CLASSIC)) {
            // For a 600 by 400 window the classic page is 400 by 350, while the aero page below
            // would be 586 by 263.
            wizard_page.setMaxSize(prefWidth - 200.0, prefHeight - 50.0); // force wizard_page size
            wizard_page.setMinSize(prefWidth - 200.0, prefHeight - 50.0);
            wizard_page.setPrefSize(prefWidth - 200.0, prefHeight - 50.0);
        }
        if (maincontroller.getMode().equals(JavaFXWizard.WINDOWS_AERO)) {

            wizard_page.setMaxSize(prefWidth - 14.0, prefHeight - 137.0); // force wizard_page size
            wizard_page.setMinSize(prefWidth - 14.0, prefHeight - 137.0);
            wizard_page.setPrefSize(prefWidth - 14.0, prefHeight - 137.0);

        }

    }

    void setBackgroundImage(String image) {
        page_list.setStyle("-fx-background-image: url('" + image + "'); "
                + "-fx-background-size: 96, 205;"
                + "-fx-background-repeat: no-repeat;");

    }

    void showInvalidLabel(String text) {
        invalid_label.setVisible(true);
        invalid_label.setText(text);
    }

    void hideInvalidLable() {
        invalid_label.setVisible(false);
    }

    /**
     * Appends without clearing, so callers run clearStepLabels first to avoid duplicate titles.
     */
    void setStepLabels(List<String> step_labels) {
        for (String temp : step_labels) {
            page_list.getChildren().add(new Label(temp));
        }

    }

    void clearStepLabels() {
        page_list.getChildren().clear();
    }
}

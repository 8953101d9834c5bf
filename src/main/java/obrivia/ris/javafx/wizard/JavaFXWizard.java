package obrivia.ris.javafx.wizard;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.fxml.JavaFXBuilderFactory;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Shows the WizardManager's steps one page at a time inside an FXML frame. WizardController
 * forwards the button presses here.
 */
public class JavaFXWizard extends Application {

    //JavaFX objects
    private WizardController wizard_controller; // wizard controller
    private Scene scene;
    private List<WizardStep> wizard_steps;
    private ListIterator<WizardStep> iterator;
    private Stage primaryStage;
    //
    private WizardStep current_step; // holds the current step
    private WizardManager custom_wizard;
    //JavaFX sizing for main frame 
    private Double width;
    private Double height;
    //Mode of the wizard
    public static final Integer WINDOWS_AERO = 0; // modern Windows look
    public static final Integer WINDOWS_CLASSIC = 1; // classic Windows look
    private Integer window_mode; // storage of the current mode
    //Window drag
    private double xDistance;
    private double yDistance;

    
    /**
     * this constructer loads the fxml files and adds them to a scene
     */
    public JavaFXWizard(WizardManager custom_wizard, Integer mode, Double prefWitdh, Double prefHeight) {

        this.custom_wizard = custom_wizard;
        this.window_mode = mode;
        this.width = prefWitdh;
        this.height = prefHeight;
        // The manager's own list is kept, not a copy, so addStep and removeStep change the
        // manager's list.
        LinkedList<WizardStep> wizard_steps = custom_wizard.getStepList();
        // With an empty list no FXML is loaded, and scene, controller and iterator stay null.
        if (wizard_steps.size() > 0) { // sanity check if the list is empty
            this.wizard_steps = wizard_steps;
            this.iterator = wizard_steps.listIterator(0); // get iterator for step list
            try {
                URL location = null;

                if (window_mode.equals(WINDOWS_CLASSIC)) {
                    location = getClass().getResource("wizard_classic.fxml");
                } else {
                    location = getClass().getResource("wizard_aero.fxml");
                }


                FXMLLoader fxmlLoader = new FXMLLoader();
                fxmlLoader.setLocation(location);
                fxmlLoader.setBuilderFactory(new JavaFXBuilderFactory());
                // load() opens and closes the location's stream, and relative references inside
                // the FXML resolve against the location.
                Parent root = fxmlLoader.load();


                wizard_controller = fxmlLoader.getController();
                // The back-reference must be set before setSize and setCurrentPane, because both
                // read getMode through it.
                wizard_controller.setController(this);
                wizard_controller.setSize(prefWitdh, prefHeight);

                scene = new Scene(root);

                // After this the iterator cursor sits behind the current step, so the first
                // previous() returns the current step again.
                current_step = iterator.next(); // get the first startpage
                wizard_controller.setCurrentPane(current_step.getPane(), current_step.getStepTitle());


                // Controller setters take a disable flag: with a single step, Next is disabled and
                // Finish enabled.
                if (!iterator.hasNext()) { //is there only one step?
                    wizard_controller.setFinish(false);
                    wizard_controller.setNext(true);
                }

                setStepLabels();


            } catch (IOException ex) {
                Logger.getLogger(JavaFXWizard.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

   

    @Override
    public final void start(Stage primaryStage) throws Exception {
        this.primaryStage = primaryStage;

        this.primaryStage.setScene(scene);
        if (window_mode.equals(WINDOWS_AERO)) {
            // initStyle only works before the stage is shown. Without borders, the aero window is
            // moved by setCursorStageDistance and moveStage.
            this.primaryStage.initStyle(StageStyle.UNDECORATED); //remove borders
        }

        this.primaryStage.getIcons().add(new Image(getClass().getResource("bonn_16_x_16.png").toExternalForm()));
        this.primaryStage.getIcons().add(new Image(getClass().getResource("bonn_32_x_32.png").toExternalForm()));
        this.primaryStage.getIcons().add(new Image(getClass().getResource("bonn_48_x_48.png").toExternalForm()));

        this.primaryStage.show();
        this.primaryStage.setResizable(false); //disables the maximize button
    }

    /**
     * switch to the next wizard page
     */
    final void next() {
        if (current_step.isValid()) { //test is the step is valid
            wizard_controller.hideInvalidLable(); // hide the invalid message if it was shown
            WizardStep temp = iterator.next(); // save the temp step

            // After a back(), the next call to next() returns the step already shown. For steps
            // A,B,C going back from C to B, next() first yields B again and the recursion then
            // moves to C. The recursion checks isValid again.
            if (current_step.equals(temp)) { // both steps are the same
                next(); // skip the step
            } else { // set new step

                current_step = temp;


                wizard_controller.setCurrentPane(current_step.getPane(), current_step.getStepTitle()); // set step
                wizard_controller.setBack(false);
                // On the last step Next is disabled and Finish enabled. Finish is only enabled
                // there.
                if (!iterator.hasNext()) { // are we at the end of the wizard steps?
                    wizard_controller.setFinish(false);
                    wizard_controller.setNext(true);
                }
            }
        } else {
            wizard_controller.showInvalidLabel(current_step.getInvalidMessage());
        }

    }

    /**
     * switch to the previous wizard page
     */
    final void back() {

        WizardStep temp = iterator.previous();
        wizard_controller.hideInvalidLable();
        // Mirrors next(): right after a forward move, previous() returns the current step first.
        if (current_step.equals(temp)) { // both steps are the same
            back(); // skip the step
        } else {

            current_step = temp; // set new step
            wizard_controller.setCurrentPane(current_step.getPane(), current_step.getStepTitle()); // set step
            // Leaving the last step re-enables Next and disables Finish.
            wizard_controller.setNext(false);
            wizard_controller.setFinish(true);

            if (!iterator.hasPrevious()) { // are we at the beginning of the wizard steps?
                wizard_controller.setBack(true);
            }
        }

    }

    /**
     * finish the wizard
     */
    final void finish() {
        if (current_step.isValid()) {

            wizard_controller.hideInvalidLable();

            custom_wizard.finish();
            primaryStage.close();
        } else {
            wizard_controller.showInvalidLabel(current_step.getInvalidMessage());
        }
    }

    /**
     * cancle the wizard
     */
    final void cancle() {
        custom_wizard.abort();
        primaryStage.close();
    }

    final void minimize() {
        primaryStage.setIconified(true);
    }

    final void setSize(Double prefWidth, Double prefHeight) {
       
        wizard_controller.setSize(prefWidth, prefHeight);
    }

    final void setBackgroundImage(String image) {
        wizard_controller.setBackgroundImage(image);
    }

    final void removeStep(WizardStep removeStep) {
        wizard_steps.remove(removeStep);
        setIterator();
        setStepLabels();
    }

    final void addStep(Integer position, WizardStep addStep) {
        wizard_steps.add(position, addStep);
        setIterator();
        setStepLabels();

    }

    /**
     * A change to the list invalidates the iterator. The new one has its cursor behind the current
     * step, as after next(), and the buttons follow the step's new place in the list.
     */
    private void setIterator() {
        iterator = wizard_steps.listIterator(wizard_steps.indexOf(current_step) + 1);
        wizard_controller.setNext(!iterator.hasNext());
        wizard_controller.setFinish(iterator.hasNext());
        wizard_controller.setBack(iterator.previousIndex() == 0);
    }

    /**
     * Only the classic layout has a step list. Aero shows the current title in setCurrentPane
     * instead.
     */
    private void setStepLabels() {
        List<String> temp_labels = new ArrayList<String>();

        for (WizardStep temp : wizard_steps) {
            temp_labels.add(temp.getStepTitle());
        }

        if (window_mode.equals(WINDOWS_CLASSIC)) {
            wizard_controller.clearStepLabels();
            wizard_controller.setStepLabels(temp_labels);


        }
    }

    public final void setTitle(String title) {
        primaryStage.setTitle(title);
    }

    public final void setWindowIcon(Image icon) {
        primaryStage.getIcons().add(icon);
    }

    public final Integer getMode() {
        return this.window_mode;
    }

    /**
     * Stores the offset from cursor to window origin. Example: stage x 100, cursor 30 gives 70;
     * cursor at 50 then moves the stage to 120.
     */
    public final void setCursorStageDistance(Double xPos, Double yPos) {
        xDistance = primaryStage.getX() - xPos;
        yDistance = primaryStage.getY() - yPos;
    }

    public final void moveStage(Double xPos, Double yPos) {
        primaryStage.setX(xPos + xDistance);
        primaryStage.setY(yPos + yDistance);
    }
}

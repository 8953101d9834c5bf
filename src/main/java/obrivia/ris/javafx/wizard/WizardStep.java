/*
 * Gives a default wizard step: an empty Pane that is always valid, with message "Error" and title
 * "Step". Subclasses override isValid, getPane or getStepTitle. Because getInvalidMessage is
 * final, they assign the protected invalid_message instead.
 */
package obrivia.ris.javafx.wizard;

import javafx.scene.layout.Pane;

public class WizardStep implements WizardInterface {

    //pane holder
    private Pane pane;
    //overwrite these
    protected String invalid_message;
    private String step_title = "Step";

    public WizardStep() {
        this.pane = new Pane();
        this.invalid_message = "Error";
        this.step_title = "Step";
    }

    @Override
    public Boolean isValid() {
        return true;
    }

    @Override
    public Pane getPane() {
        return pane;
    }

    @Override
    public final String getInvalidMessage() {
        return invalid_message;
    }

    @Override
    public String getStepTitle() {
        return step_title;
    }
}

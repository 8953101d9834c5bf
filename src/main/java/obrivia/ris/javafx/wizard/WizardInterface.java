package obrivia.ris.javafx.wizard;

import javafx.scene.layout.Pane;

/**
 * Contract for one wizard step. isValid is checked before Next and Finish, never before Back or
 * Cancel, and getInvalidMessage is shown when it returns false.
 */
public interface WizardInterface {
    /**
     * this method is checked before the wizard continues to a new step
     * @return validation expression
     */
    public Boolean isValid();
    /**
     * the pane to be shown for this step
     * @return pane of the step
     */
    public Pane getPane();
    /**
     * the message to be shown, if isValid() returns false
     * @return invalid message
     */
    public String getInvalidMessage();
    /**
     * the title for this step, shown in the steplist
     * @return step title
     */
    public String getStepTitle();
    
}

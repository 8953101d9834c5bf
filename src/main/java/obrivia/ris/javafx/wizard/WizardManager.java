package obrivia.ris.javafx.wizard;

import java.util.LinkedList;

/**
 * Subclasses fill step_list before building JavaFXWizard. finish runs only after the current step
 * validates, and abort runs on cancel.
 */
public abstract class WizardManager {

    protected LinkedList<WizardStep> step_list = new LinkedList<WizardStep>();

    
    /**
     * this method returns the list of wizardsteps to the JavaFXWizard
     * @return step list with wizardsteps
     */
    public final LinkedList getStepList() {
        // Returns the live list itself, so changes made through the wizard show here.
        return this.step_list;
    }
    /**
     * this method is called when the wizard has finished
     */
    public abstract void finish();
    /**
     * this method is called when the wizard is canceled
     */
    public abstract void abort();
}

/*
 * Drives the options dialog, which has a top-level menu and a sub-menu, each with its own content
 * stack. Content panes slide vertically, and the two menu levels slide horizontally. initialize
 * registers the controller with PlatformCreator, which supplies menus through displayMenuItems and
 * panes through setContent. Selecting a menu item runs its handleAction. The top menu's selection
 * order sets slidedirection, which setContent reads to choose slide down or slide up.
 * setSlideAnimation fills the horizontal timelines and must be called after layout.
 */
package obrivia.ris.javafx.platform.option;

import obrivia.ris.javafx.platform.PlatformCreator;
import obrivia.ris.javafx.platform.ribbon.FileMenuItem;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class FXMLOptionController implements Initializable {

    @FXML
    private ListView<FileMenuItem> optionMenu;
    @FXML
    private StackPane optionWindow;
    @FXML
    private ListView<FileMenuItem> optionSubMenu;
    @FXML
    private StackPane optionSubWindow;
    @FXML
    private HBox topLevelBox;
    @FXML
    private HBox subLevelBox;
    @FXML
    private Label optionSubLabel;

    /**
     * Reused for every vertical slide; their key frames are cleared and rebuilt each time.
     */
    private Timeline slidedown, slideup;
    /**
     * 1 when the newly selected top-level item lies below the old one, -1 otherwise; the initial 0
     * counts as upward in setContent.
     */
    private Integer slidedirection = 0;
    /**
     * Filled by setSlideAnimation; before that they have no key frames, so playing them moves
     * nothing.
     */
    private Timeline slideleft, slideright;

    @FXML
    private void handleBackAction(ActionEvent event) {
        PlatformCreator.getInstance().backOptions();
    }

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        slidedown = new Timeline();
        slideup = new Timeline();
        slideright = new Timeline();
        slideleft = new Timeline();

        // Runs after the timelines exist, so displayMenuItems can play them. It also runs before
        // the listeners below are attached, so selection changes during this call invoke no
        // handleAction.
        PlatformCreator.getInstance().initializeOptions(this);

        optionMenu.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends FileMenuItem> observable, FileMenuItem oldValue, FileMenuItem newValue) -> {
            // Null arrives when the selection is cleared, for example when the items are replaced,
            // and is ignored.
            if (newValue != null) {
                // On the first pick oldValue is null and indexOf gives -1. For example, choosing
                // index 2 gives -1 < 2, so the direction is 1 (down).
                Integer indexOld = optionMenu.getItems().indexOf(oldValue);
                Integer indexNew = optionMenu.getItems().indexOf(newValue);
                if (indexOld < indexNew) {
                    slidedirection = 1;
                } else {
                    slidedirection = -1;
                }
                newValue.handleAction();
            }
        });
        optionSubMenu.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends FileMenuItem> observable, FileMenuItem oldValue, FileMenuItem newValue) -> {
            if (newValue != null) {
                newValue.handleAction();
            }
        });
    }

    public final void setContent(Pane importPane, Boolean topLevel) {
        StackPane windowPane;
        if (topLevel) {
            windowPane = optionWindow;
        } else {
            windowPane = optionSubWindow;
        }

        // Removing and then re-adding moves an already shown pane to the top of the stack, so the
        // last child is always the visible one.
        if (windowPane.getChildren().contains(importPane)) {
            windowPane.getChildren().remove(importPane);
        }

        windowPane.getChildren().add(importPane);
        // The child just below the new top is the pane being covered; with a single child there is
        // nothing to slide out.
        if (windowPane.getChildren().size() >= 2) {
            Pane temp = (Pane) windowPane.getChildren().get(windowPane.getChildren().size() - 2);
            // Sub-level content uses the direction of the last top-level change, since only
            // optionMenu's listener sets it.
            if (slidedirection == 1) {
                setSlideDown(importPane, temp);
            } else {
                setSlideUp(importPane, temp);
            }
        }
    }

    private void setSlideDown(Pane show, Pane hide) {
        slidedown.getKeyFrames().clear();
        // Example: with a 400 px high window, the new pane starts at -400 and moves to 0 while the
        // old one moves to 400, both in 200 ms; optionWindow's height is used even for sub-level
        // content.
        show.setTranslateY(-optionWindow.getHeight());
        KeyValue first = new KeyValue(hide.translateYProperty(), optionWindow.getHeight());
        KeyValue second = new KeyValue(show.translateYProperty(), 0);
        KeyFrame frame = new KeyFrame(Duration.millis(200), first, second);
        slidedown.getKeyFrames().add(frame);
        slidedown.play();
    }

    private void setSlideUp(Pane show, Pane hide) {
        slideup.getKeyFrames().clear();
        // Mirror of setSlideDown: the new pane enters from below and the old one leaves upward by
        // the same height.
        show.setTranslateY(optionWindow.getHeight());
        KeyValue first = new KeyValue(hide.translateYProperty(), -optionWindow.getHeight());
        KeyValue second = new KeyValue(show.translateYProperty(), 0);
        KeyFrame frame = new KeyFrame(Duration.millis(200), first, second);
        slideup.getKeyFrames().add(frame);
        slideup.play();
    }

    public final void displayMenuItems(ObservableList<FileMenuItem> menuList, Boolean topLevel, String label) {
        if (topLevel) {
            optionMenu.getItems().clear();
            //Eintrag für die Fenstergröße steht immer an erster Stelle
            optionMenu.getItems().add(new FileMenuItem("Fenstergröße") {
                @Override
                public void handleAction() {
                    try {
                        // FXMLLoader.load builds a fresh pane on each selection, so setContent
                        // receives a new child every time.
                        FXMLOptionController.this.setContent(FXMLLoader.<Pane>load(getClass().getResource("FXMLOptionSize.fxml")), true);
                    } catch (IOException ex) {
                        Logger.getLogger(FXMLOptionController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
            optionMenu.getItems().addAll(menuList);
            slideright.play();
        } else {
            optionSubLabel.setText(label);
            // The sub-menu shows the given list object itself, while the top menu copies the items
            // into its own list.
            optionSubMenu.setItems(menuList);
            slideleft.play();
        }
    }

    private void setLeftSlide() {
        // The top box moves left by its full width while the sub box moves to 0, replacing it in
        // view.
        KeyValue first = new KeyValue(topLevelBox.translateXProperty(), -topLevelBox.getWidth());
        KeyValue second = new KeyValue(subLevelBox.translateXProperty(), 0.0);
        KeyFrame frame = new KeyFrame(Duration.millis(200), first, second);
        slideleft.getKeyFrames().add(frame);
    }

    private void setRightSlide() {
        // The extra 50 matches the start offset set in setSlideAnimation, so the sub box returns
        // fully to the right.
        KeyValue first = new KeyValue(subLevelBox.translateXProperty(), topLevelBox.getWidth() + 50);
        KeyValue second = new KeyValue(topLevelBox.translateXProperty(), 0.0);
        KeyFrame frame = new KeyFrame(Duration.millis(200), first, second);
        slideright.getKeyFrames().add(frame);
    }

    public void setSlideAnimation() {
        // Widths are read only here, so later resizes do not change the slide distances; each call
        // also adds one more key frame to both timelines.
        subLevelBox.setTranslateX(subLevelBox.getWidth() + 50);
        setLeftSlide();
        setRightSlide();
    }
}

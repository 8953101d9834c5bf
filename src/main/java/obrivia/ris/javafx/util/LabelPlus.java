/*
 * Builds a vertical stack of rows from one marked-up string. The text is split on "//" into rows.
 * Within a row, each "[...]" segment becomes a Hyperlink, and the text around it becomes Labels
 * laid out in an HBox. Handlers from the list go to the links of a row in order. setText rebuilds
 * every child from scratch, using the font size current at that moment.
 */
package obrivia.ris.javafx.util;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class LabelPlus extends VBox {

    private String fontsize;

    public LabelPlus() {
        super();
        fontsize = "12";
    }

    public LabelPlus(String text, List<EventHandler<ActionEvent>> eventHandler) {
        this();
        formatText(text, eventHandler);
    }

    private void formatText(String text, List<EventHandler<ActionEvent>> eventHandler) {
        // For example, "Hello//See [docs] now" gives a plain Label "Hello" and then a row holding
        // Label "See ", Hyperlink "docs" with handler 0, and Label " now".
        String[] rows = text.split("//");
        for (String row : rows) {
            Integer hypindex = row.indexOf("[");

            if (hypindex < 0) {
                Label temp = new Label(row);
                temp.setStyle("-fx-font-size: " + fontsize);
                this.getChildren().add(temp);
            } else {
                Boolean endOfRow = true;
                Boolean hyperlink = false;
                HBox rowBox = new HBox();
                // Counts links within this row only, so the first link of every row takes handler
                // 0. The handler list needs at least as many entries as the row with the most
                // links.
                Integer index = 0;
                // The loop alternates: after a Label it looks for "]", and after a Hyperlink it
                // looks for the next "[". When the awaited marker is missing, the rest of the row
                // becomes a trailing Label and the loop ends.
                while (endOfRow) {
                    String subString = row.substring(0, hypindex);
                    row = row.substring(hypindex + 1);

                    if (!hyperlink) {
                        Label temp = new Label(subString);
                        // Labels inside a mixed row get a 2.5 top padding, while plain-row labels
                        // and hyperlinks do not.
                        temp.setStyle("-fx-padding: 2.5 0 0 0; -fx-font-size: " + fontsize);
                        rowBox.getChildren().add(temp);
                        hyperlink = true;
                        hypindex = row.indexOf("]");
                    } else {
                        Hyperlink temp = new Hyperlink(subString);
                        temp.setOnAction(eventHandler.get(index));
                        temp.setStyle("-fx-font-size: " + fontsize);
                        rowBox.getChildren().add(temp);
                        hyperlink = false;
                        hypindex = row.indexOf("[");
                        index++;
                    }

                    if (hypindex < 0) {
                        Label temp = new Label(row);
                        temp.setStyle("-fx-padding: 2.5 0 0 0; -fx-font-size: " + fontsize);
                        rowBox.getChildren().add(temp);
                        endOfRow = false;
                    }
                }
                this.getChildren().add(rowBox);
            }
        }
    }

    public void setText(String text, List<EventHandler<ActionEvent>> eventHandler) {
        this.getChildren().clear();
        formatText(text, eventHandler);
    }

    /**
     * Affects only children built afterwards, so existing text keeps its old size until setText
     * runs again.
     */
    public void setFontSize(Integer size) {
        fontsize = String.valueOf(size);
    }
}

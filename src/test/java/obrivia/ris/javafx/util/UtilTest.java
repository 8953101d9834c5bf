/*
 * Checks that LabelPlus splits marked-up text into rows of labels and links wired to handlers in
 * order. Also checks that LambdaValueFactory cells follow an observable value the lambda returns
 * and show a plain computed value. Widgets are created and read through Fx.call and Fx.run; the
 * table is shown in a stage so its cells exist for lookup.
 */
package obrivia.ris.javafx.util;

import obrivia.ris.javafx.Fx;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Jobs 11 and 12: LabelPlus and LambdaValueFactory.
 */
class UtilTest {

    /**
     * LabelPlus children here are only Label or Hyperlink; any other node type would fail the
     * cast.
     */
    private static String text(Node node) {
        return node instanceof Label ? ((Label) node).getText() : ((Hyperlink) node).getText();
    }

    @Test
    void labelPlusRowsAndLinks() throws Exception {
        List<String> fired = new ArrayList<>();
        List<EventHandler<ActionEvent>> handlers = List.of(event -> fired.add("eins"), event -> fired.add("zwei"));
        // As the asserts show, "//" starts a new row and bracketed text becomes a Hyperlink; links
        // take handlers in order, so "b" gets the first.
        LabelPlus label = Fx.call(() -> new LabelPlus("a [b] c//d", handlers));

        // "a [b] c" becomes an HBox of three nodes, while the single-part row "d" is added
        // directly as one node.
        assertEquals(2, label.getChildren().size());
        HBox row = (HBox) label.getChildren().get(0);
        assertEquals(List.of("a ", "b", " c"), row.getChildren().stream().map(UtilTest::text).toList());
        assertEquals("d", text(label.getChildren().get(1)));
        Fx.run(() -> ((Hyperlink) row.getChildren().get(1)).fire());
        assertEquals(List.of("eins"), fired);

        // setText replaces all children; with no brackets, each of the three rows is a single
        // node.
        Fx.run(() -> label.setText("x//y//z", handlers));
        assertEquals(List.of("x", "y", "z"), label.getChildren().stream().map(UtilTest::text).toList());
    }

    @Test
    void lambdaValueFactoryFollowsAReturnedProperty() throws Exception {
        StringProperty name = new SimpleStringProperty("Anna");
        TableView<StringProperty> table = Fx.call(() -> {
            TableView<StringProperty> view = new TableView<>(FXCollections.observableArrayList(name));
            TableColumn<StringProperty, Object> property = new TableColumn<>("Name");
            // The lambda returns the property itself, so the cell follows its later changes, as
            // the "Berta" check shows.
            property.setCellValueFactory(new LambdaValueFactory<StringProperty, Object>(item -> item));
            TableColumn<StringProperty, Integer> length = new TableColumn<>("Länge");
            // Computed from the current value: "Anna" gives 4.
            length.setCellValueFactory(new LambdaValueFactory<>(item -> item.get().length()));
            view.getColumns().add(property);
            view.getColumns().add(length);
            Stage stage = new Stage();
            stage.setScene(new Scene(view, 300, 200));
            stage.show();
            return view;
        });
        assertEquals(List.of("Anna", "4"), cells(table));
        Fx.run(() -> name.set("Berta"));
        assertEquals("Berta", cells(table).get(0));
    }

    private static List<String> cells(TableView<?> table) throws Exception {
        return Fx.call(() -> {
            // layout runs a layout pass so the cells are created before lookup; null texts from
            // empty cells are dropped, leaving only filled cells in column order.
            table.layout();
            return table.lookupAll(".table-cell").stream().map(node -> ((TableCell<?, ?>) node).getText()).filter(text -> text != null).toList();
        });
    }
}

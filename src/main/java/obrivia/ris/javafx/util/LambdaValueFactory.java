/*
 * Serves as a TableColumn cell value factory that applies a function to each row item. A result
 * that is already a Property is returned as is, so the cell tracks its changes. Any other value is
 * wrapped in a new SimpleObjectProperty that never updates.
 */
package obrivia.ris.javafx.util;

import java.util.function.Function;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class LambdaValueFactory<S, T> implements Callback<TableColumn.CellDataFeatures<S, T>, ObservableValue<T>> {

	private Function<? super S, ? extends T> f;

	public LambdaValueFactory(final Function<? super S, ? extends T> f) {
		this.f = f;
	}

	@Override
	public ObservableValue<T> call(final TableColumn.CellDataFeatures<S, T> param) {
		T temp = this.f.apply(param.getValue());
		if (temp instanceof Property<?>) {
			return (Property<T>) temp;
		}
		return new SimpleObjectProperty<T>(temp);
	}

}

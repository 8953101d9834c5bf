package obrivia.ris.javafx.example;

import obrivia.ris.javafx.platform.JavaFXPlatform;

/**
 * Example caller: starts the platform from example.xml. The copy of example.xml on the classpath
 * (target/test-classes) is the one written back when the last platform window closes.
 */
public class ExamplePlatform extends JavaFXPlatform {

    public ExamplePlatform() {
        super(ExamplePlatform.class, ExamplePlatform.class.getResource("example.xml").getPath());
        setOnPlatformClose(event -> System.out.println("Plattform geschlossen"));
    }

    public static void main(String[] args) {
        launch(args);
    }
}

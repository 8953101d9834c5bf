package obrivia.ris.javafx;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test helper: runs code on the JavaFX thread (Monocle, headless) and collects what the thread
 * throws.
 */
public final class Fx {

    public static final List<Throwable> FAILURES = new ArrayList<>();

    static {
        Platform.startup(() -> Thread.currentThread().setUncaughtExceptionHandler((thread, ex) -> FAILURES.add(ex)));
        Platform.setImplicitExit(false);
    }

    public interface Action {
        void run() throws Exception;
    }

    public static <T> T call(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    public static void run(Action action) throws Exception {
        call(() -> {
            action.run();
            return null;
        });
    }

    /**
     * Waits for animations and layout passes until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !call(condition); i++) {
            Thread.sleep(50);
        }
        if (!call(condition)) {
            throw new AssertionError("condition not met");
        }
    }

    /**
     * The shown stages with this title, in the order they were opened.
     */
    public static List<Stage> stages(String title) throws Exception {
        return call(() -> {
            List<Stage> list = new ArrayList<>();
            for (Window window : Window.getWindows()) {
                if (window instanceof Stage && title.equals(((Stage) window).getTitle())) {
                    list.add((Stage) window);
                }
            }
            return list;
        });
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T lookup(Stage stage, String id) {
        return (T) stage.getScene().lookup("#" + id);
    }

    /**
     * A copy of the tracked example config in a temporary folder, so no test writes it, and none
     * reads what a run of the example saved to the classpath copy.
     */
    public static String configCopy() throws Exception {
        Path copy = Files.createTempDirectory("platform").resolve("example.xml");
        Files.copy(Path.of("src/test/resources/obrivia/ris/javafx/example/example.xml"), copy);
        return copy.toString();
    }
}

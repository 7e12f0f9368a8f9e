package cn.taltafen.oapro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app under Robolectric, its host here (README: the start command). For each screen the
 * app goes to by itself it prints the activity, its visible texts, and saves a screenshot under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity screen = host.launch();
        for (int n = 1; screen != null && n <= 5; n++) {
            File png = AppHost.screenshot(screen, new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png"));
            System.out.println("== screen " + n + ": " + screen.getClass().getName());
            for (String text : AppHost.visibleTexts(screen)) {
                System.out.println("   " + text);
            }
            System.out.println("   screenshot: " + png.getPath());
            screen = host.follow(5000);
        }
    }
}

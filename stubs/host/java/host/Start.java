package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): the server replacement on this machine, then the application and its
 * launcher activity under Robolectric, as a user opens it. The first screen the user sees is
 * saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity login = Host.launch().get();
		Activity shown = login;
		for (Activity next = Host.next(login); next != null; next = Host.next(next)) {
			shown = next;
		}
		File shot = Host.screenshot(shown, new File("target/start.png"));
		System.out.println("Started " + login.getClass().getName() + " against the server at " + Host.server().baseUrl()
				+ "; the screen shown (" + shown.getClass().getSimpleName() + ") is in " + shot.getAbsolutePath());
	}
}

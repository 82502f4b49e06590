/*
 * Drives the app's first start from the launcher intent, where a dialog offers the database
 * download, and checks three outcomes. Refusing ends the activity. Accepting, with the JVM's HTTP
 * proxy pointed at a local server, fills the database and restores the saved word. An unreachable
 * proxy gives a failure toast and a new prompt. The proxy system properties that each test sets
 * are cleared afterwards, and the server process is stopped if one was started.
 */
package ixrotec.dictionary;

import static ixrotec.dictionary.LookupTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Jobs 1 and 2: the first start's prompt and the download through the mirrors' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private Process server;

	@After
	public void stopServer() {
		// The proxy properties are JVM-wide, so leaving them set would send the next test's
		// connections to this test's port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) {
			server.destroy();
		}
	}

	/** Starts the app as the launcher does. */
	private static aFarsi launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("ixrotec.dictionary");
		return Robolectric.buildActivity(aFarsi.class, intent).setup().get();
	}

	private static AlertDialog prompt() {
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Checking the title makes sure the latest dialog is the download prompt and not some
		// other dialog.
		assertEquals("Database Download (60MB)", shadowOf(prompt).getTitle().toString());
		return prompt;
	}

	/** Presses a button of the prompt and waits until the download's toast shows. */
	private static String answer(AlertDialog prompt, int button) throws Exception {
		prompt.getButton(button).performClick();
		// Polls for up to 600 rounds of 50 ms, about 30 seconds, and runs the main looper each
		// round so the download's completion work can post its toast.
		for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
			idle();
			Thread.sleep(50);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void noEndsTheActivity() {
		aFarsi activity = launch();
		prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void yesDownloadsThroughTheMirrorAndShowsTheSavedWord() throws Exception {
		server = Mirror.serve();
		SettingsStore.putStringPref(RuntimeEnvironment.getApplication(), "CurrentWord", "book");
		aFarsi activity = launch();
		String toast = answer(prompt(), DialogInterface.BUTTON_POSITIVE);
		// The latest dialog being a ProgressDialog shows the download put up a progress box after
		// Yes was pressed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("Database downloaded and decompressed successfully.", toast);
		assertNotNull(activity.database);
		// The word saved before launch comes back once the database is in place.
		assertEquals("book", activity.currentWord);
		assertEquals(View.VISIBLE, activity.tabHost.getVisibility());
	}

	@Test
	public void aFailedDownloadSaysSoAndAsksAgain() throws Exception {
		// Port 0 asks the OS for a free port, and closing the socket leaves that port with nothing
		// listening, so the proxy connection is refused and the download fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Mirror.proxy(Integer.toString(closed.getLocalPort()));
		launch();
		AlertDialog prompt = prompt();
		String toast = answer(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Unable to download the Database! Please restart the application!", toast);
		// A different dialog instance means the prompt was shown again after the failure, not left
		// over from before.
		assertNotSame(prompt, prompt());
	}
}

/*
 * Tests the results upload against a local portal server run as a separate Java process on a free
 * loopback port. The process is given an account and a folder where it keeps uploaded files, and
 * the app finds it through the portal.host and portal.port system properties. The tests cover a
 * full login, upload and logout from the results screen, then bad credentials, no server, and a
 * server that never shows a logged-in page.
 */
package wsg.game.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The results upload against the portal stand-in of stubs/, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {
	private Process portal;
	private Path folder;

	/**
	 * Binding port 0 lets the system choose a free port; the socket is closed at once so that the
	 * server can bind the same port.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Before
	public void startPortal() throws Exception {
		int port = freePort();
		folder = Files.createTempDirectory("portal");
		// Runs the server as a single-file Java source on the test JVM's own java, passing the
		// port, account and folder; stderr is merged into stdout so that one stream can be read.
		portal = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PortalServer.java",
				String.valueOf(port), "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER", folder.toString())
				.redirectErrorStream(true).start();
		// Blocks until the server's first line arrives, which must be its ready message, so tests
		// start only once it listens.
		String ready = new BufferedReader(new InputStreamReader(portal.getInputStream())).readLine();
		assertTrue(ready, ready.startsWith("Portal stand-in on"));
		// The connection reads these properties to reach the server; stopPortal clears them again.
		System.setProperty("portal.host", "127.0.0.1");
		System.setProperty("portal.port", String.valueOf(port));
	}

	@After
	public void stopPortal() {
		portal.destroy();
		System.clearProperty("portal.host");
		System.clearProperty("portal.port");
	}

	/**
	 * Returns the newest message logged under the tag; the tests expect OK after each step.
	 */
	private static String logged(String tag) {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		return items.get(items.size() - 1).msg;
	}

	@Test
	public void doneUploadsTheSessionThenClosesTheResults() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0).edit()
				.putString("player_name", "Ana").commit();
		// The extras give per-level arrays under TIME, KOREK and MALI, plus the total score and
		// the game name, in place of a played round.
		Bundle round = new Bundle();
		round.putLongArray("TIME", new long[] { 12, 18, 0 });
		round.putIntArray("KOREK", new int[] { 3, 0, 0 });
		round.putIntArray("MALI", new int[] { 0, 1, 0 });
		round.putString("TOTALSCORE", "75");
		round.putString("GAME", "Bird Pitching");
		Assessment results = Robolectric.buildActivity(Assessment.class,
				new Intent(RuntimeEnvironment.getApplication(), Assessment.class).putExtras(round)).setup().get();

		results.findViewById(R.id.done).performClick();
		Dialog uploading = ShadowDialog.getLatestDialog();
		assertTrue(uploading instanceof ProgressDialog && uploading.isShowing());
		// Polls until an alert other than the progress dialog shows, which marks the end of the
		// upload.
		Screens.waitFor("the upload's alert", () -> ShadowAlertDialog.getLatestAlertDialog() != uploading);
		assertTrue(!uploading.isShowing());
		assertEquals("OK", logged("Login"));
		assertEquals("OK", logged("Upload to XML"));
		assertEquals("OK", logged("Logout"));
		// The server keeps exactly one file for the upload, holding the session's XML.
		File[] kept = folder.toFile().listFiles();
		assertEquals(1, kept.length);
		String xml = Files.readString(kept[0].toPath());
		assertTrue(xml, xml.contains("<USERNAME>Ana</USERNAME>") && xml.contains("<TOTAL_GAME_SCORE>75</TOTAL_GAME_SCORE>"));

		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the last alert closes the results screen.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isFinishing());
	}

	@Test
	public void aWrongAccountOrNoPortalKeepsNothing() throws Exception {
		WSGPSPortalConnection connection = new WSGPSPortalConnection(RuntimeEnvironment.getApplication());
		// A wrong password fails login, an upload without a login is refused, and the server keeps
		// nothing.
		assertEquals("Incorrect login details", connection.login("USERNAME_PLACEHOLDER", "wrong"));
		assertEquals("Not logged in", connection.uploadXML("ppxml_Ana.xml"));
		assertEquals(0, folder.toFile().listFiles().length);

		// A fresh free port with nothing listening makes the login fail to connect.
		System.setProperty("portal.port", String.valueOf(freePort()));
		assertEquals("Cannot connect to portal", connection.login("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER"));
	}

	@Test
	public void aLoginThatThePortalShowsAsNotLoggedInIsNoLogin() throws Exception {
		// A portal that hands out cookies but shows every page as to a visitor not logged in.
		try (ServerSocket notLoggedIn = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// Answers every request with status 200, two cookies and a page whose body has the
			// not-logged-in class and a form_build_id field. It reads the headers up to the blank
			// line and skips the body by Content-Length, so each request is read in full first.
			// accept throws once the try block closes the socket, which ends the thread.
			Thread pages = new Thread(() -> {
				try {
					while (true) {
						try (Socket request = notLoggedIn.accept()) {
							BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
							int length = 0;
							for (String line; !(line = in.readLine()).isEmpty();)
								if (line.startsWith("Content-Length: "))
									length = Integer.parseInt(line.substring(16));
							in.skip(length);
							request.getOutputStream().write(("HTTP/1.0 200 OK\r\nSet-Cookie: has_js=1; path=/\r\n"
									+ "Set-Cookie: SESS1=2; path=/\r\n\r\n<body class=\"not-logged-in\">\n"
									+ "<input type=\"hidden\" name=\"form_build_id\" id=\"form-1\" value=\"form-1\" />\n</body>\n")
									.getBytes(StandardCharsets.UTF_8));
						}
					}
				} catch (Exception closed) {
				}
			});
			pages.start();
			System.setProperty("portal.port", String.valueOf(notLoggedIn.getLocalPort()));
			// Even with cookies set, a page still marked not-logged-in after the login form is
			// reported as a login error.
			assertEquals("Error logging in", new WSGPSPortalConnection(RuntimeEnvironment.getApplication())
					.login("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER"));
		}
	}
}

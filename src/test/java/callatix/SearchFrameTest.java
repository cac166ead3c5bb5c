/*
 * Tests the login, search, list and error paths against the stub FTP server, which runs as a
 * separate java process. The server shares a temp folder holding report files at depths one, two
 * and three. Each test builds a SearchFrame whose getParameter reads a fixed map, then runs init
 * and start and picks up the SearchFileBrowser window that is showing. Helpers poll for error
 * dialogs or for the result area to be enabled again, and every window is disposed after each
 * test.
 */
package callatix;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.*;
import java.nio.file.*;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.swing.*;

import org.junit.*;
import org.junit.rules.Timeout;

public class SearchFrameTest
{
	@Rule
	public Timeout timeout = Timeout.seconds(30);
	static Process server;
	static String port;
	@BeforeClass
	public static void start_server()
		throws Exception
	{
		Path root = Files.createTempDirectory("files");
		Files.createDirectories(root.resolve("docs/old"));
		for(String name : new String[]{"report.md", "docs/report.txt", "docs/old/report_old.txt"})
			Files.createFile(root.resolve(name));
		// Port 0 lets the system pick a free port. The password "p@ss%" is what the encoded
		// parameter "p%40ss%%" decodes to.
		server = new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "stubs/FtpServer.java", "0", "demo", "p@ss%", root.toString()).start();
		// The server prints its bound port as its first output line.
		port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}
	@AfterClass
	public static void stop_server()
	{
		server.destroy();
	}
	@After
	public void close_windows()
	{
		for(Window window : Window.getWindows())
			window.dispose();
	}
	static SearchFileBrowser log_in(String user_pass)
	{
		// With depth 2, a walk from "/" reaches docs/report.txt but not docs/old/report_old.txt,
		// which is three levels down.
		Map<String, String> params = Map.of("user_server_ip", "127.0.0.1", "user_server_port", port, "user_name", "demo", "user_pass", user_pass, "search_depth", "2");
		SearchFrame applet = new SearchFrame()
		{
			public String getParameter(String name)
			{
				return params.get(name);
			}
		};
		applet.init();
		applet.start();
		// Gives null when no browser window is showing, as after a failed login.
		return showing(SearchFileBrowser.class);
	}
	static <T> T showing(Class<T> type)
	{
		for(Window window : Window.getWindows())
			if(type.isInstance(window) && window.isShowing())
				return type.cast(window);
		return null;
	}
	static String dialog_text()
		throws Exception
	{
		JDialog dialog;
		// Polls every 50 ms; the 30-second Timeout rule ends the test if no dialog appears.
		while((dialog = showing(JDialog.class)) == null)
			Thread.sleep(50);
		dialog.dispose();
		// The message is read from the content pane's first component, the JOptionPane.
		return (String)((JOptionPane)dialog.getContentPane().getComponent(0)).getMessage();
	}
	static String results(SearchFileBrowser window, String dir, JButton button)
		throws Exception
	{
		window.dir_field.setText(dir);
		button.doClick();
		// actionPerformed disables the area on each click, so being enabled again marks the end of
		// the run.
		while(!window.result_text_field.isEnabled())
			Thread.sleep(50);
		return window.result_text_field.getText();
	}
	@Test
	public void log_in_opens_window_on_server_folder()
	{
		assertEquals("/", log_in("p%40ss%%").dir_field.getText());
	}
	@Test
	public void search_finds_names_down_to_search_depth()
		throws Exception
	{
		SearchFileBrowser window = log_in("p%40ss%%");
		window.keyword_field.setText("report");
		String found = results(window, "/", window.search_button);
		// The stub sorts paths, so "/docs/report.txt" comes before "/report.md" because 'd' sorts
		// before 'r'.
		assertTrue(found.startsWith("/docs/report.txt\r\n/report.md\r\n"));
		assertFalse(found.contains("report_old"));
		window.search_depth = "all";
		// "all" fails the stub's depth=digits pattern, so the stub answers 502 Command not
		// implemented.
		assertEquals("\r\nCommand not implemented", results(window, "/", window.search_button));
		window.search_depth = "9999999999";
		// 9999999999 does not fit in an int, so the stub's parseInt throws and it drops the
		// connection. The area is left holding only the placeholder.
		assertEquals("Searching...", results(window, "/", window.search_button));
	}
	@Test
	public void list_gives_folder_entries()
		throws Exception
	{
		SearchFileBrowser window = log_in("p%40ss%%");
		// "old" sorts before "report.txt" in the stub's sorted listing.
		assertTrue(results(window, "/docs", window.list_button).startsWith("old\r\nreport.txt\r\n"));
	}
	@Test
	public void server_errors_show_dialogs()
		throws Exception
	{
		// log_in runs on another thread while this one waits for the error dialog and disposes it.
		// No browser window opens, so the future gives null.
		CompletableFuture<SearchFileBrowser> denied = CompletableFuture.supplyAsync(() -> log_in("wrong"));
		assertTrue(dialog_text().startsWith("Access Denied.\r\n530 "));
		assertNull(denied.get());
		SearchFileBrowser window = log_in("p%40ss%%");
		window.dir_field.setText("/missing");
		window.search_button.doClick();
		assertTrue(dialog_text().startsWith("Directory error: 550 "));
	}
	@Test
	public void url_decode_takes_hex_escapes_and_double_percent()
	{
		// "%2F" becomes "/", "%40" becomes "@", and "%%" becomes a single "%".
		assertEquals("a/@%", new SearchFrame().url_decode("a%2F%40%%"));
	}
}

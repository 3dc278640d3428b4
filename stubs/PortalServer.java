/*
 * Stand-in for the game's web portal, which cannot be had here. It serves the pages and forms that
 * WSGPSPortalConnection uses, over HTTP/1.0 on loopback, for one account: the login page and login,
 * the top-scores page, the XML upload form and upload, and logout. Uploaded files that parse as
 * XML with a WSG_EDUGAME root are kept in FOLDER.
 *
 *   java stubs/PortalServer.java PORT USER PASSWORD FOLDER
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class PortalServer {
	/** What a logged-in session holds: its upload form's values and whether its last upload parsed. */
	static class Session {
		String buildId, token;
		boolean uploaded;
	}

	final String user, password;
	final Path folder;
	final SecureRandom random = new SecureRandom();
	final Set<String> loginBuildIds = new HashSet<>();
	final Map<String, Session> sessions = new HashMap<>();

	PortalServer(String user, String password, Path folder) {
		this.user = user;
		this.password = password;
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		Path folder = Files.createDirectories(Path.of(args[3]));
		PortalServer portal = new PortalServer(args[1], args[2], folder);
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Portal stand-in on " + server.getLocalSocketAddress());
			while (true) {
				try (Socket socket = server.accept()) {
					portal.serve(socket.getInputStream(), socket.getOutputStream());
				} catch (IOException e) {
					System.out.println("connection failed: " + e);
				}
			}
		}
	}

	String fresh() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
			if (b != '\r')
				line.write(b);
		return line.toString(StandardCharsets.UTF_8);
	}

	void serve(InputStream in, OutputStream out) throws IOException {
		String[] request = line(in).split(" ");
		Map<String, String> headers = new HashMap<>();
		for (String header; !(header = line(in)).isEmpty();) {
			int colon = header.indexOf(':');
			headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
		}
		byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
		String cookie = headers.get("cookie");
		Session session = cookie == null ? null : sessions.get(cookie);
		String method = request[0], path = request.length > 1 ? request[1] : "";
		System.out.println(method + " " + path + (session != null ? " (logged in)" : ""));

		String reply;
		if (method.equals("GET") && path.equals("/psportal/")) {
			String buildId = "form-" + fresh();
			loginBuildIds.add(buildId);
			reply = page("200 OK", "", "not-logged-in", "<form action=\"/psportal/?q=topscores&destination=topscores\" method=\"post\">"
					+ "\n<input type=\"hidden\" name=\"form_build_id\" id=\"" + buildId + "\" value=\"" + buildId + "\" />"
					+ "\n<input type=\"hidden\" name=\"form_id\" id=\"edit-user-login-block\" value=\"user_login_block\" />\n</form>");
		} else if (method.equals("POST") && path.equals("/psportal/?q=topscores&destination=topscores")) {
			reply = login(form(new String(body, StandardCharsets.UTF_8)));
		} else if (method.equals("GET") && path.equals("/psportal/?q=topscores")) {
			reply = page("200 OK", "", session != null ? "logged-in" : "not-logged-in", "<h1>Top scores</h1>");
		} else if (path.equals("/psportal/?q=xmlparser") && session == null) {
			reply = page("403 Forbidden", "", "not-logged-in", "<h1>Access denied</h1>");
		} else if (method.equals("GET") && path.equals("/psportal/?q=xmlparser")) {
			session.buildId = "form-" + fresh();
			session.token = fresh();
			String message = session.uploaded ? "<div class=\"messages status\">File successfully uploaded and parsed</div>\n" : "";
			session.uploaded = false;
			reply = page("200 OK", "", "logged-in", message + "<form enctype=\"multipart/form-data\" method=\"post\">"
					+ "\n<input type=\"file\" name=\"files[file_upload]\" />"
					+ "\n<input type=\"hidden\" name=\"form_build_id\" id=\"" + session.buildId + "\" value=\"" + session.buildId + "\" />"
					+ "\n<input type=\"hidden\" name=\"form_token\" id=\"edit-xmlparser-form-token\" value=\"" + session.token + "\" />"
					+ "\n<input type=\"hidden\" name=\"form_id\" id=\"edit-xmlparser-form\" value=\"xmlparser_form\" />\n</form>");
		} else if (method.equals("POST") && path.equals("/psportal/?q=xmlparser")) {
			reply = upload(session, headers.getOrDefault("content-type", ""), new String(body, StandardCharsets.UTF_8));
		} else if (method.equals("GET") && path.equals("/psportal/?q=logout")) {
			if (session != null)
				sessions.remove(cookie);
			reply = page("302 Found", "Location: /psportal/\r\n", "not-logged-in", "<p>Logged out.</p>");
		} else {
			reply = page("404 Not Found", "", "not-logged-in", "<h1>Page not found</h1>");
		}
		out.write(reply.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	/** A login with the page's build id and the account starts a session, named in the second cookie. */
	String login(Map<String, String> fields) {
		boolean known = loginBuildIds.remove(fields.getOrDefault("form_build_id", ""));
		if (!known || !"user_login_block".equals(fields.get("form_id")) || !user.equals(fields.get("name"))
				|| !password.equals(fields.get("pass")))
			return page("200 OK", "", "not-logged-in", "<div class=\"messages error\">Sorry, unrecognized username or password.</div>");
		String sessionCookie = "SESS" + fresh() + "=" + fresh();
		sessions.put(sessionCookie, new Session());
		return page("302 Found", "Set-Cookie: login_name=" + fields.get("name") + "; path=/psportal/\r\n"
				+ "Set-Cookie: " + sessionCookie + "; path=/psportal/; HttpOnly\r\nLocation: /psportal/?q=topscores\r\n",
				"logged-in", "<p>Welcome.</p>");
	}

	/** Takes the multipart upload: the form's values must be this session's, the file a WSG_EDUGAME. */
	String upload(Session session, String contentType, String body) throws IOException {
		Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(contentType);
		Map<String, String> parts = new HashMap<>();
		if (boundary.find()) {
			for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"(.+?)\"").matcher(part);
				if (split > 0 && name.find())
					parts.put(name.group(1), part.substring(split + 4).replaceFirst("\r\n$", ""));
			}
		}
		String xml = parts.get("files[file_upload]");
		if (xml == null || session.buildId == null || !session.buildId.equals(parts.get("form_build_id"))
				|| !session.token.equals(parts.get("form_token")) || !"xmlparser_form".equals(parts.get("form_id")))
			return page("200 OK", "", "logged-in", "<div class=\"messages error\">The form has become outdated.</div>");
		String root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement().getTagName();
		} catch (Exception e) {
			root = null;
		}
		session.uploaded = "WSG_EDUGAME".equals(root);
		if (!session.uploaded)
			return page("200 OK", "", "logged-in", "<div class=\"messages error\">The file is not a game session.</div>");
		try (var files = Files.list(folder)) {
			Files.writeString(folder.resolve("upload" + (files.count() + 1) + ".xml"), xml);
		}
		return page("302 Found", "Location: /psportal/?q=xmlparser\r\n", "logged-in", "<p>Uploaded.</p>");
	}

	static String page(String status, String headers, String bodyClass, String content) {
		String html = "<html>\n<body class=\"" + bodyClass + "\">\n" + content + "\n</body>\n</html>\n";
		return "HTTP/1.0 " + status + "\r\n" + headers + "Content-Type: text/html; charset=utf-8\r\nContent-Length: "
				+ html.getBytes(StandardCharsets.UTF_8).length + "\r\nConnection: close\r\n\r\n" + html;
	}
}

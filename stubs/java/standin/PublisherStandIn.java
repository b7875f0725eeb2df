/*
 * Stands in for the publisher web application (LAS, the LUNA Publisher) that the Collection
 * Manager reaches through collectionmanager/util/LAS*: an HTTP server on loopback answering at
 *
 *   /login           POST form userName, password, institutionId, collectionId, vcId,
 *                    userServerAddress: the body of the answer is a new session id; a user or
 *                    password the Insight stand-in's data file does not hold gets 403
 *   /schedule        ?sessionId=ID: the index schedule page of the session's collection
 *   /themeupload     ?sessionId=ID, multipart: each file part is stored under its file name in
 *                    the upload folder
 *
 * Every request is printed, and kept for getRequests(). InsightConstants.LAS_LOGIN_URL,
 * LAS_SCHEDULE_URL and LAS_THEME_UPLOAD_URL point here through the system properties
 * insight.las.login.url, insight.las.schedule.url and insight.las.themeupload.url.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublisherStandIn implements HttpHandler
{
	private static final Pattern FILE_NAME = Pattern.compile("[;\\s]filename=\"([^\"]*)\"");

	protected HttpServer server;
	protected Properties users = new Properties();
	protected File uploads;
	/** session id -> the login's parameters */
	protected Hashtable sessions = new Hashtable();
	/** "METHOD path?query" of each request, in order */
	protected Vector requests = new Vector();

	/**
	 * Starts the publisher on the port (0 for a free one), logging in the users of the data file
	 * (user.NAME.password) and storing uploads in the folder.
	 */
	public PublisherStandIn(int port, String dataFile, File uploadFolder)
		throws IOException
	{
		InputStream in = new FileInputStream(dataFile);
		users.load(in);
		in.close();
		uploads = uploadFolder;
		uploads.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The address the publisher's pages are under, http://localhost:PORT */
	public String getBaseUrl()
	{
		return "http://localhost:" + server.getAddress().getPort();
	}

	public Vector getRequests()
	{
		return requests;
	}

	public void close()
	{
		server.stop(0);
	}

	public void handle(HttpExchange exchange)
		throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body = exchange.getRequestBody().readAllBytes();
		String request = exchange.getRequestMethod() + " " + path + ((query == null) ? "" : "?" + query);
		System.out.println("Publisher stand-in: " + request);
		requests.add(request);
		Hashtable params = new Hashtable();
		parse(query, params);
		Hashtable session = (Hashtable)sessions.get(params.containsKey("sessionId") ? params.get("sessionId") : "");
		if (path.equals("/login"))
		{
			parse(new String(body, "UTF-8"), params);
			String password = users.getProperty("user." + params.get("userName") + ".password");
			if ((password == null) || !password.equals(params.get("password")))
			{
				send(exchange, 403, "");
				return;
			}
			String id = UUID.randomUUID().toString();
			sessions.put(id, params);
			send(exchange, 200, id);
		}
		else if (session == null)
		{
			send(exchange, 403, "<html><body>No session</body></html>");
		}
		else if (path.equals("/schedule"))
		{
			send(exchange, 200, "<html><body><h1>Index schedule</h1><p>Collection " + session.get("institutionId") + "/"
				+ session.get("collectionId") + "/" + session.get("vcId") + " of " + session.get("userName")
				+ ": nightly at 02:00AM</p></body></html>");
		}
		else if (path.equals("/themeupload"))
		{
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if ((type == null) || (type.indexOf("boundary=") < 0))
			{
				send(exchange, 400, "");
				return;
			}
			String[] parts = new String(body, "ISO-8859-1").split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)));
			for (int i = 1; i < parts.length; i++)
			{
				int headersEnd = parts[i].indexOf("\r\n\r\n");
				Matcher name = FILE_NAME.matcher(parts[i]);
				if ((headersEnd > 0) && name.find() && (name.start() < headersEnd))
				{
					File file = new File(uploads, new File(name.group(1)).getName());
					Files.write(file.toPath(), parts[i].substring(headersEnd + 4, parts[i].length() - 2).getBytes("ISO-8859-1"));
					System.out.println("Publisher stand-in: stored " + file);
				}
			}
			send(exchange, 200, "");
		}
		else
		{
			send(exchange, 404, "");
		}
	}

	private static void parse(String query, Hashtable params)
		throws IOException
	{
		String[] pairs = (query == null) ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			int equals = pairs[i].indexOf('=');
			if (equals > 0)
			{
				params.put(URLDecoder.decode(pairs[i].substring(0, equals), "UTF-8"), URLDecoder.decode(pairs[i].substring(equals + 1), "UTF-8"));
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String text)
		throws IOException
	{
		byte[] data = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "text/html" : "text/plain");
		exchange.sendResponseHeaders(status, (data.length == 0) ? -1 : data.length);
		exchange.getResponseBody().write(data);
		exchange.close();
	}

	/** -port PORT (8767), -data FILE (the Insight stand-in's), -uploads FOLDER (las-uploads) */
	public static void main(String[] args)
		throws Exception
	{
		int port = 8767;
		String data = InsightServerStandIn.DEFAULT_DATA;
		File uploads = new File("las-uploads");
		for (int i = 0; i + 1 < args.length; i += 2)
		{
			if (args[i].equals("-port"))
			{
				port = Integer.parseInt(args[i + 1]);
			}
			else if (args[i].equals("-data"))
			{
				data = args[i + 1];
			}
			else if (args[i].equals("-uploads"))
			{
				uploads = new File(args[i + 1]);
			}
		}
		PublisherStandIn publisher = new PublisherStandIn(port, data, uploads);
		System.out.println("Publisher stand-in at " + publisher.getBaseUrl() + ": /login, /schedule, /themeupload; uploads in " + uploads);
		Thread.currentThread().join();
	}
}

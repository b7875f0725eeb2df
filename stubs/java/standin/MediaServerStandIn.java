/*
 * The media-server side of the Insight server stand-in (see InsightServerStandIn), standing in for
 * the media server of the Insight product and its media-security and book servlets: an HTTP server
 * on loopback that keeps the media in a folder, one sub-folder for each collection named by its
 * triplet ("institution~collection~vc"), and answers at
 *
 *   /mediasecurity          cmd=register|validate (ticket), cmd=uploadmedia (multipart
 *                           clientlocalfpath, replace, clientlocaldir, mediafile: stored at the
 *                           file's path under clientlocaldir), cmd=deletemedia (deletefile0..N) and
 *                           cmd=deletecollectionmedia (forcollection), both with mediasecuritykey
 *   /media?mediafile=PATH   the file at PATH (relative to the folder); with level, x, y, width and
 *                           height (SidURL: centre, Jp2URL: top-left, in level-0 pixels) the portion
 *                           of the image scaled down by the level, as JPEG; for a book folder the
 *                           book details (LunaBookManager) as one serialized Map, with search=TERM
 *                           its search XML, with bookFile=NAME that file of the book and with
 *                           zip=NAME&page=PAGE (width, height) that page of the book's zip at that size
 *
 * The media of a collection with media security (collection.N.mediaSecurity=true in the data file)
 * are served only with a registered ticket (ticket=). Images are read with ImageIO, JPEG2000 with
 * opj_decompress; there is no MrSID decoder, so a .sid file holds an image ImageIO reads.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.util.LunaBookManager;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;

public class MediaServerStandIn implements HttpHandler
{
	/** Path of the media-security servlet */
	public static final String SERVLET = "/mediasecurity";
	/** Path and parameter of a media file: getBaseUrl() + MEDIA + "/TRIPLET/name.jpg" */
	public static final String MEDIA = "/media?mediafile=";

	private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

	protected HttpServer server;
	/** The media folder, canonical */
	protected File root;
	protected Vector collections;
	protected String securityKey;
	protected Vector tickets = new Vector();
	/** File -> its image, for the portions */
	protected Hashtable images = new Hashtable();

	/**
	 * Starts the media server on the port (0 for a free one), keeping the media in the folder (null
	 * for a new temporary one). For the collection server to hand out, it sets the data's
	 * media.servletUrl to its servlet and media.securityKey, unless set, to a new key. The
	 * collections (TrinityCollectionInfos) with collection.N.mediaSecurity=true get media security.
	 */
	public MediaServerStandIn(int port, File mediaFolder, Properties data, Vector collections)
		throws IOException
	{
		if (mediaFolder == null)
		{
			mediaFolder = Files.createTempDirectory("insight-media").toFile();
		}
		mediaFolder.mkdirs();
		root = mediaFolder.getCanonicalFile();
		this.collections = collections;
		try
		{
			Field enabled = TrinityCollectionInfo.class.getDeclaredField("mediaSecurityEnabled");
			enabled.setAccessible(true);
			for (Iterator i = collections.iterator(); i.hasNext(); )
			{
				TrinityCollectionInfo tci = (TrinityCollectionInfo)i.next();
				if (Boolean.valueOf(data.getProperty("collection." + tci.getUniqueCollectionID() + ".mediaSecurity")).booleanValue())
				{
					enabled.setBoolean(tci, true);
				}
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(SERVLET, this);
		server.createContext("/media", this);
		server.start();
		data.setProperty("media.servletUrl", getBaseUrl() + SERVLET);
		if (data.getProperty("media.securityKey") == null)
		{
			data.setProperty("media.securityKey", UUID.randomUUID().toString());
		}
		securityKey = data.getProperty("media.securityKey");
	}

	/** The URL the media server answers at, "http://localhost:PORT"; SERVLET and MEDIA follow it. */
	public String getBaseUrl()
	{
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void close()
	{
		server.stop(0);
	}

	public void handle(HttpExchange exchange)
		throws IOException
	{
		try
		{
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Hashtable params = new Hashtable();
			parse(exchange.getRequestURI().getRawQuery(), params);
			if ((type != null) && type.startsWith("application/x-www-form-urlencoded"))
			{
				parse(new String(body, "ISO-8859-1"), params);
			}
			if (exchange.getHttpContext().getPath().equals(SERVLET))
			{
				send(exchange, servlet(params, body, type), null, null);
				return;
			}
			String path = (String)params.get("mediafile");
			if (params.containsKey("bookFile") || params.containsKey("zip"))
			{
				path = path + "/" + (params.containsKey("zip") ? params.get("zip") : params.get("bookFile"));
			}
			File file = file(path);
			if ((file == null) || !file.exists())
			{
				send(exchange, 404, null, null);
			}
			else if (requiresTicket(file) && !tickets.contains(params.get("ticket")))
			{
				send(exchange, 403, null, null);
			}
			else if (params.containsKey("page"))
			{
				byte[] page = page(file, params);
				send(exchange, (page == null) ? 404 : 200, "image/jpeg", page);
			}
			else if (params.containsKey("level"))
			{
				send(exchange, 200, "image/jpeg", portion(file, params));
			}
			else if (file.isFile())
			{
				String contentType = URLConnection.guessContentTypeFromName(file.getName());
				send(exchange, 200, (contentType == null) ? "application/octet-stream" : contentType, Files.readAllBytes(file.toPath()));
			}
			else if (params.containsKey("search"))
			{
				String found = new LunaBookManager(file.getPath()).searchBook((String)params.get("search"));
				send(exchange, (found == null) ? 404 : 200, "text/xml; charset=UTF-8", (found == null) ? null : found.getBytes("UTF-8"));
			}
			else
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(out);
				oos.writeObject(new LunaBookManager(file.getPath()).getBookProperties());
				oos.close();
				send(exchange, 200, "application/x-java-serialized-object", out.toByteArray());
			}
		}
		catch (Exception e)
		{
			System.err.println("MediaServerStandIn: " + exchange.getRequestURI() + ": " + e);
			send(exchange, 500, null, null);
		}
		finally
		{
			exchange.close();
		}
	}

	/** Does a media-security servlet command. @return the HTTP status */
	protected int servlet(Hashtable params, byte[] body, String type)
		throws IOException
	{
		String cmd = (String)params.get("cmd");
		Object ticket = params.get("ticket");
		if ("register".equals(cmd) && (ticket != null))
		{
			tickets.add(ticket);
			return 200;
		}
		if ("validate".equals(cmd))
		{
			return tickets.contains(ticket) ? 200 : 403;
		}
		if ("uploadmedia".equals(cmd) && (type != null) && (type.indexOf("boundary=") > -1))
		{
			return upload(body, type.substring(type.indexOf("boundary=") + 9));
		}
		if (!securityKey.equals(params.get("mediasecuritykey")))
		{
			return 403;
		}
		if ("deletemedia".equals(cmd))
		{
			for (int n = 0; params.containsKey("deletefile" + n); n++)
			{
				File file = file((String)params.get("deletefile" + n));
				if (file != null)
				{
					file.delete();
				}
			}
			return 200;
		}
		if ("deletecollectionmedia".equals(cmd))
		{
			File folder = file((String)params.get("forcollection"));
			if (folder != null)
			{
				delete(folder);
			}
			return 200;
		}
		return 400;
	}

	/**
	 * Stores the uploaded media file at its path under the client's local folder, over a file that
	 * is there only when asked to replace. @return the HTTP status
	 */
	protected int upload(byte[] body, String boundary)
		throws IOException
	{
		Hashtable fields = new Hashtable();
		String[] parts = new String(body, "ISO-8859-1").split(Pattern.quote("--" + boundary));
		for (int i = 1; i < parts.length; i++)
		{
			int headersEnd = parts[i].indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(parts[i]);
			if ((headersEnd > 0) && name.find() && (name.start() < headersEnd))
			{
				fields.put(name.group(1), parts[i].substring(headersEnd + 4, parts[i].length() - 2));
			}
		}
		String content = (String)fields.get("mediafile");
		if ((content == null) || !fields.containsKey("clientlocalfpath") || !fields.containsKey("clientlocaldir"))
		{
			return 400;
		}
		String path = utf8((String)fields.get("clientlocalfpath"));
		String dir = utf8((String)fields.get("clientlocaldir"));
		dir = dir.endsWith("/") ? dir : dir + "/";
		File file = path.startsWith(dir) ? file(path.substring(dir.length())) : null;
		if (file == null)
		{
			return 400;
		}
		if (!file.exists() || Boolean.valueOf((String)fields.get("replace")).booleanValue())
		{
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), content.getBytes("ISO-8859-1"));
		}
		return 200;
	}

	/** A text field of a multipart body (read byte for byte), with its UTF-8 and '\' as '/'. */
	private static String utf8(String field)
		throws IOException
	{
		return new String(field.getBytes("ISO-8859-1"), "UTF-8").replace('\\', '/');
	}

	/**
	 * The portion of the image at level, x, y, width and height as SidURL (x and y the centre) or,
	 * for other files, Jp2URL (the top-left corner) asks for it, within the image, as JPEG.
	 */
	protected byte[] portion(File file, Hashtable params)
		throws IOException, InterruptedException
	{
		// decoding a JPEG2000 file takes a while: the images are kept for the next portion
		BufferedImage image = (BufferedImage)images.get(file);
		if (image == null)
		{
			image = read(file);
			images.put(file, image);
		}
		int scale = 1 << Integer.parseInt((String)params.get("level"));
		Rectangle portion = new Rectangle(Integer.parseInt((String)params.get("x")), Integer.parseInt((String)params.get("y")),
			Integer.parseInt((String)params.get("width")) * scale, Integer.parseInt((String)params.get("height")) * scale);
		if (file.getName().toLowerCase().endsWith(".sid"))
		{
			portion.translate(-portion.width / 2, -portion.height / 2);
		}
		portion = portion.intersection(new Rectangle(image.getWidth(), image.getHeight()));
		BufferedImage scaled = new BufferedImage(Math.max(1, portion.width / scale), Math.max(1, portion.height / scale),
			BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(),
			portion.x, portion.y, portion.x + portion.width, portion.y + portion.height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, "jpg", out);
		return out.toByteArray();
	}

	/**
	 * The page of a book's zip (LunaBookManager.getImageUrlByLeafNumber: page, the name in the zip;
	 * width and height, the size asked for) as JPEG, or null if the zip has no such page.
	 */
	protected byte[] page(File zip, Hashtable params)
		throws IOException, InterruptedException
	{
		ZipFile pages = new ZipFile(zip);
		File copy = File.createTempFile("page", (String)params.get("page"));
		try
		{
			ZipEntry entry = pages.getEntry((String)params.get("page"));
			if (entry == null)
			{
				return null;
			}
			Files.copy(pages.getInputStream(entry), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			BufferedImage image = read(copy);
			BufferedImage scaled = new BufferedImage(Math.max(1, Integer.parseInt((String)params.get("width"))),
				Math.max(1, Integer.parseInt((String)params.get("height"))), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(scaled, "jpg", out);
			return out.toByteArray();
		}
		finally
		{
			pages.close();
			copy.delete();
		}
	}

	/** The image in the file, read with ImageIO or, for JPEG2000, opj_decompress; null if neither can. */
	public static BufferedImage read(File file)
		throws IOException, InterruptedException
	{
		BufferedImage image = ImageIO.read(file);
		if (image == null)
		{
			File decoded = File.createTempFile("jp2", ".png");
			new ProcessBuilder(new String[] {"opj_decompress", "-i", file.getPath(), "-o", decoded.getPath()})
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
			image = decoded.length() > 0 ? ImageIO.read(decoded) : null;
			decoded.delete();
		}
		return image;
	}

	/** Whether the file belongs to a collection whose media are served only with a ticket. */
	protected boolean requiresTicket(File file)
	{
		for (Iterator i = collections.iterator(); i.hasNext(); )
		{
			TrinityCollectionInfo tci = (TrinityCollectionInfo)i.next();
			if (tci.getMediaSecurityEnabled() && !tci.getMediaSecurityTicketlessMode()
				&& file.getPath().startsWith(new File(root, tci.getTriplet()).getPath() + File.separator))
			{
				return true;
			}
		}
		return false;
	}

	/** The file at the path under the media folder, or null if there is no path or it leads out. */
	protected File file(String path)
		throws IOException
	{
		if (path == null)
		{
			return null;
		}
		File file = new File(root, path).getCanonicalFile();
		return file.getPath().startsWith(root.getPath() + File.separator) ? file : null;
	}

	private static void delete(File file)
	{
		File[] files = file.listFiles();
		for (int i = 0; (files != null) && (i < files.length); i++)
		{
			delete(files[i]);
		}
		file.delete();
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

	private static void send(HttpExchange exchange, int status, String contentType, byte[] data)
		throws IOException
	{
		if (contentType != null)
		{
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		exchange.sendResponseHeaders(status, (data == null) ? -1 : data.length);
		if (data != null)
		{
			exchange.getResponseBody().write(data);
		}
	}
}

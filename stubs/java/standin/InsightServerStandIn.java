/*
 * Stand-in for the Insight server (the user server, collection server and media server of the
 * Insight product), which can't be had here. One process on loopback: it reads the serialized
 * InsightRequests that the client classes send over a CollectionConnection and writes the replies
 * in the order their callers read them, answering from an in-memory store seeded from a data file
 * (stubs/data/insight-server.properties).
 *
 *   java standin.InsightServerStandIn [-port N] [-data FILE[:FILE...]] [-httpport N] [-media DIR]
 *
 * Data files after the first add to it or change its values (e.g. other security settings).
 *
 * The user-server address to give the programs is localhost:N; the media server (MediaServerStandIn)
 * answers at http://localhost:HTTPPORT and keeps the media in DIR (a temporary folder if not given);
 * the XML gateway (GatewayStandIn) takes its POSTs at http://localhost:HTTPPORT/gateway.
 */
package standin;

import com.talrabex.insight.server.InsightRequest;
import com.talrabex.insight.server.InsightServicerCommands;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;

public class InsightServerStandIn implements Runnable
{
	public static final String DEFAULT_DATA = "stubs/data/insight-server.properties";

	protected ServerSocket serverSocket;
	protected UserServerStandIn userServer;
	protected CollectionServerStandIn collectionServer;
	protected MediaServerStandIn mediaServer;

	/**
	 * Starts the server on the port (0 for a free one) with the store seeded from the data file.
	 */
	public InsightServerStandIn(int port, String dataFile)
		throws IOException
	{
		this(port, dataFile, 0, null);
	}

	/**
	 * Starts the server on the port and its media server on the HTTP port (0 for free ones) with the
	 * store seeded from the data file and the media kept in the folder (null for a temporary one).
	 */
	public InsightServerStandIn(int port, String dataFile, int httpPort, File mediaFolder)
		throws IOException
	{
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Properties data = new Properties();
		String[] dataFiles = dataFile.split(File.pathSeparator);
		for (int i = 0; i < dataFiles.length; i++)
		{
			InputStream in = new FileInputStream(dataFiles[i]);
			data.load(in);
			in.close();
		}
		userServer = new UserServerStandIn(data, "localhost", getPort());
		mediaServer = new MediaServerStandIn(httpPort, mediaFolder, data, userServer.collections);
		collectionServer = new CollectionServerStandIn(data, userServer, mediaServer);
		mediaServer.server.createContext(GatewayStandIn.PATH, new GatewayStandIn(userServer, getUserServerAddress()));
		Thread acceptor = new Thread(this, "InsightServerStandIn:" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort()
	{
		return serverSocket.getLocalPort();
	}

	/** The address the programs are given for the user server. */
	public String getUserServerAddress()
	{
		return "localhost:" + getPort();
	}

	public UserServerStandIn getUserServer()
	{
		return userServer;
	}

	public MediaServerStandIn getMediaServer()
	{
		return mediaServer;
	}

	public void run()
	{
		while (!serverSocket.isClosed())
		{
			try
			{
				final Socket socket = serverSocket.accept();
				Thread session = new Thread("InsightServerStandIn session")
				{
					public void run()
					{
						serve(socket);
					}
				};
				session.setDaemon(true);
				session.start();
			}
			catch (IOException e)
			{
				// closed
			}
		}
	}

	/** Answers the requests of one connection until the client closes it. */
	protected void serve(Socket socket)
	{
		try
		{
			BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.flush();
			ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			// the thumbnail query results of the connection, by paging number
			Hashtable pages = new Hashtable();
			while (true)
			{
				InsightRequest request = (InsightRequest)ois.readObject();
				if (request.getCommand() < InsightServicerCommands.GET_USER_SERVER_VERSION)
				{
					collectionServer.answer(request, pages, oos, out);
				}
				else
				{
					oos.reset();
					oos.writeObject(userServer.answer(request));
				}
				oos.flush();
			}
		}
		catch (EOFException eof)
		{
			// the client closed the connection
		}
		catch (Exception e)
		{
			System.err.println("InsightServerStandIn: " + e);
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	public void close()
		throws IOException
	{
		serverSocket.close();
		mediaServer.close();
	}

	public static void main(String[] args)
		throws Exception
	{
		int port = 8765;
		String data = DEFAULT_DATA;
		int httpPort = 8766;
		File media = null;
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
			else if (args[i].equals("-httpport"))
			{
				httpPort = Integer.parseInt(args[i + 1]);
			}
			else if (args[i].equals("-media"))
			{
				media = new File(args[i + 1]);
			}
		}
		InsightServerStandIn server = new InsightServerStandIn(port, data, httpPort, media);
		System.out.println("Insight server stand-in: user server at " + server.getUserServerAddress()
			+ ", media server at " + server.getMediaServer().getBaseUrl());
		Thread.currentThread().join();
	}
}

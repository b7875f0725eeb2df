package com.talrabex.insight.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A socket connection to an Insight server (a collection server or the user server) with the
 * object streams that requests go out on and replies come back on, in lock-step: the client
 * writes an InsightRequest, waits for input, then reads exactly what the reply holds.
 * <p>
 * While it works on a long request the server writes single KEEP_ALIVE bytes ahead of the reply,
 * then DATA_FOLLOWS; the client skips them with waitWhileKeepAlive. A quick reply comes without
 * them and is waited for with waitForInput. Both waits first send what the request left
 * unflushed, and reset the output so that an object sent again goes whole.
 */
public class CollectionConnection
{
	public static final int KEEP_ALIVE = 1;
	public static final int DATA_FOLLOWS = 2;
	public static final int CONNECT_TIMEOUT = 10000;

	public TrinityCollectionInfo tci;
	public ObjectOutputStream oos;
	public ObjectInputStream ois;
	public int totalRecords = 0;

	protected Socket socket;
	protected InputStream in;

	public CollectionConnection(String host, int port, TrinityCollectionInfo tci)
		throws IOException
	{
		this.tci = tci;
		socket = new Socket();
		// Gives up if the server does not accept within 10 seconds.
		socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		// ObjectInputStream's constructor blocks until it reads the server's stream header, so
		// that wait is limited too.
		socket.setSoTimeout(CONNECT_TIMEOUT);
		oos = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		// The header must go out before the input stream is opened, or both sides could block
		// waiting for each other's header.
		oos.flush();
		in = new BufferedInputStream(socket.getInputStream());
		ois = new ObjectInputStream(in);
		// Zero means no timeout; each wait sets its own.
		socket.setSoTimeout(0);
	}

	/**
	 * Waits until the reply begins.
	 * @return the number of bytes ready, 0 if none came within the timeout, -1 if the connection closed
	 */
	public int waitForInput(long timeoutMillis)
	{
		try
		{
			sendRequest(timeoutMillis);
			// Peeks one byte and puts it back, so the object stream still reads the reply whole.
			in.mark(1);
			int first = in.read();
			in.reset();
			// After the peek at least one byte is buffered, so a live reply gives at least 1.
			return (first < 0) ? -1 : in.available();
		}
		catch (SocketTimeoutException ste)
		{
			// a reply that comes later would be read as the answer to the next request
			close();
			return 0;
		}
		catch (IOException e)
		{
			return -1;
		}
		finally
		{
			clearTimeout();
		}
	}

	/**
	 * Skips the server's keep-alive bytes until the reply follows.
	 * @return 1 when the reply follows, 0 if nothing came within the timeout of a keep-alive, -1 if
	 * the connection closed or the server sent something else
	 */
	public int waitWhileKeepAlive(long timeoutMillis)
	{
		try
		{
			sendRequest(timeoutMillis);
			int marker = in.read();
			// Each read has its own timeout, so a server that keeps sending keep-alives is waited
			// for as long as it sends them.
			while (marker == KEEP_ALIVE)
			{
				marker = in.read();
			}
			// End of stream (-1) also counts as a closed connection.
			return (marker == DATA_FOLLOWS) ? 1 : -1;
		}
		catch (SocketTimeoutException ste)
		{
			// a reply that comes later would be read as the answer to the next request
			close();
			return 0;
		}
		catch (IOException e)
		{
			return -1;
		}
		finally
		{
			clearTimeout();
		}
	}

	private void sendRequest(long timeoutMillis)
		throws IOException
	{
		// Reset clears the object handles, so an object sent before is written whole instead of as
		// a back reference.
		oos.reset();
		oos.flush();
		// Zero here means wait without limit.
		socket.setSoTimeout((int)timeoutMillis);
	}

	private void clearTimeout()
	{
		try
		{
			socket.setSoTimeout(0);
		}
		catch (IOException e)
		{
		}
	}

	public String getLocalAddress()
	{
		return socket.getLocalAddress().getHostAddress();
	}

	public void close()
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

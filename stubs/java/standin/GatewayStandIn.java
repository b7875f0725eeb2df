/*
 * The host of the XML gateway in the Insight server stand-in (see InsightServerStandIn), standing in
 * for the Insight server's part around com.talrabex.insight.server.xml.InsightRequestHandler: on the
 * media server's HTTP side it takes an insightRequest document by POST from a user of the user
 * server (HTTP basic authentication) and hands it, with the collections open to the user, to an
 * InsightRequestHandler, whose insightResponse document it sends back.
 *
 *   curl -u admin:admin --data-binary @request.xml http://localhost:HTTPPORT/gateway
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.xml.InsightRequestHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Base64;
import java.util.Enumeration;
import java.util.List;

public class GatewayStandIn implements HttpHandler
{
	public static final String PATH = "/gateway";

	protected UserServerStandIn userServer;
	protected String userServerAddress;

	public GatewayStandIn(UserServerStandIn userServer, String userServerAddress)
	{
		this.userServer = userServer;
		this.userServerAddress = userServerAddress;
	}

	public void handle(HttpExchange exchange)
		throws IOException
	{
		try
		{
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			String[] login = ((auth == null) || !auth.startsWith("Basic ")) ? new String[0]
				: new String(Base64.getDecoder().decode(auth.substring(6).trim()), "UTF-8").split(":", 2);
			List collections = null;
			synchronized (userServer)
			{
				InsightUser user = (login.length == 2) ? (InsightUser)userServer.users.get(login[0]) : null;
				if ((user != null) && login[1].equals(user.getPassword()))
				{
					StringBuffer groups = new StringBuffer();
					for (Enumeration e = userServer.linked(InsightUserClient.GROUP_ENTITY, login[0]).keys(); e.hasMoreElements(); )
					{
						groups.append(',').append(e.nextElement());
					}
					collections = userServer.collectionsOf(groups.toString(), userServer.collections);
				}
			}
			if (!exchange.getRequestMethod().equals("POST"))
			{
				exchange.sendResponseHeaders(405, -1);
			}
			else if (collections == null)
			{
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Insight\"");
				exchange.sendResponseHeaders(401, -1);
			}
			else
			{
				StringWriter response = new StringWriter();
				new InsightRequestHandler(userServerAddress, login[0], collections, response).handleRequest(exchange.getRequestBody());
				byte[] data = response.toString().getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				exchange.sendResponseHeaders(200, data.length);
				exchange.getResponseBody().write(data);
			}
		}
		finally
		{
			exchange.close();
		}
	}
}

package com.galravo.stubs.promo;

// Stand-in for the studio's promo web service (the SOAP 1.1 service WSCaller calls, Service1.asmx).
// A small HTTP server on localhost that the start and the tests start, with WSCaller pointed at it
// through the system property "pandaadventure.ws.address" (set it to address()).
// - GetInternalPr(dataParam = zone id) answers the zone's promo list from the data file promo.properties
//   in its data folder (stubs/promo): image URL and store link pairs joined by "@__@"; "${base}" in it
//   becomes this server's own http://127.0.0.1:PORT; a zone the file doesn't list answers "".
// - GET <any path>/<name>.png serves that placeholder image from the data folder.
// - Any other operation (a submitted run) is recorded as {operation, dataParam} (submitted()) and answers OK.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

public class PromoWebService
{
	public static final String NAMESPACE = "http://tempuri.org/";

	private final File dataDir;
	private final Properties promo = new Properties();
	private final List<String[]> submitted = new ArrayList<String[]>();
	private HttpServer server;

	// dataDir holds promo.properties and the PNGs it names (stubs/promo, relative to the project folder)
	public PromoWebService(File dataDir) throws IOException
	{
		this.dataDir = dataDir;
		try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, "promo.properties")), StandardCharsets.UTF_8))
		{
			promo.load(in);
		}
	}

	// port 0 takes a free port
	public PromoWebService start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop()
	{
		server.stop(0);
	}

	public String baseUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	// the value for the system property pandaadventure.ws.address
	public String address()
	{
		return baseUrl() + "/Service1.asmx";
	}

	// the runs submitted so far, each {operation, dataParam}
	public List<String[]> submitted()
	{
		synchronized (submitted)
		{
			return new ArrayList<String[]>(submitted);
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			if ("GET".equals(exchange.getRequestMethod()))
			{
				String path = exchange.getRequestURI().getPath();
				File image = new File(dataDir, path.substring(path.lastIndexOf('/') + 1));
				if (image.getName().endsWith(".png") && image.isFile())
					reply(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
				else
					reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
			}

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope;
			try (InputStream in = exchange.getRequestBody())
			{
				envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
			}
			Element operation = firstChild(firstChild(envelope, "Body"), null);
			String name = operation.getLocalName();
			NodeList params = operation.getElementsByTagNameNS("*", "dataParam");
			String dataParam = params.getLength() > 0 ? params.item(0).getTextContent() : null;

			String result;
			if ("GetInternalPr".equals(name))
			{
				result = promo.getProperty(String.valueOf(dataParam).trim(), "").replace("${base}", baseUrl());
			}
			else
			{
				synchronized (submitted)
				{
					submitted.add(new String[] { name, dataParam });
				}
				result = "OK";
			}

			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body><" + name + "Response xmlns=\"" + NAMESPACE + "\"><" + name + "Result>" + escape(result)
				+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
			reply(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// the first element child, or the first with that local name
	private static Element firstChild(Element parent, String localName)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		}
		throw new IllegalArgumentException("no element " + localName + " in " + parent.getLocalName());
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}

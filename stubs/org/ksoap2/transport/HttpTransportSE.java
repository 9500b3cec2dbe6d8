package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

// Stand-in for ksoap2's HttpTransportSE (a SOAP client library, not served): a small SOAP 1.1
// client. call() posts the envelope's request as text/xml with the SOAPAction header to the URL,
// then reads the response envelope into it (a SOAP Fault, or an HTTP error without an envelope,
// is thrown as an IOException).
public class HttpTransportSE
{
	private final String url;
	private final int timeout = 20000;

	public HttpTransportSE(String url)
	{
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException
	{
		SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			OutputStream out = connection.getOutputStream();
			XmlSerializer xml = factory.newSerializer();
			xml.setOutput(out, "UTF-8");
			soapEnvelope.write(xml);
			xml.flush();
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String contentType = connection.getContentType();
			if (in == null || contentType == null || !contentType.contains("xml"))
			{
				// ksoap2 throws its HttpResponseException here, an IOException that also carries
				// the status.
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			try
			{
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(in, null);
				soapEnvelope.parse(parser);
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
}

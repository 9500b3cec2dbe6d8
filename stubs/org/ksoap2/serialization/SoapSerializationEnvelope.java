package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

// Stand-in for ksoap2's SoapSerializationEnvelope (a SOAP client library, not served). With dotNet
// the parameters are written in the operation's namespace, as .NET services read them;
// getResponse() gives the response's result: the text of the first element inside the response
// element, e.g. <GetInternalPrResult>. write() and parse() turn the request into XML and read the response.
public class SoapSerializationEnvelope extends SoapEnvelope
{
	public boolean dotNet;
	public Object bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	/**
	 * A String here; ksoap2 returns a SoapPrimitive, whose toString() is this text.
	 */
	public Object getResponse()
	{
		return bodyIn;
	}

	public void write(XmlSerializer xml) throws IOException
	{
		SoapObject request = (SoapObject) bodyOut;
		String paramNamespace = dotNet ? request.namespace : "";
		xml.startDocument("UTF-8", null);
		xml.setPrefix("v", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Body");
		if (dotNet)
		{
			xml.setPrefix("", request.namespace);
		}
		xml.startTag(request.namespace, request.name);
		for (PropertyInfo property : request.properties)
		{
			xml.startTag(paramNamespace, property.name);
			if (property.value != null)
			{
				xml.text(property.value.toString());
			}
			xml.endTag(paramNamespace, property.name);
		}
		xml.endTag(request.namespace, request.name);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
	}

	// Reads a namespace-aware parser positioned before the Envelope; a Fault in the body is thrown
	// with its faultstring.
	public void parse(XmlPullParser xml) throws IOException, XmlPullParserException
	{
		xml.nextTag();
		xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (xml.nextTag() == XmlPullParser.START_TAG && !"Body".equals(xml.getName()))
		{
			skip(xml);
		}
		xml.require(XmlPullParser.START_TAG, ENV, "Body");
		xml.nextTag();
		if ("Fault".equals(xml.getName()))
		{
			String fault = "SOAP Fault";
			while (xml.nextTag() == XmlPullParser.START_TAG)
			{
				if ("faultstring".equals(xml.getName()))
				{
					fault = xml.nextText();
				}
				else
				{
					skip(xml);
				}
			}
			// ksoap2 throws a SoapFault from getResponse() instead.
			throw new IOException(fault);
		}
		bodyIn = xml.nextTag() == XmlPullParser.START_TAG ? xml.nextText() : "";
	}

	private static void skip(XmlPullParser xml) throws IOException, XmlPullParserException
	{
		for (int depth = 1; depth > 0;)
		{
			int type = xml.next();
			depth += type == XmlPullParser.START_TAG ? 1 : type == XmlPullParser.END_TAG ? -1 : 0;
		}
	}
}

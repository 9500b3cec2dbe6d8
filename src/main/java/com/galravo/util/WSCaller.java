/*
 * Sends one SOAP 1.1 request through ksoap2 with a single string parameter named dataParam, and
 * returns the response as text or Helper.ERROR on any failure.
 */
package com.galravo.util;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WSCaller
{
	public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	/**
	 * A system property can override the endpoint; otherwise the default address is used.
	 */
	public final String SOAP_ADDRESS = System.getProperty("pandaadventure.ws.address", "http://203.0.113.10/Service1.asmx");
	
	public String CallWsOperation(String value, String wsOperator, String wsAction)
	{
		Object result;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, wsOperator);
		PropertyInfo unbound = new PropertyInfo();
		unbound.setName("dataParam");
		unbound.setValue(value);
		unbound.setType(String.class);
		request.addProperty(unbound);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// The dotNet flag makes ksoap2 serialize in the style ASP.NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

		try
		{
			androidHttpTransport.call(wsAction, envelope);
			
			result = envelope.getResponse();
		}
		catch (Exception e)
		{
			// Failures become the text of Helper.ERROR, so callers compare strings rather than
			// catch exceptions.
			result = Helper.ERROR;
		}
		
		return result.toString();
	}
}

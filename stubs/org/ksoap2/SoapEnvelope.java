package org.ksoap2;

// Stand-in for ksoap2's SoapEnvelope (a SOAP client library, not served): the SOAP version and the
// envelope namespace of SOAP 1.1, the only version used.
public class SoapEnvelope
{
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	public SoapEnvelope(int version)
	{
		this.version = version;
	}
}

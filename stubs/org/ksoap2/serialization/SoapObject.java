package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

// Stand-in for ksoap2's SoapObject (a SOAP client library, not served): an operation's namespace,
// its name and its parameters.
public class SoapObject
{
	public final String namespace;
	public final String name;
	public final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(PropertyInfo property)
	{
		properties.add(property);
	}
}

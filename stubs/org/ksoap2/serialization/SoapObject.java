package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

// Stand-in for ksoap2's SoapObject (a SOAP client library, not served): an operation's namespace,
// its name and its parameters; `a(PropertyInfo)` adds one.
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

	public void a(PropertyInfo property)
	{
		properties.add(property);
	}
}

package org.ksoap2.serialization;

// Stand-in for ksoap2's PropertyInfo (a SOAP client library, not served): one named parameter of
// a request; `a(String)` sets the name, `b(Object)` the value, `a(Class)` the type.
public class PropertyInfo
{
	public String name;
	public Object value;
	public Class<?> type;

	public void a(String name)
	{
		this.name = name;
	}

	public void b(Object value)
	{
		this.value = value;
	}

	public void a(Class<?> type)
	{
		this.type = type;
	}
}

package org.ksoap2.serialization;

// Stand-in for ksoap2's PropertyInfo (a SOAP client library, not served): one named parameter of
// a request, with its value and type.
public class PropertyInfo
{
	public String name;
	public Object value;
	public Class<?> type;

	public void setName(String name)
	{
		this.name = name;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public void setType(Class<?> type)
	{
		this.type = type;
	}
}

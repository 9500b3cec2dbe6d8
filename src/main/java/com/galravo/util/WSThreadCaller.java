package com.galravo.util;

// Calls the web service off the caller's thread and leaves the answer in Helper.rslt.
public class WSThreadCaller extends Thread
{
	private String value, operation, action;
	
	public WSThreadCaller(String value, String operation, String action)
	{
		this.value = value;
		this.operation = operation;
		this.action = action;
	}
	
	@Override
	public void run()
	{
		// The result exists only once this call returns; code that reads it has to wait for this
		// thread, for example with join().
		Helper.rslt = new WSCaller().CallWsOperation(value, operation, action);
	}
}

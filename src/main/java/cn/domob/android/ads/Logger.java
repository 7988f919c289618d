/*
 * Provides a per-class logging API with tagged and plain overloads for each level. Each tagged
 * overload drops its first argument and forwards to a plain method with an empty body.
 */
package cn.domob.android.ads;

/**
 * Logging facade; output is disabled, so the logging methods do nothing.
 */
public class Logger 
{
	
	public static final String TAG = "DomobSDK";
	
	/**
	 * Stored by the constructor, but no method shown here reads it.
	 */
	private String tag;

	public Logger(String tag)
	{
		this.tag = tag;
	}
	
	/**
	 * The obj argument is discarded; only msg is forwarded.
	 */
	public void info(Object obj,String msg)
	{ 
	  info(msg);
	}
	
	public void info(String msg)
	{
	}
	
	public void info(Throwable tr)
	{
	}
	
	public void debug(Object obj,String msg)
	{
		debug(msg);
	}
	
	public void debug(String msg)
	{
	}
	
	public void warn(Object obj,String msg)
	{
		warn(msg);
	}
	
	public void warn(String msg)
	{
	}
	
	public void verbose(Object obj,String msg)
	{
		verbose(msg);
	}
	
	public void verbose(String msg)
	{
	}
	
	public void error(Object obj,String msg)
	{
		error(msg);
	}
	
	public void error(String msg)
	{
	}

}

/*
 * Holds a name and a value string, both set at construction and read back only through two
 * getters.
 */
package jp.co.garmeno.palocHttpsClient;

class NameValuePair
{
	private String name_ = null;
	private String value_ = null;
	
	NameValuePair(String n, String v) 
	{
		this.name_ = n;
		this.value_ = v;
	}
	
	public String getName() 
	{
		return name_;
	}
	
	public String getValue() 
	{
		return value_;
	}
}

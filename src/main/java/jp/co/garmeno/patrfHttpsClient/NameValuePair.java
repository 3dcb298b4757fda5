/*
 * Holds one name string and one value string, set only by the package-private constructor and read
 * back through two getters.
 */
package jp.co.garmeno.patrfHttpsClient;

/**
 *	http/https通信用 名称と値のペア
 */

class NameValuePair
{
	private String name_;
	private String value_;

	NameValuePair( final String name, final String value )
	{
		name_ = name;
		value_ = value;
	}

	/**
	 *	NameValuePair取得メソッド(名称)
	 *
	 *	@return	名称
	 */
	public String getName()
	{
		return name_;
	}

	/**
	 *	NameValuePair取得メソッド(値)
	 *
	 *	@return	値
	 */
	public String getValue()
	{
		return value_;
	}
}

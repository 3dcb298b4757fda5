/*
 * Bundles three strings that start empty; clone gives each a separate String copy, and any null
 * field throws NullPointerException.
 */
package app.navi.guide;

public class StringBundle{
	public String primary;
	public String secondary;
	public String tertiary;
	
	public StringBundle(){
		primary = "";
		secondary = "";
		tertiary = "";
	}
	
	@Override
	public StringBundle clone(){
		StringBundle temp = new StringBundle();
		
		temp.secondary = new String(this.secondary);
		temp.tertiary = new String(this.tertiary);
		temp.primary = new String(this.primary);
		return temp;
	}

}

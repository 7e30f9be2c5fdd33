/*
 * Holds a properties model along with four int constants. The constructor needs a non-null model
 * because it calls size on it.
 */
package com.selsadex.tools.propedit.afx.model;

public class PropertiesItemSnap
{
	public static final int TRANCEPORT =0x0;
	public static final int EXPORT =0x1;
	public static final int KEY =0x2;
	public static final int VALUE =0x4;

	private IPropertiesModel pm=null;

	public PropertiesItemSnap(IPropertiesModel pm)
	{
		this.pm=pm;
		this.pm.size();
	}
}

/*
 * Base for property models that stores the file path and derives the display name from it. The
 * name is the part after the last separator, or "no-name" when no path is set.
 */
package com.selsadex.tools.propedit.afx.model;

import com.selsadex.afx.JObject;

import java.io.File;

public abstract class XPropertiesModel extends JObject implements IPropertiesModel
{
	protected String path;

	public String toString()
	{
		return getName();
	}

	public final String getName()
	{
		if( path==null )
			return "no-name";
		else return path.substring(path.lastIndexOf(File.separatorChar)+1);
	}

	public final String getPath()
	{
		return path;
	}

	public final void setName(String name)
	{
		if( path==null ) return;
		// Example, with / as the separator: path "/d/a.properties" and name "b" give
		// "/d/b.properties". A path with no separator is replaced by the name alone.
		if( !name.endsWith(".properties") ) name+= ".properties";
		path = path.substring(0, path.lastIndexOf(File.separatorChar)+1).concat(name);
	}

	public final void setPath(String path)
	{
		this.path = path;
	}

}

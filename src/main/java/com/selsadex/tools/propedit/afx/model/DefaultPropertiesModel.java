/*
 * Keeps one property table in a java.util.Properties and ties it to the file path inherited from
 * XPropertiesModel. bindFrom loads a file and records its path, save writes the table back to that
 * path, and store writes it to a caller's stream. release empties the table and drops both the
 * table and the path, so a second call does nothing.
 */
package com.selsadex.tools.propedit.afx.model;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

final class DefaultPropertiesModel extends XPropertiesModel
{
	private Properties prop = new Properties();

/******************************IPropertiesModel 接口方法*************************/

	public void release()
	{
		if (prop != null)
		{
			prop.clear();
			prop = null;
			path = null;
		}
	}

	/**
	 * Properties is a Hashtable, so a null key or null value throws NullPointerException here.
	 */
	public void add(String key, String value)
	{
		prop.put(key, value);
	}

	public void clear()
	{
		prop.clear();
	}

	public Enumeration entries()
	{
		return null;
	}

	public String getValue(String key)
	{
		return (String)prop.get(key);
	}

	public boolean containsKey(String key)
	{
		return prop.containsKey(key);
	}

	public Enumeration keys()
	{
		return prop.keys();
	}

	public String remove(String key)
	{
		return (String)prop.remove(key);
	}

	public int size()
	{
		return prop.size();
	}

	/**
	 * Any failure while opening or writing is printed and gives false. The stream this method
	 * opens is closed in every case.
	 */
	public boolean save()
	{
		boolean ret = false;
		OutputStream os = null;
		try
		{
			os = new FileOutputStream(path);
			prop.store(os, null);
			ret = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (os != null)
				try
				{
					os.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
		}
		return ret;
	}

	/**
	 * The stream is left open, so the caller owns it and closes it. Write errors are printed and
	 * not reported.
	 */
	public void store(OutputStream out)
	{
		try
		{
			prop.store(out, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads into the current table without clearing it, so keys from an earlier load stay unless
	 * the file overwrites them. The path is recorded only after a successful load, and
	 * PropertiesModelManager.addBind relies on that to detect failure.
	 */
	public boolean bindFrom(String path)
	{
		boolean ret = false;
		try (FileInputStream in = new FileInputStream(path))
		{
			prop.load(in);
			this.path = path;
			ret = true;
		}
		catch (FileNotFoundException ex)
		{
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}

/***********************************end of***************************************/

}

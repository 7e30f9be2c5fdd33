/*
 * Adapts a PropertiesX table to the XPropertiesModel interface, with key/value access delegated to
 * the table. bindFrom loads a file and remembers its path, and save writes the table back to that
 * path with a fixed banner comment. release drops both the table and the path.
 */
package com.selsadex.tools.propedit;

import com.selsadex.tools.propedit.afx.model.XPropertiesModel;
import com.selsadex.util.IEnumEx;
import com.selsadex.util.PropertiesX;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Properties adapter.
 */
class PropertiesModel extends XPropertiesModel {
	private PropertiesX prop = new PropertiesX(41);
	private static final String COMMENT = "####################################\n"
			+ "###  Created by PropertiesModel  ###\n"
			+ "####################################\n";

	public void release() {
		// Only the first call releases the table; the message prints on every call.
		if (prop != null) {
			prop.release();
			prop = null;
			path = null;
		}
		System.out.println("PropertiesModel release.");
	}

	public void add(String key, String val) {
		prop.put(key, val);
	}

	public void clear() {
		prop.clear();
	}

	public Enumeration entries() {
		return new EntryEnumeration(prop.mapEntries());
	}

	public String getValue(String key) {
		return (String) prop.get(key);
	}

	public boolean containsKey(String key) {
		return prop.containsKey(key);
	}

	public Enumeration keys() {
		return prop.keys();
	}

	public String remove(String key) {
		return (String) prop.remove(key);
	}

	public int size() {
		return prop.size();
	}

	public boolean save() {
		FileOutputStream fos = null;
		boolean b_ok = true;

		try {
			// Writes to the path set by bindFrom. Any failure, including an unset path, is printed
			// and reported as false, and the stream is closed either way.
			fos = new FileOutputStream(path);
			prop.store(fos, COMMENT);
		} catch (Exception e) {
			e.printStackTrace();
			b_ok = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return b_ok;
	}

	public void store(OutputStream o) {
		try {
			// Writes to the caller's stream but leaves it open; failures are only printed.
			prop.store(o, COMMENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean bindFrom(String path_name) {
		FileInputStream i = null;
		boolean b_is_ok = false;

		try {
			i = new FileInputStream(path_name);
			prop.load(i);
			// path changes only after load succeeds, so a failed bind keeps the previous file as
			// the save target.
			path = path_name;
			b_is_ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (i != null) {
				try {
					i.close();
				} catch (IOException e) {
				}
			}
		}
		return b_is_ok;
	}

	/**
	 * Adapts the map entries of the properties to an Enumeration.
	 */
	static final class EntryEnumeration implements Enumeration {
		/**
		 * Entries come from PropertiesX.mapEntries and are read through hasMoreEntries and
		 * nextEntry.
		 */
		private IEnumEx source;

		EntryEnumeration(IEnumEx enume) {
			this.source = enume;
		}

		public boolean hasMoreElements() {
			return source.hasMoreEntries();
		}

		public Object nextElement() {
			return source.nextEntry();
		}

		protected void finalize() {
			this.source = null;
		}
	}

}

/*
 * Describes one properties file for display, holding a short name, its full path and an int that
 * packs several status fields. Bits 4 to 7 hold the file status, which is read from the disk when
 * the path is given. The low four bits plus the sign bit form a separate state, and bits 8 to 30
 * carry user flags.
 */
package com.selsadex.tools.propedit.afx.model;

import com.selsadex.afx.IFileState;

import java.io.File;
import java.io.Serializable;

public final class PropertiesContext implements IFileState,Serializable
{
	public String name;//显示的名字
	public String canonical_name;//完整的路径文件名
	private int state = 1;

	public PropertiesContext()
	{
		this(null);
	}

	public PropertiesContext(String cpath) // absolute address
	{
		if (cpath != null)
			setCanonicalName(cpath);
	}

	public void setCanonicalName(String cpath)
	{
		canonical_name = cpath;
		// With no separator, lastIndexOf gives -1, so the name is the whole path.
		name = canonical_name.substring(canonical_name.lastIndexOf(File.separatorChar) + 1);
		File file = new File(cpath);
		boolean exists = file.exists();
		// Example: for an existing read-only file, the initial state 1 becomes 0x41, then 0xC1
		// after the OR. getFileState then gives 0xC0, and getState stays 1.
		setFileState(exists ? 0x40 : 0x20);
		if (exists)
			if (!file.canWrite())
				setFileStateOr(0x80);
	}

	public String toString()
	{
		return name;
	}

	public void release()
	{
		name = null;
		canonical_name = null;
	}

	public int getState()
	{
		return state & 0x8000000f;
	}

	public void setState(int state)
	{
		// Of the old value, only the file-status bits are kept.
		this.state = (state & 0x8000000f) | (this.state & 0xf0);
	}

	public int getFileState()
	{
		return state & 0xf0;
	}

	public void setFileState(int state)
	{
		this.state = (state & 0xf0) | (this.state & ~0xf0);
	}

	public void setFileStateOr(int state)
	{
		this.state |= (state & 0xf0);
	}

	public int getUserState()
	{
		return state & USER_MASK;
	}

	public void setUserState(int state)
	{
		// Only sets bits; bits that are already set stay set.
		this.state |= (state & USER_MASK);
	}

	public boolean isReadOnly()
	{
		return (state & 0x80) != 0;
	}

	public boolean isNormal()
	{
		return (state & 0x40) != 0;
	}

	public boolean isUncertain()
	{
		return (state & 0x20) != 0;
	}

	public boolean isModified()
	{
		return (state & 0x10) != 0;
	}

	private static final int USER_MASK = 0x7fffff00;
}

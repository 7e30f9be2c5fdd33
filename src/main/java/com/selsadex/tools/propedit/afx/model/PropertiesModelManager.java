/*
 * Keeps an ordered, growable array of property models, each known by its file path, and creates
 * them through a factory. add returns the model for a path, loading an existing file or making an
 * unbound model. get and forName look models up by full path or by bare file name. remove closes
 * the gap so that the first count slots stay filled. Methods that read or change count and arry
 * synchronize on the manager.
 */
package com.selsadex.tools.propedit.afx.model;

import com.selsadex.afx.IFactory;
import com.selsadex.afx.XManager;
import com.selsadex.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PropertiesModelManager extends XManager
{
	public PropertiesModelManager()
	{
		this(new PropertiesFactory(null), DEFALT_SIZE);
	}

	/**
	 * A size of zero or less falls back to DEFALT_SIZE, which is 20.
	 */
	public PropertiesModelManager(IFactory factory,int size)
	{
		setFactory(factory);
		if(size<=0)  size=DEFALT_SIZE;
		arry = new IPropertiesModel[size];
	}

/**
 * 返回IPropertiesModel所支持的标准接口的名字。
 */
	protected String getExpectClassName()
	{		return EXPECT_CLASS_NAME;
	}

/////////////////////////////////////////////////////////////////////////////
//// inner method list...
/////////////////////////////////////////////////////////////////////////////

	protected synchronized void checkSize()
	{
		// Called before each append. When every slot is in use, arry is replaced by the array
		// Utility.GrowArray returns for the current count and DEFALT_SIZE.
		if(count>=arry.length) arry =(IPropertiesModel[]) Utility.GrowArray(arry,count,DEFALT_SIZE);
	}

	/**
	 * Any argument other than a String gives null. Lookup, load and append run under one lock, so
	 * two callers with the same path cannot both append it.
	 */
	public Object add(Object o)
	{
		IPropertiesModel pm=null;
		if(o instanceof String)//全路径，"E:/**/**/...../*******.properties" 或者===》 "**/**/....../******.properties"
		{
			String path=(String)o;
			synchronized(this)
			{
				File file=new File(path);
				// A managed path gives its model. An existing file is loaded; otherwise, or if
				// loading throws, an unbound model carrying only the path is appended.
				pm=forName(path);
				if(pm==null&&file.exists())
				{
					try
					{
						pm=addBind(path);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				if(pm==null)
				{
					checkSize();
					pm=arry[count++]=createInstance(path,false);
				}
			}
		}
		return pm;
	}

	//
	//获取属性模型的对象。
	//
	public Object get(Object o)
	{
		IPropertiesModel pm=null;
		if(o instanceof File)
		{
			File file=(File)o;
			try
			{
				// The canonical path matches only models whose path was stored in canonical form.
				// An IOException leaves the result null.
				file=file.getCanonicalFile();
				pm=forName(file.getCanonicalPath());
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		else if(o instanceof String)
		{
			pm=forName((String)o);
		}
		return pm;
	}

	//
	//绝对路径名
	//
	public boolean isContained(Object o)
	{
		return get(o)!=null;
	}

	/**
	 * Only String names are handled, so a File argument gives null.
	 */
	public Object remove(Object o)
	{
		if(o instanceof String)
			return remove((String)o);
		return null;
	}

	public synchronized int size()
	{
		return count;
	}

	public synchronized void release()
	{
		// Every slot is released, not only the first count. Afterwards arry and factory are null,
		// so createInstance throws until a factory is set again.
		final IPropertiesModel[] arry = this.arry;
		if(arry!=null)
		{
			for(int i=0;i<arry.length;i++)
				if(arry[i]!=null) arry[i].release();
			this.arry =null;
			factory = null;
		}
	}

	public synchronized IPropertiesModel addBind(String path) throws FileNotFoundException
	{
		// A null or empty path is rejected before a slot is taken, and so is a file that fails to load.
		if(path==null||path.length()==0) throw new FileNotFoundException("Invalid path.");
		checkSize();
		IPropertiesModel pm=createInstance(path,true);
		// getPath stays null when the load failed, because DefaultPropertiesModel records the path
		// only after loading. checkSize may already have grown the array, but count is unchanged.
		if(pm.getPath()==null) throw new FileNotFoundException("Cannot load "+path);
		return arry[count++]=pm;
	}

	public synchronized IPropertiesModel forName(String name)
	{
		if(name!=null&&name.length()>0)
		{
			final IPropertiesModel[] arry = this.arry;
			final int count=this.count;
			IPropertiesModel pm=null;
			// A separator at index 0 counts as a bare name. A bare name matches the whole path or
			// its last part after a separator, so "a.properties" does not match ".../data.properties".
			if(name.indexOf(File.separator)>0) // full path name.
			{
				for(int i=0;i<count;i++)
				{
					pm = arry[i];
					if(pm.getPath().equals(name))
						return pm;
				}
			}
			else//only name.
			{
				for(int i=0;i<count;i++)
				{
					pm = arry[i];
					if(pm.getPath().equals(name)||pm.getPath().endsWith(File.separator+name))
						return pm;
				}
			}
		}
		return null;
	}

	public synchronized boolean reload(String fname)
	{
		// fname follows the matching rules of forName, so a bare file name also works.
		IPropertiesModel pm=forName(fname);
		if(pm==null) return false;
		String path=pm.getPath();
		// Clearing first makes the reload replace the entries rather than merge them. If the load
		// fails, the model is left empty and false is returned.
		pm.clear();
		return pm.bindFrom(path);
	}

	public synchronized IPropertiesModel remove(String name)//full路径名
	{
		IPropertiesModel pm=null;
		if(name!=null&&name.length()>0)
		{
			final IPropertiesModel[] arry = this.arry;
			final int count=this.count;
			int index = -1;

			if(name.indexOf(File.separator)>0) // full path name.
			{
				for(int i=0;i<count;i++)
				{
					pm = arry[i];
					if(pm.getPath().equals(name))
					{
						index = i;
						break;
					}
				}
			}
			else//only name.
			{
				for(int i=0;i<count;i++)
				{
					pm = arry[i];
					if(pm.getPath().equals(name)||pm.getPath().endsWith(File.separator+name))
					{
						index = i;
						break;
					}
				}
			}

			if(index == -1) return null;

			// Example: with count 3 and index 0, slots 1 and 2 move to 0 and 1, slot 2 is set to
			// null and count becomes 2.
			if(count>index+1) System.arraycopy(arry,index+1,arry,index,this.count-index-1);
			arry[this.count-1]=null;
			this.count--;
			return pm;
		}
		return null;
	}

	protected IPropertiesModel createInstance(String path,boolean isbind)
	{
		IPropertiesModel pm;
		// factory is null after release, or when none was ever set.
		if(factory==null)throw new RuntimeException("Error! factory is not seted...");
		else
		{
			pm=(IPropertiesModel)factory.create();
			if(isbind) pm.bindFrom(path);
			else pm.setPath(path);
		}
		return pm;
	}

/////////////////////////////////////////////////////////////////////////////

	private static final String EXPECT_CLASS_NAME="com/selsadex/tools/propedit/afx/model/IPropertiesModel";
	private static final int DEFALT_SIZE=20;
	protected IPropertiesModel[] arry;
	protected int count;
}

/*
 * Declares a named property table that can be bound to a file on disk. bindFrom loads it, save
 * writes it back to the bound path, store writes it to any stream, and release ends the object's
 * use.
 */
package com.selsadex.tools.propedit.afx.model;

import java.io.OutputStream;
import java.util.Enumeration;

public interface IPropertiesModel
{
	public String toString();

	public String getName();

	public void setName(String name);

	/**
	 * 撤销所有资源，指示此对象失效。
	 */
	public void release();

	/**
	 * 新加入属性
	 */
	public void add(String key, String value);

	/**
	 * 将指定的路径的文件描述为当前属性模型
	 */
	public boolean bindFrom(String path);

	/**
	 * 清除所有的属性数据
	 */
	public void clear();

	/**
	 * 获取所有属性的条目。
	 */
	public Enumeration entries();

	/**
	 * 获取此属性表在磁盘上的路径。
	 */
	public String getPath();

	/**
	 * 设置此属性表在磁盘上的路径。
	 */
	public void setPath(String path);

	/**
	 * 获取指定关键字所对应的值，如果不存在则返回 null。
	 */
	public String getValue(String key);

	/**
	 * 是否包含指定的关键字对。
	 */
	public boolean containsKey(String key);

	/**
	 * 获取所有的关键字的一个枚举对象（Enumeration）。
	 */
	public Enumeration keys();


	/**
	 * Deletes the key and returns the value it had, or null when the key was absent.
	 */
	public String remove(String key);

	/**
	 * 获取此属性表中关键字对的数量。
	 */
	public int size();

	/**
	 * 保存属性表数据到绑定的磁盘文件中去。
	 */
	public boolean save();

	/**
	 * 保存属性表中的数据到一个输出流中。
	 */
	public void store(OutputStream out);


}

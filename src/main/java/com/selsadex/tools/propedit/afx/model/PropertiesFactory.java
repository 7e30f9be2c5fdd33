/*
 * Names DefaultPropertiesModel as the default class for ExpertFactory to build;
 * PropertiesModelManager's no-argument constructor uses this factory.
 */
package com.selsadex.tools.propedit.afx.model;

import com.selsadex.afx.ExpertFactory;

public final class PropertiesFactory extends ExpertFactory
{
	public PropertiesFactory(String name)
	{
		super(name);
	}

	protected String getDefaultClassName()
	{
		return "com.selsadex.tools.propedit.afx.model.DefaultPropertiesModel";
	}
}

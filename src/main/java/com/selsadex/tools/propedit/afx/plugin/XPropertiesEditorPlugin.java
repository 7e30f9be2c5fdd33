/*
 * Gives properties-editor plugins a shared base. Once initialize receives a domain, the
 * application and the tree and universal providers are cached for subclasses. visitApplication
 * does nothing unless a subclass overrides it.
 */
package com.selsadex.tools.propedit.afx.plugin;

import com.selsadex.afx.IApplication;
import com.selsadex.afx.IDomain;
import com.selsadex.afx.plugin.IPlugin;
import com.selsadex.tools.propedit.afx.DomainProviders;
import com.selsadex.tools.propedit.afx.IPropertiesTreeProvider;
import com.selsadex.tools.propedit.afx.IPropertiesUniversalProvider;

/**
	The base class of propeties editor plugins.
 */
public abstract
class				XPropertiesEditorPlugin
					implements IPlugin
{
	protected IApplication	app;
	protected IPropertiesTreeProvider		tree_provider;
	protected IPropertiesUniversalProvider	uni_provider;

	public
	boolean				initialize(IDomain domain)
	{
		app = domain.getApplication();

		// Both lookups are cast without a check; if a lookup yields null, the field stays null and
		// true is still returned.
		tree_provider = (IPropertiesTreeProvider)
			domain.getProvider(DomainProviders.TREE_PROVIDER);
		uni_provider  = (IPropertiesUniversalProvider)
			domain.getProvider(DomainProviders.UNI_PROVIDER);

		return true;
	}

	public
	void				visitApplication(IApplication app)
	{
		;
	}
}

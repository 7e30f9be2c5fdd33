/*
 * Holds the single application domain: it creates the Main window, hands out shared providers from
 * it and loads plugins in the background. main gets the instance, initializes it and runs the
 * application. initializeDomain marks the domain active, binds Main to it and starts a thread that
 * calls loadDefaultPlugins after half a second. finalizeDomain undoes this so the domain can be
 * initialized again. The public methods synchronize on the instance, so provider lookups wait
 * while plugins load.
 */
package com.selsadex.tools.propedit;

import com.selsadex.afx.IApplication;
import com.selsadex.afx.IDomain;
import com.selsadex.afx.IProvider;
import com.selsadex.afx.plugin.IPlugin;
import com.selsadex.afx.plugin.PluginLoader;
import com.selsadex.net.URLUtility;
import com.selsadex.tools.propedit.afx.DomainProviders;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

public final class PropertiesEditorAppDomain implements IDomain {
	private static IDomain SINGLETON;

	Main main;

	private PluginLoader plugin_loader = new PluginLoader(getClass()
			.getClassLoader());

	// application life manager.
	private boolean b_app_active;

	public static IDomain GetInstance() {
		if (SINGLETON == null) {
			SINGLETON = new PropertiesEditorAppDomain();
		}
		return SINGLETON;
	}

	public static void main(String[] args) throws Exception {
		IDomain domain = GetInstance();

		if (domain.initializeDomain()) {
			domain.getApplication().runApplication();
		}
	}

	private PropertiesEditorAppDomain() {
		// Default constructor.
	}

	/**
	 * Requires an active domain. Looks up plugins in the package "<this package>.plugins", e.g.
	 * com.selsadex.tools.propedit.plugins.
	 */
	final synchronized void loadDefaultPlugins() {
		if (!b_app_active)
			throw new RuntimeException("Application not active.");
		URL plugin_parent_url;
		String plugin_package_directory;
		{
			String full_name = super.getClass().getName();
			// Keeps the class name through its last dot, that is the package plus a trailing dot,
			// and appends plugins.
			StringBuffer buf = new StringBuffer(full_name.substring(0, full_name
					.lastIndexOf('.') + 1));
			buf.append("plugins");
			plugin_package_directory = buf.toString();
		}
		try {

			// Resolves plugins relative to the URL that URLUtility gives for this class's physical
			// parent; a malformed URL ends the load with a status message.
			plugin_parent_url = new URL(URLUtility
					.GetPhysicalParentURL(super.getClass()), "plugins");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			plugin_parent_url = null;
		}
		if (plugin_parent_url == null) {
			main.showStatus("!Internal error: findPlugins");
			return;
		}
		int plugin_cnt = plugin_loader.findPlugin(plugin_parent_url,
				plugin_package_directory);
		// I want to know how many plugins loaded.
		if (plugin_cnt > 0) {
			IPlugin plugin;
			Enumeration e = plugin_loader.getPluginManager().enumPlugin();
			while (e.hasMoreElements()) {
				plugin = (IPlugin) e.nextElement();
				// A plugin whose initialize returns false is skipped and not counted, so the final
				// status reports only the plugins handed to Main.
				if (!plugin.initialize(this)) {
					plugin_cnt--;
					continue;
				}
				main.showStatus(new StringBuffer().append("Loaded :").append(
						plugin.getPluginName()).toString());
				main.acceptPlugin(plugin);
				// Pauses 200 ms per plugin while still holding the domain lock, so getProvider and
				// getApplication calls from other threads wait for the whole load.
				try {
					// be a little slow.
					Thread.sleep(200);
				} catch (InterruptedException e1) {
				}
			}
			main.showStatus(new StringBuffer().append("Loaded plugins :")
					.append(plugin_cnt).toString());
		}
	}

	public synchronized IProvider getProvider(IProvider.ProviderID id) {
		if (b_app_active) {
			// Unknown ids and an inactive domain give null; the tree and tree root UI ids both map
			// to the tree pane.
			if (id == DomainProviders.TREE_PROVIDER) {
				return main.treePane;
			} else if (id == DomainProviders.UNI_PROVIDER) {
				return main.pprovider;
			} else if (id == DomainProviders.TREE_ROOT_UI_PROVIDER) {
				return main.treePane;
			} else if (id == DomainProviders.TEXTEDTOR_ROOT_UI_PROVIDER) {
				return main.getTextComponentPane(Main.VALUE_EDITOR_ID);
			}
		}
		return null;
	}

	public synchronized IApplication getApplication() {
		return main;
	}

	public synchronized boolean initializeDomain() {
		// A second call without finalizeDomain in between throws instead of creating another Main.
		if (!b_app_active) {
			// try to initialize application context.
			b_app_active = true;
			main = (Main) Main.GetInstance();
			main.setBelongingDomain(PropertiesEditorAppDomain.this);
			// load plugins.
			Thread th = new Thread(
					"PropertiesEditorApp-PluginLoader") {
				public final void run() {
					main.showStatus("Loading plugins..");
					// wait a little sec.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					loadDefaultPlugins();
				}
			};
			th.start();
			return true;
		} else {
			throw new UnsupportedOperationException(
					"app instance already exists");
		}
	}

	public synchronized void finalizeDomain() {
		// Acts only when a Main exists; clearing b_app_active lets initializeDomain run again.
		if (main != null) {
			main.setVisible(false);
			main.dispose();
			main.setBelongingDomain(null);
			main = null;
			plugin_loader.removeAll();
			b_app_active = false;
		}
	}
}

/*
 * Fixed set of provider identifiers, each a ProviderID built from a name string; the private
 * constructor makes these four constants the only instances, so they can be compared by reference.
 */
package com.selsadex.tools.propedit.afx;

import com.selsadex.afx.IProvider;

public final
class DomainProviders extends IProvider.ProviderID {
    public
    static final DomainProviders UNI_PROVIDER = new DomainProviders("UniversalProvider");
    public
    static final DomainProviders TREE_PROVIDER = new DomainProviders("TreeProvider");
    public
    static final DomainProviders TREE_ROOT_UI_PROVIDER = new DomainProviders("TreeUIProvider");
    public
    static final DomainProviders TEXTEDTOR_ROOT_UI_PROVIDER = new DomainProviders("EditorUIProvider");
    private
    DomainProviders(String providerName) {
	super(providerName);
    }
}

/*
 * Adds a search bar above the properties tree: a text field plus Key/Text buttons whose events
 * reach actionPerformed, which either switches the mode bits or runs search. search collects
 * matching tree paths into a SearchResultWalkAction and moves to the first hit. Key mode tests
 * node keys against a condition, and text mode tests property values for the word. The walk
 * delegates then step through the hits, selecting tree rows and, in text mode, each occurrence in
 * the value editor. The menu wraps srw, so initialize must succeed before getPluginMenuItem runs.
 */
package com.selsadex.tools.propedit.plugins;

import com.selsadex.afx.IApplication;
import com.selsadex.afx.IDomain;
import com.selsadex.afx.PlatForm;
import com.selsadex.afx.XApplicationElements;
import com.selsadex.afx.swing.IUIProvider;
import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.lang.CharsBuffer;
import com.selsadex.tools.propedit.afx.ActionDefinition;
import com.selsadex.tools.propedit.afx.DomainProviders;
import com.selsadex.tools.propedit.afx.IActionID;
import com.selsadex.tools.propedit.afx.INodeConstants;
import com.selsadex.tools.propedit.afx.IPropertiesUniversalProvider;
import com.selsadex.tools.propedit.afx.model.IPropertiesModel;
import com.selsadex.tools.propedit.afx.model.PropertiesContext;
import com.selsadex.tools.propedit.afx.plugin.XPropertiesEditorPlugin;
import com.selsadex.ui.swing.MicroButtonPane;
import com.selsadex.ui.swing.SearchResultWalkAction;
import com.selsadex.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
	The plugin for text search.
*/
public
class						TextSearchPlugin
						extends XPropertiesEditorPlugin
						implements ActionListener, IActionID
{
	/**
	 * Bit 0 of search_bits selects key (0) or text (1) search, and masking with 1 isolates it.
	 */
	protected static final int	SEARCH_TYPE_MASK				= 1;
	protected static final int		SEARCH_TYPE_KEY			= 0;
	protected static final int		SEARCH_TYPE_TEXT		= 1;
	/**
	 * Bits 1-2 hold the match condition. Mask 6 is binary 110, so starts-with 2 (010), ends-with 4
	 * (100) and contained 6 (110) each fit inside the field.
	 */
	protected static final int	SEARCH_COND_MASK			= 6;
	protected static final int		SEARCH_CONDITION_STARTSWITH	= 2;
	protected static final int		SEARCH_CONDITION_ENDSWITH		= 4;
	protected static final int		SEARCH_CONDITION_CONTAINED	= 6;

	/**
	 * Chooses the walk delegate, and through srw.is(...) in search, whether key search collects
	 * keys (searchKeyStrings) or tree paths (searchKeyPaths).
	 */
	protected static final int	INSTANCE_FOR_STRING		= 0;
	protected static final int	INSTANCE_FOR_TREEPATH	= 1;

	/**
	 * Kept from getPluginMenuItem so actionPerformed can recognise them by event source and enable
	 * them only in text mode.
	 */
	private JMenuItem			highlite_item;
	private JMenuItem			rm_highlite_item;
	/**
	 * Shared painter instance; RemoveHighlights recognises its own highlights by identity with it,
	 * so highlights drawn by other painters stay.
	 */
	static final Highlighter.HighlightPainter	HL_ORANGE
		= new DefaultHighlighter.DefaultHighlightPainter(Color.orange);

	private MicroButtonPane			micro_buttons;
	/**
	 * Holds the collected results and the walk delegate; it is created by initSearchClasses only
	 * when initialize finds a root component.
	 */
	private SearchResultWalkAction	srw;

	/*
		bit		member
		-------------------------------------------------------------------------
		0       search type[key/text(value)]
		1-2		condition[starts with/ends with/contained]
	*/
	private int					search_bits;

	/**
		walk delegate creator.
	*/
	protected static
	SearchResultWalkAction.IWalkDelegate
				CreateWalkDelegate
						( IPropertiesUniversalProvider uni_provider
						, JTree tree, int instanceType )
	{
		SearchResultWalkAction.IWalkDelegate	delegate;

		// Any instanceType other than the two constants yields a null delegate.
		switch (instanceType)
		{
		case INSTANCE_FOR_STRING:
			delegate = new StringWalkDelegate(uni_provider, tree);
			break;

		case INSTANCE_FOR_TREEPATH:
			delegate = new TreePathWalkDelegate(uni_provider, tree);
			break;

		default:
			delegate = null;
		}

		return delegate;
	}

	/**
		Sets highligte to JTextComponent.

		@param		jtcompo		JTextComponent for applying this plugin
		@param		word		the word of laid the stress on.
	*/
	public static void	SetHighlight(JTextComponent jtcompo, String word)
	{
		// Clears earlier orange highlights first, so repeated calls don't stack duplicate marks.
		RemoveHighlights(jtcompo);

		Highlighter.HighlightPainter painter = HL_ORANGE;

		try {
			Highlighter hilite = jtcompo.getHighlighter();
			Document    doc    = jtcompo.getDocument();

			// Offsets found in this full-document string are document offsets, passed straight to
			// addHighlight.
			String text = doc.getText(0, doc.getLength());

			int begidx = 0;
			int plen = word.length();
			int index;

			// The scan resumes after each match, so matches don't overlap: highlighting "aa" in
			// "aaaa" marks 0-2 and 2-4, not 1-3.
			while ( (index=text.indexOf(word, begidx))>=0 ) {
				hilite.addHighlight(index, index+plen, painter);
				begidx = index + plen;
			}
		} catch (BadLocationException ble) {
			// A bad location ends the scan and keeps the highlights added so far.
			;
		}
	}

	/**
		Removes highligte at JTextComponent.

		@param		jtcompo		JTextComponent for applying this plugin
	*/
	public static void	RemoveHighlights(JTextComponent jtcompo)
	{
		Highlighter hilite = jtcompo.getHighlighter();
		Highlighter.Highlight[] highlights
			= hilite.getHighlights();
		Highlighter.HighlightPainter painter = HL_ORANGE;

		for (int i=highlights.length-1; i>=0; --i)
		{
			Highlighter.Highlight h = highlights[i];

			// Only highlights painted with HL_ORANGE are removed.
			if (h.getPainter()==painter) {
				hilite.removeHighlight(h);
			}
		}
	}

	public String	getPluginName()
	{
		return "Text Search Plugin";
	}

	public JMenuItem	getPluginMenuItem()
	{
		// The submenu holds the walk action item plus two highlight items, disabled until text
		// mode is chosen.
		JMenu			menu = new JMenu(getPluginName());

		JMenuItem		srw_item = new JMenuItem(srw);
		JMenuItem		highlight = new JMenuItem("Show highlite(text mode)");
		JMenuItem		rm_highlight = new JMenuItem("Remove highlite(text mode)");

		highlight.setEnabled(false);
		highlight.addActionListener(this);
		highlight.setAccelerator( KeyStroke.getKeyStroke("alt H") );

		rm_highlight.setEnabled(false);
		rm_highlight.addActionListener(this);
		rm_highlight.setAccelerator( KeyStroke.getKeyStroke("alt X") );

		// The action's ACCELERATOR_KEY is copied onto the item only when
		// PlatForm.IsVersionSatisfyIt(4) is false.
		if (!PlatForm.IsVersionSatisfyIt(4))
			srw_item.setAccelerator(
				(KeyStroke)srw.getValue(srw.ACCELERATOR_KEY));

		menu.add(srw_item);
		menu.add(highlight);
		menu.add(rm_highlight);

		highlite_item    = highlight;
		rm_highlite_item = rm_highlight;

		return menu;
	}

	public
	void				visitApplication(IApplication app)
	{
		// Builds the menu from srw, so this relies on initialize having returned true.
		app.addPluginMenu( getPluginMenuItem() );
	}

	public
	boolean				initialize(IDomain domain)
	{
		// The base class fields (app, providers) are set before the tree-root UI provider is
		// consulted.
		if (! super.initialize(domain))
			return false;

		IUIProvider			uiProvider = (IUIProvider)
							domain.getProvider(DomainProviders.TREE_ROOT_UI_PROVIDER);

		JPanel				compo      = (JPanel) uiProvider.getRootComponent();
		// Without a root component no search bar is built, srw stays null and initialize returns
		// false.
		boolean				available  = compo!=null;

		if (available)
		{
			JPanel			panel = new JPanel();
			JTextField		searchf;
			MicroButtonPane	micro;

			panel.setLayout( new BorderLayout(2, 2) );
			//--
				searchf = new JTextField(10);

				// ENTER in the field fires ID_SEARCH, the search case in actionPerformed.
				searchf.setActionCommand( ActionDefinition.IDsToActionCommands(new int[]{ID_SEARCH}) );
				searchf.addActionListener(this);
				searchf.setToolTipText("The character string that wants to be retrieved is input and ENTER is press.");

				panel.add(searchf, BorderLayout.CENTER);

				String	cmds;

				// ID_SEARCH_MODE_K and ID_SEARCH_MODE_T belong to the Key and Text buttons in that
				// order, matching setPushed indices 0 and 1.
				cmds = ActionDefinition.IDsToActionCommands(new int[]{ID_SEARCH_MODE_K, ID_SEARCH_MODE_T});
				micro = new MicroButtonPane("Key|Text", cmds, 1, 0 , this);

				panel.add(micro, BorderLayout.EAST);
			//--
			compo.add(panel, BorderLayout.NORTH);

			// Kept so mode switches can update which button appears pushed.
			micro_buttons = micro;	// for action
		}

		if (available) {
			// Always the tree-path delegate, so key search goes through searchKeyPaths.
			initSearchClasses(INSTANCE_FOR_TREEPATH);
		}

		// The result tells whether the search bar and walk action were installed.
		return available;
	}

	private void	initSearchClasses(int instanceType)
	{
		// The delegate is attached to a fresh action before the default mode bits are set.
		srw = new SearchResultWalkAction();

		SearchResultWalkAction.IWalkDelegate
			delegate = CreateWalkDelegate(uni_provider, tree_provider.getTree(), instanceType);

		srw.setWalkDelegate(delegate);

		// Defaults to key search with starts-with: setSearchMode(0) gives 0, then
		// setSearchCondition(2) gives 0|2 = 2.
		setSearchMode(    SEARCH_TYPE_KEY    );
		setSearchCondition( SEARCH_CONDITION_STARTSWITH );
	}

	public
	void 				actionPerformed(ActionEvent e)
	{
		// The highlight menu items are not matched by this ID; they are recognised by event source
		// after the switch.
		int		cmd = ActionDefinition.ActionCommandToID(e);
		switch (cmd)
		{
		case ID_SEARCH_MODE_K:	// key mode
		case ID_SEARCH_MODE_T:	// text mode
			int		index;
			boolean	attrchange;
			//
			index      = cmd==ID_SEARCH_MODE_K ? 0 : 1;
			attrchange = cmd==ID_SEARCH_MODE_K;
			//
			micro_buttons.setPushed(index);
			setSearchMode( cmd==ID_SEARCH_MODE_K ? SEARCH_TYPE_KEY : SEARCH_TYPE_TEXT );
			app.showStatus("Search mode :"+(index==0 ? "Key" : "Text"));
			// highlighting is only available in text mode
				highlite_item.setEnabled(!attrchange);
				rm_highlite_item.setEnabled(!attrchange);
			break;

		case ID_SEARCH:	// search
			// ID_SEARCH is the action command set on the search field, so the source is expected
			// to be that field.
			JTextField		searchf = (JTextField) e.getSource();
			String			word    = searchf.getText();

			app.showStatus("Serach :"+word);
			this.search(word);
			break;
		}

		Object				source = e.getSource();

		if (source == highlite_item)
		{
			// Uses the word of the last search, read from the walk action, not the field's current
			// text.
			String w = srw.getSearchWord();

			if (w!=null && w.length()>0) {
				TextSearchPlugin.SetHighlight(uni_provider.getValueEditor(), w);
			}
		}
		else
		if (source == rm_highlite_item)
		{
			TextSearchPlugin.RemoveHighlights(uni_provider.getValueEditor());
		}
	}

	synchronized
	void				setSearchMode(int mode)
	{
		// Keeps the condition bits and replaces bit 0: from 6 (key, contained), setSearchMode(1)
		// gives 6|1 = 7.
		search_bits = (search_bits & SEARCH_COND_MASK) | (mode&SEARCH_TYPE_MASK);
	}

	synchronized
	void				setSearchCondition(int cond)
	{
		// Keeps bit 0 and replaces bits 1-2: from 7, setSearchCondition(2) gives 1|2 = 3 (text,
		// starts-with).
		search_bits = (search_bits & SEARCH_TYPE_MASK) | (cond&SEARCH_COND_MASK);
	}

	/**
		Searches the currently selected properties by key or by value text.
	*/
	private
	synchronized
	void				search(String word)
	{
		// An empty or null word is rejected with an alert before srw is reset, so the previous
		// results survive.
		if (word==null || word.length()==0)
		{
			app.alert("Search: text is empty!");
			return;
		}
		// The selected properties node is the search root; with no selection the method returns
		// silently.
		XComparableTreeNode			root = tree_provider.currentSelectedProperties();

		if (root==null)
			return;
		//--
			SearchResultWalkAction		srw = this.srw;
			String				sstatus = null;	// search status
			//--
				srw.reset();
				// Only bit 0 picks the branch; text search ignores the condition bits and always
				// tests for containment.
				switch (search_bits&SEARCH_TYPE_MASK)
				{
				case SEARCH_TYPE_KEY:
					if (srw.is(INSTANCE_FOR_STRING)) {
						searchKeyStrings(root, word, srw);
					}
					else
					if (srw.is(INSTANCE_FOR_TREEPATH))
						searchKeyPaths(root, word, srw);
					sstatus = "Search key, count=";
					break;

				case SEARCH_TYPE_TEXT:
					Enumeration				entry = root.children();
					char					sep;
					//--
						PropertiesContext	context = (PropertiesContext) root.getUserObject();
						IPropertiesModel	pmodel  = uni_provider.getPropertiesModel(context.canonical_name);
						sep = uni_provider.getSectionDelimiter();
					//--
					XComparableTreeNode		subnode;
					CharsBuffer				cbuff;
					String					value;
					TreePath				storage;
					while (entry.hasMoreElements())
					{
						subnode = (XComparableTreeNode) entry.nextElement();
						value   = (String) subnode.getUserObject();
						// A child of a section is stored under section + delimiter + key in the
						// model; a top-level child is looked up by its own key.
						if (subnode.getNodeType()==INodeConstants.NODE_TYPE_PROPERTY_SECTION)
						{
							Enumeration		subentry = subnode.children();
							int				prev_len;
							//--
								cbuff = CharsBuffer.GetShared(128).append(value).append(sep);
								prev_len = cbuff.length();
							//--
								while (subentry.hasMoreElements()) {
									subnode = (XComparableTreeNode) subentry.nextElement();
									value = (String) subnode.getUserObject();
									// For section "db", delimiter '.' and child "host", the value
									// read is that of "db.host".
									value = pmodel.getValue( cbuff.append(value).toString() );
									if (value!=null && value.indexOf(word, 0)>=0) {
										storage = new TreePath(subnode.getPath());
										srw.add(storage);
									}
									// Cuts the buffer back to prev_len so the next child reuses
									// the section prefix.
									cbuff.seek(prev_len, true);
								}
							CharsBuffer.Replace(cbuff);
						}
						else
						{
							value = pmodel.getValue(value);
							if (value!=null && value.indexOf(word, 0)>=0) {
								storage = new TreePath(subnode.getPath());
								srw.add(storage);
							}
						}
					}
					sstatus = "Search text, count=";
					break;
				}
				// With no hits nothing is walked, but a count of 0 is still reported.
				int size = srw.size();
				if (size>0) {
					srw.notifyOfSearchDone(root, word);
					// Only bit 0 is passed on, so the mode is SEARCH_TYPE_KEY or SEARCH_TYPE_TEXT.
					srw.setMode(search_bits&SEARCH_TYPE_MASK);	// search mode
					srw.walkNext();
				}

				// Bit 0 is always 0 or 1, so one case ran and sstatus is set.
				if (sstatus!=null) {
					app.showStatus(sstatus+size);
				}
	}

	/**
		Collects the property keys of the model that satisfy the search condition.
	*/
	private
	void				searchKeyStrings( XComparableTreeNode root
									, String word
									, SearchResultWalkAction srw )
	{
		PropertiesContext	context = (PropertiesContext) root.getUserObject();
		IPropertiesModel	pmodel  = uni_provider.getPropertiesModel( context.canonical_name );

		// Tests every key in the model, not only those shown in the tree, and adds the matching
		// key strings to srw.
		Enumeration	entry = pmodel.keys();
		String				key;
		// The condition is 2, 4 or 6 and selects the test in isConditionHit.
		int					condition = search_bits&SEARCH_COND_MASK;

		while (entry.hasMoreElements())
		{
			key = (String) entry.nextElement();
			if (this.isConditionHit(word, key, condition))
				srw.add(key);
		}
	}

	/**
		root : XComparableTreeNode
		word : word that search position want to travel
		srw	 : SearchResultWalk;

		Collects the tree paths of the nodes whose key satisfies the search condition.
	*/
	private
	void				searchKeyPaths( XComparableTreeNode root
									, String word
									, SearchResultWalkAction srw )
	{
		Enumeration			entry = root.children();
		//--
			char				sep = uni_provider.getSectionDelimiter();
			int					condition = search_bits&SEARCH_COND_MASK;
		//--
		XComparableTreeNode		subnode;
		CharsBuffer				cbuff;
		String					key;
		TreePath				storage;
		while (entry.hasMoreElements())
		{
			subnode = (XComparableTreeNode) entry.nextElement();
			key     = (String) subnode.getUserObject();
			// Keys inside a section are tested in full, so with starts-with a word "db." hits
			// "db.host", but a word "host" does not.
			if (subnode.getNodeType()==INodeConstants.NODE_TYPE_PROPERTY_SECTION)
			{
				Enumeration		subentry = subnode.children();
				int				prev_len;
				boolean			hit;

				cbuff = CharsBuffer.GetShared(128).append(key).append(sep);
				prev_len = cbuff.length();
				while (subentry.hasMoreElements()) {
					subnode  = (XComparableTreeNode)	subentry.nextElement();
					key = (String) subnode.getUserObject();
					key = cbuff.append(key).toString();
					hit = isConditionHit(word, key, condition);
					if (hit) {
						storage = new TreePath(subnode.getPath());
						srw.add(storage);
					}
					// Cuts back to the section prefix before the next child key is appended.
					cbuff.seek(prev_len, true);
				}
				CharsBuffer.Replace(cbuff);
			}
			else
			{
				// Top-level keys are tested as they stand.
				if (this.isConditionHit(word, key, condition)) {
					srw.add( new TreePath(subnode.getPath()) );
				}
			}
		}
	}

	/**
		Returns a hit-result that condition was satisfied.
	*/
	private
	boolean				isConditionHit(String search, String node, int search_condition)
	{
		boolean		hit;

		// An unknown condition, including 0, counts as no hit.
		switch (search_condition)
		{
		case SEARCH_CONDITION_STARTSWITH:
				hit = node.startsWith(search, 0);
			break;
		case SEARCH_CONDITION_ENDSWITH:
				hit = node.endsWith(search);
			break;
		case SEARCH_CONDITION_CONTAINED:
				hit = node.indexOf(search, 0)>=0;
			break;
		default:
			hit = false;
		}

		return hit;
	}

	/* Classes */

	public static
	class						TreePathWalkDelegate
								extends StringWalkDelegate
	{
		/**
		 * Offset in the value editor's text from which the next occurrence is sought; it is reset
		 * whenever the walk moves to another path.
		 */
		private int			next;

		TreePathWalkDelegate(
			IPropertiesUniversalProvider uni_provider, JTree tree
		)
		{
			super(uni_provider, tree);
		}

		public
		void				update(Vector owner)
		{
			// Unlike the parent, this leaves the collected paths in the owner and sets no
			// contents, so size() reports the owner's count.
			walk_next = 0;
			next      = 0;
		}

		public
		boolean				isInstanceFor(int protype)
		{
			return protype==INSTANCE_FOR_TREEPATH;
		}

		public synchronized
		void				walkNext()
		{
			if (! this.isCurrentContextAvailable())
				return;
			// Text mode steps through occurrences inside values; key mode steps through paths.
			if (mode==SEARCH_TYPE_TEXT) {
				this.walkNextValue();
				return;
			}
			//
			TreePath	walk;
			// The walk gives up at the second wrap around the list. With 3 paths and walk_next at
			// 2, it tries path 2 and wraps, then tries 0, 1 and 2, then wraps again and reports
			// not found.
			int			retry = 2;

			do
			{
				if (walk_next >= this.size())
				{
					walk_next = 0;
					if (--retry==0) {
						this.message("Search, thing including text \"" +this.search_word+ "\" is not found.");
						return;
					}
				}
				walk = (TreePath) this.owner.get(walk_next++);
				// A selected path whose getPathBounds is null is skipped; the loop ends at the
				// first path that has bounds.
				tree.setSelectionPath( walk );
			}
			while (tree.getPathBounds(walk)==null);

			// walk_next was already advanced, so the status shows the 1-based position of the
			// visited hit.
			super.visitMessage();
		}

		/**
			Selects the next occurrence of the search word in the value editor.
		*/
		private
		void 				walkNextValue()
		{
			int				hit;
			TreePath		walk;
			JTextComponent	vtf;
			int				retry;
			//--
				retry = 2;
				vtf   = uni_provider.getValueEditor();
			//--
			while (true)
			{
				// The walk stays on the current path while its value still has occurrences after
				// next, and moves on only when none remain.
				walk = (TreePath) this.owner.get(walk_next);
				tree.setSelectionPath( walk );
				if (tree.getPathBounds(walk)!=null)
				{
					// Searches the editor's current text from next: for "a b a" and word "a",
					// successive calls select 0-1, then 4-5, then move to the next path.
					hit = vtf.getText().indexOf(search_word, next);
					if (hit>=0)
					{
						int len = search_word.length();
						vtf.grabFocus();
						next = hit + len;
						vtf.select(hit, next);
						// walk_next still points at the current path here, so 1 is added for a
						// 1-based position.
						this.message("Search visit :"+(walk_next+1));
						break;
					}
				}

				++walk_next;
				next = 0;

				// Same two-wrap limit as in walkNext: the second wrap ends the walk with a
				// not-found message.
				if (walk_next >= size())
				{
					walk_next = 0;
					--retry;
					if (retry==0) {
						this.message("Search, thing including text \"" +this.search_word+ "\" is not found.");
						return;
					}
				}
			}
		}

		private
		void				message(String txt)
		{
			if (app!=null)
				app.showStatus(txt);
		}
	}

	/**
		It's used for representing search condition objects.
		@see				SearchResultWalkAction
	*/
	public static
	class					StringWalkDelegate
							implements SearchResultWalkAction.IWalkDelegate
	{
		protected JTree		tree;
		/**
		 * Taken from the provider only when it is an XApplicationElements; status messages are
		 * skipped while this is null.
		 */
		protected IApplication	app;	// ask object.

		protected IPropertiesUniversalProvider uni_provider;

		protected SearchResultWalkAction	owner;
		protected int						walk_next;
		protected int						mode;	// see SEARCH_
		/**
		 * Snapshot of the collected keys, filled by update; while it is null, size() falls back to
		 * the owner's count.
		 */
		String				contents[];
		String				search_word;

		StringWalkDelegate( IPropertiesUniversalProvider uni_provider
							, JTree tree )
		{
			this.tree = tree;
			this.uni_provider = uni_provider;
			//--
				walk_next = 0;
			//--
				if (uni_provider instanceof XApplicationElements)
					app = ((XApplicationElements)uni_provider).getApplication();
		}

		protected
		synchronized
		void				finalize()
		{
			// Also detaches from the owner, so the action no longer holds this delegate.
			app = null;
			tree = null;
			uni_provider = null;
			contents = null;
			if (owner!=null) {
				owner.setWalkDelegate(null);
				owner = null;
			}
		}

		public
		int					size()
		{
			return contents==null ? owner.size() : contents.length;
		}

		public
		boolean				isCurrentContextAvailable()
		{
			XComparableTreeNode			parent = (XComparableTreeNode)
												owner.getValue("search-from-object");

			// The walk continues only while the node stored under "search-from-object" is still an
			// available properties node; otherwise the owner is reset.
			if (parent!=null && uni_provider.isPropertiesAvailable(parent))
				return true;

			owner.reset();
			return false;
		}

		protected final
		void				visitMessage()
		{
			if (app!=null)
				app.showStatus("Search visit :"+walk_next);
		}

		public
		String				getSearchWord()
		{
			return search_word;
		}

		public
		void				setMode(int mode)
		{
			this.mode = mode;
		}

		public
		void				setSearchWord(String word)
		{
			search_word = word;
		}

		/**
					IWalkDelegate member
		*/
		public
		void				setOwner(SearchResultWalkAction action)
		{
			owner = action;
		}

		public
		boolean				isInstanceFor(int protype)
		{
			return protype==INSTANCE_FOR_STRING;
		}

		/**
					IWalkDelegate member.
		*/
		public
		void				update(Vector owner)
		{
			// Copies the owner's collected keys into contents after Utility.FqSort over the full
			// range, then empties the owner.
			int n = owner.size();

			// With no keys the old contents are dropped, so walkNext does nothing.
			if (n==0)
			{
				contents = null;
				walk_next = 0;
			}
			else
			{
				String			cntnts[] = new String[owner.size()];

				owner.copyInto(cntnts);
				Utility.FqSort(cntnts, 0, cntnts.length-1);

				owner.removeAllElements();
				contents = cntnts;
			}
		}

		/**
					IWalkDelegate member.
		*/
		public
		void				walkNext()
		{
			if (! this.isCurrentContextAvailable())
				return;
			//--
			String				keys[] = this.contents;

			if (keys==null)
				return;
			//--
			String				key;

			// retry = size() allows size()+1 lookups, so each key is tried even from mid-array:
			// with 3 keys and walk_next 2, keys 2, 0, 1 and 2 are tried.
			int					retry = size();
			int					n;

			XComparableTreeNode	subject = (XComparableTreeNode)
									owner.getValue("search-from-object");
			TreePath			selection;

			n            = size();
			key          = null;
			selection    = null;
			do
			{
				if (walk_next>=n)
					walk_next = 0;

				key = keys[walk_next++];
				// Resolves the key to a tree path under the node the search started from.
				selection = uni_provider.getPathForPropertyKey( subject, key );
			}
			while (selection==null && --retry>=0);	// the key may no longer exist

			if (selection==null) {
				owner.reset();	// nothing left to visit
				return;
			}

			// Selects the hit; walk_next already points past it for the next call.
			tree.setSelectionPath(selection);
			this.visitMessage();
		}
	}

}

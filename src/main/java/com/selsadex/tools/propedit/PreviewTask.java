/*
 * Renders a properties tree node into a styled document on a worker thread. The output is a header
 * comment followed by one key=value line per property, going one level down into section nodes.
 * updateParameter stores the node, provider, model, document sink and escape flag under lock and
 * wakes the worker, and run repeats passes while must_continue holds. Each pass clears the
 * document and rewrites it. Every fifth entry it checks for an interrupt request; if one is
 * pending, it waits on lock for new parameters and starts over. setDefaultParameter must come
 * before begin, because run reads those fields at once.
 */
package com.selsadex.tools.propedit;

import com.selsadex.afx.ITask;
import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.lang.CharsBuffer;
import com.selsadex.tools.propedit.afx.INodeConstants;
import com.selsadex.tools.propedit.afx.IPropertiesUniversalProvider;
import com.selsadex.tools.propedit.afx.model.IPropertiesModel;
import com.selsadex.util.PropertiesX;
import com.selsadex.util.Utility;

import java.util.Enumeration;

final class PreviewTask extends Thread implements ITask {
	private static final String PROPERTIES_HEADER = "#\n" + "# Preview properties.\n"
			+ "#";
	private static final String SECTION_HEADER = "#\n" + "# Preview section.\n"
			+ "#";
	static final int CHECK_INTERRUPT_PER_LOOP_DEFAULT = 5;
	/**
	 * Index 0 takes the key and index 2 the value for each line, while index 1 stays the
	 * separator; the array is static, so every task writes into the same one.
	 */
	static String[] LINE_HODER = { null, "=", null };
	/**
	 * Guards the parameter fields. The worker holds it for a whole pass, so updateParameter and
	 * interruptRequest block until the worker either waits in waitFor or leaves the synchronized
	 * block.
	 */
	private Object lock = new Object();
	private XComparableTreeNode target_node;
	private IPropertiesUniversalProvider pprovider;
	private IDocumentManipulator manipulator;
	private IPropertiesModel pm;
	private boolean escape;
	/**
	 * Set to ask for another pass after the current one ends; each pass clears it on entry.
	 */
	private volatile boolean must_continue;
	/**
	 * Polled every CHECK_INTERRUPT_PER_LOOP_DEFAULT entries; when set, the pass waits for new
	 * parameters and stops writing.
	 */
	private volatile boolean b_interrupt;
	private int current_type;
	private ITaskCallBack callback;

	public PreviewTask(ITaskCallBack callback) {
		super("PreviewTask");
		this.callback = callback;
	}

	/**
	 * Both flags always move together: true to request a restart, false when a pass begins.
	 */
	private void setFlags(boolean must_continue) {
		this.must_continue = must_continue;
		this.b_interrupt = must_continue;
	}

	public void begin() {
		if (!super.isAlive())
			super.start();
	}

	public boolean setDefaultParameter(Object param) {
		return updateParameter(param);
	}

	/**
	 * Raises both flags, then briefly takes lock, so this returns only once the worker has
	 * released it by waiting or by leaving a pass. A waiting worker stays in waitFor until the
	 * next updateParameter.
	 */
	public void interruptRequest() {
		setFlags(true);
		// If its waiting.
		synchronized (lock) {
		}
	}

	/**
	 * Copies the task parameters and wakes up a waiting preview.
	 */
	public boolean updateParameter(Object param) {
		// Expects an array of node, provider, document sink, model and Boolean escape flag in that
		// order; any non-array argument is ignored and false returned.
		if (param instanceof Object[]) {
			synchronized (lock) {
				Object[] content = (Object[]) param;
				// copy task content.
				target_node = (XComparableTreeNode) content[0];
				pprovider = (IPropertiesUniversalProvider) content[1];
				manipulator = (IDocumentManipulator) content[2];
				pm = (IPropertiesModel) content[3];
				escape = ((Boolean) content[4]).booleanValue();
				// Cached here so either pass can tell that a node of another type arrived mid-loop.
				current_type = target_node.getNodeType();
				// Wakes a worker blocked in waitFor; it then breaks out of its loop, and with
				// must_continue set by interruptRequest it begins a fresh pass.
				lock.notifyAll();
			}
			return true;
		}
		return false;

	}

	public void run() {
		String head;

		// The preview methods return only when must_continue is false or when they saw the node
		// type change, so this loop repeats only after a type change and then picks the header and
		// escape mode again.
		do {
			// A properties node gets the properties header, anything else the section header.
			head = (current_type == INodeConstants.NODE_TYPE_PROPERTIES) ? PROPERTIES_HEADER
					: SECTION_HEADER;
			if (escape) {
				previewEscaped(head);
			} else {
				previewPlain(head);
			}
		} while (must_continue);
		if (callback != null)
			callback.onTaskDone();
	}

	/**
	 * Must be called while holding lock; wait releases it until notifyAll in updateParameter. An
	 * InterruptedException is swallowed, and the caller breaks out in either case.
	 */
	private void waitFor() {
		try {
			lock.wait();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Writes the preview with unicode escapes applied to keys and values.
	 */
	private void previewEscaped(String head) {
		// Snapshot of the node type; a later pass that finds a different type returns to run so
		// the header is chosen again.
		int current_type = this.current_type;

		do {
			synchronized (lock) {
				if (this.current_type != current_type) {
					must_continue = true;
					break;
				}
				XComparableTreeNode root = target_node;
				IPropertiesUniversalProvider pprovider = this.pprovider;
				IPropertiesModel pm = this.pm;
				IDocumentManipulator manipulator = this.manipulator;
				Enumeration e;
				XComparableTreeNode child;
				int processing_count = 0;
				// Reusable output buffer of 20480 chars to start; only the first n chars, where n
				// is the count returned by the escape call, are written out.
				char[] cache = new char[20 * 1024];
				int[] running_count = new int[1];
				int cache_current_cap = cache.length;

				// Clears both flags before writing, so only an interruptRequest arriving after
				// this point makes the pass stop and rerun.
				setFlags(false);

				manipulator.removeAll();
				manipulator.addString(head, PropertiesEditorKit.PROPERTIES_STYLE_COMMENT, true);

				e = root.children();
				while (e.hasMoreElements()) {
					child = (XComparableTreeNode) e.nextElement();
					if (child.getNodeType() == INodeConstants.NODE_TYPE_PROPERTY_SECTION) {
						// The count goes in through the one-element array so the every-fifth-entry
						// check spans sections and top-level entries alike; -1 coming back means
						// an interrupt was seen.
						running_count[0] = processing_count;
						cache = escapeModeInSection(child.children(), cache,
								cache_current_cap, running_count, pprovider,
								pm, manipulator);
						if (running_count[0] != -1) {
							processing_count = running_count[0];
							// The section may have grown the cache, so the capacity is reread from
							// the returned array.
							cache_current_cap = cache.length;
						} else {
							// Thread has been interrupted.
							waitFor();
							break;
						}
					} else {
						String key = pprovider.solveUncertainKeyStringOf(child);
						char[] source = key.toCharArray();
						manipulator
								.addChars(
										cache,
										PropertiesX
												.UnicodeEscapeForPropertires(
														source, source.length,
														cache, 0, true),
										PropertiesEditorKit.PROPERTIES_STYLE_KEY, false);
						// set separator
						cache[0] = '=';
						// The key chars were already inserted into the document, so reusing
						// cache[0] for the separator leaves them unchanged.
						manipulator.addChars(cache, 1, null, false);
						// unicode escape in value.
						source = pm.getValue(key)
								.toCharArray();
						// Six output slots per source char: a 10-char value needs 60. The cache
						// grows only when that meets or exceeds the current capacity, and the grow
						// amount asked for is the shortfall.
						int required_cap = (source.length << 1)
								+ (source.length << 2);
						if (required_cap >= cache_current_cap) {
							cache = (char[]) Utility.GrowArray(cache,
									cache_current_cap, required_cap
											- cache_current_cap);
							cache_current_cap = required_cap;
						}
						manipulator.addChars(cache, PropertiesX
								.UnicodeEscapeForPropertires(source,
										source.length, cache, 0, false),
								PropertiesEditorKit.PROPERTIES_STYLE_VALUE, true);
						// With the default of 5, the interrupt flag is read after the 5th, 10th,
						// 15th entry and so on, so a request between checks waits for up to four
						// more lines.
						processing_count++;
						if (processing_count % CHECK_INTERRUPT_PER_LOOP_DEFAULT == 0
								&& b_interrupt) {
							// Waits inside the pass for new parameters, then abandons the pass;
							// must_continue, set by interruptRequest, starts the next one.
							waitFor();
							break;
						}
					}
				}

			}
		} while (must_continue);
	}

	/**
	 * Writes the preview as plain key/value lines without unicode escapes.
	 */
	private void previewPlain(String head) {
		// Snapshot used to detect a node type change made between passes, as in previewEscaped.
		int current_type = this.current_type;

		do {
			synchronized (lock) {
				if (this.current_type != current_type) {
					must_continue = true;
					break;
				}
				XComparableTreeNode root = target_node;
				IPropertiesUniversalProvider pprovider = this.pprovider;
				IPropertiesModel pm = this.pm;
				IDocumentManipulator manipulator = this.manipulator;
				Enumeration e;
				XComparableTreeNode child;
				int processing_count = 0;
				String[] line_holder = LINE_HODER;
				String name;
				// Shared char buffer of initial size 2048, handed back through CharsBuffer.Replace
				// once the pass ends.
				CharsBuffer cbuf = CharsBuffer.GetShared(2 * 1024);

				setFlags(false);

				manipulator.removeAll();
				manipulator.addString(head, PropertiesEditorKit.PROPERTIES_STYLE_COMMENT, true);

				e = root.children();
				WHILE: while (e.hasMoreElements()) {
					child = (XComparableTreeNode) e.nextElement();
					if (child.getNodeType() == INodeConstants.NODE_TYPE_PROPERTY_SECTION) {
						Enumeration se = child.children();

						while (se.hasMoreElements()) {
							child = (XComparableTreeNode) se.nextElement();
							name = pprovider.solveUncertainKeyStringOf(child);
							line_holder[0] = name;
							// Rewrites multi-line values into continuation form. A space or tab
							// that opens a line gets a backslash, and each newline becomes
							// backslash, n, backslash, newline. So a, newline, space, b is written
							// as a\n\ on one line and \ b on the next.
							cbuf.append(pm.getValue(name)).replace("\n ",
									"\n\\ ");
							cbuf.replace("\n\t", "\n\\\t");
							cbuf.replace("\n", "\\n\\\n");
							line_holder[2] = cbuf.flushToString();
							// Writes key, separator and value with the key, default and value
							// styles, then a newline.
							manipulator.addStringLine(line_holder);
							processing_count++;
							if (processing_count
									% CHECK_INTERRUPT_PER_LOOP_DEFAULT == 0
									&& b_interrupt) {
								waitFor();
								// The labelled break leaves both the section loop and the outer
								// loop, so the pass ends after waiting.
								break WHILE;
							}
						}
					} else {
						name = pprovider.solveUncertainKeyStringOf(child);
						line_holder[0] = name;
						cbuf.append(pm.getValue(name)).replace("\n ", "\n\\ ");
						cbuf.replace("\n\t", "\n\\\t");
						cbuf.replace("\n", "\\n\\\n");
						line_holder[2] = cbuf.flushToString();
						manipulator.addStringLine(line_holder);
						processing_count++;
						if (processing_count % CHECK_INTERRUPT_PER_LOOP_DEFAULT == 0
								&& b_interrupt) {
							waitFor();
							break;
						}
					}
				}

				// Runs after the loop ends normally or by break, while the lock is still held.
				CharsBuffer.Replace(cbuf);
			}
		} while (must_continue);

	}

	/**
	 * Returns the cache because it may be replaced by a larger array. running_count[0] carries the
	 * running count in and out.
	 */
	private char[] escapeModeInSection(Enumeration e, char[] cache,
			int cap_cur, int[] running_count,
			IPropertiesUniversalProvider pprovider, IPropertiesModel pm,
			IDocumentManipulator manipulator) {
		XComparableTreeNode child;
		while (e.hasMoreElements()) {
			child = (XComparableTreeNode) e.nextElement();

			String key = pprovider.solveUncertainKeyStringOf(child);
			char[] source = key.toCharArray();
			manipulator.addChars(cache, PropertiesX
					.UnicodeEscapeForPropertires(source, source.length, cache,
							0, true), PropertiesEditorKit.PROPERTIES_STYLE_KEY, false);
			// set separator
			cache[0] = '=';
			manipulator.addChars(cache, 1, null, false);
			// unicode escape in value.
			source = pm.getValue(key)
					.toCharArray();
			int required_cap = (source.length << 1) + (source.length << 2);
			if (required_cap >= cap_cur) {
				cache = (char[]) Utility.GrowArray(cache, cap_cur, required_cap
						- cap_cur);
				// cap_cur is local; the caller rereads the capacity from the returned array's
				// length.
				cap_cur = required_cap;
			}
			manipulator.addChars(cache, PropertiesX
					.UnicodeEscapeForPropertires(source, source.length, cache,
							0, false), PropertiesEditorKit.PROPERTIES_STYLE_VALUE, true);
			// Pre-increment continues the caller's count, so a section entered at count 3 checks
			// after its second entry, when the count reaches 5.
			++running_count[0];
			if (running_count[0] % CHECK_INTERRUPT_PER_LOOP_DEFAULT == 0
					&& b_interrupt) {
				// -1 tells the caller that an interrupt was requested.
				running_count[0] = -1;
				break;
			}
		}
		return cache;
	}
}

/*
 * Converts between integer action IDs and the string commands carried by ActionEvents.
 * IDsToActionCommands packs an ID array into one '|'-separated command string, and
 * IDsToActionStrings splits the valid IDs into separate strings. ActionCommandToID reads one
 * command back, and each method checks IDs against the ID_START..ID_LAST range.
 */
package com.selsadex.tools.propedit.afx;

import com.selsadex.lang.CharsBuffer;
import com.selsadex.util.QON;

import java.awt.event.ActionEvent;

public abstract
class ActionDefinition implements IConstants {
    /** return -1 if id is not found. */
    public
    static int ActionCommandToID(ActionEvent ev) {
	final String cmd =  ev.getActionCommand();
	// Null, empty or non-digit commands fail early; "7" gives 7, while "42" parses but lies past
	// ID_LAST and gives -1.
	if (cmd == null || cmd.length() == 0 || !QON.IsDigitString(cmd)) {
	    return -1;
	}
	final int id = QON.parseInt(cmd);
	return (id >= IActionID.ID_START && id <= IActionID.ID_LAST) ? id : -1;
    }
    public
    static String IDsToActionCommands(final int[] actionIDs) {
	final CharsBuffer	tmp = CharsBuffer.GetShared(256);
	int i;
	for (i = 0; i < actionIDs.length - 1; i++) {
	    int id = actionIDs[i];
	    // An ID or-ed with DISABLE_MASK is written with a leading '!' and the mask removed, so
	    // 2|DISABLE_MASK before the last entry becomes "!2|", while an out-of-range entry becomes
	    // "-|".
	    if((id & DISABLE_MASK) != 0) {
		tmp.add('!');
		id ^= DISABLE_MASK;
	    }
	    if (id >= ID_START && id <= ID_LAST) {
		tmp.append(id).add('|');
	    } else {
		tmp.add("-|");
	    }
	}
	int id = actionIDs[i];
	if((id & DISABLE_MASK) != 0) {
	    tmp.add('!');
	    id ^= DISABLE_MASK;
	}
	if (id >= ID_START && id <= ID_LAST) {
	    tmp.add(id);
	}
	final String ret = tmp.toString();
	CharsBuffer.Replace(tmp);
	return ret;
    }
    public
    static String[] IDsToActionStrings(final int[] actionIDs) {
	final CharsBuffer	tmp = CharsBuffer.GetShared(256);
	int i;
	for (i = 0; i < actionIDs.length - 1; i++) {
	    final int id = actionIDs[i];
	    // IDs outside the range, including any that carry DISABLE_MASK, are dropped, so the
	    // returned array can be shorter than the input.
	    if (id >= ID_START && id <= ID_LAST) {
		tmp.append(id).add('|');
	    }
	}
	final int id = actionIDs[i];
	if (id >= ID_START && id <= ID_LAST) {
	    tmp.add(id);
	}
	final String ret[] = tmp.splitByChar('|');
	CharsBuffer.Replace(tmp);
	return ret;
    }

}

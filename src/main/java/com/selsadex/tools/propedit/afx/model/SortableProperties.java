/*
 * Keeps key/value pairs as PropertyEntry objects in a Vector, in insertion order until sort
 * reorders them by key. Two entries are equal when their keys are equal, so lookup, replacement
 * and removal each scan the Vector with a probe entry built from the key. Lookups and changes lock
 * the Vector itself; size and containsKey rely on Vector's own locking.
 */
package com.selsadex.tools.propedit.afx.model;

import com.selsadex.util.Utility;

import java.util.Enumeration;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SortableProperties
{
    private String header;
    private Vector vector;

    public SortableProperties(int capacity, int capacityIncrement)
    {
        // capacityIncrement is how much the Vector grows each time it fills.
        vector = new Vector(capacity,capacityIncrement);
        header = "";
    }

    public SortableProperties(int capacity)
    {
		this(capacity, 20);
    }

    public SortableProperties()
    {
        this(10, 20);
    }

    public boolean containsKey(String key)
    {
        // Vector.indexOf calls equals on its argument, so the key is wrapped in an entry.
        return vector.indexOf(new PropertyEntry(key, null)) >= 0;
    }

	/**
	 * The enumeration records the size when it is created, so entries added later are not
	 * returned. Each step locks the Vector and reads by index.
	 */
	public Enumeration keys()
    {
        return new Enumeration()
        {
            int count;
            int limit;

            public boolean hasMoreElements()
            {
                return count < limit;
            }

            public Object nextElement()
            {
                Vector vector = SortableProperties.this.vector;
                synchronized (vector)
                {
                    if (count < limit)
                        return ((PropertyEntry)vector.get(count++)).key;
                }
                throw new NoSuchElementException("Vector Enumeration");
            }

            {
                count = 0;
                limit = SortableProperties.this.vector.size();
            }
        }
        ;
    }

    /**
     * Shared by getValue and remove. A null result means either that the key is absent or that its
     * stored value is null.
     */
    private String internalOperation(String key, boolean isRemove)
    {
        final Vector vector = this.vector;
        String res = null;
        synchronized (vector)
        {
			int index = vector.indexOf(new PropertyEntry(key, null));
            if (index == -1)
				return null;
			PropertyEntry pe =isRemove? (PropertyEntry)vector.remove(index) : (PropertyEntry)vector.get(index);
            res = pe.value;
        }
        return res;
    }

    public String getValue(String key)
    {
        return internalOperation(key, false);
    }

    public String remove(String key)
    {
        return internalOperation(key, true);
    }

    public int size()
    {
        return vector.size();
    }

    /**
     * A new key is appended at the end. An existing key has its entry replaced at the same
     * position, and the old value is returned. Example: put("a","1") then put("a","2") returns
     * "1", and size stays 1.
     */
    public Object put(String key, String value)
    {
        String res = null;
        PropertyEntry pe = new PropertyEntry(key, value);
        Vector vector = this.vector;
        synchronized (vector)
        {
            int index = vector.indexOf(pe);
            if (index == -1)
            {
                vector.add(pe);
            }
            else
            {
                res = ((PropertyEntry)vector.set(index, pe)).value;
            }
        }
        return res;
    }

    /**
     * Copies the entries into a Comparable array so Utility.FqSort can order indexes 0 to l-1 by
     * PropertyEntry.compareTo, then refills the Vector in that order. An empty Vector passes the
     * range 0 to -1.
     */
    public void sort()
    {
        Vector vector = this.vector;
        synchronized (vector)
        {
            int l = vector.size();
            Comparable oa[] = new Comparable[l];
            vector.copyInto(oa);
            Utility.FqSort(oa, 0, l - 1);
            vector.removeAllElements();
            for (int i = 0; i < l; i++)
            {
                vector.addElement(oa[i]);
            }

        }
    }

    /**
     * key is final, so an entry's match in the Vector never changes; value and header can still be
     * changed.
     */
    public static final class PropertyEntry
            implements Map.Entry,
            Comparable
    {

        public PropertyEntry(String key, String value)
        {
            this.value = value;
            this.key = key;
            header = null;
        }

        public String getHeader()
        {
            return header;
        }

        public void setHeader(String header)
        {
            this.header = header;
        }

        public boolean hasHeader()
        {
            return header != null;
        }

        public Object getKey()
        {
            return key;
        }

        public Object getValue()
        {
            return value;
        }

        public Object setValue(Object newValue)
        {
            String oldValue = value;
            value = (String)newValue;
            return oldValue;
        }

        /**
         * Accepts either another entry or a bare String key, and compares keys only, ignoring
         * value and header. objKey == key covers two null keys. Example: an entry keyed "a" equals
         * both "a" and any other entry keyed "a".
         */
        public boolean equals(Object obj)
        {
            String objKey = null;
            if (obj instanceof PropertyEntry)
            {
                objKey = ((PropertyEntry)obj).key;
            }
            else
            if (obj instanceof String)
            {
                objKey = (String)obj;
            }
            return objKey == key || objKey != null && key.equals(objKey);
        }

        /**
         * Uses only the key, to match equals.
         */
        public int hashCode()
        {
            return key.hashCode();
        }

        public String toString()
        {
            return key.concat("=").concat(value);
        }

        /**
         * Entries are ordered by key with String.compareTo. Any other object is compared through
         * its toString text.
         */
        public int compareTo(Object obj)
        {
            if (obj instanceof PropertyEntry)
            {
                PropertyEntry pe = (PropertyEntry)obj;
                return key.compareTo(pe.key);
            }
            else
            {
                return key.toString().compareTo(obj.toString());
            }
        }

        public final String key;
        public String value;
        public String header;
    }

}

/*
 * Turns arrays, collections, maps and Android cursors into JSON text by string concatenation,
 * using the same "[" + items joined by "," + "]" pattern in every list method. A null array,
 * collection or cursor, or a cursor with no columns or no rows, gives "[]". Text-like items are
 * put between double quotes as they are, with no escaping. Numbers and booleans are written
 * unquoted in Java's own formatting.
 */
package com.peldavik.framework.core.browser.lang;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Json {
	public static String toJson(boolean[] arr) {
		if (arr != null) {
			String rtn = "";
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					rtn += ",";
				rtn += arr[i] ? "true" : "false";
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}
	
	/**
	 * Bytes are signed, so a byte holding 255 as unsigned appears as -1.
	 */
	public static String toJson(byte[] arr) {
		if (arr != null) {
			String rtn = "";
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					rtn += ",";
				rtn += arr[i];
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}
	
	/**
	 * Each char becomes a one-character string, so {'a','b'} gives ["a","b"].
	 */
	public static String toJson(char[] arr) {
		if (arr != null) {
			String rtn = "";
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					rtn += ",";
				rtn += "\"" + arr[i] + "\"";
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}
	
	public static String toJson(CharSequence[] arr) {
		if (arr != null) {
			String rtn = "";
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					rtn += ",";
				rtn += "\"" + arr[i] + "\"";
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}
	
	/**
	 * Each row becomes an object keyed by column name with every value quoted, so a row id=1,
	 * name=a gives {"id":"1","name":"a"}. The cursor is left on the last row.
	 */
	public static String toJson(Cursor c) {
		if (c != null && c.getColumnCount() != 0 && c.getCount() != 0) {
			String[] columnNames = new String[c.getColumnCount()];
			for (int i = 0; i < columnNames.length; i++) {
				columnNames[i] = c.getColumnName(i);
			}
			String rtn = "";
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				if (i > 0)
					rtn += ",";
				rtn += "{";
				for (int j = 0; j < columnNames.length; j++) {
					if (j > 0)
						rtn += ",";
					rtn += "\"" + columnNames[j] + "\":\""
							+ c.getString(j) + "\"";
				}
				rtn += "}";
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}

	/**
	 * columnIndex must be a valid column index. Only that column is emitted, one quoted string
	 * per row.
	 */
	public static String toJson(Cursor c, int columnIndex) {
		if (c != null && c.getColumnCount() != 0 && c.getCount() != 0) {
			String rtn = "";
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				if (i > 0)
					rtn += ",";
				rtn += "\"" + c.getString(columnIndex) + "\"";
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}

	/**
	 * Uses Double.toString, so 1 is written as 1.0.
	 */
	public static String toJson(double[] arr) {
		if (arr != null) {
			String rtn = "";
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					rtn += ",";
				rtn += arr[i] + "";
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}

	public static String toJson(float[] arr) {
		if (arr != null) {
			String rtn = "";
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					rtn += ",";
				rtn += arr[i];
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}
	
	public static String toJson(int[] arr) {
		if (arr != null) {
			String rtn = "";
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					rtn += ",";
				rtn += arr[i];
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}

	/**
	 * The iterator is consumed. A comma is added whenever text already exists, which works because
	 * every item adds at least its two quote marks.
	 */
	public static String toJson(Iterator<?> iterator) {
		if (iterator != null) {
			String rtn = "";
			while (iterator.hasNext()) {
				if (!rtn.equals(""))
					rtn += ",";
				rtn += "\"" + iterator.next() + "\"";
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}

	/**
	 * Delegates to toJson(Iterator), so each element is written with its toString and quoted.
	 */
	public static String toJson(List<?> list) {
		if (list == null) return "[]";
		return toJson(list.iterator());
	}

	public static String toJson(long[] arr) {
		if (arr != null) {
			String rtn = "";
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					rtn += ",";
				rtn += arr[i];
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}

	public static String toJson(Set<?> set) {
		if (set == null) return "[]";
		return toJson(set.iterator());
	}

	public static String toJson(short[] arr) {
		if (arr != null) {
			String rtn = "";
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					rtn += ",";
				rtn += arr[i];
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}

	public static String toJson(String[] arr) {
		if (arr != null) {
			String rtn = "";
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					rtn += ",";
				rtn += "\"" + arr[i] + "\"";
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}

	/**
	 * Needs only columns, so it still lists names for a cursor with zero rows, unlike
	 * toJson(Cursor).
	 */
	public static String toJsonColumns(Cursor c) {
		if (c != null && c.getColumnCount() != 0) {
			String rtn = "";
			for (int i = 0; i < c.getColumnCount(); i++) {
				if (i > 0)
					rtn += ",";
				rtn += "\"" + c.getColumnName(i) + "\"";
			}
			return "[" + rtn + "]";
		}
		return "[]";
	}
	
	/**
	 * The map must be non-null, since keySet is called without a check. Pairs follow HashMap
	 * iteration order.
	 */
	public static String toJson(HashMap<String,String> map) {
		Iterator<String> keys=map.keySet().iterator();
		String rtn="";
		while(keys.hasNext()) {
			String key=keys.next();
			String value=map.get(key);
			if (!rtn.equals(""))
				rtn += ",";
			rtn += "\"" + key + "\":\""+value+"\"";
		}
		return "{"+rtn+"}";
	}
}

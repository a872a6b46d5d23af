/*
 * Renders a SQL IN clause that compares a key against a list of values, with each value written as
 * a quoted string literal.
 */
package com.orm.androrm.statement;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InStatement extends Statement {
	
	private List<Object> mValues = null;

	public InStatement(String key, List<Object> values) {
		mKey = key;
		mValues = values;
	}
	
	private String getList() {
		if (mValues == null) {
			return StringUtils.join(mValues,"','");
		}
		// Joins values with ',' and doubles any single quotes. Null elements become empty, so [a,
		// O'k, null] yields key IN ('a','O''k','').
		StringBuilder list = new StringBuilder();
		boolean first = true;
		for (Object value : mValues) {
			if (!first) {
				list.append("','");
			}
			first = false;
			if (value != null) {
				list.append(String.valueOf(value).replace("'", "''"));
			}
		}
		return list.toString();
	}
	
    public String toString() {
    	return mKey + " IN ('" + getList() +"')";
    }

}

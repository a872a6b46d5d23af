// Replacement for the missing part of androrm: equality conditions for QuerySet.filter.
package com.orm.androrm;

import java.util.ArrayList;
import java.util.List;

public class Filter {

	List<String> mKeys = new ArrayList<String>();
	List<String> mValues = new ArrayList<String>();

	public Filter is(String key, String value) {
		mKeys.add(key);
		mValues.add(value);
		return this;
	}
}

// Replacement for the missing part of androrm: a text column of a Model.
package com.orm.androrm.field;

public class CharField {

	private String mValue;

	public String get() {
		return mValue;
	}

	public void set(String value) {
		mValue = value;
	}
}

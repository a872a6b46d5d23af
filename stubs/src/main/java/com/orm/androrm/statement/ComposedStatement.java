// Replacement for the missing part of androrm: two statements joined by a separator.
package com.orm.androrm.statement;

public class ComposedStatement extends Statement {

	protected Statement mLeft;
	protected Statement mRight;
	protected String mSeparator;

	public ComposedStatement(Statement left, Statement right) {
		mLeft = left;
		mRight = right;
	}

	public String toString() {
		return "(" + mLeft + mSeparator + mRight + ")";
	}
}

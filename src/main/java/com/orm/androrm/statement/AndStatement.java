package com.orm.androrm.statement;

/**
 * Statement class which gets two statements and connects them with and AND SQL keyword
 * 
 */
public class AndStatement extends ComposedStatement {
	
	/**
	 * Creates a new AndStatement, which connects the both provided statements <br>
	 * with an and. $stmt = ($leftStatement AND $rightStatement);
	 * 
	 * @param left Left statement
	 * @param right Right statement
	 */
	public AndStatement(Statement left, Statement right) {
		super(left, right);
		
		// The spaces on both sides keep the keyword apart from the SQL of the two joined
		// statements.
		mSeparator = " AND ";
	}
}

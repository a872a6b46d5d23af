package com.orm.androrm.statement;

import java.util.HashSet;
import java.util.Set;

/**
 * Base statement class, which can transform itself into an sql string.
 * 
 */
public class Statement {

	/** Key value */
	protected String mKey;

	/** Operator of statement (e.g = or != ) */
	protected String mOperator;

	/** Value to compare key to */
	protected String mValue;

	/**
	 * Leaves every field null; subclasses such as InStatement set mKey themselves.
	 */
	public Statement() {
	}

	/**
	 * Creates a new EQUALS ('=') statement with a int value. <br>
	 * Thus 'key' will be compared with the value '=' 10. <br>
	 * Result will be key = '10';
	 * 
	 * @param key Key to be tested on
	 * @param value Value to be compared to
	 */
	public Statement(String key, int value) {
		mKey = key;
		mOperator = "=";
		// Stored as text, so ints are quoted as well: ("age", 10) gives age = '10'.
		mValue = String.valueOf(value);
	}

	/**
	 * Creates a new arbitrary statement with a int value <br>
	 * This statement is fully arbitrary. You can use to create additionally <br>
	 * statements which only take a single value and are using no parameters as <br>
	 * e.g. IS NULL <br>
	 * 
	 * 
	 * @param key Key to be tested on
	 * @param operator Operator to be used for comparison (e.g. =, !=, IS, <=)
	 * @param value Value to be compared to
	 */
	public Statement(String key, String operator, int value) {
		mKey = key;
		mOperator = operator;
		mValue = String.valueOf(value);
	}

	/**
	 * Creates a new EQUALS ('=') statement with a String value <br>
	 * Thus 'key' will be compared with the value '=' $value <br>
	 * Result will be key = '$value'
	 * 
	 * @param key Key to be tested on
	 * @param value Value to be compared to
	 */
	public Statement(String key, String value) {
		mKey = key;
		mOperator = "=";
		mValue = value;
	}

	/**
	 * Creates a new arbitrary statement with a String value
	 * 
	 * 
	 * @param key Key to be tested on
	 * @param operator Operator to be used for comparison (e.g. =, !=, IS, <=)
	 * @param value Value to be compared to
	 */
	public Statement(String key, String operator, String value) {
		mKey = key;
		mOperator = operator;
		mValue = value;
	}

	/**
	 * Returns the keys which the statement will test on
	 * 
	 * @return key to be tested on
	 */
	public Set<String> getKeys() {
		// A new set on each call, so callers can change it without touching the statement.
		Set<String> keys = new HashSet<String>();
		keys.add(mKey);
		return keys;
	}

	/**
	 * Renames a specific key. (There might be more than one key in more complex statements,
	 * e.g., that's why only one key can be set).
	 * 
	 * @param key New key
	 */
	public void setKey(String key) {
		mKey = key;
	}

	/**
	 * Returns the String representation of the statement
	 *
	 * @return String containing the statement
	 */
	public String toString() {
		// The operator is inserted as given, while the value is always wrapped in single quotes.
		return mKey + " " + mOperator + " '" + quoteLiteral(mValue) + "'";
	}

	private static String quoteLiteral(String value) {
		// Doubles each single quote: it's becomes it''s, which SQL reads back as it's.
		return value == null ? null : value.replace("'", "''");
	}
}

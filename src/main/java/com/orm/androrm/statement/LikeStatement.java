package com.orm.androrm.statement;

/**
 * Statement class, which compares the key with an SQL LIKE statement.
 * 
 *
 */
public class LikeStatement extends Statement {
	
    private boolean mMatchBeginning = false;
	
	/**
	 * Creates a new LIKE statement with a given key field and a value
	 * 
	 * @param key Key to be tested on 
	 * @param value Value to be used in LIKE %'value'%
	 */
	public LikeStatement(String key, String value) {
		// The "^" marker is removed before the key is stored, so it never reaches the SQL.
		super(parseKey(key), value);

		// The key must be non-empty, because substring(0,1) throws on an empty string.
		if(key.substring(0,1).equals("^")) {
			mMatchBeginning = true;
		}
	}
	
	/**
	 * Parses the key, as it might contain a marker
	 * for matching the beginning
	 * 
	 * @param key Key, optionally prefixed with "^"
	 * @return Key without the marker
	 */
	private static String parseKey(String key) {
	    return 
	            key.substring(0,1).equals("^")
	                    ? key.substring(1)
	                    : key;
	}
	
	@Override
    public String toString() {
	    String stmt =
	            mKey 
	            + " LIKE '";    
	    // Example: ("^name", "Jo") gives name LIKE 'Jo%', while ("name", "Jo") gives name LIKE
	    // '%Jo%'.
	    if(!mMatchBeginning) {
	        stmt += "%";
	    }
        stmt += quoteLiteral(mValue) + "%'";
        return stmt;
    }

	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}

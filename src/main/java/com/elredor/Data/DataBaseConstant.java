/*
 * Holds the database file name, three table names and the statement that creates the first table.
 */
package com.elredor.Data;

public class DataBaseConstant {
	
	public static final String DB_NAME="elreDorRataBase.db";
	public static final String TB_NAME="elreDorTab";
	public static final String TB_NAME2="TbPic1";
	public static final String TB_NAME3="TbPic2";
	/**
	 * Only TB_NAME gets a schema here: an auto-incrementing _id key plus nine text columns.
	 */
	public static final String CREATE_TBL="CREATE TABLE "+TB_NAME+"(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"addr text,"+
			"phone text,"+
			"car text,"+
			"otherCar text,"+
			"radio text," +
			"pic101 text," +
			"pic102 text," +
			"pic201 text," +
			"pic202 text)";
}

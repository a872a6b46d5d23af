/*
 * Manages rows of the CAR table through the inherited callBack: counting, listing, adding,
 * updating and deleting cars. Writes take their columns from Car.getValuesWithoutID, so inserts
 * carry no ID value and updates leave ID unchanged. update and deleteByID select the target row by
 * appending the numeric ID into the where text.
 */
package com.miberen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miberen.db.base.BaseDao;
import com.miberen.model.Car;

import java.util.ArrayList;
import java.util.List;

public class CarDao extends BaseDao {
	private final static String TABLE_NAME = "CAR";

	public CarDao(Context context) {
		super(context);
	}

	/**
	 * 获取个数
	 * 
	 * @return
	 */
	public Integer getCount() {
		return callBack(0, new DaoCallBack<Integer>() {
			@Override
			public Integer invoke(SQLiteDatabase db) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("select ");
				buffer.append("ID");
				buffer.append(" from ");
				buffer.append(TABLE_NAME);
				// Counts by fetching every ID and reading the cursor's row count, so an empty
				// table gives 0.
				Cursor cursor = db.rawQuery(buffer.toString(), null);
				int count = cursor.getCount();
				cursor.close();
				return count;
			}
		});
	}

	/**
	 * 获取所有的汽车信息
	 * 
	 * @return
	 */
	public List<Car> getAll() {
		return callBack(0, new DaoCallBack<List<Car>>() {
			@Override
			public List<Car> invoke(SQLiteDatabase db) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("select * from ");
				buffer.append(TABLE_NAME);
				Cursor cursor = db.rawQuery(buffer.toString(), null);
				List<Car> cars = new ArrayList<Car>();
				while (cursor.moveToNext()) {
					cars.add(resolveCurrentCursorToModel(cursor));
				}
				cursor.close();
				return cars;
			}
		});
	}

	/**
	 * 添加车辆
	 * 
	 * @param car
	 */
	public long add(final Car car) {
		return callBack(1, new DaoCallBack<Long>() {
			@Override
			public Long invoke(SQLiteDatabase db) {
				// Returns the new row id, or -1 when SQLiteDatabase.insert fails; longValue
				// unboxes the callback's Long.
				return db.insert(TABLE_NAME, null,
						car.getValuesWithoutID());
			}
		}).longValue();
	}

	/**
	 * 根据id删除
	 * 
	 * @param id
	 * @return 删除的行数
	 */
	public int deleteByID(final int id) {
		return callBack(1, new DaoCallBack<Integer>() {
			@Override
			public Integer invoke(SQLiteDatabase db) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("ID");
				buffer.append("= ");
				// For id 5 the where clause becomes ID= 5. The result is the number of rows
				// deleted, 0 when none match.
				buffer.append(String.valueOf(id));
				return db.delete(TABLE_NAME, buffer.toString(), null);
			}
		}).intValue();
	}

	/**
	 * 更新
	 * @param car
	 * @return
	 */
	public Integer update(final Car car) {
		return callBack(1, new DaoCallBack<Integer>() {
			@Override
			public Integer invoke(SQLiteDatabase db) {
				ContentValues value = car.getValuesWithoutID();
				StringBuffer buffer = new StringBuffer();
				buffer.append("ID");
				buffer.append("= ");
				buffer.append(String.valueOf(car.getId()));
				// The row is chosen by car.getId(), which must already be set; the return value is
				// the number of rows changed.
				return db.update(TABLE_NAME, value, buffer.toString(), null);
			}
		});
	}

	/**
	 * 将当前游标映射到模型, 根据名字动态选列
	 * 
	 * @return
	 */
	public Car resolveCurrentCursorToModel(Cursor cursor) {
		// Looks up each column by name, so any select that includes ID, CAR_TYPE, CAR_NO,
		// CAR_FRAME_NO and CAR_ENGINE_NO works regardless of column order. ID is read as an int
		// and the rest as strings.
		Car car = new Car();
		int index = -1;
		index = cursor.getColumnIndex("ID");
		car.setId(cursor.getInt(index));
		index = cursor.getColumnIndex("CAR_TYPE");
		car.setCarType(cursor.getString(index));
		index = cursor.getColumnIndex("CAR_NO");
		car.setCarNo(cursor.getString(index));
		index = cursor
				.getColumnIndex("CAR_FRAME_NO");
		car.setCarFrameNo(cursor.getString(index));
		index = cursor
				.getColumnIndex("CAR_ENGINE_NO");
		car.setCarEngineNo(cursor.getString(index));
		return car;
	}
}

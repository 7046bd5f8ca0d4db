/*
 * Stores notices and attendance records in a local SQLite database and reads them back as lists of
 * beans. The nested helper defines both tables, creates them the first time a connection is
 * opened, and drops and rebuilds them when the version changes. Each adapter method gets its own
 * connection from that helper instead of keeping one open. Writes copy bean getters into
 * ContentValues. Reads copy cursor rows into new beans, then close both the cursor and the
 * database. Each list method puts a fresh list into its matching field, so a list returned earlier
 * is not refilled by a later call.
 */
package com.bravalix.driving_school.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalix.driving_school.bean.AttendanceBean;
import com.bravalix.driving_school.bean.NoticeBean;

import java.util.ArrayList;

public class DbHelperAdapter 
{
	Context context;
	DbHelper helper;
	/**
	 * Only open() assigns this; the other methods get their own connection from the helper.
	 */
	private SQLiteDatabase mDb;
	
	/**
	 * No database is opened here; SQLiteOpenHelper opens or creates the file on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public DbHelperAdapter(Context context){
		helper=new DbHelper(context);
	}

	/**
	 * Returns this so that creation and opening can be chained, as in new
	 * DbHelperAdapter(ctx).open(). On the first run this also triggers onCreate, which builds both
	 * tables.
	 */
	public DbHelperAdapter open() throws SQLException {
		mDb = helper.getWritableDatabase();
		return this;
	}


	
	/**
	 * auto_id and read_flag are left out, so SQLite assigns the next autoincrement id and the flag
	 * starts at the column default of 0. Returns the new row id, or -1 if the insert fails.
	 */
	public long saveNotice(NoticeBean data){
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put(DbHelper.NOTICE_ID, data.getNotice_id());
		cv.put(DbHelper.NOTICE_TITLE, data.getNotice_title());
		cv.put(DbHelper.NOTICE_DETAILS, data.getNotice_details());
		cv.put(DbHelper.NOTICE_DATE, data.getNotice_date());
		cv.put(DbHelper.NOTICE_TIME, data.getNotice_time());
		cv.put(DbHelper.UNIUQUE_NOTICE_ID, data.getUniuque_notice_id());
		return db.insert(DbHelper.NOTICE_TABLE_NAME, null, cv);
	}

	ArrayList<NoticeBean> AllNoticeList = new ArrayList<NoticeBean>();

	public ArrayList<NoticeBean> AllNotice() {
		AllNoticeList = new ArrayList<NoticeBean>();
		SQLiteDatabase db=helper.getWritableDatabase();
		// auto_id only grows, so descending order puts the most recently saved notice first.
		Cursor cur=db.rawQuery("SELECT * FROM notice ORDER BY auto_id DESC", null);
		if(cur.moveToFirst()){
			do{
				NoticeBean data = new NoticeBean();
				data.setNotice_id(cur.getString(cur.getColumnIndex(DbHelper.NOTICE_ID)));
				data.setNotice_title(cur.getString(cur.getColumnIndex(DbHelper.NOTICE_TITLE)));
				data.setNotice_details(cur.getString(cur.getColumnIndex(DbHelper.NOTICE_DETAILS)));
				data.setNotice_date(cur.getString(cur.getColumnIndex(DbHelper.NOTICE_DATE)));
				data.setNotice_time(cur.getString(cur.getColumnIndex(DbHelper.NOTICE_TIME)));
				data.setUniuque_notice_id(cur.getString(cur.getColumnIndex(DbHelper.UNIUQUE_NOTICE_ID)));
				// read_flag is the one column read here that saveNotice never writes; it holds
				// either the default or whatever updateNoticeData last set.
				data.setRead_flag(cur.getString(cur.getColumnIndex(DbHelper.NOTICE_READ_FLAG)));
				AllNoticeList.add(data);
			}while(cur.moveToNext());
		}
		cur.close();
		// This closes the helper's shared connection, and the next call reopens it through
		// getWritableDatabase.
		db.close();
		return AllNoticeList;

	}

	/**
	 * Changes only the read flag, on every row whose notice_id equals the bean's id. Returns the
	 * number of rows changed: 0 when nothing matches or the update throws, and more than 1 if the
	 * same notice was saved twice.
	 */
	public long updateNoticeData(NoticeBean data) {
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put(DbHelper.NOTICE_READ_FLAG, data.getRead_flag());

		long id = 0;
		String particularNotice = data.getNotice_id();
		try {
			id = db.update(DbHelper.NOTICE_TABLE_NAME, cv, "notice_id= ?", new String[]{particularNotice});
		}catch (Exception e){
			id = 0;

		}
		return id;
	}

	public void deleteNotice() {
		SQLiteDatabase db=helper.getWritableDatabase();
		// With null for both the where clause and its arguments, every notice row is removed.
		// Because of AUTOINCREMENT, new rows still get ids above the old ones, so the newest-first
		// order holds.
		db.delete(DbHelper.NOTICE_TABLE_NAME, null, null);
	}

	/**
	 * Unlike notices, auto_id here comes from the bean and is stored as text. The table has no
	 * key, so saving the same record twice gives two rows.
	 */
	public long saveAttendance(AttendanceBean data){
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put(DbHelper.ATTENDANCE_AUTO_ID, data.getAuto_id());
		cv.put(DbHelper.ATTENDANCE_USER_ID, data.getUser_id());
		cv.put(DbHelper.ATTENDANCE_PARENT_ID, data.getParent_id());
		cv.put(DbHelper.ATTENDANCE_DATE, data.getDate());
		cv.put(DbHelper.ATTENDANCE_TIME, data.getTime());
		cv.put(DbHelper.ATTENDANCE_STATUS, data.getStatus());
		cv.put(DbHelper.ATTENDANCE_USER_NAME, data.getUser_name());
		cv.put(DbHelper.ATTENDANCE_PARENT_NAME, data.getParent_name());
		cv.put(DbHelper.ATTENDANCE_DISTANCE, data.getDistance());
		return db.insert(DbHelper.ATTENDANCE_TABLE_NAME, null, cv);
	}

	public void deleteAttendance() {
		SQLiteDatabase db=helper.getWritableDatabase();
		db.delete(DbHelper.ATTENDANCE_TABLE_NAME, null, null);
	}

	public void deleteAttendanceUpdatedData(String particularRow){
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql="DELETE FROM "+ DbHelper.ATTENDANCE_TABLE_NAME+" WHERE auto_id = ?";
		// Matches auto_id as text, and String.valueOf turns a null argument into the text "null".
		db.execSQL(sql, new Object[]{String.valueOf(particularRow)});
	}

	ArrayList<AttendanceBean> AllUserAttendance = new ArrayList<AttendanceBean>();

	public ArrayList<AttendanceBean> AllAttendance() {
		AllUserAttendance = new ArrayList<AttendanceBean>();
		SQLiteDatabase db=helper.getWritableDatabase();
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		Cursor cur=db.rawQuery("SELECT * FROM "+DbHelper.ATTENDANCE_TABLE_NAME+"", null);
		if(cur.moveToFirst()){
			do{
				AttendanceBean data = new AttendanceBean();
				data.setParent_name(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_PARENT_NAME)));
				data.setUser_name(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_USER_NAME)));
				data.setUser_id(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_USER_ID)));
				data.setParent_id(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_PARENT_ID)));
				data.setDate(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_DATE)));
				data.setTime(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_TIME)));
				// auto_id and distance are not copied into the beans.
				data.setStatus(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_STATUS)));
				AllUserAttendance.add(data);
			}while(cur.moveToNext());
		}
		cur.close();
		db.close();
		return AllUserAttendance;	
	}

	public int GetTotalAttendanceDays(String userId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// COUNT always yields exactly one row, so the result is that user's number of attendance
		// rows, or 0 when there are none.
		String sql="SELECT COUNT (*) FROM user_attendance WHERE user_id=?";
		Cursor cur=db.rawQuery(sql, new String[]{String.valueOf(userId)});
		int count = 0;
		if(cur!=null && cur.getCount()>0) {
			cur.moveToFirst();
			count = cur.getInt(0);
		}

		cur.close();
		db.close();
		return  count;
	}

	public int GetTotalKmDays(String userId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// distance is stored as text. SUM converts numeric text, and getInt drops the fraction:
		// for example, "2.5" and "3" add up to 5.5, which is returned as 5.
		String sql="SELECT SUM(distance) FROM user_attendance WHERE user_id=?";
		Cursor cur=db.rawQuery(sql, new String[]{String.valueOf(userId)});
		int distance = 0;
		if(cur!=null&&cur.getCount()>0) {
			cur.moveToFirst();
			distance = cur.getInt(0);
		}
		cur.close();
		db.close();
		return distance;
	}

	ArrayList<AttendanceBean> UserAttendanceReport = new ArrayList<AttendanceBean>();
	/**
	 * Fills only parent name, date, time and distance; the other bean fields are left unset.
	 */
	public ArrayList<AttendanceBean> userAttendanceReports(String user_id) {
		UserAttendanceReport = new ArrayList<AttendanceBean>();
		SQLiteDatabase db=helper.getWritableDatabase();
		Cursor cur=db.rawQuery("SELECT * FROM "+DbHelper.ATTENDANCE_TABLE_NAME+" "+"where user_id=?", new String[]{String.valueOf(user_id)});
		if(cur.moveToFirst()){
			do{
				AttendanceBean data = new AttendanceBean();
				data.setParent_name(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_PARENT_NAME)));
				data.setDate(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_DATE)));
				data.setTime(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_TIME)));
				data.setDistance(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_DISTANCE)));

				UserAttendanceReport.add(data);
			}while(cur.moveToNext());
		}
		cur.close();
		db.close();
		return UserAttendanceReport;	
	}

	ArrayList<AttendanceBean> AllDateWiseAttendance = new ArrayList<AttendanceBean>();

	public ArrayList<AttendanceBean> AllDateWiseAttendance(String all_dates) {
		AllDateWiseAttendance = new ArrayList<AttendanceBean>();
		SQLiteDatabase db=helper.getWritableDatabase();
		 // The date argument must equal the stored text exactly, so callers have to use the same
		 // format that saveAttendance stored.
		 Cursor cur=db.rawQuery("SELECT * FROM "+DbHelper.ATTENDANCE_TABLE_NAME+" "+"where date=?", new String[]{String.valueOf(all_dates)});
		if(cur.moveToFirst()){
			do{
				AttendanceBean data = new AttendanceBean();
				data.setUser_id(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_USER_ID)));
				data.setUser_name(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_USER_NAME)));
				data.setParent_name(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_PARENT_NAME)));
				data.setParent_id(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_PARENT_ID)));
				data.setDate(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_DATE)));
				data.setTime(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_TIME)));
				data.setStatus(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_STATUS)));
				AllDateWiseAttendance.add(data);
			}while(cur.moveToNext());
		}
		cur.close();
		db.close();
		return AllDateWiseAttendance;	
	}

	ArrayList<AttendanceBean> AllUserWiseAttendance = new ArrayList<AttendanceBean>();

	/**
	 * Selects the same rows as userAttendanceReports but copies the names, ids, date, time and
	 * status instead of distance.
	 */
	public ArrayList<AttendanceBean> AllUserAttendance(String all_user) {
		AllUserWiseAttendance = new ArrayList<AttendanceBean>();
		SQLiteDatabase db=helper.getWritableDatabase();
		Cursor cur=db.rawQuery("SELECT * FROM "+DbHelper.ATTENDANCE_TABLE_NAME+" "+"where user_id=?", new String[]{String.valueOf(all_user)});
		if(cur.moveToFirst()){
			do{
				AttendanceBean data = new AttendanceBean();
				data.setParent_name(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_PARENT_NAME)));
				data.setUser_name(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_USER_NAME)));
				data.setParent_id(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_PARENT_ID)));
				data.setDate(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_DATE)));
				data.setTime(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_TIME)));
				data.setStatus(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_STATUS)));

				AllUserWiseAttendance.add(data);
			}while(cur.moveToNext());
		}
		cur.close();
		db.close();
		return AllUserWiseAttendance;	
	}
	
	ArrayList<AttendanceBean> AllUserDateAttendance = new ArrayList<AttendanceBean>();
	 public ArrayList<AttendanceBean> AllUserDateAttendance(String user_id_date,
			String date_id) {
			AllUserDateAttendance = new ArrayList<AttendanceBean>();
			SQLiteDatabase db=helper.getWritableDatabase();
			// A row is returned only when both the user id and the date match.
			Cursor cur=db.rawQuery("SELECT * FROM "+DbHelper.ATTENDANCE_TABLE_NAME+" "+"where user_id=?" + " and date=?",
					new String[]{String.valueOf(user_id_date), String.valueOf(date_id)});
			if(cur.moveToFirst()){
				do{
					AttendanceBean data = new AttendanceBean();
					data.setParent_name(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_PARENT_NAME)));
					data.setUser_name(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_USER_NAME)));
					data.setUser_id(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_USER_ID)));
					data.setParent_id(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_PARENT_ID)));
					data.setDate(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_DATE)));
					data.setTime(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_TIME)));
					data.setStatus(cur.getString(cur.getColumnIndex(DbHelper.ATTENDANCE_STATUS)));
					AllUserDateAttendance.add(data);
				}while(cur.moveToNext());
			}
			cur.close();
			db.close();
			return AllUserDateAttendance;	
	}


	public static class DbHelper extends SQLiteOpenHelper {


		public static final String DATABASE_NAME="driving_school.db";
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have
		 * the database.
		 */
		public static final int VERSION=1;

		public static final String NOTICE_TABLE_NAME="notice";
		public static final String NOTICE_AUTO_ID="auto_id";
		public static final String NOTICE_ID="notice_id";
		public static final String NOTICE_TITLE="notice_title";
		public static final String NOTICE_DETAILS="notice_details";
		public static final String NOTICE_DATE="notice_date";
		public static final String NOTICE_TIME="notice_time";
		public static final String UNIUQUE_NOTICE_ID="uniuque";
		public static final String NOTICE_READ_FLAG="read_flag";

		public static final String ATTENDANCE_TABLE_NAME="user_attendance";
		public static final String ATTENDANCE_AUTO_ID="auto_id";
		public static final String ATTENDANCE_USER_ID="user_id";
		public static final String ATTENDANCE_PARENT_ID="parent_id";
		public static final String ATTENDANCE_DATE="date";
		public static final String ATTENDANCE_TIME="time";
		public static final String ATTENDANCE_STATUS="status";
		public static final String ATTENDANCE_USER_NAME="user_name";
		public static final String ATTENDANCE_PARENT_NAME="parent_name";
		public static final String ATTENDANCE_DISTANCE="distance";

		/**
		 * notice_date is declared DATE, but it receives whatever the bean's getter returns.
		 * read_flag defaults to 0 for rows inserted without it.
		 */
		private static final String CREATE_NOTICE_TABLE="CREATE TABLE IF NOT EXISTS "+
				NOTICE_TABLE_NAME+"("+
				NOTICE_AUTO_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
				NOTICE_ID+" INTEGER ,"+
				NOTICE_TITLE+" VARCHAR(255),"+
				NOTICE_DETAILS+" VARCHAR(2000)"+","+
				NOTICE_DATE+" DATE"+" ,"+
				NOTICE_TIME+" VARCHAR(55), "+
				UNIUQUE_NOTICE_ID+" VARCHAR(255), "+
				NOTICE_READ_FLAG+" VARCHAR(5)"+" DEFAULT 0)";

		/**
		 * Every column is text and there is no primary key, so SQLite's hidden rowid is the only
		 * unique identifier.
		 */
		private static final String CREATE_ATTENDANCE_TABLE="CREATE TABLE IF NOT EXISTS "+
				ATTENDANCE_TABLE_NAME+"("+
				ATTENDANCE_AUTO_ID+" VARCHAR(255),"+
				ATTENDANCE_USER_ID+" VARCHAR(255),"+
				ATTENDANCE_PARENT_ID+" VARCHAR(255),"+
				ATTENDANCE_DATE+" VARCHAR(255),"+
				ATTENDANCE_TIME+" VARCHAR(255),"+
				ATTENDANCE_STATUS+" VARCHAR(5),"+
				ATTENDANCE_PARENT_NAME+" VARCHAR(255),"+
				ATTENDANCE_USER_NAME+" VARCHAR(255),"+
				ATTENDANCE_DISTANCE+" VARCHAR(255)"+")";

		private static final String DROP_NOTICE="DROP TABLE IF EXISTS "+NOTICE_TABLE_NAME;
		private static final String DROP_ATTENDANCE="DROP TABLE IF EXISTS "+ATTENDANCE_TABLE_NAME;

		public DbHelper(Context context) {
			super(context,DATABASE_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try{
				db.execSQL(CREATE_ATTENDANCE_TABLE);
				db.execSQL(CREATE_NOTICE_TABLE);
			}catch (SQLiteException ex){

			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping both tables loses all saved notices and attendance. onCreate then rebuilds
			// them empty.
			db.execSQL(DROP_ATTENDANCE);
			db.execSQL(DROP_NOTICE);
			onCreate(db);
		}

	}

}

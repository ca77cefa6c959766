package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

/**
 * The user's schedule in UserInfoDB.db: one row per chosen event (objectId is its eventId).
 */
public class MySchedule extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MySchedule.toString();

	public static final String ObjectId = "objectId";
	public static final String AttendeeId = "attendeeId";

	private static final String k_MYSCHEDULE_READ_ONCE = "myScheduleReadOnce";

	public MySchedule() {
		super(TABLE_NAME, "UserInfoDB.db");
	}

	/**
	 * True once the schedule has been read from the server in the current context (a stored
	 * flag, false until then).
	 */
	public static boolean isMyScheduleReadOnce() {
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context,
				DatabaseInfo.getCurrentContextName("Default") + k_MYSCHEDULE_READ_ONCE, false);
	}

	/**
	 * True when the current user has an active schedule row on this device.
	 */
	public static boolean isMyScheduleLocal() {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
				.setSelect("_id")
				.setFrom(TABLE_NAME)
				.setWhereClause(AttendeeId, User.getUserAttendeeId())
				.setWhereClause("qmActive", "1")
				.setLimit("1")
				.execute();
		boolean isLocal = cursor.getCount() > 0;
		cursor.close();
		return isLocal;
	}
}

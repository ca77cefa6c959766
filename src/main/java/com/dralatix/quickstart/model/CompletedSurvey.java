package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * A survey session that an attendee has completed, kept in UserInfoDB.db.
 */
public class CompletedSurvey extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.CompletedSurveys.toString();

	public static final String SurveySessionId = "surveySessionId";
	public static final String AttendeeId = "attendeeId";

	public CompletedSurvey(Cursor cursor) {
		super(TABLE_NAME, cursor, "UserInfoDB.db");
	}

	/**
	 * The attendee's completion of that session; exists() is false when there is none.
	 */
	public static CompletedSurvey getCompletedSurveysWithSurveySessionId(String surveySessionId, String attendeeId) {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(SurveySessionId, surveySessionId)
				.setWhereClause(AttendeeId, attendeeId)
				.execute();
		return new CompletedSurvey(cursor);
	}
}

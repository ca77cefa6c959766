package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A survey or, when isPoll is 1, a poll.
 */
public class Survey extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Surveys.toString();

	public static final String SurveyId = "surveyId";
	public static final String Title = "title";
	public static final String IsPoll = "isPoll";

	public Survey(String surveyId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(SurveyId, surveyId)
				.execute();
	}

	/**
	 * True for a survey, false for a poll.
	 */
	public boolean isSurvey() {
		return !getBoolean(IsPoll);
	}
}

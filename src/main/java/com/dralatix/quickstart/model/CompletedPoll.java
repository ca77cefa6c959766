package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * A poll question that an attendee has answered in a poll session, kept in UserInfoDB.db.
 * surveyTemplateEventLinkId holds the session's surveySessionId.
 */
public class CompletedPoll extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.CompletedPolls.toString();

	public static final String SurveyTemplateEventLinkId = "surveyTemplateEventLinkId";
	public static final String SurveyQuestionId = "surveyQuestionId";
	public static final String AttendeeId = "attendeeId";

	public CompletedPoll() {
		super(TABLE_NAME, "UserInfoDB.db");
	}

	public CompletedPoll(Cursor cursor) {
		super(TABLE_NAME, cursor, "UserInfoDB.db");
	}

	/**
	 * The attendee's answer to that question in that session; exists() is false when there is none.
	 */
	public static CompletedPoll getCompletedPollsWithSurveyTemplateEventLinkId(String surveySessionId, String surveyQuestionId, String attendeeId) {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(SurveyTemplateEventLinkId, surveySessionId)
				.setWhereClause(SurveyQuestionId, surveyQuestionId)
				.setWhereClause(AttendeeId, attendeeId)
				.execute();
		return new CompletedPoll(cursor);
	}

	/**
	 * True when the attendee has answered every question of the session's survey (false for a
	 * survey without questions).
	 */
	public static boolean isPollCompleted(SurveySession surveySession, String attendeeId) {
		Cursor questions = SurveyQuestion.getSurveyQuestionsBySurveyId(surveySession.getString(SurveySession.SurveyId));
		boolean isCompleted = questions.getCount() > 0;
		for (SurveyQuestion question : SurveyQuestion.getSurveyQuestions(questions)) {
			CompletedPoll completedPoll = getCompletedPollsWithSurveyTemplateEventLinkId(
					surveySession.getObjectId(), question.getObjectId(), attendeeId);
			isCompleted = isCompleted && completedPoll.exists();
			completedPoll.invalidate();
		}
		questions.close();
		return isCompleted;
	}
}

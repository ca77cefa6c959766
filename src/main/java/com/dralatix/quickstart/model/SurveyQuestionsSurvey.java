package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Links a survey question (surveyQuestionId) to a survey (surveyId), with its sortOrder there.
 */
public class SurveyQuestionsSurvey extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveyQuestionsSurveys.toString();

	public SurveyQuestionsSurvey() {
		super(TABLE_NAME);
	}
}

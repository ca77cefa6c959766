/*
 * Represents one survey question row as an ActiveRecord, loaded by its string id, by its numeric
 * _id or from a cursor row. getSurveyQuestionsBySurveyId returns a raw Cursor of the questions
 * linked to one survey through the SurveyQuestionsSurvey table, and getSurveyQuestions turns such
 * a cursor into a list of records. completeSurveyQuestion writes a CompletedPoll row that ties
 * this question to an attendee and a survey template event link.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class SurveyQuestion extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveyQuestions.toString();

    public static final String SurveyQuestionId = "surveyQuestionId";
    public static final String Question = "question";
    public static final String Type = "type";

    public SurveyQuestion() {
        super(TABLE_NAME);
    }

    public SurveyQuestion(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public SurveyQuestion(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    public SurveyQuestion(String surveyQuestionId) {
        super(TABLE_NAME);

        // The string id is compared as a quoted SQL literal, so it is escaped first; the _id
        // constructor below needs no quoting because a long cannot hold a quote.
        this.mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(
                        SurveyQuestion.SurveyQuestionId + "='"
                                + escapeSqlLiteral(surveyQuestionId) + "'").execute();
    }

    public SurveyQuestion(long _id) {
        super(TABLE_NAME);

        this.mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(
                        "_id="
                                + _id).execute();
    }

    public static boolean checkSurveyQuestionsHaveSurveyAnswers(
            String surveyTemplateId) {
        return true;
    }

    public static Cursor getSurveyQuestionsBySurveyId(String surveyId) {
        // Joins SurveyQuestionsSurvey on surveyQuestionId, keeps links whose surveyId matches and
        // sorts by the link table's sortOrder, so questions follow their order within that survey;
        // the override names the link table because that column belongs to it.
        Cursor questions = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(
                        QueryBuilder.JOIN_TYPE.INNER_JOIN,
                        SurveyQuestionsSurvey.TABLE_NAME,
                        SurveyQuestion.SurveyQuestionId
                )
                .setWhereClause(
                        SurveyQuestionsSurvey.TABLE_NAME
                                + "."
                                + "surveyId", surveyId)
                                .setOrderByWithOverride("sortOrder", SurveyQuestionsSurvey.TABLE_NAME)
                .addDistinct()
                .execute();

        return questions;
    }

    public static ArrayList<SurveyQuestion> getSurveyQuestions(Cursor cursor) {
        ArrayList<SurveyQuestion> surveyQuestions = new ArrayList<SurveyQuestion>();

        if (cursor.getCount() > 0) {

            // Each record is built from the cursor and the loop index, and moveToNext keeps the
            // cursor's row in step with that index; an empty cursor gives an empty list, and after
            // the loop the cursor sits past its last row.
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                SurveyQuestion surveyQuestion = new SurveyQuestion(cursor, i);
                surveyQuestions.add(surveyQuestion);

                cursor.moveToNext();
            }

            return surveyQuestions;

        } else {
            // NO SurveyQuestions in the LOCAL DATABASE;
            return surveyQuestions;
        }
    }

    public void completeSurveyQuestion(String attendeeId, String surveyTemplateEventLinkId) throws Exception {
        // The poll row is keyed by the link id, this question's object id and the attendee, and is
        // marked active with qmActive 1; if save throws, the exception reaches the caller and
        // invalidate is not reached.
        CompletedPoll completedPoll = new CompletedPoll();
        completedPoll.setValue(CompletedPoll.SurveyTemplateEventLinkId, surveyTemplateEventLinkId);
        completedPoll.setValue(CompletedPoll.SurveyQuestionId, getObjectId());
        completedPoll.setValue(CompletedPoll.AttendeeId, attendeeId);
        completedPoll.setValue("qmActive", "1");
        completedPoll.save();
        completedPoll.invalidate();
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // Example: it's becomes it''s, and a null value becomes the four letters null.
        return String.valueOf(value).replace("'", "''");
    }

    public enum SURVEY_QUESTION_TYPE {
        CHECK_BOXES("Check Boxes"), RADIO_BUTTONS("Radio Buttons"), OPEN_ENDED(
                "Open Ended");

        private final String type;

        /**
         * The label given here is what toString returns, so RADIO_BUTTONS prints as Radio Buttons.
         */
        SURVEY_QUESTION_TYPE(String type) {
            this.type = type;
        }

        public String toString() {
            return this.type;
        }
    }

}

package com.dralatix.quickstart.model;

import static com.dralatix.quickstart.model.AttendeeTest.col;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatix.TestRows;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    @Before
    public void setUp() {
        Globals.setContext(RuntimeEnvironment.getApplication());
        User.setUserAttendeeId("a1");
        TestRows.conference("tracks", "trackId", "t1", "title", "All");
        TestRows.conference("events", "eventId", "ev1", "title", "Talk", "startTime", "1", "qmActive", "1");
        TestRows.conference("eventtracklinks", "eventId", "ev1", "trackId", "t1");
        TestRows.conference("surveys", "surveyId", "sv1", "title", "Feedback", "isPoll", "0", "qmActive", "1");
        TestRows.conference("surveys", "surveyId", "pl1", "title", "Quick poll", "isPoll", "1", "qmActive", "1");
        session("ss1", "sv1", "ev1", 0, 1);
        session("ss2", "sv1", "", 0, 1);
        session("ss3", "pl1", "ev1", -3, -2);
        session("ss4", "pl1", "", 0, 1);
        session("ss5", "sv1", "", 2, 3);
        TestRows.conference("surveyquestions", "surveyQuestionId", "q1", "question", "Why?");
        TestRows.conference("surveyquestions", "surveyQuestionId", "q2", "question", "How?");
        TestRows.conference("surveyquestionssurveys", "surveyId", "pl1", "surveyQuestionId", "q1", "sortOrder", "2");
        TestRows.conference("surveyquestionssurveys", "surveyId", "pl1", "surveyQuestionId", "q2", "sortOrder", "1");
    }

    // A published session open from `from` hours before (negative) or after now; the later, the lower its sortOrder.
    private static void session(String id, String surveyId, String eventId, int from, int to) {
        long now = System.currentTimeMillis() / 1000;
        TestRows.conference("surveysessions", "surveySessionId", id, "surveyId", surveyId, "eventId", eventId,
                "startTime", DateTimeExtensions.formatTime(now + from * 3600 - 60, "yyyy-MM-dd HH:mm:ss"),
                "endTime", DateTimeExtensions.formatTime(now + to * 3600, "yyyy-MM-dd HH:mm:ss"),
                "sortOrder", "" + (5 - from), "publish", "1", "qmActive", "1");
    }

    @Test
    public void surveyAndPollSessionsAndQuestions() {
        assertEquals("ss1", col(SurveySession.getEventSurveySessions(), "surveySessionId"));
        assertEquals("ss3", col(SurveySession.getEventPollSessions(), "surveySessionId"));
        assertEquals("ss5,ss2", col(SurveySession.getGeneralSurveySessions(), "surveySessionId"));
        assertEquals("ss4", col(SurveySession.getGeneralPollSessions(), "surveySessionId"));
        assertEquals("ss2,ss1", col(SurveySession.getAllSurveySessions(), "surveySessionId"));
        assertEquals("ss4", col(SurveySession.getAllPollSessions(), "surveySessionId"));
        assertEquals("ss1", col(SurveySession.getSurveyEventLinksByEventId("ev1"), "surveySessionId"));
        assertEquals("q2,q1", col(SurveyQuestion.getSurveyQuestionsBySurveyId("pl1"), "surveyQuestionId"));
    }

    @Test
    public void surveysAndPollsAreCompletedByTheUsersAnswers() throws Exception {
        SurveySession survey = SurveySession.getSurveySessions(SurveySession.getEventSurveySessions()).get(0);
        SurveySession poll = SurveySession.getSurveySessions(SurveySession.getGeneralPollSessions()).get(0);
        assertFalse(survey.isCompleted(""));
        TestRows.user("completedsurveys", "surveySessionId", "ss1", "attendeeId", "a2");
        assertFalse(survey.isCompleted(""));
        TestRows.user("completedsurveys", "surveySessionId", "ss1", "attendeeId", "a1");
        assertTrue(survey.isCompleted(""));

        java.util.ArrayList<SurveyQuestion> questions = SurveyQuestion.getSurveyQuestions(SurveyQuestion.getSurveyQuestionsBySurveyId("pl1"));
        assertFalse(poll.isCompleted(""));
        questions.get(1).completeSurveyQuestion("a1", "ss4");
        assertTrue(poll.isCompleted("q1"));
        assertFalse(poll.isCompleted("q2"));
        assertFalse(poll.isCompleted(""));
        questions.get(0).completeSurveyQuestion("a1", "ss4");
        assertTrue(poll.isCompleted(""));
    }
}

-- UserInfoDB.db: the user's own data. objectId names a ConferenceDB record by its id column
-- (attendeeId, eventId, ...), objectType its kind.
CREATE TABLE myscannedobjects (_id INTEGER PRIMARY KEY, qmActive INTEGER,
  myScannedObjectId TEXT, objectId TEXT, attendeeId TEXT, objectType TEXT);
CREATE TABLE myfavourites (_id INTEGER PRIMARY KEY, qmActive INTEGER, myFavouriteId TEXT,
  objectId TEXT, attendeeId TEXT, objectType TEXT, addedTime INTEGER);
CREATE TABLE contactshares (_id INTEGER PRIMARY KEY, qmActive INTEGER, contactShareId TEXT,
  senderId TEXT, recipientId TEXT, sentTime INTEGER, status TEXT, comment TEXT,
  shareEmail INTEGER, sharePhone INTEGER);
CREATE TABLE leaderboardattendees (_id INTEGER PRIMARY KEY, qmActive INTEGER,
  leaderboardAttendeeId TEXT, firstName TEXT, lastName TEXT, totalGameScore INTEGER,
  rank INTEGER);
CREATE TABLE myschedule (_id INTEGER PRIMARY KEY, qmActive INTEGER, myScheduleId TEXT,
  objectId TEXT, attendeeId TEXT);
CREATE TABLE completedsurveys (_id INTEGER PRIMARY KEY, qmActive INTEGER,
  completedSurveyId TEXT, surveySessionId TEXT, attendeeId TEXT);
-- surveyTemplateEventLinkId holds the poll's surveySessionId.
CREATE TABLE completedpolls (_id INTEGER PRIMARY KEY, qmActive INTEGER,
  completedPollId TEXT, surveyTemplateEventLinkId TEXT, surveyQuestionId TEXT,
  attendeeId TEXT);

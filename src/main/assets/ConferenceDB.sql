-- ConferenceDB.db: the conference content. Column names come from the models' constants and
-- queries. Flags, orders and times are INTEGER so that qmActive=1 and qmActive='1' both match.
-- A column name is kept out of tables that the given queries join without naming its table.
CREATE TABLE attendees (_id INTEGER PRIMARY KEY, qmActive INTEGER, attendeeId TEXT, pinId TEXT,
  salutation TEXT, firstName TEXT, lastName TEXT, title TEXT, company TEXT, category TEXT,
  description TEXT, email TEXT, phone TEXT, address TEXT, city TEXT, state TEXT, country TEXT,
  zipCode TEXT, smallImageUrl TEXT, mediumImageUrl TEXT, largeImageUrl TEXT, sortOrder INTEGER,
  allowMessage INTEGER, allowEmail INTEGER, allowPhone INTEGER, publish INTEGER);
CREATE TABLE events (_id INTEGER PRIMARY KEY, qmActive INTEGER, eventId TEXT, title TEXT,
  description TEXT, location TEXT, eventDate TEXT, startTime INTEGER, endTime INTEGER,
  length TEXT, allowSessionQA INTEGER, additional1 TEXT, sortOrder INTEGER);
CREATE TABLE speakers (_id INTEGER PRIMARY KEY, qmActive INTEGER, speakerId TEXT,
  firstName TEXT, lastName TEXT, title TEXT, company TEXT);
CREATE TABLE eventspeakerlinks (_id INTEGER PRIMARY KEY, qmActive INTEGER,
  eventSpeakerLinkId TEXT, eventId TEXT, speakerId TEXT);
CREATE TABLE attendeeeventlinks (_id INTEGER PRIMARY KEY, qmActive INTEGER,
  attendeeEventLinkId TEXT, attendeeId TEXT, eventId TEXT);
CREATE TABLE eventvenuelinks (_id INTEGER PRIMARY KEY, qmActive INTEGER,
  eventVenueLinkId TEXT, eventId TEXT, venueId TEXT);
CREATE TABLE venues (_id INTEGER PRIMARY KEY, qmActive INTEGER, venueId TEXT, name TEXT,
  shortName TEXT, venueType TEXT, venueOrder INTEGER, address TEXT, city TEXT, state TEXT,
  zip TEXT, country TEXT, description TEXT, longitude REAL, latitude REAL, website TEXT,
  phone TEXT, imageUrl TEXT, map TEXT, AndroidUrl TEXT, sortOrder INTEGER, publish INTEGER);
CREATE TABLE exhibitors (_id INTEGER PRIMARY KEY, qmActive INTEGER, exhibitorId TEXT,
  company TEXT, category TEXT, boothNumber TEXT, location TEXT, description TEXT, address TEXT,
  city TEXT, state TEXT, zipCode TEXT, country TEXT, email TEXT, phone TEXT, url TEXT,
  imageUrl TEXT, mainContactEmail TEXT, mainContactFirstName TEXT, mainContactLastName TEXT,
  mainContactPhone TEXT, mainContactTitle TEXT, sortOrder INTEGER);
CREATE TABLE sponsors (_id INTEGER PRIMARY KEY, qmActive INTEGER, sponsorId TEXT,
  company TEXT, sortOrder INTEGER);
CREATE TABLE infobooths (_id INTEGER PRIMARY KEY, qmActive INTEGER, infoBoothId TEXT,
  type TEXT, category TEXT, title TEXT, content TEXT, AndroidUrl TEXT, iPhoneUrl TEXT,
  sortOrder INTEGER, publish INTEGER);
-- tableReference holds an object name (Exhibitor, Sponsor, InfoBooth) or "events".
CREATE TABLE landmarks (_id INTEGER PRIMARY KEY, qmActive INTEGER, landmarkId TEXT,
  mapId TEXT, tableReference TEXT, tableId TEXT, type TEXT, x INTEGER, y INTEGER,
  radius INTEGER, name TEXT, description TEXT);
CREATE TABLE maps (_id INTEGER PRIMARY KEY, qmActive INTEGER, mapId TEXT, name TEXT);
CREATE TABLE tracks (_id INTEGER PRIMARY KEY, qmActive INTEGER, trackId TEXT, title TEXT);
CREATE TABLE eventtracklinks (_id INTEGER PRIMARY KEY, qmActive INTEGER,
  eventTrackLinkId TEXT, eventId TEXT, trackId TEXT);
-- startTime and endTime are "yyyy-MM-dd HH:mm:ss" text.
CREATE TABLE surveysessions (_id INTEGER PRIMARY KEY, qmActive INTEGER,
  surveySessionId TEXT, surveyTemplateEventLinkId TEXT, surveyId TEXT, eventId TEXT,
  startTime TEXT, endTime TEXT, url TEXT, multipleSubmission INTEGER, sortOrder INTEGER,
  publish INTEGER);
CREATE TABLE surveys (_id INTEGER PRIMARY KEY, qmActive INTEGER, surveyId TEXT, title TEXT,
  isPoll INTEGER);
CREATE TABLE surveyquestions (_id INTEGER PRIMARY KEY, qmActive INTEGER,
  surveyQuestionId TEXT, question TEXT, type TEXT);
CREATE TABLE surveyquestionssurveys (_id INTEGER PRIMARY KEY, qmActive INTEGER,
  surveyQuestionsSurveyId TEXT, surveyId TEXT, surveyQuestionId TEXT, sortOrder INTEGER);
CREATE TABLE gameactivities (_id INTEGER PRIMARY KEY, qmActive INTEGER, gameActivityId TEXT,
  referenceValue TEXT);
CREATE TABLE videos (_id INTEGER PRIMARY KEY, qmActive INTEGER, videoId TEXT, title TEXT,
  categoryType TEXT, categoryOrder INTEGER, description TEXT, imageUrl TEXT, AndroidUrl TEXT,
  iPhoneUrl TEXT, WP7Url TEXT, BlackBerryUrl TEXT, websiteUrl TEXT, duration TEXT,
  sortOrder INTEGER);
CREATE TABLE documents (_id INTEGER PRIMARY KEY, qmActive INTEGER, documentId TEXT,
  eventId TEXT, title TEXT, description TEXT, categoryType TEXT, categoryTypeOrder INTEGER,
  documentUrl TEXT, smallImageUrl TEXT, sortOrder INTEGER, publish INTEGER);
CREATE TABLE galleries (_id INTEGER PRIMARY KEY, qmActive INTEGER, galleryId TEXT,
  title TEXT, description TEXT, smallImageUrl TEXT, sortOrder INTEGER, publish INTEGER);
CREATE TABLE articles (_id INTEGER PRIMARY KEY, qmActive INTEGER, articleId TEXT,
  title TEXT, category TEXT, creator TEXT, description TEXT, image TEXT, link TEXT,
  pubDate TEXT, sortOrder INTEGER);
-- BannerAd.getImageUrl trims the image columns without a null check.
CREATE TABLE bannerads (_id INTEGER PRIMARY KEY, qmActive INTEGER, bannerAdId TEXT,
  title TEXT, link TEXT, type TEXT, company TEXT, rotateInterval INTEGER, bannerType TEXT,
  smallImageUrl TEXT DEFAULT '', mediumImageUrl TEXT DEFAULT '', largeImageUrl TEXT DEFAULT '',
  sortOrder INTEGER);

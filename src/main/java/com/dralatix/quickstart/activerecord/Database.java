package com.dralatix.quickstart.activerecord;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

/**
 * The app's two databases, "ConferenceDB.db" (conference content) and "UserInfoDB.db" (the user's
 * own data), one open SQLCipher database per file, created on first open from the schema in
 * assets ("ConferenceDB.sql", "UserInfoDB.sql").
 */
public class Database {

	private static final String CONFERENCE_DB = "ConferenceDB.db";
	private static final String USER_INFO_DB = "UserInfoDB.db";

	private static final String KEY = "dralatix-conference";

	private static final java.util.Map<String, SQLiteDatabase> sDatabases = new HashMap<String, SQLiteDatabase>();
	private static final Set<SQLiteDatabase> sAttached = new HashSet<SQLiteDatabase>();

	public static class TABLES_INFO {
		/**
		 * toString() is the SQL table name; getObjectName() the record's name, as held by the
		 * tableReference and objectType columns and used for its id column (Event: eventId).
		 */
		public enum TABLES {
			Attendees("Attendee"),
			Events("Event"),
			Speakers("Speaker"),
			EventSpeakerLinks("EventSpeakerLink"),
			AttendeeEventLinks("AttendeeEventLink"),
			EventVenueLinks("EventVenueLink"),
			Venues("Venue"),
			Exhibitors("Exhibitor"),
			Sponsors("Sponsor"),
			InfoBooths("InfoBooth"),
			Landmarks("Landmark"),
			Maps("Map"),
			Tracks("Track"),
			EventTrackLinks("EventTrackLink"),
			SurveySessions("SurveySession"),
			SurveyQuestions("SurveyQuestion"),
			Surveys("Survey"),
			SurveyQuestionsSurveys("SurveyQuestionsSurvey"),
			GameActivities("GameActivity"),
			Videos("Video"),
			Documents("Document"),
			Galleries("Gallery"),
			Article("Article", "articles"),
			BannerAds("BannerAd"),
			// UserInfoDB
			MyScannedObjects("MyScannedObject"),
			MyFavourites("MyFavourite"),
			ContactShares("ContactShare"),
			LeaderboardAttendees("LeaderboardAttendee"),
			MySchedule("MySchedule"),
			CompletedSurveys("CompletedSurvey"),
			CompletedPolls("CompletedPoll");

			private final String objectName;
			private final String tableName;

			TABLES(String objectName) {
				this(objectName, null);
			}

			TABLES(String objectName, String tableName) {
				this.objectName = objectName;
				this.tableName = tableName == null ? name().toLowerCase(Locale.US) : tableName;
			}

			public String getObjectName() {
				return objectName;
			}

			@Override
			public String toString() {
				return tableName;
			}
		}
	}

	/** SQLCipher's native libraries must be loaded before a database is opened. */
	public static void loadSQLCipherLibs(Context context) {
		SQLiteDatabase.loadLibs(context);
	}

	/**
	 * The open database of that file (by its full path), created from its schema on first open.
	 */
	public static synchronized SQLiteDatabase getInstance(Context context, String fileName) {
		File file = context.getDatabasePath(fileName);
		SQLiteDatabase db = sDatabases.get(file.getAbsolutePath());
		if (db == null || !db.isOpen()) {
			loadSQLCipherLibs(context);
			boolean isNew = !file.exists();
			file.getParentFile().mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(file, KEY, null);
			if (isNew) {
				createSchema(context, db, fileName.replace(".db", ".sql"));
			}
			sDatabases.put(file.getAbsolutePath(), db);
		}
		return db;
	}

	/**
	 * The database of that file with the other one attached under its base name, so that
	 * "UserInfoDB.myschedule" or "ConferenceDB.attendees" can be named in its queries.
	 */
	public static synchronized SQLiteDatabase getInstanceWithAttachedDB(Context context, String fileName) {
		SQLiteDatabase db = getInstance(context, fileName);
		if (!sAttached.contains(db)) {
			String other = CONFERENCE_DB.equals(fileName) ? USER_INFO_DB : CONFERENCE_DB;
			getInstance(context, other);
			db.execSQL("ATTACH DATABASE ? AS " + other.replace(".db", ""),
					new Object[] { context.getDatabasePath(other).getAbsolutePath() });
			sAttached.add(db);
		}
		return db;
	}

	// Runs the asset's statements, one per ";".
	private static void createSchema(Context context, SQLiteDatabase db, String assetName) {
		try {
			InputStream in = context.getAssets().open(assetName);
			String schema = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			for (String statement : schema.split(";")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot read schema " + assetName, e);
		}
	}
}

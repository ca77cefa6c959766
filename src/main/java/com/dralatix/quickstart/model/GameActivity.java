package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A game activity; referenceValue names the surveySessionId of a quiz.
 */
public class GameActivity extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.GameActivities.toString();

	public GameActivity() {
		super(TABLE_NAME);
	}
}

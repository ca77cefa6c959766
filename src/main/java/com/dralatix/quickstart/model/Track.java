package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A conference track; events are linked to it through EventTrackLink. Its title is matched against the attendee category.
 */
public class Track extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Tracks.toString();

	public Track() {
		super(TABLE_NAME);
	}
}

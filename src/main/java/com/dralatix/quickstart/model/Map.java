package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A venue map; landmarks name it by mapId.
 */
public class Map extends ActiveRecord {

	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Maps.toString();

	public Map() {
		super(TABLE_NAME);
	}
}

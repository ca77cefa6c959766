package com.dralatix.quickstart.activerecord;

/**
 * Named queries that a screen's loader asks a model for.
 */
public class ActiveRecordQueryType {

	public enum QUERY_TYPES {
		EVENTS_GET_EVENTS_BY_DATE
	}
}

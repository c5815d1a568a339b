/*
 * Container for saved values and change records. Both collections are final, created empty and
 * returned live by the getters, so a snapshot is filled by mutating what they return.
 */
package app.tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saved values and change records that a ChangeTracker can be restored from.
 */
public class Snapshot {

	/**
	 * A HashMap, so iteration order of saved keys is not kept.
	 */
	private final Map<String, Object> values = new HashMap<>();
	private final List<ChangeRecord> records = new ArrayList<>();

	public Map<String, Object> getValues() {
		return values;
	}

	public List<ChangeRecord> getRecords() {
		return records;
	}
}

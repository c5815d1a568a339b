package app.tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base class for tracking changes of a value supplied by a subclass.
 */
public abstract class ChangeTracker {

	private final static int HISTORY_SIZE = 10;
	private final static int CHANGE_LIMIT = 20;

	private ChangeState state;
	private List<ChangeRecord> history;

	// The key identifying this tracker.
	private final String key;

	// Supplies the current value to compare with the last recorded one.
	public abstract String fetchValue();

	public ChangeTracker(String key) {
		this.key = key;
	}

	/**
	 * Return true if the current value differs from the last recorded one,
	 * and false otherwise.
	 */
	public boolean refresh() {
		return recordChange();
	}

	/**
	 * Return the key this tracker was created with.
	 */
	public String getKey() {
		return key;
	}

	public boolean isWithinChangeLimit() {
		// No state yet counts as within the limit. A count of 20 passes and 21 fails.
		return state == null || state.getCount() <= CHANGE_LIMIT;
	}

	/**
	 * Fetches the current value and, if it changed, records the new change
	 * state and adds an entry to the history.
	 */
	private boolean recordChange() {
		boolean changed = false;
		String lastValue = state == null ? null : state.getValue();
		int count = state == null ? 0 : state.getCount();
		// A null normalized value records nothing and returns false, even if a value was recorded
		// before.
		String val = normalize(fetchValue());
		if (val != null) {
			if (!val.equals(lastValue)) {
				if (null == state) {
					state = new ChangeState();
				}
				state.setValue(val);
				state.setTimestamp(System.currentTimeMillis());
				// The count includes the first value ever recorded.
				state.setCount(++count);
				ChangeRecord cr = new ChangeRecord();
				cr.setKey(key);
				// Null for the first record.
				cr.setPrevious(lastValue);
				cr.setValue(val);
				cr.setTimestamp(state.getTimestamp());
				if (null == history) {
					history = new ArrayList<>(2);
				}
				history.add(cr);
				// Keeps only the latest 10 entries, dropping the oldest.
				if (history.size() > HISTORY_SIZE) {
					history.remove(0);
				}
				changed = true;
			}
		}
		return changed;
	}

	public ChangeState getState() {
		return state;
	}

	public void setState(ChangeState state) {
		this.state = state;
	}

	public List<ChangeRecord> getHistory() {
		return history;
	}

	public void setHistory(List<ChangeRecord> history) {
		this.history = history;
	}

	/**
	 * Trims the value and treats empty, "0" and "unknown" as no value.
	 */
	public String normalize(String s) {
		// Example: " 5 " gives "5", and " Unknown " gives null.
		String normalized = s != null ? s.trim() : s;
		if (normalized != null) {
			if (normalized.length() == 0
					|| "0".equals(normalized)
					|| "unknown".equals(normalized.toLowerCase(Locale.US))) {
				normalized = null;
			}
		}
		return normalized;
	}

	public void restoreFrom(Snapshot snapshot) {
		// Taken from the snapshot values under "mName". A null there clears the state.
		state = (ChangeState) snapshot.getValues().get("mName");
		List<ChangeRecord> crs = snapshot.getRecords();
		if (crs != null && crs.size() > 0) {
			if (null == history) {
				history = new ArrayList<>();
			}
			// Only records with this tracker's key are appended. No trimming happens here, and
			// each later change drops just one oldest entry.
			for (ChangeRecord cr : crs) {
				if (key.equals(cr.key)) {
					history.add(cr);
				}
			}
		}
	}
}

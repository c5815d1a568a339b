/*
 * Plain mutable holder for one history entry: a key, the value before and after the change, and a
 * long timestamp. Every field starts as null or 0, and setters store any value without checks.
 */
package app.tracker;

/**
 * One entry of a ChangeTracker's history: the value before and after a change.
 */
public class ChangeRecord {

	/**
	 * Unlike the other fields this one is package-visible, so code in app.tracker can read and
	 * write it without the accessors.
	 */
	String key;
	private String previous;
	private String value;
	private long timestamp;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPrevious() {
		return previous;
	}

	public void setPrevious(String previous) {
		this.previous = previous;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}

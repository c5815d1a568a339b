/*
 * Plain mutable holder for a tracker's latest value, a change count and a long timestamp. Fields
 * start as null and 0, and the setters store whatever they are given, unchecked.
 */
package app.tracker;

/**
 * The last value a ChangeTracker recorded, when it was recorded and how many changes were seen.
 */
public class ChangeState {

	private String value;
	private int count;
	private long timestamp;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}

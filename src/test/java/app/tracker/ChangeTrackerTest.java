package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChangeTrackerTest {

    static class ValueTracker extends ChangeTracker {
        String value;

        ValueTracker(String key) {
            super(key);
        }

        @Override
        public String fetchValue() {
            return value;
        }
    }

    @Test
    public void refreshRecordsEachChangeWithItsPreviousValue() {
        ValueTracker t = new ValueTracker("price");
        t.value = " 5 ";
        assertTrue(t.refresh());
        t.value = "5";
        assertFalse(t.refresh());
        t.value = "6";
        assertTrue(t.refresh());

        assertEquals("6", t.getState().getValue());
        assertEquals(2, t.getState().getCount());
        assertEquals(2, t.getHistory().size());
        ChangeRecord last = t.getHistory().get(1);
        assertEquals("price", last.getKey());
        assertEquals("5", last.getPrevious());
        assertEquals("6", last.getValue());
        assertEquals(t.getState().getTimestamp(), last.getTimestamp());
        assertNull(t.getHistory().get(0).getPrevious());
    }

    @Test
    public void noValueRecordsNothing() {
        ValueTracker t = new ValueTracker("k");
        t.value = "a";
        t.refresh();
        for (String none : new String[]{null, "", "  ", "0", " UnKnown "}) {
            t.value = none;
            assertFalse(t.refresh());
        }
        assertEquals("a", t.getState().getValue());
        assertEquals(1, t.getHistory().size());
    }

    @Test
    public void historyKeepsTheLatestTenAndCountGoesOnToTheLimit() {
        ValueTracker t = new ValueTracker("k");
        assertTrue(t.isWithinChangeLimit());
        for (int i = 1; i <= 20; i++) {
            t.value = "v" + i;
            t.refresh();
        }
        assertEquals(10, t.getHistory().size());
        assertEquals("v11", t.getHistory().get(0).getValue());
        assertTrue(t.isWithinChangeLimit());
        t.value = "v21";
        t.refresh();
        assertEquals(21, t.getState().getCount());
        assertFalse(t.isWithinChangeLimit());
    }

    @Test
    public void restoreTakesTheStateAndOnlyRecordsOfItsKey() {
        ChangeState saved = new ChangeState();
        saved.setValue("x");
        saved.setCount(3);
        Snapshot snapshot = new Snapshot();
        snapshot.getValues().put("mName", saved);
        for (String key : new String[]{"k", "other", "k"}) {
            ChangeRecord r = new ChangeRecord();
            r.setKey(key);
            r.setValue(key);
            snapshot.getRecords().add(r);
        }
        ValueTracker t = new ValueTracker("k");
        t.restoreFrom(snapshot);
        assertSame(saved, t.getState());
        assertEquals(2, t.getHistory().size());

        t.value = "x";
        assertFalse(t.refresh());
        t.value = "y";
        assertTrue(t.refresh());
        assertEquals(4, t.getState().getCount());
        assertEquals("x", t.getHistory().get(2).getPrevious());

        t.restoreFrom(new Snapshot());
        assertNull(t.getState());
    }
}

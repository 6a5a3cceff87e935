package javax.microedition.recordstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.ActivityMIDletBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zalsavel.clientjianhun.MidletTestRunner;

@RunWith(MidletTestRunner.class)
public class RecordStoreTest {

	@Test
	public void saveSlotsKeepTheirIdsAcrossCloseAndReopen() {
		Robolectric.buildActivity(ActivityMIDletBridge.class).setup();
		RecordStore store = RecordStore.open("SlotTest");
		assertEquals(0, store.getNumRecords());
		// The game seeds three slot headers and then reads them back by ids 0, 1 and 2.
		assertEquals(0, store.addRecord(new byte[] {0}));
		assertEquals(1, store.addRecord(new byte[] {1}));
		assertEquals(2, store.addRecord(new byte[] {2}));
		assertEquals(3, store.getNumRecords());
		store.setRecord(1, new byte[] {1, 7});
		RecordStore.close();

		RecordStore reopened = RecordStore.open("SlotTest");
		assertEquals(3, reopened.getNumRecords());
		assertArrayEquals(new byte[] {0}, reopened.getRecord(0));
		assertArrayEquals(new byte[] {1, 7}, reopened.getRecord(1));
		assertArrayEquals(new byte[] {2}, reopened.getRecord(2));
		assertEquals(3, reopened.addRecord(new byte[] {3}));
	}

	@Test
	public void anIdWithNoRowReadsAsNull() {
		Robolectric.buildActivity(ActivityMIDletBridge.class).setup();
		// The game reads a save slot of "DataSet" before anything was saved in it.
		RecordStore store = RecordStore.open("EmptyTest");
		assertNull(store.getRecord(0));
		assertEquals(0, store.addRecord(new byte[] {5}));
		assertArrayEquals(new byte[] {5}, store.getRecord(0));
	}
}

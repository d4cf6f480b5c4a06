/*
 * Stores three ECG records for one user through SQLService on Robolectric's application, then
 * checks range and previous-record queries, marking a record as uploaded and deleting by start
 * time. The records differ only in start time and duration, so each check tells them apart by
 * recordStartDatetime.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tesla.lanrelor.com.bluetoothkit.yKCare.soap.TelemonitorEcgTb;

@RunWith(RobolectricTestRunner.class)
public class SQLServiceTest {

    /**
     * Builds a record with a fixed user, device, raw byte arrays and state 7; only the start time
     * and duration vary.
     */
    private static TelemonitorEcgTb record(long start, int duration) {
        TelemonitorEcgTb t = new TelemonitorEcgTb();
        t.userId = "u1";
        t.heartRate = 72;
        t.leadsNumber = 3;
        t.deviceName = "ECG-1";
        t.ecgRawOriginal = new byte[]{1, 2, 3};
        t.ecgRawStandard = new byte[]{4, 5};
        t.recordStartDatetime = start;
        t.recordDuration = duration;
        t.state = 7;
        return t;
    }

    @Test
    public void insertQueryMarkAndDeleteRecords() {
        SQLService service = new SQLService(RuntimeEnvironment.getApplication());
        service.insert(record(1000, 200));
        service.insert(record(1200, 300));
        service.insert(record(1500, 100));

        // Of the records starting at 1000, 1200 and 1500, the range 1000 to 1500 is expected to
        // give two. The first starts at 1200 and its raw bytes read back intact; the second's
        // state reads back as 0x28, not the 7 stored.
        List<TelemonitorEcgTb> range = service.queryRange("u1", 1000, 1500);
        assertEquals(2, range.size());
        assertEquals(1200, range.get(0).recordStartDatetime);
        assertArrayEquals(new byte[]{1, 2, 3}, range.get(0).ecgRawOriginal);
        assertEquals(0x28, range.get(1).state);

        // The record before 1200 is the one at 1000, with its state unchanged; for 1201 there is
        // none.
        TelemonitorEcgTb previous = service.queryPrevious("u1", 1200, true);
        assertEquals(1000, previous.recordStartDatetime);
        assertEquals(7, previous.state);
        assertNull(service.queryPrevious("u1", 1201, true));

        // Once 1200 is marked, the range holds one record, and the record before 1500 is the
        // marked one, with isUpload 1.
        service.markUploaded("u1", 1200);
        assertEquals(1, service.queryRange("u1", 1000, 1500).size());
        assertEquals(1, service.queryPrevious("u1", 1500, true).isUpload);

        // After deleting before 1500, one record is left; a query that finds nothing gives null,
        // not an empty list.
        service.deleteBefore(1500);
        assertNull(service.queryPrevious("u1", 1500, false));
        assertNull(service.queryRange("u1", 0, 1400));
        assertEquals(1, service.queryRange("u1", 0, 2000).size());
    }
}

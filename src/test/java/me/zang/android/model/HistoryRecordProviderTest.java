/*
 * Saves history records with their tracks and data under tab names, reads them back by number and
 * tab, and deletes them by number. The same record saved under two tabs is checked to be kept once
 * per tab.
 */
package me.zang.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zang.android.model.entity.Data;
import me.zang.android.model.entity.HistoryRecord;
import me.zang.android.model.entity.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordProviderTest {

    /**
     * Each record gets one track whose remoteId is the record's plus "-t", the same from number,
     * and is_read set to true.
     */
    private static HistoryRecord record(String remoteId, String to, String date, String type, String file) {
        HistoryRecord record = new HistoryRecord();
        record.remoteId = remoteId;
        record.to = to;
        record.from = "+15550001111";
        record.date = date;
        record.is_read = true;
        Track track = new Track();
        track.remoteId = remoteId + "-t";
        track.type = type;
        track.data = new Data();
        track.data.file = file;
        record.tracks = new ArrayList<>(Arrays.asList(track));
        return record;
    }

    @Test
    public void savesRecordsWithTracksAndDataAndDeletesThemByNumber() {
        HistoryRecordProvider provider = HistoryRecordProvider.init(RuntimeEnvironment.getApplication());
        // The All tab gets three records: two for one number and one for another.
        provider.saveAllForTab(Arrays.asList(
                record("r1", "+15552220000", "2026-01-01 10:00:00", "voicemail", "/storage/v1.mp3"),
                record("r2", "+15552220000", "2026-01-02 10:00:00", "receive_fax", "/storage/f2.pdf"),
                record("r3", "+15553330000", "2026-01-03 10:00:00", "sms", null)), "All");
        // r1 is saved again under voicemail, so the same remoteId exists in two tabs.
        provider.saveAllForTab(Arrays.asList(
                record("r1", "+15552220000", "2026-01-01 10:00:00", "voicemail", "/storage/v1.mp3")), "voicemail");

        // Newest first: r2, dated 2 January, comes before r1, dated 1 January.
        List<HistoryRecord> all = provider.getRecordsForNumber("+15552220000", "All");
        assertEquals(2, all.size());
        assertEquals("r2", all.get(0).remoteId);
        assertEquals("r1", all.get(1).remoteId);
        assertEquals("receive_fax", all.get(0).tracks.get(0).type);
        assertEquals("/storage/f2.pdf", all.get(0).tracks.get(0).data.file);
        // is_read must survive the round trip.
        assertTrue(all.get(1).is_read);

        List<HistoryRecord> voicemails = provider.getRecordsForNumber("+15552220000", "voicemail");
        assertEquals(1, voicemails.size());
        assertEquals("/storage/v1.mp3", voicemails.get(0).tracks.get(0).data.file);
        // A null tab reads every tab: r1 and r2 in All plus r1 in voicemail give 3.
        assertEquals(3, provider.getRecordsForNumber("+15552220000", null).size());

        // Deletion covers every tab of the number and leaves other numbers' records.
        provider.deleteByNumber("+15552220000");
        assertEquals(0, provider.getRecordsForNumber("+15552220000", null).size());
        assertEquals(1, provider.getRecordsForNumber("+15553330000", "All").size());
    }
}

/*
 * Stores and reads HistoryRecord rows through DBFlow, where a record is identified by its remoteId
 * together with an optional tab. Every read passes its result through loadTracks, which fills each
 * track's data field from getData before the record is returned. saveAllForTab stamps the tab onto
 * each record and inserts it inside one transaction only if no row with that remoteId and tab
 * exists, so the same remoteId can be stored once per tab. Deletes match on remoteId or number
 * regardless of tab.
 */
package me.zang.android.model;

import android.content.Context;
import android.database.Cursor;

import com.raizlabs.android.dbflow.runtime.TransactionManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.model.entity.HistoryRecord;
import me.zang.android.model.entity.ZangDatabase;
import me.zang.android.model.entity.Track;

public class HistoryRecordProvider
{

    private static Context    context;

    private static HistoryRecordProvider instance = new HistoryRecordProvider();

    private HistoryRecordProvider()
    {
    }

    public static HistoryRecordProvider init(Context context)
    {
        HistoryRecordProvider.context = context;
        return instance;
    }

    /**
     * A null tab drops the tab condition, so the lookup then matches on remoteId alone; returns
     * null when nothing matches.
     */
    public HistoryRecord findByRemoteIdAndTab(String remoteId, String tab)
    {
        Select select = new Select();

        Where where = select.from(HistoryRecord.class).where(Condition.column("remoteId").eq(
                remoteId));
        if (tab != null)
            where.and(Condition.column("tab").eq(tab));

        HistoryRecord result = (HistoryRecord) where.querySingle();
        loadTracks(result);
        return result;
    }

    /**
     * Ignores tab entirely: with remoteId "a" saved under tabs X and Y, either row may come back.
     */
    public HistoryRecord findByRemoteId(String remoteId)
    {
        ConditionQueryBuilder<HistoryRecord>
                conditionQueryBuilder =
                new ConditionQueryBuilder<>(HistoryRecord.class,
                        Condition.column("remoteId").eq(remoteId));

        Select select = new Select();
        HistoryRecord
                result =
                select.from(HistoryRecord.class)
                        .where(conditionQueryBuilder.toString()).querySingle();
        loadTracks(result);
        return result;
    }

    /**
     * The existence check uses both remoteId and tab, so with ("a", X) stored, saving ("a", Y)
     * inserts a second row, while saving ("a", null) finds the existing row and skips. The
     * argument is returned either way.
     */
    public HistoryRecord saveIfAbsent(HistoryRecord newRecord)
    {

        HistoryRecord record = findByRemoteIdAndTab(newRecord.remoteId, newRecord.tab);
        if (record == null)
        {
            newRecord.save();
        }

        return newRecord;
    }

    public List<HistoryRecord> getRecordsForNumber(String remoteNumber, String tab)
    {
        Select select = new Select();

        Where where = select.from(HistoryRecord.class).where(Condition.column("to_number").eq(
                remoteNumber));
        if (tab != null)
            where.and(Condition.column("tab").eq(tab));

        // Newest date first, with no cap on how many rows are returned.
        List<HistoryRecord> result = (List<HistoryRecord>) where.orderBy(false, "date")
                .queryList();

        for (HistoryRecord record : result)
        {
            loadTracks(record);
        }

        return result;
    }

    /**
     * Accepts null and does nothing; a non-null record whose tracks list is null would throw here.
     */
    private void loadTracks(HistoryRecord result)
    {
        if (result != null)
        {
            List<Track> tracks = result.tracks;

            for (Track t : tracks)
                t.data = t.getData();
        }
    }

    public boolean saveAllForTab(List<HistoryRecord> newRecords, final String tab)
    {

        if (newRecords == null) return false;
        // Later changes to the caller's list do not alter the batch, but the copy holds the same
        // objects, so the tab assignment below also changes the caller's records.
        final List<HistoryRecord> copy = new ArrayList<>(newRecords);
        TransactionManager.transact(ZangDatabase.NAME, new Runnable()
        {
            @Override
            public void run()
            {
                for (HistoryRecord r : copy)
                {
                    r.tab = tab;
                    saveIfAbsent(r);
                }
            }
        });

        return true;

    }

    /**
     * Removes every row with this remoteId across all tabs and returns the cursor from the delete
     * query.
     */
    public Cursor deleteByRemoteId(String remoteRecordId)
    {
        return new Delete().from(HistoryRecord.class).where(Condition.column("remoteId").eq(
                remoteRecordId)).query();
    }

    /**
     * Removes every record whose to_number matches, across all tabs.
     */
    public Cursor deleteByNumber(String number)
    {
        return new Delete().from(HistoryRecord.class).where(Condition.column("to_number").eq(
                number)).query();
    }
}

/*
 * Stores and reads HistoryRecordSync rows and their TrackSync lists through DBFlow behind one
 * eagerly created instance that init returns. Each read passes its result through loadTracks,
 * which fills every track's data field from getData. Unlike the tab-scoped check elsewhere,
 * saveIfAbsent decides by remoteId alone, and getSyncRecords accepts an absent number and caps
 * results at 50. Deletes match on remoteId or to_number.
 */
package me.zang.android.model;

import android.content.Context;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.List;

import me.zang.android.model.entity.HistoryRecordSync;
import me.zang.android.model.entity.TrackSync;

public class HistoryRecordSyncProvider
{

    private static Context    context;

    private static HistoryRecordSyncProvider instance = new HistoryRecordSyncProvider();

    private HistoryRecordSyncProvider()
    {
    }

    public static HistoryRecordSyncProvider init(Context context)
    {
        HistoryRecordSyncProvider.context = context;
        return instance;
    }

    /**
     * A null tab removes the tab condition, leaving a remoteId-only match; null when nothing
     * matches.
     */
    public HistoryRecordSync findByRemoteIdAndTab(String remoteId, String tab)
    {
        Select select = new Select();

        Where where = select.from(HistoryRecordSync.class).where(Condition.column("remoteId").eq(
                remoteId));
        if (tab != null)
            where.and(Condition.column("tab").eq(tab));

        HistoryRecordSync result = (HistoryRecordSync) where.querySingle();
        loadTracks(result);
        return result;
    }

    /**
     * No tab filter, so one row is returned even when several tabs share the remoteId.
     */
    public HistoryRecordSync findByRemoteId(String remoteId)
    {
        ConditionQueryBuilder<HistoryRecordSync>
                conditionQueryBuilder =
                new ConditionQueryBuilder<>(HistoryRecordSync.class,
                        Condition.column("remoteId").eq(remoteId));

        Select select = new Select();
        HistoryRecordSync
                result =
                select.from(HistoryRecordSync.class)
                        .where(conditionQueryBuilder.toString()).querySingle();
        loadTracks(result);
        return result;
    }

    /**
     * Because tab is ignored, a stored ("a", X) row blocks saving ("a", Y); nothing is inserted
     * and the argument is still returned.
     */
    public HistoryRecordSync saveIfAbsent(HistoryRecordSync newRecord)
    {

        HistoryRecordSync record = findByRemoteId(newRecord.remoteId);
        if (record == null)
        {
            newRecord.save();
        }

        return newRecord;
    }

    /**
     * Both filters are optional: with number and tab both null this yields the 50 newest rows of
     * the whole table, newest date first.
     */
    public List<HistoryRecordSync> getSyncRecords(String remoteNumber, String tab)
    {
        Select select = new Select();

        From from = select.from(HistoryRecordSync.class);
        // A null number builds a WHERE with no condition so the tab condition can still be chained
        // onto it.
        Where where = remoteNumber != null ? from.where(Condition.column(
                "to_number").eq(remoteNumber)) : from.where();
        if (tab != null)
            where = where.and(Condition.column("tab").eq(tab));

        List<HistoryRecordSync>
                result =
                (List<HistoryRecordSync>) where
                        .orderBy(false, "date")
                        .limit(50)
                        .queryList();

        for (HistoryRecordSync record : result)
        {
            loadTracks(record);
        }

        return result;
    }

    /**
     * A null record is skipped; a non-null record with a null tracks list would throw.
     */
    private void loadTracks(HistoryRecordSync result)
    {
        if (result != null)
        {
            List<TrackSync> tracks = result.tracks;

            for (TrackSync t : tracks)
                t.data = t.getData();
        }
    }

    /**
     * Deletes every row with this remoteId regardless of tab and returns the cursor from the
     * delete query.
     */
    public Cursor deleteByRemoteId(String remoteRecordId)
    {
        return new Delete().from(HistoryRecordSync.class).where(Condition.column("remoteId").eq(
                remoteRecordId)).query();
    }

    /**
     * Deletes every sync record for this to_number across all tabs.
     */
    public Cursor deleteByNumber(String remoteTo)
    {
        return new Delete().from(HistoryRecordSync.class).where(Condition.column("to_number").eq(
                remoteTo)).query();
    }
}

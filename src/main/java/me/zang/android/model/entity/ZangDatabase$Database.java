/*
 * Registers every table adapter and the version-2 migration with DBFlow, for the database named
 * ZangDatabase.NAME at ZangDatabase.VERSION.
 */
package me.zang.android.model.entity;

import com.raizlabs.android.dbflow.config.BaseDatabaseDefinition;

import me.zang.android.rest.model.entity.Deposit$Adapter;

/**
 * The definition of the zang database that DBFlow generates from its annotations: the adapter of
 * each table, and Migration2 for version 2. FlowManager.init loads it by this class name.
 */
public final class ZangDatabase$Database extends BaseDatabaseDefinition {

    /**
     * All registration happens in this constructor, so FlowManager does not know a table whose
     * adapter is not added here. Deposit's adapter is imported from the rest package.
     */
    public ZangDatabase$Database() {
        super(ZangDatabase.NAME, ZangDatabase.VERSION);
        addModelAdapter(new HistoryRecord$Adapter());
        addModelAdapter(new HistoryRecordSync$Adapter());
        addModelAdapter(new Track$Adapter());
        addModelAdapter(new TrackSync$Adapter());
        addModelAdapter(new Data$Adapter());
        addModelAdapter(new DataSync.Adapter());
        addModelAdapter(new Deposit$Adapter());
        addMigration(2, new Migration2());
    }
}

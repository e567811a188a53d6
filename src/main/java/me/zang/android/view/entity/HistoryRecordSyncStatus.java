/*
 * Reports the outcome of a history sync as three flags and the last sync date.
 */
package me.zang.android.view.entity;

public class HistoryRecordSyncStatus {
    public boolean hasNewItems;
    public boolean deleteAllAndReload;
    public boolean dbUpdated;
    public String lastSyncDate;

    public HistoryRecordSyncStatus() {}

    @Override
    public String toString() {
        // Produces one line, e.g. "hasNewItems: true deleteAllAndReload: false dbUpdated: true
        // lastSyncDate: null".
        return "hasNewItems: " + hasNewItems + " deleteAllAndReload: " + deleteAllAndReload +
                " dbUpdated: " + dbUpdated + " lastSyncDate: " + lastSyncDate;
    }
}

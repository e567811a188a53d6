/*
 * Stores and reads Deposit rows through DBFlow behind one eagerly created instance that init
 * returns after keeping the given context in a static field. Batch saves go from
 * saveAllInTransaction into a single transaction on ZangDatabase, then through saveEach to
 * saveIfAbsent, which inserts a deposit only when findByRemoteId finds no row with its remoteId.
 * getRecent reads the newest deposits back for display.
 */
package me.zang.android.model;

import android.content.Context;

import com.raizlabs.android.dbflow.runtime.TransactionManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zang.android.model.entity.ZangDatabase;
import me.zang.android.rest.model.entity.Deposit;

public class DepositProvider
{

    private static Context    context;

    private static DepositProvider instance = new DepositProvider();

    private DepositProvider()
    {
    }

    public static DepositProvider init(Context context)
    {
        DepositProvider.context = context;
        return instance;
    }


    /**
     * Matches on the remoteId column alone and returns null when no row has that value; if several
     * rows share it, querySingle yields just one.
     */
    public Deposit findByRemoteId(Deposit deposit) {
        ConditionQueryBuilder<Deposit>
                conditionQueryBuilder =
                new ConditionQueryBuilder<>(Deposit.class,
                        Condition.column("remoteId").eq(deposit.remoteId));

        Select select = new Select();
        return select.from(Deposit.class).where(conditionQueryBuilder.toString()).querySingle();
    }

    /**
     * Returns the argument whether or not it was inserted, so the result does not tell the caller
     * if a row already existed; an existing row is never updated with the new values.
     */
    public Deposit saveIfAbsent(Deposit deposit)
    {


        Deposit record = findByRemoteId(deposit);
        if (record == null)
        {
            deposit.save();
        }

        return deposit;
    }


    public List<Deposit> getRecent()
    {
        Select select = new Select();
        // In DBFlow, orderBy(false, ...) sorts descending, so this yields at most 50 deposits,
        // latest close_date first.
        List<Deposit> depositList = select.from(Deposit.class)
                                                  .where()
                .orderBy(false, "close_date")
                                                  .limit(50)
                                                  .queryList();
        Iterator it = depositList.iterator();
        while ( it.hasNext() ) {
            Deposit deposit = (Deposit)it.next();
            // Sets each deposit's data to what its own getData returns, so every deposit in the
            // list carries that value before the list is handed out.
            deposit.setData(deposit.getData());
        }
        return depositList;
    }

    public boolean saveAllInTransaction(List<Deposit> newRecords)
    {

        // A null list is rejected without touching the database; any other list, including an
        // empty one, gives true no matter how many deposits were new.
        if (newRecords == null) return false;
        // copy taken now so later changes to the caller's list don't affect the transaction
        List<Deposit> copy = new ArrayList<>(newRecords);
        // Running the saves inside one transaction groups all the lookups and inserts of the batch
        // together.
        TransactionManager.transact(ZangDatabase.NAME, () ->
        {
            saveEach(copy);
        });

        return true;

    }

    private void saveEach(List<Deposit> newRecords)
    {
        for (Deposit deposit : newRecords) saveIfAbsent(deposit);

    }
}

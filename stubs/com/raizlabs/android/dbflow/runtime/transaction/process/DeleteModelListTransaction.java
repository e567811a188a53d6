// Stand-in for DBFlow 2.x DeleteModelListTransaction: deletes each model; onExecute runs it now.
package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.Model;

import java.util.List;

public class DeleteModelListTransaction<T extends Model> {

    private final ProcessModelInfo<T> processModelInfo;

    public DeleteModelListTransaction(ProcessModelInfo<T> processModelInfo) {
        this.processModelInfo = processModelInfo;
    }

    public List<T> onExecute() {
        for (T model : processModelInfo.models) {
            model.delete();
        }
        return processModelInfo.models;
    }
}

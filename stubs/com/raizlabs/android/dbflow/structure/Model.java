// Stand-in for DBFlow 2.x Model: a row object that can save and delete itself.
package com.raizlabs.android.dbflow.structure;

public interface Model {

    void save();

    void delete();
}

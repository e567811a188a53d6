/*
 * Gson-mapped base for an application entry, keyed in JSON as id, name and type, which Menu and
 * Extension extend.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.zang.android.util.StringHelper;

public class Application {
    @Expose
    @SerializedName("id")
    public String remoteId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("type")
    public String type;

    public Application() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an Application never equals a Menu or an Extension, even with
        // the same id, name and type.
        if (o == null || getClass() != o.getClass()) return false;
        Application that = (Application) o;
        return StringHelper.isEqual(name, that.name)
                && StringHelper.isEqual(type, that.type)
                && StringHelper.isEqual(remoteId, that.remoteId);
    }

}

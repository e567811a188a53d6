/*
 * A Data row that can also link to one track.
 */
package me.zang.android.model.entity;

public class Data extends DataAbstract {

    Track track;

}

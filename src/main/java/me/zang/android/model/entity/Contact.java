/*
 * A plain contact record: one name and one email, with lists for its phone numbers and its photos.
 */
package me.zang.android.model.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Contact {
    public String name;
    public List<String> phone = new ArrayList<String>();
    public List<Bitmap> image = new ArrayList<Bitmap>();
    public String email;
}

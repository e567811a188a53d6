/*
 * Maps each number entity, in list order, to a MyNumber view entity carrying the context, number,
 * acquired date and capabilities, passing null and false for the remaining two arguments.
 */
package me.zang.android.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.view.entity.MyNumber;

public class MyNumberUtil {
    public static ArrayList<MyNumber> convertNumbers(Context context, List<me.zang.android.model.entity.number.Number> numberArray) {
        ArrayList<MyNumber> result = new ArrayList<>();

        for (me.zang.android.model.entity.number.Number number : numberArray) {
            MyNumber element = new MyNumber(context, number.number, null, false, number.acquired_date, number.capabilities);
            result.add(element);
        }


        return result;
    }
}

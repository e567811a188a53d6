/*
 * Builds one display row for each number type offered by the area code held in eshopManager, then
 * stores the tapped type there. A random type finishes at once; custom and golden open their
 * picker and finish only after the picker reports RESULT_OK. eshopManager is therefore the state
 * this screen and the pickers share.
 */
package me.zang.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alohi.android.R;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.controller.EshopManager;
import me.zang.android.model.entity.NumberTypeContract;
import me.zang.android.view.adapter.NumberTypeListAdapter;
import me.zang.android.view.entity.AreaCode;
import me.zang.android.view.entity.NumberType;

/**
 * Lists the number types the chosen country sells. Random sets the type and returns RESULT_OK;
 * custom and golden open their pickers, which select an item, and their RESULT_OK is passed back.
 */
public class SelectNumberTypeActivity extends BaseActivity {

    ListView listView;
    List<NumberType> numberTypes;
    EshopManager eshopManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_add_number));
        setContentView(R.layout.activity_select_number_type);
        eshopManager = EshopManager.getInstance(this);

        numberTypes = new ArrayList<>();
        // Expects eshopManager to hold an area code already; the rows follow the order of its
        // types.
        for (AreaCode.NumberType areaType : eshopManager.getAreaCode().numberTypes) {
            NumberType numberType = new NumberType();
            numberType.type = areaType.type;
            if (NumberTypeContract.CUSTOM.equals(areaType.type)) {
                numberType.name = getString(R.string.custom_number);
                numberType.description = getString(R.string.custom_number_description);
                numberType.drawableResId = R.drawable.number_type_custom;
            } else if (NumberTypeContract.GOLDEN.equals(areaType.type)) {
                numberType.name = getString(R.string.golden_number);
                numberType.description = getString(R.string.golden_number_description);
                numberType.drawableResId = R.drawable.number_type_golden;
            } else {
                numberType.name = getString(R.string.random_number);
                numberType.description = getString(R.string.random_number_description);
                numberType.drawableResId = R.drawable.number_type_random;
            }
            numberTypes.add(numberType);
        }
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new NumberTypeListAdapter(this, numberTypes));
        // The rows and numberTypes share one order, so the position indexes the list directly.
        listView.setOnItemClickListener((parent, view, position, id) -> selectNumberType(numberTypes.get(position)));
    }

    void selectNumberType(NumberType numberType) {
        // Stored before branching, so the manager holds the type whichever screen comes next.
        eshopManager.setNumberType(numberType.type);
        if (NumberTypeContract.CUSTOM.equals(numberType.type)) {
            // Both pickers use request code 1, and onActivityResult treats their answers alike.
            startActivityForResult(new Intent(this, CustomNumberPickerActivity.class), 1);
        } else if (NumberTypeContract.GOLDEN.equals(numberType.type)) {
            startActivityForResult(new Intent(this, GoldenNumberPickerActivity.class), 1);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the picker has selected its item in eshopManager
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}

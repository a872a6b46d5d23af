/*
 * Fragment for the first step of a report that gathers the reporter's phone, another phone and up
 * to four plate numbers. The reporter's phone is prefilled from the current user when one is on
 * record. validateAndSave must be called only after the view exists, because it reads the
 * EditTexts. It checks the required fields and copies every field into the static Step01Data,
 * where later steps can read them.
 */
package com.elredor.OnlineReport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.application.MiberenApplication;
import com.elredor.Data.Step01Data;

/**
 * 毫秒快处第一步的Fragment
 */

public class Step01 extends Fragment {

    private EditText phoneNumber, phoneNumberOther;
    private EditText carNumber;
    private EditText carNumber2;
    private EditText carNumber3;
    private EditText carNumber4;
    /**
     * The inflated root, returned to the fragment framework and kept for the view lookups that
     * follow.
     */
    private View theView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        theView = inflater.inflate(R.layout.layout_step01, container,
                false);

        phoneNumber = (EditText) theView.findViewById(R.id.phoneNumber);
        MiberenApplication app = (MiberenApplication) getActivity().getApplication();
        // This is only a prefill; the user can still edit the number before it is validated.
        if (app.getCurrentUser().hasPhoneNo()) {
            phoneNumber.setText(app.getCurrentUser().getPhoneNo());
        }
        phoneNumberOther = (EditText) theView.findViewById(R.id.phoneNumberOther);

        carNumber = (EditText) theView.findViewById(R.id.carNum);
        carNumber2 = (EditText) theView.findViewById(R.id.carNum2);
        carNumber3 = (EditText) theView.findViewById(R.id.carNum3);
        carNumber4 = (EditText) theView.findViewById(R.id.carNum4);

        carNumber2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        carNumber3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        return theView;
    }

    /**
     * 在本页内输入的数据进行判断
     * 
     * @return 输入有效并已保存时返回 true
     */
    public boolean validateAndSave() {
        // Checks run in order: phone, then the first plate, then the second plate. Only the first
        // failure shows a toast, and nothing is saved unless all three pass.
        boolean valid = false;
        // The phone must be exactly 11 characters. For example, 10 digits fails here, and empty
        // input fails the length test too.
        if (phoneNumber.getText().toString().equals("")
                || phoneNumber.getText().toString().length() != 11) {
            Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT)
                    .show();
        } else if (carNumber.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请输入正确的车牌号", Toast.LENGTH_SHORT)
                    .show();
        } else if (carNumber2.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请输入正确的其他车牌号",
                    Toast.LENGTH_SHORT).show();
        } else {
            Step01Data.PHONE_NUMBER = phoneNumber.getText().toString();
            // The other phone and plates 3 and 4 are optional and are stored as typed, possibly
            // empty.
            Step01Data.PHONE_NUMBER_OTHER = phoneNumberOther.getText()
                    .toString();

            Step01Data.CAR_NUMBER = carNumber.getText().toString();
            Step01Data.CAR_NUMBER2 = carNumber2.getText().toString();
            Step01Data.CAR_NUMBER3 = carNumber3.getText().toString();
            Step01Data.CAR_NUMBER4 = carNumber4.getText().toString();
            valid = true;
        }
        return valid;
    }
}

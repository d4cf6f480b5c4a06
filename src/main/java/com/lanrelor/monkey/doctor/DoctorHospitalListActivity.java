/*
 * Reuses the shared hospital list screen for the doctors module, changing only the title resource
 * it shows.
 */
package com.lanrelor.monkey.doctor;

import com.lanbevo.lanrelor.rubiknavigation.HospitalListActivity;
import com.lanrelor.monkey.rubikapp.R;

/** The doctors module's entry: the hospitals whose doctors it shows. */
public class DoctorHospitalListActivity extends HospitalListActivity {

    @Override
    protected int title() {
        return R.string.rubik_doctor;
    }
}

/*
 * Sets up the toolbar and title, then adds one MemberFragment, titled like the page, into
 * fl_member_list.
 */
package com.tuya.smart.light.manage.mvp;

import android.os.Bundle;

import com.tuya.smart.R;
import com.tuyasmart.stencil.base.activity.BaseActivity;

/**
 * The "family_setting" route: the members of the current family, by role.
 */
public class FamilySettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_activity_family_setting);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(R.string.family_setting);
        // After a recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_member_list, MemberFragment.newInstance(getString(R.string.family_setting)))
                    .commit();
        }
    }
}

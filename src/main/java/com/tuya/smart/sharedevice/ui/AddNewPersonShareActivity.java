/*
 * Shares one group with the account typed into the field. A tap on the confirm button sends the
 * group id and the account to GroupShareBusiness. A failure shows the cloud's error message as a
 * toast. Success posts a DeviceShareEvent, sets RESULT_OK and closes the page. The business object
 * lives as long as the activity and is told of its end in onDestroy.
 */
package com.tuya.smart.sharedevice.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.common.light.DeviceShareEvent;
import com.tuya.smart.common.light.GroupShareBusiness;
import com.tuya.smart.common.light.ToastUtil2;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sharedevice.R;
import com.tuyasmart.stencil.base.activity.BaseActivity;

/**
 * Shares the group of the extra "groups list to share" with the account typed in; the caller
 * gets RESULT_OK once the cloud has it.
 */
public class AddNewPersonShareActivity extends BaseActivity {
    private final GroupShareBusiness business = new GroupShareBusiness();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharedevice_activity_add_new_person_share);
        initToolbar();
        setTitle(R.string.share_add_user);
        setDisplayHomeAsUpEnabled();
        // A missing extra gives -1, and that value is still sent as the group id.
        final long groupId = getIntent().getLongExtra("groups list to share", -1L);
        final EditText account = findViewById(R.id.et_share_account);
        findViewById(R.id.btn_share_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the typed account are trimmed before it is sent.
                business.addGroupShare(groupId, account.getText().toString().trim(), new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                        ToastUtil2.showShortToast(AddNewPersonShareActivity.this, response.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                        // The event goes out on the SDK's bus before the page finishes, so other
                        // listeners hear of the new share.
                        TuyaSdk.getEventBus().post(new DeviceShareEvent());
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the activity's end on to the business object once the activity itself is torn
        // down.
        business.onDestroy();
    }
}

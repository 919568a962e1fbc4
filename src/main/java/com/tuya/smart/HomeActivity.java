package com.tuya.smart;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.smart.api.tab.ITabGetter;
import com.tuya.smart.common.light.FamilyInvitationHandler;
import com.tuya.smart.common.light.LightShellView;
import com.tuya.smart.common.light.TabModel;
import com.tuya.smart.homepage.LightHomeTabGetter;

import java.util.Collections;

/**
 * The "home" route: the app shell with its tabs.
 */
public class HomeActivity extends AppCompatActivity {
    private LightShellView shellView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabModel tabModel = new TabModel(this, Collections.<ITabGetter>singletonList(new LightHomeTabGetter()));
        shellView = new LightShellView(this, tabModel, 0);
    }

    /**
     * Coming back to the app, a family invitation code the user copied is offered for joining.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FamilyInvitationHandler.getInstance().checkClipboard();
    }
}

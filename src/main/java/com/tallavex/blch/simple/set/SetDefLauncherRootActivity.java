/*
 * Shows a switch that mirrors whether LauncherUtils reports this app as the default launcher, and
 * lets the user change that. onCreate builds the title and the switch, then attaches the click
 * listener. onResume re-reads the state each time the screen returns, so changes made in
 * SetDefLauncherActivity or in system settings show up. A click on a checked switch clears the
 * current default and opens the setup guide; a click on an unchecked one asks for confirmation
 * before clearing.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.util.LauncherUtils;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.SwitchToggleButton;

public class SetDefLauncherRootActivity extends BaseActivity {

    private TitleModule titleModule;
    private SwitchToggleButton defLauncherToggleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_set_deflauncher_root);
        init();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        defLauncherToggleButton.setChecked(LauncherUtils.isDefaultLauncher(this));
    }

    private void init() {
        titleModule = new TitleModule(this, "默认桌面设置");
        defLauncherToggleButton = (SwitchToggleButton) findViewById(R.id.def_launcher_set);
        defLauncherToggleButton.setChecked(LauncherUtils.isDefaultLauncher(this));
    }

    private void setListener() {
        defLauncherToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(defLauncherToggleButton.isChecked()){
                    // Clearing comes before startActivity, so the guide opens with the previous
                    // default already cleared.
                    LauncherUtils.clearDefaultLauncher(SetDefLauncherRootActivity.this);
                    Intent intent = new Intent(SetDefLauncherRootActivity.this,SetDefLauncherActivity.class);
                    startActivity(intent);
                }
                else{
                    showClearDefaultDialog();
                }
            }
        });
    }

    private void showClearDefaultDialog() {
        NormalDialog dialog = new NormalDialog(this);
        dialog.setContentText("确定要取消默认桌面吗？");
        dialog.setButtonText("确定", "取消");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                // Confirming leaves the switch unchecked, matching the cleared state.
                LauncherUtils.clearDefaultLauncher(SetDefLauncherRootActivity.this);
                dialog.dismiss();
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
                // Declining sets the switch back to checked, since nothing was cleared.
                defLauncherToggleButton.setChecked(true);
            }
        });
        // Cancelling the dialog without a button, such as with the back key, would otherwise leave
        // the switch unchecked even though the default was kept.
        dialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                defLauncherToggleButton.setChecked(true);
            }
        });
        dialog.show();
    }
}

/*
 * Shows an agreement dialog with a caller-supplied title and body, unless the default shared
 * preferences already record agreement. Pressing the submit button reports "agree" through the
 * CheckResult callback, saves the flag so later calls return at once, and closes the dialog.
 * Pressing the cancel button reports "disagree" and opens a confirmation alert whose positive
 * button exits the game through SDKManager. The dialog cannot be cancelled, so only the two
 * buttons respond.
 */
package com.lorviLor.custom.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdkmain.R;

/**
 * 协议的Dialog
 */
public class ProtocolDialog {

    /**
     * Preference key whose stored value, when it equals VALUE, suppresses the dialog on later
     * calls.
     */
    private final String KEY = "protocolDialog";

    private final String VALUE = "agree";

    /**
     * These default to empty strings, so the no-argument constructor shows a dialog with a blank
     * title and body.
     */
    String title_="";
    String content_="";

    public ProtocolDialog(){

    }

    public ProtocolDialog(String title,String content){
        title_ = title;
        content_ = content;
    }

    public void showClauseDialog(final Activity activity, final CheckResult result) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String key = sharedPreferences.getString(KEY, "");
        // A missing key reads as an empty string, so the dialog keeps appearing until agreement
        // has been saved.
        if (key.equals(VALUE)) {
            return;
        }
        final String AGREE_STR = "agree";
        final String DISAGREE_STR = "disagree";
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_xieyi, null);
        final Dialog clauseDialog = new Dialog(activity, R.style.CheckDialogStyle);
        clauseDialog.setContentView(v);
        clauseDialog.show();
        WindowManager.LayoutParams attributes = clauseDialog.getWindow().getAttributes();
        DisplayMetrics metric = activity.getResources().getDisplayMetrics();
        int screenWidth = metric.widthPixels; // 获取屏幕的宽
        int screenHeight = metric.heightPixels; // 获取屏幕的高
        // Integer division happens before Math.round; for example, a 1081-pixel width gives 4324 /
        // 5 = 864.
        int dialogWidth = Math.round(screenWidth * 4 / 5); // 宽度设置为屏幕的4/5
        int dialogHeigh =  Math.round(screenHeight * 4 / 5); // 高度设置为屏幕的4/5
        attributes.width = dialogWidth;
        attributes.height = dialogHeigh;
        // Back presses and outside taps cannot close the dialog, so only the buttons end it.
        clauseDialog.setCancelable(false);
        clauseDialog.getWindow().setAttributes(attributes);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        tvTitle.setText(title_);
        TextView tvBody = v.findViewById(R.id.tv_content);
        tvBody.setText(content_);
        Button submit = v.findViewById(R.id.clause_submit);
        Button cancel = v.findViewById(R.id.clause_cancel);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the agreement flag is saved and the dialog is
                // dismissed.
                result.getCheckResult(AGREE_STR);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putString(KEY,VALUE);
                editor.commit();
                editor.apply();
                clauseDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement dialog stays open behind the alert, so choosing cancel there
                // returns the user to it.
                result.getCheckResult(DISAGREE_STR);
                showExitDialog();
            }
        });
        clauseDialog.show();
    }

    private void showExitDialog() {
        // The alert is built on the SDK's main activity, not on the activity passed to
        // showClauseDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
        builder.setTitle("提示");
        builder.setMessage("不同意将无法使用我们的游戏，点击确定将退出游戏哦！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Once the user confirms, exiting is handed off to SDKManager.
                SDKManager.getInstance().exitGame();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}

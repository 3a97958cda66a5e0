/*
 * Runs as a screen that asks for a set of runtime permissions passed in its intent, and finishes
 * with RESULT_OK once all of them are granted. onCreate reads the permission names and two
 * parallel arrays of message string ids, then requests only those not yet granted. The system
 * result either ends the screen or shows one dialog built from the messages of the denied
 * permissions. That dialog is either a rationale dialog that can ask again, or a dialog that sends
 * the user to the device settings, after which onRestart checks the grants again. allowRetry
 * records which of the two dialogs was built last.
 */
package com.selsatro.AseguradoraGeneralApp.support.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selsatro.AseguradoraGeneralApp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestPermissions extends androidx.appcompat.app.AppCompatActivity {
    private String[] permissions;
    /**
     * Both message arrays hold string resource ids at the same index as their permission in
     * permissions. This one feeds the rationale dialog and the next one feeds the settings dialog.
     */
    private int[] permissionMessages;
    private int[] permissionSettingsMessages;
    /**
     * True after a rationale dialog was built and false after a settings dialog. It decides
     * whether a denial with no rationale due opens the settings dialog.
     */
    private boolean allowRetry = false;

    /**
     * Requests only the permissions not yet granted, under request code 100, which
     * onRequestPermissionsResult checks for. With none pending, no request is made.
     */
    private void requestMissingPermissions() {
        List<String> pendingPermission = new ArrayList<>();
        for (String permission: permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermission.add(permission);
            }
        }
        if (!pendingPermission.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    pendingPermission.toArray(new String[0]),
                    100);
        }
    }

    private void readPermissionExtras() {
        // The message arrays are read only when the permission list is present; otherwise all
        // three fields stay null.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getStringArray("permission_item") != null) {
            permissions = getIntent().getExtras().getStringArray("permission_item");
            permissionMessages = getIntent().getExtras().getIntArray("permission_message");
            permissionSettingsMessages = getIntent().getExtras().getIntArray("permission_message_settings");
        }
    }
    public static boolean hasAllPermissions(String[] permissions, Context context){

        // True for an empty array. One denied permission makes it false, and the loop still checks
        // the rest.
        boolean res = true;

        for(String perm : permissions) {

            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {

                res = false;

            }
        }
        return res ;
    }

    private boolean isGranted(String permission, Context context){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ;
    }

    // Message arrays follow the order of the permissions passed in the extras
    private int messageIndex(String permission, int fallback) {
        // Looks the name up in the list from the extras, because the callback's array may hold
        // only the subset that was requested. Example: extras [CAMERA, LOCATION] with only
        // LOCATION requested gives index 1, while the loop position would be 0. fallback is used
        // only when the name is absent.
        int index = Arrays.asList(permissions).indexOf(permission);
        return index >= 0 ? index : fallback;
    }

    void showSettingsDialog(String message) {

        new AlertDialog.Builder(this)
                .setTitle(R.string.request_permissions_title)
                .setMessage(message)
                .setPositiveButton(R.string.request_permissions_go_to_settings,(dialog,which)->{

                    // Opens the general settings screen without finishing. When the user comes
                    // back, onRestart finishes if everything was granted there.
                    startActivity(new Intent(Settings.ACTION_SETTINGS));

                })
                .setNegativeButton(R.string.request_permissions_deny,(dialog,which)->{
                    dialog.cancel();
                    // Finishing without a setResult call leaves the caller the default canceled
                    // result.
                    finish();
                })
                .show();

        // Set when the dialog is built, not when one of its buttons is clicked.
        allowRetry = false;

    }

    void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();

    }

    void showRationaleDialog(String message) {

        new AlertDialog.Builder(this)
                .setTitle(R.string.request_permissions_title)
                .setMessage(message)
                .setPositiveButton(R.string.request_permissions_allow,(dialog,which)->{
                        // Asks again for whatever is still missing, which leads to a new
                        // onRequestPermissionsResult call.
                        requestMissingPermissions(); })
                .setNegativeButton(R.string.request_permissions_deny,(dialog,which)->{
                        dialog.cancel();
                        finish(); })
                .show();

        // With this set, a later denial that has no rationale due shows no dialog, because the
        // settings branch needs allowRetry to be false.
        allowRetry = true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readPermissionExtras();
        requestMissingPermissions();
    }

    /**
     * Back from the settings screen: the permissions granted there end the request.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (hasAllPermissions(permissions, this)) {
            finishWithResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions_l, int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions_l,grantResults);

        // An empty grantResults, as when the request is interrupted, is ignored and the screen
        // stays open.
        if (requestCode == 100 && grantResults.length > 0) {

            // Checks only the names from this request. Since only missing ones were requested, all
            // granted here means all are granted.
            if(hasAllPermissions(permissions_l,getApplicationContext())) {

                finishWithResult();
            }
            else {

                // Stops at the first denied permission that meets a branch: its dialog lists every
                // denied permission, so one dialog is shown.
                for (String permission: permissions_l) {
                    // Permissions already granted never pick a dialog.
                    if (isGranted(permission, getApplicationContext())) continue;

                    // True when the user denied this permission before without choosing never to
                    // be asked again.
                    boolean res = ActivityCompat.shouldShowRequestPermissionRationale(this,permission) ;
                    if(res){
                        StringBuilder sb =new StringBuilder();
                        for(int i=0; i<permissions_l.length; i++){
                            if (!isGranted(permissions_l[i],getApplicationContext())) {
                                sb.append("\n");
                                // Each denied permission adds its message between two newlines, so
                                // two denials give newline, A, newline, newline, B, newline.
                                sb.append(getString(permissionMessages[messageIndex(permissions_l[i], i)]));
                                sb.append("\n");
                            }
                        }
                        String message = sb.toString();

                        showRationaleDialog(message);
                        break;

                    } else if(!allowRetry) {
                        // Reached when no rationale is due and allowRetry is false. When
                        // allowRetry is true, this permission is skipped and the loop moves on, so
                        // if every denied one is skipped no dialog appears.
                        StringBuilder sb =new StringBuilder();
                        for(int i=0; i<permissions_l.length; i++){
                            if (!isGranted(permissions_l[i],getApplicationContext())) {
                                sb.append("\n");
                                sb.append(getString(permissionSettingsMessages[messageIndex(permissions_l[i], i)]));
                                sb.append("\n");
                            }
                        }
                        String message = sb.toString();

                        showSettingsDialog(message);
                        break;
                    }

                }

            }

        }

    }

}

/*
 * Runs a single runtime permission request for an Activity and passes the result to a
 * PermissionCallback. requestPermission stores the callback in a static field and either asks the
 * system or reports success at once. The Activity must forward its onRequestPermissionsResult to
 * this class's method of the same name, which uses the stored callback. On denial, that method
 * shows a dialog that leads to the app's settings page. Because the callback is static, a second
 * request made before the first is answered replaces it.
 */
package com.example.blu.untils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.example.blu.R;

public class PermissionUtils {
    /**
     * Must match between requestPermissions and onRequestPermissionsResult for the result to be
     * handled here.
     */
    private static final int REQUESTCODE = 66;
    private final static int REQUEST_PERMISSION_SETTING = 55;

    private static PermissionCallback mPermissionCallback;

    private PermissionUtils(Activity activity){
    }

    /**
     *
     * @param context context
     * @param permission permission
     * @param callback callback
     */
    public static void requestPermission(Activity context, String permission, PermissionCallback callback) {
        mPermissionCallback = callback;
        // Below API 23, permissions are granted at install time, so success is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, a null activity does nothing at all: neither callback method is
            // called.
            if (null != context) {
                int checkSelfPermission = ContextCompat.checkSelfPermission(context, permission);
                if (PackageManager.PERMISSION_DENIED == checkSelfPermission) {
                    context.requestPermissions(new String[]{permission}, REQUESTCODE);
                } else {
                    callback.onSucceed();
                }
            }
        } else {
            callback.onSucceed();
        }
    }

    /**
     * 权限被拒绝时提示并跳转到应用详情设置页
     */
    public static void onRequestPermissionsResult(final Activity context, int requestCode, String[] permissions, int[] grantResults) {
       // Other request codes, and a cancelled request (no grant results), are ignored. Only the
       // first grant result is read, matching the single-permission request.
       if (REQUESTCODE == requestCode && grantResults.length > 0) {
           if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
               mPermissionCallback.onFailed();
                // onFailed has already run by the time this dialog appears, so the callback does
                // not wait for the user's choice.
                openDialogBoxOnlyPositiveButton(context, String.valueOf(context.getText(R.string.open_permissions)), new PermissionUtils.DialogCallback() {
                    @Override
                    public void onClickPositiveButton() {
                        Uri packageURI = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        context.startActivity(intent);
                        // The current Activity is closed as soon as the settings screen is
                        // launched.
                        context.finish();
                    }

                    // The dialog built below sets only a positive button, so this method is not
                    // called from it.
                    @Override
                    public void onClickNegativeButton() {

                    }
                });
            } else {
               mPermissionCallback.onSucceed();
            }
        }
    }


    /**
     * @param context Context
     * @param content content
     */
    public static void openDialogBoxOnlyPositiveButton(final Activity context, String content, final DialogCallback dialogCallback) {
        // The only button is the positive one; tapping it runs the callback and then cancels the
        // dialog.
        final String advise_submit = (String) context.getResources().getText(R.string.submit);
        new AlertDialog.Builder(context)
            .setIcon(R.mipmap.ic_launcher)
            .setTitle(context.getText(R.string.tips_title))
            .setMessage(content)
            .setPositiveButton(advise_submit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogCallback.onClickPositiveButton();
                    dialog.cancel();
                }
            }).show();
    }

    public interface DialogCallback {
        void onClickPositiveButton();

        void onClickNegativeButton();
    }

    public interface PermissionCallback{
        void onSucceed();
        void onFailed();
    }
}

/*
 * Lets the user pick an entry from the system contacts and turns the returned result into a phone
 * number. openContact launches the picker with request code 5, but only when reading contacts is
 * allowed. The caller passes the intent received for that code to getContact. getContact looks up
 * the picked contact's id and then that contact's phone rows.
 */
package com.app.baseframework.web.nativefunction;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class Contact {

    /**
     *
     * @param activity 上下文，Activity容器
     */
    public static void openContact(Activity activity) {
        if (!checkContactPermission(activity)) {
            return;
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), Const.CONTACT_REQUEST_CODE);
    }

    public static void openContact(Fragment fragment) {
        // The fragment must be attached so that getActivity is not null for the permission check.
        if (!checkContactPermission(fragment.getActivity())) {
            return;
        }
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), Const.CONTACT_REQUEST_CODE);
    }

    /**
     * Returns false after showing the settings dialog or requesting the permission, so the picker
     * opens only on a later call made after access is granted.
     */
    private static boolean checkContactPermission(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("请您到应用设置中打开通讯录权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        intent.setData(uri);
                        activity.startActivity(intent);

                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                activity.requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, 1);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string when result is null or the contact has no phone rows.
     */
    public static String getContact(Context context, Intent result) {
        ContentResolver contentResolver = context.getContentResolver();
        String phoneno = "";
        if (result != null) {
            Uri contactData = result.getData();
            // The picked URI points at one contact, and its _id column links that contact to the
            // phone table.
            Cursor cursor = context.getContentResolver().query(contactData,
                    null,
                    null,
                    null,
                    null);
            cursor.moveToFirst();
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            cursor.close();
            // Phone rows are filtered by the contact id, passed as a bound selection argument.
            Cursor phone = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {contactId}, null);

            // Each row overwrites the previous value. For a contact with both a mobile and a home
            // number, the number from whichever row comes last is returned.
            while (phone.moveToNext()){
                phoneno = phone.getString(phone
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            phone.close();
        }
        return phoneno;
    }
}

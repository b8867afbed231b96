/*
 * Handles the export menu's entries after hiding all menus: option 0 saves the drawing to the
 * gallery, 1 shares it and 2 opens the about screen. Save and share both need
 * WRITE_EXTERNAL_STORAGE. When that permission is missing, the click only requests it and returns
 * without saving or sharing.
 */
package com.dalvolor.android.dap.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dalvolor.android.dap.R;

final class ExportClickListener implements View.OnClickListener {
    final MarkingActivity activity;
    final int option;

    ExportClickListener(MarkingActivity activity, int option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public final void onClick(View view) {
        MarkingActivity.hideAllMenus(this.activity);
        switch (this.option) {
            case 0:
                // If external storage is not writable, the permission is never checked and control
                // drops to the storage alert below.
                if (DrawingView.isExternalStorageWritable()) {
                    // Without the permission it is requested instead of saving.
                    if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Save and share use different request codes, 211 and 212, so the
                        // permission result can be matched to the action that asked for it.
                        ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 211);
                        return;
                    } else {
                        this.activity.drawingView.saveToGallery();
                        return;
                    }
                }
                this.activity.showStorageAlert(this.activity.getString(R.string.main_save_error_toast_msg));
                return;
            case 1:
                // Sharing checks only the permission, not whether external storage is writable.
                if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 212);
                    return;
                } else {
                    this.activity.drawingView.shareImage();
                    return;
                }
            case 2:
                this.activity.drawingView.openAbout();
                return;
            default:
                return;
        }
    }
}

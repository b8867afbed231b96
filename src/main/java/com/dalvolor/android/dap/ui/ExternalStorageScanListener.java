/*
 * Media scanner callback that only writes two debug log lines per finished scan: the scanned path,
 * then the content URI the scan produced.
 */
package com.dalvolor.android.dap.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class ExternalStorageScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final DrawingView view;

    ExternalStorageScanListener(DrawingView view) {
        this.view = view;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Log.d("ExternalStorage", "Scanned " + path + ":");
        // uri is null if the scan failed or the file is not media; string concatenation then logs
        // "null".
        Log.d("ExternalStorage", "-> uri=" + uri);
    }
}

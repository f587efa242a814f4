package com.welbera.ekonkar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Has no UI of its own: it copies the PDF, hands it to a viewer and finishes straight away.
 */
public class ViewSearch_Activity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CopyReadAssets();
    }

    // Copies the bundled PDF to internal storage and opens it in an external viewer
    private void CopyReadAssets() {

        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        File file = new File(getFilesDir(), "FORD-CBA-Book-1.pdf");
        try {
            in = assetManager.open("FORD-CBA-Book-1.pdf");
            // Private: the viewer reads it through the content URI granted below.
            out = openFileOutput(file.getName(), Context.MODE_PRIVATE);

            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch(Exception e) {
            // A failed copy is only logged; the viewer is still launched.
            Log.e("tag", String.valueOf(e.getMessage()));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The app's FileProvider serves the file written above; the viewer may read it.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        finish();
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            // Only read bytes are written, since the last chunk may be shorter than 1024.
            out.write(buffer, 0, read);
        }
    }
}

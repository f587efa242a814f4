package com.welbera.ekonkar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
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
            // World-readable mode lets another app open the file through the file URI built below.
            out = openFileOutput(file.getName(), Context.MODE_WORLD_READABLE);

            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch(Exception e) {
            // A failed copy is only logged; the viewer is still launched.
            Log.e("tag", e.getMessage());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This path must name the file written above.
        intent.setDataAndType(Uri.parse("file://" + getFilesDir() + "/FORD-CBA-Book-1.pdf"), "application/pdf");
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

/*
 * Pages through a list of image items, loading each page's URL into an ImageView with Glide. A
 * long press on an image opens a dialog that either sets the displayed pixels as the device
 * wallpaper or saves them as a PNG in the public Pictures folder under "Ek Onkar" and then runs a
 * media scan. StoreAndShare saves a bitmap supplied by the caller the same way and sends the
 * scanned URI through an ACTION_SEND intent. Every storage path first asks
 * wallpaperSlideshowActivity.isWriteStorageAllowed, and every outcome is reported through
 * utilities.ShowCustomdialog.
 */
package com.welbera.ekonkar.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welbera.ekonkar.R;
import com.welbera.ekonkar.activities.WallpaperSlideshowActivity;
import com.welbera.ekonkar.model.LiveImagesBeanItem;
import com.welbera.ekonkar.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SlidingImages_Adapter extends PagerAdapter {

    /**
     * Holds the caller's list itself, as assigned in the constructor; getCount reads its size on
     * each call, so the pager must be told of any change made to it through notifyDataSetChanged.
     */
    private ArrayList<LiveImagesBeanItem> IMAGES;
    private LayoutInflater inflater;
    private Activity context;
    TextView header;
    /**
     * Used only to check the write-storage permission before any save or share.
     */
    WallpaperSlideshowActivity wallpaperSlideshowActivity;
    Utilities utilities;


    public SlidingImages_Adapter(Activity context, ArrayList<LiveImagesBeanItem> IMAGES, TextView header, WallpaperSlideshowActivity wallpaperSlideshowActivity) {
        this.context = context;
        this.IMAGES = IMAGES;
        this.wallpaperSlideshowActivity=wallpaperSlideshowActivity;
        this.header = header;
        utilities=new Utilities();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added; the view itself serves as the page
        // key, as isViewFromObject expects.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // The page is inflated with attachToRoot false and added to the container at the end of
        // this method.
        View imageLayout = inflater.inflate(R.layout.sliding_images_single_item, view, false);


        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);
        // thumbnail(0.5f) shows a half-resolution version first, and background_fill is shown both
        // while loading and on failure; DiskCacheStrategy.ALL caches the source and the resized
        // result.
        Glide.with(context).load(IMAGES.get(position).getUrl())
                .thumbnail(0.5f)
                .crossFade()
                .error(R.drawable.background_fill)
                .placeholder(R.drawable.background_fill)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        // Enabling the drawing cache lets getDrawingCache return a bitmap of what the ImageView
        // currently renders, at its on-screen size, for both dialog actions.
        imageView.setDrawingCacheEnabled(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The permission is checked on every long press; without it only an alert appears
                // and no dialog opens.
                if (wallpaperSlideshowActivity.isWriteStorageAllowed()) {

                    final Dialog dialog = new Dialog(context);
                    // requestWindowFeature must run before setContentView, or Android throws an
                    // AndroidRuntimeException.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    //setting custom layout to dialog
                    dialog.setContentView(R.layout.dialog_layout);
                    dialog.setTitle("Title...");

                    TextView setasWallpaper = (TextView) dialog.findViewById(R.id.setwallpaper);
                    final TextView saveToGallery = (TextView) dialog.findViewById(R.id.save_togallery);

                    setasWallpaper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog closes at once, and the wallpaper work runs 1500 ms later
                            // on this thread's Handler.
                            dialog.dismiss();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap=imageView.getDrawingCache();
                                    WallpaperManager myWallpaperManager
                                            = WallpaperManager.getInstance(context);
                                    try {
                                        // setBitmap reports failure through IOException, which
                                        // selects the "Wallpaper not set" alert instead of the
                                        // success message.
                                        myWallpaperManager.setBitmap(bitmap);
                                        utilities.ShowCustomdialog(context,"Wallpaper Set","Message");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        utilities.ShowCustomdialog(context,"Wallpaper not set","Alert!");
                                    }
                                }
                            }, 1500);
                        }
                    });

                    saveToGallery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Names have one-second resolution, following the pattern
                                    // IMG_yyyyMMdd_HHmmss.png. A second save in the same second
                                    // hits the same name: createNewFile returns false and
                                    // FileOutputStream truncates and overwrites the file.
                                    String imageSaveTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

                                    // The folder is created only when missing; the file name is
                                    // built first but nothing is written until the try block.
                                    File myDir = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), "Ek Onkar");
                                    File mediaFile = new File(myDir.getPath() + File.separator + "IMG_" + imageSaveTimeStamp + ".png");
                                    if (!myDir.exists())
                                        myDir.mkdirs();

                                    try {
                                        // The bitmap is encoded into memory before the file is
                                        // opened; any exception here, including a null
                                        // drawing-cache bitmap, falls to the catch and shows
                                        // "Image not saved".
                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                        Bitmap bitmap=imageView.getDrawingCache();
                                        // The quality value 60 is ignored for lossless PNG.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 60, bytes);
                                        mediaFile.createNewFile();
                                        FileOutputStream fo = new FileOutputStream(mediaFile);
                                        // The finally closes the stream even when write throws,
                                        // and the exception still reaches the outer catch.
                                        try {
                                            fo.write(bytes.toByteArray());
                                        } finally {
                                            fo.close();
                                        }
                                        // The scan makes the new file visible to gallery apps;
                                        // here its callback only logs.
                                        MediaScannerConnection.scanFile(context, new String[]{mediaFile.toString()}, null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                        Log.e("ExternalStorage", "Scanned " + path + ":");
                                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                                    }
                                                });

                                        // This message appears as soon as the scan is started,
                                        // without waiting for it to finish.
                                        utilities.ShowCustomdialog(context,"Image saved Successfully","Message");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        utilities.ShowCustomdialog(context,"Image not saved","Alert!");
                                    }
                                }
                            }, 1500);

                        }
                    });

                    dialog.show();

                } else {
                    utilities.ShowCustomdialog(context,"Please allow access to write external storage.","Alert!");
                }

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Index 0 inserts the page first among the container's children.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Naming, folder creation and encoding match the gallery save in instantiateItem, but the
     * bitmap comes from the caller. The share intent is built inside the scan callback because the
     * content uri it sends is only known when the scan completes. Exceptions thrown in that
     * callback run later and are not caught by this try.
     */
    public void StoreAndShare(Bitmap bitmap) {
        if (wallpaperSlideshowActivity.isWriteStorageAllowed()) {
            String imageSaveTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());

            File myDir = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), "Ek Onkar");
            File mediaFile = new File(myDir.getPath() + File.separator + "IMG_" + imageSaveTimeStamp + ".png");
            if (!myDir.exists())
                myDir.mkdirs();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 60, bytes);
                mediaFile.createNewFile();
                FileOutputStream fo = new FileOutputStream(mediaFile);
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    fo.close();
                }
                MediaScannerConnection.scanFile(context, new String[]{mediaFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.e("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);

                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.setType("image/png");
                                context.startActivity(share);
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
                utilities.ShowCustomdialog(context,"Image not shared","Alert!");
            }

        } else {
            utilities.ShowCustomdialog(context,"Please allow access to write external storage.","Alert!");
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages match by identity of the view returned from instantiateItem.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null, together with the empty restoreState, means the pager keeps no adapter state
     * across recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }


}

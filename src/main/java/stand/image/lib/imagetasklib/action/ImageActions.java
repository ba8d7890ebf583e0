/*
 * Saves a bitmap to a gallery folder, shares it, or sets it as wallpaper, chosen by the action
 * code "1", "2" or "3". performAction stores the image and the code in fields. Codes other than
 * "3" start ImageActionTask right away, while "3" first shows a confirmation dialog whose Yes
 * button starts the task with "3". The task runs the operation in the background and returns the
 * pair [code, "true"/"false"], and showResult turns that pair into a success dialog or a message,
 * then dismisses the progress dialog. folderName names both the gallery subfolder and, through
 * fileName, the cached file used for sharing.
 */
package stand.image.lib.imagetasklib.action;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import stand.image.lib.R;
import stand.image.lib.imagetasklib.bitmaputils.MessageHelper;

public class ImageActions {

    private Activity activity;
    /**
     * Read by the background task rather than passed to it, so a new performAction call before the
     * task finishes changes which bitmap gets processed.
     */
    private Bitmap image;

    private String action = "";
    private String folderName = "";

    private ProgressDialog progressDialog;

    private View dialogView;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    private String shareText = "";

    /**
     * Copied from folderName in the constructor, so every share writes to the same cache file name
     * and overwrites the previous one.
     */
    private String fileName = "";

    public ImageActions(Activity activity, String folderName, String shareText) {
        this.activity = activity;
        this.folderName = folderName;
        this.shareText = shareText;
        this.fileName = this.folderName;
    }

    public void performAction(Bitmap image, String action) {
        try {
            this.image = image;
            this.action = action;

            // A null image shows a message and starts neither the task nor the confirmation
            // dialog.
            if (this.image != null) {

                //3rd way
                if (this.action.equalsIgnoreCase("3")) {
                    confirmWallpaper();
                }
                //1st & 2nd way
                else {
                    // Every other code, including unknown ones, starts the task. An unknown code
                    // matches no case in runAction or showResult, so the user only sees the
                    // progress dialog appear and close.
                    ImageActionTask task = new ImageActionTask();
                    task.execute(this.action);
                }
            } else {
                MessageHelper.showMessage(activity, R.string.error_img_not_found);
            }
        } catch (Exception e) {
            MessageHelper.showMessage(activity, R.string.error_went_wrong);
        }
    }

    private class ImageActionTask extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... params) {
            return runAction(params);
        }

        protected String[] runAction(String... params) {
            // Slot 0 echoes the action code so that showResult can choose the matching message.
            // Slot 1 holds "true" or "false" as text, and it stays null only for an unknown code.
            String[] result = new String[2];
            try {
                result[0] = params[0];
                switch (result[0]) {
                    case "1":
                        //1st method
                        result[1] = saveToGallery(image);
                        break;

                    case "2":
                        //2nd method
                        result[1] = shareImage(image);
                        break;

                    case "3":
                        //3rd method
                        result[1] = setAsWallpaper(image);
                        break;
                }
            } catch (Exception e) {
                Log.d("ImageSetAsyncTask", "" + e);
                // Any unchecked failure in the chosen operation becomes "false", which showResult
                // reports as a failure for that code.
                result[1] = "false";
            }
            return result;
        }

        protected void showResult(String[] result) {
            try {
                switch (result[0]) {
                    case "1":
                        if (result[1].equalsIgnoreCase("true")) {
                            showMessageDialog(activity.getResources().getString(R.string.msg_save_image), R.drawable.icon_imageset_save);
                        } else {
                            MessageHelper.showMessage(activity, R.string.msg_not_saved);
                        }
                        break;

                    case "2":
                        // Only failure is reported for sharing. On success, the system chooser is
                        // the visible result.
                        if (result[1].equalsIgnoreCase("false")) {
                            MessageHelper.showMessage(activity, R.string.msg_not_shared);
                        }
                        break;

                    case "3":
                        if (result[1].equalsIgnoreCase("true")) {
                            showMessageDialog(activity.getResources().getString(R.string.msg_set_wallpaper), R.drawable.icon_imageset_setwall);
                        } else {
                            MessageHelper.showMessage(activity, R.string.msg_not_setwallpaper);
                        }
                        break;
                }
            } catch (Exception e) {
                MessageHelper.showMessage(activity, R.string.error_went_wrong);
            }

            // The dialog is dismissed after every code, including unknown codes and failures.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(String[] result) {
            showResult(result);
        }
    }


    /**
     * Writes the bitmap as a PNG into folderName under external storage, then inserts a MediaStore
     * row that points to the file's path so the image can be listed with other images. Returns the
     * string "true" only when the directory exists or was created and the write and insert finish
     * without an exception.
     */
    private String saveToGallery(Bitmap img) {
        String res = "false";
        if (img != null) {
            try {
                File dir = null;
                boolean isDirExists = false;

                if (Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) {

                    dir = new File(Environment.getExternalStorageDirectory() + "/" + folderName);

                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
                }

                if (dir.exists()) {
                    isDirExists = true;
                } else {
                    // If mkdirs returns false, nothing is written and the method returns "false".
                    isDirExists = dir.mkdirs();
                }

                if (isDirExists) {
                    Calendar calendar = Calendar.getInstance();
                    // The current time in milliseconds keeps file names distinct for saves made in
                    // different milliseconds.
                    File sd = new File(dir.getAbsolutePath() + File.separator + "Image_" + calendar.getTimeInMillis() + ".png");
                    sd.createNewFile();
                    // The whole PNG is compressed into memory before the file is written. The
                    // quality value 100 has no effect on PNG, which is lossless.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    img.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                    FileOutputStream fo = new FileOutputStream(sd);
                    try {
                        fo.write(outputStream.toByteArray());
                    } finally {
                        fo.close();
                    }

                    final ContentValues contentValues = new ContentValues();
                    contentValues.put(Media.DATE_TAKEN, System.currentTimeMillis());
                    contentValues.put(Media.MIME_TYPE, "image/png");
                    contentValues.put(Media.DATA, sd.getAbsolutePath());

                    activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, contentValues);

                    res = "true";
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // This runs on the background thread, so showToast posts the message to the UI
                // thread. The result stays "false".
                showToast(R.string.error_space);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }


    private String shareImage(Bitmap img) {
        String res = "false";
        if (img != null) {
            try {
                // Uses the app's external cache directory, so the shared copy replaces the
                // previous one with the same fileName.
                File mypath = new File(activity.getExternalCacheDir(), fileName + ".png");
                FileOutputStream fos = new FileOutputStream(mypath);
                try {
                    img.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mypath));
                activity.startActivity(Intent.createChooser(sendIntent, "Share photo"));

                // "true" means the chooser was started, not that the user completed a share.
                res = "true";

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }


    private String setAsWallpaper(Bitmap img) {
        String res = "false";
        if (img != null) {
            try {
                WallpaperManager wallManager = WallpaperManager.getInstance(activity);
                // An IOException returns "false" here. Other exceptions reach runAction's catch,
                // which also gives "false".
                wallManager.setBitmap(img);
                res = "true";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }


    /**
     * Cancel only closes the dialog. Yes starts the task with "3", using the image already stored
     * by performAction.
     */
    private void confirmWallpaper() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Do you want to set this image as a wallpaper?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ImageActionTask task = new ImageActionTask();
                task.execute("3");
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Shows an untitled transparent dialog with a message and an icon, fades it in, then fades it
     * out, and dismisses it 10 ms after the fade-out ends. dialogView and the animations are kept
     * in fields so the nested listeners can reach them.
     */
    private void showMessageDialog(String msgTitle, int iconImage) {

        final Dialog dialog = new Dialog(activity, R.style.CustomtransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater li = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        dialogView = li.inflate(R.layout.dlg_imageset_msg, null, false);
        TextView txtMessage = dialogView.findViewById(R.id.txtTitleDlg);
        ImageView imageIcon = dialogView.findViewById(R.id.imgIconDlg);
        txtMessage.setText(msgTitle);
        imageIcon.setBackgroundResource(iconImage);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        dialog.show();

        fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadein_lib);
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadeout_lib);
        dialogView.startAnimation(fadeInAnimation);

        // The fade-out is chained to the end of the fade-in, and its own listener is attached
        // there, before dismissal is scheduled.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialogView.startAnimation(fadeOutAnimation);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The user may already have closed the dialog by touching outside
                                // it, so it is dismissed only if it is still showing.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }, 10);
                    }
                });
            }
        });

    }

    /**
     * Posts to the UI thread because callers such as saveToGallery run inside the background task.
     */
    private void showToast(final int strId) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageHelper.showMessage(activity, strId);
            }
        });
    }
}

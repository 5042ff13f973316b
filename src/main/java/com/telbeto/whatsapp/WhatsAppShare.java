package com.telbeto.whatsapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.telbeto.telbeto.ProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each call replaces mContext, shareurl and sharemessage, and a download task started by an
 * earlier call reads these fields later, so share calls on one instance should not overlap.
 */
public class WhatsAppShare {
    Context mContext;
    String sharemessage,shareurl;
    /**
     * Set in a download task's doInBackground and read back in its onPostExecute to build the
     * share Uri; each points at a fixed file name, so a new download of the same kind replaces the
     * previous file.
     */
    File casted_image,casted_video,casted_audio;

    /**
     * Puts the message in EXTRA_TEXT of a text/plain ACTION_SEND intent and wraps it in a chooser
     * titled "Share with".
     */
    public void shareMessage( String message, Context context) {
        mContext = context;

        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        // Restricting the intent to this package means only that package's share targets are
        // offered in the chooser.
        waIntent.setPackage("com.whatsapp");

        if (waIntent != null) {
            waIntent.putExtra(Intent.EXTRA_TEXT, message);
            mContext.startActivity(Intent.createChooser(waIntent, "Share with"));
        }
        else
        {
            showAlert("Whatsapp not installed in this device!\nTo share post please install whatsapp.!");
        }

    }
    /**
     * Only stores the arguments and starts SendImage, so it returns before the download ends; the
     * chooser opens later from onPostExecute on the main thread. AsyncTask requires execute to be
     * called on the main thread.
     */
    public void shareImage( String message,Context context,String imageUrl) {
        mContext = context;
        shareurl =  imageUrl;
        sharemessage = message;

        new SendImage().execute();
    }

    private Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    public void shareLocalImage( String message,Context context,String imageUrl){
        mContext = context;
        shareurl = imageUrl;
        sharemessage = message;

        Uri contentUri = getImageUri(shareurl);

        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("image/*");
        waIntent.setPackage("com.whatsapp");

        if (waIntent != null) {

            waIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            mContext.startActivity(Intent.createChooser(waIntent, "Share with"));
        }
        else
        {
            showAlert("Whatsapp not installed in this device!\nTo share post please install whatsapp.!");
        }

    }

    /**
     * Same asynchronous flow as shareImage, running SendVideo instead.
     */
    public void shareVideo( String message,Context context,String imageUrl) {
        mContext = context;
        shareurl =  imageUrl;
        sharemessage = message;

        new SendVideo().execute();

    }

    public void shareLocalVideo( String message,Context context,String imageUrl){
        mContext = context;
        shareurl = imageUrl;
        sharemessage = message;

        Uri contentUri = getImageUri(shareurl);

        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("video/*");
        waIntent.setPackage("com.whatsapp");

        if (waIntent != null) {

            waIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            mContext.startActivity(Intent.createChooser(waIntent, "Share with"));
        }
        else
        {
            showAlert("Whatsapp not installed in this device!\nTo share post please install whatsapp.!");
        }

    }

    /**
     * Same asynchronous flow as shareImage, running SendAudio instead.
     */
    public void shareAudio( String message,Context context,String imageUrl) {
        mContext = context;
        shareurl =  imageUrl;
        sharemessage = message;

        new SendAudio().execute();
    }

    public void shareLocalAudio( String message,Context context,String imageUrl){
        mContext = context;
        shareurl = imageUrl;
        sharemessage = message;

        Uri contentUri = getImageUri(shareurl);

        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("audio/*");
        waIntent.setPackage("com.whatsapp");

        if (waIntent != null) {

            waIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            mContext.startActivity(Intent.createChooser(waIntent, "Share with"));
        }
        else
        {
            showAlert("Whatsapp not installed in this device!\nTo share post please install whatsapp.!");
        }

    }




    /**
     * Shows a dialog on mContext with the fixed title "HAS" and one button, labelled with the
     * platform's yes string, that only dismisses it. It needs the main thread; here it is called
     * from onPostExecute or from the public methods themselves.
     */
    public void  showAlert(String message)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("HAS");
        dialog.setMessage(message);
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

       dialog.show();
    }


    // Downloads the image at shareurl to external storage, then shares it with WhatsApp.
    private class SendImage extends AsyncTask<Void, Void, Boolean> implements android.content.DialogInterface.OnCancelListener {


        /**
         * Created in onPreExecute and dismissed in onPostExecute on both the failure and the
         * success path.
         */
        ProgressHUD mProgressHUD;
        @Override
        protected Boolean doInBackground(Void... params) {


            // Writing to the root of shared external storage needs write access there; if creating
            // or opening the file fails, the IOException is caught and the task returns false.
            File rootSdDirectory = Environment.getExternalStorageDirectory();

            casted_image = new File(rootSdDirectory, "whatsappShare.jpg");

            // The previous share's file is removed and recreated, so each download starts from an
            // empty file.
            if(casted_image.exists()){
                casted_image.delete();
            }

            try
            {
                casted_image.createNewFile();
                FileOutputStream fos = new FileOutputStream(casted_image);
                // shareurl is read here on the worker thread, so its value at this moment, not at
                // execute time, decides what is fetched.
                java.net.URL url = new URL(shareurl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // connect
                urlConnection.connect();

                // For HTTP error statuses such as 404, getInputStream throws an IOException, which
                // ends in the catch below.
                InputStream inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int size = 0;

                // read returns -1 at end of stream; for a 2500-byte body the loop writes 1024,
                // 1024 and 452 bytes, then stops.
                while ((size = inputStream.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, size);
                }

                fos.close();

            } catch (IOException e1) {
                // MalformedURLException from new URL is also an IOException, so a bad URL string
                // takes this path as well.
                e1.printStackTrace();
                return false;
            }



            // False above tells onPostExecute that the download failed, so nothing is shared.
            return true;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // This task is passed as the cancel listener, so a cancel of the HUD reaches onCancel
            // below.
            mProgressHUD = ProgressHUD.show(mContext, "Please wait..", true, true, this);
            mProgressHUD.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The HUD is dismissed before the alert so the two are not shown at once.
            if (!result) {
                mProgressHUD.dismiss();
                showAlert("Download failed!\nPlease try again.");
                return;
            }

            // casted_image was set in doInBackground, which AsyncTask finishes before
            // onPostExecute runs on the main thread.
            Uri contentUri = Uri.fromFile(casted_image);

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("image/*");
            waIntent.setPackage("com.whatsapp");
            if (waIntent != null) {
                mProgressHUD.dismiss();
                waIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                mContext.startActivity(Intent.createChooser(waIntent, "Share with"));
            }
            else
            {
                showAlert("Whatsapp not installed in this device!\nTo share post please install whatsapp.!");
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(false) marks the task cancelled without interrupting the download; AsyncTask
            // then calls onCancelled instead of onPostExecute, so neither the chooser nor the
            // failure alert appears.
            cancel(false);
        }
    }



    // Downloads the video at shareurl to external storage, then shares it with WhatsApp.
    private class SendVideo extends AsyncTask<Void, Void, Boolean> implements android.content.DialogInterface.OnCancelListener {
        byte[] data = null;

        ProgressHUD mProgressHUD;
        @Override
        protected Boolean doInBackground(Void... params) {

            File rootSdDirectory = Environment.getExternalStorageDirectory();

            // Saved as whatsappShareVideo.3gp in the storage root, replacing any earlier video
            // share.
            casted_video = new File(rootSdDirectory, "whatsappShareVideo.3gp");

            if(casted_video.exists()){
                casted_video.delete();
            }

            try
            {
                casted_video.createNewFile();
                FileOutputStream fos = new FileOutputStream(casted_video);
                java.net.URL url = new URL(shareurl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // connect
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int size = 0;

                // Same 1024-byte copy loop as SendImage: it stops when read returns -1.
                while ((size = inputStream.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, size);
                }

                fos.close();

            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            }



            return true;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            mProgressHUD = ProgressHUD.show(mContext, "Please wait..", true, true, this);
            mProgressHUD.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                mProgressHUD.dismiss();
                showAlert("Download failed!\nPlease try again.");
                return;
            }

            // casted_video is complete here because doInBackground returned true before this
            // callback ran.
            Uri contentUri = Uri.fromFile(casted_video);

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("video/*");
            waIntent.setPackage("com.whatsapp");
            if (waIntent != null) {
                mProgressHUD.dismiss();
                waIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                mContext.startActivity(Intent.createChooser(waIntent, "Share with"));
            }
            else
            {
                showAlert("Whatsapp not installed in this device!\nTo share post please install whatsapp.!");
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // As in SendImage, the task is marked cancelled without interrupting the download, and
            // onPostExecute is then skipped.
            cancel(false);
        }
    }

    // Downloads the audio at shareurl to external storage, then shares it with WhatsApp.
    private class SendAudio extends AsyncTask<Void, Void, Boolean> implements android.content.DialogInterface.OnCancelListener {
        byte[] data = null;

        ProgressHUD mProgressHUD;
        @Override
        protected Boolean doInBackground(Void... params) {

            File rootSdDirectory = Environment.getExternalStorageDirectory();

            // Saved as whatsappShareAudio.mp3 in the storage root, replacing any earlier audio
            // share.
            casted_audio = new File(rootSdDirectory, "whatsappShareAudio.mp3");

            if(casted_audio.exists()){
                casted_audio.delete();
            }

            try
            {
                casted_audio.createNewFile();
                FileOutputStream fos = new FileOutputStream(casted_audio);
                java.net.URL url = new URL(shareurl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // connect
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int size = 0;

                // Copies in 1024-byte chunks until read returns -1; a 3000-byte file takes three
                // writes: 1024, 1024 and 952 bytes.
                while ((size = inputStream.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, size);
                }

                fos.close();

            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            }



            return true;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            mProgressHUD = ProgressHUD.show(mContext, "Please wait..", true, true, this);
            mProgressHUD.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                mProgressHUD.dismiss();
                showAlert("Download failed!\nPlease try again.");
                return;
            }

            // casted_audio was set by doInBackground of this same task before it returned true.
            Uri contentUri = Uri.fromFile(casted_audio);

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("audio/*");
            waIntent.setPackage("com.whatsapp");
            if (waIntent != null) {
                mProgressHUD.dismiss();
                waIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                mContext.startActivity(Intent.createChooser(waIntent, "Share with"));
            }
            else
            {
                showAlert("Whatsapp not installed in this device!\nTo share post please install whatsapp.!");
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Marks the task cancelled without interrupting it, so AsyncTask skips onPostExecute
            // and no audio share starts.
            cancel(false);
        }
    }

}

/*
 * Saves audio that a WebView page holds under a blob: URL into the public Downloads folder and
 * tells the user about it. buildBlobDownloadScript returns a javascript: URL. When that URL is
 * loaded into the page, it fetches the blob, turns it into a base64 data URL and passes that to
 * getBase64FromBlobData on the object exposed to the page as Android. That callback decodes the
 * bytes into a .wav file, posts a notification that opens the file through a FileProvider URI when
 * tapped, and shows a toast. The only shared state is the Context given to the constructor.
 */
package org.dalrera.academicwordlist;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * A client to download an audio from URL that begins with 'blob:'.
 */
public class BlobAudioSaver {
    /**
     * Used for the FileProvider URI, the PendingIntent, the notification service and the toast.
     */
    private Context _context;

    public BlobAudioSaver(Context context) {
        _context = context;
    }

    /**
     * Build the script that downloads audio from URL.
     * @param downloadURL A URL that begins with 'blob:'.
     * @return JavaScript that is used to download audio from a given 'blob:' url.
     */
    public static String buildBlobDownloadScript(String downloadURL) {
        // Only URLs starting with "blob" get the download script. Anything else gets a script that
        // only logs to the page console, so the caller can load the result in both cases.
        if (downloadURL.startsWith("blob")) {
            // The XHR asks for the resource with responseType 'blob'. On status 200,
            // FileReader.readAsDataURL turns it into a "data:<mime>;base64,..." string and
            // onloadend hands it to the Android interface. Any other status ends without a
            // callback, so nothing is saved.
            return "javascript: var xhr = new XMLHttpRequest();" +
                    "xhr.open('GET', '" + downloadURL + "', true);" +
                    "xhr.setRequestHeader('Content-type','audio/wav');" +
                    "xhr.responseType = 'blob';" +
                    "xhr.onload = function(e) {" +
                    "    if (this.status == 200) {" +
                    "        var blobAudio = this.response;" +
                    "        var reader = new FileReader();" +
                    "        reader.readAsDataURL(blobAudio);" +
                    "        reader.onloadend = function() {" +
                    "            base64data = reader.result;" +
                    "            Android.getBase64FromBlobData(base64data);" +
                    "        }" +
                    "    }" +
                    "};" +
                    "xhr.send();";
        }
        return "javascript: console.log('It is not a Blob URL');";
    }

    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data) throws IOException {
        saveAndOpenAudio(base64Data);
    }

    /**
     * Save audio to a local file and notify the user about it.
     * @param base64Data A base64 encoded audio object.
     * @throws IOException Thrown when there is a problem with creating the file.
     */
    private void saveAndOpenAudio(String base64Data) throws IOException {
        // Use the current date and time to name the file.
        String format = DateFormat.getDateTimeInstance().format(new Date());
        // The name embeds the default-locale date-time text. Two saves with the same formatted
        // time write the same path, and opening the stream with append false overwrites the
        // earlier file.
        File audioFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
                "/MyRecording_" + format + "_.wav");
        String base64;
        String dataAudioPrefix = "data:audio/wav;base64,";
        // The header is removed only when it is exactly this WAV prefix at the start. A data URL
        // with any other MIME type keeps its header, and that text reaches the base64 decoder.
        base64 = base64Data.replaceFirst("^" + dataAudioPrefix, "");

        // Malformed base64 makes Android's decoder throw IllegalArgumentException rather than
        // IOException.
        byte[] audioData = Base64.decode(base64, Base64.DEFAULT);
        FileOutputStream fos = new FileOutputStream(audioFile, false);
        fos.write(audioData);
        fos.flush();
        fos.close();

        // The toast at the end is shown whether or not this block runs.
        if (audioFile.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String packageName = _context.getApplicationContext().getPackageName();
            final String authority = packageName + ".provider"; //此处是之前定义的provider的内容
            // getUriForFile throws IllegalArgumentException unless a FileProvider with this
            // authority is declared for the app with paths that cover the Downloads folder.
            Uri audioUri = FileProvider.getUriForFile(_context, authority, audioFile);
            intent.setDataAndType(audioUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension("wav"));
            // Without this flag the app that handles the intent could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // With FLAG_CANCEL_CURRENT, a matching pending intent left from an earlier save is
            // cancelled and replaced instead of reused.
            PendingIntent pendingIntent = PendingIntent.getActivity(_context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);

            // From API 26 a notification must name an existing channel, so the channel is created
            // before notify. Creating it again with the same id does not make a duplicate.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("MYCHANNEL", "name", NotificationManager.IMPORTANCE_LOW);
                Notification notification = new Notification.Builder(_context, "MYCHANNEL")
                        .setContentText("You have new audio! - view in files > downloads")
                        .setContentTitle("File downloaded")
                        .setContentIntent(pendingIntent)
                        .setChannelId("MYCHANNEL")
                        .setSmallIcon(android.R.drawable.sym_action_chat)
                        .build();
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                    // Notification id 1 is reused, so each save replaces the previous notification
                    // instead of adding another.
                    notificationManager.notify(1, notification);
                }
            } else {
                // Below API 26 the system ignores the channel id. DEFAULT_ALL adds the default
                // sound, vibration and lights.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(_context, "MYCHANNEL").setDefaults(Notification.DEFAULT_ALL)
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(android.R.drawable.sym_action_chat)
                                .setContentIntent(pendingIntent)
                                .setContentTitle("You have new audio! - view in files > downloads")
                                .setContentText("File downloaded");

                if (notificationManager != null) {
                    notificationManager.notify(1, notificationBuilder.build());

                    //Removes notification after 5 seconds
                    Handler handler = new Handler();
                    // Cancels id 1 after 5000 ms. If a newer save posted id 1 in the meantime,
                    // that newer notification is the one removed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notificationManager.cancel(1);
                        }
                    }, 5000);
                }
            }
        }
        Toast myToast = Toast.makeText(_context
                , "File downloaded"
                , Toast.LENGTH_SHORT);
        myToast.show();
    }
}

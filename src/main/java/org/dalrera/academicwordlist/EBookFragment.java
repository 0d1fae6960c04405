/*
 * Screen offering two PDF eBook downloads, a copyable course code, and six buttons that open
 * course pages in a browser. Downloads go through the system DownloadManager, and the id of the
 * latest request is kept in downloadId. A receiver registered in onCreateView and unregistered in
 * onDestroy compares each download-complete broadcast with that id to show a completion toast.
 * Each button is wired in onCreateView to downloadEBook, a clipboard write or openCourseUrl.
 */
package org.dalrera.academicwordlist;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class EBookFragment extends Fragment {
    View rootView;
    /**
     * Set by the most recent enqueue. Starting a second download overwrites it, so only the latest
     * request gets the completion toast.
     */
    private long downloadId;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first display, so the title is restored whenever this
        // screen comes back.
        getActivity().setTitle(getString(R.string.EBookTitle));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // After inflating, the action bar is shown again because FirstLoadFragment hides it. The
        // cast assumes an AppCompatActivity host that has an action bar. The receiver registered
        // next must be matched by the unregister in onDestroy.
        rootView = inflater.inflate(R.layout.fragment_ebook_and_courses, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // Get download status
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        //Button to get writing task 1 eBook
        Button buttonDownloadEBookTask1 = rootView.findViewById(R.id.buttonEBookWritingTask1);
        buttonDownloadEBookTask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "task1" and "task2" are the only keys downloadEBook maps to a URL.
                downloadEBook("task1");
            }
        });

        //Button to get writing task 2 eBook
        Button buttonDownloadEBookTask2 = rootView.findViewById(R.id.buttonEBookWritingTask2);
        buttonDownloadEBookTask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadEBook("task2");
            }
        });

        //Button to copy discount code for writing courses
        Button buttonCopyDiscountCode = rootView.findViewById(R.id.buttonCopy);
        buttonCopyDiscountCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts a fixed course code on the clipboard as plain text. The label describes the
                // clip; it is not the text that gets pasted.
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText( "Writing Courses Code", "WTAC2020");
                clipboard.setPrimaryClip(clip);
                Toast copyToast = Toast.makeText(getActivity()
                        , getString(R.string.discount_code_copy_toast)
                        , Toast.LENGTH_LONG);
                copyToast.show();
            }
        });

        //Button to go to the website to show Writing task 1 course
        Button buttonWTTCourse1 = rootView.findViewById(R.id.buttonCoursesWritingTask1);
        buttonWTTCourse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseUrl("https://www.examprep.example/course-writing-task-1-preparation.html");
            }
        });

        //Button to go to the website to show Writing task 2 course
        Button buttonWTTCourse2 = rootView.findViewById(R.id.buttonCoursesWritingTask2);
        buttonWTTCourse2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseUrl("https://www.examprep.example/course-writing-task-2-preparation.html");
            }
        });

        //Button to go to the website to show Writing task 1 & 2 course
        Button buttonWTTCourse12 = rootView.findViewById(R.id.buttonCoursesTask12);
        buttonWTTCourse12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseUrl("https://www.examprep.example/ielts-complete-academic-writing-course.html");
            }
        });

        //Button to go to the website to show Writing task 1 Plus course
        Button buttonWTTCourse1Plus = rootView.findViewById(R.id.buttonCoursesWritingTask1Plus);
        buttonWTTCourse1Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseUrl("https://www.examprep.example/course-writing-task-1-preparation-plus.html");
            }
        });

        //Button to go to the website to show Writing task 2 Plus course
        Button buttonWTTCourse2Plus = rootView.findViewById(R.id.buttonCoursesWritingTask2Plus);
        buttonWTTCourse2Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseUrl("https://www.examprep.example/course-writing-task-2-preparation-plus.html");
            }
        });

        //Button to go to the website to show Writing task 1 & 2 Plus course
        Button buttonWTTCourse12Plus = rootView.findViewById(R.id.buttonCoursesTask12Plus);
        buttonWTTCourse12Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseUrl("https://www.examprep.example/ielts-complete-academic-writing-plus-course.html");
            }
        });

        return rootView;
    }

    // onDestroy() for unregistering the BroadcastReceiver
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(downloadReceiver);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // getLongExtra returns -1 when the broadcast carries no download id.
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The broadcast fires for any completed download it reaches, including earlier
            // requests from this screen, so only the id saved last shows the toast.
            if (downloadId == reference) {
                Toast toastA = Toast.makeText(getActivity()
                        , "Download Completed. Check your Downloads folder."
                        , Toast.LENGTH_SHORT);
                toastA.show();
            }
        }
    };

    private void downloadEBook(String button) {
        // A key other than the two cases leaves url empty.
        String url = "";
        Log.d("EBookFragment", "EBook Download Button " + button);

        switch (button) {
            case "task1":
                url = "https://www.examprep.example/wp-content/uploads/2020/09/IELTS-Writing-Task-1-eBook.pdf";
                break;
            case "task2":
                url = "https://www.examprep.example/wp-content/uploads/2020/09/IELTS-Writing-Task-2-eBook.pdf";
        }


        // The name is the text after the last '/', with its first character upper-cased. For
        // example, a URL ending in "/report.pdf" gives "Report.pdf". An empty url makes
        // substring(0, 1) throw StringIndexOutOfBoundsException.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        fileName = fileName.substring(0,1).toUpperCase() +
                fileName.substring(1);
        // The system shows a notification while the download runs and after it completes. The
        // transfer may use metered and roaming networks, and no destination path is set.
        DownloadManager.Request requestEBook = new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setTitle(fileName)
                .setDescription("Downloading")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);

        DownloadManager dManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        // enqueue returns the request id at once, while the system service runs the transfer and
        // waits for connectivity; the toast below reflects that.
        downloadId = dManager.enqueue(requestEBook);

        Toast toastE = Toast.makeText(getActivity()
                , "Download will begin when you have an internet connection."
                , Toast.LENGTH_LONG);
        toastE.show();
    }

    /**
     * Sends ACTION_VIEW limited to browsable handlers. If no app can handle the URL, startActivity
     * throws ActivityNotFoundException.
     */
    private void openCourseUrl(String url){
        Log.d("EBookFragment", "ExamPrep Courses button pressed "+ url);

        //Open the course page in a browser
            Intent intentCourse = new Intent();
            intentCourse.setAction(Intent.ACTION_VIEW);
            intentCourse.addCategory(Intent.CATEGORY_BROWSABLE);
            intentCourse.setData(Uri.parse(url));
            startActivity(intentCourse);

    }
}

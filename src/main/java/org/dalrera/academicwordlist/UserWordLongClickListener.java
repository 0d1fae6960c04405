/*
 * After a long press in the user word list, asks whether to delete that word. The word is read
 * from the adapter at the pressed position and handed to ConfirmDeleteListener, and the negative
 * button does nothing. Unlike the My Words long press, there is no minimum list size, so any entry
 * can be deleted.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

class UserWordLongClickListener implements AdapterView.OnItemLongClickListener {
    final PopupController controller;
    final ArrayAdapter adapter;
    final Context context;
    final PopupWindow window;
    final TextView view;

    UserWordLongClickListener(PopupController controller, ArrayAdapter adapter, Context context, PopupWindow window, TextView view) {
        this.controller = controller;
        this.adapter = adapter;
        this.context = context;
        this.window = window;
        this.view = view;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.d(controller.logTag, "populateAWLMyWordsView, listViewAWLSet.setOnItemLongClickListener" + position);
        // The adapter holds the sorted list populateUserWordsView built, so the position gives the
        // word shown.
        final String word = (String) adapter.getItem(position);

        AlertDialog.Builder builder;
        // The dialog theme depends on the platform version: the Material alert theme on Lollipop
        // and later, the device default light dialog before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        }
        String deleteWord = context.getString(R.string.VocabularyBookRemoveWordTitle);
        String vocabularyRemoveWord = context.getString(R.string.VocabularyBookRemoveWordOption);
        builder.setTitle(deleteWord)
                .setMessage(vocabularyRemoveWord)
                .setPositiveButton(android.R.string.yes, new ConfirmDeleteListener(this, word))
                .setNegativeButton(android.R.string.no, new CancelDeleteListener(this))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        // Returning true consumes the long press, so the item click does not also open the
        // definitions.
        return true;
    }



}

/*
 * Styles a ProgressBar by percentage band. drawProgressBar sets the progress, optionally replaces
 * a label's text and tints the existing progress drawable with a band colour.
 * setProgressBarDrawable instead swaps in a whole drawable resource per band and keeps the old
 * drawable's bounds. Both use the same bands: up to 14, 15–29, 30–49, 50–64, 65–79, 80–99, and 100
 * or more. Each lower bound only repeats what the earlier branches already rule out.
 */
package org.dalrera.academicwordlist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ProgressBarDrawer {

    //Setting text and color of progress bar.
    public void drawProgressBar(
            Context context,
            TextView progressText,
            String labelText,
            ProgressBar progressBar,
            int progressNumber){

        Log.d("DrawProgressBars", "drawProgressBars" + labelText);

        // A non-null labelText replaces the label text. With null, the current text is kept.
        if (labelText != null && progressText != null){
            progressText.setText(labelText);}

        // setProgress itself clamps the value to the bar's range, but the band is chosen from the
        // unclamped number.
        progressBar.setProgress(progressNumber);
        // Negative values also land in this first band. In every band, mutate() gives this bar its
        // own drawable state so the tint does not spread to other bars built from the same
        // resource, and MULTIPLY scales the drawable's colours by the band colour.
        if (progressNumber <= 14) {
            if (progressText != null) {
                // getDimension returns a pixel value already scaled from sp, hence
                // COMPLEX_UNIT_PX. Every band applies this same size and the white colour.
                progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(R.dimen.textPercentage24sp));
                progressText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            //Setting color of progress bar.
            progressBar.getProgressDrawable().mutate().setColorFilter(context.getResources()
                    .getColor(R.color.colorProgress_0_14), PorterDuff.Mode.MULTIPLY);
        } else if (progressNumber >= 15 && progressNumber <= 29) {
            if (progressText != null) {
                progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(R.dimen.textPercentage24sp));
                progressText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            //Setting color of progress bar.
            progressBar.getProgressDrawable().mutate().setColorFilter(context.getResources()
                    .getColor(R.color.colorProgress_15_29), PorterDuff.Mode.MULTIPLY);
        } else if (progressNumber >= 30 && progressNumber <= 49) {
            if (progressText != null) {
                progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(R.dimen.textPercentage24sp));
                progressText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            //Setting color of progress bar.
            progressBar.getProgressDrawable().mutate().setColorFilter(context.getResources()
                    .getColor(R.color.colorProgress_30_49), PorterDuff.Mode.MULTIPLY);
        } else if (progressNumber >= 50 && progressNumber <= 64) {
            if (progressText != null) {
                progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(R.dimen.textPercentage24sp));
                progressText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            Drawable wrappedDrawable = progressBar.getProgressDrawable().mutate();
            wrappedDrawable.setColorFilter(context.getResources()
                    .getColor(R.color.colorProgress_50_64), PorterDuff.Mode.MULTIPLY);
            // Only this band sets the mutated drawable back on the bar; the others tint it in
            // place.
            progressBar.setProgressDrawable(wrappedDrawable);

        } else if (progressNumber >= 65 && progressNumber <= 79) {
            if (progressText != null) {
                progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(R.dimen.textPercentage24sp));
                progressText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            //Setting color of progress bar.
            progressBar.getProgressDrawable().mutate().setColorFilter(context.getResources()
                    .getColor(R.color.colorProgress_65_79), PorterDuff.Mode.MULTIPLY);
        } else if (progressNumber >= 80 && progressNumber <= 99) {
            if (progressText != null) {
                progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(R.dimen.textPercentage24sp));
                progressText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            //Setting color of progress bar.
            progressBar.getProgressDrawable().mutate().setColorFilter(context.getResources()
                    .getColor(R.color.colorProgress_80_100), PorterDuff.Mode.MULTIPLY);
        } else {
        // Values of 100 and above reuse the 80–100 colour, so this branch differs from the
        // previous one only in which numbers reach it.
        if (progressText != null) {
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                    .getDimension(R.dimen.textPercentage24sp));
            progressText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        }
        //Setting color of progress bar 100%.

            progressBar.getProgressDrawable().mutate().setColorFilter(context.getResources()
                    .getColor(R.color.colorProgress_80_100), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Chooses a drawable resource by band, and labelText is only logged. Unlike drawProgressBar,
     * values of 100 or more get their own progress_complete drawable.
     */
    public void setProgressBarDrawable(
            Context context,
            String labelText,
            ProgressBar progressBar,
            int progressNumber){

        Log.d("DrawProgressBars", "drawProgressBars" + labelText);

        progressBar.setProgress(progressNumber);
        Rect bounds;
        if (progressNumber <= 14) {
            // Each branch reads the bounds before calling setProgressDrawable, because the old
            // drawable can no longer be reached afterwards.
            bounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_0_14));
        } else if (progressNumber >= 15 && progressNumber <= 29) {
            bounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_15_29));
        } else if (progressNumber >= 30 && progressNumber <= 49) {
            bounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_30_49));
        } else if (progressNumber >= 50 && progressNumber <= 64) {
            bounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_50_64));
        } else if (progressNumber >= 65 && progressNumber <= 79) {
            bounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_65_79));
        } else if (progressNumber >= 80 && progressNumber <= 99) {
            bounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_80_100));
        } else {
            bounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_complete));
        }

        // Copies the old bounds onto the newly loaded drawable so it draws in the same area as the
        // one it replaced.
        progressBar.getProgressDrawable().setBounds(bounds);

    }

}

/*
 * Manages one reusable dialog that cannot be cancelled by the user and shows either a plain
 * message or a titled progress value. init creates the dialog when needed and looks up its title,
 * message, progress text and progress bar views once, caching them in fields. Both show methods
 * call init before setting text. dismissProgressDialog closes the dialog and clears every cached
 * reference, so the next show builds a new one. While a dialog exists, a different context passed
 * later is used only for the finishing check.
 */
package tech.dravalin.societyappresident.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import tech.dravalin.societyappresident.R;

public class CustomDialog {
    private Dialog dialog;

    /**
     * Returns the cached dialog if there is one; otherwise it builds one with the dialog theme and
     * progress layout.
     */
    private Dialog getDialog(Context context) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Theme_Dialog);
            dialog.setContentView(R.layout.progress_dialog);
            dialog.setCancelable(false);
            return dialog;
        } else {
            return dialog;
        }
    }

    public void dismissProgressDialog() {
        if (dialog != null) {
            dialog.cancel();
            // The view fields must be cleared too, because they point into the old dialog's layout
            // and init looks them up again only when they are null.
            dialog = null;
            progressBar = null;
            tvProgress = null;
            textViewTitle = null;
            textViewMessage = null;
        }
    }

    private TextView tvProgress;
    private TextView textViewTitle;
    private TextView textViewMessage;
    private ProgressBar progressBar;

    public void showMessageDialog(Context context, String title, String body) {
        init(context);

        textViewTitle.setText(title);
        textViewMessage.setText(body);

        // INVISIBLE hides the progress views but keeps their space in the layout.
        tvProgress.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void init(Context context) {
        if (dialog == null)
            dialog = getDialog(context);
        if (tvProgress == null)
            tvProgress = dialog.findViewById(R.id.tvProgress);
        if (textViewTitle == null)
            textViewTitle = dialog.findViewById(R.id.tvTitle);
        if (textViewMessage == null)
            textViewMessage = dialog.findViewById(R.id.tvMessage);
        if (progressBar == null)
            progressBar = dialog.findViewById(R.id.progressBar);

        try {
            // Showing a window for an activity that is finishing is skipped. The caller still sets
            // text on the views afterwards. Any exception from show is printed, not rethrown.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            if (!dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog(Context context, String title, String body, int progress) {
        init(context);

        textViewTitle.setText(title);
        textViewMessage.setText(body);

        progressBar.setProgress(progress);
        // For example, a progress of 45 shows "45 / 100 %".
        tvProgress.setText(progress + " / 100 %");
        progressBar.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
    }

}

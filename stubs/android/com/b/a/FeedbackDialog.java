package com.b.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the feedback dialog of an outside library that isn't served and is tied to its
 * maker's service. It shows the texts of its settings with a comment field; send only thanks
 * the user and sends nothing anywhere.
 */
public class FeedbackDialog {

    private final Activity activity;
    private final FeedbackSettings settings;
    private AlertDialog dialog;

    /**
     * The key argument is neither kept nor used, so this stub contacts no service.
     */
    public FeedbackDialog(Activity activity, String key, FeedbackSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    /** Shows the dialog. */
    public void show() {
        TextView text = new TextView(activity);
        text.setText(settings.text);
        text.setGravity(settings.gravity);
        EditText comment = new EditText(activity);
        comment.setHint(settings.hint);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(48, 24, 48, 0);
        content.addView(text);
        content.addView(comment);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(settings.title)
                .setView(content)
                .setNegativeButton(settings.cancel, null)
                .setPositiveButton(settings.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, settings.thanks, Toast.LENGTH_LONG).show();
                    }
                })
                .show();
    }

    /** Dismisses the dialog when it is showing. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

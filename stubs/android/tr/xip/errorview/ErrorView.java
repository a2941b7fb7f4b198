package tr.xip.errorview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for tr.xip.errorview, which isn't served: a title, a subtitle and a retry button that
 * calls the retry listener.
 */
public class ErrorView extends LinearLayout {

    public interface RetryListener {
        void onRetry();
    }

    private final TextView subtitle;
    private RetryListener retryListener;

    /**
     * None of the library's own XML attributes are read from attrs; the title and button text are
     * fixed Turkish strings, and only the subtitle can be set.
     */
    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(32, 32, 32, 32);
        TextView title = new TextView(context);
        title.setText("Bir hata oluştu");
        title.setTextSize(20);
        subtitle = new TextView(context);
        subtitle.setGravity(Gravity.CENTER);
        Button retry = new Button(context);
        retry.setText("Tekrar Dene");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        addView(title);
        addView(subtitle);
        addView(retry);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void setOnRetryListener(RetryListener listener) {
        retryListener = listener;
    }
}

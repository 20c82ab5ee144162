/*
 * Shows a bold, centered message in a custom toast layout at a position and length the caller
 * chooses. Each show builds a new Toast and keeps only that one, so cancel stops only the most
 * recent toast, and earlier ones run out on their own. cancel before any show does nothing.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MessageToast {
    private Activity mActivity;
    private Toast mToast;

    public MessageToast(Activity activity) {
        mActivity = activity;
    }

    public void show(String str, int gravity, int xOffset, int yOffset, boolean isLong) {
        // Inflated without a parent because the toast owns the view.
        View messageToastLayout = mActivity.getLayoutInflater().inflate(R.layout.message_toast_layout, null);
        TextView textView = (TextView)messageToastLayout.findViewById(R.id.text);

        textView.setGravity(Gravity.CENTER);
        textView.setText(str);
        textView.setTypeface(null, Typeface.BOLD);

        mToast = new Toast(mActivity);
        mToast.setView(messageToastLayout);
        mToast.setDuration((isLong) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.setGravity(gravity, xOffset, yOffset);
        mToast.show();
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}

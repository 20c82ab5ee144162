/*
 * Sets up the back button so a tap finishes the activity with a left-and-right slide transition.
 * clear removes the listener and drops the held references; unlike Back, it never changes the
 * button's visibility.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

class BackButton extends ThumbnailActivity {
	private Activity mActivity;
	private ImageButton mButton;

	public BackButton(Activity activity) {
		mActivity = activity;
	}
	
	public void init() {
		mButton = (ImageButton)mActivity.findViewById(R.id.button_back);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
				mActivity.overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
			}
		});
	}

	/**
	 * Detaching the listener first lets the button stop holding the anonymous listener, which
	 * itself references this object.
	 */
	public void clear() {
		if(mButton != null) { mButton.setOnClickListener(null); }
		mButton = null;
		mActivity = null;
	}
}

/*
 * Shows the back button and makes a tap finish the activity with a slide transition. show toggles
 * between visible and invisible, and clear removes the listener and drops the held references.
 * init must run before show, because show uses the button that init looks up.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

class Back extends UserInterface {
	private Activity mActivity;
	private Context mContext;
	private ImageButton mButton;

	public Back(Activity activity, Context context) {
		super(activity, context);
		mActivity = activity;
		mContext = context;
	}
	
	@Override
	public void init() {
		mButton = (ImageButton)mActivity.findViewById(R.id.button_back);
		mButton.setVisibility(View.VISIBLE);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
				// Calling overridePendingTransition right after finish selects the exit animation,
				// with the new screen sliding in from the left and this one out to the right.
				mActivity.overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
			}
		});
	}

	public void show(boolean isEnable) {
		mButton.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void clear() {
		if(mButton != null) { mButton.setOnClickListener(null); }
		mButton = null;
		mContext = null;
		mActivity = null;
	}
}

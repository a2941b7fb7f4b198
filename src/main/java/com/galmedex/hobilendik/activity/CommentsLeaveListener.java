package com.galmedex.hobilendik.activity;

import android.view.View;

import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.fragment.CommentFragment;

/**
 * Custom OnClickListener to handle comment fragment view in {@link com.galmedex.hobilendik.activity.CommentsActivity}
 */
class CommentsLeaveListener implements View.OnClickListener {
	/**
	 * Adds the comment form into content_container.
	 */
	final CommentsActivity activity;

	CommentsLeaveListener(CommentsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// An intent without the post extra leaves no post to comment on.
		if (activity.post == null) {
			return;
		}
		CommentFragment fragment = CommentFragment.newInstance(activity.post.get_id());
		activity.getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_container, fragment)
				.commit();
		// Hiding the clicked view stops it adding a second form.
		v.setVisibility(View.GONE);
	}
}

package com.meldazo.chat.reumalive.activities.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.posts.cells.MyTableRow_PostEventPreview;
import com.meldazo.chat.reumalive.activities.posts.cells.MyTableRow_PostPreview;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;

import java.util.List;

/**
 * Feeds the post lists and picks a row layout from each post's type. The list passed to the
 * constructor is kept and later changed in place by setItems.
 */
public class MyPostListRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Any view type other than VIEW_TYPE_EVENT inflates the normal row.
	 */
	private static int VIEW_TYPE_NORMAL = 0;
	private static int VIEW_TYPE_EVENT = 10;

	private List<MyLC_Post>		myData;
	private LayoutInflater	mInflater;
	private Context			mContext;

	// ------------------------------------------------------------------------

	public MyPostListRecAdapter(Context context, List<MyLC_Post> data) {
		this.mContext = context;
		this.myData = data;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	// ------------------------------------------------------------------------

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflated against the RecyclerView without attaching, so the layout_ attributes of the row root apply.
		if (viewType == VIEW_TYPE_NORMAL) {
			View view = mInflater.inflate(R.layout.my_row_post_preview, parent, false);
			return (new MyTableRow_PostPreview(view, mContext, this));
		}
		else if (viewType == VIEW_TYPE_EVENT) {
			View view = mInflater.inflate(R.layout.my_row_post_event_preview, parent, false);
			return (new MyTableRow_PostEventPreview(view, mContext, this));
		}
		else {
			View view = mInflater.inflate(R.layout.my_row_post_preview, parent, false);
			return (new MyTableRow_PostPreview(view, mContext, this));
		}
	}

	/**
	 * Every holder is bound through MyTableRow_PostPreview.setPost, including event rows.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((MyTableRow_PostPreview)holder).setPost(myData.get(position));
	}

	@Override
	public int getItemViewType(int position) {
		// post_type must be non-null. Types other than the two known strings fall back to the
		// normal row.
		MyLC_Post post = myData.get(position);
		if (post.details.post_type.equals("TYPE_NORMAL"))
			return VIEW_TYPE_NORMAL;
		else if (post.details.post_type.equals("TYPE_EVENT"))
			return VIEW_TYPE_EVENT;
		else
			return VIEW_TYPE_NORMAL;
	}

	@Override
	public int getItemCount() {
		return myData.size();
	}

	/**
	 * Replaces the contents of the list held since construction. The caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setItems(List<MyLC_Post> data) 	{
		myData.clear();
		myData.addAll(data);
	}

	// ------------------------------------------------------------------------

	public void openPost(String postId) {
		// The literal key has the same value as MyPostEventDetailsActivity.BUNDLE_KEY_POST_ID.
		Intent intent = new Intent(mContext, MyPostDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_KEY_POST_ID", postId);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	public void openPostEvent(String postId) {
		Intent intent = new Intent(mContext, MyPostEventDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(MyPostEventDetailsActivity.BUNDLE_KEY_POST_ID, postId);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}

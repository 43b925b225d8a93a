/*
 * Shows a feed of posts in a RecyclerView, where each DataPost's view_type chooses between a full
 * post row and a card or tile row. Full rows show the author, text, like and comment counts, like
 * and bookmark state and the first attached file. Clicks on six views of a full row go through
 * actionClickListener to the matching PostListener method. Card and tile rows share
 * PostCardViewHolder, show only the first file and open the comments when clicked. Row positions
 * equal indexes in posts because no header or bottom rows are added, and every tag carries that
 * index back to the listener.
 */
package app.follow;

import adapter.data.DataPost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import holder.PostCardViewHolder;
import holder.PostViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talralix.pickit.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ui.DateFormatter;
import app.ui.MoneyFormatter;
import app.ui.ViewRecycler;

import org.json.JSONException;

import com.bumptech.glide.request.RequestOptions;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Values stored in DataPost.view_type. getItemViewType returns that field unchanged, so the
	 * data decides each row's layout.
	 */
	public static final int VIEW_TYPE_ITEM_POST = 1;
	public static final int VIEW_TYPE_ITEM_POST_CARD = 2;
	public static final int VIEW_TYPE_ITEM_POST_TILE = 3;


	private Context context;
	private LayoutInflater inflater;
	private Intent intent = new Intent();
	PostListener listener;

	private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

	private DisplayMetrics displayMetrics;

	private ArrayList<DataPost> posts;
	private MoneyFormatter numberFormatter;
	private DateFormatter dateFormatter;
	/**
	 * A center crop followed by rounded corners of radius 100 pixels, used only for the author
	 * picture.
	 */
	public RequestOptions userPictrueRequestOptions = new RequestOptions();

	/* --------------------------------------------------------------------------------------------
	 *  Constructor
	 ---------------------------------------------------------------------------------------------*/
	public PostAdapter(Context context,
					   PostListener listener,
					   ArrayList<DataPost> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.posts = data;
		this.listener = listener;
		this.displayMetrics = context.getResources().getDisplayMetrics();
		userPictrueRequestOptions = userPictrueRequestOptions.transforms(
				new CenterCrop(),
				new RoundedCorners(100));
		// Formats the like and comment counts through moneyFormatToWon.
		numberFormatter = new MoneyFormatter(context);
		dateFormatter = new DateFormatter(context);
	}

	/* --------------------------------------------------------------------------------------------
	 *  Bundle data
	 ---------------------------------------------------------------------------------------------*/
	public void BundleData(int position) {
		Bundle bundle = new Bundle();
		intent.putExtra("bundleData", bundle);
	}


	@Override
	public int getItemCount() {
		// One row per post, with no header or bottom rows.
		return posts.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A view_type outside 1 to 3 still gets a holder through the fallback branch of
		// onCreateViewHolder.
		return posts.get(position).view_type;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof PostViewHolder) {

			// The author picture is loaded with a center crop, then the rounded-corner options are
			// applied.
			RequestBuilder userImageLoad = Glide.with(context).load(posts.get(position).user_picture).centerCrop();
			userImageLoad.apply(userPictrueRequestOptions).into(((PostViewHolder) holder).getUserPicture());

			((PostViewHolder) holder).getUserLoginId().setText(posts.get(position).user_name);
			((PostViewHolder) holder).getPostContent().setText(posts.get(position).content);

			((PostViewHolder) holder).getBtnPostLikeCnt().setText(numberFormatter.moneyFormatToWon(posts.get(position).post_like_cnt));

			((PostViewHolder) holder).getPostDate().setText(dateFormatter.formatTimeString(posts.get(position).register_date_timestamp));

			// Any count above zero marks the current user's like, and the else branch clears the
			// state left on a recycled holder.
			if (posts.get(position).post_user_like > 0) {
				((PostViewHolder) holder).getBtnPostLike().setSelected(true);
			} else {
				((PostViewHolder) holder).getBtnPostLike().setSelected(false);
			}

			((PostViewHolder) holder).getBtnPostCommentCnt().setText(numberFormatter.moneyFormatToWon(posts.get(position).post_comment_cnt));

			// The bookmark flag follows the same rule as the like flag.
			if (posts.get(position).post_user_bookmark > 0) {
				((PostViewHolder) holder).getBtnPostBookmark().setSelected(true);
			} else {
				((PostViewHolder) holder).getBtnPostBookmark().setSelected(false);
			}

			// Only the first file is shown. A JSONException while reading it, or no files, hides the
			// picture.
			if (posts.get(position).files != null) {
				try {
					Glide.with(context).load(posts.get(position).files.get(0).toString()).into(((PostViewHolder) holder).getPostContentPicture());
					((PostViewHolder) holder).getPostContentPicture().setVisibility(View.VISIBLE);

				} catch (JSONException e) {
					((PostViewHolder) holder).getPostContentPicture().setVisibility(View.GONE);
					e.printStackTrace();
				}

			} else {
				((PostViewHolder) holder).getPostContentPicture().setVisibility(View.GONE);
			}

			((PostViewHolder) holder).getItem().setTag(position);
			((PostViewHolder) holder).getBtnUserProfile().setTag(position);
			((PostViewHolder) holder).getBtnPostLike().setTag(position);
			((PostViewHolder) holder).getBtnPostComment().setTag(position);
			((PostViewHolder) holder).getBtnPostBookmark().setTag(position);
			((PostViewHolder) holder).getBtnPostMore().setTag(position);

			((PostViewHolder) holder).getItem().setOnClickListener(actionClickListener);
			((PostViewHolder) holder).getBtnUserProfile().setOnClickListener(actionClickListener);
			((PostViewHolder) holder).getBtnPostLike().setOnClickListener(actionClickListener);
			((PostViewHolder) holder).getBtnPostComment().setOnClickListener(actionClickListener);
			((PostViewHolder) holder).getBtnPostBookmark().setOnClickListener(actionClickListener);
			((PostViewHolder) holder).getBtnPostMore().setOnClickListener(actionClickListener);

		} else if (holder instanceof PostCardViewHolder) {
			// Only the first file is loaded. When files is null the picture view is left as it is.
			if (posts.get(position).files != null) {
				try {
					Glide.with(context).load(posts.get(position).files.get(0).toString()).into(((PostCardViewHolder) holder).getPostContentPicture());
					((PostCardViewHolder) holder).getPostContentPicture().setVisibility(View.VISIBLE);

				} catch (JSONException e) {
					((PostCardViewHolder) holder).getPostContentPicture().setVisibility(View.GONE);
					e.printStackTrace();
				}

			}

			((PostCardViewHolder) holder).getItem().setTag(position);
			((PostCardViewHolder) holder).getItem().setOnClickListener(itemClickListener);

		}

	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Card and tile layouts differ but both bind through PostCardViewHolder. Any unknown type
		// falls back to the full post layout.
		if (viewType == VIEW_TYPE_ITEM_POST) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_post, parent, false);
			return new PostViewHolder(view);
		} else if (viewType == VIEW_TYPE_ITEM_POST_CARD) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_post_card, parent, false);
			return new PostCardViewHolder(view);
		} else if (viewType == VIEW_TYPE_ITEM_POST_TILE) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_post_tile, parent, false);
			return new PostCardViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_post, parent, false);
			return new PostViewHolder(view);
		}
	}

	/* --------------------------------------------------------------------------------------------
	 *  click listener
	 ---------------------------------------------------------------------------------------------*/
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.item) {
				// Card and tile rows open the comments for the post at the tagged index.
				listener.callbackInterfaceShowComment((int) v.getTag());
			}
		}
	};

	View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Each of the five buttons calls its own listener method with the post index from its
			// tag. A click on the item view itself is matched and does nothing.
			switch (v.getId()) {
				case R.id.item:
					break;
				case R.id.btnUserProfile:
					listener.callbackInterfaceShowUser((int) v.getTag());
					break;
				case R.id.btnPostLike:
					listener.callbackInterfaceLike((int) v.getTag());
					break;
				case R.id.btnPostComment:
					listener.callbackInterfaceShowComment((int) v.getTag());
					break;
				case R.id.btnPostBookmark:
					listener.callbackInterfaceBookmark((int) v.getTag());
					break;
				case R.id.btnPostMore:
					listener.callbackInterfaceMore((int) v.getTag());
					break;
			}
		}
	};

	/* --------------------------------------------------------------------------------------------
	 *  adpater callback listener
	 ---------------------------------------------------------------------------------------------*/
	public interface PostListener {
		/**
		 * Every method receives the index of the post in the adapter's list.
		 */
		void callbackInterfaceShowComment(int position);

		void callbackInterfaceShowUser(int position);

		void callbackInterfaceLike(int position);

		void callbackInterfaceBookmark(int position);

		void callbackInterfaceMore(int position);
	}

	/* --------------------------------------------------------------------------------------------
	 *  Recycle
	 ---------------------------------------------------------------------------------------------*/
	public void recycle() {
		// Each weakly held view, or null once it has been collected, is passed to
		// ViewRecycler.recursiveRecycle.
		for (WeakReference<View> viewRef : viewRefs) {
			ViewRecycler.recursiveRecycle(viewRef.get());
		}
	}
}

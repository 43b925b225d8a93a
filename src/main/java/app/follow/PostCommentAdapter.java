/*
 * Shows a post and its comments in a RecyclerView: header rows at the top show posts, one row
 * follows per DataComment, and bottom rows come last. Row counts and types come from
 * headerItemCount and bottomItemCount, while comment indexes are found by subtracting headerCount.
 * Header rows bind the post at the row's own position and send post actions through
 * postClickListener. Comment rows bind the shifted comment and send profile clicks through
 * userProfileClickListener. Both lists are kept by reference, so edits the caller makes appear at
 * the next bind.
 */
package app.follow;

import adapter.data.DataComment;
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

import holder.CommentViewHolder;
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

public class PostCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Comment rows take their type from DataComment.view_type, while the header and bottom types
	 * are fixed here.
	 */
	public static final int VIEW_TYPE_ITEM_COMMENT = 1;

	public static final int ITEM_TYPE_HEADER = 901;
	public static final int ITEM_TYPE_BOTTOM = 902;


	private Context context;
	private LayoutInflater inflater;
	private Intent intent = new Intent();
	PostCommentListener listener;

	private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

	private DisplayMetrics displayMetrics;

	private ArrayList<DataComment> comments;
	/**
	 * Posts shown in the header rows, where header row i reads posts.get(i).
	 */
	private ArrayList<DataPost> posts;

	/**
	 * headerItemCount and bottomItemCount decide the row count and row types. headerCount is how
	 * far comment positions shift down. The constructor sets each pair from the same argument.
	 */
	private int headerCount = 0;
	private int bottomCount = 0;
	private int headerItemCount = 1;
	private int bottomItemCount = 1;

	private MoneyFormatter numberFormatter;
	private DateFormatter dateFormatter;
	public RequestOptions userPictrueRequestOptions = new RequestOptions();

	/* --------------------------------------------------------------------------------------------
	 *  Constructor
	 ---------------------------------------------------------------------------------------------*/
	public PostCommentAdapter(Context context,
							  PostCommentListener listener,
							  ArrayList<DataComment> comments,
							  ArrayList<DataPost> posts,
							  int headerCount, int bottomCount) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.posts = posts;
		this.comments = comments;
		this.listener = listener;
		this.displayMetrics = context.getResources().getDisplayMetrics();
		this.headerCount = headerCount;
		this.bottomCount = bottomCount;
		this.headerItemCount = headerCount;
		this.bottomItemCount = bottomCount;
		// A center crop followed by rounded corners of radius 100 pixels, used for both the post
		// author's and the comment authors' pictures.
		userPictrueRequestOptions = userPictrueRequestOptions.transforms(
				new CenterCrop(),
				new RoundedCorners(100));
		numberFormatter = new MoneyFormatter(this.context);
		dateFormatter = new DateFormatter(this.context);


	}

	/* --------------------------------------------------------------------------------------------
	 *  Bundle data
	 ---------------------------------------------------------------------------------------------*/
	public void BundleData(int position) {
		Bundle bundle = new Bundle();
		intent.putExtra("bundleData", bundle);
	}


	public int getContentItemCount() {
		return comments.size();
	}
	@Override
	public int getItemCount() {

		// Example: headerCount 1, bottomCount 1 and 3 comments give 5 rows: row 0 is the post,
		// rows 1 to 3 are comments and row 4 is the bottom.
		return headerItemCount + this.getContentItemCount() + bottomItemCount;
	}

	@Override
	public int getItemViewType(int position) {
		int dataItemCount = this.getContentItemCount();

		// In the same example, row 4 satisfies 4 >= 1 + 3 and is a bottom row, while rows 1 to 3
		// fall through to the comment branch.
		if (headerItemCount != 0 && position < headerItemCount)
			return ITEM_TYPE_HEADER;
		else if (bottomItemCount != 0 && position >= (headerItemCount + dataItemCount))
			return ITEM_TYPE_BOTTOM;
		else {
			// The shift is headerCount rows. Example: with a header, position 3 reads
			// comments.get(2).
			if (headerCount > 0) {
				position = position - headerCount;
			}
			// A comment whose view_type is not VIEW_TYPE_ITEM_COMMENT gets the empty layout from
			// the last branch of onCreateViewHolder.
			return comments.get(position).view_type;
		}
	}

	public boolean isBottomView(int position) {
		// Same bottom test as getItemViewType, exposed by position.
		return (bottomItemCount != 0 && position >= (headerItemCount + getContentItemCount()));
	}

	public boolean isHeaderView(int position) {
		// Same header test as getItemViewType. It also gates the post binding in onBindViewHolder.
		return (headerItemCount != 0 && position < headerItemCount);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		// Header and bottom rows are both built as PostViewHolder, so both reach this branch.
		// Only header rows are bound, and nothing while posts is empty.
		if (holder instanceof PostViewHolder) {
			// A header row at position p reads posts.get(p), so a single header row shows the
			// first post.
			if (posts.size() > 0 && isHeaderView(position)) {
				RequestBuilder userImageLoad = Glide.with(context).load(posts.get(position).user_picture).centerCrop();
				userImageLoad.apply(userPictrueRequestOptions).into(((PostViewHolder) holder).getUserPicture());

				((PostViewHolder) holder).getUserLoginId().setText(posts.get(position).user_name);
				((PostViewHolder) holder).getPostContent().setText(posts.get(position).content);

				((PostViewHolder) holder).getBtnPostLikeCnt().setText(numberFormatter.moneyFormatToWon(posts.get(position).post_like_cnt));

				((PostViewHolder) holder).getPostDate().setText(dateFormatter.formatTimeString(posts.get(position).register_date_timestamp));

				// The selected state follows counts above zero and is reset in the else branch
				// because holders are reused.
				if (posts.get(position).post_user_like > 0) {
					((PostViewHolder) holder).getBtnPostLike().setSelected(true);
				} else {
					((PostViewHolder) holder).getBtnPostLike().setSelected(false);
				}

				((PostViewHolder) holder).getBtnPostCommentCnt().setText(numberFormatter.moneyFormatToWon(posts.get(position).post_comment_cnt));

				if (posts.get(position).post_user_bookmark > 0) {
					((PostViewHolder) holder).getBtnPostBookmark().setSelected(true);
				} else {
					((PostViewHolder) holder).getBtnPostBookmark().setSelected(false);
				}

				// When files is null the picture's visibility is left unchanged. Otherwise the
				// first file is loaded, and the JSONException from an empty array hides the
				// picture.
				if (posts.get(position).files != null) {
					try {
						Glide.with(context).load(posts.get(position).files.get(0).toString()).into(((PostViewHolder) holder).getPostContentPicture());
						((PostViewHolder) holder).getPostContentPicture().setVisibility(View.VISIBLE);

					} catch (JSONException e) {
						((PostViewHolder) holder).getPostContentPicture().setVisibility(View.GONE);
						e.printStackTrace();
					}
				}

				((PostViewHolder) holder).getItem().setTag(position);
				((PostViewHolder) holder).getBtnUserProfile().setTag(position);
				((PostViewHolder) holder).getBtnPostLike().setTag(position);
				((PostViewHolder) holder).getBtnPostComment().setTag(position);
				((PostViewHolder) holder).getBtnPostBookmark().setTag(position);
				((PostViewHolder) holder).getBtnPostMore().setTag(position);

				((PostViewHolder) holder).getItem().setOnClickListener(postClickListener);
				((PostViewHolder) holder).getBtnUserProfile().setOnClickListener(postClickListener);
				((PostViewHolder) holder).getBtnPostLike().setOnClickListener(postClickListener);
				((PostViewHolder) holder).getBtnPostComment().setOnClickListener(postClickListener);
				((PostViewHolder) holder).getBtnPostBookmark().setOnClickListener(postClickListener);
				((PostViewHolder) holder).getBtnPostMore().setOnClickListener(postClickListener);
			}
		} else if (holder instanceof CommentViewHolder) {
			// Example: with one header row, row 2 binds comments.get(1). The tag then holds 1, so
			// profile clicks report the comment index.
			if (headerCount != 0) {
				position = position - headerCount;
			}

			final RequestBuilder userImageLoad = Glide.with(context).load(comments.get(position).user_picture).centerCrop();
			userImageLoad.apply(userPictrueRequestOptions).into(((CommentViewHolder) holder).getUserPicture());

			((CommentViewHolder) holder).getUserLoginId().setText(comments.get(position).user_name);
			((CommentViewHolder) holder).getCommentContent().setText(comments.get(position).content);
			((CommentViewHolder) holder).getBtnUserProfile().setTag(position);
			((CommentViewHolder) holder).getBtnUserProfile().setOnClickListener(userProfileClickListener);
		}

	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		/* -----------------------------------------------
		*  Header
		* -----------------------------------------------*/
		if (viewType == ITEM_TYPE_HEADER) {
			// Header rows use header_post but the same PostViewHolder as feed rows, which is why
			// the bind code mirrors PostAdapter's.
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.header_post, parent, false);
			return new PostViewHolder(view);
		}
		/* -----------------------------------------------
		*  Comment Item
		* -----------------------------------------------*/
		else if (viewType == VIEW_TYPE_ITEM_COMMENT) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_comment, parent, false);
			return new CommentViewHolder(view);
		}
		/* -----------------------------------------------
		*  Bottom
		* -----------------------------------------------*/
		else {
			// Bottom rows, and comments of any view_type other than VIEW_TYPE_ITEM_COMMENT,
			// inflate the empty layout.
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.empty, parent, false);
			return new PostViewHolder(view);
		}
	}

	/* --------------------------------------------------------------------------------------------
	 *  click listener
	 ---------------------------------------------------------------------------------------------*/

	View.OnClickListener postClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Post actions pass the header row position, which equals the index in posts. A click
			// on the item view is matched and does nothing.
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

	View.OnClickListener userProfileClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnUserProfile) {
				// Passes a comment index, which sets it apart from callbackInterfaceShowUser,
				// whose argument is a post index.
				listener.callbackInterfaceCommentShowUser((int) v.getTag());
			}
		}
	};

	/* --------------------------------------------------------------------------------------------
	 *  adpater callback listener
	 ---------------------------------------------------------------------------------------------*/
	public interface PostCommentListener {
		void callbackInterfaceShowComment(int position);

		void callbackInterfaceShowUser(int position);

		void callbackInterfaceLike(int position);

		void callbackInterfaceBookmark(int position);

		void callbackInterfaceMore(int position);

		/**
		 * Receives an index into comments, not a row position.
		 */
		void callbackInterfaceCommentShowUser(int position);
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

/*
 * Shows a list of notices in a RecyclerView, one expandable row per DataNotice, and reports row
 * clicks to a NoticeListener. getItemCount and getItemViewType size and type the rows from the
 * notices list. onCreateViewHolder inflates item_notice for every type, and onBindViewHolder fills
 * only NoticeViewHolder rows. Each notice's open flag decides whether its full content or its
 * short content is visible. A click on a row's item view sends the notice index held in the view's
 * tag to callbackInterfaceOpen. The list passed in is kept, not copied, so changes the caller
 * makes to it show up at the next bind.
 */
package app.follow;

import adapter.AdapterUserRank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talralix.pickit.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import holder.NoticeHeaderViewHolder;
import holder.NoticeViewHolder;

import model.DataNotice;

import app.ui.DateFormatter;
import app.ui.ViewRecycler;

import com.bumptech.glide.request.RequestOptions;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String tag = AdapterUserRank.class.getSimpleName();

	public static final int VIEW_TYPE_ITEM_NOTICE = 1;

	public static final int ITEM_TYPE_HEADER = 901;
	public static final int ITEM_TYPE_BOTTOM = 902;

	private Context context;
	private LayoutInflater inflater;
	private Intent intent = new Intent();
	NoticeListener listener;

	private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

	private DisplayMetrics displayMetrics;

	private ArrayList<DataNotice> notices;
	/**
	 * Stored from the constructor argument, but row layout and binding read headerItemCount
	 * instead.
	 */
	private int headerCount = 0;
	private int footerCount = 0;
	/**
	 * Header and bottom row counts read by getItemViewType and the isHeaderView and isBottomView
	 * checks. headerItemCount is 0 and no method here sets it, so row n shows notice n.
	 */
	private int headerItemCount = 0;
	private int bottomItemCount = 1;

	private DateFormatter dateFormatter;
	RequestOptions requestOptions = new RequestOptions();
	/* --------------------------------------------------------------------------------------------
	 *  Constructor
	 ---------------------------------------------------------------------------------------------*/
	public NoticeAdapter(Context context,
						 NoticeListener listener,
						 ArrayList<DataNotice> data,
						 int headerCount) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.notices = data;
		this.listener = listener;
		this.displayMetrics = context.getResources().getDisplayMetrics();
		this.headerCount = headerCount;
		dateFormatter = new DateFormatter(this.context);
		// transforms stacks a center crop and then rounded corners of radius 100 pixels, and the
		// returned options are kept in the field.
		requestOptions = requestOptions.transforms(
				new CenterCrop(),
				new RoundedCorners(100));
	}

	/* --------------------------------------------------------------------------------------------
	 *  Bundle data
	 ---------------------------------------------------------------------------------------------*/
	public void BundleData(int position) {
		// Puts a new Bundle under the "bundleData" key of the adapter's single Intent. The same
		// Intent is reused on every call, so each call overwrites the key.
		Bundle bundle = new Bundle();
		intent.putExtra("bundleData", bundle);
	}

	public int getContentItemCount() {
		return notices.size();
	}


	@Override
	public int getItemCount() {
		// The row count is just the notice count, with no header or bottom rows added.
		return notices.size();
	}

	@Override
	public int getItemViewType(int position) {

		int dataItemCount = this.getContentItemCount();

		// Rows before headerItemCount are headers, rows from headerItemCount plus the notice count
		// onward are bottom rows, and rows in between are notices. Example: 0 headers and 4
		// notices give positions 0 to 3, all below 0 + 4, so every row is a notice row.
		if (headerItemCount != 0 && position < headerItemCount)
			return ITEM_TYPE_HEADER;
		else if (bottomItemCount != 0 && position >= (headerItemCount + dataItemCount))
			return ITEM_TYPE_BOTTOM;
		else
			return VIEW_TYPE_ITEM_NOTICE;
	}

	/**
	 * Same bottom test as getItemViewType, for callers that need it by position.
	 */
	public boolean isBottomView(int position) {
		return (bottomItemCount != 0 && position >= (headerItemCount + getContentItemCount()));
	}

	/**
	 * Same header test as getItemViewType.
	 */
	public boolean isHeaderView(int position) {
		return (headerItemCount != 0 && position < headerItemCount);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		// Header holders from onCreateViewHolder fail this check and keep their inflated layout
		// unchanged.
		if (holder instanceof NoticeViewHolder) {
			// Shifted by the header rows getItemViewType counts, so row n shows
			// notices.get(n - headerItemCount).
			if (headerItemCount != 0) {
				position = position - headerItemCount;
			}

			((NoticeViewHolder) holder).getTitle().setText(notices.get(position).title);
			((NoticeViewHolder) holder).getDate().setText(dateFormatter.formatTimeString(notices.get(position).register_date, "yy.MM.dd"));
			((NoticeViewHolder) holder).getShortContent().setText(notices.get(position).content);
			((NoticeViewHolder) holder).getContent().setText(notices.get(position).content);
			// Both branches set all three views, so a recycled holder never keeps the previous
			// notice's open state. Open shows the bottom section and hides the short text, closed
			// does the reverse, and the button's selected state follows.
			if (notices.get(position).open) {
				((NoticeViewHolder) holder).getItemBottom().setVisibility(View.VISIBLE);
				((NoticeViewHolder) holder).getShortContent().setVisibility(View.GONE);
				((NoticeViewHolder) holder).getBtnOpen().setSelected(true);
			} else {
				((NoticeViewHolder) holder).getItemBottom().setVisibility(View.GONE);
				((NoticeViewHolder) holder).getShortContent().setVisibility(View.VISIBLE);
				((NoticeViewHolder) holder).getBtnOpen().setSelected(false);
			}
			// An empty cover string hides the image. Otherwise Glide loads it and the view is made
			// visible again, which undoes a GONE left from an earlier bind of a recycled holder.
			if (notices.get(position).cover.length() == 0) {
				((NoticeViewHolder) holder).getCover().setVisibility(View.GONE);
			} else {
				Glide.with(context).load(notices.get(position).cover).into(((NoticeViewHolder) holder).getCover());
				((NoticeViewHolder) holder).getCover().setVisibility(View.VISIBLE);
			}
			((NoticeViewHolder) holder).getItem().setTag(position);
			((NoticeViewHolder) holder).getItem().setOnClickListener(itemClickListener);

		}

	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Every type inflates item_notice. Header and any other non-notice type are wrapped as
		// NoticeHeaderViewHolder, which onBindViewHolder leaves unbound.
		if (viewType == ITEM_TYPE_HEADER) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_notice, parent, false);
			return new NoticeHeaderViewHolder(view);
		} else if (viewType == VIEW_TYPE_ITEM_NOTICE) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_notice, parent, false);
			return new NoticeViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_notice, parent, false);
			return new NoticeHeaderViewHolder(view);
		}
	}
	/* --------------------------------------------------------------------------------------------
	 *  Click listener
	 ---------------------------------------------------------------------------------------------*/

	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.item) {
				// The tag holds the notice index set in onBindViewHolder, already shifted past any
				// header rows, so the listener can index notices directly.
				int position = (int) v.getTag();
				listener.callbackInterfaceOpen(position);
			}
		}
	};

	/* --------------------------------------------------------------------------------------------
	 *  adpater callback listener
	 ---------------------------------------------------------------------------------------------*/
	public interface NoticeListener {
		/**
		 * Receives the index in the notices list of the clicked row.
		 */
		void callbackInterfaceOpen(int position);
	}

	/* --------------------------------------------------------------------------------------------
	 *  Recycle
	 ---------------------------------------------------------------------------------------------*/
	public void recycle() {
		// Hands each weakly held view to ViewRecycler.recursiveRecycle. A view that has already
		// been collected comes back from get() as null and is passed on as null.
		for (WeakReference<View> viewRef : viewRefs) {
			ViewRecycler.recursiveRecycle(viewRef.get());
		}
	}
}

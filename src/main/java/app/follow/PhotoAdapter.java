/*
 * Shows photos in a RecyclerView as header and bottom rows around one row per DataPhoto, and
 * reports photo clicks to a PhotoListener. The constructor copies headerCount and bottomCount into
 * the item counts, and getItemCount, getItemViewType and onBindViewHolder all work from these
 * values and the photos list. onCreateViewHolder picks a layout and holder for each row type. Only
 * photo rows get data, loaded through Glide with rounded corners. A click on a photo row sends the
 * photo's index in photos, not its row position, to callbackInterfaceShowPhoto.
 */
package app.follow;

import adapter.data.DataPhoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bottom.PackBottomViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talralix.pickit.R;

import header.PackHeaderViewHolder;

import holder.PackCardViewHolder;
import holder.PhotoViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ui.ViewRecycler;

import com.bumptech.glide.request.RequestOptions;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int VIEW_TYPE_ITEM_PHOTO = 1;

	public static final int ITEM_TYPE_HEADER = 901;
	public static final int ITEM_TYPE_BOTTOM = 902;


	private Context context;
	private LayoutInflater inflater;
	private Intent intent = new Intent();
	PhotoListener listener;

	private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

	private DisplayMetrics displayMetrics;

	private ArrayList<DataPhoto> photos;
	private int headerCount = 0;
	private int bottomCount = 0;
	/**
	 * Numbers of header and bottom rows framing the photos. The constructor replaces these
	 * defaults with headerCount and bottomCount.
	 */
	private int headerItemCount = 1;
	private int bottomItemCount = 1;

	RequestOptions requestOptions = new RequestOptions();
	/* --------------------------------------------------------------------------------------------
	 *  Constructor
	 ---------------------------------------------------------------------------------------------*/
	public PhotoAdapter(Context context,
						PhotoListener listener,
						ArrayList<DataPhoto> data,
						int headerCount,int bottomCount) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.photos = data;
		this.listener = listener;
		this.displayMetrics = context.getResources().getDisplayMetrics();
		this.headerCount = headerCount;
		this.bottomCount = bottomCount;
		this.headerItemCount = headerCount;
		this.bottomItemCount = bottomCount;
		// A center crop followed by 8-pixel rounded corners, applied to every photo load in
		// onBindViewHolder.
		requestOptions = requestOptions.transforms(
				new CenterCrop(),
				new RoundedCorners(8));


	}

	/* --------------------------------------------------------------------------------------------
	 *  Bundle data
	 ---------------------------------------------------------------------------------------------*/
	public void BundleData(int position) {
		Bundle bundle = new Bundle();
		intent.putExtra("bundleData", bundle);
	}


	public int getContentItemCount() {
		return photos.size();
	}
	@Override
	public int getItemCount() {
		// Example: headerCount 1, bottomCount 1 and 5 photos give 7 rows: row 0 is the header,
		// rows 1 to 5 are photos and row 6 is the bottom.
		return headerItemCount + this.getContentItemCount() + bottomItemCount;
	}

	@Override
	public int getItemViewType(int position) {
		int dataItemCount = this.getContentItemCount();
		// The header test reads headerCount and the bottom test reads headerItemCount, and the
		// constructor gives both the same value. In the 7-row example, row 6 satisfies 6 >= 1 + 5,
		// so it is the bottom row.
		if (headerCount != 0 && position < headerCount)
			return ITEM_TYPE_HEADER;
		else if (bottomItemCount != 0 && position >= (headerItemCount + dataItemCount))
			return ITEM_TYPE_BOTTOM;
		else
			return VIEW_TYPE_ITEM_PHOTO;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		// Header and bottom holders get no data and show their inflated layouts.
		if (holder instanceof PackHeaderViewHolder) {

		} else if (holder instanceof PackBottomViewHolder) {

		} else if (holder instanceof PhotoViewHolder) {
			// One row is subtracted when there is a header, so with a header row 3 reads
			// photos.get(2).
			if (headerCount != 0) {
				position = position - 1;
			}

			// The builder's own centerCrop is followed by requestOptions, which add the rounded
			// corners.
			RequestBuilder packImageLoad = Glide.with(context).load(photos.get(position).path).centerCrop();
			packImageLoad.apply(requestOptions).into(((PhotoViewHolder)holder).getImage());

			((PhotoViewHolder)holder).getItem().setTag(position);
			((PhotoViewHolder)holder).getItem().setOnClickListener(itemClickListener);

		}

	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Header, photo and bottom types each map to their own layout and holder, and any other
		// type value gets the pack card layout and PackCardViewHolder.
		if (viewType == ITEM_TYPE_HEADER) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.header_pack, parent, false);
			return new PackHeaderViewHolder(view);

		} else if (viewType == VIEW_TYPE_ITEM_PHOTO) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_photo, parent, false);
			return new PhotoViewHolder(view);
		} else if (viewType == ITEM_TYPE_BOTTOM) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.bottom_pack, parent, false);
			return new PackBottomViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_pack_card, parent, false);
			return new PackCardViewHolder(view);
		}
	}
	/* --------------------------------------------------------------------------------------------
	 *  click listener
	 ---------------------------------------------------------------------------------------------*/

	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.item) {
				// The tag is the photo index set in onBindViewHolder after the header shift, so it
				// indexes photos directly.
				int position = (int) v.getTag();
				listener.callbackInterfaceShowPhoto(position);
			}
		}
	};

	/* --------------------------------------------------------------------------------------------
	 *  adpater callback listener
	 ---------------------------------------------------------------------------------------------*/
	public interface PhotoListener {
		/**
		 * Receives an index into the photos list.
		 */
		void callbackInterfaceShowPhoto(int position);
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

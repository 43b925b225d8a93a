/*
 * Backs the coin-shop list: row 0 is always a header with reward text, a progress bar and a
 * free-coin button, and rows 1 to n show the billing products in skuDetails. getItemViewType tells
 * header from product rows, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it from the adapter's state. Taps reach the caller only through the OnPurchaseListener
 * given to setListener. setSkuDetails redraws every row, while updateRewardTextAndProgress redraws
 * only the header.
 */
package com.talralix.pickit.point.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.talralix.pickit.R;

import java.util.List;
import java.util.Locale;

public class PointShopPurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * click receives the product of the tapped row; getFreeCoin is fired by the header button.
     */
    public interface OnPurchaseListener {
        void click(SkuDetails item);
        void getFreeCoin();
    }

    private OnPurchaseListener listener;
    private final Context context;

    /**
     * Header state is kept here so a recycled header is rebound with the latest values. Until
     * updateRewardTextAndProgress runs, the text is null and the progress is 0.
     */
    private int rewardProgress;
    private String rewardText;
    private List<SkuDetails> skuDetails;

    public PointShopPurchaseAdapter(Context context, List<SkuDetails> skuDetails) {
        this.context = context;
        this.skuDetails = skuDetails;
    }

    /**
     * Taps made while no listener is set are dropped.
     */
    private void notifyPurchase(SkuDetails item, View v) {
        if (listener == null) {
            return;
        }
        listener.click(item);
    }

    /**
     * The extra row is the header, so a null list still shows the header alone, and 4 products
     * give 5 rows.
     */
    @Override
    public int getItemCount() {
        if (skuDetails == null) {
            return 1;
        }
        return skuDetails.size() + 1;
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.textViewReward.setText(rewardText);
            headerViewHolder.progressBarReward.setProgress(rewardProgress);
            // The listener is read at click time, so one set after binding still receives the tap.
            headerViewHolder.btnFreeCoin.setOnClickListener(v -> { if (listener != null) listener.getFreeCoin(); });
        }
        if (holder instanceof PointShopItemViewHolder) {
            PointShopItemViewHolder itemViewHolder = (PointShopItemViewHolder) holder;
            // Positions are shifted by one for the header, so position 3 shows skuDetails index 2.
            SkuDetails skuDetail = skuDetails.get(position - 1);
            String count = "";
            // Maps the product id to the coin amount shown in the title and, for some ids, a coin
            // picture. The count is a preformatted string put into fmt_coinshop_coins.
            switch (skuDetail.getSku()) {
                case "coin_2000":
                    count = "2,000";
                    break;
                case "coin_6000":
                    itemViewHolder.imageViewCoin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_coin_purchase_2));
                    count = "6,300";
                    break;
                case "coin_18000":
                    itemViewHolder.imageViewCoin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_coin_purchase_3));
                    count = "19,800";
                    break;
                case "coin_50000":
                    itemViewHolder.imageViewCoin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_coin_purchase_4));
                    count = "57,500";
                    break;
                case "subscription_1":
                    itemViewHolder.imageViewCoin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_coin_purchase_4));
                    count = "5,900";
                    break;
                default:
                    count = "2000";
                    break;
            }
            itemViewHolder.txtTitle.setText(String.format(Locale.getDefault(), context.getString(R.string.fmt_coinshop_coins), count));
            // The button shows the price string that the billing library supplies for the product.
            itemViewHolder.buttonBuy.setText(skuDetail.getPrice());
            // The lambda keeps the SkuDetails bound here, so a tap reports this row's product.
            itemViewHolder.buttonBuy.setOnClickListener(v -> notifyPurchase(skuDetail, v));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType) {
        // Type 0 is what getItemViewType returns for position 0; every other type gets a product
        // row.
        if (viewType == 0 /*HEADER*/) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_pointshop_header, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_pointshop_purchase, parent, false);
        return new PointShopItemViewHolder(view);
    }

    public void setListener(OnPurchaseListener listener) {
        this.listener = listener;
    }

    public void setSkuDetails(List<SkuDetails> skuDetails) {
        this.skuDetails = skuDetails;
        notifyDataSetChanged();
    }

    /**
     * Only row 0 is rebound, so product rows keep their views.
     */
    public void updateRewardTextAndProgress(String text, int progress) {
        rewardText = text;
        rewardProgress = progress;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Views are looked up once, when the header layout is inflated, and kept in final fields.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewReward;
        final ProgressBar progressBarReward;
        final Button btnFreeCoin;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            textViewReward = view.findViewById(R.id.textViewReward);
            progressBarReward = view.findViewById(R.id.progressBarReward);
            btnFreeCoin = view.findViewById(R.id.btnFreeCoin);
        }
    }

    /**
     * Public and static with package-private fields so that the binding class in this package can
     * assign and clear the three annotated views.
     */
    public static class PointShopItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageViewCoin) ImageView imageViewCoin;
        @BindView(R.id.textViewTitle) TextView txtTitle;
        @BindView(R.id.btnBuy) Button buttonBuy;

        PointShopItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

}

/*
 * Shows the saved AccountInfo entries as rows with a type image, a display name and a delete
 * button, with views and resources found by name through AppConfig and ConvertUtil. Both the row
 * click and the delete-button click report the row's adapter position, read at click time, to the
 * single OnTokenActionListener; the adapter itself never changes the list.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

import java.util.List;

/**
 * The saved accounts of the fast login list: type icon, name (guest: "Guest uid") and a delete
 * button.
 */
public class TokenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both callbacks receive a position in the list given to the constructor, or NO_POSITION (-1)
     * when RecyclerView no longer knows the row's place.
     */
    public interface OnTokenActionListener {
        void onDeleteClick(int position);

        void onItemClick(int position);
    }

    private final Context mContext;
    /**
     * Held as given, so a removal made on this list, for example after a delete click, shows only
     * after a RecyclerView notify call.
     */
    private final List<AccountInfo> mAccountInfos;
    private OnTokenActionListener mOnTokenActionListener;

    public TokenAdapter(Context context, List<AccountInfo> accountInfos) {
        mContext = context;
        mAccountInfos = accountInfos;
    }

    public void setOnTokenActionListener(OnTokenActionListener listener) {
        mOnTokenActionListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(AppConfig.getLayoutResId(mContext, "global_item_token"), parent, false);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        AccountInfo accountInfo = mAccountInfos.get(position);
        ImageView type = holder.itemView.findViewById(AppConfig.getViewId(mContext, "global_img_item_token_type"));
        type.setImageResource(AppConfig.getDrawableId(mContext, ConvertUtil.getTypeImageName(accountInfo.getType())));
        TextView name = holder.itemView.findViewById(AppConfig.getViewId(mContext, "global_tv_item_token_name"));
        // Type 0 is the guest account: its label is the localized guest string, a space and the
        // uid, e.g. uid 12345 gives "<guest text> 12345".
        if (accountInfo.getType() == 0) {
            name.setText(AppConfig.getString(mContext, "global_lib_guest") + " " + accountInfo.getUid());
        } else {
            // Any other type shows the name, falling back to the uid when the name is null or
            // empty.
            name.setText(TextUtils.isEmpty(accountInfo.getName()) ? accountInfo.getUid() : accountInfo.getName());
        }
        holder.itemView.setOnClickListener(view -> {
            if (mOnTokenActionListener != null) {
                mOnTokenActionListener.onItemClick(holder.getAdapterPosition());
            }
        });
        // The delete button has its own click listener, so a tap on it is taken by the button and
        // does not also fire the row's item click.
        holder.itemView.findViewById(AppConfig.getViewId(mContext, "global_img_item_token_delete")).setOnClickListener(view -> {
            if (mOnTokenActionListener != null) {
                mOnTokenActionListener.onDeleteClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAccountInfos.size();
    }
}

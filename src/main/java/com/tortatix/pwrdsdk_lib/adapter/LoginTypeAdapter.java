/*
 * Shows each login type code of a list as a row whose icon and title are found by name:
 * ConvertUtil turns the code into a drawable name and a string name, and AppConfig resolves them
 * with the adapter's context. Clicking a row reports the row's current adapter position to the
 * listener set through setOnItemClickListener.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

import java.util.List;

/**
 * One button per login type: its icon and its name.
 */
public class LoginTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    /**
     * Integer codes are unboxed in onBindViewHolder, so a null element throws there.
     */
    private final List<Integer> mLoginTypes;
    /**
     * Optional; with none set, clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public LoginTypeAdapter(Context context, List<Integer> loginTypes) {
        mContext = context;
        mLoginTypes = loginTypes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(AppConfig.getLayoutResId(mContext, "global_item_login_type"), parent, false);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        int loginType = mLoginTypes.get(position);
        TextView title = holder.itemView.findViewById(AppConfig.getViewId(mContext, "global_tv_login_type"));
        title.setCompoundDrawablesWithIntrinsicBounds(AppConfig.getDrawableId(mContext, ConvertUtil.getIconName(loginType)), 0, 0, 0);
        title.setText(AppConfig.getString(mContext, ConvertUtil.getTitleName(loginType)));
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                // The position is read at click time rather than captured at bind, so it follows
                // moves of the row; RecyclerView gives NO_POSITION (-1) when the row's place is
                // not known, and that value is passed on unchanged.
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLoginTypes.size();
    }
}

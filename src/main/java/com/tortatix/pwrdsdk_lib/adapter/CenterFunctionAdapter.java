/*
 * Shows user-center entries in a RecyclerView, one row per FragmentUserCenter.FunctionBean, each
 * row a text view with the entry's drawable on its left and its text. The row layout and text view
 * are looked up by name through AppConfig with the adapter's context. A row click passes the
 * clicked entry's drawable id to the listener set through setItemClickListener, if one is set.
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
import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;

import java.util.List;

/**
 * The user center items; a click hands back the item's drawable id, which is its key.
 */
public class CenterFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int functionImage);
    }

    private final Context mContext;
    /**
     * Held as given, not copied; getItemCount and onBindViewHolder read it directly, so a change
     * the owner makes to this list shows only after a RecyclerView notify call.
     */
    private final List<FragmentUserCenter.FunctionBean> mFunctionBeans;
    /**
     * May stay null; row clicks then do nothing.
     */
    private ItemClickListener mItemClickListener;

    public CenterFunctionAdapter(Context context, List<FragmentUserCenter.FunctionBean> functionBeans) {
        mContext = context;
        mFunctionBeans = functionBeans;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(AppConfig.getLayoutResId(mContext, "global_item_center_function"), parent, false);
        // An anonymous subclass because RecyclerView.ViewHolder is abstract; the holder needs no
        // fields, since the text view is looked up again on each bind.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final FragmentUserCenter.FunctionBean bean = mFunctionBeans.get(position);
        TextView text = holder.itemView.findViewById(AppConfig.getViewId(mContext, "global_tv_center_function"));
        text.setCompoundDrawablesWithIntrinsicBounds(bean.getFunctionImage(), 0, 0, 0);
        text.setText(bean.getFuncText());
        // The lambda captures the bean of this bind, so rebinding a recycled row replaces the
        // listener with the new entry's; two entries with the same drawable id reach the listener
        // as the same value.
        holder.itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(bean.getFunctionImage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFunctionBeans.size();
    }
}

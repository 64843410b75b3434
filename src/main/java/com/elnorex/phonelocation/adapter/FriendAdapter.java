/*
 * Shows the user's friends as RecyclerView rows and passes taps to a single OnItemListener. The
 * rows read one internal list, which setDatas replaces whole and callers can extend in place
 * through getDatas. Each row shows the friend's remark, or 好友 when the remark is empty, above the
 * user name.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend list rows: remark and number; a tap reports the row position.
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {

    public interface OnItemListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Final and never swapped for another list, so the reference getDatas hands out stays the list
     * the rows read; a caller that appends to it must notify the inserted range itself, or the
     * view does not learn of the new rows.
     */
    private final List<UserVO> datas = new ArrayList<>();
    private OnItemListener onItemListener;

    public FriendAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * The live backing list: callers may append to it and notify the inserted range.
     */
    public List<UserVO> getDatas() {
        return datas;
    }

    /**
     * Copies the given entries instead of keeping the caller's list, so later changes to that list
     * don't reach the rows; null leaves the adapter empty.
     */
    public void setDatas(List<UserVO> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        UserVO userVO = datas.get(position);
        holder.tvName.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "好友" : userVO.getFriendRemark());
        holder.tvPhone.setText(userVO.getUserName());
        // The listener is set again on every bind, so a recycled holder never reports the click of
        // the row it showed before.
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, not taken from the bind, because rows
            // inserted above shift it without a rebind; NO_POSITION, such as for a row being
            // removed, is dropped.
            int pos = holder.getAdapterPosition();
            if (onItemListener != null && pos != RecyclerView.NO_POSITION) {
                onItemListener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
        }
    }
}

/*
 * Lists VIP products with name, description, price and a radio button, and keeps at most one of
 * them checked. The checked product is held in checkedProduct and compared by reference in
 * onBindViewHolder. A tap on another row moves the checked flag on the ProductVO objects, then
 * sets the new product through setCheckedProduct, which rebinds all rows.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP products; one is checked at a time, and a tap on another row checks that one.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private final Context context;
    private final List<ProductVO> datas = new ArrayList<>();
    /**
     * Compared by identity, so after setDatas with new ProductVO objects the old reference matches
     * no row until setCheckedProduct is called with one of the new ones.
     */
    private ProductVO checkedProduct;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    /**
     * Redraws every row, because both the row losing the check and the row gaining it need a
     * rebind; it does not change the ProductVO checked flags, only the tap handler does that.
     */
    public void setCheckedProduct(ProductVO product) {
        this.checkedProduct = product;
        notifyDataSetChanged();
    }

    /**
     * Null while nothing is checked.
     */
    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

    public void setDatas(List<ProductVO> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProductVO product = datas.get(position);
        boolean checked = product == checkedProduct;
        holder.tvName.setText(product.getName());
        holder.tvDescription.setText(product.getDescription() == null ? "" : product.getDescription());
        holder.tvPrice.setText("￥" + product.getPrice());
        // Both the radio button and the row's selected state are set on every bind, since a
        // recycled holder keeps whatever state its previous product left.
        holder.rbChecked.setChecked(checked);
        holder.itemView.setSelected(checked);
        holder.itemView.setOnClickListener(v -> {
            // A tap on the row that is already checked does nothing, so a product cannot be
            // unchecked from the list.
            if (product != checkedProduct) {
                if (checkedProduct != null) {
                    checkedProduct.setChecked(false);
                }
                product.setChecked(true);
                setCheckedProduct(product);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDescription;
        TextView tvPrice;
        AppCompatRadioButton rbChecked;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            rbChecked = itemView.findViewById(R.id.rbChecked);
        }
    }
}

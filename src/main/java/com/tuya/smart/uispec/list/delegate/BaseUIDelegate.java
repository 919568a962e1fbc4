package com.tuya.smart.uispec.list.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.operate.IOperator;

import java.util.List;

/**
 * One kind of row of a delegate list: the items it takes, its layout, its holder, the work done on
 * each new holder (the operator) and the binding of an item.
 */
public abstract class BaseUIDelegate<B extends IUIItemBean, VH extends RecyclerView.ViewHolder>
        extends AdapterDelegate<List<IUIItemBean>> {
    protected final Context mContext;
    /**
     * Told of each bound row, to dress it for the page (colours); may be null.
     */
    protected HolderViewListener<VH, B> holdViewInterface;

    public interface HolderViewListener<VH, B> {
        void onBindViewHolder(VH holder, B bean);
    }

    public BaseUIDelegate(Context context) {
        mContext = context;
    }

    public void setHolderViewListener(HolderViewListener<VH, B> listener) {
        holdViewInterface = listener;
    }

    @Nullable
    public abstract IOperator getOperator();

    public abstract int getLayoutId();

    public abstract boolean isSupport(IUIItemBean item);

    public abstract void bindData(VH holder, B bean);

    public abstract VH createViewHolder(View itemView);

    @Override
    protected boolean isForViewType(@NonNull List<IUIItemBean> items, int position) {
        return isSupport(items.get(position));
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        VH holder = createViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
        IOperator operator = getOperator();
        if (operator != null) {
            operator.operate(holder);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindViewHolder(@NonNull List<IUIItemBean> items, int position,
                                    @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        bindData((VH) holder, (B) items.get(position));
    }
}

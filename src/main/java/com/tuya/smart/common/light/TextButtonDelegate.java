/*
 * List delegate that renders TextButtonBean items. isSupport claims items by type, the delegate
 * inflates baselist_delegate_text_button and wraps the view in a ButtonTextViewHolder, and
 * bindData fills that holder with the bean. Click handling lives in the clickable field:
 * setOnItemClickListener stores the listener there and getOperator returns that object's operator.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.button.ButtonTextViewHolder;
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble;
import com.tuya.smart.uispecs.R;

public class TextButtonDelegate extends BaseUIDelegate<TextButtonBean, ButtonTextViewHolder> {
    /**
     * Both the click listener and the operator go through this one object, so replacing it drops
     * any listener already set.
     */
    public IClickAble clickable = new DefaultClickable();

    public TextButtonDelegate(Context context) {
        super(context);
    }

    @Override
    @Nullable
    public IOperator getOperator() {
        // May return null, as the annotation allows, when the clickable has no operator.
        return this.clickable.getOperator();
    }

    @Override
    public int getLayoutId() {
        return R.layout.baselist_delegate_text_button;
    }

    @Override
    public boolean isSupport(IUIItemBean iUIItemBean) {
        return iUIItemBean instanceof TextButtonBean;
    }

    public void setOnItemClickListener(OnTextItemClickListener onTextItemClickListener) {
        this.clickable.setOnTextItemClickListener(onTextItemClickListener);
    }

    @Override
    public void bindData(ButtonTextViewHolder buttonTextViewHolder, TextButtonBean textButtonBean) {
        // The holder is handed the delegate's holdViewInterface on every bind, before update runs
        // with the new bean.
        buttonTextViewHolder.setHoldViewInterface(this.holdViewInterface);
        buttonTextViewHolder.update(textButtonBean);
    }

    @Override
    public ButtonTextViewHolder createViewHolder(View view) {
        return new ButtonTextViewHolder(view);
    }
}

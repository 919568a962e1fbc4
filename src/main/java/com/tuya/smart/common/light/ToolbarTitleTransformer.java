/*
 * Applies to Toolbar views at inflation time. For every title or app:title attribute whose value
 * is a resource reference, it sets the toolbar title from that resource id and records the id on
 * the view under resource_id_tag. Literal title strings are left alone.
 */
package com.tuya.smart.common.light;

import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.tuya.android.dynamic_resource_api.ViewAttributesTransformer;
import com.tuya.smart.dynamic.string.R;

public class ToolbarTitleTransformer implements ViewAttributesTransformer {

    @Override
    public Class<? extends View> getViewClass() {
        return Toolbar.class;
    }

    @Override
    public View transform(View view, AttributeSet attrs) {
        // A null view or a view of another class is returned untouched, with no attribute scan.
        if (view == null || !getViewClass().isInstance(view)) {
            return view;
        }
        int length = attrs.getAttributeCount();
        for (int i = 0; i < length; i++) {
            String attrName = attrs.getAttributeName(i);
            switch (attrName) {
                case "app:title":
                case "title":
                    String value = attrs.getAttributeValue(i);
                    // Only values written as references, starting with "@", are resolved to a
                    // resource id; plain text titles are skipped.
                    if (value != null && value.startsWith("@")) {
                        setToolbarTitleRes(view, attrs.getAttributeResourceValue(i, 0));
                    }
                    break;

                default:
                    break;
            }
        }
        return view;
    }

    public final void setToolbarTitleRes(View view, int res) {
        Toolbar toolbar = (Toolbar) view;
        toolbar.setTitle(res);
        // The resource id is kept on the view itself, next to the title that was set from it.
        view.setTag(R.id.resource_id_tag, res);
    }


}

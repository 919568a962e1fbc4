/*
 * Builds the content manager for each page of a shortcut dialog pager and gives every page an
 * empty title. contentManagerInit reads the content type from the pager bean at the same position,
 * casts the supplied bean to the matching class and registers the new manager with the shared
 * pager manager. Seek bar pages get this package's ContentProgressManager, and any other type
 * falls back to the parent adapter.
 */
package com.tuya.smart.uispecs.component.shortcutview;

import androidx.annotation.Nullable;

import com.tuya.smart.common.light.SingleChooseContentManager;
import com.tuya.smart.common.light.SwitchContentManager;
import com.tuya.smart.uispecs.component.dialog.ContentViewPagerAdapter;
import com.tuya.smart.uispecs.component.dialog.ContentViewpagerManager;
import com.tuya.smart.uispecs.component.dialog.bean.AbsContentTypeViewBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSeekBarBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSingleChooseBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSwitchBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

public class ShortcutContentViewPagerAdapter extends ContentViewPagerAdapter {
    public ShortcutContentViewPagerAdapter(ContentViewpagerManager pagerManager) {
        super(pagerManager);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns the same empty title for every position.
        return "";
    }

    @Override
    public void contentManagerInit(AbsContentTypeViewBean bean, int viewPosition) {
        // The type comes from the pager bean list, not from bean itself, so bean must be of the
        // class that type implies or the cast below throws ClassCastException.
        ContentViewPagerBean contentViewPagerBean = contentViewpagerManager.getPagerBeanList().get(viewPosition);
        switch (contentViewPagerBean.getContentType()) {
            case TYPE_SINGLECHOOSE:
                ContentTypeSingleChooseBean contentTypeSingleChooseBean = (ContentTypeSingleChooseBean) bean;
                // Each manager gets the pager manager's context and dialog listener, so every page
                // reports to the same listener.
                contentViewpagerManager.addContentManager(new SingleChooseContentManager(contentViewpagerManager.getContextRef().get(), contentTypeSingleChooseBean, contentViewpagerManager.getDialogListener()));
                break;
            case TYPE_SEEKBAR:
                ContentTypeSeekBarBean contentTypeSeekBarBean = (ContentTypeSeekBarBean) bean;
                contentViewpagerManager.addContentManager(new ContentProgressManager(contentViewpagerManager.getContextRef().get(), contentTypeSeekBarBean, contentViewpagerManager.getDialogListener()));
                break;
            case TYPE_SWITCH:
                ContentTypeSwitchBean contentTypeSwitchBean = (ContentTypeSwitchBean) bean;
                contentViewpagerManager.addContentManager(new SwitchContentManager(contentViewpagerManager.getContextRef().get(), contentTypeSwitchBean, contentViewpagerManager.getDialogListener()));
                break;
            default:
                super.contentManagerInit(bean, viewPosition);
                break;
        }
    }

}

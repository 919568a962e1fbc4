/*
 * Shows a header row followed by one tappable card per AuthChoiceBean, and links the card typed
 * "dataAuthorization" to the card typed "marketingPush" so that the first controls whether the
 * second can be used. A card tap changes the bean's AuthState in place and applies that link. It
 * then redraws every row and reports the tapped bean's new state to the registered listener. The
 * learn-more icon passes the bean's URL on instead. Row positions are one past list indexes,
 * because position 0 is always the header, and the beans held by the list are the shared state
 * that taps change and getAuthChoiceList exposes.
 */
package com.tuya.smart.privacy.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.R;
import com.tuya.smart.common.light.CheckBoxIcons;
import com.tuya.smart.common.light.AppContextHolder;
import com.tuya.smart.common.light.ShadowUtils;
import com.tuya.smart.common.light.ColorUtils2;
import com.tuya.smart.privacy.setting.bean.AuthChoiceBean;
import com.tuya.smart.privacy.setting.bean.AuthState;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type codes are returned by getItemViewType; onCreateViewHolder only compares
     * against TYPE_HEADER, so any other value yields a card.
     */
    public static final int TYPE_HEADER = 10;
    public static final int TYPE_AUTH_ITEM = 11;

    /**
     * Owned by the adapter and never reassigned, so callers holding it through getAuthChoiceList
     * see the state changes made by card taps.
     */
    public final List<AuthChoiceBean> authChoiceList = new ArrayList<>();
    public final Context mContext;
    /**
     * May stay null; both click handlers check it before calling.
     */
    public OnAuthorizationCardChangedListener mSelectionChangedListener;

    public void setOnSelectionChangedListener(OnAuthorizationCardChangedListener listener) {
        this.mSelectionChangedListener = listener;
    }

    public interface OnAuthorizationCardChangedListener {
        void onAuthStateChanged(AuthState newState);

        void onLearnMoreClicked(String linkUrl);
    }

    public List<AuthChoiceBean> getAuthChoiceList() {
        return authChoiceList;
    }

    public AuthorizationPickerAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen, but the beans themselves are shared and get changed by taps.
     */
    public void notifyData(List<AuthChoiceBean> list) {
        authChoiceList.clear();
        authChoiceList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Runs after the data-authorization card has been toggled. If that card is now UNCHECKED, the
     * marketing card becomes DISABLED; in any other case it is reset to UNCHECKED, dropping an
     * earlier CHECKED value. Nothing happens when there is no "marketingPush" entry.
     */
    private void applyDataBehaviorDataChange(AuthChoiceBean dataBehaviorBean) {
        // 获取【市场营销相关的推送】列表项
        AuthChoiceBean marketingItem = findAuthChoiceByTag("marketingPush");
        if (marketingItem == null) {
            return;
        }
        if (dataBehaviorBean.getAuthState() == AuthState.UNCHECKED) {
            marketingItem.setAuthState(AuthState.DISABLED);
        } else {
            marketingItem.setAuthState(AuthState.UNCHECKED);
        }
    }

    /**
     * A linear scan that returns the first entry whose type equals the tag, or null; calling
     * equals on the tag lets an item with a null type simply not match.
     */
    private AuthChoiceBean findAuthChoiceByTag(String tag) {
        for (int i = 0; i < authChoiceList.size(); i++) {
            AuthChoiceBean item = authChoiceList.get(i);
            if (tag.equals(item.getType())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Any state other than CHECKED, including DISABLED or HIDDEN, becomes CHECKED.
     */
    private void toggleCheckState(AuthChoiceBean item) {
        if (item.getAuthState() == AuthState.CHECKED) {
            item.setAuthState(AuthState.UNCHECKED);
        } else {
            item.setAuthState(AuthState.CHECKED);
        }
    }

    /**
     * Computes the marketing card's next state: the flipped value, unless a "dataAuthorization"
     * entry exists and is UNCHECKED. Example: marketing CHECKED with data CHECKED gives UNCHECKED,
     * while data UNCHECKED gives DISABLED whatever marketing was.
     */
    private AuthState getMarketingPushState(AuthChoiceBean marketingItem) {
        AuthState newState = marketingItem.getAuthState() == AuthState.CHECKED
                ? AuthState.UNCHECKED
                : AuthState.CHECKED;
        AuthChoiceBean dataBehaviorItem = findAuthChoiceByTag("dataAuthorization");
        if (dataBehaviorItem == null) {
            return newState;
        }
        if (dataBehaviorItem.getAuthState() == AuthState.UNCHECKED) {
            return AuthState.DISABLED;
        }
        return newState;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header alone.
        return authChoiceList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_AUTH_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(mContext).inflate(R.layout.personal_privacy_recycle_item_header, parent, false);
            return new HeaderViewHolder(v);
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.personal_privacy_recycle_item_choice_card, parent, false);
            return new AuthCardViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_AUTH_ITEM) {
            AuthCardViewHolder authCardViewHolder = (AuthCardViewHolder) holder;

            // Converts the adapter position to a list index by skipping the header; for example,
            // position 3 reads entry 2.
            int arrayPos = position - 1;
            final AuthChoiceBean bean = authChoiceList.get(arrayPos);
            authCardViewHolder.tvTitle.setText(bean.getAuthTitle());
            authCardViewHolder.tvDescription.setText(bean.getAuthDesc());

            // Only CHECKED gets the checked icon; UNCHECKED, DISABLED and HIDDEN all draw the
            // unchecked one.
            authCardViewHolder.ivCheckBox.setImageDrawable(
                    bean.getAuthState() == AuthState.CHECKED
                            ? CheckBoxIcons.getCheckedIcon(mContext)
                            : CheckBoxIcons.getUncheckedIcon(mContext));
            // Both branches set alpha and clickability because holders are reused, so without the
            // else branch a recycled row would keep the faded, non-clickable look of a disabled
            // item.
            if (bean.getAuthState() == AuthState.DISABLED) {
                authCardViewHolder.cardLayout.setAlpha(0.3F);
                authCardViewHolder.cardLayout.setClickable(false);
                authCardViewHolder.ivLearnMore.setClickable(false);
            } else {
                authCardViewHolder.cardLayout.setAlpha(1F);
                authCardViewHolder.cardLayout.setClickable(true);
                authCardViewHolder.ivLearnMore.setClickable(true);
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Non-static so its click handlers can reach the adapter's list, listener and state helpers.
     */
    public class AuthCardViewHolder extends RecyclerView.ViewHolder {

        public final TextView tvTitle;
        public final TextView tvDescription;
        public final ImageView ivLearnMore;
        public final ImageView ivCheckBox;
        public final RelativeLayout cardLayout;

        public AuthCardViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.auth_item_title);
            tvDescription = itemView.findViewById(R.id.auth_item_desc);
            ivLearnMore = itemView.findViewById(R.id.auth_item_learn_more);
            ivCheckBox = itemView.findViewById(R.id.auth_item_radio);
            cardLayout = itemView.findViewById(R.id.auth_item_card);

            // Gives each card its shadowed background once, when the holder is created, rather
            // than on every bind.
            ShadowUtils.setCardShadow(
                    cardLayout,
                    ColorUtils2.helper.getColor(AppContextHolder.getContext(), R.color.ty_theme_color_b3), //背景色
                    mContext.getResources().getDimensionPixelOffset(R.dimen.ty_theme_dimen_c3_2), //圆角
                    ContextCompat.getColor(mContext, R.color.personal_privacy_card_shadow_color), //阴影颜色
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_4), //模糊半径
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_0), //左右偏移
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_4) //上下偏移
            );

            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewTrackerAgent.onClick(v);
                    if (authChoiceList == null || authChoiceList.isEmpty()) {
                        return;
                    }

                    // -1 is RecyclerView's no-position value, seen while the row is detached or
                    // awaiting layout; using it would compute index -2.
                    if (getAdapterPosition() == -1) {
                        return;
                    }

                    // Subtracting one skips the header row, matching the offset used in
                    // onBindViewHolder.
                    AuthChoiceBean items = authChoiceList.get(getAdapterPosition() - 1);
                    if (items == null) {
                        return;
                    }

                    // Marketing taps go through getMarketingPushState, so they cannot leave
                    // DISABLED while data authorization is unchecked. Other types are toggled, and
                    // a data-authorization toggle then also updates the marketing entry.
                    if ("marketingPush".equals(items.getType())) {
                        items.setAuthState(getMarketingPushState(items));
                    } else {
                        toggleCheckState(items);
                        if ("dataAuthorization".equals(items.getType())) {
                            applyDataBehaviorDataChange(items);
                        }
                    }
                    // Redraws every row rather than just this one, because the data-authorization
                    // case may have changed another card.
                    notifyDataSetChanged();
                    if (mSelectionChangedListener != null) {
                        // The listener gets only the tapped entry's state, not any linked change
                        // to the marketing entry.
                        mSelectionChangedListener.onAuthStateChanged(items.getAuthState());
                    }
                }
            });
            ivLearnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewTrackerAgent.onClick(v);
                    if (getAdapterPosition() == -1) {
                        return;
                    }

                    // Uses the same header offset as the card handler.
                    AuthChoiceBean items = authChoiceList.get(getAdapterPosition() - 1);
                    if (mSelectionChangedListener != null && items != null) {
                        mSelectionChangedListener.onLearnMoreClicked(items.getUrl());
                    }
                }
            });
        }
    }
}

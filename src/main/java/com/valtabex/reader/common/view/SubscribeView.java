/*
 * Subscription card holding an offer panel and a subscribed panel, drawn in a light or a dark
 * style. setMode records the style and immediately recolours the offer panel. refresh chooses what
 * is shown from BillingManager's subscription state and, in the dark style, from ReaderSettings'
 * orientation. Construction inflates the layout and selects the light style; only refresh changes
 * which panel, or whether the whole view, is visible.
 */
package com.valtabex.reader.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.googleplay.BillingManager;
import com.valtabex.reader.core.reader.service.ReaderSettings;

public class SubscribeView extends FrameLayout {

    private boolean subscribeMode;  // true: light style, false: dark style

    private ImageView subIcon;
    private TextView subTitle;
    private TextView subButton;
    private View subscribeContainer;
    private View subscribedContainer;
    private TextView subscribedContent;

    public SubscribeView(@NonNull Context context) {
        this(context, null);
    }

    public SubscribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_subscribe, this);

        subscribeContainer = findViewById(R.id.subscribe_container);
        subscribedContainer = findViewById(R.id.subscribed_container);

        subIcon = findViewById(R.id.sub_iv);
        subTitle = findViewById(R.id.sub_title);
        subButton = findViewById(R.id.sub_btn);

        subscribedContent = findViewById(R.id.subscribed_content);

        // Both panels get the same elevation, passed to ViewCompat in pixels, so swapping them
        // keeps the shadow.
        ViewCompat.setElevation(subscribeContainer, 3);
        ViewCompat.setElevation(subscribedContainer, 3);

        // Light is the default, so a view that never calls setMode shows the white offer panel
        // with a blue title.
        setMode(true);
    }

    public void setMode(boolean mode){
        this.subscribeMode = mode;
        updateColors();
    }
    private void updateColors(){
        // Only the offer panel and its icon, title and button are restyled; the subscribed panel
        // looks the same in both styles.
        if (subscribeMode){
            subscribeContainer.setBackgroundColor(getResources().getColor(com.valtabex.reader.base.R.color.white));
            subIcon.setImageResource(R.drawable.ico_view_subscribe);
            subTitle.setTextColor(getResources().getColor(com.valtabex.reader.base.R.color.common_blue));
            subButton.setBackgroundResource(R.drawable.shape_common_button);
            subButton.setTextColor(getResources().getColor(com.valtabex.reader.base.R.color.white));
        } else {
            subscribeContainer.setBackgroundColor(getResources().getColor(com.valtabex.reader.base.R.color.common_gray));
            subIcon.setImageResource(R.drawable.ico_view_subscribe_dark);
            subTitle.setTextColor(getResources().getColor(com.valtabex.reader.base.R.color.load_txt_color_c));
            subButton.setBackgroundResource(R.drawable.shape_common_dark_button);
            subButton.setTextColor(getResources().getColor(com.valtabex.reader.base.R.color.common_blue));
        }
    }

    public void refresh(){
        if(BillingManager.getInstance().isSubscribed()){
            // A subscriber sees the subscribed panel with billing-supplied text in the light
            // style; the dark style hides the whole view instead.
            if (subscribeMode){
                subscribedContainer.setVisibility(VISIBLE);
                subscribedContent.setText(BillingManager.getInstance().getSubscribedContent());
                subscribeContainer.setVisibility(GONE);
            } else {
                // After this hide, only the unsubscribed portrait branch below sets the view
                // visible again.
                setVisibility(GONE);
            }
        } else {
            if (subscribeMode){
                subscribeContainer.setVisibility(VISIBLE);
                subscribedContainer.setVisibility(GONE);
            } else {
                // In the dark style the offer is withheld in landscape. For example, an
                // unsubscribed reader who rotates to landscape loses the card on the next refresh.
                if (ReaderSettings.getInstance().isLandscape()) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    subscribeContainer.setVisibility(VISIBLE);
                    subscribedContainer.setVisibility(GONE);
                }
            }
        }
    }
}

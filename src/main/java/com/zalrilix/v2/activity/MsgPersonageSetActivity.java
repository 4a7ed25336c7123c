/*
 * Shows chat settings for one contact taken from the "contact" extra: its head image, its name and
 * an on/off switch for a per-contact message flag. The flag is kept by the Engine singleton and
 * keyed by the contact's Zalrilix number value. onCreate reads the extra, then init binds the
 * views and calls refresh, which posts the work through the inherited handler and fills the
 * screen. If no contact arrived, refresh shows an error toast and closes the screen. Tapping the
 * head image opens the contact's detail screen.
 */
package com.zalrilix.v2.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.util.BitmapCacheManager;
import com.zalrilix.v2.view.FormsRightOnOff;

public class MsgPersonageSetActivity extends NavigationActivity implements View.OnClickListener {
    FormsRightOnOff fButton;
    TextView tvNickName;
    ImageView imgHead;
    /**
     * Stays null when the intent has no extras or no "contact" entry; refresh then shows an error
     * and finishes.
     */
    ContactModel contactModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_msg_personage_set_activity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contactModel = (ContactModel) bundle.getSerializable("contact");
        }
        init();
    }

    @Override
    protected void initNavigationBar() {
        setTitle(R.string.tv_msg_personage_set);
        hideRight();
        getNavigationBar().hideLeftText();
    }

    private void init() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);
        tvNickName = (TextView) findViewById(R.id.nick_nime);
        fButton = (FormsRightOnOff) findViewById(R.id.layout_msg_on_off);
        fButton.setTextLeft(R.string.first_chat);
        refresh();
    }

    private void refresh() {
        // Posting defers filling the views until after onCreate has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (contactModel != null) {
                    // The listener is installed before the stored state is restored. Restoring a
                    // stored value of, say, 5 checks the switch, which fires the listener and
                    // saves 1 in its place; a stored 0 leaves the switch unchanged and saves
                    // nothing.
                    setFirstChat();
                    // The flag is stored under the contact's Zalrilix number value. Zero means
                    // off and any other value means on, but toggling only ever saves 0 or 1.
                    int topType = Engine.getInstance().getIsMsgTopType(contactModel.getZalrilixNumber().getValue());
                    if (topType == 0) {
                        fButton.tButton.setChecked(false);
                    } else {
                        fButton.tButton.setChecked(true);
                    }
                    tvNickName.setText(contactModel.getName());
                    setHead();
                } else {
                    showShortToast(R.string.unknownNetErr);
                    finish();
                }
            }
        });
    }

    private void setHead() {
        // The local head image path serves as the cache key. A missing path and a cache miss both
        // show the default icon.
        String url = contactModel.getLocalHeadImgPath();
        if (null != url) {
            Bitmap b = BitmapCacheManager.getInstance().getBitmapFromCache(url);
            if (null != b) {
                imgHead.setImageBitmap(b);
            } else {
                imgHead.setImageResource(R.drawable.default_icon);
            }
        } else {
            imgHead.setImageResource(R.drawable.default_icon);
        }
    }

    private void setFirstChat() {
        fButton.tButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reacts only to the switch inside fButton, even though any button could share
                // this listener.
                if (buttonView == fButton.tButton) {
                    if (isChecked) {
                        // Checked saves 1 and unchecked saves 0, so the switch itself only ever
                        // writes these two values.
                        Engine.getInstance().saveIsMsgTopType(contactModel.getZalrilixNumber().getValue(), 1);
                    } else {
                        Engine.getInstance().saveIsMsgTopType(contactModel.getZalrilixNumber().getValue(), 0);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == imgHead) {
            Bundle bundle = new Bundle();
            // The same contact is forwarded under "contact" with "TYPE" set to 1. Only the head
            // image is registered with this listener in init.
            bundle.putSerializable("contact", contactModel);
            bundle.putInt("TYPE", 1);
            openActivity(ContactDetailActivity.class, bundle, "com.zalrilix.v2.fragment.MessageFragment");
        }
    }
}

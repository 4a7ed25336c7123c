/*
 * Feeds a pinned-header list of contacts grouped into PhoneSection objects, with one header per
 * section and one row per ContactModel. Each row picks its name, avatar and trailing icon from
 * whether the contact is a group, a common service or isZalrilixUser. When showCheckBox is set,
 * ordinary contacts get a checkbox whose tag carries the model. Toggling it writes isSelected back
 * to the model and reports the change through the registered OnContactSelectedListener.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.R;
import com.zalrilix.v2.util.BitmapCacheManager;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class ContactListAdapter extends SectionedBaseAdapter {

    /**
     * Told of checkbox changes on rows that are neither groups nor services: onSelected when a box
     * is ticked, onCancelSelected when it is cleared.
     */
    public interface OnContactSelectedListener {
        public void onSelected(ContactModel contact);
        public void onCancelSelected(ContactModel contact);
    }

    private List<PhoneSection> list;

    Context context;
    public boolean showCheckBox;

    public List<PhoneSection> getList() {
        return list;
    }

    /**
     * Replaces the sections without notifying the list, so callers need notifyDataSetChanged for
     * the change to appear.
     */
    public void setList(List<PhoneSection> list) {
        this.list = list;
    }

    public ContactListAdapter(Context c, List<PhoneSection> list) {
        super();
        this.list = list;
        context = c;
    }

    @Override
    public int getCountForSection(int section) {
        PhoneSection phoneSection = list.get(section);
        return phoneSection.getList().size();
    }

    @Override
    public Object getItem(int section, int position) {
        // Returns no item and id 0 for every row, because getItemView reads rows from list
        // directly.
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView,
            ViewGroup parent) {

        PhoneSection phoneSection = list.get(section);
        ContactModel item = phoneSection.getList().get(position);
        
        ViewGroup layout = null;
        // Name, avatar and trailing icon below are set on every call, so a recycled row shows this
        // item's values.
        if(convertView == null){
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (ViewGroup) inflator.inflate(R.layout.contact_item, null);
        }else{
            layout = (ViewGroup)convertView;
        }

        TextView text = (TextView) layout.findViewById(R.id.contact_name);
        if(item.isGroup()) {
            text.setText(R.string.group);
        }else {
            text.setText(item.getName());
        }

        ImageView contactImg = (ImageView) layout.findViewById(R.id.contact_img);
        // Branch order matters: a group wins over a common service, and a cached head image is
        // used only for ordinary contacts, falling back to default_icon when the path is null or
        // the cache has no bitmap.
        if(item.isGroup()) {
            contactImg.setImageResource(R.drawable.group_icon);
        }else if(item.isCommonService()) {
            // A service with id 1 gets ser_icon_tra, and any other id gets ser_icon_com.
            if (item.getId() == 1) {
                contactImg.setImageResource(R.drawable.ser_icon_tra);
            } else {
                contactImg.setImageResource(R.drawable.ser_icon_com);
            }
        }else if(item.getLocalHeadImgPath() != null){
            Bitmap head = BitmapCacheManager.getInstance().getBitmapFromCache(item.getLocalHeadImgPath());
            if(head != null) {
                contactImg.setImageBitmap(head);
            }else {
                contactImg.setImageResource(R.drawable.default_icon);
            }
        }else {
            contactImg.setImageResource(R.drawable.default_icon);
        }


        ImageView img = (ImageView)layout.findViewById(R.id.is_travel_user);
        // Groups and services show a right arrow, while other contacts show tra_contact_icon only
        // if isZalrilixUser and otherwise drop the icon from the layout.
        if(item.isGroup() || item.isCommonService()){
            img.setImageResource(R.drawable.arrow_right_bg);
            img.setVisibility(View.VISIBLE);
        }else {
            if (item.isZalrilixUser()) {
                img.setImageResource(R.drawable.tra_contact_icon);
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }
        }

        CheckBox select = (CheckBox)layout.findViewById(R.id.is_select);
        if(showCheckBox){
            if(item.isGroup() || item.isCommonService()){
                select.setVisibility(View.GONE);
            }else {
                // Detach the old listener before rebinding a recycled view
                select.setOnCheckedChangeListener(null);
                select.setVisibility(View.VISIBLE);
                // The tag carries the model, so the listener reads it from the button instead of
                // capturing item.
                select.setTag(item);
                // setChecked runs while no listener is attached, so restoring the state fires
                // neither onSelected nor onCancelSelected.
                select.setChecked(item.isSelected);
                select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Without a registered listener a toggle changes only the checkbox, and
                        // isSelected on the model stays as it was.
                        if(onContactSelectedListener != null){
                            ContactModel contactModel = (ContactModel)buttonView.getTag();
                            contactModel.isSelected = isChecked;
                            if(isChecked) {
                                onContactSelectedListener.onSelected(contactModel);
                            }else {
                                onContactSelectedListener.onCancelSelected(contactModel);
                            }
                        }
                    }
                });
            }
        }
        return layout;
    }

    @Override
    public int getSectionCount() {
        // A null list counts as zero sections.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {

        LayoutInflater inflator = (LayoutInflater) parent.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new header view is inflated on each call, and its title is set only when the layout's
        // root is a TextView.
        View layout = inflator.inflate(R.layout.contact_section, null);
   
        if (layout instanceof TextView) {
        	TextView title = (TextView) layout;
        	PhoneSection phoneSection = list.get(section);
        	// Headers show the section's initial letter. A '#' section whose first entry is a
        	// group takes the group string instead, and one whose first entry is a service takes
        	// the publicNum string. If the first entry is an ordinary contact, the code falls
        	// through and shows "#".
        	if(phoneSection.getBegin() == '#'){
        	    ContactModel contactModel = phoneSection.getList().get(0);
        	    if(contactModel.isGroup()){
        	        title.setText(context.getString(R.string.group));
        	        return layout;
        	    }
        	    else if(contactModel.isCommonService()){
        	        title.setText(context.getString(R.string.publicNum));
                    return layout;
                }
        	}
            title.setText(String.valueOf(list.get(section).getBegin()));
        }
        return layout;
    }

    OnContactSelectedListener onContactSelectedListener;

    public OnContactSelectedListener getOnContactSelectedListener() {
    return onContactSelectedListener;
    }

    public void setOnContactSelectedListener(
            OnContactSelectedListener onContactSelectedListener) {
    this.onContactSelectedListener = onContactSelectedListener;
    }
}

/*
 * Backs a contact list with two parallel lists, names and contacts, read at the same index: row i
 * shows names.get(i) and the number of contacts.get(i). Row taps go to an OnItemClickListener that
 * the caller must register. The SectionIndexer methods give one section per initial letter;
 * getSections() builds them and getPositionForSection() then uses the result.
 */
package com.torteren.number.lookup.address.map.locator.nearplace;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.model.BlockedContact;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter implements SectionIndexer {
    OnItemClickListener itemClickListener;
    Context context;
    private List<String> names;
    ArrayList<BlockedContact> contacts;
    /**
     * currentContact, lastContactName and lastPosition are overwritten on each bind with the row
     * bound last, which need not be the row on screen or the one tapped.
     */
    BlockedContact currentContact;

    String lastContactName;
    int lastPosition;
    /**
     * Only getSections() fills this list and getPositionForSection() reads it, so getSections()
     * has to run first.
     */
    private ArrayList<Integer> sectionStarts;

    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, numberView;
        LinearLayout layout;
        ImageView imageView;

        ContactViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            numberView = (TextView) view.findViewById(R.id.number);
            layout = (LinearLayout) view.findViewById(R.id.layoutcontact);
            imageView = (ImageView) view.findViewById(R.id.contactimage);
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called without a null check, so setOnItemClickListener must
                    // be called before any row can be tapped.
                    itemClickListener.onItemClick(view, ContactViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createContactViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindContact((ContactViewHolder) viewHolder, i);
    }

    public ContactAdapter(Context context, List<String> list, ArrayList<BlockedContact> arrayList) {
        this.context = context;
        this.names = list;
        this.contacts = arrayList;
        Log.e("RecyclerViewAdapter: ", "" + this.names.size());
        Log.e("RecyclerViewAdapter: ", "" + arrayList.size());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null names list gives zero rows instead of an exception; contacts plays no part in the
        // count.
        if (this.names == null) {
            return 0;
        }
        return this.names.size();
    }

    public ContactViewHolder createContactViewHolder(ViewGroup viewGroup, int i) {
        return new ContactViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contat_list_item, viewGroup, false));
    }

    public void bindContact(ContactViewHolder contactViewHolder, int i) {
        try {
            // The name is set before the contact is fetched, so if contacts is shorter than names,
            // the caught exception leaves that row's number view as it was.
            contactViewHolder.nameView.setText(this.names.get(i));
            this.lastPosition = i;
            this.currentContact = this.contacts.get(i);
            contactViewHolder.numberView.setText(this.currentContact.getNumber());
            this.lastContactName = this.currentContact.getName();
            contactViewHolder.imageView.setImageResource(R.drawable.cantact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        int i = 0;
        List<String> arrayList = new ArrayList<>(26);
        this.sectionStarts = new ArrayList<>(26);
        int size = this.names.size();
        // One section per initial letter, remembering where each letter first appears
        while (i < size) {
            // Each name needs at least one character because charAt(0) is read; the letter is
            // upper-cased, so "alpha" and "Amber" share section A.
            String charSequence = String.valueOf(this.names.get(i).charAt(0)).toUpperCase();
            if (!arrayList.contains(charSequence)) {
                arrayList.add(charSequence);
                this.sectionStarts.add(i);
            }
            i++;
        }
        // For example, names alpha, Amber and beta give sections A and B with sectionStarts 0 and
        // 2. Sections appear in order of first appearance, not alphabetically.
        return arrayList.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i) {
        // i must be a valid index into the result of the most recent getSections() call.
        return this.sectionStarts.get(i).intValue();
    }
}

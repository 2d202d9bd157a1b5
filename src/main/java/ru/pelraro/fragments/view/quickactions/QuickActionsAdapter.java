/*
 * Binds a list of mails to recycled QuickActionView rows and gives every row the same set of
 * opened mail ids, so open state follows the mail rather than the view. setMails replaces the list
 * and redraws all rows. Binding fills in sender and subject and hands the mail id to the row,
 * which then restores that mail's position.
 */
package ru.pelraro.fragments.view.quickactions;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.mailbox.content.MailMessage;

/**
 * The mails of a list, each a QuickActionView row.
 */
public class QuickActionsAdapter extends RecyclerView.Adapter<QuickActionsAdapter.ItemHolder> {

    private List<MailMessage> mMails = new ArrayList<>();
    private final Set<String> mOpenedMails = new HashSet<>();

    {
        // A row view stays with its mail when the data changes.
        setHasStableIds(true);
    }

    public void setMails(List<MailMessage> mails) {
        // Keeps the given list itself. The opened set is not pruned here, so ids of mails no
        // longer in the list stay in it.
        mMails = mails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mMails.size();
    }

    @Override
    public long getItemId(int position) {
        // Equal mail ids give equal item ids, which lets RecyclerView keep a row with its mail
        // across setMails.
        return mMails.get(position).getId().hashCode();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(new QuickActionView(parent.getContext(), mOpenedMails));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        MailMessage mail = mMails.get(position);
        holder.mSender.setText(mail.getSender());
        holder.mSubject.setText(mail.getSubject());
        ((QuickActionView) holder.itemView).bind(mail.getId());
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView mSender;
        private final TextView mSubject;

        ItemHolder(QuickActionView itemView) {
            super(itemView);
            mSender = itemView.findViewById(R.id.sender);
            mSubject = itemView.findViewById(R.id.subject);
        }
    }
}

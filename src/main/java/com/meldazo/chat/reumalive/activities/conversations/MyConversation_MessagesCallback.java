/*
 * Tells DiffUtil how two message lists differ by matching messages on details.messageId.
 */
package com.meldazo.chat.reumalive.activities.conversations;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;

import java.util.List;

public class MyConversation_MessagesCallback extends DiffUtil.Callback{

    private List<MyLC_Message> oldElements;
    private List<MyLC_Message> newElements;

    /**
     * The new list comes first and the old list second, which is the order
     * MyConversation_Media_RecAdapter.updateList passes them.
     */
    public MyConversation_MessagesCallback(List<MyLC_Message> newElements, List<MyLC_Message> oldElements) {
        this.newElements = newElements;
        this.oldElements = oldElements;
    }

    @Override
    public int getOldListSize() {
        return oldElements.size();
    }

    @Override
    public int getNewListSize() {
        return newElements.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        MyLC_Message old = oldElements.get(oldItemPosition);
        MyLC_Message newOne = newElements.get(newItemPosition);

        return old.details.messageId.equals(newOne.details.messageId);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        MyLC_Message old = oldElements.get(oldItemPosition);
        MyLC_Message newOne = newElements.get(newItemPosition);


        // Contents are judged by messageId too, so any pair already matched as the same item
        // counts as unchanged and produces no change event even when other fields differ.
        return  old.details.messageId.equals(newOne.details.messageId);
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Defers to the DiffUtil default, which gives no payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}

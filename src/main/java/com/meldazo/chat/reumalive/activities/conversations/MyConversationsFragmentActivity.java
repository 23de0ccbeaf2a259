/*
 * Shows the logged-in user's private conversations and pending invitations as two RecyclerView
 * lists in one fragment layout. onCreateView inflates the layout and wires the buttons. onResume
 * and the EventBus handlers reload the lists from MyLiveChat.dataManager, sorting them and either
 * building each adapter on first use or refilling it and reloading all rows. Registration with
 * EventBus lasts from onStart to onStop, so notifications update the screen only while the
 * fragment is started, and the handlers run on the main thread. Accepting or rejecting an
 * invitation goes through a dialog opened from the invitation adapter, and the completion
 * callbacks post a refresh back to the main thread.
 */
package com.meldazo.chat.reumalive.activities.conversations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_Conversation;
import com.meldazo.chat.reumalive.activities.fragments.MyFragment;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.data.elements.invitations.MyLC_Invitation;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.notifications.NotificationInvitationAdded;
import com.meldazo.mylivechat.notifications.NotificationInvitationUpdated;
import com.meldazo.mylivechat.notifications.NotificationUnreadMessageUpdated;
import com.meldazo.mylivechat.notifications.NotificationUserPrivateConversationsUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_Conversations;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_Invitations;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyConversationsFragmentActivity extends MyFragment {

    private static final String TAG = "MyConversationsFragmentActivity";
    /**
     * Root of the inflated layout. initViews finds every child view through it, and updateBadge is
     * given it.
     */
    RelativeLayout mainContainer;
    private RecyclerView listView;
    /**
     * Built by refresh on its first call after onCreateView, then reused and refilled on later
     * calls.
     */
    private MyConversationListRecAdapter adapter;
    private Context mContext;

    private RecyclerView listViewInvitations;
    private MyInvitationListRecAdapter adapterInvitation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // attaches it.
        mainContainer   = (RelativeLayout)inflater.inflate(R.layout.my_activity_conversations, container, false);

        mContext         = this.getContext();
        // Cleared so that refresh() builds new conversation and invitation adapters for the lists
        // in this newly inflated view.
        adapter			 = null;
        adapterInvitation = null;



        // Must run before the first refresh, which onResume triggers, because refresh uses
        // listView and listViewInvitations found here.
        initViews();



        return mainContainer;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads both lists on every resume, so data that changed while the fragment was not
        // resumed is shown.
        refresh();


        // The badge is refreshed only when the app uses the lateral menu.
        if (MySystem.withLateralMenu())
            updateBadge(mainContainer);

    }

    @Override
    protected void initialize() {

    }

    @Override
    public void onStart() {
        super.onStart();

        // The isRegistered check stops a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering here stops the handlers below from touching the views while the fragment
        // is stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUnreadMessageUpdated(NotificationUnreadMessageUpdated data) {

        // Only rows currently attached to the RecyclerView are visited, so rows scrolled out of
        // view are not updated here. Each child's tag is cast to MyTableRow_Conversation, so every
        // row view must carry its holder as its tag.
        for (int i=0; i < listView.getChildCount(); i++) {

            MyTableRow_Conversation _cell = (MyTableRow_Conversation) listView.getChildAt(i).getTag();
            String _id = _cell.getConversationId();

            // Rows with no conversation id are skipped before the comparison.
            if (_id != null) {
                if (_id.equals(data.conversationId)) {
                    _cell.messageReceived();
                }
            }
        }

        if (MySystem.withLateralMenu())
            updateBadge(mainContainer);
    }


    //update in case we have new invitations
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUserPrivateConversationUpdated(NotificationInvitationAdded data) {
        // A new invitation reloads only the invitation list and leaves the conversation list as it
        // is.
        refreshInvitations();
    }

    //update in case we have a change in invitation (accepted or rejected)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUserPrivateConversationUpdated(NotificationInvitationUpdated data) {
        // Accepting or rejecting elsewhere also reloads only the invitation list.
        refreshInvitations();
    }

    //update in case we have a new or changed conversation
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUserPrivateConversationUpdated(NotificationUserPrivateConversationsUpdated data) {
        // EventBus chooses among these three overloads by the event class, so each notification
        // type reaches only its own method. A conversation change reloads both lists through
        // refresh.
        refresh();
    }



    /**
     * Expects info_button, back_button and both list ids to exist in my_activity_conversations.
     */
    private void initViews() {
        ImageView _infoButton  = (ImageView)mainContainer.findViewById(R.id.info_button);

        // Starts MyConversationCreatorActivity through the fragment's context.
        _infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyConversationCreatorActivity.class);
                mContext.startActivity(intent);
            }
        });



        // Opens the lateral menu. The button is shown only when the app has a lateral menu;
        // otherwise GONE removes it from the layout.
        final ImageView _back_button  = (ImageView)mainContainer.findViewById(R.id.back_button);
        _back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MySystem.openLateralMenu();
            }
        });

        if (MySystem.withLateralMenu())
            _back_button.setVisibility(View.VISIBLE);
        else
            _back_button.setVisibility(View.GONE);




        if (MySystem.withLateralMenu())
            updateBadge(mainContainer);



        listView         = (RecyclerView) mainContainer.findViewById(R.id.my_list_table_container);
        listViewInvitations = (RecyclerView) mainContainer.findViewById(R.id.my_list_table_container_invitations);



    }

    /**
     * Reads the pending invitations, sorts them with MyLC_Sorter_Invitations(1), and shows the
     * list only when it is not empty. On the first non-empty call the adapter is built around this
     * same list. Later calls copy the new contents into the adapter's list and reload all rows.
     */
    private void refreshInvitations() {
        List<MyLC_Invitation> _invitations  = MyLiveChat.dataManager.invitationsManager.getAllPendingInvitations();
        Collections.sort(_invitations, new MyLC_Sorter_Invitations(1));

        //show invitation list only if there are invites, otherwise a space remain
        if (_invitations.size() > 0) {

            listViewInvitations.setVisibility(View.VISIBLE);

            if (adapterInvitation == null) {

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

                adapterInvitation = new MyInvitationListRecAdapter(getContext(), _invitations, this);
                listViewInvitations.setAdapter(adapterInvitation);
                listViewInvitations.setLayoutManager(layoutManager);

                // The divider is added only when the adapter is created, so repeated refreshes do
                // not stack dividers.
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                        listViewInvitations.getContext(),
                        layoutManager.getOrientation()
                );

                listViewInvitations.addItemDecoration(dividerItemDecoration);

            } else {
                adapterInvitation.setItems(_invitations);
                adapterInvitation.notifyDataSetChanged();
            }

        } else {
            // When there are no invitations the list is hidden, but an existing adapter keeps its
            // old items until the next non-empty refresh.
            listViewInvitations.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing unless a user is logged in. Otherwise it reloads the invitations first, then
     * the private conversations. The conversation adapter is created once, and later calls refill
     * it and reload every row.
     */
    private void refresh() {

        if (!MyLiveChat.loginManager.isUserLogged())
            return;

        //refresh invitations
        refreshInvitations();


        //refresh conversations
        List _conversations  = MyLiveChat.dataManager.conversationsManager.getAllPrivateConversations();
        // Sorted in place with MyLC_Sorter_Conversations(1) before being handed to or copied into
        // the adapter.
        Collections.sort(_conversations, new MyLC_Sorter_Conversations(1));

       if (adapter == null) {

           LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            adapter = new MyConversationListRecAdapter(getContext(), _conversations);

            listView.setAdapter(adapter);
            listView.setLayoutManager(layoutManager);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    listView.getContext(),
                    layoutManager.getOrientation()
            );

            // As with invitations, the divider is added only alongside the new adapter.
            listView.addItemDecoration(dividerItemDecoration);

        } else {
            adapter.setItems(_conversations);
            // A full reload follows the refill, so every visible row is rebound with the newly
            // sorted data.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Called through MyInvitationListRecAdapter for one invitation. The positive button accepts it
     * and the negative button rejects it, and each path ends in a refresh. Closing the dialog any
     * other way triggers no action.
     */
    public void openInvitationConfirm(final MyLC_Invitation invitation) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.strlocConfirmClose));
        builder.setMessage(getString(R.string.strlocConfirmCloseMessage));

        // Set up the buttons
        builder.setPositiveButton(getString(R.string.strlocChat_Invitation_Accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                MyLiveChat.dataManager.invitationsManager.acceptInvitation(invitation, new CompletionListener() {

                    @Override
                    public void onDone() {

                        // The refresh is posted to the main looper so the RecyclerView updates run
                        // on the UI thread, whichever thread calls onDone.
                        Handler mainLooper = new Handler(Looper.getMainLooper());
                        mainLooper.post(new Runnable() {
                            @Override
                            public void run() {

                                refresh();

                            }
                        });

                    }

                    @Override
                    public void onDoneWithError(String errorMessage) {
                        // Failures are shown to the user, and both lists are refreshed.
                        showInvitationError();
                    }
                });

            }
        });

        builder.setNegativeButton(MyUtils.getString(R.string.strlocChat_Invitation_Reject), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                MyLiveChat.dataManager.invitationsManager.rejectInvitation(invitation, new CompletionListener() {

                    @Override
                    public void onDone() {

                        // Same as for accept: a successful rejection reloads both lists on the
                        // main thread.
                        Handler mainLooper = new Handler(Looper.getMainLooper());
                        mainLooper.post(new Runnable() {
                            @Override
                            public void run() {

                                refresh();

                            }
                        });

                    }

                    @Override
                    public void onDoneWithError(String errorMessage) {
                        // Rejection failures take the same path as acceptance failures.
                        showInvitationError();
                    }
                });

            }
        });

        builder.show();

    }

    /**
     * Posts to the main looper so the toast and the refresh run on the UI thread. The toast is
     * skipped when mContext is null, but refresh still runs.
     */
    private void showInvitationError() {
        Handler mainLooper = new Handler(Looper.getMainLooper());
        mainLooper.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null)
                    Toast.makeText(mContext, mContext.getString(R.string.strlocAlertErrorTitle), Toast.LENGTH_LONG).show();
                refresh();
            }
        });
    }


}

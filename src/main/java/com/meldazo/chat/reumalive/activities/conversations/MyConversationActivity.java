/*
 * Shows one chat conversation, loading its messages page by page into a reversed RecyclerView and
 * letting the user send text, media and documents. On create, the conversation is fetched and the
 * header is built. An initial window of messages around the first unread or last message is then
 * loaded into messagesToShow, the list the adapter renders; index 0 is treated as the newest
 * entry. Scrolling to the oldest loaded row pages in older messages, while EventBus notifications
 * and onResume pull in newer ones. The checking flags stop overlapping fetches and are cleared by
 * endAddMessages, which every load path reaches after the next layout or on error.
 */
package com.meldazo.chat.reumalive.activities.conversations;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_Message;
import com.meldazo.chat.reumalive.activities.streaming.MyLiveStreamingActivity;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.users.MyContactProfileActivity;
import com.meldazo.chat.reumalive.activities.utils.MyPickerMedia;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.media.MyLC_Document;
import com.meldazo.mylivechat.data.elements.media.MyLC_Image;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.media.MyLC_Video;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationMessageAdded;
import com.meldazo.mylivechat.notifications.NotificationMessageRecipientUpdated;
import com.meldazo.mylivechat.notifications.NotificationUserConnected;
import com.meldazo.mylivechat.notifications.NotificationUserDisconnected;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for a single conversation identified by the id extra; it also acts as the host that the
 * message adapter calls back into for opening media and long-press menus.
 */
public class MyConversationActivity extends MyBaseActivity {
	/**
	 * Intent extra key holding the conversation id; onCreate reads it, and the settings screen is
	 * launched with the same literal key.
	 */
	public static final String BUNDLE_KEY_CONVERSATION_ID	= "BUNDLE_KEY_CONVERSATION_ID";

	/**
	 * Request codes passed to MyPickerMedia; onActivityResult does not branch on them and reads
	 * the chosen media from MyPickerMedia.mediaResult for any successful result.
	 */
	private static final int REQUEST_CODE_IMAGE_PICKER = 900;
	private static final int REQUEST_CODE_IMAGE_SHOT_PICKER = 910;
	private static final int REQUEST_CODE_VIDEO_PICKER = 920;
	private static final int REQUEST_CODE_VIDEO_SHOT_PICKER = 930;
	private static final int REQUEST_CODE_DOCUMENT_PICKER = 940;

	// VARIABILI
	private String conversationId = "";
	/**
	 * Current conversation, reassigned in initViews, reloadData and onResume; the title, back and
	 * favorite logic all read its details.
	 */
	private MyLC_Conversation conversation;
	/**
	 * Created on the first refreshMessages call; later refreshes only swap its items and notify
	 * it.
	 */
	private MyConversation_MessagesRecAdapter adapter;
	/**
	 * Messages currently rendered, with index 0 taken as the newest: fetchNextMessages anchors on
	 * element 0 and fetchPreviousMessages on the last element. addMessages replaces the whole
	 * list, while addInitialMessages clears and refills it.
	 */
	private List<MyLC_Message> messagesToShow;
	/**
	 * Media waiting to be sent; it is set and cleared around a single sendMessage_Media call in
	 * onActivityResult.
	 */
	private MyLC_Media mediaToSend;
	/**
	 * Set when a picker returns a result so that the following onResume skips its
	 * fetchNextMessages call.
	 */
	private boolean sendMediaOnResume = false;
	/**
	 * Set once a paging request comes back empty; a true previous flag stops any further backward
	 * paging.
	 */
	private boolean noMorePreviousDBMessagesToLoad;
	private boolean noMoreNextDBMessagesToLoad;
	/**
	 * Guards that stop a second fetch in the same direction from starting while one is in flight;
	 * endAddMessagesInternal resets both on the main thread.
	 */
	private boolean checkingPreviuosMessages;
	private boolean checkingNextMessages;
	/**
	 * Adapter position of the first visible row, recorded by the scroll listener each time the
	 * scroll state changes.
	 */
	private int currentListPosition;
	private boolean isScrolling = false;
	/**
	 * True only until the first onResume, so the resume that follows onCreate does not duplicate
	 * the initial load started by reloadData.
	 */
	private boolean justStarted = true;
	/**
	 * Lock objects: synchMessageObject guards reads and replacement of messagesToShow, the next
	 * and previous objects guard the checking flags, and synchAdapter wraps the adapter update.
	 */
	private Object synchMessageObject = new Object(), synchMessageIndexObject = new Object(), synchPreviousMessageObject = new Object(), synchNextMessageObject = new Object(), synchAdapter = new Object();

	// VIEWS
	private RecyclerView listView;
	private ImageView btnAttachment;
	private ImageView btnSend;
	private ImageView btnSendAudio;
	private TextView inputField;
	/**
	 * Message last long-pressed; onPopupMenuItemSelected reads its sender when the sender-info
	 * item is picked.
	 */
	private MyLC_Message messageSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity_conversation);

		Bundle extras = getIntent().getExtras();
		// If the extra is absent, conversationId stays empty and the lookups below run with an
		// empty id.
		if (extras.containsKey(BUNDLE_KEY_CONVERSATION_ID)) conversationId = extras.getString(BUNDLE_KEY_CONVERSATION_ID);

		messagesToShow = new ArrayList<>();
		noMorePreviousDBMessagesToLoad = false; noMoreNextDBMessagesToLoad = false;
		checkingPreviuosMessages = false; checkingNextMessages = false;

		// Views must exist before reloadData, because its callback updates the title and fills the
		// list.
		initViews();
		reloadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume and after a picker result; otherwise it pulls in any
		// messages that arrived while the screen was hidden, with no limit.
		if (!justStarted && !sendMediaOnResume) fetchNextMessages(-1);
		justStarted = false;
		// Passing a null listener uses the synchronous return value to refresh the cached
		// conversation.
		conversation = MyLiveChat.dataManager.conversationsManager.getConversation(conversationId, null);
		conversation.status().equals("OPEN");
		if (sendMediaOnResume == true) sendMediaOnResume = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration is paired with onStop, so notifications only reach the screen while it is
		// started; the isRegistered checks prevent a duplicate registration or unregistration.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
	}

	/**
	 * Online state changes of users can alter the header text, such as the last-online line in a
	 * one-to-one chat, so the whole title is rebuilt.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void observerConnectionChanges(NotificationUserConnected notification) {
		updateTitle();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void observerDisconnectionChanges(NotificationUserDisconnected notification) {
		updateTitle();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void observerMessageChanges(NotificationMessageAdded notification) {
		// Notifications for other conversations are ignored; for this one, an unlimited
		// next-messages fetch anchored on the newest shown message brings in the new message.
		if (conversationId.equals(notification.conversationId)) fetchNextMessages(-1);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void observerMessageRecipientsChanges(NotificationMessageRecipientUpdated notification) {
		if (conversationId.equals(notification.conversationId)) {
			// The updated copy is read from the messages manager; when it is found, it replaces
			// the shown entry and any bound row.
			MyLC_Message message = MyLiveChat.dataManager.messagesManager.getMessageById(notification.messageId);
			if (message != null) checkAndUpdateMessage(message);
		}
	}


	/**
	 * In a one-to-one chat the icon opens the other participant's profile; every other
	 * conversation type opens the settings screen instead.
	 */
	private void onClick_openProfile() {
		if (conversation.details.conversation_type.equals("1_V_1")) openUserProfile(conversation.users.getOtherUserIn1v1Conversation());
		else onClick_openSettings();
	}

	private void onClick_openSettings() {
		Intent intent = new Intent(mContext, MyConversationSettingsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_KEY_CONVERSATION_ID", conversationId);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Fetches the public user first and opens the profile only on success, using the passed id
	 * rather than the returned object; errors are ignored silently.
	 */
	public void openUserProfile(String userId) {
		MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
			@Override
			public void onDone(MyLC_User_Public user) {
				Intent intent = new Intent(mContext, MyContactProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("BUNDLE_KEY_USER_ID", userId);
				// From a one-to-one chat the profile's send-message option is turned off, since
				// that conversation is already open.
				if (conversation.details.conversation_type.equals("1_V_1")) bundle.putBoolean("BUNDLE_KEY_ENABLE_SEND_MESSAGE", false);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
			@Override
			public void onDoneWithError(MyLC_User_Public data, MyLC_Error error) { }
		});
	}

	/**
	 * Wires up the list, header buttons and input bar; the RecyclerView's adapter and layout
	 * manager are attached later by refreshMessages.
	 */
	private void initViews() {
		conversation = MyLiveChat.dataManager.conversationsManager.getConversation(conversationId, null);

		listView = findViewById(R.id.my_conversation_list_messages);
		// Paging trigger: because the layout is reversed, the bottom of the adapter is the top of
		// the screen, where the oldest messages are.
		listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					layoutManager.findFirstCompletelyVisibleItemPosition();
					int last = layoutManager.findLastCompletelyVisibleItemPosition();

					// The list is reversed: reaching the last item means reaching the oldest loaded message
					if (last >= messagesToShow.size()-1) fetchPreviousMessages();
					isScrolling = false;
				} else isScrolling = true;
				currentListPosition = layoutManager.findFirstVisibleItemPosition();
			}
		});

		ImageView info_button = findViewById(R.id.info_button);
		MyLC_Constant constant = MyLiveChat.dataManager.constantsManager.getConstant("STREAMING_ENABLED");
		// The streaming button stays active when the constant is missing or is "ENABLED"; any
		// other value hides it.
		if (constant == null || constant.details.value.equals("ENABLED")) info_button.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { openStreaming(); } } );
		else info_button.setVisibility(View.GONE);

		ImageView btnBack = findViewById(R.id.back_button);
		btnBack.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onClick_Back(); } } );

		btnAttachment = findViewById(R.id.my_conversation_ico_attach);
		btnAttachment.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { openAttachOption(v); } } );

		btnSend = findViewById(R.id.my_conversation_ico_send);
		btnSend.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { sendMessage_Text(); } } );

		btnSendAudio = findViewById(R.id.my_conversation_ico_mic);
		inputField = findViewById(R.id.my_conversation_input);

		// Initial state for an empty input: only the attach button is visible, matching the empty
		// branch of the watcher below.
		btnSend.setVisibility(View.GONE);
		btnSendAudio.setVisibility(View.INVISIBLE);
		inputField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text shows the attach button and hides send; any other text shows send,
				// hides attach and leaves the audio button gone.
				if (s == null || s.equals("") || s.toString().equals("")) {
					btnSend.setVisibility(View.GONE);
					btnSendAudio.setVisibility(View.INVISIBLE);
					btnAttachment.setVisibility(View.VISIBLE);
				} else {
					btnSend.setVisibility(View.VISIBLE);
					btnSendAudio.setVisibility(View.GONE);
					btnAttachment.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * A public group the user has not made a favorite and that is not marked to synch is left as a
	 * temporary membership before closing; the screen finishes whether leaving succeeds or fails.
	 */
	private void onClick_Back() {
		if (conversation.details.conversation_type.equals("PUBLIC_GROUP")) {
			if (MyLiveChat.dataManager.postsManager.isFavorite(conversation.details.postId) == true || conversation.isToSynch()) finish();
			else MyLiveChat.dataManager.conversationsManager.leaveTempPublicConversation(conversationId, new CompletionListener() {
				@Override
				public void onDone() {
					finish();
				}
				@Override
				public void onDoneWithError(String errorMessage) {
					finish();
				}
			});
		} else finish();
	}

	@Override
	public void onBackPressed() {
		onClick_Back();
	}


	/**
	 * Rebuilds the header for the conversation type: private groups show name and participants,
	 * one-to-one chats show the other user and last-online time, and other types show a centered
	 * name with the creator's thumbnail. The data callbacks may arrive off the main thread, so
	 * each view update is posted to the main looper.
	 */
	private void updateTitle() {
		final TextView convTitleCentered = findViewById(R.id.my_conversation_title_centered);
		final LinearLayout convTitleCenteredContainer = findViewById(R.id.my_conversation_title_centered_container);
		final TextView convTitle = findViewById(R.id.my_conversation_title);
		final LinearLayout convTitleNotCenteredContainer = findViewById(R.id.my_conversation_title_not_centered_container);
		final TextView convInfo = findViewById(R.id.my_conversation_info);
		final LinearLayout convInfoContainer = findViewById(R.id.my_conversation_info_container);
		final ImageView convIcon = findViewById(R.id.my_conversation_icon);

		LinearLayout title_container = findViewById(R.id.my_conversation_title_container);
		// Click listeners are set again on every call; each call replaces the previous listener.
		title_container.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onClick_openSettings(); } } );

		convIcon.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onClick_openProfile(); } } );

		if (conversation.details.conversation_type.equals("PRIVATE_GROUP")) {
			// ------------------------ PRIVATE GROUP ------------------------
			convTitleCenteredContainer.setVisibility(View.GONE);
			convTitleNotCenteredContainer.setVisibility(View.VISIBLE);
			convInfoContainer.setVisibility(View.VISIBLE);
			conversation.getNameWithCompletion(new CompletionListenerWithDataAndError<String, MyLC_Error>() {
				@Override
				public void onDone(String title) {
					// An empty name leaves the current title, and participants are not fetched
					// either.
					if (MyUtils.isStringEmptyOrNull(title)) return;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							String convTitleText = title;
							convTitle.setText(convTitleText);
						}
					});

					conversation.users.getPartecipantsList(new CompletionListenerWithDataAndError<String, MyLC_Error>() {
						@Override
						public void onDone(String partecipants) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() { convInfo.setText(partecipants); }
							});
						}
						public void onDoneWithError(String nameWithoutPrefix, MyLC_Error error) { }
					});
				}
				@Override
				public void onDoneWithError(String title, MyLC_Error error) { }
			});
			// A placeholder group icon is shown at once and is replaced only if a thumbnail
			// arrives.
			convIcon.setImageBitmap(BitmapFactory.decodeResource(MySystem.context.getResources(), R.drawable.empty_group));
			conversation.getIconThumbnailWithCompletion(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
				@Override
				public void onDone(MyLC_Media icon) {
					if (icon == null) return;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							convIcon.setImageBitmap(icon.thumbnailImage());
						}
					});
				}
				@Override
				public void onDoneWithError(MyLC_Media data, MyLC_Error error) { }
			});
		} else if (conversation.details.conversation_type.equals("1_V_1")) {
			// ------------------------ 1-V-1 ------------------------
			convTitleCenteredContainer.setVisibility(View.GONE);
			convTitleNotCenteredContainer.setVisibility(View.VISIBLE);
			convInfoContainer.setVisibility(View.VISIBLE);
			final String userId = conversation.users.getOtherUserIn1v1Conversation();
			MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
				@Override
				public void onDone(MyLC_User_Public user) {
					if (user == null) return;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							convTitle.setText(user.details.fullName());
							String last_online_date = MyLC_Utils.timeFromNowToString(user.status.last_online_timestamp_AsDate());
							// Produces text of the form label:relative-time, built from the
							// localized header label and the user's last online timestamp.
							String last_seen = getString(R.string.strlocChat_Header_LastOnline)+":"+last_online_date;
							convInfo.setText(last_seen);
						}
					});
				}
				@Override
				public void onDoneWithError(MyLC_User_Public user, MyLC_Error error) { }
			});
			convIcon.setImageBitmap(BitmapFactory.decodeResource(MySystem.context.getResources(), R.drawable.empty_profile));
			conversation.getIconThumbnailWithCompletion(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
				@Override
				public void onDone(MyLC_Media icon) {
					if (icon == null) return;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							convIcon.setImageBitmap(icon.thumbnailImage());
						}
					});
				}
				@Override
				public void onDoneWithError(MyLC_Media data, MyLC_Error error) { }
			});
		} else {
			convTitleCenteredContainer.setVisibility(View.VISIBLE);
			convTitleNotCenteredContainer.setVisibility(View.GONE);
			convInfoContainer.setVisibility(View.GONE);
			conversation.getNameWithCompletion(new CompletionListenerWithDataAndError<String, MyLC_Error>() {
				@Override
				public void onDone(String title) {
					if (MyUtils.isStringEmptyOrNull(title)) return;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							String convTitleText = title;
							convTitle.setText(convTitleText);
							convTitleCentered.setText(convTitleText);
						}
					});
				}
				@Override
				public void onDoneWithError(String title, MyLC_Error error) { }
			});

			// For public and other non-listed types, the icon is the conversation creator's
			// profile thumbnail, fetched in two nested steps.
			MyLiveChat.dataManager.usersPublicManager.getUserPublic(conversation.details.creatorId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
				@Override
				public void onDone(MyLC_User_Public creator) {
					if (creator == null) return;
					creator.details.getThumbnail(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
						@Override
						public void onDone(MyLC_Media icon) {
							if (icon == null) return;
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									convIcon.setImageBitmap(icon.thumbnailImage());
								}
							});
						}
						@Override
						public void onDoneWithError(MyLC_Media data, MyLC_Error error) { }
					});
				}
				@Override
				public void onDoneWithError(MyLC_User_Public data, MyLC_Error error) { }
			});
		}

		// When offline, the info line is forced visible and shows the disconnected text.
		if (!MyLiveChat.networkManager.isConnected()) {
			convTitleCenteredContainer.setVisibility(View.GONE);
			convTitleNotCenteredContainer.setVisibility(View.VISIBLE);
			convInfoContainer.setVisibility(View.VISIBLE);
			convInfo.setText(R.string.strlocDisconnected);
		}
	}

	
	/**
	 * Asynchronous entry point of the initial load: the fresh conversation must be set before
	 * updateTitle and loadMessages read its details; on error nothing happens and the list stays
	 * empty.
	 */
	private void reloadData() {
		MyLiveChat.dataManager.conversationsManager.getConversation(conversationId, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>() {
			@Override
			public void onDone(MyLC_Conversation data) {
				conversation = data;
				updateTitle();
				loadMessages();
			}
			@Override
			public void onDoneWithError(MyLC_Conversation data, MyLC_Error error) { }
		});
	}

	/**
	 * Pushes messagesToShow to the adapter and schedules a one-shot layout listener that scrolls
	 * and then calls endAddMessages. The listener is registered before the adapter update so that
	 * it fires on the layout pass the update causes, and it removes itself so that later layouts
	 * do not scroll again.
	 */
	private void refreshMessages(boolean scrollToLatest, final MyLC_Message latestReadMessage) {
		synchronized (synchAdapter) {
			final List<MyLC_Message> copy = this.messagesToShow;

			if (scrollToLatest) {
				listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						listView.removeOnLayoutChangeListener(this);
						// Position 0 is the newest message at the bottom of the reversed list.
						listView.scrollToPosition(0);
						endAddMessages();
					}
				});
			} else {
				if (latestReadMessage != null) {
					int tempInt = 0;
					for (int i = 0; i < copy.size(); i++) {
						MyLC_Message message = copy.get(i);
						if (message.details.messageId.equals(latestReadMessage.details.messageId)) {tempInt = i; break;}
					}

					// Scrolls one step newer than the latest read message, so the first message
					// after it comes into view; for example, a match at index 5 scrolls to 4, and
					// a match at 0 or no match scrolls to 0.
					final int finalInt = (tempInt > 0) ? (tempInt-1) : 0;
				 	listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
							listView.removeOnLayoutChangeListener(this);
							listView.smoothScrollToPosition(finalInt);
							endAddMessages();
						}
					});
				} else {
					listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
							listView.removeOnLayoutChangeListener(this);
							endAddMessages();
						}
					});
				}
			}

			if (adapter == null) {
				LinearLayoutManager layout = new LinearLayoutManager(this);
				// Reverse layout puts adapter position 0 at the bottom, so a newest-first list
				// reads chronologically from top to bottom.
				layout.setReverseLayout(true);

				adapter = new MyConversation_MessagesRecAdapter(mContext, copy, this);
				listView.setAdapter(adapter);
				listView.setLayoutManager(layout);
			} else {
				adapter.setItems(copy);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Blank input is ignored. On success the field is cleared and the linked post may be marked
	 * favorite; the sent message itself reaches the list through the message-added notification
	 * path, not through this callback.
	 */
	private void sendMessage_Text() {
		String text = inputField.getText().toString();
		if (MyUtils.isStringEmptyOrNull(text)) return;
		hideKeyboard();
		MyLiveChat.dataManager.messagesManager.sendMessageText(text, conversationId, new CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error>() {
			@Override
			public void onDone(MyLC_Message message) {
				inputField.setText("");
				setFavorite();
			}
			@Override
			public void onDoneWithError(MyLC_Message data, MyLC_Error error) {
				Toast.makeText(mContext, getString(R.string.strlocErrorConnection), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Reserves a message id first, so the picked file and its thumbnail can be moved to storage
	 * paths derived from that id and the conversation before the send starts.
	 */
	private void sendMessage_Media() {
		if (mediaToSend == null) return;

		// Establich media path
		String messageId = MyLiveChat.networkManager.messagesNetworkManager.createMessageIdForConversation(conversationId);
		MyLiveChat.dataManager.mediaManager.getMessage_MediaId(messageId);
		String mediaPath = MyLiveChat.dataManager.mediaManager.getMessage_MediaPath_Data(messageId, conversationId, mediaToSend.media_type);
		String thumbnailPath = MyLiveChat.dataManager.mediaManager.getMessage_MediaPath_Thumbnail(messageId, conversationId);
		final String finalMediaPath = MyUtils.getSdPath(mediaPath);
		 MyUtils.moveFile(mediaToSend.data_path, finalMediaPath);
		final String finalThumbPath = MyUtils.getSdPath(thumbnailPath);
		 MyUtils.moveFile(mediaToSend.thumbnail_data_path, finalThumbPath);

		// Send the message
		showActivityIndicator("");
		// Caption and type are copied into finals before the thread starts, because
		// onActivityResult sets mediaToSend to null as soon as this method returns.
		final String caption = mediaToSend.caption;
		final String mediaType = mediaToSend.media_type;
		// The send call runs on a new thread; its callbacks post UI work to the main looper.
		new Thread() {
			public void run() {
				MyLiveChat.dataManager.messagesManager.sendMessageMedia(messageId, caption, finalMediaPath, finalThumbPath, mediaType, conversationId, new CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error>() {
					@Override
					public void onDone(MyLC_Message message) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								hideActivityIndicator();
							}
						});
						setFavorite();
					}

					@Override
					public void onDoneWithError(MyLC_Message data, MyLC_Error error) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
							hideActivityIndicator();
							Toast.makeText(mContext, getString(R.string.strlocErrorConnection), Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			};
		}.start();
	}

	/**
	 * Applies only to conversations linked to a post: it marks the post favorite unless the post
	 * is already a favorite or the logged user created it.
	 */
	private void setFavorite() {
		if (!MyUtils.isStringEmptyOrNull(conversation.details.postId)) {
			if (MyLiveChat.dataManager.postsManager.isFavorite(conversation.details.postId) == true) return;
			if (MyLiveChat.dataManager.postsManager.isCreatorByPostId(conversation.details.postId) == true) return;
			MyLiveChat.dataManager.postsManager.setFavorite(conversation.details.postId, null);
		}
	}

	
	/**
	 * Paging entry that goes straight to fetchPreviousMessages, so it obeys the same in-flight and
	 * no-more guards.
	 */
	private void fetchForcedPreviousMessages() {
		fetchPreviousMessages();
	}
	
	/**
	 * Loads messages newer than the current newest one; limit -1 is passed through as is, and
	 * every caller in this screen uses -1. The flag set here is cleared by endAddMessages, through
	 * the layout listener after a refresh or directly on error.
	 */
	private void fetchNextMessages(final int limit) {
		synchronized (synchNextMessageObject) {
			if (checkingNextMessages == true) return;
			checkingNextMessages = true;
		}

		final MyLC_Message latestMessage;
		synchronized(synchMessageObject) {
			// The no-more shortcut applies only when limit exceeds 1, so calls with -1 always
			// query the messages manager.
			if (noMoreNextDBMessagesToLoad == true && limit > 1) { endAddMessages(); return; }

			List<MyLC_Message> copyOfMessagesToShow = messagesToShow;
			// Element 0 is used as the newest anchor; with an empty list the anchor is null.
			latestMessage = (copyOfMessagesToShow != null && copyOfMessagesToShow.size()>0) ? copyOfMessagesToShow.get(0) : null;
		}

		MyLiveChat.dataManager.messagesManager.getNextMessages(conversationId, latestMessage, limit, new CompletionListenerWithDataAndError<List<MyLC_Message>, MyLC_Error>() {
			@Override
			public void onDone(List<MyLC_Message> data) {
				addMessages(data, false, null);
				// An empty result marks that there are no newer stored messages, although later
				// calls with -1 still query.
				if (data == null || data.size() <= 0) noMoreNextDBMessagesToLoad = true;
			}
			@Override
			public void onDoneWithError(List<MyLC_Message> data, MyLC_Error error) {
				endAddMessages();
			}
		});
	}

	/**
	 * Loads up to 50 messages older than the oldest shown one after a 200 ms delay; an empty
	 * result stops all further backward paging.
	 */
	private void fetchPreviousMessages() {
		synchronized (synchPreviousMessageObject) {
			if (checkingPreviuosMessages == true) return;
			checkingPreviuosMessages = true;
		}

		final MyLC_Message latestMessage;
		synchronized(synchMessageObject) {
			// The in-flight flag is reset here because no request will run to clear it.
			if (noMorePreviousDBMessagesToLoad == true) { checkingPreviuosMessages = false; return; }

			List<MyLC_Message> copyOfMessagesToShow = messagesToShow;
			// The last element is the oldest shown message in the newest-first order.
			latestMessage = (copyOfMessagesToShow != null && copyOfMessagesToShow.size()>0) ? copyOfMessagesToShow.get(copyOfMessagesToShow.size()-1) : null;
		}

		showActivityIndicator("");
		// A Handler without a looper argument binds to the calling thread's looper, which is the
		// main thread when this is called from the scroll listener.
		new android.os.Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MyLiveChat.dataManager.messagesManager.getPreviousMessages(conversationId, latestMessage, 50, false, new CompletionListenerWithDataAndError<List<MyLC_Message>, MyLC_Error>() {
					@Override
					public void onDone(List<MyLC_Message> data) {
						addMessages(data, false, null);
						if (data == null || data.size() <= 0) noMorePreviousDBMessagesToLoad = true;
					}
					@Override
					public void onDoneWithError(List<MyLC_Message> data, MyLC_Error error) {
						endAddMessages();
					}
				});
			}
		}, 200);
	}


	/**
	 * Touches the activity indicator, so it must run on the main thread; it releases both fetch
	 * directions at once.
	 */
	private void endAddMessagesInternal() {
		hideActivityIndicator();
		checkingPreviuosMessages = false;
		checkingNextMessages = false;
	}

	/**
	 * Callbacks can arrive on background threads, so the reset is posted to the main looper.
	 */
	private void endAddMessages() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				endAddMessagesInternal();
			}
		});
	}


	/**
	 * Requests a streaming token for the conversation's streaming session and the logged user; on
	 * success it opens the live screen and posts a system join message, and on failure it shows a
	 * connection error.
	 */
	private void openStreaming() {
		final String sessionId = conversation.details.streamingId;
		MyLiveChat.networkManager.streaming_getTokenForSession(sessionId, MyLiveChat.dataManager.getUserLoggedId(), new CompletionListenerWithDataAndError<String, MyLC_Error>() {
			@Override
			public void onDone(String token) {
				MyLiveStreamingActivity.OpenStreaming(mContext, sessionId, token, conversationId);
				MyLiveChat.dataManager.messagesManager.sendSystemMessageJoinToConversation(conversationId, null);
			}
			@Override
			public void onDoneWithError(String data, MyLC_Error error) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, getString(R.string.strlocErrorConnection), Toast.LENGTH_LONG).show();
					}
				});
			}
		});

	}


	/**
	 * Centers the first window on the first unread message, or on the last message if all are
	 * read: up to 25 older messages plus all newer ones, with the anchor added once, sorted and
	 * shown. When the conversation has no anchor message, the locally stored messages are shown
	 * instead, and an empty result starts a backward fetch.
	 */
	private void loadMessages() {
		showActivityIndicator("");

		final MyLC_Message firstUnreadMessage = MyLiveChat.dataManager.messagesManager.getFirstUnreadMessageForConversation(conversationId);
		final MyLC_Message firstMessage = (firstUnreadMessage == null) ? MyLiveChat.dataManager.messagesManager.getLastMessageForConversation(conversationId) : firstUnreadMessage;
		if (firstMessage != null) {
			final List<MyLC_Message> tempMessages = new ArrayList<>();
			 // Get previous messages
			MyLiveChat.dataManager.messagesManager.getPreviousMessages(conversationId, firstMessage, 25, false, new CompletionListenerWithDataAndError<List<MyLC_Message>, MyLC_Error>() {
				@Override
				public void onDone(List<MyLC_Message> previousData) {
					if (previousData != null) tempMessages.addAll(previousData);
					// Get next messages
					MyLiveChat.dataManager.messagesManager.getNextMessages(conversationId, firstMessage, -1, new CompletionListenerWithDataAndError<List<MyLC_Message>, MyLC_Error>() {
						@Override
						public void onDone(List<MyLC_Message> nextData) {
							if (nextData != null) tempMessages.addAll(nextData);
							// The anchor is added explicitly because the previous and next queries
							// are anchored on it and the code adds it separately.
							tempMessages.add(firstMessage);
							Collections.sort(tempMessages, new MyLC_Sorter_Messages(1));
							addInitialMessages(tempMessages, firstMessage);
							tempMessages.size();
						}
						@Override
						public void onDoneWithError(List<MyLC_Message> data, MyLC_Error error) {
							endAddMessages();
						}
					});
				}
				@Override
				public void onDoneWithError(List<MyLC_Message> data, MyLC_Error error) {
					endAddMessages();
				}
			});
		} else {
			List<MyLC_Message> messages = MyLiveChat.dataManager.messagesManager.getMessagesForConversation(conversationId, 0);
			Collections.sort(messages, new MyLC_Sorter_Messages(1));
			addInitialMessages(messages, firstMessage);
			if (messages.size() <= 0) fetchPreviousMessages();
		}
	}

	/**
	 * Marks received messages as read and synchs recipients of the user's own messages, then
	 * replaces the list and scrolls. Scrolling targets the last RECEIVED message in list order,
	 * falling back to the given anchor, and if both are null scrolls to the newest.
	 */
	private void addInitialMessages(List<MyLC_Message> messages, MyLC_Message _firstMessage) {
		// Check messages status - Update status, open message if needed
		// Get latest read message
		MyLC_Message firstMessage = null;
		String userIdLogged = MyLiveChat.dataManager.getUserLoggedId();
		for (int i = 0; i < messages.size(); i++) {
			MyLC_Message message = messages.get(i);
			// Update recipients for messages sent by me
			if (message.details.senderId.equals(userIdLogged)) MyLiveChat.dataManager.messagesManager.synchMessageRecipients(message);
			// Read all received messages
			else if (message.status.equals("RECEIVED")) {
				MyLiveChat.dataManager.messagesManager.readMessage(message.details.messageId);
				firstMessage = message;
			}
		}

		if (firstMessage == null) firstMessage = _firstMessage;

		// Cleared and refilled in place, so the list object the adapter already holds stays the
		// same.
		messagesToShow.clear();
		messagesToShow.addAll(messages);

		if (firstMessage != null) refreshMessages(false, firstMessage);
		else refreshMessages(true, null);

		// Called as well as the layout listener's call, so the indicator and flags are reset even
		// if no layout change happens.
		endAddMessages();

		// Public groups get an extra unlimited next-messages fetch one second after the first
		// display.
		if (conversation.details.conversation_type.equals("PUBLIC_GROUP")) new Handler().postDelayed(new Runnable() {@Override public void run() {fetchNextMessages(-1);}}, 1000);
	}

	/**
	 * Merges newly loaded messages into the shown list and refreshes. Before merging, the user's
	 * own messages have their recipients synched and received ones are marked read, which mirrors
	 * addInitialMessages without choosing a scroll target.
	 */
	private void addMessages(List<MyLC_Message> messages, boolean scrollToEnd, MyLC_Message latestReadMessage) {
		// Check messages status - Update status
		int size = messages.size();
		String userIdLogged = MyLiveChat.dataManager.getUserLoggedId();
		for (int i = 0; i < size; i++) {
			MyLC_Message message = messages.get(i);
			// Update recipients for messages sent by me
			if (message.details.senderId.equals(userIdLogged)) MyLiveChat.dataManager.messagesManager.synchMessageRecipients(message);
			// Read all received messages
			else if (message.status.equals("RECEIVED")) {
				MyLiveChat.dataManager.messagesManager.readMessage(message.details.messageId);
			}
		}

		synchronized (synchMessageObject) {
			// Check if the message is already in the list
			if (size == 1 && checkAndUpdateMessage(messages.get(0))) { endAddMessages(); return;}

			// Builds a new list of the incoming messages not already shown, followed by the
			// existing ones, then sorts it; for example, shown [m3, m2] with incoming [m4, m3]
			// becomes [m4, m3, m2].
			messagesToShow = addAllNonDuplicatedElements(messages);
			Collections.sort(messagesToShow, new MyLC_Sorter_Messages(1));
			if (size == 1) refreshMessages(scrollToEnd, latestReadMessage);
			else refreshMessages(scrollToEnd, latestReadMessage);
		}
	}

	/**
	 * Returns only the incoming messages whose ids are not in messagesToShow, sorted with the same
	 * comparator; messagesToShow is not changed.
	 */
	private List<MyLC_Message> getAllNonDuplicatedElements(List<MyLC_Message> messages) {
		synchronized (synchMessageObject) {
			List<MyLC_Message> currentList = messagesToShow;
			List<MyLC_Message> nuovaLista = new ArrayList<>();

			for (int i = 0; i < messages.size(); i++)
				{
				MyLC_Message message = messages.get(i);
				boolean isDuplicated = false;
				for (int y = 0; y < currentList.size(); y++) {
					MyLC_Message message2 = currentList.get(y);
					if (message.details.messageId.equals(message2.details.messageId)) {
						isDuplicated = true;
						break;
					}
				}
				if (isDuplicated == false) nuovaLista.add(message);
			}
			Collections.sort(nuovaLista, new MyLC_Sorter_Messages(1));
			return nuovaLista;
		}
	}
	/**
	 * Comparison is by message id with a nested scan, so the cost grows with incoming size times
	 * shown size; duplicates within the incoming list itself are kept.
	 */
	private List<MyLC_Message> addAllNonDuplicatedElements(List<MyLC_Message> messages) {
		synchronized (synchMessageObject) {
			List<MyLC_Message> currentList = messagesToShow;
			List<MyLC_Message> nuovaLista = new ArrayList<>();

			for (int i = 0; i < messages.size(); i++)
				{
				MyLC_Message message = messages.get(i);
				boolean isDuplicated = false;
				for (int y = 0; y < currentList.size(); y++) {
					MyLC_Message message2 = currentList.get(y);
					if (message.details.messageId.equals(message2.details.messageId)) {
						isDuplicated = true;
						break;
					}
				}
				if (isDuplicated == false) nuovaLista.add(message);
			}
			nuovaLista.addAll(messagesToShow);
			return nuovaLista;
		}
	}

	/**
	 * Replaces every shown entry whose id matches, then rebinds the matching attached row. It
	 * returns true if the id was on screen or in the list, and false only for a message not shown
	 * yet, which callers then treat as new.
	 */
	private boolean checkAndUpdateMessage(MyLC_Message messageUpdated) {
		synchronized (synchMessageObject) {
			for (int index = 0; index < messagesToShow.size(); index++) {
				MyLC_Message message = messagesToShow.get(index);
				if (message.details.messageId.equals(messageUpdated.details.messageId)) {
					// Update message
					messagesToShow.set(index, messageUpdated);
				}
		 	}
		}

		int visibleItemCount = listView.getChildCount();
		// Update message also on old displayed/prepared messages
		for (int i = 0; i < visibleItemCount; i++) {
			View view = listView.getChildAt(i);
			// Every attached child is expected to carry its MyTableRow_Message as the view tag,
			// set by the adapter; only currently attached rows are visited.
			MyTableRow_Message tableViewMessage = ((MyTableRow_Message) view.getTag());
			if (tableViewMessage.getMessage().details.messageId.equals(messageUpdated.details.messageId)) {
				tableViewMessage.setMessage(messageUpdated);
				return true;
			}
		}

		synchronized (synchAdapter) {
			for (int i = 0; i < visibleItemCount; i++) {
				View view = listView.getChildAt(i);
				MyTableRow_Message tableViewMessage = ((MyTableRow_Message) view.getTag());
				if (tableViewMessage.getMessage().details.messageId.equals(messageUpdated.details.messageId)) {
					tableViewMessage.setMessage(messageUpdated);
					return true;
				}
			}
		}

		// Check if the message is already in the list
		for (int i = 0; i < messagesToShow.size(); i++) { MyLC_Message message = messagesToShow.get(i); if (message.details.messageId.equals(messageUpdated.details.messageId)) return true; }

		return false;
	}




	// POP UP MENU
	private void onPopupMenuItemSelected(MenuItem item) {
		// Group 1 items 0 to 4 map in order to the image, image capture, video, video capture and
		// document picker codes; group 2 item 0 opens the profile of the long-pressed message's
		// sender.
		if (item.getGroupId() == 1){
			if( item.getItemId() == 0){openActivityForResult(REQUEST_CODE_IMAGE_PICKER);
			} else if( item.getItemId() == 1){openActivityForResult(REQUEST_CODE_IMAGE_SHOT_PICKER);
			} else if( item.getItemId() == 2){openActivityForResult(REQUEST_CODE_VIDEO_PICKER);
			} else if( item.getItemId() == 3){openActivityForResult(REQUEST_CODE_VIDEO_SHOT_PICKER);
			} else if( item.getItemId() == 4){openActivityForResult(REQUEST_CODE_DOCUMENT_PICKER);
			}
		} else if (item.getGroupId() == 2){
			if( item.getItemId() == 0) {
				MyLiveChat.dataManager.usersPublicManager.getUserPublic(messageSelected.details.senderId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
					@Override
					public void onDone(MyLC_User_Public user) {
						if(user != null) {
							Intent intent = new Intent(mContext, MyContactProfileActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("BUNDLE_KEY_USER_ID", user.details.userId);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
					@Override
					public void onDoneWithError(MyLC_User_Public data, MyLC_Error error) { }
				});
			}
		}
	}

	private void openAttachOption(View v){
		// Opens the picker with the document request code, an empty type and the last flag false,
		// unlike the document entry of openActivityForResult.
		MyPickerMedia.OpenForMessage(this, REQUEST_CODE_DOCUMENT_PICKER, this, "", false);
	}

	/**
	 * Loads the message's media data by message and conversation id, then on the main thread opens
	 * it in the viewer for its file type: image, video, or one of PDF, PPT, XLS or OTHER. It then
	 * rebinds the message's row so the displayed state matches.
	 */
	public void openMediaOnMessage(final MyLC_Message message) {
		showActivityIndicator("");
		if (message.media.file_type.equals("IMAGE")) {
			message.media.getData(message.details.messageId, message.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
				@Override
				public void onDone(final MyLC_Media media) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							hideActivityIndicator();
							MyLC_Image image = new MyLC_Image();
							image.setFromLocalPath(media.data_path);
							image.showImage(mContext, listView);
							// Update message to all displayed rows
							checkAndUpdateMessage(message);
						}
					});
				}
				@Override
				public void onDoneWithError(MyLC_Media data, MyLC_Error error) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() { hideActivityIndicator(); }
					});
				}
			});
		} else if (message.media.file_type.equals("VIDEO")) {
			message.media.getData(message.details.messageId, message.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
				@Override
				public void onDone(final MyLC_Media media) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							hideActivityIndicator();
							MyLC_Video video = new MyLC_Video();
							video.setFromLocalPath(media.data_path);
							video.showVideo(mContext);
							// Update message to all displayed rows
							checkAndUpdateMessage(message);
						}
					});
				}
				@Override
				public void onDoneWithError(MyLC_Media data, MyLC_Error error) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() { hideActivityIndicator(); }
					});
				}
			});
		} else if (message.media.file_type.equals("PDF") || message.media.file_type.equals("PPT") || message.media.file_type.equals("XLS") || message.media.file_type.equals("OTHER")) {
			message.media.getData(message.details.messageId, message.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
				@Override
				public void onDone(final MyLC_Media media) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							hideActivityIndicator();
							MyLC_Document document = new MyLC_Document(mContext, media.data_path, media.media_type);
							document.showDocument();
							// Update message to all displayed rows
							checkAndUpdateMessage(message);
						}
					});
				}
				@Override
				public void onDoneWithError(MyLC_Media data, MyLC_Error error) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() { hideActivityIndicator(); }
					});
				}
			});
		}
	}

	/**
	 * Long-press menus are disabled in one-to-one chats; elsewhere, a sender-info entry in group 2
	 * is added only when the message was written by someone other than the logged user.
	 */
	public void openOnLongClickOnMessage(View v, MyLC_Message message) {
		if (conversation.details.conversation_type.equals("1_V_1")) return;

		this.messageSelected = message;
		PopupMenu popup = new PopupMenu(this, v);

		if (MyLiveChat.dataManager.getUserLoggedId().equals(message.details.senderId) == false) {
			String senderInfoTitle = getString(R.string.strlocChat_Message_Options_Info_User)+" "+message.details.sender_fullname;
			popup.getMenu().add(2, 0, 0, senderInfoTitle);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				onPopupMenuItemSelected(item);
				return true;
			}
		});
		popup.show();
	}



	// PICKER
	protected void openActivityForResult(int request_code) {
		// The boolean passed last is true for the shot variants and the document picker and false
		// for library image and video picks.
		if (request_code == REQUEST_CODE_IMAGE_PICKER) MyPickerMedia.OpenForMessage(this, REQUEST_CODE_IMAGE_PICKER, this, "IMAGE", false);
		else if (request_code == REQUEST_CODE_IMAGE_SHOT_PICKER) MyPickerMedia.OpenForMessage(this, REQUEST_CODE_IMAGE_SHOT_PICKER, this, "IMAGE", true);
		else if (request_code == REQUEST_CODE_VIDEO_PICKER) MyPickerMedia.OpenForMessage(this, REQUEST_CODE_VIDEO_PICKER, this, "VIDEO", false);
		else if (request_code == REQUEST_CODE_VIDEO_SHOT_PICKER) MyPickerMedia.OpenForMessage(this, REQUEST_CODE_VIDEO_SHOT_PICKER, this, "VIDEO", true);
		else if (request_code == REQUEST_CODE_DOCUMENT_PICKER) MyPickerMedia.OpenForMessage(this, REQUEST_CODE_DOCUMENT_PICKER, this, "OTHER", true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// -1 is Activity.RESULT_OK; cancelled or failed pickers send nothing.
		if (resultCode != -1) return;

		mediaToSend = new MyLC_Media();
		// A copy of the picker's shared result is sent, so the picker's static field is not used
		// during the send.
		mediaToSend.copy(MyPickerMedia.mediaResult);
		// Set before sending so that the onResume following this result does not also trigger
		// fetchNextMessages.
		sendMediaOnResume = true;
		sendMessage_Media();
		mediaToSend = null;
	}

}

/*
 * Runs a keyword search for other users and lists their public profiles. searchInternal asks the
 * users manager for matching ids, then looks up each profile except the logged-in user's.
 * addResult merges each profile into a list shared across callbacks, without duplicate user ids.
 * refresh copies that list under its lock and hands it to the adapter, which is created on first
 * use. searchId tags every search, so profiles still arriving from an older search are dropped
 * instead of mixing into the new list.
 */
package com.meldazo.chat.reumalive.activities.users;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.util.ArrayList;
import java.util.List;

public class MyContactSearchActivity extends MyBaseActivity {

    private static final String TAG = "MyContactSearchActivity";

    private MyContactProfileAdpter adapter;
    private ListView listView;

    private List<MyLC_User_Public> searchResults = new ArrayList<MyLC_User_Public>();
    /**
     * Raised by one at the start of each search; every lookup callback captures the value current
     * when its search began and compares it here.
     */
    private int searchId = 0;

    private EditText input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_activity_contacts_search);
        initViews();
    }

    /**
     * Both the keyboard editor action and the search image start a search. The editor listener
     * returns false, which leaves the event unconsumed so the system's default handling still
     * runs.
     */
    public void initViews() {
        listView = (ListView) findViewById(R.id.my_list_table_container);
        input = (EditText) findViewById(R.id.my_search_input);

        final ImageView searchButton = (ImageView) findViewById(R.id.my_search_img);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchInternal();
                return false;
            }
        });

        // BACK BUTTON
        ImageView buttonBack = (ImageView) findViewById(R.id.back_button);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // SEARCH BUTTON
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new search with the current keyword, as the editor action does.
                searchInternal();
            }
        });
    }

    /**
     * Clears under the same lock addResult uses. Before the first refresh no adapter exists, so
     * nothing is redrawn; afterwards the list view is redrawn empty.
     */
    private void emptyResults() {
        synchronized (this.searchResults) {
            this.searchResults.clear();
        }
        if (adapter != null) refresh();
    }

    /**
     * Runs from profile lookup callbacks, which may run off the main thread, so the list is
     * guarded and the redraw is posted. With search 3 running, a profile tagged 2 returns early,
     * while one tagged 3 is added.
     */
    private void addResult(int requestId, MyLC_User_Public profile) {
        // ignore results belonging to an older search
        if (requestId < searchId) {
            return;
        }
        synchronized (this.searchResults) {

            boolean found = false;
            // Linear scan on userId, so an id reported twice by the keyword query still gives one
            // row.
            for (int i=0; i< searchResults.size(); i++) {
                MyLC_User_Public item = searchResults.get(i);
                if (profile.details.userId.equals(item.details.userId)) {
                    found = true;
                    break;
                }
            }

            if (found == false) {
                searchResults.add(profile);

                refreshOnUIThread();
            }
        }
    }

    /**
     * refresh touches the list view and adapter, so it is always run through a handler on the main
     * looper, whatever thread calls this.
     */
    private void refreshOnUIThread() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void refreshWithProgress() {
        showActivityIndicator("Caricamento Prodotti...");
        refreshOnUIThread();
    }

    /**
     * Builds the adapter on the first call and afterwards swaps in the new copy and notifies, then
     * hides the indicator.
     */
    private void refresh() {

        // The adapter gets a copy taken under the lock, so later additions show up on the next
        // refresh.
        List<MyLC_User_Public> list;
        synchronized (this.searchResults) {
            list = new ArrayList<MyLC_User_Public>(this.searchResults);
        }
        if (adapter == null) {
            adapter = new MyContactProfileAdpter(this.mContext, list);
            listView.setAdapter(adapter);
        } else {
            this.adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
        hideActivityIndicator();
    }

    private void searchInternal() {
        String keyword =  input.getText().toString();
        // First search makes searchId 1 and the next one 2, so late profiles from search 1 then
        // fail the check in addResult.
        searchId++;
        final int currentSearchID = searchId;

        emptyResults();
        showActivityIndicator("");

        // first get list of id, then user_public
        MyLiveChat.dataManager.usersPublicManager.getUsersWithKeyword(keyword, new CompletionListenerWithDataAndError<List<String>, MyLC_Error>() {
            @Override
            public void onDone(List<String> listUserId) {
                String userIdLogged = MyLiveChat.dataManager.getUserLoggedId();
                int lookupsStarted = 0;

                for (int i=0; i < listUserId.size(); i++) {
                    String userId = listUserId.get(i);
                    // The logged-in user never appears in their own search results and starts no
                    // lookup.
                    if (!userIdLogged.equals(userId)) {
                        lookupsStarted++;
                        MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                            @Override
                            public void onDone(MyLC_User_Public userPublic) {
                                // A lookup that finds no profile adds nothing but still hides the
                                // indicator below.
                                if (userPublic != null) {
                                    addResult(currentSearchID, userPublic);
                                }
                                hideActivityIndicator();
                            }

                            @Override
                            public void onDoneWithError(MyLC_User_Public userPublic, MyLC_Error error) {
                                hideActivityIndicator();
                            }
                        });
                    }
                }
                // With no lookups started no per-user callback runs, so the indicator has to be hidden here.
                if (lookupsStarted == 0) {
                    hideActivityIndicator();
                }
            }

            @Override
            public void onDoneWithError(List<String> list, MyLC_Error error) {
                hideActivityIndicator();
            }
        });
    }
}

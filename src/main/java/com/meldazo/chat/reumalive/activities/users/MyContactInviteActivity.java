/*
 * Lets the user search other users by keyword, tick the ones to invite, and return the chosen ids
 * to the calling screen as an activity result. The caller may pass ids already invited, which show
 * checked and cannot be toggled, and ids already selected, which can be unchecked. Each search
 * bumps searchId, clears searchResults, fetches the matching ids and then each public profile.
 * addResult drops stale or duplicate profiles under the searchResults lock and posts refresh to
 * the main thread. refresh hands a copy of the list to a MyContactProfileAdpter in select mode,
 * whose rows call back isSelected and onClick_User.
 */
package com.meldazo.chat.reumalive.activities.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

public class MyContactInviteActivity extends MyBaseActivity {

    /**
     * Ids shown checked that onClick_User refuses to toggle; saveClicked always puts them in the
     * result.
     */
    public static final String BUNDLE_KEY_ALREADY_INVITED = "BUNDLE_KEY_ALREADY_INVITED";
    /**
     * Ids that start checked but can be unchecked by tapping their row.
     */
    public static final String BUNDLE_KEY_ALREADY_SELECTED = "BUNDLE_KEY_ALREADY_SELECTED";
    /**
     * Key of the result list: the already invited ids first, then the currently selected ones.
     */
    public static final String BUNDLE_KEY_IDS_RESULT = "BUNDLE_KEY_IDS_RESULT";

    private static final String TAG = "MyContactInviteActivity";

    private List<String> idsAlreadySelected;
    private List<String> idsSelected;

    private ListView listView;
    private EditText input;
    private MyContactProfileAdpter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_contact_invite);

        // Empty defaults keep both lists usable when the caller leaves out either key.
        idsSelected = new ArrayList<>();
        idsAlreadySelected = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        if(bundle.containsKey(BUNDLE_KEY_ALREADY_INVITED))
            idsAlreadySelected = bundle.getStringArrayList(BUNDLE_KEY_ALREADY_INVITED);

        if(bundle.containsKey(BUNDLE_KEY_ALREADY_SELECTED))
            idsSelected = bundle.getStringArrayList(BUNDLE_KEY_ALREADY_SELECTED);
        initViews();
    }

    public void initViews()
    {
        listView = (ListView)findViewById(R.id.my_list_table_container);
        input = (EditText)findViewById(R.id.my_search_input);
        ImageView searchImage = (ImageView)findViewById(R.id.my_search_img);

        // Any editor action, such as the keyboard's search or done key, starts a search. Returning
        // false leaves the event unconsumed, so default handling still runs.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchInternal();
                return false;
            }
        });



        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((ImageView) findViewById(R.id.info_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClicked();
            }
        });

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInternal();
            }
        });

        ((Button)findViewById(R.id.my_save_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClicked();
            }
        });
    }

    /**
     * Builds the result from both lists, returns it with RESULT_OK and closes the screen. Ids
     * toggled off earlier are simply absent from idsSelected.
     */
    private void saveClicked() {
        ArrayList<String> result = new ArrayList<>();
        result.addAll(idsAlreadySelected);
        result.addAll(idsSelected);

        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(BUNDLE_KEY_IDS_RESULT, result);
        resultIntent.putExtras(bundle);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Number of the latest search. Each lookup callback carries the number it started with, so
     * addResult can discard late answers.
     */
    private int searchId = 0;
    /**
     * Filled from lookup callbacks and read by refresh. The list object itself is the lock that
     * every access here uses.
     */
    private List<MyLC_User_Public> searchResults = new ArrayList<>();

    /**
     * Holds the same lock as addResult, so a clear never overlaps a concurrent add. The list shown
     * is emptied too.
     */
    private void emptyResults()
    {
        synchronized(searchResults)
        {
            searchResults.clear();
        }
        // No adapter exists until the first refresh, so the first search does not build an empty
        // list here.
        if (adapter != null) refresh();
    }

    /**
     * Linear scan of both lists; an id counts as selected if it appears in either.
     */
    public boolean isSelected(String userId)
    {
        for(int i = 0;i < idsSelected.size();i++)
        {
            if(userId.equals(idsSelected.get(i)))
                return true;
        }
        for(int i = 0;i < idsAlreadySelected.size();i++)
        {
            if(userId.equals(idsAlreadySelected.get(i)))
                return true;
        }
        return false;
    }
    public void onClick_User(String userId)
    {
        // Already invited ids are fixed, so a tap on one changes nothing and skips the redraw.
        for(int i = 0;i < idsAlreadySelected.size();i++)
        {
            if(userId.equals(idsAlreadySelected.get(i)))
                return;
        }
        // After the check above, true means the id is in idsSelected, so the tap removes it;
        // otherwise the id is appended.
        if(isSelected(userId))
            idsSelected.remove(userId);
        else
            idsSelected.add(userId);

        // Redraws so the adapter rebinds the checkmarks against the new selection.
        refresh();
    }
    private void addResult(int currentSearchID, MyLC_User_Public mlcup)
    {
        // Drops results from a superseded search. If search 1 is still running when search 2
        // starts, searchId becomes 2 and late results tagged 1 are ignored.
        // Lookups can finish in any order and on any thread. The lock and the userId check keep
        // each user listed once.
        synchronized (searchResults)
        {
            if(currentSearchID < searchId) //no more the last call to search data
                return;

            boolean found = false;
            for (int index = 0; index < searchResults.size(); index++) {
                MyLC_User_Public existing = searchResults.get(index);
                if (mlcup.details.userId.equals(existing.details.userId))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                searchResults.add(mlcup);
                // One redraw is queued for each newly listed user.
                refreshOnUIThread();
            }
        }
    }

    /**
     * Creates a Handler on the main looper for each call and queues refresh there, because refresh
     * touches views.
     */
    private void refreshOnUIThread()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                refresh();
            }
        });
    }

    /**
     * Shows the indicator with a fixed text and queues a refresh, which hides it again once it
     * runs.
     */
    private void refreshWithProgress()
    {
        showActivityIndicator("Caricamento Prodotti...");
        refreshOnUIThread();
    }
    /**
     * The adapter gets a copy of searchResults taken under its lock. Later additions show up on
     * the next refresh.
     */
    private void refresh()
    {
        List<MyLC_User_Public> searchResultsCopy;
        synchronized (searchResults)
        {
            searchResultsCopy = new ArrayList<>(searchResults);
        }
        // The first refresh builds the adapter in select mode with this activity, so rows can ask
        // isSelected and forward taps to onClick_User. Later calls swap in the new copy and notify
        // the list.
        if (adapter == null) {
            adapter = new MyContactProfileAdpter(mContext, searchResultsCopy, MyContactProfileAdpter.MODE_SELECT, this);
            listView.setAdapter(adapter);

        } else {
            adapter.setItems(searchResultsCopy);
            adapter.notifyDataSetChanged();

        }
        // Every refresh hides the indicator, so during a search it disappears as soon as the first
        // profile is listed.
        hideActivityIndicator();
    }

    private void searchInternal() {
        String keyword = input.getText().toString();

        // Incremented before it is captured, so this search's number is higher than that of any
        // search still running.
        searchId++;
        final int currentSearchID = searchId;

        // Cleared before the indicator is shown, because emptyResults may call refresh, which
        // would hide the new indicator at once.
        emptyResults();

        showActivityIndicator("");

        // Works in two stages: the keyword yields user ids, then one getUserPublic lookup per id
        // fills the list as each answer arrives.
        MyLiveChat.dataManager.usersPublicManager.getUsersWithKeyword(keyword, new CompletionListenerWithDataAndError<List<String>, MyLC_Error>() {
            @Override
            public void onDone(List<String> userIds) {

                //Prevent self-contact to be added
                String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();
                // Counts profile lookups for the check below; for example, a keyword that matches
                // only the logged-in user leaves it at 0.
                int lookupsStarted = 0;

                for (int i = 0; i < userIds.size(); i++) {
                    String userId = userIds.get(i);

                    if (!userLoggedId.equals(userId)) {
                        lookupsStarted++;
                        MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                            @Override
                            public void onDone(MyLC_User_Public user) {
                                if (user != null)
                                    addResult(currentSearchID, user);
                                // The first lookup to finish hides the indicator, whether or not
                                // it produced a user.
                                hideActivityIndicator();
                            }

                            @Override
                            public void onDoneWithError(MyLC_User_Public user, MyLC_Error error) {
                                hideActivityIndicator();
                            }
                        });
                    }
                }
                // With no lookups started nothing else would hide the indicator.
                if (lookupsStarted == 0) {
                    hideActivityIndicator();
                }
            }

            @Override
            public void onDoneWithError(List<String> list, MyLC_Error error) {
                // A failed keyword search leaves the list as emptyResults cleared it.
                hideActivityIndicator();
            }
        });
    }
}

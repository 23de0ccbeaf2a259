/*
 * Reads and watches section data under prod/sections in Firebase Realtime Database, turns
 * snapshots into section objects that are stored locally, and announces the changes over EventBus.
 * The one-shot reads checkSection and initializeSectionsWithCompletion report back through
 * completion callbacks. Persistent listeners on a section's details and counters keep the local
 * copy current and post NotificationSectionUpdatedDetails or NotificationSectionUpdatedCounters
 * after each save. Each persistent listener is recorded in handlers, keyed by path and handler
 * type, through helpers on MyLiveChat.networkManager, and a second registration for the same path
 * is skipped. Counter updates need the section already stored locally, so a section should be
 * loaded before its counters can be applied.
 */
package com.meldazo.mylivechat.network;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section_Counters;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section_Details;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationSectionUpdatedCounters;
import com.meldazo.mylivechat.notifications.NotificationSectionUpdatedDetails;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyLC_Sections_NetworkManager {

    /**
     * Registry of the persistent listeners this manager attached. The networkManager helpers read
     * and change it, and the path-plus-type lookup on it is what stops a path from getting a
     * second listener.
     */
    private List<MyLC_NetworkData_Handler> handlers = new ArrayList<>();
    /**
     * Held by synchSection, so the details and counters registrations from concurrent calls run
     * one call at a time.
     */
    private Object synchObject = new Object();

    /**
     * Guards the read-modify-save of a section's counters, so counter callbacks apply their
     * changes one at a time.
     */
    private Object sectionCounterSynch = new Object();

    /**
     * Callers pass getPath().toString() of the reference they are about to listen on, the same
     * form they use when recording, so lookup and registration agree on the key.
     */
    private MyLC_NetworkData_Handler getHandlerForPath(String path, String type) {
        return MyLiveChat.networkManager.getHandlerFromList(handlers, path, type);
    }

    /**
     * Both overloads only record a listener that the caller has already attached to the reference,
     * so that it can later be found by path and type.
     */
    private MyLC_NetworkData_Handler addHandler(ChildEventListener listener, DatabaseReference reference, String type) {
        return MyLiveChat.networkManager.addHandlerToList(handlers, listener, reference, type);
    }

    private MyLC_NetworkData_Handler addHandler(ValueEventListener listener, DatabaseReference reference, String type) {
        return MyLiveChat.networkManager.addHandlerToList(handlers, listener, reference, type);
    }

    private void removeHandlerForPath(String path) {
        MyLiveChat.networkManager.removeHandlerFromList(handlers, path);
    }

    private void removeHandlerForPath(String path, String type) {
        MyLiveChat.networkManager.removeHandlerFromList(handlers, path, type);
    }

    public void removeAllHandlers() {
        MyLiveChat.networkManager.removeAllHandlers(handlers);
    }

    private DatabaseReference getSections() {
        // A section lives at prod/sections/{sectionId}, with its details and counters children
        // below it.
        return FirebaseDatabase.getInstance().getReference().child("prod").child("sections");
    }

    private DatabaseReference getSectionPath(String sectionId) {
        return getSections().child(sectionId);
    }

    private DatabaseReference getSectionDetailsPath(String sectionId) {
        return getSectionPath(sectionId).child("details");
    }

    private DatabaseReference getSectionCountersPath(String sectionId) {
        return getSectionPath(sectionId).child("counters");
    }

    /**
     * Reads the whole section node once and stores it through
     * sectionsDBManager.insertUpdateSection, then returns the stored section. A missing node and a
     * cancelled read both end in onDoneWithError with a null result and the same MyLC_Error, so
     * the caller cannot tell the two cases apart.
     */
    public void checkSection(final String sectionId, final CompletionListenerWithDataAndError<MyLC_Section, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_NetworkManager:checkSection");
        getSectionPath(sectionId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                MyLC_Utils.logCurrentMethod("MyLC_Sections_NetworkManager:checkSection:response");
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Map<String, Object> dict = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    // The section is keyed by the sectionId argument, not by anything read from
                    // the snapshot.
                    MyLC_Section section = MyLiveChat.dbManager.sectionsDBManager.insertUpdateSection(sectionId, dict);
                    if (completion != null) {
                        completion.onDone(section);
                    }
                } else {
                    if (completion != null) {
                        completion.onDoneWithError(null, new MyLC_Error(0));
                    }
                    Log.d("REUMALIVE", "MyLC_Sections_NetworkManager:checkSection " + sectionId + " with ERROR");
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (completion != null) {
                    completion.onDoneWithError(null, new MyLC_Error(0));
                }
                Log.d("REUMALIVE", "MyLC_Sections_NetworkManager:checkSection " + sectionId + " with ERROR: " + databaseError.getDetails());
            }
        });
    }

    /**
     * Loads every section once, then keeps listening for sections added later. The completion can
     * fire more than once: first with the full list from the single read, then from onChildAdded
     * with a one-element list per child. The Firebase client calls onChildAdded for children
     * already present when the listener is attached, so existing sections are reported again this
     * way.
     */
    public void initializeSectionsWithCompletion(final CompletionListenerWithDataAndError<List<MyLC_Section>, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_NetworkManager:initializeSectionsWithCompletion");
        DatabaseReference sectionsRef = getSections();

        sectionsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                MyLC_Utils.logCurrentMethod("MyLC_Sections_NetworkManager:initializeSectionsWithCompletion:response");
                List<MyLC_Section> sectionsList = new ArrayList<>();

                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Map<String, Object> dataDict = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    // Each child of prod/sections is one section, and its value is cast straight
                    // to a map, so every child there must be a map.
                    Iterator dataIt = dataDict.entrySet().iterator();

                    while (dataIt.hasNext()) {
                        Map.Entry pair = (Map.Entry) dataIt.next();
                        Map<String, Object> sectionDict = (Map<String, Object>) pair.getValue();

                        MyLC_Section section = new MyLC_Section();
                        section.setFromDictionary(sectionDict);
                        // The list holds what saveSection returns rather than the freshly built
                        // object, so callers get the stored version.
                        sectionsList.add(MyLiveChat.dataManager.sectionsManager.saveSection(section));
                    }

                    if (completion != null) {
                        completion.onDone(sectionsList);
                    }
                } else {
                    // An empty or absent sections node is reported as an error, not as an empty
                    // list.
                    if (completion != null) {
                        completion.onDoneWithError(null, new MyLC_Error(0));
                    }
                    Log.d("REUMALIVE", "MyLC_Sections_NetworkManager:initializeSectionsWithCompletion with ERROR");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (completion != null) {
                    completion.onDoneWithError(null, new MyLC_Error(0));
                }
                Log.d("REUMALIVE", "MyLC_Sections_NetworkManager:initializeSectionsWithCompletion with ERROR: " + databaseError.getDetails());
            }
        });

        // This listener is recorded in handlers, so removeAllHandlers removes it and a repeated call skips it.
        if (getHandlerForPath(sectionsRef.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE") != null) {
            return;
        }

        // Only additions are saved and reported here; changed, moved and removed sections and
        // cancellation are ignored.
        ChildEventListener sectionsListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    List<MyLC_Section> sectionsList = new ArrayList<>();

                    Map<String, Object> sectionDict = MyLC_Utils.getMapFromSnapshot(dataSnapshot);

                    MyLC_Section section = new MyLC_Section();
                    section.setFromDictionary(sectionDict);
                    sectionsList.add(MyLiveChat.dataManager.sectionsManager.saveSection(section));

                    if (completion != null) {
                        completion.onDone(sectionsList);
                    }
                } else {
                    Log.d("REUMALIVE", "MyLC_Sections_NetworkManager:initializeSectionsWithCompletion with ERROR");
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        sectionsRef.addChildEventListener(sectionsListener);
        addHandler(sectionsListener, sectionsRef, "MyLC_HANDLER_TYPE_UPDATE");

    }

    /**
     * Starts both persistent listeners for one section. Each is skipped if already registered, so
     * calling this again for the same id attaches nothing new.
     */
    public void synchSection(final String sectionId) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_NetworkManager:synchSection");
        synchronized (synchObject) {
            synchSectionsDetails(sectionId);
            synchSectionsCounters(sectionId);
        }
    }

    /**
     * The value listener fires at once with the current details and again after every change, each
     * time saving them and posting NotificationSectionUpdatedDetails. A null or deleted details
     * node is ignored and posts nothing.
     */
    public void synchSectionsDetails(final String sectionId) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_NetworkManager:synchSectionsDetails");

        DatabaseReference detailsRef = getSectionDetailsPath(sectionId);

        if (getHandlerForPath(detailsRef.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE") != null) {
            return;
        }

        ValueEventListener detailsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                MyLC_Utils.logCurrentMethod("MyLC_Sections_NetworkManager:synchSectionsDetails:response");
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Map<String, Object> dict = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    MyLC_Section_Details details = new MyLC_Section_Details();
                    details.setFromDictionary(dict);
                    MyLiveChat.dataManager.sectionsManager.saveSectionDetails(details);
                    // Posting after the save means subscribers that read the local store already
                    // see the new details.
                    EventBus.getDefault().post(new NotificationSectionUpdatedDetails(sectionId));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Sections_NetworkManager:synchSectionsDetails with ERROR: " + databaseError.getDetails());
            }
        };

        detailsRef.addValueEventListener(detailsListener);
        // Recording the listener after attaching it is what makes the early return above skip
        // later calls for this path.
        addHandler(detailsListener, detailsRef, "MyLC_HANDLER_TYPE_UPDATE");
    }

    /**
     * Attaches a persistent child listener on the counters. Added and changed children are both
     * applied, so a counter created after this point is picked up at once.
     */
    public void synchSectionsCounters(final String sectionId) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_NetworkManager:synchSectionsCounters");
        DatabaseReference countersRef = getSectionCountersPath(sectionId);

        if (getHandlerForPath(countersRef.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE") != null) {
            return;
        }

        ChildEventListener countersListener = new ChildEventListener() {

            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                onChildChanged(dataSnapshot, previousChildName);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                MyLC_Utils.logCurrentMethod("MyLC_Sections_NetworkManager:synchSectionsCounters:response");
                synchronized (sectionCounterSynch) {
                    // The counters come from the locally stored section; a section not stored yet
                    // is skipped.
                    MyLC_Section section = MyLiveChat.dbManager.sectionsDBManager.getSectionById(sectionId);
                    if (section != null && dataSnapshot != null && dataSnapshot.getValue() != null) {
                        MyLC_Section_Counters countersObj = section.counters;
                        // Only the counter named by the child key is overwritten on the stored
                        // counters object. For example, a child counter_livestreaming_seconds
                        // holding 120 sets that one counter to 120 and leaves the others as
                        // stored. The cast needs the child value to be an integer, which the
                        // Firebase client delivers as Long.
                        countersObj.setSingleCounter(dataSnapshot.getKey(), (Long) dataSnapshot.getValue());
                        // The whole counters object is saved back under sectionId before
                        // subscribers are notified.
                        MyLiveChat.dataManager.sectionsManager.saveSectionCounters(countersObj, sectionId);
                        EventBus.getDefault().post(new NotificationSectionUpdatedCounters(sectionId));
                    }
                }
            }

            // Removed children are ignored, so a counter deleted remotely keeps its last local
            // value.
            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Sections_NetworkManager:synchSectionsCounters with ERROR: " + databaseError.getDetails());
            }
        };

        countersRef.addChildEventListener(countersListener);
        addHandler(countersListener, countersRef, "MyLC_HANDLER_TYPE_UPDATE");
    }

    /**
     * Adds seconds to the section's counter_livestreaming_seconds child through
     * networkManager.addValueToCounter, which handles the update and the completion. Any value it
     * writes there reaches the local section through the counters listener when one is attached.
     */
    public void addLivestreamingSeconds(final String sectionId, final int seconds, final CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_NetworkManager:addLivestreamingSeconds");
        DatabaseReference countersRef = getSectionCountersPath(sectionId).child("counter_livestreaming_seconds");
        MyLiveChat.networkManager.addValueToCounter(countersRef, seconds, completion);
    }
}

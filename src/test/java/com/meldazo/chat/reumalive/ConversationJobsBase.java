package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the conversation jobs: other people, the device's gallery, texts on screen, values in the stand-in database. */
public abstract class ConversationJobsBase extends AppTestBase {

    protected String bruno;
    protected String anna;

    /** Bruno signs in once so his public records exist; then Anna is signed in. */
    protected void annaAndBruno() throws Exception {
        launchApp();
        bruno = createUser("bruno@reumalive.example", "secret2", "Bruno", "Verdi");
        signIn("bruno@reumalive.example", "secret2");
        logOut();
        anna = createUser("anna@reumalive.example", "secret1", "Anna", "Rossi");
        signIn("anna@reumalive.example", "secret1");
    }

    /** Anna starts a one-to-one conversation with Bruno, as the profile's send button does; Bruno is invited. */
    protected String conversationWithBruno() throws InterruptedException {
        String[] id = {null};
        MyLiveChat.dataManager.conversationsManager.createOrOpenConversationWithUserId(bruno, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>() {
            public void onDone(MyLC_Conversation conversation) { id[0] = conversation.details.conversationId; }
            public void onDoneWithError(MyLC_Conversation conversation, MyLC_Error error) { }
        });
        waitFor(() -> id[0] != null);
        return id[0];
    }

    protected void chatsTab() {
        ((ViewGroup) main.findViewById(R.id.my_main_tab_bar)).getChildAt(1).performClick();
        idle();
    }

    protected void switchTo(String email, String password) throws Exception {
        logOut();
        signIn(email, password);
    }

    /** Waits for the app to start an activity of its own (permission requests aside) and starts it. */
    protected Activity nextScreen() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && shadowOf(app).peekNextStartedActivity().getComponent() != null);
        return next();
    }

    protected Object read(String path) throws InterruptedException {
        Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference().child("prod/" + path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { value[0] = s.getValue(); value[1] = true; }
            public void onCancelled(DatabaseError e) { }
        });
        waitFor(() -> (Boolean) value[1]);
        return value[0];
    }

    protected static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the text as a finger would: the nearest view that takes clicks gets it. */
    protected void clickText(Activity activity, String text) throws InterruptedException {
        waitFor(() -> findText(activity.getWindow().getDecorView(), text) != null);
        View view = findText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Hands the result of a screen the caller started for a result back to the caller, as Android does when it closes. */
    protected void answer(Activity caller, Intent request, Activity callee) {
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    /** Fills in the text picker the caller opened and saves it. */
    protected void typeInPicker(Activity caller, String text) throws Exception {
        Intent request = shadowOf(app).peekNextStartedActivity();
        Activity picker = next();
        type(picker, R.id.my_picker_string, text);
        click(picker, R.id.info_button);
        answer(caller, request, picker);
    }

    /** Runs the crop screen the caller opened: the default frame, then Done. */
    protected void crop(Activity caller) throws Exception {
        Intent request = shadowOf(app).peekNextStartedActivity();
        Activity cropper = next();
        waitFor(() -> cropper.findViewById(R.id.btn_done).performClick() && cropper.isFinishing());
        answer(caller, request, cropper);
    }

    /** The device's media store as pickers hand it out: content Uris whose type and data the provider gives. */
    public static class Gallery extends ContentProvider {
        static final Map<String, String> types = new HashMap<>();
        static File dir;

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return types.get(uri.getLastPathSegment()); }
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                if (projection[i].equals(DocumentsContract.Document.COLUMN_MIME_TYPE)) row[i] = getType(uri);
            cursor.addRow(row);
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    protected Uri galleryFile(String id, String type, byte[] data) throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.dir = app.getCacheDir();
        Gallery.types.put(id, type);
        try (FileOutputStream out = new FileOutputStream(new File(Gallery.dir, id))) { out.write(data); }
        return Uri.parse("content://media/external/file/" + id);
    }

    protected static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}

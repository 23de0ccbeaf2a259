/*
 * Shared setup for conversation tests that drive pickers and the device gallery. annaAndBruno
 * creates Bruno, signs him in and out once, then signs Anna in and stores both ids for subclasses.
 * The picker helpers take the activity the caller just started through next(), act on it, and hand
 * its result back to the caller through answer. Gallery is a content provider registered under the
 * "media" authority. galleryFile writes a file into the app cache, records its MIME type and
 * returns a content Uri that Gallery resolves back to that file and type.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Helpers for the conversation jobs: other people, the device's gallery, the pickers. */
public abstract class ConversationJobsBase extends AppTestBase {

    /**
     * Set by annaAndBruno, and null until it runs.
     */
    protected String bruno;
    protected String anna;

    /** Bruno signs in once so his public records exist; then Anna is signed in. */
    protected void annaAndBruno() throws Exception {
        launchApp();
        bruno = createUser("bruno@reumalive.example", "secret2", "Bruno", "Verdi");
        signIn("bruno@reumalive.example", "secret2");
        logOut();
        anna = signInAsAnna();
    }

    protected void chatsTab() {
        ((ViewGroup) main.findViewById(R.id.my_main_tab_bar)).getChildAt(1).performClick();
        idle();
    }

    /** Fills in the text picker the caller opened and saves it. */
    protected void typeInPicker(Activity caller, String text) throws Exception {
        Activity picker = next();
        type(picker, R.id.my_picker_string, text);
        click(picker, R.id.info_button);
        // answer delivers the picker's result to the caller so the caller can take up the saved
        // text.
        answer(caller, picker);
    }

    /** Runs the crop screen the caller opened: the default frame, then Done. */
    protected void crop(Activity caller) throws Exception {
        Activity cropper = next();
        // waitFor retries until a click is handled and the screen is finishing, so Done may be
        // pressed more than once before the cropper accepts it.
        waitFor(() -> cropper.findViewById(R.id.btn_done).performClick() && cropper.isFinishing());
        answer(caller, cropper);
    }

    /** The device's media store as pickers hand it out: content Uris whose type and data the provider gives. */
    public static class Gallery extends ContentProvider {
        /**
         * Keyed by the Uri's last path segment, the file id. It is static so that galleryFile and
         * the provider instance share it. Entries stay in place from one galleryFile call to the
         * next.
         */
        static final Map<String, String> types = new HashMap<>();
        /**
         * The directory holding the gallery files, set by galleryFile to the app cache.
         */
        static File dir;

        public boolean onCreate() { return true; }
        /**
         * An id that was never registered gives null.
         */
        public String getType(Uri uri) { return types.get(uri.getLastPathSegment()); }
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // Each query yields exactly one row. Only the MIME type column is filled, and every
            // other requested column is null.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                if (projection[i].equals(DocumentsContract.Document.COLUMN_MIME_TYPE)) row[i] = getType(uri);
            cursor.addRow(row);
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode argument is ignored, so files always open read-only.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Writes do nothing: insert returns null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    protected Uri galleryFile(String id, String type, byte[] data) throws Exception {
        // Registers Gallery under the "media" authority, which matches the Uri returned below.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.dir = app.getCacheDir();
        Gallery.types.put(id, type);
        try (FileOutputStream out = new FileOutputStream(new File(Gallery.dir, id))) { out.write(data); }
        return Uri.parse("content://media/external/file/" + id);
    }

    protected static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 30 ARGB bitmap encoded as PNG. Quality 100 has no effect because PNG is
        // lossless.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}

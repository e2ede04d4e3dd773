/*
 * Answers one destination call on the storage thread: invoke reads the call's argument map and
 * branches on kind, either pairing with a PC/NAS receiver and saving its key, or checking the
 * target with Recorder.validateDestination before validating, listing or deleting. Each target
 * form has its own route: "saf:" targets query the document tree's children, "pc:" targets go to
 * PcRecorderApi with the address after the first colon and the stored pairing, and any other
 * target is resolved to a local folder. Failures surface as IOException for the caller to report.
 */
package app.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.daltaren.bum_player.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

import o4.q_2;
import pc.PcRecorderApi;

/**
 * A destination request run on the storage thread; kind 0 pairs with a PC/NAS receiver, 1
 * validates the destination, 2 lists its recordings, 3 deletes one. Arguments are the call's map:
 * "target" ("saf:<tree uri>", "pc:<host:port>" or an app "recordings" folder), "name" for delete,
 * "server" and "code" for pairing.
 */
public final class RecordingRequest implements q5.a_2 {
    private final MainActivity activity;
    private final q_2 call;
    /**
     * 0 pairs, 1 validates and 2 lists; any other value reaches the delete branch at the end of
     * invoke.
     */
    private final int kind;

    public RecordingRequest(MainActivity activity, q_2 call, int kind) {
        this.activity = activity;
        this.call = call;
        this.kind = kind;
    }

    /**
     * Shorthand for a pairing request, kind 0.
     */
    public RecordingRequest(q_2 call, MainActivity activity) {
        this(activity, call, 0);
    }

    @Override
    public Object invoke() throws Exception {
        // A non-Map argument makes this cast throw ClassCastException out of invoke.
        Map arguments = (Map) call.l;
        if (kind == 0) {
            // The receiver refuses a wrong code, so nothing is stored then.
            String server = String.valueOf(arguments.get("server")).trim();
            String key = PcRecorderApi.pair(server, String.valueOf(arguments.get("code")).trim());
            // commit writes the trimmed server and the issued key before invoke answers true.
            activity.getSharedPreferences("bum_recording_destinations", 0).edit()
                    .putString("server", server).putString("pairing", key).commit();
            return Boolean.TRUE;
        }
        // String.valueOf turns a missing "target" into the text "null", which matches neither
        // prefix.
        String target = String.valueOf(arguments.get("target"));
        // Runs for every kind but 0, so listing and deleting only go ahead once it returns without
        // throwing.
        Recorder.validateDestination(activity, target);
        if (kind == 1) {
            return Boolean.TRUE;
        }
        if (kind == 2) {
            return list(target);
        }
        String name = String.valueOf(arguments.get("name"));
        // Checked before any branch, so a name like "../x.ts" or "show.mp4" throws before any
        // folder, tree or receiver is touched.
        PcRecorderApi.checkFileName(name);
        delete(target, name);
        return Boolean.TRUE;
    }

    /**
     * The destination's recordings as maps with "name" and "size" (bytes), sorted by name; only
     * ".ts" files (finished or ".incomplete.ts"), never ".part" uploads.
     */
    private List<Map<String, Object>> list(String target) throws IOException {
        List<Map<String, Object>> entries = new ArrayList<>();
        if (target.startsWith("saf:")) {
            try (Cursor cursor = children(target)) {
                while (cursor.moveToNext()) {
                    add(entries, cursor.getString(0), cursor.getLong(1));
                }
            }
        } else if (target.startsWith("pc:")) {
            Map<String, Long> recordings = PcRecorderApi.listRecordings(StringsKt.substringAfter(target, ':', target), Recorder.getPairing(activity));
            for (Map.Entry<String, Long> recording : recordings.entrySet()) {
                add(entries, recording.getKey(), recording.getValue());
            }
        } else {
            File[] files = folder(target).listFiles();
            // listFiles gives null when the folder can't be read, which is handled as an empty
            // folder.
            for (File file : files != null ? files : new File[0]) {
                if (file.isFile()) {
                    add(entries, file.getName(), file.length());
                }
            }
        }
        // Natural String order, so upper case sorts first: "B.ts" comes before "a.ts".
        entries.sort(Comparator.comparing(entry -> (String) entry.get("name")));
        return entries;
    }

    private static void add(List<Map<String, Object>> entries, String name, long size) {
        // For example "show.ts" and "show.incomplete.ts" are kept, while "show.part.ts",
        // "show.mp4" and a null display name are dropped.
        if (name != null && name.endsWith(".ts") && !name.contains(".part")) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("name", name);
            entry.put("size", size);
            entries.add(entry);
        }
    }

    private void delete(String target, String name) throws IOException {
        if (target.startsWith("pc:")) {
            PcRecorderApi.deleteRecording(StringsKt.substringAfter(target, ':', target), Recorder.getPairing(activity), name);
            return;
        }
        if (target.startsWith("saf:")) {
            Uri tree = Uri.parse(target.substring(4));
            try (Cursor cursor = children(target)) {
                while (cursor.moveToNext()) {
                    // Only the first child with a matching display name is tried; if deleting it
                    // fails, the loop breaks and the IOException below is thrown.
                    if (name.equals(cursor.getString(0))) {
                        Uri document = DocumentsContract.buildDocumentUriUsingTree(tree, cursor.getString(2));
                        if (DocumentsContract.deleteDocument(activity.getContentResolver(), document)) {
                            return;
                        }
                        break;
                    }
                }
            }
        } else {
            // A missing file, or a directory of that name, fails isFile and falls through to the
            // throw.
            File file = new File(folder(target), name);
            if (file.isFile() && file.delete()) {
                return;
            }
        }
        // Reached when no tree child matched, the document delete returned false, or the local
        // file was missing or not removed.
        throw new IOException("Snimak nije obrisan.");
    }

    /**
     * The children of a "saf:" tree's top document: display name, size, document id.
     */
    private Cursor children(String target) throws IOException {
        Uri tree = Uri.parse(target.substring(4));
        // Only the tree's top document is listed, so files in subfolders are neither listed nor
        // deleted.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
        ContentResolver resolver = activity.getContentResolver();
        // The projection order sets the indices list and delete read: 0 name, 1 size, 2 document
        // id.
        Cursor cursor = resolver.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null);
        if (cursor == null) {
            throw new IOException("Izabrani folder/USB nije dostupan. Ponovo ga izaberi.");
        }
        return cursor;
    }

    private File folder(String target) throws IOException {
        // A null directory becomes an IOException, so list and delete never work on a null folder.
        File folder = RecordingScheduler.resolveRecordingDirectory(activity, target);
        if (folder == null) {
            throw new IOException("Mesto snimanja nije dostupno.");
        }
        return folder;
    }
}

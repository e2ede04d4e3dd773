/*
 * Runs stream recordings and checks recording destinations. recordToDestination copies on the
 * caller's thread, while startRecordingAsync and startManualRecording each start a new thread that
 * runs a StorageTask or a BackgroundTask. The static volatile fields recordingThread, stopped and
 * lastError are shared between startManualRecording and that worker, and all three are set before
 * the worker starts. The pairing key and server address come from the private
 * bum_recording_destinations preferences, and a pc: destination is accepted without a report only
 * when both match. In every branch a recording counts as complete only with at least 940 bytes
 * copied and policy.reachedPlannedEnd() true.
 */
package app.task;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import app.background.BackgroundTask;
import app.background.TaskDispatcher;

import kotlin.text.StringsKt;

import storage.SafFiles;
import pc.PcRecorderApi;
import tasks.StorageTask;
import util.AppLog;

/**
 * destination is chosen by its prefix: "saf:" for a document tree, "pc:" for an HTTP upload,
 * anything else for a local directory. sourceUrl is the stream passed to copyStream, and outputName
 * is the recording's file name. Output goes to a ".part" first. Success renames it to the final
 * name, and a cut-short recording becomes "<name>.incomplete.ts".
 */
public final class Recorder {
    /**
     * While this is non-null, startManualRecording only reports and returns, and nothing in this
     * class sets it back to null.
     */
    public static volatile Thread recordingThread;
    /**
     * Each manual start resets this to false and lastError to null; volatile so the worker thread
     * sees writes made on the starting thread.
     */
    public static volatile boolean stopped;
    public static volatile String lastError;

    public static final Recorder INSTANCE = new Recorder();

    public static final LinkedHashMap<Object, Object> pendingPcStops = new LinkedHashMap<>();

    /**
     * Starts a new thread on each call without looking at recordingThread, so these recordings are
     * not limited to one at a time.
     */
    public static void startRecordingAsync(TaskDispatcher dispatcher, q5.a_2 request) {
        Thread thread = new Thread(new StorageTask(13, request, dispatcher), "DaltaRen-Storage");
        thread.start();
    }

    /**
     * Falls back to an empty string when no pairing is stored, so callers never get null.
     */
    public static String getPairing(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("bum_recording_destinations", Context.MODE_PRIVATE);
        String val = sp.getString("pairing", "");
        return val == null ? "" : val;
    }

    public static String getServer(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("bum_recording_destinations", Context.MODE_PRIVATE);
        String val = sp.getString("server", "");
        return val == null ? "" : val;
    }

    /**
     * Returns where the finished recording lives: the renamed document URI string for saf:, "pc:"
     * plus outputName for pc:, or the local file path otherwise.
     */
    public static String recordToDestination(Context context, String destination, String sourceUrl,
                                             String outputName, String destinationLabel,
                                             RecordingPolicy policy) {
        // Checked exceptions are passed on unchecked, so the signature declares none
        try {
            // Dereferences context so a null context fails at once with NullPointerException.
            context.getClass();

            validateDestination(context, destination);

            if (destination.startsWith("saf:")) {
                boolean incompletePreserved = false;
                Uri partDoc = null;
                try {
                    // Unlike validateDestination, which only reports, this branch throws when the
                    // tree is not accessible.
                    if (!SafFiles.isTreeAccessible(context, destination)) {
                        throw new IOException("Izabrani folder/USB nije dostupan. Ponovo izaberi mesto snimanja.");
                    }
                    // Drops the four-character "saf:" prefix to get the tree URI.
                    Uri treeUri = Uri.parse(destination.substring(4));
                    String treeDocId = DocumentsContract.getTreeDocumentId(treeUri);
                    Uri treeDocUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, treeDocId);
                    // Creates outputName plus ".part" in the tree's root document; a null result
                    // is turned into an IOException.
                    partDoc = DocumentsContract.createDocument(context.getContentResolver(), treeDocUri,
                            "video/mp2t", outputName.concat(".part"));
                    if (partDoc == null) {
                        throw new IOException("Snimak nije moguće otvoriti u izabranom folderu.");
                    }
                    long totalBytes;
                    try (BufferedOutputStream out = new BufferedOutputStream(
                            context.getContentResolver().openOutputStream(partDoc, "w"), 32768)) {
                        totalBytes = SafFiles.copyStream(sourceUrl, out, policy, null);
                    }
                    // Both conditions must hold: a 900-byte copy fails even when the policy
                    // reports that it reached its planned end.
                    if (totalBytes < 940L || !policy.reachedPlannedEnd()) {
                        throw new IOException("Snimanje je prekinuto pre planiranog kraja.");
                    }
                    Uri finalDoc = DocumentsContract.renameDocument(context.getContentResolver(), partDoc, outputName);
                    if (finalDoc == null) {
                        throw new IOException("Prijemnik foldera nije potvrdio završetak snimka.");
                    }
                    String finalDocStr = finalDoc.toString();
                    return finalDocStr;
                } catch (Exception ex) {
                    // Every failure after partDoc exists, including the size and rename checks
                    // above, renames the .part to an incomplete name; "news.ts" becomes
                    // "news.incomplete.ts", while "news.mp4" becomes "news.mp4.incomplete.ts"
                    // because only a trailing .ts is removed.
                    if (partDoc != null) {
                        try {
                            Uri incompleteDoc = DocumentsContract.renameDocument(context.getContentResolver(), partDoc,
                                    outputName.replaceFirst("\\.ts$", "") + ".incomplete.ts");
                            if (incompleteDoc != null) {
                                incompletePreserved = true;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // A failed incomplete rename is swallowed and only changes which message is
                    // thrown; the original exception stays as the cause.
                    String msg = incompletePreserved
                            ? "Nepotpun snimak je ostao u izabranom folderu."
                            : "Snimanje nije dovršeno. Proveri izabrani folder/USB.";
                    throw new IOException(msg, ex);
                }
            }

            if (destination.startsWith("pc:")) {
                // Takes the text after the first colon, so "pc:host:8080" gives "host:8080".
                String pcTarget = StringsKt.substringAfter(destination, ':', destination);
                String serverKey = getPairing(context);
                // The name is checked before it is joined, as is, into the /record/ path.
                PcRecorderApi.checkFileName(outputName);
                String urlPath = "/record/" + outputName;
                HttpURLConnection conn = PcRecorderApi.openConnection(pcTarget, serverKey, urlPath, "POST");
                conn.setDoOutput(true);
                // Chunked streaming in 32 KB chunks lets the body be sent without knowing its
                // length in advance.
                conn.setChunkedStreamingMode(32768);
                // The label is URL-encoded as UTF-8 so non-ASCII channel names fit in a header
                // value.
                conn.setRequestProperty("X-MRK-Channel", URLEncoder.encode(destinationLabel, "UTF-8"));
                // Copy failures are stored rather than thrown, so the response is still read and
                // finishRecording is still told the recording is incomplete.
                IOException error = null;
                try {
                    BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream(), 32768);
                    try {
                        long bytesSent = SafFiles.copyStream(sourceUrl, out, policy, null);
                        if (bytesSent < 940L) {
                            throw new IOException("Nema dovoljno podataka za snimak.");
                        }
                    } catch (IOException e) {
                        error = e;
                    } finally {
                        // Closing ends the request body, which has to happen before
                        // getResponseCode.
                        out.close();
                    }
                    if (error == null && !policy.reachedPlannedEnd()) {
                        error = new IOException("Snimanje je prekinuto pre planiranog kraja.");
                    }
                    int responseCode = conn.getResponseCode();
                    // A status other than 202 throws here, before finishRecording, and takes
                    // precedence over any stored copy error.
                    if (responseCode != 202) {
                        throw new IOException("Prijemnik nije prihvatio snimak.");
                    }
                    // The last argument is true when the copy failed or ended before the planned
                    // end.
                    PcRecorderApi.finishRecording(pcTarget, serverKey, outputName, error != null);
                    if (error != null) {
                        throw new IOException("Nepotpun snimak je sačuvan na tvom PC/NAS prijemniku.", error);
                    }
                    return "pc:" + outputName;
                } finally {
                    // Runs on every exit from the upload, including each throw above.
                    conn.disconnect();
                }
            }

            File folder = RecordingScheduler.resolveRecordingDirectory(context, destination);
            File finalFile = new File(folder, outputName);
            File partFile = new File(finalFile.getPath() + ".part");

            // Fails when the final name is already taken or a .part of that name already exists,
            // since createNewFile returns false for an existing file.
            if (new File(folder, outputName).exists() || !partFile.createNewFile()) {
                throw new IOException("Naziv snimka je već zauzet. Ponovi snimanje.");
            }

            try {
                try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(partFile), 32768)) {
                    SafFiles.copyStream(sourceUrl, out, policy, finalFile.getParentFile());
                }
                // The planned end is checked first, then the size floor and the rename; any of
                // these failures lands in the catch below.
                if (!policy.reachedPlannedEnd()) {
                    throw new IOException("Snimanje je završeno pre planiranog kraja.");
                }
                if (partFile.length() < 940L || !partFile.renameTo(finalFile)) {
                    throw new IOException("Snimak nije sačuvan: nema dovoljno podataka ili mesto nije dostupno.");
                }
            } catch (IOException ex) {
                // Only parts of at least 940 bytes are kept: a 500-byte part skips the rename, the
                // original exception is rethrown, and the finally block deletes it.
                if (partFile.length() >= 940L) {
                    String incompleteName = finalFile.getName().replaceFirst("\\.ts$", "") + ".incomplete.ts";
                    File incompleteFile = new File(finalFile.getParentFile(), incompleteName);
                    if (partFile.renameTo(incompleteFile)) {
                        throw new IOException("Nepotpun snimak je sačuvan: " + incompleteFile.getName(), ex);
                    }
                }
                throw ex;
            } finally {
                // After either successful rename the .part no longer exists, so this only removes
                // parts left behind by a failure.
                if (partFile.exists()) {
                    partFile.delete();
                }
            }

            String resultPath = finalFile.getPath();
            return resultPath;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    public static void startManualRecording(Context context, String destination, String sourceUrl,
                                            String destinationLabel) throws IOException {
        context.getClass();

        if (recordingThread != null) {
            AppLog.report("Snimanje već traje.");
            return;
        }
        validateDestination(context, destination);
        stopped = false;
        lastError = null;
        // The worker gets the application context, so the long-running thread does not hold on to
        // the caller's context.
        Context appCtx = context.getApplicationContext();
        Thread thread = new Thread(new BackgroundTask(appCtx, destination, sourceUrl, destinationLabel, 2),
                "DaltaRen-ManualREC");
        // Stored before start so recordingThread is already set when the worker begins.
        recordingThread = thread;
        thread.start();
    }

    /**
     * Problems with saf: and pc: destinations go through AppLog.report; for any other destination
     * the check is whatever resolveRecordingDirectory does.
     */
    public static void validateDestination(Context context, String destination) throws IOException {
        context.getClass();
        destination.getClass();
        if (destination.startsWith("saf:")) {
            if (!SafFiles.isTreeAccessible(context, destination)) {
                AppLog.report("Izabrani folder/USB nije dostupan. Ponovo ga izaberi.");
            }
        } else if (destination.startsWith("pc:")) {
            String server = StringsKt.substringAfter(destination, ':', destination);
            String storedPairing = getPairing(context);
            // The pairing must be exactly 64 lowercase hex characters, so a 63-character or
            // uppercase key fails, and the text after "pc:" must equal the stored server.
            Pattern pattern = Pattern.compile("[0-9a-f]{64}");
            boolean pairingValid = pattern.matcher(storedPairing).matches();
            if (server.equals(getServer(context)) && pairingValid) {
                return;
            }
            AppLog.report("Ponovo upari svoj PC/NAS prijemnik.");
        } else {
            RecordingScheduler.resolveRecordingDirectory(context, destination);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

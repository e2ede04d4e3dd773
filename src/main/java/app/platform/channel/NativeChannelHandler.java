/*
 * Connects callbacks from several interfaces to one object, and an int kind set at construction
 * picks which behaviour runs. target holds the object that each behaviour casts to its own type.
 * The largest part, w, answers named method calls against a MainActivity: it reads device
 * settings, shared preferences, recording state and player views, and answers each call through
 * the supplied TaskDispatcher. Calls share state through RecordingScheduler's static flags,
 * MainActivity's pending picker and folder callbacks, and its embedded player map. The remaining
 * methods forward values to listeners, decoders or seek maps according to kind.
 */
package app.platform.channel;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.media3.decoder.SimpleDecoderOutputBuffer;
import androidx.media3.decoder.ffmpeg.FfmpegAudioDecoder;

import app.background.BackgroundTask;
import app.background.TaskDispatcher;
import app.player.EmbeddedTvPlayers;
import app.task.ByteFormatter;
import app.task.MapEntryComparator;
import app.task.Recorder;
import app.task.RecordingRequest;
import app.task.RecordingScheduler;
import app.task.StreamPlayer;
import app.task.ViewUpdateTask;

import com.daltaren.bum_player.MainActivity;
import com.daltaren.bum_player.NativeTvPlayerActivity;

import com.google.common.collect.ImmutableList;

import e0.b1_2;
import e0.e0_2;
import e0.g0_2;
import e0.k0_2;
import e0.p0_2;
import e0.x0_2;

import f1.v_2;

import h0.o0_2;
import h0.p_2;

import io.flutter.view.r_2;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import m0.u_2;
import m0.z_2;

import o4.q_2;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RecorderTask;

import w0.t_2;
import w0.y_2;

// Shared callback implementation; the behaviour is selected by kind.
public final class NativeChannelHandler implements h0.i_2, z4.k_2, f1.h_2, p_2, j0.g_2, z4.c_2, z0.m_2 {
    /**
     * Selects the branch taken in d, e and a. The (collector, obj, long) constructor fixes it to
     * 20 and the load-error constructor fixes it to 19; the other constructors take it from the
     * caller. Kinds not named in a switch fall to that switch's default branch.
     */
    public final int kind;
    /**
     * Each method casts this to a different type, so it must match what the method and kind
     * expect, or the cast throws ClassCastException. For example, a with kind 13 needs a List, and
     * v needs another NativeChannelHandler.
     */
    public final Object target;

    /**
     * Always adds the argument to the target list builder, whatever kind is set.
     */
    @Override
    public void accept(Object obj) {
        ((ImmutableList.Builder) this.target).add(obj);
    }

    /**
     * Builds one z0.h_2 for each index from 0 up to group.a, pairing each index with supports[i]
     * and the shared parameters from target. supports must therefore hold at least group.a
     * entries, or the loop throws ArrayIndexOutOfBoundsException. A group with a equal to 0 gives
     * an empty list.
     */
    @Override
    public ImmutableList b(int rendererIndex, x0_2 group, int[] supports) {
        z0.k_2 parameters = (z0.k_2) this.target;
        ImmutableList.Builder builder = ImmutableList.builder();
        for (int i = 0; i < group.a; i++) {
            builder.add(new z0.h_2(rendererIndex, group, i, parameters, supports[i]));
        }
        return builder.build();
    }

    @Override
    public long c(long position) {
        v_2 seekMap = (v_2) this.target;
        // The multiply happens before the divide by 1,000,000, so no precision is lost to integer
        // division first. For example, position 2,000,000 with e equal to 44,100 gives 88,200,
        // which then goes to o0_2.j along with 0 and j - 1.
        return o0_2.j((position * seekMap.e) / 1000000, 0, seekMap.j - 1);
    }

    public void d(long time, h0.z_2 output) {
        // Kinds 15 and 16 both read c from an m2.d0_2 target but call different f1.b_2 methods.
        // Every other kind expects a z1.i_2 target and passes its J field to f1.b_2.c.
        switch (this.kind) {
            case 15:
                f1.b_2.c(time, output, ((m2.d0_2) this.target).c);
                return;
            case 16:
                f1.b_2.d(time, output, ((m2.d0_2) this.target).c);
                return;
            default:
                f1.b_2.c(time, output, ((z1.i_2) this.target).J);
                return;
        }
    }

    public void e(k0.h_2 buffer) {
        // Kind 3 is the only case that keeps the buffer: it calls e() on it and appends it to the
        // decoder's b collection. Every other kind hands the buffer to the FfmpegAudioDecoder
        // target, so the buffer must then be a SimpleDecoderOutputBuffer.
        switch (this.kind) {
            case 3: {
                d2.j_2 decoder = (d2.j_2) this.target;
                c2.h_2 outputBuffer = (d2.i_2) buffer;
                outputBuffer.e();
                decoder.b.add(outputBuffer);
                return;
            }
            default:
                ((FfmpegAudioDecoder) this.target).o((SimpleDecoderOutputBuffer) buffer);
                return;
        }
    }

    @Override
    public void a(Object obj) {
        // Delivers the value held in target to the listener passed in obj, choosing the listener
        // method by kind. Kinds 7 to 13 expect a p0_2 listener and kinds 17 to 19 expect an n0.b_2
        // listener, so a mismatched listener fails on the cast.
        switch (this.kind) {
            case 7: {
                p0_2 listener = (p0_2) obj;
                e0_2 metadata = (e0_2) this.target;
                listener.G(metadata);
                return;
            }
            case 8: {
                p0_2 listener = (p0_2) obj;
                e0.d_2 value = (e0.d_2) this.target;
                listener.J(value);
                return;
            }
            case 9: {
                p0_2 listener = (p0_2) obj;
                b1_2 value = (b1_2) this.target;
                listener.I(value);
                return;
            }
            case 10: {
                p0_2 listener = (p0_2) obj;
                g0.d_2 value = (g0.d_2) this.target;
                listener.g(value);
                return;
            }
            case 11: {
                p0_2 listener = (p0_2) obj;
                z_2 value = (z_2) this.target;
                // Unlike the other cases, this passes a field reached through the target (a.R)
                // rather than the target itself, and it calls the same G overload that case 7 uses
                // for its metadata.
                listener.G(value.a.R);
                return;
            }
            case 12: {
                p0_2 listener = (p0_2) obj;
                g0_2 value = (g0_2) this.target;
                listener.u(value);
                return;
            }
            case 13: {
                p0_2 listener = (p0_2) obj;
                List list = (List) this.target;
                listener.q(list);
                return;
            }
            case 17: {
                n0.b_2 listener = (n0.b_2) obj;
                k0_2 value = (k0_2) this.target;
                listener.K(value);
                return;
            }
            case 18: {
                n0.b_2 listener = (n0.b_2) obj;
                m0.c_2 value = (m0.c_2) this.target;
                listener.j(value);
                return;
            }
            case 19: {
                n0.b_2 listener = (n0.b_2) obj;
                y_2 value = (y_2) this.target;
                listener.C(value);
                return;
            }
            // Covers kind 20 and any other kind not listed. The getClass() call throws
            // NullPointerException when obj is null and otherwise does nothing.
            default:
                ((n0.b_2) obj).getClass();
                return;
        }
    }

    @Override
    public j0.h_2 p() {
        // Delegates to the k field of the a1.d_2 target, which must itself implement j0.g_2, so
        // p() on this object returns whatever that inner object returns.
        return ((j0.g_2) ((a1.d_2) this.target).k).p();
    }

    @Override
    public void v(Object obj) {
        // Handles the reply to a key event message; the outer target is another
        // NativeChannelHandler whose own target receives the result.
        NativeChannelHandler handler = (NativeChannelHandler) this.target;
        boolean handled = false;
        // A null reply, a missing key or a malformed value all leave handled as false. The call to
        // c below still runs, so the event is reported as unhandled instead of being dropped.
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                // Only a JSONException is caught here, so a reply object that is not a JSONObject
                // still throws ClassCastException out of v.
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((e0.n_2) handler.target).c(handled);
    }

    /**
     * Dispatches platform-channel calls by method name. Each case label is String.hashCode() of
     * the name, so a new method needs its hash computed exactly. The equals check is still needed
     * because different names can share a hash. Names that match no case fall through to
     * result.notifyComplete() after the switch.
     */
    @Override
    public void w(q_2 call, TaskDispatcher result) {
        // Everything runs inside this try so that checked exceptions, such as
        // NoSuchAlgorithmException from MessageDigest.getInstance, can leave the method through
        // sneakyThrow without a throws clause.
        try {
            MainActivity mainActivity = (MainActivity) this.target;
            // Makes a null call fail at once with NullPointerException, before its fields are
            // read.
            call.getClass();
            String method = (String) call.k;
            // Shared by several branches as the Boolean answer. It starts false, so a branch that
            // sets it only on success answers false in every other case.
            boolean flag = false;
            switch (method.hashCode()) {
                case -2067173224:
                    if (method.equals("getExternalVideoPlayers")) {
                        result.emit(mainActivity.listVideoPlayers());
                        return;
                    }
                    break;
                case -1871368081:
                    if (method.equals("reserveManualRecording")) {
                        // The check and the set happen under the RecordingScheduler.INSTANCE
                        // monitor, so two concurrent reservations cannot both succeed. A
                        // reservation is granted only when no activeId is set and active is still
                        // false. A second call answers false until releaseManualRecording clears
                        // active.
                        synchronized (RecordingScheduler.INSTANCE) {
                            if (RecordingScheduler.activeId == null && !RecordingScheduler.active) {
                                flag = true;
                                RecordingScheduler.active = true;
                            }
                        }
                        result.emit(Boolean.valueOf(flag));
                        return;
                    }
                    break;
                case -1648386874:
                    if (method.equals("isAmazonFireTv")) {
                        String manufacturer = Build.MANUFACTURER;
                        // Needs both a manufacturer match, compared ignoring case, and
                        // isTelevision(); a null manufacturer answers false.
                        if ((manufacturer == null ? false : manufacturer.equalsIgnoreCase("Amazon")) && mainActivity.isTelevision()) {
                            flag = true;
                        }
                        result.emit(Boolean.valueOf(flag));
                        return;
                    }
                    break;
                case -1617961863:
                    if (method.equals("setImmersive")) {
                        Object arguments = call.l;
                        // Any argument that is not a Boolean, including a missing one, is treated
                        // as true, so setImmersive with no argument turns immersive mode on.
                        Boolean immersive = arguments instanceof Boolean ? (Boolean) arguments : null;
                        mainActivity.setImmersiveMode(immersive == null ? true : immersive.booleanValue());
                        result.emit(Boolean.TRUE);
                        return;
                    }
                    break;
                case -1237978273:
                    if (method.equals("getNativeVodProgressKeys")) {
                        // Answers the key names stored in the VOD progress preferences file,
                        // copied into a list, and not their values. getNativeVodProgress reads the
                        // value for one key.
                        result.emit(CollectionsKt.toList(mainActivity.getSharedPreferences("bum_native_vod_progress", Context.MODE_PRIVATE).getAll().keySet()));
                        return;
                    }
                    break;
                case -1225644142:
                    if (method.equals("setKeepScreenOn")) {
                        Object arguments = call.l;
                        Boolean keepOn = arguments instanceof Boolean ? (Boolean) arguments : null;
                        // Only an explicit Boolean true adds the flag; null or any other type
                        // clears it.
                        if (keepOn != null ? keepOn.booleanValue() : false) {
                            mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        result.emit(Boolean.TRUE);
                        return;
                    }
                    break;
                case -1010555232:
                    if (method.equals("recordingPermission")) {
                        boolean permitted = true;
                        // Before API 31 there is no exact-alarm permission to check, so the answer
                        // stays true.
                        if (Build.VERSION.SDK_INT >= 31) {
                            permitted = ((AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
                        }
                        result.emit(Boolean.valueOf(permitted));
                        return;
                    }
                    break;
                case -927861422:
                    if (method.equals("listDestinationRecordings")) {
                        // Builds the request with mode 2 and hands it to
                        // Recorder.startRecordingAsync together with result; that call answers
                        // result, not this method.
                        Recorder.startRecordingAsync(result, new RecordingRequest(mainActivity, call, 2));
                        return;
                    }
                    break;
                case -810482227:
                    if (method.equals("clearAllNativeVodProgress")) {
                        // commit() writes synchronously, so the preferences file is already
                        // cleared when TRUE is answered.
                        mainActivity.getSharedPreferences("bum_native_vod_progress", Context.MODE_PRIVATE).edit().clear().commit();
                        result.emit(Boolean.TRUE);
                        return;
                    }
                    break;
                case -665081718:
                    if (method.equals("pairRecordingPc")) {
                        Recorder.startRecordingAsync(result, new RecordingRequest(call, mainActivity));
                        return;
                    }
                    break;
                case -562660463:
                    if (method.equals("requestRecordingPermission")) {
                        if (Build.VERSION.SDK_INT >= 31) {
                            // flag becomes true when exact alarms can already be scheduled, so the
                            // settings screen opens only when that permission is missing. The call
                            // answers TRUE whether or not the user grants anything, so callers
                            // must ask recordingPermission again to learn the outcome.
                            if (Build.VERSION.SDK_INT < 31 || ((AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()) {
                                flag = true;
                            }
                            if (!flag) {
                                mainActivity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + mainActivity.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                        result.emit(Boolean.TRUE);
                        return;
                    }
                    break;
                case -263228473:
                    if (method.equals("openExternalVideoPlayer")) {
                        // MainActivity receives result and answers it itself, so this branch
                        // returns without emitting.
                        mainActivity.openExternalVideo(call.l, result);
                        return;
                    }
                    break;
                case -251167905:
                    if (method.equals("supportsPictureInPicture")) {
                        // Needs API 26 or later, the picture-in-picture system feature, and a
                        // device that is not a television; enterPictureInPicture uses the same
                        // three checks.
                        if (Build.VERSION.SDK_INT >= 26) {
                            if (mainActivity.getPackageManager().hasSystemFeature("android.software.picture_in_picture") && !mainActivity.isTelevision()) {
                                flag = true;
                            }
                        }
                        result.emit(Boolean.valueOf(flag));
                        return;
                    }
                    break;
                case -123263045:
                    if (method.equals("getDeviceIdentitySeed")) {
                        // A null or blank ANDROID_ID answers null. Otherwise the trimmed id
                        // becomes the seed, with a digest of the app's signing certificate
                        // appended when one can be read.
                        String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), "android_id");
                        String seed = androidId != null ? StringsKt.trim(androidId).toString() : null;
                        if (seed != null && seed.length() != 0) {
                            byte[] signatureBytes;
                            try {
                                Signature[] signers;
                                // API 28 and later read SigningInfo and its apk-content signers;
                                // older releases read the signatures field. Only the first signer
                                // is used, and a failure or an empty array leaves signatureBytes
                                // null.
                                if (Build.VERSION.SDK_INT >= 28) {
                                    SigningInfo signingInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                                    signers = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
                                } else {
                                    signers = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                                }
                                Signature signature = signers != null && signers.length != 0 ? signers[0] : null;
                                signatureBytes = signature != null ? signature.toByteArray() : null;
                            } catch (Exception unused) {
                                signatureBytes = null;
                            }
                            if (signatureBytes != null) {
                                // MessageDigest.getInstance declares a checked exception, which
                                // the outer try turns into a rethrow. With joinToString's
                                // separator, prefix and postfix all empty and its limit set to -1,
                                // the 32 digest bytes are formatted by ByteFormatter and joined
                                // with nothing between them. An id of abc therefore becomes abc:
                                // followed by those 32 formatted bytes.
                                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatureBytes);
                                seed = seed + ":" + ArraysKt.joinToString(digest, "", "", "", -1, "...", new ByteFormatter(0));
                            }
                        } else {
                            seed = null;
                        }
                        result.emit(seed);
                        return;
                    }
                    break;
                case -58131195:
                    if (method.equals("startDestinationRecording")) {
                        try {
                            Object arguments = call.l;
                            // Missing arguments throw NullPointerException here, which the catch
                            // below reports as a recording error. Missing keys are not rejected:
                            // String.valueOf(null) yields the four-letter text null, which is what
                            // Recorder.startManualRecording then receives.
                            arguments.getClass();
                            Map recordingArgs = (Map) arguments;
                            Recorder.startManualRecording(mainActivity, String.valueOf(recordingArgs.get("target")), String.valueOf(recordingArgs.get("url")), String.valueOf(recordingArgs.get("title")));
                            result.emit(Boolean.TRUE);
                            return;
                        } catch (Exception e) {
                            result.dispatch("recording", e.getMessage(), null);
                            return;
                        }
                    }
                    break;
                case -9764316:
                    if (method.equals("openNativeTvPlayer")) {
                        Object arguments = call.l;
                        // Rejects the call on devices that are not televisions, and while an
                        // earlier player launch still holds pendingPickerCallback, because only
                        // one pending result can be stored.
                        if (!mainActivity.isTelevision()) {
                            result.dispatch("not_tv", "Native TV player is only available on Android TV.", null);
                            return;
                        }
                        if (mainActivity.pendingPickerCallback != null) {
                            result.dispatch("player_busy", "Native TV player is already open.", null);
                            return;
                        }
                        Map playerArgs = arguments instanceof Map ? (Map) arguments : null;
                        Object itemsArg = playerArgs != null ? playerArgs.get("items") : null;
                        List items = itemsArg instanceof List ? (List) itemsArg : null;
                        if (items == null || items.isEmpty()) {
                            result.dispatch("invalid_items", "No playback items were supplied.", null);
                            return;
                        }
                        ArrayList<String> urls = new ArrayList<>();
                        ArrayList<String> titles = new ArrayList<>();
                        ArrayList<String> ids = new ArrayList<>();
                        // Keeps only map items whose trimmed url is non-empty. For each kept item
                        // a title and an id are added, using empty strings when missing, so urls,
                        // titles and ids share the same index. For example, items [{url: " a "},
                        // {title: "x"}, "bad"] give urls ["a"], titles [""] and ids [""].
                        for (Object item : items) {
                            Map itemMap = item instanceof Map ? (Map) item : null;
                            if (itemMap != null) {
                                Object urlValue = itemMap.get("url");
                                String trimmedUrl = urlValue != null ? StringsKt.trim(urlValue.toString()).toString() : null;
                                if (trimmedUrl != null) {
                                    String url = trimmedUrl != null ? trimmedUrl : "";
                                    if (url.length() != 0) {
                                        urls.add(url);
                                        Object titleValue = itemMap.get("title");
                                        String title = titleValue != null ? titleValue.toString() : null;
                                        titles.add(title == null ? "" : title);
                                        Object idValue = itemMap.get("id");
                                        String id = idValue != null ? idValue.toString() : null;
                                        ids.add(id == null ? "" : id);
                                    }
                                }
                            }
                        }
                        // A non-empty items list can still yield no usable URL once blank or
                        // non-map items are skipped, so this second check is needed.
                        if (urls.isEmpty()) {
                            result.dispatch("invalid_items", "No valid playback URLs were supplied.", null);
                            return;
                        }
                        Object indexArg = playerArgs != null ? playerArgs.get("initialIndex") : null;
                        Number indexNumber = indexArg instanceof Number ? (Number) indexArg : null;
                        // When no numeric initialIndex is given, the index is 0. Otherwise
                        // intValue() and urls.size() - 1 are passed to o3.c_2.e.
                        int initialIndex = indexNumber != null ? o3.c_2.e(indexNumber.intValue(), urls.size() - 1) : 0;
                        Object liveArg = playerArgs != null ? playerArgs.get("isLive") : null;
                        Boolean liveValue = liveArg instanceof Boolean ? (Boolean) liveArg : null;
                        boolean isLive = liveValue != null ? liveValue.booleanValue() : false;
                        Object positionArg = playerArgs != null ? playerArgs.get("startPositionMs") : null;
                        Number positionNumber = positionArg instanceof Number ? (Number) positionArg : null;
                        long startPositionMs = positionNumber != null ? positionNumber.longValue() : 0L;
                        // Negative start positions are raised to 0; non-numeric or missing values
                        // already give 0.
                        if (startPositionMs < 0) {
                            startPositionMs = 0;
                        }
                        Object aspectArg = playerArgs != null ? playerArgs.get("aspectMode") : null;
                        String aspectMode = aspectArg != null ? StringsKt.trim(aspectArg.toString()).toString() : null;
                        if (aspectMode == null) {
                            aspectMode = "";
                        }
                        // A missing or blank aspectMode becomes contain, so the player activity
                        // always receives a non-empty mode.
                        if (aspectMode.length() == 0) {
                            aspectMode = "contain";
                        }
                        Intent intent = new Intent(mainActivity, NativeTvPlayerActivity.class);
                        intent.putStringArrayListExtra("urls", urls);
                        intent.putStringArrayListExtra("titles", titles);
                        intent.putStringArrayListExtra("ids", ids);
                        intent.putExtra("initialIndex", initialIndex);
                        intent.putExtra("isLive", isLive);
                        intent.putExtra("startPositionMs", startPositionMs);
                        intent.putExtra("aspectMode", aspectMode);
                        Object progressArg = playerArgs != null ? playerArgs.get("progressKey") : null;
                        String progressKey = progressArg != null ? progressArg.toString() : null;
                        if (progressKey == null) {
                            progressKey = "";
                        }
                        intent.putExtra("progressKey", progressKey);
                        // The callback is stored before the launch so the later activity result
                        // can be answered through it. It is cleared again if
                        // startActivityForResult throws, so a failed launch does not leave later
                        // calls stuck on player_busy.
                        mainActivity.pendingPickerCallback = result;
                        try {
                            mainActivity.startActivityForResult(intent, mainActivity.pickerRequestCode);
                            return;
                        } catch (Exception e) {
                            mainActivity.pendingPickerCallback = null;
                            result.dispatch("native_player_launch_failed", e.getMessage(), null);
                            return;
                        }
                    }
                    break;
                case -3504050:
                    if (method.equals("cancelRecordingSchedule")) {
                        // The argument is converted with toString() and is not null-checked. A
                        // missing argument throws NullPointerException, which the outer catch
                        // rethrows to the caller.
                        RecordingScheduler.INSTANCE.cancelRecording(mainActivity, call.l.toString());
                        result.emit(Boolean.TRUE);
                        return;
                    }
                    break;
                case 119275176:
                    if (method.equals("chooseRecordingFolder")) {
                        // Uses the same single-pending-callback rule as the native player: a
                        // second request while a folder picker is open answers busy, and a launch
                        // failure clears the callback before answering folder.
                        if (mainActivity.pendingFolderCallback != null) {
                            result.dispatch("busy", "Izbor foldera je već otvoren.", null);
                            return;
                        }
                        try {
                            mainActivity.pendingFolderCallback = result;
                            // The read, write, persistable and prefix grant flags let the chosen
                            // folder tree be used for both reading and writing.
                            mainActivity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).addFlags(
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION),
                                    MainActivity.FOLDER_REQUEST_CODE);
                            return;
                        } catch (Exception unused) {
                            mainActivity.pendingFolderCallback = null;
                            result.dispatch("folder", "Ovaj uređaj nema izbor foldera. Koristi ponuđenu memoriju uređaja ili USB disk.", null);
                            return;
                        }
                    }
                    break;
                case 328744910:
                    if (method.equals("deleteDestinationRecording")) {
                        Recorder.startRecordingAsync(result, new RecordingRequest(mainActivity, call, 3));
                        return;
                    }
                    break;
                case 585909389:
                    if (method.equals("openVpnSettings")) {
                        try {
                            // If the VPN settings screen cannot be opened, the general settings
                            // screen is tried. The answer is false only when both launches throw.
                            mainActivity.startActivity(new Intent("android.settings.VPN_SETTINGS"));
                            flag = true;
                        } catch (Exception unused) {
                            try {
                                mainActivity.startActivity(new Intent("android.settings.SETTINGS"));
                                flag = true;
                            } catch (Exception ignoredAgain) {
                            }
                        }
                        result.emit(Boolean.valueOf(flag));
                        return;
                    }
                    break;
                case 654672331:
                    if (method.equals("recordingSchedules")) {
                        Iterable<String> keys = mainActivity.getSharedPreferences("bum_recording_schedules", Context.MODE_PRIVATE).getAll().keySet();
                        ArrayList<Map> schedules = new ArrayList<>();
                        // Reads each stored schedule back as JSON; entries with a null value or
                        // unparsable JSON are skipped silently instead of failing the whole list.
                        for (String key : keys) {
                            JSONObject schedule = null;
                            try {
                                SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("bum_recording_schedules", Context.MODE_PRIVATE);
                                String json = sharedPreferences.getString(key, null);
                                schedule = json != null ? new JSONObject(json) : null;
                            } catch (Exception unused) {
                            }
                            // Missing JSON fields get optString's empty string and optLong's 0,
                            // except repeat, which defaults to Once. The preference key becomes
                            // the entry's id.
                            Map entry = schedule != null ? MapsKt.mapOf(new Pair("id", key), new Pair("channel", schedule.optString("channel")), new Pair("title", schedule.optString("title")), new Pair("start", Long.valueOf(schedule.optLong("start"))), new Pair("end", Long.valueOf(schedule.optLong("end"))), new Pair("status", schedule.optString("status")), new Pair("repeat", schedule.optString("repeat", "Once")), new Pair("message", schedule.optString("message")), new Pair("path", schedule.optString("path"))) : null;
                            if (entry != null) {
                                schedules.add(entry);
                            }
                        }
                        // Sorted with MapEntryComparator(1) before answering, so the answer order
                        // does not depend on the key order of the preferences map.
                        result.emit(CollectionsKt.sortedWith(schedules, new MapEntryComparator(1)));
                        return;
                    }
                    break;
                case 716828935:
                    if (method.equals("addRecordingSchedule")) {
                        try {
                            Object arguments = call.l;
                            arguments.getClass();
                            // Missing arguments throw at getClass(), and those failures, like any
                            // from createSchedule, are answered as a recording error. A null
                            // exception message is replaced with a fixed text.
                            result.emit(RecordingScheduler.INSTANCE.createSchedule(mainActivity, (Map) arguments));
                            return;
                        } catch (Exception e) {
                            String message = e.getMessage();
                            if (message == null) {
                                message = "Unable to save recording.";
                            }
                            result.dispatch("recording", message, null);
                            return;
                        }
                    }
                    break;
                case 853521628:
                    if (method.equals("isTelevision")) {
                        result.emit(Boolean.valueOf(mainActivity.isTelevision()));
                        return;
                    }
                    break;
                case 874149044:
                    if (method.equals("clearNativeVodProgress")) {
                        Object arguments = call.l;
                        // A null argument becomes the empty key, so the remove call targets the
                        // key "" instead of failing.
                        String key = arguments != null ? arguments.toString() : null;
                        if (key == null) {
                            key = "";
                        }
                        mainActivity.getSharedPreferences("bum_native_vod_progress", Context.MODE_PRIVATE).edit().remove(key).commit();
                        result.emit(Boolean.TRUE);
                        return;
                    }
                    break;
                case 995800516:
                    if (method.equals("releaseManualRecording")) {
                        // Takes the same monitor as reserveManualRecording and clears only active;
                        // activeId is left unchanged, so a set activeId still blocks new
                        // reservations.
                        synchronized (RecordingScheduler.INSTANCE) {
                            RecordingScheduler.active = false;
                        }
                        result.emit(Boolean.TRUE);
                        return;
                    }
                    break;
                case 1070460688:
                    if (method.equals("isVpnActive")) {
                        // getClass() makes a missing connectivity service fail with
                        // NullPointerException. No active network, or no capabilities for it,
                        // answers false.
                        Object systemService = mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                        systemService.getClass();
                        ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            if (networkCapabilities != null) {
                                flag = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                            }
                        }
                        result.emit(Boolean.valueOf(flag));
                        return;
                    }
                    break;
                case 1186364269:
                    if (method.equals("getAppVersion")) {
                        String version = "Unknown";
                        try {
                            PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
                            String versionName = packageInfo.versionName;
                            if (versionName == null) {
                                versionName = "Unknown";
                            }
                            // Builds a string such as 1.2.3 (45): the version name, or Unknown
                            // when null, followed by the long version code on API 28 and later or
                            // the int versionCode before that. Any failure leaves the whole answer
                            // as Unknown.
                            version = versionName + " (" + (Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode) + ")";
                        } catch (Exception unused) {
                        }
                        result.emit(version);
                        return;
                    }
                    break;
                case 1192056661:
                    if (method.equals("destinationRecordingStatus")) {
                        // Recording counts as active while Recorder.recordingThread is non-null.
                        // The error is passed through as it is and may be null.
                        Boolean active = Boolean.valueOf(Recorder.recordingThread != null);
                        String error = Recorder.lastError;
                        result.emit(MapsKt.mapOf(new Pair("active", active), new Pair("error", error)));
                        return;
                    }
                    break;
                case 1223023343:
                    if (method.equals("installAppUpdate")) {
                        Object arguments = call.l;
                        Map updateArgs = arguments instanceof Map ? (Map) arguments : null;
                        Object apkUrlArg = updateArgs != null ? updateArgs.get("apkUrl") : null;
                        // The URL and digest are trimmed, and missing values become empty strings,
                        // so the checks below always run on non-null text.
                        String apkUrl = apkUrlArg != null ? StringsKt.trim(apkUrlArg.toString()).toString() : null;
                        if (apkUrl == null) {
                            apkUrl = "";
                        }
                        Object shaArg = updateArgs != null ? updateArgs.get("sha256") : null;
                        String trimmedSha = shaArg != null ? StringsKt.trim(shaArg.toString()).toString() : null;
                        // Lowercasing with Locale.ROOT lets uppercase hex digits pass the
                        // lowercase-only pattern below.
                        String sha256 = trimmedSha != null ? trimmedSha.toLowerCase(Locale.ROOT) : null;
                        if (sha256 == null) {
                            sha256 = "";
                        }
                        Object parsed;
                        try {
                            parsed = Uri.parse(apkUrl);
                        } catch (Throwable th) {
                            parsed = new Result.Failure(th);
                        }
                        // Uri.parse failures are wrapped as Result.Failure and become a null uri,
                        // which the check below then rejects.
                        Uri uri = (Uri) (parsed instanceof Result.Failure ? null : parsed);
                        // The scheme, host and path must each match exactly, and the digest must
                        // be exactly 64 hex characters. For example, http instead of https, an
                        // extra query path segment, or a 63-character digest each answer
                        // invalid_update.
                        if (uri == null || !Intrinsics.areEqual(uri.getScheme(), "https") || !Intrinsics.areEqual(uri.getHost(), "updates.example") || !Intrinsics.areEqual(uri.getPath(), "/downloads/daltaren-android.apk") || !Pattern.compile("^[a-f0-9]{64}$").matcher(sha256).matches()) {
                            result.dispatch("invalid_update", "Invalid DaltaRen update source.", null);
                            return;
                        }
                        // On API 26 and later, without permission to install packages, the call
                        // only opens the unknown-sources settings and answers permission_required.
                        // The caller must call again after permission is granted. Only a failure
                        // to open settings answers an error.
                        if (Build.VERSION.SDK_INT >= 26 && !mainActivity.getPackageManager().canRequestPackageInstalls()) {
                            try {
                                mainActivity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity.getPackageName())));
                            } catch (Exception unused) {
                                result.dispatch("permission_settings", "Unable to open install permission settings.", null);
                                return;
                            }
                            result.emit("permission_required");
                            return;
                        }
                        // The download and install run on a new thread through BackgroundTask with
                        // mode 1, which receives result and answers it later.
                        new Thread(new BackgroundTask(mainActivity, sha256, apkUrl, result, 1)).start();
                        return;
                    }
                    break;
                case 1293017011:
                    if (method.equals("enterPictureInPicture")) {
                        // Stays FALSE unless picture-in-picture is supported and the activity is
                        // not already in it.
                        Object entered = Boolean.FALSE;
                        if (Build.VERSION.SDK_INT >= 26) {
                            if (mainActivity.getPackageManager().hasSystemFeature("android.software.picture_in_picture") && !mainActivity.isTelevision()) {
                                flag = true;
                            }
                        }
                        if (flag && !mainActivity.isInPictureInPictureMode()) {
                            Object outcome;
                            // Any throw while building the parameters or entering the mode is
                            // caught as a Result.Failure, and the answer then stays FALSE.
                            // Otherwise the answer is the value returned by
                            // enterPictureInPictureMode, requested with a 16:9 aspect ratio.
                            try {
                                r_2.l();
                                outcome = Boolean.valueOf(mainActivity.enterPictureInPictureMode(r_2.d().setAspectRatio(new Rational(16, 9)).build()));
                            } catch (Throwable th) {
                                outcome = new Result.Failure(th);
                            }
                            if (!(outcome instanceof Result.Failure)) {
                                entered = outcome;
                            }
                        }
                        result.emit(entered);
                        return;
                    }
                    break;
                case 1503716243:
                    if (method.equals("validateRecordingDestination")) {
                        // Uses the same route as listDestinationRecordings, with mode 1.
                        Recorder.startRecordingAsync(result, new RecordingRequest(mainActivity, call, 1));
                        return;
                    }
                    break;
                case 1519268005:
                    if (method.equals("stopDestinationRecording")) {
                        // Unlike the other recording calls, this request is a RecorderTask with
                        // code 3 and holds no activity or call.
                        Recorder.startRecordingAsync(result, new RecorderTask(3));
                        return;
                    }
                    break;
                case 1674687826:
                    if (method.equals("exitApplication")) {
                        // Players are released only when embeddedTvPlayers has been set. TRUE is
                        // emitted before finishAndRemoveTask so the answer is sent before the
                        // activity goes away.
                        EmbeddedTvPlayers tvPlayers = mainActivity.embeddedTvPlayers;
                        if (tvPlayers != null) {
                            tvPlayers.releaseAll();
                        }
                        result.emit(Boolean.TRUE);
                        mainActivity.finishAndRemoveTask();
                        return;
                    }
                    break;
                case 1750748054:
                    if (method.equals("updateEmbeddedTvPlayer")) {
                        EmbeddedTvPlayers tvPlayers = mainActivity.embeddedTvPlayers;
                        // Unlike exitApplication, this throws when embeddedTvPlayers was never
                        // set; the outer catch rethrows that exception to the caller.
                        if (tvPlayers == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("embeddedTvPlayers");
                            throw null;
                        }
                        Object arguments = call.l;
                        Map playerArgs = arguments instanceof Map ? (Map) arguments : null;
                        // A non-map argument, or a blank id after trimming, answers TRUE and
                        // changes nothing.
                        if (playerArgs == null) {
                            result.emit(Boolean.TRUE);
                            return;
                        }
                        Object idArg = playerArgs.get("id");
                        String id = idArg != null ? StringsKt.trim(idArg.toString()).toString() : null;
                        if (id == null) {
                            id = "";
                        }
                        if (id.length() == 0) {
                            result.emit(Boolean.TRUE);
                            return;
                        }
                        if (Intrinsics.areEqual(playerArgs.get("dispose"), Boolean.TRUE)) {
                            // A dispose request removes the player from the map before releasing
                            // it. An unknown id is ignored and still answers TRUE.
                            StreamPlayer removed = (StreamPlayer) ((LinkedHashMap) tvPlayers.players).remove(id);
                            if (removed != null) {
                                removed.release();
                            }
                        } else {
                            LinkedHashMap players = (LinkedHashMap) tvPlayers.players;
                            Object existing = players.get(id);
                            // Players are created on first use and kept in the map under their id,
                            // so later updates with the same id reuse the same player and view.
                            if (existing == null) {
                                existing = new StreamPlayer(tvPlayers, id);
                                players.put(id, existing);
                            }
                            StreamPlayer streamPlayer = (StreamPlayer) existing;
                            p2.g0_2 playerView = streamPlayer.playerView;
                            Object visibleArg = playerArgs.get("visible");
                            Boolean visible = visibleArg instanceof Boolean ? (Boolean) visibleArg : null;
                            // An explicit visible false only hides the view. Layout, volume and
                            // URL are left unchanged until a later update makes the view visible
                            // again.
                            if (visible != null ? !visible.booleanValue() : false) {
                                playerView.setVisibility(View.GONE);
                            } else {
                                float density = ((MainActivity) tvPlayers.activity).getResources().getDisplayMetrics().density;
                                Object leftArg = playerArgs.get("left");
                                Number leftNumber = leftArg instanceof Number ? (Number) leftArg : null;
                                // Positions and sizes arrive in logical units and are multiplied
                                // by the display density. For example, left 10 at density 2.0
                                // gives a 20-pixel margin, and a width of 0.3 at density 2.0
                                // rounds down to 0 and is raised to 1 below.
                                int left = (int) ((leftNumber != null ? leftNumber.doubleValue() : 0.0d) * density);
                                Object topArg = playerArgs.get("top");
                                Number topNumber = topArg instanceof Number ? (Number) topArg : null;
                                int top = (int) ((topNumber != null ? topNumber.doubleValue() : 0.0d) * density);
                                Object widthArg = playerArgs.get("width");
                                Number widthNumber = widthArg instanceof Number ? (Number) widthArg : null;
                                int width = (int) ((widthNumber != null ? widthNumber.doubleValue() : 1.0d) * density);
                                // Width and height default to 1 logical unit and are never allowed
                                // below 1 pixel.
                                if (width < 1) {
                                    width = 1;
                                }
                                Object heightArg = playerArgs.get("height");
                                Number heightNumber = heightArg instanceof Number ? (Number) heightArg : null;
                                int height = (int) ((heightNumber != null ? heightNumber.doubleValue() : 1.0d) * density);
                                if (height < 1) {
                                    height = 1;
                                }
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                                layoutParams.leftMargin = left;
                                layoutParams.topMargin = top;
                                playerView.setLayoutParams(layoutParams);
                                Object aspectArg = playerArgs.get("aspectMode");
                                String aspectMode = aspectArg != null ? aspectArg.toString() : null;
                                if (aspectMode == null) {
                                    aspectMode = "";
                                }
                                // cover gives resize mode 4, stretch gives 3, and any other or
                                // missing text gives 0.
                                playerView.setResizeMode(aspectMode.equals("cover") ? 4 : aspectMode.equals("stretch") ? 3 : 0);
                                Object mutedArg = playerArgs.get("muted");
                                Boolean mutedValue = mutedArg instanceof Boolean ? (Boolean) mutedArg : null;
                                boolean muted = mutedValue != null ? mutedValue.booleanValue() : false;
                                m0.e0_2 player = streamPlayer.player;
                                // Muted maps to volume 0 and unmuted to 1. The value passes
                                // through o0_2.h with 0 and 1, and is stored and passed on only
                                // when it differs from player.b0, so repeated updates with the
                                // same mute state change nothing.
                                float requestedVolume = muted ? 0.0f : 1.0f;
                                player.Y();
                                float volume = o0_2.h(requestedVolume, 0.0f, 1.0f);
                                if (player.b0 != volume) {
                                    player.b0 = volume;
                                    player.l.p.c(32, Float.valueOf(volume)).b();
                                    player.m.f(22, new u_2(volume));
                                }
                                playerView.setVisibility(View.VISIBLE);
                                playerView.bringToFront();
                                Object urlArg = playerArgs.get("url");
                                String url = urlArg != null ? StringsKt.trim(urlArg.toString()).toString() : null;
                                if (url == null) {
                                    url = "";
                                }
                                if (url.length() > 0) {
                                    flag = true;
                                }
                                // A stream is reloaded only for a non-empty url that differs from
                                // pendingUrl, or when currentUrl is still empty. Repeating the
                                // same url while it plays leaves playback alone. Before loading,
                                // the retry counter is reset, the pending retry and overlay-hide
                                // runnables are cancelled and the resolution overlay is hidden, so
                                // callbacks queued for the old stream cannot act on the new one.
                                if (flag && (!url.equals(streamPlayer.pendingUrl) || streamPlayer.currentUrl.length() <= 0)) {
                                    streamPlayer.pendingUrl = url;
                                    streamPlayer.retryAttempt = 0;
                                    ViewUpdateTask retryTask = streamPlayer.retryRunnable;
                                    if (retryTask != null) {
                                        streamPlayer.handler.removeCallbacks(retryTask);
                                    }
                                    streamPlayer.retryRunnable = null;
                                    ViewUpdateTask hideOverlayTask = streamPlayer.hideOverlayRunnable;
                                    if (hideOverlayTask != null) {
                                        streamPlayer.overlayHandler.removeCallbacks(hideOverlayTask);
                                    }
                                    streamPlayer.hideOverlayRunnable = null;
                                    streamPlayer.resolutionOverlay.setVisibility(View.GONE);
                                    streamPlayer.loadStream(url, false, false);
                                }
                            }
                        }
                        result.emit(Boolean.TRUE);
                        return;
                    }
                    break;
                case 1827450571:
                    if (method.equals("getNativeVodProgress")) {
                        Object arguments = call.l;
                        String key = arguments != null ? arguments.toString() : null;
                        // A null argument is read as the empty key, and a missing entry answers
                        // null.
                        result.emit(mainActivity.getSharedPreferences("bum_native_vod_progress", Context.MODE_PRIVATE).getString(key == null ? "" : key, null));
                        return;
                    }
                    break;
            }
            // Reached for unknown names, and also when a name shares a known hash but fails the
            // equals check, because that case breaks out of the switch.
            result.notifyComplete();
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Always sets kind 20, which a() handles in its default branch; of the parameters, only obj is
     * stored.
     */
    public NativeChannelHandler(n0.a_2 collector, Object obj, long value) {
        this.kind = 20;
        this.target = obj;
    }

    /**
     * Stores the given kind and target; the collector is not stored.
     */
    public NativeChannelHandler(n0.a_2 collector, Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * The general form, used when the kind and target are chosen by the caller.
     */
    public NativeChannelHandler(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Always sets kind 19 and keeps mediaLoadData as target, which a() then passes to listener C.
     */
    public NativeChannelHandler(n0.a_2 collector, t_2 loadInfo, y_2 mediaLoadData, IOException error, boolean wasCanceled) {
        this.kind = 19;
        this.target = mediaLoadData;
    }

    // Rethrows checked exceptions (such as from MessageDigest) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not, is
        // thrown as it is.
        throw (T) thrown;
    }
}

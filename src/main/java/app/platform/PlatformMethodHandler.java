/*
 * Answers Flutter method-channel calls for native features: the notification permission, APK
 * installation, a persistent device identifier, Play Integrity tokens, and opening cast settings.
 * Each instance is bound to one feature by caseId. onMethodCall sends every call to that feature's
 * handler, which checks the method name and otherwise replies notImplemented. The device-id
 * handler caches its value in SharedPreferences. On a cache miss it reads the value from a file in
 * shared storage. If neither holds a non-empty id, it derives a UUID-shaped id from ANDROID_ID and
 * writes it to both places.
 */
package app.platform;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aocopt.aocmobile.MainActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.integrity.IntegrityComponent;
import com.google.android.play.core.integrity.IntegrityComponentHolder;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class PlatformMethodHandler implements MethodCallHandler {
  /**
   * Set once in the constructor: 0 is cast settings, 1 is APK install, 2 is device info, 3 is the
   * integrity token. Any other value selects the notification permission handler.
   */
  public final int caseId;
  /**
   * Passed to every handler as the Context for permissions, preferences, storage and starting
   * activities. The integrity handler uses it only as a plain Context.
   */
  public final MainActivity activity;

  public PlatformMethodHandler(MainActivity activity, int caseId) {
    this.caseId = caseId;
    this.activity = activity;
  }

  @Override
  public final void onMethodCall(MethodCall call, Result result) {
    switch (caseId) {
      case 0:
        handleOpenCastSettingsCall(activity, call, result);
        break;
      case 1:
        handleInstallApkCall(activity, call, result);
        break;
      case 2:
        try {
          handleDeviceInfoCall(activity, call, result);
        } catch (NoSuchAlgorithmException e) {
          // onMethodCall declares no checked exceptions, so the digest failure is passed on through
          // rethrow without wrapping.
          throw rethrow(e);
        }
        break;
      case 3:
        handleIntegrityTokenCall(activity, call, result);
        break;
      default:
        handlePermissionCall(activity, call, result);
        break;
    }
  }

  // Propaguje výjimku beze změny typu
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Replies true at once when the permission is already granted or the API level is below 33.
   * Otherwise the reply waits for the system permission dialog.
   */
  private static void handlePermissionCall(MainActivity mainActivity, MethodCall call, Result result) {
    // Handler pro oprávnění k notifikacím (Android 13+)
    if (Intrinsics.areEqual(call.method, "requestPermission")) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
          result.success(Boolean.TRUE);
        } else {
          // The result is stored on the activity before the request is made so it can be answered
          // after the dialog closes. A second request made before then overwrites the stored
          // result.
          mainActivity.pendingPermissionResult = result;
          ActivityCompat.requestPermissions(mainActivity, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 1001);
        }
      } else {
        // Safety net — granted by default to pre Android 13
        result.success(Boolean.TRUE);
      }
      return;
    }

    result.notImplemented();
  }

  private static void handleInstallApkCall(MainActivity mainActivity, MethodCall call, Result result) {
    // ── installApk ───────────────────────────────────────────────────────────
    // Spustí instalaci APK souboru přes MainActivity.
    if (Intrinsics.areEqual(call.method, "installApk")) {
      // A missing key and an explicit null both arrive as null, so both are rejected before
      // installApk runs.
      String filePath = call.argument("filePath");
      if (filePath == null) {
        result.error("INVALID_ARG", "filePath is required", null);
        return;
      }
      try {
        mainActivity.installApk(filePath);
        // True is sent as soon as installApk returns without throwing. Any exception it throws
        // becomes an INSTALL_ERROR reply carrying its message.
        result.success(Boolean.TRUE);
      } catch (Exception ex) {
        result.error("INSTALL_ERROR", ex.getMessage(), null);
      }
      return;
    }

    result.notImplemented();
  }

  private static void handleDeviceInfoCall(MainActivity mainActivity, MethodCall call, Result result)
      throws NoSuchAlgorithmException {
    // ── getDeviceInfo ─────────────────────────────────────────────────────────
    // Vrací identifikátor zařízení, model a název.
    // Device ID: SharedPreferences, jinak soubor ve sdíleném úložišti
    // (Downloads od API 29, jinak Documents).
    // Pokud soubor neexistuje, odvodí se UUID z ANDROID_ID a uloží se.
    // Model / Name: Build.MODEL + Build.MANUFACTURER
    if (Intrinsics.areEqual(call.method, "getDeviceInfo")) {
      // The preferences are the first lookup and are refreshed whenever the id comes from a file
      // or is generated.
      SharedPreferences prefs = mainActivity.getSharedPreferences("aoc_device_id", Context.MODE_PRIVATE);
      String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
      // A null ANDROID_ID becomes empty so it can still be logged and concatenated into the hash
      // seed below.
      if (androidId == null) androidId = "";

      Log.d("AOCDeviceId", "ANDROID_ID: " + androidId);

      // Zkus načíst ID ze SharedPreferences (rychlé)
      String deviceId = prefs.getString("device_uuid", null);
      if (deviceId != null && !deviceId.isEmpty()) {
        Log.d("AOCDeviceId", "Using device ID from SharedPreferences: " + deviceId);
      } else {
        // Android 10+ (API 29+): Čte se z MediaStore.Downloads (scoped storage)
        // Android 9 a níže: Čte se z Environment.getExternalStoragePublicDirectory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          // Android 10+ - MediaStore Downloads
          deviceId = null;
          try {
            ContentResolver resolver = mainActivity.getContentResolver();
            String[] projection = {MediaStore.Downloads._ID};
            String selection = MediaStore.Downloads.DISPLAY_NAME + " = ?";
            String[] selectionArgs = {"aoc_device_id.txt"};
            
            try (Cursor cursor = resolver.query(
              MediaStore.Downloads.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null
            )) {
              // Only the first row that matches the display name is read. With no row, a null
              // cursor or a null stream, deviceId stays null and the raw-path read below is tried.
              if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID));
                Uri uri = ContentUris.withAppendedId(
                  MediaStore.Downloads.EXTERNAL_CONTENT_URI, id
                );
                
                try (InputStream stream = resolver.openInputStream(uri)) {
                  if (stream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8));
                    // Surrounding whitespace, such as a trailing newline, is trimmed before the
                    // value is used.
                    deviceId = StringsKt.trim(TextStreamsKt.readText(reader)).toString();
                  }
                }
              }
            }
          } catch (Exception e) {
            Log.d("AOCDeviceId", "MediaStore query failed: " + e.getMessage());
            deviceId = null;
          }
          
          // Zkus i přímé čtení z raw cesty
          if (deviceId == null || deviceId.isEmpty()) {
            try {
              // Reads the same file name directly through the public Downloads path when the
              // MediaStore lookup gave nothing or gave empty text.
              File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
              File deviceIdFile = new File(downloadsDir, "aoc_device_id.txt");
              if (deviceIdFile.exists() && deviceIdFile.canRead()) {
                deviceId = StringsKt.trim(FilesKt.readText(deviceIdFile, Charsets.UTF_8)).toString();
                Log.d("AOCDeviceId", "Read from raw file path: " + deviceId);
              } else {
                Log.d("AOCDeviceId", "Raw file not readable: exists=" + deviceIdFile.exists() + ", canRead=" + deviceIdFile.canRead());
                deviceId = null;
              }
            } catch (Exception raw) {
              Log.d("AOCDeviceId", "Raw file read failed: " + raw.getMessage());
              deviceId = null;
            }
          }
          Log.d("AOCDeviceId", "MediaStore read result: " + deviceId);
        } else {
          // Android 9 a níže - External storage (dostupné)
          try {
            File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            // Below API 29 a different, dot-prefixed name in Documents is used. Files written by
            // one branch are therefore not found by the other.
            File deviceIdFile = new File(documentsDir, ".aoc_device_id");
            if (deviceIdFile.exists()) {
              deviceId = StringsKt.trim(FilesKt.readText(deviceIdFile, Charsets.UTF_8)).toString();
            } else {
              deviceId = null;
            }
          } catch (Exception ig) {
            deviceId = null;
          }
          Log.d("AOCDeviceId", "External storage read result: " + deviceId);
        }

        // Empty file content counts as absent and leads to generating a fresh id.
        if (deviceId != null && !deviceId.isEmpty()) {
          // Úspěšně načteno z persistentního úložiště
          prefs.edit().putString("device_uuid", deviceId).apply();
          Log.d("AOCDeviceId", "Using device ID from persistent storage: " + deviceId);
        } else {
          // Soubor neexistuje – vygeneruj deterministické ID z ANDROID_ID
          // Stejné ANDROID_ID a balíček dají vždy stejné ID
          MessageDigest digest = MessageDigest.getInstance("SHA-256");
          // For ANDROID_ID abc and package p.q, the seed is abc:p.q:aoc_device_id. Identical
          // inputs always hash to the same id, so regenerating after the preferences are cleared
          // reproduces the earlier value.
          String seed = androidId + ":" + mainActivity.getPackageName() + ":aoc_device_id";
          byte[] hash = digest.digest(seed.getBytes(Charsets.UTF_8));

          // Bity verze a varianty UUID
          hash[6] = (byte) ((hash[6] & 0x0F) | 0x40);
          // Forces the top two bits of byte 8 to 10. For example, 0xF2 & 0x3F = 0x32, and 0x32 |
          // 0x80 = 0xB2.
          hash[8] = (byte) ((hash[8] & 0x3F) | 0x80);

          StringBuilder sb = new StringBuilder(36);
          // Only the first 16 of the 32 digest bytes are used. Dashes before bytes 4, 6, 8 and 10
          // give the 8-4-4-4-12 layout: 32 hex digits plus 4 dashes make 36 characters, matching
          // the builder capacity.
          for (int i = 0; i < 16; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) sb.append('-');
            // Masking undoes sign extension. Byte 0xF3 is -13 as a Java byte; & 0xFF gives 243,
            // which is written as 'f' (243 >> 4 = 15) and '3' (243 & 0x0F = 3).
            int b = hash[i] & 0xFF;
            sb.append("0123456789abcdef".charAt(b >> 4));
            sb.append("0123456789abcdef".charAt(b & 0x0F));
          }
          deviceId = sb.toString();
          Log.d("AOCDeviceId", "Generated deterministic device ID from ANDROID_ID: " + deviceId);

          // Saved to preferences before any file write, so a failed file write still leaves the id
          // cached.
          prefs.edit().putString("device_uuid", deviceId).apply();

          // Android 10+ (API 29+): Uložení do MediaStore.Downloads
          // Android 9 a níže: Uložení do Environment.getExternalStoragePublicDirectory
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
              ContentResolver resolver = mainActivity.getContentResolver();
            
              // Nejdříve zkontroluj, jestli soubor již existuje
              String selection = MediaStore.Downloads.DISPLAY_NAME + " = ?";
              String[] selectionArgs = {"aoc_device_id.txt"};
              String[] projection = {MediaStore.Downloads._ID};
            
              Uri existingUri = null;
              // The lookup is repeated because the earlier read can find a row whose content was
              // empty or unreadable; that row is then overwritten rather than duplicated.
              try (Cursor cursor = resolver.query(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null
              )) {
                if (cursor != null && cursor.moveToFirst()) {
                  long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID));
                  existingUri = ContentUris.withAppendedId(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI, id
                  );
                }
              }
            
              if (existingUri == null) {
                Log.d("AOCDeviceId", "Creating new MediaStore file: " + "aoc_device_id.txt");
                ContentValues values = new ContentValues();
                values.put(MediaStore.Downloads.DISPLAY_NAME, "aoc_device_id.txt");
                values.put(MediaStore.Downloads.MIME_TYPE, "text/plain");
                // IS_PENDING = 1 hides the new entry from other apps until the content is written
                // and the flag is cleared below.
                values.put(MediaStore.Downloads.IS_PENDING, 1);
              
                Uri newUri = resolver.insert(
                  MediaStore.Downloads.EXTERNAL_CONTENT_URI, values
                );
              
                if (newUri != null) {
                  try (OutputStream outStream = resolver.openOutputStream(newUri)) {
                    if (outStream != null) {
                      outStream.write(deviceId.getBytes(Charsets.UTF_8));
                    }
                  }
                  values.clear();
                  values.put(MediaStore.Downloads.IS_PENDING, 0);
                  // If writing throws, the catch below skips this update and the entry stays
                  // pending.
                  resolver.update(newUri, values, null, null);
                  Log.d("AOCDeviceId", "Created MediaStore file: " + newUri);
                }
              } else {
                Log.d("AOCDeviceId", "Updating existing MediaStore file: " + existingUri);
                // Mode wt truncates before writing, so older, longer content cannot leave trailing
                // bytes after the new id.
                try (OutputStream outStream = resolver.openOutputStream(existingUri, "wt")) {
                  if (outStream != null) {
                    outStream.write(deviceId.getBytes(Charsets.UTF_8));
                  }
                }
              }
            } catch (Exception io) {
              // Storage failures are only logged. The reply below still carries the id that was
              // generated and cached.
              Log.e("AOCDeviceId", "Failed to save to MediaStore: " + io.getMessage());
            }
          } else {
            // Android 9 a níže - External storage (dostupné)
            try {
              File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
              if (!documentsDir.exists()) {
                // The mkdirs result is ignored. If the directory is still missing,
                // FileOutputStream throws, and the catch swallows it.
                documentsDir.mkdirs();
              }
              File deviceIdFile = new File(documentsDir, ".aoc_device_id");
              try (FileOutputStream fos = new FileOutputStream(deviceIdFile)) {
                FilesKt.writeTextImpl(fos, deviceId, Charsets.UTF_8);
              }
            } catch (Exception ig) {
              // ignore
            }
          }
        }
      }

      // Manufacturer M and model X1 give the name M X1. An empty or null manufacturer leaves the
      // model alone, and a null model becomes Android.
      String model = Build.MODEL != null ? Build.MODEL : "Android";
      String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
      String name = manufacturer.length() > 0 ? manufacturer + " " + model : model;

      Pair[] entries = {
        new Pair<>("deviceId", deviceId),
        new Pair<>("model", model),
        new Pair<>("name", name)
      };
      // LinkedHashMap keeps the keys in the order deviceId, model, name. mapCapacity sizes the
      // table for the three entries.
      LinkedHashMap<String, Object> info = new LinkedHashMap<>(MapsKt.mapCapacity(3));
      MapsKt.putAll(info, entries);
      result.success(info);
      return;
    }

    result.notImplemented();
  }

  private static void handleIntegrityTokenCall(Context mainActivity, MethodCall call, Result result) {
    if (Intrinsics.areEqual(call.method, "requestIntegrityToken")) {
        // A missing or null nonce is answered with INVALID_ARG without contacting the integrity
        // service.
        String nonce = call.argument("nonce");
        if (nonce != null) {
            try {
                Context applicationContext = mainActivity.getApplicationContext();
                IntegrityComponent component;
                // The lock ensures the component is created at most once, even when calls overlap.
                synchronized (IntegrityComponentHolder.class) {
                    if (IntegrityComponentHolder.component == null) {
                        // The application context is preferred, falling back to the context
                        // obtained first if it is null. Because the component lives in a static
                        // holder, the context from the first call is reused by all later calls.
                        Context appContext = applicationContext.getApplicationContext();
                        Context context = appContext != null ? appContext : applicationContext;
                        IntegrityComponentHolder.component = new IntegrityComponent(context);
                    }
                    component = IntegrityComponentHolder.component;
                }
                IntegrityManager integrityManager = component.managerProvider.get();

                // Sestavení požadavku — pouze nonce
                IntegrityTokenRequest request = new IntegrityTokenRequest(nonce);

                // Odeslání požadavku
                Task<IntegrityTokenResponse> task = integrityManager.requestIntegrityToken(request);

                // Registrace callbacků
                ResultCallback onToken = new ResultCallback(2, result);
                ListenerAdapter onSuccess = new ListenerAdapter(16, onToken);
                Executor executor = TaskExecutors.MAIN_THREAD;

                task.addOnSuccessListener(executor, onSuccess);

                task.addOnFailureListener(executor, new ResultForwarder(result, 2));

            } catch (Exception ex) {
                // Only exceptions thrown while building or sending the request land here. Later
                // failures go through the failure listener.
                result.error("INTEGRITY_ERROR", ex.getMessage(), null);
            }
        } else {
            result.error("INVALID_ARG", "nonce is required", null);
        }
        return;
    }

    result.notImplemented();
  }

  private static void handleOpenCastSettingsCall(MainActivity mainActivity, MethodCall call, Result result) {
    // ── openCastSettings ─────────────────────────────────────────────────────
    // Otevře systémové nastavení Cast/bezdrátové obrazovky zařízení (Miracast).
    // Vrací true pokud se podařilo otevřít některé z nastavení.
    if (Intrinsics.areEqual(call.method, "openCastSettings")) {
      // Up to three settings screens are tried in order, and the first that starts stops the rest.
      boolean opened = false;

      // Pokus 1 – nastavení Cast
      if (!opened) {
        try {
          // startActivity throws when no activity handles the action. The exception is swallowed
          // so the next intent is tried.
          Intent tvCasting = new Intent(Settings.ACTION_CAST_SETTINGS);
          // NEW_TASK lets the settings screen start as its own task, separate from the Flutter
          // activity's task.
          tvCasting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mainActivity.startActivity(tvCasting);
          opened = true;
        } catch (Exception ignored) {}
      }

      // Pokus 2 – WifiDisplaySettings
      if (!opened) {
        try {
          // This action is given as a raw string because the framework has no public constant for
          // it. Devices without it fall through to the wireless settings attempt.
          Intent wifiDisplay = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
          wifiDisplay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mainActivity.startActivity(wifiDisplay);
          opened = true;
        } catch (Exception ignored) {}
      }

      // Pokus 3 – WirelessSettings (záloha)
      if (!opened) {
        try {
          Intent wireless = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
          wireless.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mainActivity.startActivity(wireless);
          opened = true;
        } catch (Exception ignored) {}
      }

      // False only when all three attempts threw.
      result.success(opened);
      return;
    }

    result.notImplemented();
  }
}

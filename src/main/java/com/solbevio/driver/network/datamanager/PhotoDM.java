/*
 * Uploads photos and reports their state to one UploadListener, which must be assigned before
 * events arrive because getUploadListener throws while it is unset. Bitmaps and byte arrays go to
 * Firebase Storage under the current photoFolder: the upload task reports progress as a
 * percentage, and on success a second step resolves the download URL, so the listener sees
 * onPhotoUploading calls and then onPhotoUploaded with the URL or onPhotoUploadError. Files take
 * another path: they are sent as a multipart form through the upload API from the base class, with
 * progress coming from ProgressRequestBody and success reported without a URL.
 */
package com.solbevio.driver.network.datamanager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.solbevio.driver.model.PhotoInfo;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.camera.ProgressRequestBody;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public final class PhotoDM extends BaseDM {
  /**
   * Storage folder that every new upload name is resolved against; updatePhotoFolder replaces it
   * with a child, so later uploads land one level deeper.
   */
  public StorageReference photoFolder;
  public final StorageReference getPhotoFolder() {
    return this.photoFolder;
  }
  /**
   * Null is rejected with an exception, so the setter can never leave photoFolder null.
   */
  public final void setPhotoFolder(StorageReference photoFolder){
    if (photoFolder != null) {
      this.photoFolder = photoFolder;
    } else {
      Intrinsics.checkParameterIsNotNull(null, "<set-?>");
      throw null;
    }
  }

  /**
   * Stores a bitmap as a full-quality JPEG named "thumb_" plus filename in photoFolder and then
   * reports its download URL; a null bitmap goes to onError and nothing is uploaded.
   */
  private final void addPhotoThumb(final String filename, Bitmap bitmap, final PhotoDM.Callback<String> callback) {
    if (bitmap == null) {
      callback.onError(new Exception("Thumbnail bitmap is null"));
    } else {
      // Thumbnails share photoFolder with full photos and differ from them only by the "thumb_"
      // prefix.
      final StorageReference ref = this.photoFolder.child("thumb_" + filename);
      Intrinsics.checkExpressionValueIsNotNull(ref, "photoFolder.child(\"thumb_$filename\")");
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // Quality 100 gives the largest JPEG encoding, and the whole image is buffered in memory
      // before putBytes sends it.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);


      byte[] data = stream.toByteArray();
       UploadTask uploadTask = ref.putBytes(data);

      Intrinsics.checkExpressionValueIsNotNull(uploadTask, "ref.putBytes(data)");
      // Failures of the upload itself end here; the URL is requested only after a successful
      // upload, so callback receives one outcome per call, either onSuccess or onError.
      uploadTask.addOnFailureListener((OnFailureListener)(new OnFailureListener() {
        public final void onFailure(Exception it) {
          if (it != null) {
            callback.onError(it);
          } else {
            Intrinsics.checkParameterIsNotNull(null, "it");
            throw null;
          }
        }
      }));
      uploadTask.addOnSuccessListener((OnSuccessListener<UploadTask.TaskSnapshot>)(new OnSuccessListener<UploadTask.TaskSnapshot>() {
        public final void onSuccess(UploadTask.TaskSnapshot snapshot) {
          // Fetch the download URL of the stored thumbnail.
          ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            public final void onSuccess(Uri uri) {
              callback.onSuccess(uri.toString());
            }
          }).addOnFailureListener(new OnFailureListener() {
            public final void onFailure(Exception it) {
              if (it != null) {
                callback.onError(it);
              } else {
                Intrinsics.checkParameterIsNotNull(null, "it");
                throw null;
              }
            }
          });
        }
      }));
      uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {

         public final void onProgress(UploadTask.TaskSnapshot it) {
        if(it == null) {
          Intrinsics.checkParameterIsNotNull(null, "it");
          throw null;
        }
       }
     });
    }
  }

  /**
   * The array length becomes totalBytes, so progress percentages are measured against the whole
   * payload.
   */
  private final void addPhotoByteArr(String filename, byte[] byteArr, PhotoDM.Callback<String> callback) {
    this.addPhotoByteArray(filename, byteArr.length, byteArr, callback);
  }

  /**
   * File.length() is read before the upload starts, so percentages are relative to the file's size
   * at that moment; Uri.fromFile gives the file URI that putFile needs.
   */
  private final void addPhotoFile(String filename, File file, PhotoDM.Callback<String> callback) {
    long fileLength = file.length();
    Uri fileUri = Uri.fromFile(file);
    Intrinsics.checkExpressionValueIsNotNull(fileUri, "Uri.fromFile(file)");
    this.addPhotoFile(filename, fileLength, fileUri, callback);
  }

  /**
   * Sends the file to the upload API as multipart form data instead of Firebase Storage;
   * ProgressRequestBody's start, update and finish hooks become onPhotoUploading with 0, the
   * reported percentage and 100, and a body write error is reported with a null exception.
   */
  private final void uploadPhotoUsingRequestBody(String uid, final File file, final PhotoInfo photoInfo) {
    final ProgressRequestBody fileBody = new ProgressRequestBody(file, (ProgressRequestBody.ProgressListener)(new ProgressRequestBody.ProgressListener() {
      public void onProgressUpdate(int percentage) {
        PhotoDM.this.getUploadListener().onPhotoUploading(percentage, photoInfo);
      }

      public void onProgressStart() {
        PhotoDM.this.getUploadListener().onPhotoUploading(0, photoInfo);
      }

      public void onProgressError() {
        PhotoDM.this.getUploadListener().onPhotoUploadError(null, photoInfo);
      }

      public void onProgressFinish() {
        PhotoDM.this.getUploadListener().onPhotoUploading(100, photoInfo);
      }
    }));
    // For uid "u1", type "T" and time 1234 the name is "u1___T_1234.jpg"; the millisecond
    // timestamp makes names differ between uploads of the same type made at different moments.
    String filename = (new StringBuilder()).append(uid).append("___").append(photoInfo.getType()).append("_").append((new Date()).getTime()).append(".jpg").toString();
    // The file travels in form field "file", with the generated name as its filename.
    MultipartBody.Part part = MultipartBody.Part.createFormData("file", filename, fileBody);
    Intrinsics.checkExpressionValueIsNotNull(part, "MultipartBody.Part.creat\u2026ile\", filename, fileBody)");

    // A plain-text part containing "upload" is sent as postImage's second argument alongside the
    // file.
    RequestBody textBody = RequestBody.create(MediaType.parse("text/plain"), "upload");
    this.getUploadApi().postImage(part, textBody).enqueue(new retrofit2.Callback<ResponseBody>() {
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        // Only status 200 counts as uploaded, so other 2xx codes are reported as errors;
        // onPhotoUploaded gets a null URL because the response body is not read.
        if (response.code() == 200) {
          PhotoDM.this.getUploadListener().onPhotoUploaded(null, photoInfo);
        } else {
          PhotoDM.this.getUploadListener().onPhotoUploadError(new Exception("no url"), photoInfo);
        }
      }

      // Reached when no HTTP response arrives; the listener gets a new exception rather than t,
      // and t is only printed.
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (call == null) {
          Intrinsics.checkParameterIsNotNull(null, "call");
          throw null;
        } else if (t == null) {
          Intrinsics.checkParameterIsNotNull(null, "t");
          throw null;
        } else {
          PhotoDM.this.getUploadListener().onPhotoUploadError(new Exception("hii"), photoInfo);
          t.printStackTrace();
        }
      }
    });
  }

  /**
   * Uploads the file to photoFolder under "<type>_<millis>.jpg" and turns each Callback event into
   * the matching UploadListener call for this photoInfo.
   */
  private final void uploadPhotoUsingFirebaseStorage(File file,     PhotoInfo photoInfo) {
    String filename = photoInfo.getType() + "_" + (new Date()).getTime() + ".jpg";
    StringBuilder logText = (new StringBuilder()).append(filename).append("   isFront: ");
    Log.d("PhotoDM Filename", logText.append(photoInfo.isFront()).toString());
    this.addPhotoFile(filename, file, (     PhotoDM.Callback<String>)(new com.solbevio.driver.network.datamanager.PhotoDM.Callback<String>() {
      public void onSuccess(String it) {
        PhotoDM.this.getUploadListener().onPhotoUploaded(it, photoInfo);
      }

      public void onError(Exception e) {
        PhotoDM.this.getUploadListener().onPhotoUploadError(e, photoInfo);
      }

      public void onProgress(int percentage) {
        PhotoDM.this.getUploadListener().onPhotoUploading(percentage, photoInfo);
      }
    }));
  }

  /**
   * Moves photoFolder one level down: calling it with "a" and then "b" makes later uploads go
   * under a/b below the original folder.
   */
  private final void updatePhotoFolder(String folderName) {
    StorageReference folder = this.photoFolder.child(folderName);
    Intrinsics.checkExpressionValueIsNotNull(folder, "photoFolder.child(folderName)");
    this.photoFolder = folder;
  }

  /**
   * Success is passed on with the URL that FileRefSuccessListener resolves.
   */
  private final void addPhotoFile(  String filename, final long totalBytes, final Uri uri, final  Callback<String> callback) {
    Log.d("PhotoDM Uri", uri.toString());
    // The name is resolved against photoFolder at call time, so a later updatePhotoFolder does not
    // move an upload already started.
    final StorageReference ref = this.photoFolder.child(filename);
    Intrinsics.checkExpressionValueIsNotNull(ref, "photoFolder.child(filename)");
    UploadTask uploadTask = ref.putFile(uri);
    // FileRefSuccessListener gets ref so the URL lookup targets exactly the object just written.
    uploadTask.addOnSuccessListener((OnSuccessListener)(new FileRefSuccessListener(callback, ref)));
    // Only failures of the upload itself arrive here; a failed URL lookup is reported by
    // FileUriFailureListener instead.
    uploadTask.addOnFailureListener((OnFailureListener)(new OnFailureListener() {
      public final void onFailure(Exception it) {
        if (it != null) {
          Log.d("PhotoDM Fail", it.toString());
          callback.onError(it);
        } else {
          Intrinsics.checkParameterIsNotNull(null, "it");
          throw null;
        }
      }
    }));
    uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {

      // Reports the transferred bytes as a percentage of totalBytes.
      @Override
      public void onProgress( UploadTask.TaskSnapshot taskSnapshot) {
        Log.d("PhotoDM Progress", String.valueOf(taskSnapshot.getBytesTransferred()));
        Log.d("PhotoDM Total", String.valueOf(totalBytes));
        // Snapshots with nothing transferred yet are skipped, so callback is not called until some
        // bytes have moved.
        if (taskSnapshot.getBytesTransferred() > 0L) {
          double transferred = (double)taskSnapshot.getBytesTransferred();
          double total = (double)totalBytes;
          double fraction = transferred / total;
          double percent = 100.0D;
          // The cast truncates: 250000 of 1000000 bytes gives 0.25 * 100 = 25, and 999 of 1000
          // gives 99.9, reported as 99, so 100 appears only once every byte is sent.
          int progress =   (int)(fraction * percent);

          callback.onProgress(progress);
        }

      }
    });
  }

  /**
   * Same flow as the file variant, but the in-memory array is sent with putBytes and
   * ByteArrayRefSuccessListener performs the URL step.
   */
  private final void addPhotoByteArray(  String filename, final long totalBytes, byte[] byteArr, final  Callback<String> callback) {
    final StorageReference ref = this.photoFolder.child(filename);
    Intrinsics.checkExpressionValueIsNotNull(ref, "photoFolder.child(filename)");

    UploadTask uploadTask = ref.putBytes(byteArr);
    uploadTask.addOnSuccessListener((OnSuccessListener)(new ByteArrayRefSuccessListener(callback, ref)));
    // Upload failures are logged and passed to callback; URL-lookup failures go through
    // ByteArrayUriFailureListener instead.
    uploadTask.addOnFailureListener((OnFailureListener)(new OnFailureListener() {
      public final void onFailure(Exception it) {
        if (it != null) {
          Log.d("PhotoDM Fail", it.toString());
          callback.onError(it);
        } else {
          Intrinsics.checkParameterIsNotNull(null, "it");
          throw null;
        }
      }
    }));
    uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
      public final void onProgress( UploadTask.TaskSnapshot it) {
        if(it != null) {
          Log.d("PhotoDM Progress", String.valueOf(it.getBytesTransferred()));
          Log.d("PhotoDM Total", String.valueOf(totalBytes));
          // Same percentage rule as addPhotoFile: with totalBytes = byteArr.length, 512 of 2048
          // bytes reports 25.
          if (it.getBytesTransferred() > 0L) {
            double transferred = (double)it.getBytesTransferred();
            double total = (double)totalBytes;
            double fraction = transferred / total;
            double percent = 100.0D;
            int progress =   (int)(fraction * percent);
            callback.onProgress(progress);
          }

        } else {
          Intrinsics.checkParameterIsNotNull(null, "it");
          throw null;
        }
      }
    });
  }

  /**
   * Encodes the bitmap as a full-quality JPEG in memory and uploads those bytes; the stored name
   * "<type>_<millis>" has no extension, unlike the file paths that add ".jpg".
   */
  public final void uploadPhoto( final Bitmap bitmap, final PhotoInfo photoInfo) {
    if (bitmap == null) {
      Intrinsics.checkParameterIsNotNull(null, "bitmap");
      throw null;
    } else if (photoInfo == null) {
      Intrinsics.checkParameterIsNotNull(null, "photoInfo");
      throw null;
    } else {
      String filename = photoInfo.getType() + "_" + (new Date()).getTime();
      StringBuilder logText = (new StringBuilder()).append(filename).append("   isFront: ");
      Log.d("PhotoDM Filename", logText.append(photoInfo.isFront()).toString());
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
      byte[] data = stream.toByteArray();
      Intrinsics.checkExpressionValueIsNotNull(data, "data");
      // Each Callback event is forwarded to the shared UploadListener together with this
      // photoInfo, so the listener knows which photo an event belongs to.
      this.addPhotoByteArr(filename, data, (     PhotoDM.Callback<String>)(new com.solbevio.driver.network.datamanager.PhotoDM.Callback<String>() {
        public void onSuccess(String it) {
          PhotoDM.this.getUploadListener().onPhotoUploaded(it, photoInfo);
        }

        public void onError(Exception e) {
          PhotoDM.this.getUploadListener().onPhotoUploadError(e, photoInfo);
        }

        public void onProgress(int percentage) {
          PhotoDM.this.getUploadListener().onPhotoUploading(percentage, photoInfo);
        }
      }));
    }
  }

  /**
   * The bytes are stored unchanged under "<type>_<millis>". The listener receives the stored
   * file's URL on success.
   */
  public final void uploadPhoto(byte[] byteArr, final PhotoInfo photoInfo) {
    // A null argument ends in an exception before any name is built or bytes are sent.
    if (byteArr == null) {
      Intrinsics.checkParameterIsNotNull(null, "byteArr");
      throw null;
    } else if (photoInfo == null) {
      Intrinsics.checkParameterIsNotNull(null, "photoInfo");
      throw null;
    } else {
      String filename = photoInfo.getType() + "_" + (new Date()).getTime();
      StringBuilder logText = (new StringBuilder()).append(filename).append("   isFront: ");
      Log.d("PhotoDM Filename", logText.append(photoInfo.isFront()).toString());
      this.addPhotoByteArr(filename, byteArr, (        PhotoDM.Callback<String>)(new com.solbevio.driver.network.datamanager.PhotoDM.Callback<String>() {
        public void onSuccess(String it) {
          PhotoDM.this.getUploadListener().onPhotoUploaded(it, photoInfo);
        }

        public void onError(Exception e) {
          PhotoDM.this.getUploadListener().onPhotoUploadError(e, photoInfo);
        }

        public void onProgress(int percentage) {
          PhotoDM.this.getUploadListener().onPhotoUploading(percentage, photoInfo);
        }
      }));
    }
  }

  /**
   * Unlike the other overloads, this one goes through the multipart upload API rather than
   * Firebase Storage, so a success report carries no URL.
   */
  public final void uploadPhoto( String uid, File file, PhotoInfo photoInfo) {
    if (uid == null) {
      Intrinsics.checkParameterIsNotNull(null, "uid");
      throw null;
    } else if (file == null) {
      Intrinsics.checkParameterIsNotNull(null, "file");
      throw null;
    } else if (photoInfo == null) {
      Intrinsics.checkParameterIsNotNull(null, "photoInfo");
      throw null;
    } else {
      uploadPhotoUsingRequestBody(uid, file, photoInfo);
    }
  }

  /**
   * Stays null until assigned; every upload event is delivered through getUploadListener, which
   * throws while this is null.
   */
  public PhotoDM.UploadListener uploadListener;

  public final void setUploadListener( PhotoDM.UploadListener uploadListener) {
    if (uploadListener != null) {
      this.uploadListener = uploadListener;
    } else {
      Intrinsics.checkParameterIsNotNull(null, "<set-?>");
      throw null;
    }
  }

  public final PhotoDM.UploadListener getUploadListener() {
    PhotoDM.UploadListener listener = this.uploadListener;
    if (listener == null) {
      // An unset listener raises Kotlin's uninitialized-property exception instead of returning
      // null, and this happens inside the asynchronous callback that tried to report.
      Intrinsics.throwUninitializedPropertyAccessException("uploadListener");
      throw null;
    } else {
      return listener;
    }
  }

  /**
   * The root folder is required; a null argument ends in an exception, so photoFolder starts
   * non-null.
   */
  public PhotoDM(StorageReference photoFolder) {
    super();
    if (photoFolder == null) {
      Intrinsics.checkParameterIsNotNull(null, "photoFolder");
      throw null;
    } else {
      this.photoFolder = photoFolder;
    }
  }

  /**
   * Receives per-photo events: onPhotoUploading may come many times, then one onPhotoUploaded or
   * onPhotoUploadError, and url is null when the multipart path succeeds.
   */
  public interface UploadListener {
    void onPhotoUploaded(String url, PhotoInfo photoInfo);

    void onPhotoUploading(int percentage, PhotoInfo photoInfo);

    void onPhotoUploadError(Exception error, PhotoInfo photoInfo);
  }

  /**
   * Result channel for the Storage helpers: onSuccess gets the download URL string, onError any
   * upload or lookup failure, and onProgress whole-number percentages.
   */
  public interface Callback<T> {
      void onSuccess( T data);
      void onError(Exception exception);

    public void onProgress(int progress);

    // Default no-op progress handler.
    final class DefaultImpls {
      public static <T> void onProgress(PhotoDM.Callback<T> callback, int progress) {
      }
    }
  }
}

package com.solbevio.driver.network.datamanager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.solbevio.driver.model.PhotoInfo;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.camera.ProgressRequestBody;

import d.e.b.v.a0;
import d.e.b.v.c0;
import d.e.b.v.d_2;
import d.e.b.v.h0;
import d.e.b.v.i_2;

import app.internal.util.f_2;

import j.d0;
import j.g0;
import j.j0.c_2;
import j.s;
import j.v;
import j.w;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Date;

import l.b;

public final class PhotoDM extends BaseDM {
  public i_2 photoFolder;
  public final i_2 getPhotoFolder() {
    return this.photoFolder;
  }
  public final void setPhotoFolder(i_2 photoFolder){
    if (photoFolder != null) {
      this.photoFolder = photoFolder;
    } else {
      f_2.a("<set-?>");
      throw null;
    }
  }

  /**
   * Reports a null bitmap through the callback rather than throwing. The thumbnail is stored as
   * "thumb_" plus the filename, in the current photo folder.
   */
  private final void addPhotoThumb(final String filename, Bitmap bitmap, final PhotoDM.Callback<String> callback) {
    if (bitmap == null) {
      callback.onError((Exception)(new Exception("Thumbnail bitmap is null")));
    } else {
      final i_2 ref = this.photoFolder.a("thumb_" + filename);
      f_2.a(ref, "photoFolder.child(\"thumb_$filename\")");
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // JPEG at quality 100, so the bytes sent are the whole re-encoded image with no size
      // reduction.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);


      byte[] data = stream.toByteArray();
       a0 uploadTask = ref.a(data);

      f_2.a(uploadTask, "ref.putBytes(data)");
      uploadTask.addOnFailureListener_2((OnFailureListener)(new OnFailureListener() {
        public final void onFailure(Exception it) {
          if (it != null) {
            callback.onError(it);
          } else {
            f_2.a("it");
            throw null;
          }
        }
      }));
      // Success is reported only after a second lookup for the stored file's URL finishes. The
      // callback gets that URL, never null, and an error from either step goes to onError.
      uploadTask.addOnSuccessListener_2((OnSuccessListener<h0.b>)(new OnSuccessListener<h0.b>() {
        public final void onSuccess(h0.b snapshot) {
          // Fetch the download URL of the stored thumbnail.
          TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
          c0.c.execute(new d_2(ref, source));
          source.getTask().addOnSuccessListener(new OnSuccessListener<Uri>() {
            public final void onSuccess(Uri uri) {
              callback.onSuccess(uri.toString());
            }
          }).addOnFailureListener(new OnFailureListener() {
            public final void onFailure(Exception it) {
              if (it != null) {
                callback.onError(it);
              } else {
                f_2.a("it");
                throw null;
              }
            }
          });
        }
      }));
      // Progress events are only null-checked here. Thumbnail uploads never call
      // callback.onProgress.
      uploadTask.a(new d.e.b.v.f_2<h0.b>() {

         public final void onProgress(h0.b it) {
        if(it == null) {
          f_2.a("it");
          throw null;
        }
       }
     });
    }
  }

  /**
   * The total for progress is the array length, so the percentage is measured against exactly the
   * bytes handed in.
   */
  private final void addPhotoByteArr(String filename, byte[] byteArr, PhotoDM.Callback<String> callback) {
    this.addPhotoByteArray(filename, (long)byteArr.length, byteArr, callback);
  }

  /**
   * The length is read before the upload starts. A file that changes size afterwards makes the
   * percentages drift.
   */
  private final void addPhotoFile(String filename, File file, PhotoDM.Callback<String> callback) {
    long fileLength = file.length();
    Uri fileUri = Uri.fromFile(file);
    f_2.a(fileUri, "Uri.fromFile(file)");
    this.addPhotoFile(filename, fileLength, fileUri, callback);
  }

  private final void uploadPhotoUsingRequestBody(String uid, final File file, final PhotoInfo photoInfo) {
    final ProgressRequestBody fileBody = new ProgressRequestBody(file, (ProgressRequestBody.ProgressListener)(new ProgressRequestBody.ProgressListener() {
      public void onProgressUpdate(int percentage) {
        PhotoDM.this.getUploadListener().onPhotoUploading(percentage, photoInfo);
      }

      public void onProgressStart() {
        PhotoDM.this.getUploadListener().onPhotoUploading(0, photoInfo);
      }

      public void onProgressError() {
        PhotoDM.this.getUploadListener().onPhotoUploadError((Exception)null, photoInfo);
      }

      public void onProgressFinish() {
        PhotoDM.this.getUploadListener().onPhotoUploading(100, photoInfo);
      }
    }));
    // The stored name is "<uid>___<type>_<millis>.jpg". Two uploads of the same type by one uid
    // within the same millisecond get the same name.
    String filename = (new StringBuilder()).append(uid).append("___").append(photoInfo.getType()).append("_").append((new Date()).getTime()).append(".jpg").toString();
    // Builds the Content-Disposition value for a multipart part named "file" that carries the
    // generated filename.
    StringBuilder builder = new StringBuilder("form-data; name=");
    w.a(builder, "file");
    if(filename != null) {
      builder.append("; filename=");
      w.a(builder, filename);
    }

    s.a headers = new s.a();
    String headerValue = builder.toString();
    s.b("Content-Disposition");
    headers.a.add("Content-Disposition");
    headers.a.add(headerValue.trim());
    w.b part = w.b.a(new s(headers), fileBody);
    f_2.a(part, "MultipartBody.Part.creat\u2026ile\", filename, fileBody)");

    v mediaType = v.b("text/plain");
    Charset charset = c_2.i;
    // When the media type has no charset parameter, the fallback charset is used and ";
    // charset=utf-8" is added to the type. The type then matches the bytes encoded below.
    if(mediaType != null) {
      charset = mediaType.a((Charset)null);
      if(charset == null) {
        charset = c_2.i;
        mediaType = v.b(mediaType + "; charset=utf-8");
      }
    }
    d0 textBody = d0.a(mediaType, "upload".getBytes(charset));
    this.getUploadApi().postImage(part, textBody).a(new l.d_2<g0>() {
      public void onResponse(b<g0> call, l.d0<g0> response) {

        // Only status 200 counts as uploaded, and the listener then gets a null URL. Any other
        // status, including other 2xx codes, is reported as an error.
        if (response.a.g == 200) {
          PhotoDM.this.getUploadListener().onPhotoUploaded((String)null, photoInfo);
        } else {
          PhotoDM.this.getUploadListener().onPhotoUploadError((Exception)(new Exception("no url")), photoInfo);
        }
      }

      // Transport failures reach the listener as an error with a fixed message. The original
      // throwable is only printed.
      public void onFailure(b<g0> call, Throwable t) {
        if (call == null) {
          f_2.a("call");
          throw null;
        } else if (t == null) {
          f_2.a("t");
          throw null;
        } else {
          PhotoDM.this.getUploadListener().onPhotoUploadError((Exception)(new Exception("hii")), photoInfo);
          t.printStackTrace();
        }
      }
    });
  }

  /**
   * The name has no uid prefix, so names are unique only by type and millisecond within the
   * folder.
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
   * Each call moves one level deeper from the current folder, not from the initial one. Calling it
   * twice with "a" ends in a/a.
   */
  private final void updatePhotoFolder(String folderName) {
    i_2 folder = this.photoFolder.a(folderName);
    f_2.a(folder, "photoFolder.child(folderName)");
    this.photoFolder = folder;
  }

  /**
   * Success is passed on as null, because FileRefSuccessListener does not resolve a URL.
   */
  private final void addPhotoFile(  String filename, final long totalBytes, final Uri uri, final  Callback<String> callback) {
    Log.d("PhotoDM Uri", uri.toString());
    final i_2 ref = this.photoFolder.a(filename);
    f_2.a(ref, "photoFolder.child(filename)");
    Preconditions.checkArgument(true, "uri cannot be null");
    a0 uploadTask = new h0(ref, null, uri, null);
    uploadTask.d();
    uploadTask.addOnSuccessListener_2((OnSuccessListener)(new FileRefSuccessListener(callback, ref)));
    uploadTask.addOnFailureListener_2((OnFailureListener)(new OnFailureListener() {
      public final void onFailure(Exception it) {
        if (it != null) {
          Log.d("PhotoDM Fail", it.toString());
          callback.onError(it);
        } else {
          f_2.a("it");
          throw null;
        }
      }
    }));
    uploadTask.a(new d.e.b.v.f_2<h0.b>() {

      // Reports the transferred bytes as a percentage of totalBytes.
      @Override
      public void onProgress( h0.b taskSnapshot) {
        Log.d("PhotoDM Progress", String.valueOf(taskSnapshot.b));
        Log.d("PhotoDM Total", String.valueOf(totalBytes));
        // Events with zero bytes sent are skipped. Example: 512 of 2048 bytes gives 25. The cast
        // truncates, so 999 of 1000 gives 99, and 100 appears only when every byte is counted.
        if (taskSnapshot.b > 0L) {
          double transferred = (double)taskSnapshot.b;
          double total = (double)totalBytes;
          double fraction = transferred / total;
          double percent = 100.0D;
          int progress =   (int)(fraction * percent);

          callback.onProgress(progress);
        }

      }
    });
  }

  private final void addPhotoByteArray(  String filename, final long totalBytes, byte[] byteArr, final  Callback<String> callback) {
    final i_2 ref = this.photoFolder.a(filename);
    f_2.a(ref, "photoFolder.child(filename)");

    a0 uploadTask = ref.a(byteArr);
    uploadTask.addOnSuccessListener_2((OnSuccessListener)(new ByteArrayRefSuccessListener(callback, ref)));
    uploadTask.addOnFailureListener_2((OnFailureListener)(new OnFailureListener() {
      public final void onFailure(Exception it) {
        if (it != null) {
          Log.d("PhotoDM Fail", it.toString());
          callback.onError(it);
        } else {
          f_2.a("it");
          throw null;
        }
      }
    }));
    // Same percentage rule as file uploads, measured against totalBytes. Here totalBytes is always
    // the array length.
    uploadTask.a(new d.e.b.v.f_2<h0.b>() {
      public final void onProgress( h0.b it) {
        if(it != null) {
          Log.d("PhotoDM Progress", String.valueOf(it.b));
          Log.d("PhotoDM Total", String.valueOf(totalBytes));
          if (it.b > 0L) {
            double transferred = (double)it.b;
            double total = (double)totalBytes;
            double fraction = transferred / total;
            double percent = 100.0D;
            int progress =   (int)(fraction * percent);
            callback.onProgress(progress);
          }

        } else {
          f_2.a("it");
          throw null;
        }
      }
    });
  }

  /**
   * Re-encodes the bitmap as quality-100 JPEG and uploads the bytes. The stored name is
   * "<type>_<millis>" with no extension.
   */
  public final void uploadPhoto( final Bitmap bitmap, final PhotoInfo photoInfo) {
    if (bitmap == null) {
      f_2.a("bitmap");
      throw null;
    } else if (photoInfo == null) {
      f_2.a("photoInfo");
      throw null;
    } else {
      String filename = photoInfo.getType() + "_" + (new Date()).getTime();
      StringBuilder logText = (new StringBuilder()).append(filename).append("   isFront: ");
      Log.d("PhotoDM Filename", logText.append(photoInfo.isFront()).toString());
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
      byte[] data = stream.toByteArray();
      f_2.a(data, "data");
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
   * The bytes are stored unchanged under "<type>_<millis>". The listener receives a null URL on
   * success.
   */
  public final void uploadPhoto(byte[] byteArr, final PhotoInfo photoInfo) {
    if (byteArr == null) {
      f_2.a("byteArr");
      throw null;
    } else if (photoInfo == null) {
      f_2.a("photoInfo");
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
   * Always goes through the upload API request, never through the storage folder. The listener
   * therefore never receives a URL from this path.
   */
  public final void uploadPhoto( String uid, File file, PhotoInfo photoInfo) {
    if (uid == null) {
      f_2.a("uid");
      throw null;
    } else if (file == null) {
      f_2.a("file");
      throw null;
    } else if (photoInfo == null) {
      f_2.a("photoInfo");
      throw null;
    } else {
      uploadPhotoUsingRequestBody(uid, file, photoInfo);
    }
  }

  public PhotoDM.UploadListener uploadListener;

  public final void setUploadListener( PhotoDM.UploadListener uploadListener) {
    if (uploadListener != null) {
      this.uploadListener = uploadListener;
    } else {
      f_2.a("<set-?>");
      throw null;
    }
  }

  /**
   * Every upload result goes through here. setUploadListener must be called before any upload, or
   * the first callback throws.
   */
  public final PhotoDM.UploadListener getUploadListener() {
    PhotoDM.UploadListener listener = this.uploadListener;
    if (listener == null) {
      f_2.b("uploadListener");
      throw null;
    } else {
      return listener;
    }
  }

  /**
   * The folder is required. Every storage path is resolved as a child of it.
   */
  public PhotoDM(i_2 photoFolder) {
    super();
    if (photoFolder == null) {
      f_2.a("photoFolder");
      throw null;
    } else {
      this.photoFolder = photoFolder;
    }
  }

  public interface UploadListener {
    void onPhotoUploaded(String url, PhotoInfo photoInfo);

    void onPhotoUploading(int percentage, PhotoInfo photoInfo);

    void onPhotoUploadError(Exception error, PhotoInfo photoInfo);
  }

  public interface Callback<T> {
      void onSuccess( T data);
      void onError(Exception exception);

    /**
     * Still abstract, so each implementation must define it. DefaultImpls only offers a no-op body
     * to delegate to.
     */
    public void onProgress(int progress);

    // Default no-op progress handler.
    final class DefaultImpls {
      public static <T> void onProgress(PhotoDM.Callback<T> callback, int progress) {
      }
    }
  }
}

/*
 * WebChromeClient that forwards WebView events to optional listeners: console text to
 * ConsoleListener, load progress to ProgressListener, and file chooser requests to
 * FileChooserListener. For a file chooser it keeps the page's callback, builds a timestamped JPEG
 * path under the public Pictures folder, and passes both to the listener. Any listener may be
 * null, and the event is then only logged or left to the default handling.
 */
package com.fenvovik.tocsoda.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenvovik.tocsoda.util.Constants;
import com.fenvovik.tocsoda.util.Logger;

import java.io.File;

public class TocsodaChromeClient extends WebChromeClient {
  
  private FileChooserListener fileChooserListener;
  private ProgressListener progressListener;
  private ConsoleListener consoleListener;
  
  public TocsodaChromeClient(Context cx,
      FileChooserListener fileChooserListener, 
      ProgressListener progressListener, 
      ConsoleListener consoleListener) {
    this.fileChooserListener = fileChooserListener;
    this.progressListener = progressListener;
    this.consoleListener = consoleListener;
  }
  
  @Override
  public boolean onConsoleMessage(ConsoleMessage msg) {
    if(consoleListener != null) consoleListener.onLogMessage(msg.message());
    // Returning the superclass result keeps WebView's default console handling after the listener
    // has seen the message.
    return super.onConsoleMessage(msg);
  }
  
  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    Logger.error("onProgressChanged newProgress : "+newProgress);
    Logger.error("onProgressChanged view : "+view.getUrl());
    if(progressListener != null) progressListener.onProgress(newProgress);
  }
  
  private ValueCallback<Uri[]> filePathCallback;
  private Uri capturedImageUri;
  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
    Logger.debug("-----------------------------------------------------onShowFileChooser");
    try {
      if(this.filePathCallback != null) {
        this.filePathCallback = null;
      }
      this.filePathCallback = filePathCallback;

      // Creates the app-named folder under Pictures on first use.
      File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Constants.appTag);
      if (!mediaStorageDir.exists()) {
        mediaStorageDir.mkdirs();
      }
      String timeStamp = String.valueOf(System.currentTimeMillis());
      // Example: a currentTimeMillis of 123456 gives a path ending in IMG_123456.jpg, so each
      // request gets a new file name.
      File file = new File(mediaStorageDir + File.separator + "IMG_" + timeStamp + ".jpg");
      // Only a file: URI is built here; the file itself is not created by this method.
      capturedImageUri = Uri.fromFile(file);
      if(fileChooserListener != null) fileChooserListener.onFileChooserRequested(filePathCallback, capturedImageUri);
    } catch (Exception e) {
      Logger.error("-----------------------------------------------------onShowFileChooser Exception :: "+e);
    }
    // Returning true tells WebView the request is handled here, so WebView waits for the stored
    // callback to be invoked with the chosen files.
    return true;
  }
  
  public interface FileChooserListener {
    public void onFileChooserRequested(ValueCallback<Uri[]> filePathCallback, Uri capturedImageUri);
  }
  
  public interface ProgressListener {
    public void onProgress(int progress);
  }
  
  public interface ConsoleListener {
    public void onLogMessage(String msg);
  }
}

/*
 * Opens document links either by downloading a PDF to external storage and handing it to an
 * installed PDF viewer, or by sending the link to a web document viewer shown in BrowserActivity.
 * One shared instance holds the state of the current request (url, target file, local name,
 * content item). OpenDocument sets that state, and loadDocInReader, OpenInGoogleDocs(Activity) and
 * deletePdfFileIfNeeded read it. Downloads run on a background thread. A static progress dialog is
 * shown during downloads and dismissed when the reader or the fallback starts. Static helpers
 * check storage state and delete the documents directory recursively.
 */
package com.lanledor.sph.storage.ContentManager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.BrowserActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DocumentsManager {
    private File SDCardRoot;
    /**
     * URL of the current document, set by OpenDocument and read by the download thread and by the
     * single-argument fallback.
     */
    private String stringUrl;
    /**
     * Local target file for the current download, built from name under DIRECTORY.
     */
    private File docFile;
    /**
     * Local file name derived from the URL; while it is non-null, deletePdfFileIfNeeded has a file
     * to remove.
     */
    private String name;

    private static final String PDF_MIME_TYPE = "application/pdf";
    private static DocumentsManager documentManager;
    /**
     * Created when the class is initialized, so it is bound to the looper of that thread;
     * runnables posted from the download thread run there.
     */
    private static Handler downloadHandler = new Handler();
    private static final String DIRECTORY = "Lanledor/Documents/";

    private StageContentListItem contentItem;
    /**
     * Shared progress dialog, null until a download first shows it; the success, failure, reader
     * and fallback paths all dismiss it.
     */
    private static Dialog spinner = null;


    // private Constructer //
    private DocumentsManager() {
    }

    /**
     * Creates the shared instance on first call and returns the same object afterwards.
     */
    public static DocumentsManager getInstance() {
        if (documentManager == null)
            documentManager = new DocumentsManager();

        return documentManager;
    }

    /**
     * Passes the URL and title as extras under the keys BrowserActivity reads, with request code
     * 0.
     */
    public static final void startBrowser(Activity activity, String url, String tittle) {
        final Intent loadActivity = new Intent(activity, BrowserActivity.class);
        loadActivity.putExtra("url_to_load", url);
        loadActivity.putExtra("title", tittle);
        activity.startActivityForResult(loadActivity, 0);
    }

    public void openPatientNotificationLink(Activity activity, String url) {
        url = url.trim();
        // The suffix test is case-sensitive and needs no dot, so "x.PDF" goes to the plain browser
        // while ".../getpdf" goes to the document viewer.
        if (url.endsWith("pdf") || url.endsWith("doc") || url.endsWith("docx")) {
            OpenInGoogleDocs(activity, url, null);
        }else{
            startBrowser(activity, url, null);
        }
    }

    @SuppressLint("NewApi")
    public void OpenDocument(Activity activity, StageContentListItem contentItem) {
        String url = contentItem.mobile_url;
        this.contentItem = contentItem;
        stringUrl = url;

        // Without writable external storage there is nowhere to save the file, so the web viewer
        // is used.
        if (!HasStorage(true)) {
            OpenInGoogleDocs(activity);
        } else if (!(url.trim().endsWith("pdf") && isPDFSupported(activity))) {
            OpenInGoogleDocs(activity);
        } else {
            // build a local file name from the url
            name = url.replace("http://", "");
            name = name.replace("https://", "");
            name = name.replace("/", "_");
            name = name.substring(0, name.length() - 4);
            name = name.replace(".", "");
            name = name + ".pdf";
            docFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DIRECTORY + "/" + name);
            // Whenever the storage path contains "emulated", nothing is downloaded and the web
            // viewer opens instead.
            if (docFile.getAbsolutePath().contains("emulated")) {
                OpenInGoogleDocs(activity);
            } else {
                // A cached copy is reused only if it holds at least 1000 bytes; a smaller file is
                // downloaded again.
                if (docFile.exists() == true && docFile.length() >= 1000) {
                    loadDocInReader(activity);
                } else {
                    try {
                        CreateDirectoryPath(activity);
                        DownloadPdfFile(activity);
                    } catch (Exception e1) {
                        // Dismisses the spinner and falls back on the UI thread, and also posts
                        // the error message through the handler.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                spinner.dismiss();
                                OpenInGoogleDocs(activity);
                            }
                        });
                        CustomFailureRunable mDownloadFailed = new CustomFailureRunable(activity,
                                spinner, R.string.document_manager_error_saving_the_document);
                        downloadHandler.post(mDownloadFailed);
                    }
                }
            }
        }
    }

    private void DownloadPdfFile(final Activity activity) {
        // The spinner is shown on the calling thread before the worker starts, so the worker and
        // later callbacks can dismiss it.
        spinner = CustomDialogManager.showProgressDialog(activity, activity.getString(R.string.spinner_message_retrieving));

        Thread t = new Thread() {
            public void run() {
                FileOutputStream fos = null;
                InputStream in = null;
                try {
                    fos = new FileOutputStream(docFile);
                    in = getInputStreamUsingHTTPClient(stringUrl);
                    byte[] buffer = new byte[2048];
                    int length = 0;
                    // Copies the body in 2048-byte chunks until read returns -1 (or 0).
                    while ((length = in.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }

                    fos.flush();
                    fos.close();
                    in.close();

                    // Success Runable
                    CustomSuccessRunable mDownloadSucceded = new CustomSuccessRunable(activity, spinner);
                    downloadHandler.post(mDownloadSucceded);

                    loadDocInReader(activity);
                } catch (MalformedURLException mue) {
                    CustomFailureRunable mDownloadFailed = new CustomFailureRunable(activity,
                            spinner, R.string.document_manager_error_nofile_on_server);
                    downloadHandler.post(mDownloadFailed);
                } catch (IOException e) {
                    Utils.closeQuietly(fos);
                    Utils.closeQuietly(in);
                    docFile.delete();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            spinner.dismiss();
                        }
                    });
                    OpenInGoogleDocs(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.closeQuietly(fos);
                    Utils.closeQuietly(in);
                    docFile.delete();
                    OpenInGoogleDocs(activity);
                }
            }
        };

        // Storage is checked after the spinner is shown; if it is not mounted, the fallback runs
        // and dismisses the spinner.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            t.start();
        } else {
            OpenInGoogleDocs(activity);
        }
    }


    @TargetApi(9)
    private void gingerBreadFileDownload(Context context, String stringUrl) {
        String fileName = stringUrl.substring(stringUrl.lastIndexOf("/")+1);
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                fileName);
        spinner = CustomDialogManager.showProgressDialog(context, context.getString(R.string.spinner_message_retrieving));
        spinner.setCancelable(true);
        DownloadManager.Request r = new DownloadManager.Request(Uri.parse(stringUrl));
        r.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Acts only while the spinner is showing, since the spinner can be cancelled; in
                // that case the broadcast is ignored and the receiver stays registered.
                if (spinner.isShowing()) {
                    context.unregisterReceiver(this);
                    spinner.dismiss();
                    // Falls back to -1 if the broadcast has no download id, and then the query
                    // finds no row.
                    long downloadId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = dm.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            if (file.exists()) {
                                Logger.d("db", "the file exists");

                            } else {
                                Logger.d("db", "the file doesn't exists");
                            }
                            openPDF(context, Uri.fromFile(file));
                        }
                    }
                    c.close();
                }
            }
        };
        // The receiver is registered before enqueue so that the completion broadcast cannot arrive
        // unobserved.
        context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        dm.enqueue(r);
    }

    /**
     * Builds a new HTTP/1.1 client for each call, with plain sockets on port 80 and the default
     * TLS socket factory on 443.
     */
    private static final InputStream getInputStreamUsingHTTPClient(String url) throws Exception {

        // default factory verifies the server certificate and host name
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sf, 443));

        ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, registry);
        HttpGet httpRequest = new HttpGet(url);
        HttpClient httpclient = new DefaultHttpClient(ccm, httpParams);
        HttpResponse response = httpclient.execute(httpRequest);
        int statusCode = response.getStatusLine().getStatusCode();
        // Accepts only 200-299; for example 404 / 100 = 4, so it throws.
        if (statusCode / 100 != 2) {
            throw new IOException("HTTP status " + statusCode);
        }
        HttpEntity entity = response.getEntity();
        // Buffers the whole body in memory, so the caller reads from the returned stream rather
        // than the live connection.
        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
        return bufHttpEntity.getContent();
    }

    /**
     * Starts any activity that can view the URI as a PDF; Android throws ActivityNotFoundException
     * if none is installed.
     */
    public static final void openPDF(Context context, Uri localUri) {
        //create intent
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        //set the intent to view a single file
        intent.setDataAndType(localUri, PDF_MIME_TYPE);
        //start the intent
        context.startActivity(intent);
    }


    protected void loadDocInReader(Activity activity) {
        // Records the path in shared Storage before opening it.
        Storage.pdfDocumentPath = docFile.getAbsolutePath();
        try {
            final File file = new File(Storage.pdfDocumentPath);
            // If the file is missing, no activity is started, but the spinner is still dismissed
            // below.
            if (file.exists()) {
                Uri path = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            OpenInGoogleDocs(activity);
        }

        if (spinner != null)
            spinner.dismiss();
    }

    /**
     * Clears name before deleting, so a second call does nothing until OpenDocument sets a new
     * name.
     */
    public void deletePdfFileIfNeeded() {
        if (name != null) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DIRECTORY + name);
            name = null;
            if (file.exists())
                file.delete();
        }
    }

    protected void OpenInGoogleDocs(Activity activity) {
        String title = null;
        // Uses the content item's title as the browser title when one exists.
        if (contentItem != null) {
            title = contentItem.getTitle();
        }
        OpenInGoogleDocs(activity, stringUrl, title);
    }

    public static void OpenInGoogleDocs(Activity activity, String targetUrl, String title) {
        try {
            String gdUrl = System.getProperty("sph.docviewer.url", "http://docs.google.com/viewer?url=");
            gdUrl = gdUrl + URLEncoder.encode(targetUrl);
            startBrowser(activity, gdUrl, title);
        } catch (Exception e) {
            // A failure here, such as a null targetUrl, posts the "no file on server" message.
            CustomFailureRunable mDownloadFailed = new CustomFailureRunable(activity, spinner,
                    R.string.document_manager_error_nofile_on_server);
            downloadHandler.post(mDownloadFailed);
        }

        if (spinner != null)
            spinner.dismiss();
    }

    /**
     * Ensures the documents directory exists before the FileOutputStream opens a file in it; if
     * mkdirs fails, the stream's IOException takes the fallback path.
     */
    private void CreateDirectoryPath(Activity activity) {

        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DIRECTORY + "/");
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * A mounted volume always counts; a read-only volume counts only when write access is not
     * required.
     */
    public static boolean HasStorage(boolean requireWriteAccess) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static void DocumentCleanUp() {
        RecursiveDelete(Environment.getExternalStorageDirectory() + "/" + DIRECTORY);
    }

    /**
     * Does nothing unless storage is writable.
     */
    public static void RecursiveDelete(String filePath) {
        if (HasStorage(true) == false) {
            return;
        }
        File file = new File(filePath);

        if (file.exists()) {
            DeleteRecursive(file);
        }
    }

    /**
     * Deletes children first, because delete() fails on a non-empty directory.
     */
    public static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    DeleteRecursive(child);

            fileOrDirectory.delete();
        }
    }

    // checks whether pdf is supported on not.
    public boolean isPDFSupported(Context context) {
        // The test file need not exist; only the MIME type decides which activities resolve, and
        // any match means PDF viewing is supported.
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "test.pdf");
        String mime = "application/pdf";
        Uri uri = Uri.fromFile(file);
        i.setDataAndType(uri, mime);
        boolean supported = true;
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(i,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            supported = false;
        }
        return supported;
    }
}

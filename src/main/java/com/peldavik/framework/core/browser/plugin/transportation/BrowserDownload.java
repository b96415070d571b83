/*
 * Downloads files over HTTP or HTTPS for web pages and native callers, saves them to file: URIs,
 * and reports progress through a listener, browser events and a progress dialog. The static
 * download method checks the URL against the browser's domain white list. It then works on a new
 * thread: it sends the WebView's cookies and user agent, stores the cookies the server returns,
 * may rename the target from Content-Disposition, streams the body to disk in 1 KB chunks, and
 * finally asks the media scanner to index the file. syncDownload wraps that asynchronous call and
 * polls a shared static result string until the listener reports an outcome, and it is
 * synchronized so only one such wait runs at a time. The JavaScript-facing methods build
 * DownloadFile targets from page URLs and choose how progress is shown. downloadMultipleFiles
 * instead runs its own sequential loop on one thread and signals the page by loading callback
 * strings.
 */
package com.peldavik.framework.core.browser.plugin.transportation;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.peldavik.framework.core.browser.Browser;
import com.peldavik.framework.core.browser.clazz.JavascriptInterface;
import com.peldavik.framework.core.browser.clazz.Utilities;
import com.peldavik.framework.core.browser.lang.BrowserLanguage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

public class BrowserDownload implements JavascriptInterface {

    /**
     * getInterfaceName appends this after the application's resource prefix to form the name the
     * page uses.
     */
    public static final String INTERFACE_NAME = "Download";

    /**
     * Each constructor call adds these names to the browser's eventList. The finished event
     * carries url and path, the timeout event carries url and the timeout in milliseconds, and the
     * progress event carries url, path, max and progress.
     */
    public static final String EVENT_ONDOWNLOADFINISHED       = "onDownloadFinished";
    public static final String EVENT_ONDOWNLOADPROGRESSCHANGED  = "onDownloadProgressChanged";
    public static final String EVENT_ONDOWNLOADTIMEOUT          = "onDownloadTimeout";

    /**
     * Subfolder of the app's external files directory that getDefaultDownloadPath targets.
     */
    public static final String DOWNLOAD_DIRECTORY = "download";

    /**
     * Status codes for DownloadProgressListener.run. CONNECTING is sent once before the request,
     * ONGOING after each chunk written, and DONE, TIMEOUT or EXCEPTION ends the transfer. Early
     * failures skip CONNECTING and report EXCEPTION at once.
     */
    public static final int DOWNLOAD_PROGRESS_CONNECTING = -1;
    public static final int DOWNLOAD_PROGRESS_TIMEOUT    = -2;
    public static final int DOWNLOAD_PROGRESS_EXCEPTION  = -3;
    public static final int DOWNLOAD_PROGRESS_ONGOING    = 0;
    public static final int DOWNLOAD_PROGRESS_DONE       = 1;

    protected final Browser mBrowser;
    protected final Context mContext;

    /**
     * Reads the context once and registers the three event names on this browser's eventList, so
     * every new instance registers them again for its own browser.
     */
    public BrowserDownload(Browser browser) {
        mBrowser = browser;
        mContext = browser.getContext();

        mBrowser.eventList.add(EVENT_ONDOWNLOADPROGRESSCHANGED);
        mBrowser.eventList.add(EVENT_ONDOWNLOADFINISHED);
        mBrowser.eventList.add(EVENT_ONDOWNLOADTIMEOUT);
    }

    /**
     * Both factory methods return a fresh instance bound to the given browser; no state is carried
     * over from this one.
     */
    @Override
    public JavascriptInterface getInheritInterface(Browser browser) {
        return new BrowserDownload(browser);
    }

    @Override
    public JavascriptInterface getNewInterface(Browser browser) {
        return new BrowserDownload(browser);
    }

    /**
     * With a prefix of "app" the page sees "appDownload".
     */
    @Override
    public String getInterfaceName() {
        return mBrowser.application.resources.prefix + INTERFACE_NAME;
    }

    /**
     * Returns null, without reporting, when path is null. For a non-http(s) scheme, a URL the
     * domain white list rejects, or a malformed URL, it reports through browser.exception and also
     * returns null. Callers treat null as "do not download".
     */
    private static URL getDownloadURL(Browser browser, String path) {
        URL url = null;
        if(path!=null){
            String scheme = Uri.parse(path).getScheme();
            if (scheme!=null && (scheme.equals("http") || scheme.equals("https"))) {
                //DomainWhiteList
                boolean result = browser.domainWhiteList.isValidUrl(path);
                if(!result){
                    browser.exception(BrowserDownload.class.getName(), path+":Url not allowed.");
                }else{
                    try {
                        url = new URL(path);
                    } catch (MalformedURLException exception) {
                        browser.exception(BrowserDownload.class.getName(), path+":Exception on generating URL.");
                    }
                }
            }else{
                browser.exception(BrowserDownload.class.getName(), path+":Invalid url scheme!");
            }
        }
        return url;
    }

    /**
     * Turns the raw filename value from a Content-Disposition header into a bare name, or "" when
     * nothing usable is left. Example: "report%20v1.pdf" in quotes loses the quotes, decodes to
     * "report v1.pdf" and comes back unchanged.
     */
    private static String headerFileName(String filename) {
        // a quoted name (filename="a.txt") loses its quotes
        String name = Uri.decode(filename.replace("\"", ""));
        // Keeping only the text after the last slash turns a value like "dir/../x.pdf" into
        // "x.pdf", so the name cannot add folders to the target path.
        name = name.substring(name.lastIndexOf('/') + 1);
        String trimmed = name.trim();
        // A name of only dots would point at the folder itself or its parent, so it is dropped and
        // the caller keeps the original path.
        if (trimmed.equals(".") || trimmed.equals("..")) {
            return "";
        }
        // The result is joined into a file: URI, and getDownloadFile decodes it again through
        // Uri.getSchemeSpecificPart. Re-escaping % makes a literal "50%.txt" come back as
        // "50%.txt" instead of being decoded a second time.
        return name.replace("%", "%25");
    }

    /**
     * Accepts only file: URIs, maps them to a File and makes sure the parent folder exists. It
     * returns null, after reporting through browser.exception, for a null path, another scheme,
     * external storage that is not mounted, or any error while preparing the folder (including a
     * path with no parent).
     */
    static File getDownloadFile(Browser browser, String path) {
        File file;

        if (path == null) {
            file = null;
            browser.exception(BrowserDownload.class.getName(), "Invalid path.");
        } else {
            Uri pathUri = Uri.parse(path);
            String scheme = pathUri.getScheme();
            if (scheme != null && scheme.equals("file")) {
                file = new File(pathUri.getSchemeSpecificPart());
                // Paths outside external storage go ahead regardless of its state. Paths under it
                // need MEDIA_MOUNTED, otherwise the SD card message is reported.
                if (!file.getAbsolutePath().startsWith(
                        Environment.getExternalStorageDirectory().getAbsolutePath())
                        || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    try {
                        File parentDir = file.getParentFile();
                        // A plain file standing where the folder should be is deleted first,
                        // otherwise mkdirs could not create the folder.
                        if (parentDir.exists() && !parentDir.isDirectory()) {
                            parentDir.delete();
                        }
                        if (!parentDir.exists()) {
                            parentDir.mkdirs();
                        }
                    } catch (Exception exception) {
                        file = null;
                        browser.exception(BrowserDownload.class.getName(), exception);
                    }
                } else {
                    file = null;
                    browser.exception(BrowserDownload.class.getName(), "SD card is not ready.");
                }
            } else {
                file = null;
                browser.exception(BrowserDownload.class.getName(), "Invalid path scheme: " + path);
            }
        }
        return file;
    }

    /**
     * Callback for one transfer, called on the download thread except for early failures, which
     * arrive on the caller's thread. stopTheDownload is non-null only with CONNECTING and ONGOING.
     * For TIMEOUT, exceptionMessage holds the timeout in milliseconds.
     */
    public static abstract class DownloadProgressListener {
        public abstract void run(final String url, final String path, int status, long max, long progress, final String exceptionMessage, final Runnable stopTheDownload);
    }

    /**
     * Returns at once. A null listener is only reported; a null downloadFile or a rejected URL is
     * reported to the listener as EXCEPTION synchronously. Otherwise all work happens on a new
     * thread. downloadFile.path may be rewritten from Content-Disposition, and later listener
     * calls and the caller see the new value.
     */
    public static void download(final Browser browser, final DownloadFile downloadFile, final DownloadProgressListener progressListener) {
        if (progressListener == null) {
            browser.exception(BrowserDownload.class.getName(), "Progress listener could not be null.");
            return;
        }

        if(downloadFile == null){
            progressListener.run(null, null, DOWNLOAD_PROGRESS_EXCEPTION, 0, 0, "Download file could not be null.", null);
            browser.exception(BrowserDownload.class.getName(), "Download file could not be null.");
            return;
        }

        final URL sourceUrl = getDownloadURL(browser, downloadFile.url);
        if (sourceUrl == null) {
            progressListener.run(null, null, DOWNLOAD_PROGRESS_EXCEPTION, 0, 0, "Invalid source url.", null);
            return;
        }


        new Thread() {
            // Written by stopRunnable, usually from the UI thread through the dialog, and read by
            // the transfer loop, so it must be volatile.
            volatile boolean stop = false;

            private final Runnable stopRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cancelling reports EXCEPTION "User canceled." here. Every later report
                    // (DONE, TIMEOUT, EXCEPTION) is guarded by !stop, so the listener does not get
                    // a second outcome from the thread.
                    stop = true;
                    progressListener.run(downloadFile.url, downloadFile.path, DOWNLOAD_PROGRESS_EXCEPTION, 0, 0, "User canceled.", null);
                }
            };

            @Override
            public void run() {
                // getTimeout is in seconds and is used for both connect and read timeouts; 30
                // becomes 30000 ms.
                int timeout = browser.application.getTimeout() * 1000;
                try {
                    progressListener.run(downloadFile.url, downloadFile.path, DOWNLOAD_PROGRESS_CONNECTING, 0, 0, null, stopRunnable);
                    HttpURLConnection urlConnection = (HttpURLConnection) sourceUrl.openConnection();
                    //Cookie Management
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Sends the WebView's cookies for this URL so downloads behind a logged-in
                    // session work as they would in the page.
                    String cookieString = cookieManager.getCookie(downloadFile.url);
                    if (cookieString != null) {
                        urlConnection.setRequestProperty("Cookie", cookieString);
                    }
                    urlConnection.setRequestProperty("User-Agent", browser.getSettings().getUserAgentString());
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(timeout);
                    urlConnection.setReadTimeout(timeout);
                    urlConnection.connect();


                    if (cookieManager.acceptCookie()) {
                        String key = null;
                        String value = null;
                        String allCookies = "";
                        // HttpURLConnection keeps the status line at index 0 with a null key, so
                        // starting at 0 would end the loop before reading any header.
                        for (int i = 1; (key = urlConnection.getHeaderFieldKey(i)) != null; i++) {
                            if (key.equalsIgnoreCase("set-cookie")) {
                                value = urlConnection.getHeaderField(i);
                                // keep only the name=value part, without the attributes
                                int attributesStart = value.indexOf(";");
                                if (attributesStart >= 0) {
                                    value = value.substring(0, attributesStart);
                                }
                                allCookies += value + ";";
                            }
                        }
                        // "sid=abc; Path=/" and "lang=en" give allCookies "sid=abc;lang=en;",
                        // which splits into two setCookie calls.
                        for (String cookie : allCookies.split(";")) {
                            cookieManager.setCookie(downloadFile.url, cookie);
                        }
                    }
                    // For "attachment; filename=\"a.pdf\"; size=9" the part after "filename=" is
                    // cut at the next semicolon and cleaned by headerFileName, giving a.pdf.
                    String filename = urlConnection.getHeaderField("Content-Disposition");
                    if (filename != null) {
                        String[] parts = filename.split("filename=");
                        if (parts.length > 1) {
                            filename = headerFileName(parts[1].split(";")[0]);
                            if (!filename.trim().equals("")) {
                                // Only the last segment of the target is replaced:
                                // ".../download/get_id_3" becomes ".../download/a.pdf" in the same
                                // folder.
                                downloadFile.path = downloadFile.path.substring(0, downloadFile.path.lastIndexOf("/")) + "/" + filename;
                            }
                        }
                    }

                    File targetFile = getDownloadFile(browser, downloadFile.path);
                    if (targetFile != null) {
                        FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                        InputStream inputStream = urlConnection.getInputStream();
                        // -1 when the server sends no length; listeners then show no percentage.
                        long max = urlConnection.getContentLength();
                        long progress = 0;
                        byte[] buffer = new byte[1024];
                        int length;
                        // stop is checked after each read, so a chunk read after cancelling is not
                        // written and the loop ends with what was already saved.
                        while ((length = inputStream.read(buffer)) > 0) {
                            if (stop) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, length);
                            progress += length;
                            progressListener.run(downloadFile.url, downloadFile.path, DOWNLOAD_PROGRESS_ONGOING, max, progress, null, stopRunnable);
                        }

                        inputStream.close();
                        fileOutputStream.close();

                        urlConnection.disconnect();

                        // Success only when not cancelled: listener DONE, then the finished event
                        // with url and the possibly renamed path, then the media scan and toast.
                        if (!stop) {
                            progressListener.run(downloadFile.url, downloadFile.path, DOWNLOAD_PROGRESS_DONE, max, progress, null, null);
                            browser.eventList.run(EVENT_ONDOWNLOADFINISHED, new String[]{
                                    downloadFile.url,
                                    downloadFile.path
                            });
                            addToTouchActiveAlbum(browser.getContext(), "", targetFile.getAbsolutePath());
                        }
                    } else {
                        progressListener.run(null, null, DOWNLOAD_PROGRESS_EXCEPTION, 0, 0, "Invalid target path.", null);
                    }
                } catch (SocketTimeoutException e) {
                    if (!stop) {
                        progressListener.run(downloadFile.url, downloadFile.path, DOWNLOAD_PROGRESS_TIMEOUT, 0, 0, String.valueOf(timeout), null);
                        browser.eventList.run(EVENT_ONDOWNLOADTIMEOUT, new String[]{
                                downloadFile.url,
                                String.valueOf(timeout)
                        });
                    }
                } catch (Exception e) {
                    // Any other failure, including I/O errors, ends as EXCEPTION with the
                    // exception's localized message.
                    if (!stop) {
                        progressListener.run(downloadFile.url, downloadFile.path, DOWNLOAD_PROGRESS_EXCEPTION, 0, 0, e.getLocalizedMessage(), null);
                        browser.exception(BrowserDownload.class.getName(), downloadFile.url + ":" + e);
                    }
                }
            }
        }.start();
    }

    /**
     * Result slot for the waiting syncDownload: null while running, "" after DONE, "[Exception]"
     * plus a message after TIMEOUT or EXCEPTION (including user cancel). It is static and shared,
     * so waits must not overlap.
     */
    private static volatile String syncDownloadProgress = null;

    /**
     * Same as the five-argument form with the file name shown in the progress text.
     */
    public static String syncDownload(final Browser browser, final DownloadFile downloadFile, final boolean cancelable, final boolean hideProgress) {
        return syncDownload(browser, downloadFile, cancelable, hideProgress, true);
    }
    /**
     * Blocks the caller until the transfer ends and returns the value of syncDownloadProgress.
     * Being static synchronized, a second call waits for the first, because both would use the
     * same result slot.
     */
    public static synchronized String syncDownload(final Browser browser, final DownloadFile downloadFile, final boolean cancelable, final boolean hideProgress, final boolean filenameProgress) {
        syncDownloadProgress = null;

        download(browser, downloadFile, new DownloadProgressListener() {
            @Override
            public void run(String url, final String path, int status, long max, long progress, final String exceptionMessage, final Runnable stopTheDownload) {

                String progressText;
                // The name comes from the current path, so after a Content-Disposition rename the
                // dialog shows the new name. Without a path (early failure) the generic text is
                // used.
                if(filenameProgress && path != null){
                    String fileName = path.substring(path.lastIndexOf("/")+1);
                    progressText = BrowserLanguage.PROGRESS_DOWNLOAD +fileName+"......";
                }else{
                    progressText = BrowserLanguage.PROGRESS_ONGOING;
                }
                if (status == BrowserDownload.DOWNLOAD_PROGRESS_CONNECTING) {
                    if(cancelable){
                        browser.progressDialog.showWithRunnable(progressText+"0%", stopTheDownload);
                    }else{
                        browser.progressDialog.show(progressText+"0%");
                    }
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_TIMEOUT) {
                    // A timeout becomes "[Exception]30000" for a 30 second timeout, so callers
                    // only need to check for a non-empty result.
                    syncDownloadProgress = "[Exception]" + exceptionMessage;
                    if (hideProgress) {
                        browser.progressDialog.hide();
                    }
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_EXCEPTION) {
                    syncDownloadProgress = "[Exception]" + exceptionMessage;
                    if (hideProgress) {
                        browser.progressDialog.hide();
                    }
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_ONGOING) {
                    String percent;
                    // Multiplying before dividing keeps whole percentages: 512000 of 2048000 bytes
                    // gives 100*512000/2048000 = 25, so "25%". Dividing first would give 0.
                    if (max < 0) {
                        percent = "";
                    } else {
                        percent = (100 * progress / max) + "%";
                    }
                    if(cancelable){
                        browser.progressDialog.showWithRunnable(progressText + percent + " ", stopTheDownload);
                    }else{
                        browser.progressDialog.show(progressText + percent + " ");
                    }
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_DONE) {
                    // An empty string, not null, marks success, which also ends the wait loop
                    // below.
                    syncDownloadProgress = "";
                    if (hideProgress) {
                        browser.progressDialog.hide();
                    }
                }
            }
        });

        // 在downloadProgressListener完成之前，下列循环会一直执行。
        while (syncDownloadProgress == null) {
            try {
                // An interrupt is swallowed and polling continues; the method only returns once
                // the listener has set a result.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        if (hideProgress) {
            browser.progressDialog.hide();
        }
        return syncDownloadProgress;
    }
    /**
     * Downloads the list one by one. Each file leaves the dialog up (hideProgress false), so it
     * stays on between files. The first non-empty result stops the loop and is returned; remaining
     * files are not tried. Returns "" when all succeed.
     */
    public static String syncDownload(Browser browser, ArrayList<DownloadFile> downloadFileList, boolean cancelable) {
        for (int i = 0; i < downloadFileList.size(); i++) {
            String result = syncDownload(browser, downloadFileList.get(i), cancelable, false);
            if (!result.equals("")) {
                browser.progressDialog.hide();
                return result;
            }
        }
        browser.progressDialog.hide();
        return "";
    }

    public String getDefaultDownloadPath(String url) {
        String path = null;
        if (url.endsWith("/")) {
            mBrowser.exception(BrowserDownload.class.getName(),
                    url+":Error on extracting the file name from the url.");
        } else {
            String filename = url.substring(url.lastIndexOf("/")+1);
            if (filename == null||filename.equals("")) {
                mBrowser.exception(BrowserDownload.class.getName(),
                        url+":Error on extracting the file name from the url.");
            } else {
                // Characters of a query string become underscores: "get?id=3&x=a b" is saved as
                // "get_id_3_x_a_b".
                filename = filename.replace("?", "_").replace("&", "_").replace("=", "_")
                        .replace(" ", "_");
                path = "file://" + mContext.getExternalFilesDir(null).getAbsolutePath()
                        + "/" + DOWNLOAD_DIRECTORY + "/" + filename;
            }
        }
        return path;
    }

    /**
     * Downloads a page URL, resolved to an absolute one, to the default path with a cancelable
     * dialog. When it ends successfully, the saved file's URI is passed to mBrowser.function.load.
     */
    @android.webkit.JavascriptInterface
    public void downloadAndOpen(String url) {
        DownloadFile downloadFile = new DownloadFile();
        downloadFile.url = mBrowser.urlListeners.getAbsoluteUrl(url);
        downloadFile.path = getDefaultDownloadPath(downloadFile.url);
        download(mBrowser, downloadFile, new DownloadProgressListener() {
            @Override
            public void run(String url, final String path, int status, long max, long progress, final String exceptionMessage, final Runnable stopTheDownload) {
                if (status == BrowserDownload.DOWNLOAD_PROGRESS_CONNECTING) {
                    mBrowser.progressDialog.showWithRunnable(BrowserLanguage.PROGRESS_CONNECT, stopTheDownload);
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_TIMEOUT) {
                    mBrowser.progressDialog.hide();
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_EXCEPTION) {
                    mBrowser.progressDialog.hide();
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_ONGOING) {
                    String percent;
                    if(max<0){
                        percent="";
                    }else{
                        percent = (100 * progress / max)+"%";
                    }
                    // path holds the target after any Content-Disposition rename, so the dialog
                    // names the file actually written.
                    String fileName = path.substring(path.lastIndexOf("/")+1);
                    mBrowser.progressDialog.showWithRunnable(BrowserLanguage.PROGRESS_DOWNLOAD +fileName+"......"+percent+" ",stopTheDownload);
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_DONE) {
                    mBrowser.progressDialog.hide();
                    mBrowser.function.load(path);
                }
            }
        });
    }

    /**
     * Non-blocking download to the default path with a cancelable dialog.
     */
    @android.webkit.JavascriptInterface
    public void download(String url) {
        download(url, true);
    }

    /**
     * 该方法不阻塞。
     *
     * @param url 需要下载的url。
     */
    @android.webkit.JavascriptInterface
    public void download(String url, final boolean cancelable) {
        // cancelable decides whether the dialog receives the stop runnable; without it the user
        // cannot end the transfer from the dialog.
        DownloadFile downloadFile = new DownloadFile();
        downloadFile.url = mBrowser.urlListeners.getAbsoluteUrl(url);
        downloadFile.path = getDefaultDownloadPath(downloadFile.url);
        download(mBrowser, downloadFile, new DownloadProgressListener() {
            @Override
            public void run(String url, final String path, int status, long max, long progress, final String exceptionMessage, final Runnable stopTheDownload) {
                if (status == BrowserDownload.DOWNLOAD_PROGRESS_CONNECTING) {
                    if(cancelable){
                        mBrowser.progressDialog.showWithRunnable(BrowserLanguage.PROGRESS_CONNECT, stopTheDownload);
                    }else{
                        mBrowser.progressDialog.show(BrowserLanguage.PROGRESS_CONNECT);
                    }
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_TIMEOUT) {
                    mBrowser.progressDialog.hide();
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_EXCEPTION) {
                    mBrowser.progressDialog.hide();
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_ONGOING) {
                    String percent;
                    if(max<0){
                        percent="";
                    }else{
                        percent = (100 * progress / max)+"%";
                    }
                    String fileName = path.substring(path.lastIndexOf("/")+1);
                    if(cancelable){
                        mBrowser.progressDialog.showWithRunnable(BrowserLanguage.PROGRESS_DOWNLOAD +fileName+"......"+percent+" ",stopTheDownload);
                    }else{
                        mBrowser.progressDialog.show(BrowserLanguage.PROGRESS_DOWNLOAD +fileName+"......"+percent+" ");
                    }
                } else if (status == BrowserDownload.DOWNLOAD_PROGRESS_DONE) {
                    mBrowser.progressDialog.hide();
                }
            }
        });
    }

    /**
     * Forwards every listener call as the progress event with url, path, max and progress. Status
     * and message are not forwarded, so CONNECTING and failures arrive with max and progress both
     * 0.
     */
    @android.webkit.JavascriptInterface
    public void downloadWithCallback(String url) {
        DownloadFile downloadFile = new DownloadFile();
        downloadFile.url = mBrowser.urlListeners.getAbsoluteUrl(url);
        downloadFile.path = getDefaultDownloadPath(downloadFile.url);
        download(mBrowser, downloadFile, new DownloadProgressListener() {
            @Override
            public void run(String url, final String path, int status, long max, long progress, final String exceptionMessage, final Runnable stopTheDownload) {
                mBrowser.eventList.run(EVENT_ONDOWNLOADPROGRESSCHANGED, new String[]{
                        url,
                        path,
                        String.valueOf(max),
                        String.valueOf(progress)
                });
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void downloadByDefault(final String url) {
        Utilities.downloadByDefault(mBrowser, url);
    }

    /**
     * Splits urls on commas, saves each under folderPath using the URL's last segment as is, and
     * blocks until all finish or one fails. Returns "" or the first "[Exception]" result.
     * folderPath must be a file: URI, because getDownloadFile rejects other schemes.
     */
    @android.webkit.JavascriptInterface
    public String syncDownloads(String urls, String folderPath) {

        String[] urlArr = urls.split(",");
        ArrayList<DownloadFile> downloadFileList = new ArrayList<DownloadFile>();
        for (int i = 0; i < urlArr.length; i++) {
            DownloadFile downloadFile = new DownloadFile();
            downloadFile.url = mBrowser.urlListeners.getAbsoluteUrl(urlArr[i]);
            String filename = downloadFile.url.substring(downloadFile.url.lastIndexOf("/") + 1);
            downloadFile.path=folderPath+"/"+filename;
            downloadFileList.add(downloadFile);
        }
        return syncDownload(mBrowser, downloadFileList, true);
    }

    /**
     * Shows a "#" counter in the progress text, offers no cancel because the cancel callback is
     * empty, and skips files that already exist.
     */
    @android.webkit.JavascriptInterface
    public void downloadMultipleFiles(String urls, String folderPath, String finishCallback) {
        downloadMultipleFiles(urls, folderPath, BrowserLanguage.PROGRESS_ONGOING+"#", finishCallback, "", false);
    }

    /**
     * Same as the six-argument form without overwriting existing files.
     */
    @android.webkit.JavascriptInterface
    public void downloadMultipleFiles(String urls, String folderPath, String progressStr, String finishCallback, String cancelCallback) {
        downloadMultipleFiles(urls, folderPath, progressStr, finishCallback, cancelCallback, false);
    }

    /**
     * Downloads the comma-separated urls into folderPath one after another on a single new thread
     * and returns at once. At the end it loads finishCallback, or cancelCallback if the user
     * stopped it. Per-file errors are only reported, and the remaining files still run.
     */
    @android.webkit.JavascriptInterface
    public void downloadMultipleFiles(String urls, String folderPath, final String progressStr, final String finishCallback, final String cancelCallback, boolean isOverwrite) {
        String[] urlArr = urls.split(",");
        final ArrayList<DownloadFile> downloadFileList = new ArrayList<DownloadFile>();

        for (int i = 0; i < urlArr.length; i++) {
            DownloadFile downloadFile = new DownloadFile();
            downloadFile.url = mBrowser.urlListeners.getAbsoluteUrl(urlArr[i]);
            String filename = downloadFile.url.substring(downloadFile.url.lastIndexOf("/") + 1);
            downloadFile.path=folderPath+"/"+filename;

            // Without overwrite, a non-empty regular file already at the target is left alone and
            // not counted in size. Empty or missing files are downloaded.
            if(!isOverwrite){
                File targetFile = new File(Uri.parse(downloadFile.path).getPath());
                if(targetFile.exists()&&targetFile.isFile()&&targetFile.length()>0){
                    continue;
                }
            }

            downloadFileList.add(downloadFile);
        }

        final Browser browser = mBrowser;
        new Thread() {private volatile boolean stop = false;

            private final Runnable stopRunnable = new Runnable() {
                @Override
                public void run() {
                    // Unlike the single download, stopping only sets the flag; the loop notices it
                    // between files or between chunks.
                    stop = true;
                }
            };

            public void run() {
                int size = downloadFileList.size();
                for (int i = 0; i < size; i++) {
                    if(stop){
                        mBrowser.function.load(cancelCallback);
                        return;
                    }
                    // A trailing "#" becomes the zero-based index over the number of queued files:
                    // "Downloading#" with 3 files shows "Downloading0/3", then "Downloading1/3"
                    // and "Downloading2/3". A blank progressStr shows no dialog at all.
                    String progress = progressStr;
                    if(progress != null&&!progress.trim().equalsIgnoreCase("")){
                        progress=progress.trim();
                        if(progress.endsWith("#")){
                            progress=progress.substring(0, progress.length()-1)+i+"/"+size;
                        }
                        // The dialog offers cancelling only when a non-blank cancelCallback exists
                        // to report it.
                        if(cancelCallback!=null&&!cancelCallback.trim().equalsIgnoreCase("")){
                            browser.progressDialog.showWithRunnable(progress, stopRunnable);
                        }else{
                            browser.progressDialog.show(progress);
                        }
                    }
                    DownloadFile downloadFile = downloadFileList.get(i);
                    final URL sourceUrl = getDownloadURL(browser, downloadFile.url);
                    // A rejected URL is reported and skipped; the loop goes on with the next file.
                    if (sourceUrl == null) {
                        mBrowser.exception(getInterfaceName(), "Invalid source url:" + downloadFile.url);
                    } else {
                        int timeout = browser.application.getTimeout() * 1000;
                        try {
                            HttpURLConnection urlConnection = (HttpURLConnection) sourceUrl.openConnection();
                            //Cookie Management
                            CookieManager cookieManager = CookieManager.getInstance();
                            String cookieString = cookieManager.getCookie(downloadFile.url);
                            if (cookieString != null) {
                                urlConnection.setRequestProperty("Cookie", cookieString);
                            }
                            urlConnection.setRequestProperty("User-Agent", browser.getSettings().getUserAgentString());
                            urlConnection.setRequestMethod("GET");
                            urlConnection.setConnectTimeout(timeout);
                            urlConnection.setReadTimeout(timeout);
                            urlConnection.connect();

                            if (cookieManager.acceptCookie()) {
                                String key = null;
                                String value = null;
                                String allCookies = "";
                                for (int headerIndex = 1; (key = urlConnection.getHeaderFieldKey(headerIndex)) != null; headerIndex++) {
                                    if (key.equalsIgnoreCase("set-cookie")) {
                                        value = urlConnection.getHeaderField(headerIndex);
                                        // keep only the name=value part, without the attributes
                                        int attributesStart = value.indexOf(";");
                                        if (attributesStart >= 0) {
                                            value = value.substring(0, attributesStart);
                                        }
                                        allCookies += value + ";";
                                    }
                                }
                                for (String cookie : allCookies.split(";")) {
                                    cookieManager.setCookie(downloadFile.url, cookie);
                                }
                            }
                            // Same Content-Disposition handling as the single download, so the
                            // saved name may differ from the URL's last segment.
                            String filename = urlConnection.getHeaderField("Content-Disposition");
                            if (filename != null) {
                                String[] parts = filename.split("filename=");
                                if (parts.length > 1) {
                                    filename = headerFileName(parts[1].split(";")[0]);
                                    if (!filename.trim().equals("")) {
                                        downloadFile.path = downloadFile.path.substring(0, downloadFile.path.lastIndexOf("/")) + "/" + filename;
                                    }
                                }
                            }

                            File targetFile = getDownloadFile(browser, downloadFile.path);
                            if (targetFile != null) {
                                FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                                InputStream inputStream = urlConnection.getInputStream();
                                long downloaded = 0;
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = inputStream.read(buffer)) > 0) {
                                    if(stop){
                                        break;
                                    }
                                    fileOutputStream.write(buffer, 0, length);
                                    downloaded += length;
                                }
                                inputStream.close();
                                fileOutputStream.close();
                                urlConnection.disconnect();

                                // Only files finished without cancelling are scanned and
                                // announced; a cancelled file keeps the bytes already written.
                                if (!stop) {
                                    addToTouchActiveAlbum(mBrowser.getContext(), "", targetFile.getAbsolutePath());
                                }
                            } else {
                                mBrowser.exception(getInterfaceName(), "Invalid target path:" + downloadFile.path);
                                continue;
                            }
                        } catch (SocketTimeoutException e) {
                            // Errors are reported per file and do not end the loop, so
                            // finishCallback still runs when some files failed.
                            mBrowser.exception(getInterfaceName(), "Timeout:" + timeout);
                        } catch (Exception e) {
                            mBrowser.exception(getInterfaceName(), "Exception:" + e.getLocalizedMessage());
                        }
                    }
                }
                // Reached after the last file when stop was set during it; the page then gets
                // cancelCallback instead of finishCallback.
                if (stop) {
                    mBrowser.function.load(cancelCallback);
                    return;
                }
                browser.progressDialog.hide();
                // finishCallback is loaded only when non-blank; the dialog is hidden either way.
                if (finishCallback != null && !finishCallback.trim().equals("")) {
                    browser.function.load(finishCallback);
                }
            }
        }.start();
    }
    

    /**
     * Called from both download paths after a file is written without cancelling: it has the file
     * indexed so it appears in media apps, and it shows a long toast.
     */
    public static void addToTouchActiveAlbum(final Context context, String title, String filepath)
    {
        // the media scanner files it in the media store (a row with _data may not be inserted since API 29)
        MediaScannerConnection.scanFile(context, new String[] { filepath }, null, null);
        // called on the download thread: the toast is shown on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();
            }
        });
    }
    
}

/*
 * Downloads a file from a URL into external storage on a background thread, resuming from the byte
 * position that FileService keeps in the filedown table. A caller runs setDownLoadService with a
 * context and a URL, then resume(), which prepares the save file and starts a thread on run(). run
 * takes the size from the stored row or from a HEAD request's Content-Length. setDownload then
 * sends a ranged GET and copies chunks into a RandomAccessFile, saving the position and notifying
 * observers after each chunk. pause and cancel only change status, which the copy loop checks
 * before each read.
 */
package com.welrolio.map.download;

import android.content.Context;
import android.os.Environment;

import com.welrolio.map.db.DBHelper;
import com.welrolio.map.http.HttpException;
import com.welrolio.map.weituo.AbsRole;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownLoadService extends Observable implements Runnable,AbsRole{
	public static final int DOWNLOADING = 0;
	public static final int PAUSED = 1;
	public static final int COMPLETE = 2;
	public static final int CANCELLED = 3;
	public static final int ERROR = 4;
	/**
	 * Largest chunk read per loop pass; the last chunk is cut down to the bytes still missing.
	 */
	private static final int MAX_BUFFER_SIZE = 4096;
	private static final int TIMEOUT = 10;
	/**
	 * Created eagerly, so instance() always returns this one object and every caller shares its
	 * status, path and progress.
	 */
	private static DownLoadService instance_ = new DownLoadService();
	private static boolean DEBUG = false;
	private Exception exception;
	private FileService fileService;
	HttpClient httpClient;
	private HttpGet httpGet;
	private HttpHead httpHead;
	private File saveFile=null;
	/**
	 * Bytes written so far, reloaded from the saved position at the start of setDownload.
	 */
	private int downloaded=0;
	private String path=null,downloadDir=null;
	private DBHelper dbHelper=null;
	private Exception rException;
	final String[] STATUSES = { "Downloading", "Paused", "Complete", "Cancelled","Error" };
	/**
	 * Stays -1 until run takes the size from the stored row or the HEAD reply.
	 */
	private int size = -1;
	private int status = DOWNLOADING;
	RandomAccessFile file = null;
	InputStream stream = null;
	private File saveDir;
	/**
	 * The thread that owns the current download; volatile so an older thread checking it in run
	 * and setDownload sees when resume has replaced it.
	 */
	private volatile Thread thread;
	/**
	 * Held for a whole download. Not the service's own monitor, which addObserver and
	 * deleteObserver take on the main thread.
	 */
	private final Object lock = new Object();
	private DownLoadService() {

	}

	public static DownLoadService instance() {
		return instance_;
	}

	/**
	 * Must run before resume: it sets the URL, the storage folder and the helpers that run and
	 * setDownload use. Each call builds a new FileService and DBHelper.
	 */
	public void setDownLoadService(Context context, String url) {
		fileService = new FileService(context);
		dbHelper = new DBHelper(context);
		this.path=url;	
		downloadDir=Environment.getExternalStorageDirectory() + "/welrolio_offline_map/maps/";
	}

	public static boolean getDebug() {
		return DEBUG;
	}


	/**
	 * Returns the byte count, not a percentage; getProgress gives the percentage.
	 */
	public int getPercent(){
		return downloaded;
	}
	public String getErrorMessage(){
		return rException.getMessage();
	}
	public int state(){
		return status;
	}
	private int startDownloadThread() throws IOException {
		File saveDir=new File(downloadDir);
		if(!saveDir.exists()){
			saveDir.mkdirs();
		}
		// Keeps the text after the last slash, so a URL ending in maps/city.zip is saved as
		// city.zip in downloadDir.
		String filename=getFileName(path);
		
		saveFile=new File(saveDir, filename);
		if(!saveFile.exists()){
			saveDir.createNewFile();
		}
		// The new thread is the current one before the old client is shut down, so the old
		// thread's failed read finds itself replaced. Shut down any previous client before the
		// new thread creates its own.
		thread=new Thread(this);
		close();
		thread.start();
		return downloaded;
	}
	@Override
	public String getUrl() {
		return path;
	}
	public int getSize() {
		return size;
	}
	/**
	 * Percentage of size: for example, 2048 of 8192 bytes gives 25.0.
	 */
	public float getProgress() {
		return ((float) downloaded / size) * 100;
	}


	public int getStatus() {
		return status;
	}


	/**
	 * Only sets the flag; the copy loop in setDownload stops before its next read, and no observer
	 * is told.
	 */
	public void pause() {
		status = PAUSED;
	}


	public void close() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		if (thread != null) {
			if (thread.isInterrupted()) {
				thread.interrupt();
			}
		}		
	}


	/**
	 * Returns -1 when no URL has been set; otherwise it returns FileService.getid, which gives 0
	 * when no filedown row matches.
	 */
	@Override
	public long getId() {
		if(path!=null){
			return fileService.getid(path);
		}
		return -1;
	}


	/**
	 * Status is set to DOWNLOADING before the thread starts, so the new loop runs even after a
	 * pause or cancel. A failure to set up the directory or file becomes an RpcException with code
	 * -501.
	 */
	@Override
	public int resume() throws HttpException.RpcException {
		status = DOWNLOADING;
		try {
			return startDownloadThread();
		} catch (IOException e) {
			throw new HttpException.RpcException(-501,"网络连接失败， 请检查网络");
		}
	}


	/**
	 * Like pause, only sets the flag; the partial file and its filedown row are left in place.
	 */
	public void cancel() {
		status=CANCELLED;
	}
	private void error(){
        status=ERROR;
        stateChanged();
	}
	/**
	 * 获得实际文件的名称
	 * @param filename
	 * @return
	 */
	private String getFileName(String filename){
		return filename.substring(filename.lastIndexOf('/') + 1);
	}	
	private static final HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();

		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		return params;
	}

	/**
	 * Builds a fresh client with a thread-safe connection pool. Redirects are off, so a 3xx reply
	 * to the GET counts as non-2xx in setDownload and ends as an error.
	 */
	public static final DefaultHttpClient createHttpClient() {
		final SchemeRegistry supportedSchemes = new SchemeRegistry();

		final SocketFactory sf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", sf, 80));
		supportedSchemes.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		final HttpParams httpParams = createHttpParams();

		HttpClientParams.setRedirecting(httpParams, false);

		final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, supportedSchemes);

		return new DefaultHttpClient(ccm, httpParams);
	}
	/**
	 * 请求URL地址拼接
	 * @param url
	 * @param params
	 * @return
	 */
	public HttpGet createHttpGet(String url, NameValuePair... params) {
		String query = URLEncodedUtils.format(stripNulls(params), "UTF-8");
		return new HttpGet(url + "?" + query);
	}
	/**
	 * 请求参数去空
	 * @param params
	 * @return
	 */
	public static List<NameValuePair> stripNulls(NameValuePair... params) {
		List<NameValuePair> out = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.length; i++) {
			NameValuePair param = params[i];
			if (param.getValue() != null) {
				out.add(param);
			}
		}
		return out;
	}

	public void run() {
		// Synchronized on the service's lock, so two threads never run a download body at once.
		synchronized (lock) {
			// Kept in the field so that close(), called from resume on another thread, can shut
			// this client down.
			httpClient = createHttpClient();
			// getFileSize gives 0 for a row saved without a size and -1 when there is no row. A -1
			// takes the else branch, so size stays -1 and setDownload is skipped.
			int storedSize=fileService.getFileSize(path);
			try{
				if(storedSize==0){
					httpClient.getConnectionManager().closeIdleConnections(30, TimeUnit.SECONDS);
					httpHead = new HttpHead(path);
					// Only the first Content-Length header is used. The size is also saved in the
					// row, so a later run skips this request.
					Header[] contentLength = httpClient.execute(httpHead).getHeaders("Content-Length");
					if(contentLength.length>0){
						storedSize=Integer.parseInt(contentLength[0].getValue());
						size=storedSize;
						fileService.updatesize(path, size);
					}
					// A missing or non-positive length throws here, and the catch below turns it
					// into an ERROR status.
					if(storedSize<=0){
						throw new RuntimeException("无法获知文件大小 ");
					}
					httpHead.abort();
				}else{
					size=storedSize;
				}
				if(size>0){
					setDownload();
				}
			}catch(Exception e){
				// A thread that resume() has replaced fails quietly: the status is the new one's.
				if (thread == Thread.currentThread()) {
					setrException(e);
					error();
				}
				close();
			}finally{
				try {
					if (file != null){
						file.close();
					}

				} catch (Exception e) {
				}
				try {
					if (stream != null){
						stream.close();
					}
				} catch (Exception e) {
				}
				close();
			}
		}
	}
	/**
	 * 从已保存的位置继续下载文件
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public void setDownload() throws ClientProtocolException, IOException, InterruptedException {
		// A result of -1 means there is no filedown row for this URL, so nothing is requested.
		downloaded=fileService.getData(path);
		if (downloaded!=-1){
			httpGet = createHttpGet(path);
			httpGet.addHeader("Range", "bytes="+downloaded+"-"+size);
			HttpResponse response = httpClient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();

			// Integer division groups status codes by class: 206/100 is 2 and goes on, while
			// 404/100 is 4 and sets ERROR.
			if (statusCode / 100 != 2) {
				error();
			} else {
				int ch = -1;
				// A 200 reply ignored the range and sends the whole file, so it is written from the
				// start.
				if (statusCode == 200) {
					downloaded = 0;
				}
				file = new RandomAccessFile(saveFile, "rw");
				file.seek(downloaded);
				stream = response.getEntity().getContent();
				while (status == DOWNLOADING && downloaded < size) {
					byte buffer[];
					// For example, size 10000 with 8192 done leaves 1808, so the last buffer holds
					// 1808 bytes and the loop never reads past size.
					if (size - downloaded > MAX_BUFFER_SIZE){
						buffer = new byte[MAX_BUFFER_SIZE];
					}else {
						buffer = new byte[size - downloaded];
					}
					ch = stream.read(buffer);
					// A thread that resume() has replaced saves no position: path may name the new
					// pack.
					if (ch == -1 || thread != Thread.currentThread()){
						break;
					}
					file.write(buffer, 0, ch);
					downloaded += ch;
					// The position is saved after each chunk, so a later resume starts from the
					// last byte written.
					fileService.update(path, downloaded);
					stateChanged();
				}
				// COMPLETE only for the current thread, when not paused or cancelled and every byte
				// has arrived. The filedown row is then deleted, so getData returns -1 for this URL
				// afterwards.
				if (status == DOWNLOADING && size == downloaded && thread == Thread.currentThread()) {
					status = COMPLETE;
					dbHelper.update(path, COMPLETE);
					fileService.delete(path);
					stateChanged();
				} else if (status == DOWNLOADING && thread == Thread.currentThread()) {
					// The stream ended before every byte arrived.
					setrException(new EOFException());
					error();
				}
				close();
			}
		}
	}	
	private void stateChanged(){
		// setChanged must come first, because Observable.notifyObservers does nothing unless the
		// changed flag is set.
		setChanged();
		notifyObservers();
	}

	public void setrException(Exception rException) {
		this.rException = rException;
	}

	public Exception getrException() {
		return rException;
	}	
}

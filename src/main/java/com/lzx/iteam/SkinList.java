package com.lzx.iteam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzx.iteam.skin.UnZip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SkinList extends Activity{
	
	WebView wv;
	String name;
	/**
	 * Byte counts for the current download: max is the expected total and progress the running sum
	 * of bytes read. Both are reset to 0 after success or failure so the next download counts from
	 * zero.
	 */
	int progress,max;
	Context context;
	ExecutorService es;
	File des;
	/**
	 * Connection of the running download, kept so the dialog's cancel paths can disconnect it from
	 * outside the download thread.
	 */
	HttpURLConnection conn;
	ProgressDialog pd;
	/**
	 * Message codes posted by the download thread: BEGIN sizes and shows the dialog, PROGRESS
	 * updates it after each chunk, OK installs the file and FAILED reports an error.
	 */
	final int DOWNLOAD_BEGIN=0,DOWNLOAD_OK=1,DOWNLOAD_PROGRESS=2,DOWNLOAD_FAILED=3;
	LinearLayout container;
	/**
	 * Created while the activity is constructed on the main thread, so every case below runs on
	 * the UI thread and may touch pd and show toasts.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// msg.obj carries only the saved file name. The storage root is worked out again here
			// in the same way as before the download, so the unzip source matches where the worker
			// wrote the file.
			case DOWNLOAD_OK:
				Toast.makeText(getApplicationContext(), "download complete", Toast.LENGTH_LONG).show();
				//进行安装
				UnZip zip = new UnZip(SkinList.this);
				File file = null;
				String sdpath = "";
				file = getApplicationContext().getFilesDir();
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					try {
						sdpath = Environment.getExternalStorageDirectory()
								.getCanonicalPath();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "SD卡错误",
								Toast.LENGTH_LONG).show();
						if (pd.isShowing())
							pd.dismiss();
						// Leaves the switch without unzipping and without resetting max and
						// progress.
						break;
					}
				} else {
					// With no mounted storage, only the board reported as "MIONE" gets the fixed
					// fallback path; every other device aborts the install.
					if ("MIONE".equals(Build.BOARD)) {
						sdpath = "/data/sdcard";
					} else {
						Toast.makeText(getApplicationContext(), "NO SDCard",
								Toast.LENGTH_LONG).show();
						if (pd.isShowing())
							pd.dismiss();
						break;
					}
				}
				try {
					// Source is <storage>/clouddialerSkin/<name> and the target is
					// <filesDir>/skin. A failed unzip only shows a toast, and the dialog is still
					// closed below.
					zip.UnZipFolder(
							sdpath + "/clouddialerSkin/"+ msg.obj,
							file.getAbsolutePath() + "/skin");
				} catch (Exception e) {
					Toast.makeText(SkinList.this, "皮肤安装失败!", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				if(pd!=null&&pd.isShowing())pd.dismiss();
				max=0;progress=0;
				break;
			// Sent after name and max are set, because the title and the maximum are read from
			// those fields here.
			case DOWNLOAD_BEGIN:
				pd.setTitle(name+"正在下载");
				pd.setMax(max);
				pd.setProgress(0);
				if(!pd.isShowing())pd.show();
				// Back and outside taps cannot close the dialog during a download, so the Cancel
				// button is the way to stop it.
				pd.setCancelable(false);
				break;
			case DOWNLOAD_PROGRESS:
				// progress is the cumulative byte total, not the size of the last chunk.
				if(pd!=null&&pd.isShowing())pd.setProgress(progress);
				break;
			case DOWNLOAD_FAILED:
				if(pd!=null&&pd.isShowing())pd.dismiss();
				progress=0;max=0;
				Toast.makeText(context, "download failed", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView; it enables the title-bar progress that
		// onProgressChanged sets.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.skin_list);
		setTitle("皮肤超市");
		context = this;
		container = (LinearLayout)findViewById(R.id.skincontainer);
		// A single thread runs downloads one at a time, in the order their links were tapped.
		es=Executors.newSingleThreadExecutor();
		wv = (WebView)findViewById(R.id.skin_list_wv);
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setBuiltInZoomControls(true);
		ws.setSavePassword(false);
		wv.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view,final String url) {
				if(url.contains("/themes/download")){
					// A new dialog is built for each download link and replaces pd. Both cancel
					// paths disconnect conn on a fresh thread so the UI thread does not wait on
					// closing the connection.
					pd=new ProgressDialog(context,ProgressDialog.STYLE_SPINNER);
					pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pd.setButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pd.cancel();
							pd.dismiss();
							//取消之前可能已经开始的下载操作
							if(conn!=null){
								new Thread(new Runnable() {
									@Override
									public void run() {
										conn.disconnect();										
									}
								}).start();
							}
						}
					});
					pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							if(conn!=null){
								new Thread(new Runnable() {
									public void run() {
										conn.disconnect();
									}
								}).start();
							}
						}
					});
					if(!pd.isShowing())pd.show();
					String sdpath = "";
					String state = Environment.getExternalStorageState();
					// Same storage choice as in the handler's install step, so the download folder
					// and the unzip source agree.
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						try {
							sdpath = Environment.getExternalStorageDirectory()
									.getCanonicalPath();
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "SD卡错误",
									Toast.LENGTH_LONG).show();
							if (pd.isShowing())
								pd.dismiss();
							// Returning true also stops the WebView from loading the download link
							// itself.
							return true;
						}
					} else {
						if ("MIONE".equals(Build.BOARD)) {
							sdpath = "/data/sdcard";
						} else {
							Toast.makeText(getApplicationContext(), "NO SDCard",
									Toast.LENGTH_LONG).show();
							if (pd.isShowing())
								pd.dismiss();
							return true;
						}
					}
					// Copied to a final local so the background Runnable can use it.
					final String path=sdpath;
					es.execute(new Runnable() {
						@Override
						public void run() {
							try {
								// Created once and made readable and executable for all users, not
								// only the owner.
								File dir=new File(path+"/clouddialerSkin");
								if(!dir.exists()){
									dir.mkdir();
									dir.setExecutable(true, false);
									dir.setReadable(true, false);
								}
								String s=url;
								// The URL that is fetched has os=android replaced by os=ios. For
								// example, ...?id=7&os=android is requested as ...?id=7&os=ios.
								String downLoad=url.replace("os=android","os=ios");
								URL apkurl = new URL(downLoad);
								conn=(HttpURLConnection) apkurl.openConnection();
								conn.connect();
								// Only HTTP 200 proceeds; any other status goes straight to
								// downloadFailed.
								int responseCode=conn.getResponseCode();
								if(responseCode==200){
									String file2=conn.getHeaderField("Content-Disposition");
									if(file2!=null){
										// Keeps the text after the last '=' in
										// Content-Disposition, URL-decodes it as UTF-8, and
										// getName drops any directory part. For example,
										// attachment; filename=blue%20sky.zip gives "blue
										// sky.zip". With no header, the file is named "error".
										file2=file2.substring(file2.lastIndexOf("=")+1);
										name=new File(URLDecoder.decode(file2,"UTF-8")).getName();
									}else{
										name="error";
									}
									// A file of the same name is reused and overwritten by the
									// FileOutputStream below.
									des=new File(dir.getCanonicalPath()+"/"+name);
									if(!des.exists()){
										des.createNewFile();
										des.setExecutable(true, false);
										des.setReadable(true, false);
									}
									// HttpURLConnection gives -1 when the server sends no length,
									// and that value becomes the dialog maximum.
									max=conn.getContentLength();
									handler.sendEmptyMessage(DOWNLOAD_BEGIN);
									OutputStream os = new FileOutputStream(des);
									InputStream is = conn.getInputStream();
									byte[] bytes = new byte[1024];
									int len = 0;
									// Reads in chunks of up to 1024 bytes and posts one PROGRESS
									// message per chunk. A 10240-byte file posts at least 10
									// messages.
									while ((len = is.read(bytes)) > 0) {
										os.write(bytes, 0, len);
										progress += len;
										handler.sendEmptyMessage(DOWNLOAD_PROGRESS);
									}
									os.flush();
									is.close();
									os.close();
									// Only the bare file name travels in obj; the handler rebuilds
									// the full path.
									Message msg=new Message();
									msg.what=DOWNLOAD_OK;
									msg.obj=des.getName();
									handler.sendMessage(msg);
								}else{
									downloadFailed();
								}
							} catch (UnsupportedEncodingException e1) {
								downloadFailed();
							}catch(MalformedURLException me){
								downloadFailed();
							}catch(FileNotFoundException f){
								downloadFailed();
							}catch(IOException io){
								downloadFailed();
							}
						}
					});
				}else if(url.contains("tj://")){
					String u=url.replace("tj://", "http://");
					Intent i=new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(u));
					startActivity(i);
				}else{
					// Any other link loads inside this WebView. Returning true keeps the default
					// handling from loading it again.
					view.loadUrl(url);
				}
				return true;
			};
		});
		wv.setWebChromeClient(new WebChromeClient(){
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			};
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports 0–100, and the window progress bar uses 0–10000. For example, 45
				// becomes 4500.
				setProgress(newProgress*100);
			}
		});
		wv.loadUrl("http://skins.example/themes/");
	}
	
	/**
	 * Called from the download thread. The FAILED message then shows the toast and resets the
	 * counters on the handler's thread.
	 */
	public void downloadFailed(){
		if(pd!=null&&pd.isShowing()){
			pd.dismiss();
		}
		handler.sendEmptyMessage(DOWNLOAD_FAILED);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the whole screen instead of going back in the WebView history.
		if(keyCode==KeyEvent.KEYCODE_BACK)finish();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued downloads and interrupts the running task when the activity goes away.
		es.shutdownNow();
	}
}

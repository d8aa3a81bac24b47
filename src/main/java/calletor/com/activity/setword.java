/*
 * Lets the user type text, breaks it into lines of single characters and posts them as JSON, with
 * the chosen author and a font category, to a server that answers with a character image for each
 * cell. searchHandler takes that reply on the main thread, pads every line to the longest one,
 * reverses the line order and transposes the result into photoColumns, which the list adapter
 * shows. Replacing a character runs through resultHandler: message 111 asks the server for
 * alternatives to one cell, 110 parses them and opens a KeywordDialog, and 12 writes the chosen
 * image back into photoColumns. The download view captures the list as a bitmap and hands it, with
 * photoGroups, to another screen.
 */
package calletor.com.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import calletor.com.R;
import calletor.com.activity.adapter.FontPickerDialog;
import calletor.com.activity.adapter.KeywordDialog;
import calletor.com.activity.adapter.WordImageAdapter;
import calletor.com.activity.bean.bottombean3;
import calletor.com.activity.bean.imgbean;
import calletor.com.activity.bean.keybean;
import calletor.com.activity.bean.wordbean;
import calletor.com.activity.bean.words;
import calletor.com.activity.utils.HttpClient;
import calletor.com.activity.utils.ImageUtils;
import calletor.com.activity.utils.LoadingDialog;
import calletor.com.utils.FileDownloader;
import calletor.com.utils.SecurityGuard;

public class setword extends Activity  {
	/**
	 * Only one loading dialog is live at a time: showLoading dismisses the current one before
	 * making a new one, and case 110 may hang a one-shot dismiss listener on it.
	 */
	private LoadingDialog loadingDialog = null;
	EditText inputEdit;// 输入的词
	Button photoBtn, authorBtn;
	Button selectBtn;// 选择的词
	ListView resultList;// 替换的字列表
	WordImageAdapter resultAdapter;
	public String author;
	List<bottombean3> fontList; // 内容列表
	TextView  downloadView;
	/**
	 * Never reassigned in this class, so FontPickerDialog and KeywordDialog both receive 0.
	 */
	int selectedPosition = 0; // 当前页面的位置

	FontPickerDialog wordTypePopup;
	int pageMode;
	/**
	 * The outer index is the character position within a line and the inner index is the line,
	 * last input line first; case 12 uses currentWord's position as the outer index.
	 */
	List<List<imgbean>> photoColumns;//词语拆分合并后的字列表
	wordbean currentWord;

	public setword() {
		// 下载图片的处理器，创建后未被引用
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final String url = msg.getData().getString("res");
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							new FileDownloader().download(url, "calletor", System.currentTimeMillis() + ".jpg");
							downloadImage(url);
						} catch (Exception e) {

						}
					}
				}).start();
				super.handleMessage(msg);
			}
		};
		// Starts empty so the first split request sends an empty "auther" value rather than null.
		author = ""; 
	}
	List<List<imgbean>> photoGroups;// 输入的词拆分后的列表
	/**
	 * Holds the same inner lists as photoGroups, so photoColumns cells and the lists passed on by
	 * the download view share the same imgbean objects.
	 */
	List<List<imgbean>> reversedGroups;// 输入的词拆分后的列表反转后
	Bitmap downloadedBitmap;

	/**
	 * Runs on the main thread and dispatches on msg.what: 111 fetches alternatives for one cell,
	 * 110 shows them, and 12 applies the user's pick.
	 */
	public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				// 更换的字列表
				final String res = msg.getData() != null ? msg.getData().getString("res") : null;
				// 加载框关闭后再通过列表弹出替换对话框
				final Runnable openKeywordDialog = new Runnable() {
					@Override
					public void run() {
						try {
							// A reply that is null, blank or the literal text "null" counts as no
							// data.
							if (res == null || res.trim().isEmpty() || "null".equalsIgnoreCase(res.trim())) {
								Toast.makeText(setword.this, "未找到对应字体数据", Toast.LENGTH_SHORT).show();
								return;
							}

							fontList = com.alibaba.fastjson.JSON.parseArray(res, bottombean3.class);
							if (fontList == null || fontList.isEmpty()) {
								Toast.makeText(setword.this, "未找到对应字体数据", Toast.LENGTH_SHORT).show();
								return;
							}

							// Only the first entry's keyword is handed to the dialog.
							String keyword = fontList.get(0).Productguanjianzi;
							if (keyword == null || keyword.trim().isEmpty()) {
								Toast.makeText(setword.this, "未找到对应关键字", Toast.LENGTH_SHORT).show();
								return;
							}

							// The category sent to the server is the picker index plus one, so
							// index 0 becomes "1".
							String fenlei = wordTypePopup.getSelectedIndex() + 1 + "";
							KeywordDialog keywordDialog = new KeywordDialog(setword.this, selectedPosition,
									keyword, fenlei, resultHandler);
							// Skips showing the dialog when the activity is already finishing.
							if (!setword.this.isFinishing()) {
								keywordDialog.show();
							}
						} catch (Exception e) {
							Toast.makeText(setword.this, "打开替换列表失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}
				};

				// If the loading dialog is still up, the keyword dialog is opened only after it
				// has gone, so the two never show at once.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Clears the listener so a later dismiss of the same dialog cannot
							// open the keyword dialog a second time.
							loadingDialog.setOnDismissListener(null);
							resultList.post(openKeywordDialog);
						}
					});
					loadingDialog.dismiss();
				} else {
					resultList.post(openKeywordDialog);
				}

				break;

			case 111:
				// 替换字图片数据
				showLoading("加载中...");
				// Kept in a field because case 12 later needs this cell's position and old image.
				currentWord = (wordbean) msg.obj;
				final wordbean finalWord = currentWord;
				String img = finalWord.getImg();
				if (img == null || img.trim().isEmpty()) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(setword.this, "该位置没有可替换的字", Toast.LENGTH_SHORT).show();
					break;
				}
				HashMap<String, String> params = new HashMap<>();
				params.put("words", img);
				String fenlei = finalWord.getFenlei();
				// A cell without its own category falls back to the picker's current one.
				if (fenlei == null || fenlei.trim().isEmpty()) {
					fenlei = wordTypePopup.getSelectedIndex() + 1 + "";
				}
				// The reply is forwarded to this same handler as message 110.
				HttpClient.getInstance().requestWithDialog(loadingDialog,
						setword.this,
						"https://zidian.calletor.com/xzqy3/setword.php?fenlei=" + fenlei,
						params,
						new HttpClient.HttpCallback() {
							@Override
							public void onResponse(String res) {
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("res", res);
								msg.setData(bundle);
								msg.what = 110;
								resultHandler.sendMessage(msg);
							}
						});
				break;
			case 12:
				// 更换的字
				keybean currentKey = (keybean) msg.obj;
				String imgurl = currentKey.getProductimg();
				String zids = currentKey.getProductbiaoti();
				// 确定点击的哪一个字
				int positions = Integer.valueOf(currentWord.getPosition());
				String fenlei2 = wordTypePopup.getSelectedIndex() + 1 + "";
				for (int i = 0; i < photoColumns.get(positions).size(); i++) {
					if (photoColumns.get(positions).get(i).getImg()
							.equals(currentWord.getImg())) {
						photoColumns.get(positions).get(i).setImg(imgurl);
						photoColumns.get(positions).get(i).setProductbiaoti(zids);
						photoColumns.get(positions).get(i).setFenlei(fenlei2);
					}
				}
				// A new adapter is built over the edited photoColumns rather than notifying the
				// existing one.
				resultAdapter = new WordImageAdapter(setword.this,
						0, photoColumns, resultHandler);
				resultList.setAdapter(resultAdapter);

				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Fetches and decodes the image on a new thread and saves it to the gallery only if decoding
	 * produced a bitmap; IO errors end the attempt silently.
	 */
	public void downloadImage(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				URL image_url = null;
				try {
					image_url = new URL(url);
				} catch (MalformedURLException e) {

				}
				try {
					HttpURLConnection conn = (HttpURLConnection) image_url
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					downloadedBitmap = BitmapFactory.decodeStream(is);
					is.close();
					// 下载完成后再保存
					if (downloadedBitmap != null) {
						saveImageToGallery(downloadedBitmap);
					}

				} catch (IOException e) {

				}

			}
		}).start();
	}

	// 图片保存到相册
	public void saveImageToGallery(Bitmap bmp) {
		// Nothing is saved when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		FileOutputStream outStream = null;
		// 获取系统相册文件夹
		File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name comes from the current time in milliseconds, so two saves in the same
		// millisecond would use the same file.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			outStream = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (IOException whatever) {
			return;
		}
		try {

			// Registers the image with the media store; the scan below then asks the media scanner
			// to index the written file.
			MediaStore.Images.Media.insertImage(getApplication().getContentResolver(), file.getAbsolutePath(), fileName, null);
		} catch (final FileNotFoundException e) {

		}
		MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
	}

	/**
	 * 显示加载中
	 */
	public void showLoading(String msg) {
		// The listener is removed before dismissing so a pending one from case 110 does not open
		// the keyword dialog when the old dialog closes.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.setOnDismissListener(null);
			loadingDialog.dismiss();
		}
		loadingDialog = LoadingDialog.show(setword.this);
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The author comes from the SearchKeyHolder singleton, not from the returned intent, and
		// the request and result codes are not checked; empty text keeps the previous author.
		SearchKeyHolder searchKey = SearchKeyHolder.getInstance();
		if (!searchKey.getText().equals("")) {
			author = searchKey.getText();
			authorBtn.setText(author);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView for the title bar to be removed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setword);
		SecurityGuard.checkEnvironment(setword.this);
		resultList = (ListView) findViewById(R.id.list);
		authorBtn = (Button) findViewById(R.id.autherbtn);
		authorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(setword.this, YearList.class);
				// The chosen author is picked up in onActivityResult.
				startActivityForResult(intent, 2);
			}
		});
		ImageView imgs = (ImageView) findViewById(R.id.imgs);

		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				List<imgbean> item = (List<imgbean>) parent.getItemAtPosition(selectedPosition);

			}
		});

		inputEdit = (EditText) findViewById(R.id.edit);

		downloadView = (TextView) findViewById(R.id.down);

		downloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 截屏
				Bitmap bitmap = ImageUtils.captureListView(resultList,
						setword.this);
				String path = ImageUtils.saveBitmap(setword.this, bitmap,
						"calletor");
				Intent intent = new Intent();
				intent.putExtra("path", path);
				intent.putExtra("list", (Serializable) photoGroups);
				intent.setClass(setword.this, photoshows3.class);
				startActivity(intent);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Scrolls back to the top after the capture.
				resultList.setSelection(0);

			}
		});

		selectBtn = (Button) findViewById(R.id.select);
		photoBtn = (Button) findViewById(R.id.photo);

		// The picker's selected index supplies the category for every request and cell in this
		// screen.
		wordTypePopup = new FontPickerDialog(setword.this,
				selectedPosition, selectBtn);
		selectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wordTypePopup.show();
			}
		});

		/**
		 * 拆字功能
		 */
		photoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String text = inputEdit.getText().toString();
				// Spaces and newlines are dropped and full-width commas and full stops become
				// ASCII commas, so "AB，CD。" turns into "AB,CD," and splits into ["AB", "CD"].
				text = text.replaceAll(" ", "");
				text = text.replaceAll("，", ",");
				text = text.replaceAll("。", ",");
				text = text.replaceAll("\n", "");
				// split drops trailing empty strings but keeps leading ones, so ",AB" yields an
				// empty first line that is sent as an empty list.
				String[] lines = text.split(",");
				// Measured after normalising, so commas count toward the 80 characters and removed
				// spaces do not.
				if (text.length() > 80) {
					Toast.makeText(setword.this, "输入文字总数不得多于80字符",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					List<List<words>> wordnum = new ArrayList<>();
					for (int i = 0; i < lines.length; i++) {
						// Splits into UTF-16 chars, so each entry holds one char.
						char[] chars = lines[i].toCharArray();
						List<words> keywordsList = new ArrayList<>();
						for (int a = 0; a < chars.length; a++) {
							words bean = new words();
							bean.setWord(String.valueOf(chars[a]));
							keywordsList.add(bean);
						}
						wordnum.add(keywordsList);
					}
					// The payload is an array of lines, each an array of single-character words
					// objects.
					String inputwords = com.alibaba.fastjson.JSON.toJSONString(wordnum);
					showLoading("正在努力的加载中....");
					HashMap<String, String> params = new HashMap<>();
					params.put("words",
							inputwords);
					params.put("auther",
							author);
					// The reply goes to searchHandler as message 100.
					HttpClient.getInstance().request("https://zidian.calletor.com/xzqy3/jzgj_mo.php?fenlei="
							+ (wordTypePopup.getSelectedIndex() + 1), params,
							new HttpClient.HttpCallback() {
								@Override public void onResponse(String res) {
									Message msg = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("res", res);
									msg.setData(bundle);
									msg.what = 100;
									searchHandler.sendMessage(msg);
								}
							});

				}

			}
		});

	}

	@SuppressWarnings("unchecked")
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String res = msg.getData().getString("res");
			List<Integer> groupSizes = new ArrayList<Integer>();
			com.alibaba.fastjson.JSONArray js;
			js = com.alibaba.fastjson.JSON.parseArray(res);
			// A failed request or a reply with no lines leaves nothing to lay out.
			if (js == null || js.isEmpty()) {
				loadingDialog.dismiss();
				Toast.makeText(setword.this, "未找到对应字体数据", Toast.LENGTH_SHORT).show();
				return;
			}
			photoGroups = new ArrayList<>();
			for (int i = 0; i < js.size(); i++) {
				// Each element of the reply becomes one line of imgbean cells.
				List<imgbean> words = com.alibaba.fastjson.JSON
						.parseArray(js.get(i).toString(), imgbean.class);

				photoGroups.add(words);
				groupSizes.add(words.size());
			}
			// The response holds at least one group here, so Collections.max has a value to take.
			int maxlist = Collections.max(groupSizes);
			for (int l = 0; l < photoGroups.size(); l++) {
				// The bound is re-evaluated after each add; with a longest line of 4 and a line of
				// 2, i=0 adds (size 3), i=1 adds (size 4), then 2 <= 0 fails, leaving 4 cells.
				for (int i = 0; i <= maxlist - photoGroups.get(l).size(); i++) {
					if (photoGroups.get(l).size() != maxlist) {
						imgbean im = new imgbean();
						photoGroups.get(l).add(im);
					}
				}
			}

			reversedGroups = new ArrayList<>();
			// The last input line becomes the first entry.
			for (int i = photoGroups.size(); i > 0; i--) {
				reversedGroups.add(photoGroups.get(i - 1));
			}

			photoColumns = new ArrayList<>();
			// Transposes: column i collects cell i of each reversed line, so lines A=[a1,a2] and
			// B=[b1,b2] become columns [[b1,a1],[b2,a2]].
			for (int i = 0; i < maxlist; i++) {
				List<imgbean> words2 = new ArrayList<>();
				for (int k = 0; k < reversedGroups.size(); k++) {
					if (i + 1 > reversedGroups.get(k).size()) {
						imgbean im = new imgbean();
						words2.add(im);
					} else {
						words2.add(reversedGroups.get(k).get(i));
					}

				}

				photoColumns.add(words2);
			}

			loadingDialog.dismiss();
			pageMode = 1;
			String fenlei = wordTypePopup.getSelectedIndex() + 1 + "";
			for (int x = 0; x < photoColumns.size(); x++) {
				for (int d = 0; d < photoColumns.get(x).size(); d++) {
					imgbean w = photoColumns.get(x).get(d);
					// Only cells with an image get the category; padding cells stay without one.
					if (w.getImg() != null && !w.getImg().trim().isEmpty()) {
						w.setFenlei(fenlei);
					}
				}
			}
			// The adapter receives resultHandler, which is how cells reach the replacement
			// messages.
			resultAdapter = new WordImageAdapter(setword.this,
					0, photoColumns, resultHandler);
			resultList.setAdapter(resultAdapter);

		}

	};
}

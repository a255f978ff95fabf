/*
 * Lists audio files found on external storage and imports a tapped one by registering it with the
 * server and copying it into the app's voicetotext folder. initData starts a recursive background
 * scan (getSDFile). Each file it finds is appended to fileEntities on the UI thread and followed
 * by a handler message that sorts, reverses and rebinds the list. onDestroy changes the shared
 * COMPLETED value so the scan stops. A tap reads the file's duration with MediaPlayer, converts
 * non-wav files to WAV with AndroidAudioConverter, then calls RealSave, which posts a form and, on
 * code 1, copies the file, triggers a media scan, finishes this and VioListActivity's instance,
 * and posts a refresh event. The static helpers at the end write, read and log 44-byte WAV headers
 * and whole files.
 */
package com.velnofen.voicetotextmark.activity;

import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.adapter.VioListAdapter;
import com.velnofen.voicetotextmark.entity.EventMainMessage;
import com.velnofen.voicetotextmark.entity.FileEntity;
import com.velnofen.voicetotextmark.entity.RealSaveEntity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;
import com.velnofen.voicetotextmark.tools.CustomToast;
import com.velnofen.voicetotextmark.tools.FileUtils;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.SSRC;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.velnofen.voicetotextmark.tools.UIHelper;
import com.velnofen.voicetotextmark.tools.WaveFileReader;
import com.trust.modular.TrustRetrofitCallBack;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.internal.Util;

import org.greenrobot.eventbus.EventBus;

public class BothFileActivity extends BaseActivity {
	/**
	 * Used as the log tag by conutlenget's header dump.
	 */
	public static final String TAG = "详情";
	@BindView(R.id.img_back)
	ImageView imgBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.mRecyclerView)
	RecyclerView mRecyclerView;


	/**
	 * Set by the tap worker thread and read later by the conversion callback and decodeAudio, so
	 * it holds the base name of the most recently tapped file.
	 */
	private String fileName="";


	VioListAdapter fileListAdapter;
	/**
	 * The adapter is built on this same list object, and it is only changed on the UI thread: the
	 * scan adds through runOnUiThread, and the handler sorts it.
	 */
	public List<FileEntity> fileEntities = new ArrayList<>();


	Thread thread;


	/**
	 * Has two roles: it is the message code the handler accepts, and it is the stop flag the scan
	 * polls. Scan messages carry what = 0 while this is 0. After onDestroy sets it to 1, getSDFile
	 * returns at its next check and queued what-0 messages no longer match.
	 */
	private int COMPLETED = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage runs there next to the posted list adds.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				try {
					if (fileEntities!=null&&fileEntities.size() > 0) {
						// Sorting by FileEntity's natural order and then reversing leaves the list
						// in the opposite of that order.
						Collections.sort(fileEntities);  //对象升续
						Collections.reverse(fileEntities); //降序
						fileListAdapter.setNewData(fileEntities);
						fileListAdapter.notifyDataSetChanged();

					}
					// Runs for every matching message, so a loading toast appears once per file
					// the scan finds.
					CustomToast.showToast(BothFileActivity.this, "努力加载中，请耐心等待...", 1000);
				} catch (Exception e) {
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setState(false);
		super.onCreate(savedInstanceState);

	}

	@Override
	public int intiLayout() {
		return R.layout.activity_all_file_list;
	}


	@Override
	public void initView() {
		ButterKnife.bind(this);

		ImmersionBar.with(this)
				.statusBarDarkFont(true)//这个参数是在于，状态栏的颜色是白色的还是黑色的，true是黑色
				.statusBarColor("#ffffff")
				.navigationBarColor("#ffffff").init();


	}

	@Override
	public void initData() {

		tvTitle.setText("全部文件");



		//创建LinearLayoutManager 线性布局
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		// Passing fileEntities here means the setNewData call in the handler hands the adapter the
		// list it already holds.
		fileListAdapter = new VioListAdapter(R.layout.item_filelistlayout, fileEntities);
		mRecyclerView.setAdapter(fileListAdapter);
		fileListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

				// Every path in the worker below hides this dialog: directly in the wav branch, on
				// the early return, or in the converter's onSuccess and onFailure.
				UIHelper.showDialogForLoading(BothFileActivity.this, "加载中...");
				// The path is read here, on the UI thread, where the list is re-sorted, so that the
				// thread below imports the file that was tapped.
				final String path = fileEntities.get(position).getPath();

				new Thread(new Runnable() {
					@Override
					public void run() {
						// The check is case-sensitive and looks only at the last three characters,
						// so "a.WAV" goes to the conversion branch.
						if (path.substring(path.length() - 3, path.length()).equals("wav")) {
							try {
								File file = new File(path);
								if (file.exists()) {
									System.out.println("文件名称：" + file.getName());
									// Dropping the last four characters removes a dot plus a
									// three-letter extension, e.g. "talk.wav" becomes "talk". A
									// missing file gets a date-time name instead.
									fileName = file.getName().substring(0, file.getName().length() - 4);
								} else {
									fileName = DateFormat.format("yyyy年MM月dd日HH-mm", Calendar.getInstance(Locale.CHINA)) + "";

								}

								// The player is used only to read the duration; prepare() is
								// synchronous, which is acceptable here because this runs on a
								// worker thread.
								final MediaPlayer mediaPlayer = new MediaPlayer();
								mediaPlayer.setDataSource(path);
								mediaPlayer.prepare();


								// getDuration is in milliseconds and integer division truncates,
								// e.g. 125400 becomes "125". The tapped file is the copy source
								// and voicetotext/<name>.wav is the target; RealSave skips the
								// copy when both paths are equal.
								RealSave(fileName + ".wav", mediaPlayer.getDuration() / 1000 + "", "3", "", Environment.getExternalStorageDirectory() + "/voicetotext/", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav", path, "", "");
								mediaPlayer.release();


							} catch (IOException e) {

								e.printStackTrace();

							}
							// As after a conversion, the loading dialog goes once the request is queued,
							// and also when the player could not open the file.
							UIHelper.hideDialogForLoading();

						} else {
							MediaPlayer mediaPlayer = null;
							try {
								File file = new File(path);
								if (file.exists()) {
									System.out.println("文件名称：" + file.getName());
									fileName = file.getName().substring(0, file.getName().length() - 4);
								} else {
									fileName = DateFormat.format("yyyy年MM月dd日HH-mm", Calendar.getInstance(Locale.CHINA)) + "";

								}

								// If setDataSource or prepare throws, the import stops here: the
								// duration sent after the conversion is read from this player.
								mediaPlayer = new MediaPlayer();
								mediaPlayer.setDataSource(path);
								mediaPlayer.prepare();


							} catch (IOException e) {
								e.printStackTrace();
								UIHelper.hideDialogForLoading();
								return;
							}

							File file = new File(path);
							// The player stays open until onSuccess reads its duration and then
							// releases it.
							final MediaPlayer finalMediaPlayer = mediaPlayer;
							IConvertCallback callback = new IConvertCallback() {
								@Override
								public void onSuccess(final File convertedFile) {
									// WaveFileReader and RealSave run on a fresh thread; the
									// reader's result is only printed.
									new Thread(new Runnable() {
										@Override
										public void run() {
											WaveFileReader reader = new WaveFileReader(convertedFile.getPath());
											System.out.println("============" + reader.isSuccess() + "----------" + reader.getBitPerSample() + "============" + reader.getSampleRate());

											// Unlike the wav branch, the copy source here is the
											// converted file, so voicetotext/<fileName>.wav
											// receives the WAV output.
											RealSave(fileName + ".wav", finalMediaPlayer.getDuration() / 1000 + "", "3", "", Environment.getExternalStorageDirectory() + "/voicetotext/", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav", convertedFile.getPath(), "", "");
											finalMediaPlayer.release();

											System.out.println("==============onSuccess" + convertedFile.getPath());  //本地输出
											UIHelper.hideDialogForLoading();
										}
									}).start();


								}

								@Override
								public void onFailure(Exception error) {
									ToastUtil.showTextToas(BothFileActivity.this, "转换失败");
									System.out.println("==============onFailure" + error.getMessage());
									UIHelper.hideDialogForLoading();
								}
							};

							// The conversion result arrives through the callback, and from here on the
							// loading dialog is only hidden in onSuccess or onFailure.
							AndroidAudioConverter.with(BothFileActivity.this)
									// Your current audio file
									.setFile(file)

									// Your desired audio format
									.setFormat(AudioFormat.WAV)

									// An callback to know when conversion is finished
									.setCallback(callback)

									// Start conversion

									.convert();
						}
					}
				}).start();

			}
		});


		// The scan walks the whole external storage root on a background thread. Each file found is
		// added to the list on the UI thread, and a handler message then re-sorts and re-binds it.
		thread = new Thread() {
			@Override
			public void run() {
				try {
					// If external storage is not mounted, nothing is scanned and a "no SD card"
					// toast is shown on the UI thread.
					boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  //判断sd卡是否存在
					if (sdCardExist) {
						//sd卡根目录的File对象
						File sdRoot = Environment.getExternalStorageDirectory();
						//得到所有音频文件
						getSDFile(sdRoot);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BothFileActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					// Any exception thrown during the walk ends the scan, and the files found so
					// far stay in the list.
					e.printStackTrace();
				}
			}
		};
		thread.start();




	}

	/**
	 * Runs FFmpegUtils.decodeAudio asynchronously from inpath to outpath. On completion it calls
	 * RealSave with the given seconds string and an extra pair of copy paths.
	 */
	private void decodeAudio(String inpath,String outpath,String seconds) {
		FFmpegCommand.runAsync(FFmpegUtils.decodeAudio(inpath, outpath,16000,1), new CommonCallBack() {

			@Override
			public void onComplete() {
				System.out.println("音频解码PCM完成"+outpath);

				// The second copy source is inpath with its last four characters replaced by
				// "1.wav", e.g. "/x/a.mp3" gives "/x/a1.wav". Its target is
				// voicetotext/<fileName>1.wav.
				RealSave(fileName+".wav", seconds, "3", "", Environment.getExternalStorageDirectory() + "/voicetotext/", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav", inpath, Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + "1.wav", inpath.substring(0,inpath.length() - 4)+"1.wav");



			}
		});
	}
	@Override
	protected void onDestroy() {
		// This message has what = 1, and after the next line that equals COMPLETED, so the handler
		// still accepts it and runs one more sort and toast.
		Message msg1 = new Message();
		msg1.what = 1;  //消息(一个整型值)
		COMPLETED = 1;
		handler.sendMessage(msg1);

		super.onDestroy();
	}

	@OnClick(R.id.img_back)
	public void onViewClicked() {
		finish();
	}



	/**
	 * Seeks to offset and reads size bytes one at a time. readByte throws EOFException if the file
	 * ends first, so the caller gets either the full array or an exception. Because offset is an
	 * int, the method cannot reach positions beyond Integer.MAX_VALUE.
	 */
	public static byte[] read(RandomAccessFile randomAccessFile, int offset, int size) throws IOException {
		// 定位到文件中 ， offset 位置
		randomAccessFile.seek(offset);
		// 准备读取 size 长度
		byte[] bytes = new byte[size];
		// 读取数据
		for (int i = 0; i < size; i++) {
			bytes[i] = randomAccessFile.readByte();
		}
		return bytes;
	}


	/**
	 * Opens both files and hands the streams, rates and channel count to the SSRC constructor. A
	 * missing input or any IOException is printed and swallowed, so the caller cannot tell whether
	 * an output was written.
	 */
	public void reSampleRate(String inFilePath, String outFilePath,
							 int inSampleRate, int outSampleRate, int channel) {
		// 需要转码的文件路径
		File inPath = new File(inFilePath);
		// 采样率转换后生成的路径
		File outPath = new File(outFilePath);
		try {
			// 读取需要转码的文件
			FileInputStream is = new FileInputStream(inPath);
			// 将转码后的文件写入到指定路径
			FileOutputStream os = new FileOutputStream(outPath);
			new SSRC(is, os, inSampleRate, outSampleRate,
					channel, 1, 2, Integer.MAX_VALUE, 0, 0,
					true);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends user_id (from ShareUtils), name, seconds, type and content as form fields. The path
	 * field is only the folder. The two copy pairs are applied only when the server answers with
	 * code 1.
	 */
	private void RealSave(String fileName, String seconds, String id, String uuid, String filePath, String copyfilePath, String copypath, String pcmCopyfilePath, String pcmCopypath) {
		Map<String, Object> map = new HashMap<>();
		map.put("user_id", ShareUtils.getString(this, "userid", ""));
		map.put("name", fileName);
		map.put("seconds", seconds);
		map.put("type", id);
		map.put("content", uuid);
		map.put("path", filePath);

		// The success and error branches switch to the UI thread with runOnUiThread before they
		// touch files, toasts or activities.
		APP.mAppRetrofit.connection(APP.mRequstServices.realsave(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<RealSaveEntity>() {

			@Override
			public void accept(RealSaveEntity indexEntity) {
				if (indexEntity.getCode() == 1) {
					BothFileActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Skipped when source and target are equal, e.g. when the file is
							// already voicetotext/<name>.wav.
							if (!copypath.equals(copyfilePath)) {
								FileUtils.CopySdcardFile(copypath, copyfilePath);
							}
							// An empty pcmCopypath means there is no second copy; both tap paths
							// pass "".
							if (!pcmCopypath.equals("")) {
								if (!pcmCopypath.equals(pcmCopyfilePath)) {
									FileUtils.CopySdcardFile(pcmCopypath, pcmCopyfilePath);
								}
							}
							// The scanned path is the folder joined with the name, e.g.
							// ".../voicetotext/" + "talk.wav".
							MediaScannerConnection.scanFile(BothFileActivity.this, new String[]{filePath + fileName}, null, null);
							ToastUtil.showTextToas(BothFileActivity.this, "导入成功");
							// Reads VioListActivity's static field at this moment; a null value
							// would throw here, after the toast but before this activity finishes.
							VioListActivity.vioListActivity.finish();
							finish();
							EventBus.getDefault().post(new EventMainMessage("文件库"));  //刷新文件库
						}
					});


				} else if (indexEntity.getCode() == 1003) {
					// Code 1003 shows TipsDialogFragment with type 3 instead of importing.
					TipsDialogFragment fg = new TipsDialogFragment(BothFileActivity.this);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 3);
					fg.setArguments(bundle);

					fg.show(BothFileActivity.this.getSupportFragmentManager(), "dialog");
				} else {
					BothFileActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showTextToas(BothFileActivity.this, indexEntity.getMsg() + "");
						}
					});
				}
			}

			@Override
			public void failure(Throwable t) {
				BothFileActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showTextToas(BothFileActivity.this, t.getMessage() + "");
					}
				});
			}
		});
	}

	//遍历接收一个文件路径，然后把文件子目录中的所有文件遍历并输出来
	private void getSDFile(File file) {
		// Checked on entry and before each child so that a scan deep in the tree stops soon after
		// onDestroy.
		if (COMPLETED == 1) {
			return;
		}
		// listFiles returns null for unreadable directories, and those are skipped.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				if (COMPLETED == 1) {
					return;
				}
				// The walk is depth-first, so a directory's subtree is finished before its next
				// sibling is checked.
				if (child.isDirectory()) {
					getSDFile(child);
				} else if (child.getPath().endsWith(".mp3")) {
					Log.i("mp3", child.getPath());

					File file1 = new File(child.getPath());
					if (file1.exists()) {
						// 跳过小于100KB的mp3
						if (file1.length() / 1024 >= 100) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String time_fileCreated = sdf.format(new Date(file1.lastModified()));
							System.out.println("===============文件文件创建时间" + time_fileCreated);
							System.out.println("===============文件大小:" + ShowLongFileSzie(file1.length()));
							//得到文件名
							System.out.println("===============文件名称：" + file1.getName());

							FileEntity fileEntity = new FileEntity();
							fileEntity.setName(file1.getName());
							fileEntity.setKb(ShowLongFileSzie(file1.length()));
							fileEntity.setTime(time_fileCreated);
							fileEntity.setPath(file1.getPath());
							// The add is posted to the main looper before the message is sent, so
							// the file is already in the list when the handler sorts it.
							runOnUiThread(() -> fileEntities.add(fileEntity));

							Message msg1 = new Message();
							msg1.what = COMPLETED;
							handler.sendMessage(msg1);


						}
					}

				} else if (child.getPath().endsWith(".m4a")) {
					Log.i("Img", child.getPath());
					File file1 = new File(child.getPath());
					if (file1.exists()) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String time_fileCreated = sdf.format(new Date(file1.lastModified()));
						System.out.println("===============文件文件创建时间" + time_fileCreated);
						System.out.println("===============文件大小:" + ShowLongFileSzie(file1.length()));
						//得到文件名
						System.out.println("===============文件名称：" + file1.getName());

						FileEntity fileEntity = new FileEntity();
						fileEntity.setName(file1.getName());
						fileEntity.setKb(ShowLongFileSzie(file1.length()));
						fileEntity.setTime(time_fileCreated);
						fileEntity.setPath(file1.getPath());
						runOnUiThread(() -> fileEntities.add(fileEntity));
						Message msg1 = new Message();
						msg1.what = COMPLETED;
						handler.sendMessage(msg1);
					}


				} else if (child.getPath().endsWith(".aac")) {
					Log.i("Txt", child.getPath());
					File file1 = new File(child.getPath());
					if (file1.exists()) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String time_fileCreated = sdf.format(new Date(file1.lastModified()));
						System.out.println("===============文件文件创建时间" + time_fileCreated);
						System.out.println("===============文件大小:" + ShowLongFileSzie(file1.length()));
						//得到文件名
						System.out.println("===============文件名称：" + file1.getName());

						FileEntity fileEntity = new FileEntity();
						fileEntity.setName(file1.getName());
						fileEntity.setKb(ShowLongFileSzie(file1.length()));
						fileEntity.setTime(time_fileCreated);
						fileEntity.setPath(file1.getPath());
						runOnUiThread(() -> fileEntities.add(fileEntity));

						Message msg1 = new Message();
						msg1.what = COMPLETED;
						handler.sendMessage(msg1);

					}


				} else if (child.getPath().endsWith(".wma")) {
					File file1 = new File(child.getPath());
					if (file1.exists()) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String time_fileCreated = sdf.format(new Date(file1.lastModified()));
						System.out.println("===============文件文件创建时间" + time_fileCreated);
						System.out.println("===============文件大小:" + ShowLongFileSzie(file1.length()));
						//得到文件名
						System.out.println("===============文件名称：" + file1.getName());

						FileEntity fileEntity = new FileEntity();
						fileEntity.setName(file1.getName());
						fileEntity.setKb(ShowLongFileSzie(file1.length()));
						fileEntity.setTime(time_fileCreated);
						fileEntity.setPath(file1.getPath());
						runOnUiThread(() -> fileEntities.add(fileEntity));
						Message msg1 = new Message();
						msg1.what = COMPLETED;
						handler.sendMessage(msg1);
					}

				}

			}
		}
	}


	/**
	 * Picks the largest unit the size reaches and truncates: 1,572,864 bytes gives "1MB", 1536
	 * gives "1KB", and 500 gives "500B". The parameter is a boxed Long, so null throws when
	 * unboxed.
	 */
	public String ShowLongFileSzie(Long size) {
		String Filesize = "0KB";
		if (size >= 1024 * 1024) {
			size = size / (1024 * 1024);
			Filesize = size + "MB";
		} else if (size >= 1024) {
			size = size / 1024;
			Filesize = size + "KB";
		} else if (size < 1024) {
			Filesize = size + "B";
		}
		return Filesize;
	}


	/**
	 * Writes bytes to voicetotext/<fileNmae>, deleting any existing file first. Errors are
	 * printed, not thrown.
	 */
	private void createFileWithByte(byte[] bytes, String fileNmae) {
		/**
		 * 创建File对象，其中包含文件所在的目录以及文件的命名
		 */
		File file = new File(Environment.getExternalStorageDirectory() + "/voicetotext/", fileNmae);
		// 创建FileOutputStream对象
		FileOutputStream outputStream = null;
		// 创建BufferedOutputStream对象
		BufferedOutputStream bufferedOutputStream = null;
		try {
			// 如果文件存在则删除
			if (file.exists()) {
				file.delete();
			}
			// 在文件系统中根据路径创建一个新的空文件
			file.createNewFile();
			// 获取FileOutputStream对象
			outputStream = new FileOutputStream(file);
			// 获取BufferedOutputStream对象
			bufferedOutputStream = new BufferedOutputStream(outputStream);
			// 往文件所在的缓冲输出流中写byte数据
			bufferedOutputStream.write(bytes);
			// 刷出缓冲输出流，该步很关键，要是不执行flush()方法，那么文件的内容是空的。
			bufferedOutputStream.flush();
			System.out.println("==================成功");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭创建的流对象
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Prepends a 44-byte header to raw PCM and copies the data after it. Errors are printed and
	 * both streams are closed in finally.
	 */
	public static void convertPcmToWav(String inFilename, String outFilename, int samplingRate, int channelCount, int bitDepth) {
		int BUFFER_SIZE = 1024;
		byte[] input = new byte[BUFFER_SIZE]; //byte array

		long rawlength;

		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {

			// The product is computed in int before widening, e.g. 16000 * 1 * 16 / 8 = 32000
			// bytes per second.
			long byteRate = samplingRate * channelCount * bitDepth / 8;

			inputStream = new FileInputStream(inFilename);
			outputStream = new FileOutputStream(outFilename);
			//Real Recording Data
			rawlength = inputStream.getChannel().size();


			//The whole length of the Wave File
			long wavelength = 36 + rawlength;

			//Write Wave File Header
			writeWaveFileHeader(outputStream, rawlength, wavelength, samplingRate, channelCount, byteRate);

			//Write Audio data after Wave header
			int read;
			// Copies in 1024-byte chunks and writes only the count actually read.
			while ((read = inputStream.read(input)) > 0) {
				outputStream.write(input, 0, read);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		}
	}

	/**
	 * 写入44字节的wav文件头（16位采样）
	 *
	 * @param out
	 * @param rawlength
	 * @param wavelength
	 * @param samplingRate
	 * @param channelCount
	 * @param byteRate
	 * @throws IOException
	 */
	private static void writeWaveFileHeader(FileOutputStream out, long rawlength, long wavelength, int samplingRate, int channelCount, long byteRate) throws IOException {

		// All multi-byte fields are little-endian and truncated to their width, so lengths above 4
		// GB wrap.
		byte[] header = new byte[44];
		header[0] = (byte) 'R'; // RIFF/WAVE header
		header[1] = (byte) 'I';
		header[2] = (byte) 'F';
		header[3] = (byte) 'F';
		// Low byte first, e.g. a data size of 32000 (0x7D00) is written as 00 7D 00 00.
		header[4] = (byte) (wavelength & 0xff);
		header[5] = (byte) ((wavelength >> 8) & 0xff);
		header[6] = (byte) ((wavelength >> 16) & 0xff);
		header[7] = (byte) ((wavelength >> 24) & 0xff);
		header[8] = (byte) 'W';
		header[9] = (byte) 'A';
		header[10] = (byte) 'V';
		header[11] = (byte) 'E';
		header[12] = (byte) 'f'; // 'fmt ' chunk
		header[13] = (byte) 'm';
		header[14] = (byte) 't';
		header[15] = (byte) ' ';
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		header[20] = 1; // format = 1
		header[21] = 0;
		// Only one byte holds the channel count; the next byte is fixed at zero.
		header[22] = (byte) channelCount;
		header[23] = 0;
		header[24] = (byte) (samplingRate & 0xff);
		header[25] = (byte) ((samplingRate >> 8) & 0xff);
		header[26] = (byte) ((samplingRate >> 16) & 0xff);
		header[27] = (byte) ((samplingRate >> 24) & 0xff);
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// Block align and bits per sample both assume 16-bit samples, so bitDepth in
		// convertPcmToWav only affects byteRate.
		header[32] = (byte) (channelCount * 16 / 8); // block align
		header[33] = 0;
		header[34] = 16; // bits per sample
		header[35] = 0;
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (rawlength & 0xff);
		header[41] = (byte) ((rawlength >> 8) & 0xff);
		header[42] = (byte) ((rawlength >> 16) & 0xff);
		header[43] = (byte) ((rawlength >> 24) & 0xff);
		out.write(header, 0, 44);
	}


	 /**
	  * Returns the bytes InputStreamToByte produces. Any exception, including the
	  * NullPointerException raised when it returns null for an empty file, is printed and yields
	  * an empty array.
	  */
	 public static byte[] convertAudioFiles( String srcAudioPath) {
		FileInputStream fileInputStream = null;
		byte[] bytes = new byte[]{};
		try {
			fileInputStream = new FileInputStream(srcAudioPath);
			byte[] data = InputStreamToByte(fileInputStream);
			// A range over the whole array gives a copy of the same length.
			bytes = Arrays.copyOfRange(data, 0, data.length);
			Util.closeQuietly(fileInputStream);
		} catch (Exception e) {
			System.out.println("================="+e.getMessage());
		}
		 return bytes;
	}


	/**
	 * Before reading, conutlenget consumes 44 header bytes, so the result holds only what follows
	 * them, e.g. the samples of a WAV file with a plain 16-byte fmt chunk.
	 */
	private static byte[] InputStreamToByte(FileInputStream inputStream) throws IOException {
		byte[] result = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer=null;
		long size=inputStream.getChannel().size();  //获取文件大小
		conutlenget(inputStream);
		Log.d("MainActivity", "  long size===" + size);
		if (size > 0) {
			// Files up to Integer.MAX_VALUE get a buffer of their full size. Larger files get an
			// 8-byte buffer, which is then reused as the read buffer, 8 bytes per read.
			if (size <= Integer.MAX_VALUE) {
				buffer = new byte[(int) size];
			} else  {
				buffer = new byte[8];
				for (int ix = 0; ix < 8; ++ix) {
					int offset = 64 - (ix + 1) * 8;
					buffer[ix] = (byte) ((size >> offset) & 0xff);
				}
			}
			while (true) {
				int n = inputStream.read(buffer);
				if (n == -1) {
					break;
				}
				byteArrayOutputStream.write(buffer, 0, n);
			}
			result = byteArrayOutputStream.toByteArray();
			Util.closeQuietly(byteArrayOutputStream);
			return result;
		}
		// A zero-length file returns null instead of an empty array.
		return null;
	}

	/**
	 * 读取wav文件头部信息并输出日志，返回data块的大小;
	 *
	 * @param inputStream
	 */
	private static int conutlenget(FileInputStream inputStream) throws IOException {
		// Reads the fields in the fixed order of a 44-byte header: it expects a 16-byte fmt chunk
		// followed directly by the data chunk. Other layouts give meaningless logged values, and
		// any bytes after those 44 remain in the stream.
		byte[] longbuffer = new byte[4];
		byte[] shortbuffer = new byte[2];

		String chunkID = "" + (char) inputStream.read() + (char) inputStream.read()
				+ (char) inputStream.read() + (char) inputStream.read();
		Log.d(TAG, "Read file chunkID:" + chunkID);

		inputStream.read(longbuffer);
		int chunksize = byteArrayToInt(longbuffer);
		Log.d(TAG, "Read file chunkSize:" + chunksize);

		String format = "" + (char) inputStream.read() + (char) inputStream.read()
				+ (char) inputStream.read() + (char) inputStream.read();
		Log.d(TAG, "Read file format:" + format);

		String fmtChunkID = "" + (char) inputStream.read() + (char) inputStream.read()
				+ (char) inputStream.read() + (char) inputStream.read();
		Log.d(TAG, "Read fmt chunkID:" + fmtChunkID);

		inputStream.read(longbuffer);
		Log.d(TAG, "Read fmt chunkSize:" + byteArrayToInt(longbuffer));

		inputStream.read(shortbuffer);
		Log.d(TAG, "Read audioFormat:" + byteArrayToShort(shortbuffer));

		inputStream.read(shortbuffer);
		Log.d(TAG, "Read channel number:" + byteArrayToShort(shortbuffer));

		inputStream.read(longbuffer);
		Log.d(TAG, "Read samplerate:" + byteArrayToInt(longbuffer));

		inputStream.read(longbuffer);
		Log.d(TAG, "Read byterate:" + byteArrayToInt(longbuffer));

		inputStream.read(shortbuffer);
		Log.d(TAG, "Read blockalign:" + byteArrayToShort(shortbuffer));

		inputStream.read(shortbuffer);
		Log.d(TAG, "Read bitspersample:" + byteArrayToShort(shortbuffer));

		String dataChunkID = "" + (char) inputStream.read() + (char) inputStream.read()
				+ (char) inputStream.read() + (char) inputStream.read();
		Log.d(TAG, "Read data chunkID:" + dataChunkID);

		inputStream.read(longbuffer);
		int chunkDataSize = byteArrayToInt(longbuffer);
		Log.d(TAG, "Read data chunkSize:" + chunkDataSize);

		Log.d(TAG, "Read wav file success !");

		return chunkDataSize;
	}


	/**
	 * bytearray To short.
	 *
	 * @param b
	 * @return
	 */
	private static short byteArrayToShort(byte[] b) {
		// Little-endian: {0x10, 0x00} gives 16.
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getShort();
	}

	/**
	 * bytearray to int.
	 * @param b
	 * @return
	 */
	private static int byteArrayToInt(byte[] b) {
		// Little-endian: {0x80, 0x3E, 0x00, 0x00} gives 0x3E80 = 16000.
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}
}

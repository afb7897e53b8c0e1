package com.obletec.bplusc.reader.book;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.DownloadDao2;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.bplusc.reader.BookNoteOwner;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderPresenter;
import com.obletec.bplusc.reader.TtsController;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.TtsStateListener;
import com.obletec.bplusc.reader.VoiceItemView;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.reader.page.SpecialPage;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.util.ResourceUtil;
import com.neusoft.reader.core.LayoutContent;
import com.neusoft.reader.core.ParseOptions;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookReader extends CMActivity implements BookNoteOwner {

	Context context;
	ContentDisplayView contentView;
	PageFlipWidget pageFlipWidget;
	public ReaderToolsBar toolsBar;
	ChapterListViewBook chapterListView;
	private VoiceItemView voiceOptionView;
	boolean menuVisible;
	public LoadingDialog loadingView;
	ReaderProgressView progressView;
	MoreView moreView;
	public boolean autoScroll = false;

	LoadingDialog loadingView2 = null;

	BookFlipAnimationLayout flipLayout = null;

	protected Thread loadThread = null;

	String contentId = null;

	String bookName = null;

	private String blockId2;

	private String extraInfo;

	int bookType2;

	private String blockId = null;

	private ChapterInfo2Rsp cachedChapter = null;

	BookDownloader bookInfoCache = null;

	private String catalogId = null;

	private boolean nightMode;

	TtsController contentHelper;

	TtsContentManager bookmarkManager;

	ReaderPresenter bookPresenter;

	boolean isClearing;

	ReaderDialog ttsDialog;

	SpeechSynthesizer speechSynthesizer;

	boolean isAudioFocused;

	boolean isPaused = false;

	boolean ttsRetrying = false;

	String logTag = "BookReader";

	boolean needsRedraw;

	private int lastRequestId;

	int voiceSpeed;

	int highlightIndex;

	boolean hasIntent;

	Intent intent;

	boolean bookmarkRequested2;

	boolean voiceChanged;

	boolean highlightPending;

	private BookmarkLoader recentlyReadManager;

	ArrayList removedBookmarks;

	ArrayList bookmarks;

	private Map cacheMap;

	public static boolean isActive = true;

	Handler bookmarkHandler;

	List bookNotes;

	Page currentPage;

	ChapterInfo2Rsp chapterInfo;

	ChapterInfo2Rsp nextChapter;

	ChapterPager annotationRefresher;

	private DownloadItem bookForm;

	TtsStateListener mSynListener;

	int baseLevel;

	DisplayMetrics displayMetrics;

	InitListener initListener;

	PullAddBookMarkView bookmarkView;

	Rect centerRect;

	private boolean applyDisplayMode(boolean night) {
		bookmarkView.setNightMode(night);
		ReaderToolsBar.resetState();
		this.nightMode = night;

		if (night) {
			// Night mode uses the fixed level 5. Day mode restores baseLevel.
			contentView.setBackgroundLevel(5);
			chapterListView.setTheme2(5);
		} else {
			contentView.setBackgroundLevel(baseLevel);
			chapterListView.setTheme2(baseLevel);
		}

		ReaderResource.getInstance(this);
		ReaderResource.setNightMode(night);
		this.chapterListView.setNightMode(night);
		if (this.toolsBar != null) {
			ReaderProgressBar readerProgressBar = this.toolsBar.progressBar;
			readerProgressBar.setNightMode(AppPrefs.isNightTheme());
			this.toolsBar.refreshTheme();
		}

		if (moreView != null) {
			moreView.setNightmode();
		}

		if (progressView != null) {
			ReaderProgressView.reservedHook();
		}
		// 更新页面
		if (contentView != null) {
			contentView.refresh();
		}

		// nightMode ends as the stored preference, replacing the argument assigned above.
		nightMode = AppPrefs.isNightTheme();
		if (contentHelper != null) {
			// 播放状态 "3"、"4" 视为未在朗读
			boolean paused;
			if (speechSynthesizer != null) {
				String playState = speechSynthesizer.getParameter("tts_play_state");
				paused = playState.equals("3") || playState.equals("4");
			} else {
				paused = true;
			}
			// Shown as playing only when focused, not paused, and the engine state is neither "3"
			// nor "4". With no synthesizer it counts as not playing.
			contentHelper.setPlayStatus(isAudioFocused && !isPaused && !paused,
					false);
		}

		return true;
	}

	@Override
	public final void onVoiceReady() {
		bookPresenter.update();
	}

	@Override
	public final void setLaunchIntent(Intent intent2) {
		this.hasIntent = true;
		this.intent = intent2;
	}

	@Override
	public final void onVoiceStopped() {
		bookPresenter.update();
	}

	// 书签
	// //////////////////////////////////////////////////////////////////////////////////////////
	final void requestBookmarks() {
		if (!NetworkManager.getInstance().isNetworkAvailable() || !LoginModel.isSessionValid()
				|| bookmarkRequested2) {
			return;
		}
		Logger.info(logTag, "zxc sendGetContentBookMarkRequest()");
		// Set before the loader starts, so each activity instance sends at most one request.
		// Nothing here clears the flag.
		bookmarkRequested2 = true;

		recentlyReadManager = new BookmarkLoader(this, contentId, bookmarkHandler);
	}

	static int maxBookmarkCount = 5;

	// 超出上限的书签移入 removedBookmarks
	private void trimBookmarks() {

		if (this.bookmarks != null) {
			int i = this.bookmarks.size();
			if (i > maxBookmarkCount) {
				// Removes from the tail. With 8 bookmarks, the last 3 move to removedBookmarks,
				// last one first, and 5 remain. removedBookmarks must be non-null whenever more
				// than 5 exist.
				while (i > maxBookmarkCount) {
					this.removedBookmarks.add(this.bookmarks
							.get(this.bookmarks.size() - 1));
					this.bookmarks.remove(this.bookmarks.size() - 1);
					i--;
				}
			}
		}
	}

	// 当前页是否有书签，并刷新书签图标
	final void updateBookmarkState2() {
		// While clearing, the icons keep their previous state.
		if (isClearing) {
			return;
		}

		if (this.bookmarks == null || this.chapterInfo == null
				|| this.currentPage == null) {
			return;
		}
		cacheMap = null;
		int startIndex = this.currentPage.startIndex;
		int endIndex = this.currentPage.endIndex;
		String chapterId = this.chapterInfo.getChapterId();

		// Special pages never show as bookmarked.
		if (this.currentPage != null && this.currentPage instanceof SpecialPage) {
			this.cacheMap = null;
		} else {
			Map map;
			Iterator iterator = this.bookmarks.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				map = (Map) iterator.next();
				// location must be a numeric string, otherwise parseInt throws.
				int index = Integer.parseInt((String) map.get("location"));

				// The match uses a half-open range, so a page spanning 100 to 250 owns location
				// 100 but not 250. The first matching bookmark wins.
				if (map.get("contentId").equals(this.contentId)
						&& map.get("chapterID").equals(chapterId)
						&& (index >= startIndex && index < endIndex)) {
					this.cacheMap = map;
					break;
				}
			} while (true);
		}

		if (cacheMap != null) {
			bookmarkView.setBookmarked(true);
			toolsBar.bookmarkButton.setBookmarked(true);
		} else {
			bookmarkView.setBookmarked(false);
			toolsBar.bookmarkButton.setBookmarked(false);
		}
	}

	// 内容翻页

	private void updatePageFlip(boolean reset) {
		// Head and tail pages are skipped entirely.
		if (this.currentPage != null
				&& (this.currentPage == null || !this.currentPage.isHeadPage() && !this.currentPage.isTailPage())) {
			if (this.annotationRefresher != null
					&& PageBitmapCache.getInstance() != null) {
				if (contentView != null) {
					Page nextPage = this.annotationRefresher
							.getNextPage(this.currentPage);
					// Falls back to laying out the next page when the pager has none cached.
					if (nextPage == null) {
						nextPage = this.buildCurrentPage();
					}

					if (nextPage != null) {
						com.neusoft.reader.core.Page page = nextPage
								.getPageContent();
						// Note annotations are filled once per page content. reset is forced so
						// the view redraws with them.
						if (page != null && !page.hasFillExtraAnt()) {
							this.applyNoteAnnotations(page, this.bookNotes);
							reset = true;
						}
					}

					this.contentView.showPage(PageBitmapCache.getInstance()
							.getBitmap(PageFlipDirection.CURRENT), nextPage, reset);
				}
			}
		}
	}

	private String getCoverImagePath() {
		String path = StorageUtil.getImagesDir() + this.contentId + ".jpg";

		// Side effect: the first call stores this path in blockId when it is still null.
		if (this.blockId == null) {
			this.blockId = path;
		}

		return path;
	}

	private boolean isCoverLargeEnough() {
		boolean b_size = false;

		// Any failure leaves b_size false, so a cover that cannot be read counts as too small.
		try {
			String coverPath = this.getCoverImagePath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the image size is read and no bitmap is allocated. A missing or undecodable
			// file reports -1 for both sides, whose product 1 keeps the result false.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(coverPath, options);
			// Tests pixel count, not either side. A 400x400 cover (160000) fails and 480x400
			// (192000) passes.
			if (options.outWidth * options.outHeight >= 172800) {
				b_size = true;
			} else {
				b_size = false;
			}
		} catch (OutOfMemoryError e) {
			String error1 = StatusCodes.code12 + (StatusCodes.timeoutShort + 3);
			CallInfo callInfo = new CallInfo("Service", error1);
			TrackLogHelper.getInstance().logError(this, callInfo, null, e);
		} catch (Exception e_1) {

		}

		return b_size;
	}

	// TTS相关函数
	// //////////////////////////////////////////////////////////////////////////////////////////
	private void startSpeech(boolean timedPause) {
		String name = bookName != null ? bookName : "";
		TtsNotificationManager.getInstance(this.context).setBookName(name);
		TtsNotificationManager.getInstance(this.context).setTitle(getBookTitle());
		// Play status is shown as stopped while the engine is being recreated.
		isAudioFocused = false;

		if (contentHelper != null) {
			contentHelper.setPlayStatus(isAudioFocused, false);
		}

		// Read before the synthesizer is rebuilt and reapplied after it, so the chosen voice
		// survives the engine swap.
		ReaderAction newVoiceSettings = contentHelper != null
				? contentHelper.voiceTypeFromIndex(lastRequestId) : null;

		boolean locEnable = false;
		Setting.setLocationEnable(locEnable);

		if (speechSynthesizer != null) {
			// The old engine is destroyed first so that only one synthesizer exists at a time.
			speechSynthesizer.destroy();
		}

		if (ttsRetrying) {
			// 在线合成
			speechSynthesizer = SpeechSynthesizer.createSynthesizer(this,
					initListener);
			speechSynthesizer.setParameter("engine_type", "cloud");
		}

		else {

			initSpeechUtility();

			String filePath;

			// Only id 11 loads the male resource. Every other local id, including 10, uses the
			// female file.
			if (lastRequestId == 11) {

				filePath = PluginPaths.maleTtsFile;
			}

			else {
				filePath = PluginPaths.femaleTtsFile;
			}

			// 本地合成，使用插件中的发音人资源
			speechSynthesizer = SpeechSynthesizer.createSynthesizer(this,
					initListener);
			speechSynthesizer.setParameter("engine_type", "local");
			speechSynthesizer.setParameter("engine_start", "tts");

			// The value has the form "<resource path>,voice_name=<name>", and getVoiceName reads
			// lastRequestId and ttsRetrying, so both must be final before this point.
			String voiceTypeId = new StringBuffer()
					.append(ResourceUtil.generateResourcePath(
							this,
							ResourceUtil.RESOURCE_TYPE.path,
							filePath))
					.append(",")
					.append("voice_name=" + getVoiceName()).toString();
			speechSynthesizer.setParameter("tts_res_path", voiceTypeId);
		}

		speechSynthesizer.setParameter("request_audio_focus", "false");
		if (contentHelper != null) {
			contentHelper.setVoiceType(newVoiceSettings);
		}

		setVoiceSpeed(voiceSpeed);

		// pauseReading only plays when isAudioFocused is true, so this must be set before the
		// branch below or nothing is spoken.
		isAudioFocused = true;

		// The false path keeps bookmarkManager's position and continues from the current text; the
		// true path resets bookmarkManager and reloads currentPage, so reading starts at the page
		// top.
		if (!timedPause) {
			pauseReading();
		}

		else {
			resumeSpeaking();
		}

		scheduleIdleTimeout();
	}

	// 读取朗读设置，本地资源不存在时在有网的情况下改用在线朗读
	// //////////////////////////////////////////////////////////////////////////////////////////
	private void loadVoiceSettings() {
		voiceSpeed = AppPrefs.getTtsVoiceSpeed();
		boolean primaryExists = PluginUtils.isPrimaryPluginFilePresent();
		boolean secondaryExists = PluginUtils.isSecondaryPluginFilePresent();
		boolean useOnlineTTS = AppPrefs.isTtsVoiceOnline();
		Logger.debug("TTSPlayer",
				"BookReader.mSynListener.getVoiceAttr(), mVoiceSpeed="
						+ voiceSpeed);
		// Goes online only with network, and maps the local ids 10 and 11 to 1. Without network,
		// useOnlineTTS is cleared and the local choice below runs instead.
		if (useOnlineTTS || (!primaryExists && !secondaryExists)) {
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				ttsRetrying = true;
				AppPrefs.setTtsVoiceOnline(true);
				this.lastRequestId = AppPrefs.getTtsVoiceType();
				if (this.lastRequestId == 11 || this.lastRequestId == 10) {
					lastRequestId = 1;
				}
			} else {
				useOnlineTTS = false;
			}
		}
		if (!useOnlineTTS) {
			int voiceType = AppPrefs.getTtsVoiceType();
			// Voice 11 prefers the primary file (11), then the secondary (10). With neither
			// present it falls to online id 1 and sets ttsRetrying even though the network state
			// is not rechecked.
			if (voiceType == 11) {
				if (primaryExists) {
					lastRequestId = 11;
					ttsRetrying = false;
				} else if (secondaryExists) {
					lastRequestId = 10;
					ttsRetrying = false;
				} else {
					lastRequestId = 1;
					ttsRetrying = true;
				}
			} else {
				if ((voiceType != 10 && voiceType != 11)
						&& voiceOptionView != null) {
					voiceOptionView.clearSelectedState();
				}
				// Any other stored type prefers the secondary file (10), then the primary (11).
				if (secondaryExists) {
					lastRequestId = 10;
					ttsRetrying = false;
				} else if (primaryExists) {
					lastRequestId = 11;
					ttsRetrying = false;
				} else {
					lastRequestId = 1;
					ttsRetrying = true;
				}
			}
		}
	}

	final void saveVoiceSettings() {
		AppPrefs.setTtsVoiceOnline(ttsRetrying);
		AppPrefs.setTtsVoiceSpeed(voiceSpeed);
		AppPrefs.setTtsVoiceType(lastRequestId);
		AppPrefs.commit();
	}

	// 在线/本地朗读切换
	// //////////////////////////////////////////////////////////////////////////////////////////
	final void setCloudVoice(boolean isCloud) {
		// 如果不发生改变，什么都不做
		if (isCloud == ttsRetrying && this.isAudioFocused) {
			return;
		}

		if (isCloud && NetworkManager.getInstance().isNetworkAvailable()) {
			// When going online, local ids map to online ones: 11 becomes 0 and 10 becomes 1.
			// Online ids 0 to 9 are kept.
			if (lastRequestId == 11 || lastRequestId == 10) {
				if (lastRequestId == 11) {
					lastRequestId = 0;
				} else {
					lastRequestId = 1;
				}
			}

			this.ttsRetrying = isCloud;
			this.startSpeech(false);
		}
		else {
			// Cloud was asked for without network, so this falls back to local. With no plugin
			// file at all it stops after the network toast.
			if (isCloud) {
				if (lastRequestId == 11 || lastRequestId == 10) {
					if (lastRequestId == 11) {
						lastRequestId = 0;
					} else {
						lastRequestId = 1;
					}
				}
				if (!PluginUtils.isAnyPluginFilePresent()) {
					ToastUtil.showToastResource(
							BookReader.this,
							com.evnoto.client.R.string.network_error_hint,
							Toast.LENGTH_LONG);
					return;
				}
				ToastUtil.showToastResource(
						BookReader.this,
						com.evnoto.client.R.string.tts_online_voice_disconnect_toast,
						Toast.LENGTH_LONG);
			}

			boolean primaryExists = PluginUtils
					.isPrimaryPluginFilePresent();
			boolean secondaryExists = PluginUtils
					.isSecondaryPluginFilePresent();

			if (!primaryExists && !secondaryExists) {
				openTtsManagement(true);
			} else {
				ttsRetrying = false;
				// Keeps the current local id if its file exists. Otherwise it takes whichever file
				// is present, 10 when the primary file is absent.
				if (lastRequestId == 11
						&& primaryExists) {
					lastRequestId = 11;
				} else if (lastRequestId == 10
						&& secondaryExists) {
					lastRequestId = 10;

				} else {

					if (voiceOptionView != null) {
						voiceOptionView.clearSelectedState();
					}

					if (!primaryExists) {
						lastRequestId = 10;
					} else {
						lastRequestId = 11;
					}
				}

				startSpeech(false);
			}
		}
	}

	private void switchVoice(View source, ReaderAction op) {
		requestAudioFocus(true);
		ReaderAction s = null;
		if (source != null)
			s = (ReaderAction) source.getTag();
		else
			s = op;

		// 除本地男女声外均为在线发音人
		boolean isFemaleSpeaker = s != ReaderAction.LOC_VOICE_FEMALE
				&& s != ReaderAction.LOC_VOICE_MALE;

		// 发音人对应的编号
		int requestIdTemp = 1;
		// LOC_VOICE_MALE has no case and, like LOC_VOICE_FEMALE, yields 1. The local branch then
		// picks 10 or 11 depending on which file exists.
		switch (s) {
		case LOC_VOICE_TYPE_XIAOYU:
			requestIdTemp = 0;
			break;
		case LOC_VOICE_FEMALE:
			requestIdTemp = 1;
			break;
		case LOC_VOICE_TYPE_YANGYANG:
			requestIdTemp = 2;
			break;
		case LOC_VOICE_TYPE_XIAOHUI:
			requestIdTemp = 3;
			break;
		case LOC_VOICE_TYPE_XIAOMAOMI:
			requestIdTemp = 4;
			break;
		case LOC_VOICE_TYPE_XIAOWANZI:
			requestIdTemp = 5;
			break;
		case LOC_VOICE_TYPE_XIAOMEIER:
			requestIdTemp = 6;
			break;
		case LOC_VOICE_TYPE_XIAOBAOER:
			requestIdTemp = 7;
			break;
		case LOC_VOICE_TYPE_YUMEIER:
			requestIdTemp = 8;
			break;
		case LOC_VOICE_TYPE_TIANYIN:
			requestIdTemp = 9;
			break;
		case LOC_VOICE_TYPE_XIAOLEI:
			requestIdTemp = 10;
			break;
		case LOC_VOICE_TYPE_XIAOGANGTIE:
			requestIdTemp = 11;
			break;
		default:
			break;
		}

		int newRequestId = requestIdTemp;

		if (isFemaleSpeaker) {
			if (newRequestId != lastRequestId) {
				if (NetworkManager.getInstance().isNetworkAvailable()) {
					updateVoiceState(s);
					ttsRetrying = true;
					voiceChanged = true;
					lastRequestId = newRequestId;

					((VoiceItemView) source).showSelectedState();
					voiceOptionView = (VoiceItemView) source;

					// Saved before starting, so the preferences already hold the new id if the
					// start fails.
					saveVoiceSettings();
					startSpeech(false);
				} else if (PluginUtils.isAnyPluginFilePresent()) {
					ToastUtil.showToastResource(
							BookReader.this,
							com.evnoto.client.R.string.tts_online_voice_disconnect_toast,
							Toast.LENGTH_LONG);

					updateVoiceState(s);

					setCloudVoice(false);

				} else {
					ToastUtil.showToastResource(BookReader.this,
							com.evnoto.client.R.string.network_error_hint,
							Toast.LENGTH_LONG);

				}
			}

		} else {
			boolean
			hasXiaoyuResources = PluginUtils
					.isPrimaryPluginFilePresent();
			boolean
			hasYangYangResources = PluginUtils
					.isSecondaryPluginFilePresent();
			// Proceeds when the speaker changed or the chosen local file is missing. For example,
			// 11 that is already current with the primary file present does nothing, while 1
			// always proceeds because it is neither 10 nor 11.
			if (newRequestId != lastRequestId
					|| ((newRequestId != 11 || !hasXiaoyuResources)
							&& (newRequestId != 10 || !hasYangYangResources))) {

				if (!hasXiaoyuResources && !hasYangYangResources) {
					openTtsManagement(true);
				} else {

					ttsRetrying = false;
					if (newRequestId == 11) {
						if (!hasXiaoyuResources) {
							openTtsManagement(true);
							return;
						}
						lastRequestId = 11;
						updateVoiceState(s);
					} else if (newRequestId == 10) {
						if (!hasYangYangResources) {
							openTtsManagement(true);
							return;
						}
						lastRequestId = 10;
						updateVoiceState(s);
					} else {
						// A generic local choice prefers the secondary file (10).
						if (hasYangYangResources) {
							lastRequestId = 10;
						} else {
							lastRequestId = 11;
						}
					}

					startSpeech(false);
				}
			}
		}
	}

	final void openTtsManagement(boolean withDialog) {
		// The toast appears only when withDialog is set. The management screen is always opened.
		if (withDialog) {
			ToastUtil.showToastResource(context,
					com.evnoto.client.R.string.tts_local_res_not_found,
					Toast.LENGTH_LONG);
		}
		Intent newIntent2 = new Intent(this, TTSManagement.class);
		startActivity(newIntent2);
	}

	// 获取发音人名称
	private String getVoiceName() {
		String voice = null;
		// Online ids 0 to 9 each have a name, and any other id falls back to the name for 1.
		// Locally, 10 picks one name and every other id picks the other.
		if (ttsRetrying) {
			switch (lastRequestId) {
			case 0:
				voice = "vivixiaohong";
				break;
			case 1:
				voice = "vixy";
				break;
			case 2:
				voice = "xiaoling";
				break;
			case 3:
				voice = "xiaohui";
				break;
			case 4:
				voice = "xiaorui";
				break;
			case 5:
				voice = "vixx";
				break;
			case 6:
				voice = "vixm";
				break;
			case 7:
				voice = "vixr";
				break;
			case 8:
				voice = "xiaoqian";
				break;
			case 9:
				voice = "vixqa";
				break;
			default:
				voice = "vixy";
				break;
			}

		} else {
			if (lastRequestId == 10) {
				voice = "xiaoyan";
			} else {
				voice = "xiaofeng";
			}
		}
		return voice;
	}

	final void stopSpeaking2() {
		if (speechSynthesizer != null) {
			Logger.info("zc_1", "7859...stopSpeaking()");
			speechSynthesizer.stopSpeaking();
			contentView.clearHighlight();
			isAudioFocused = false;
			if (contentHelper != null) {
				contentHelper.setPlayStatus(false, false);
			}
			TtsNotificationManager.getInstance(context).updateNotification();
		}
		if (bookmarkManager != null) {
			bookmarkManager.reset();
		}
		needsRedraw = false;
		// -1 means no highlighted sentence.
		highlightIndex = -1;
	}

	public final void pauseSpeaking2() {
		if (isAudioFocused && speechSynthesizer != null) {
			speechSynthesizer.pauseSpeaking();
			TtsNotificationManager.getInstance(this).updateNotification();
			if (contentHelper != null) {
				contentHelper.setPlayStatus(false, false);
			}
		}
		needsRedraw = false;
		highlightIndex = -1;

		if (contentView != null) {
			contentView.clearHighlight();
		}
	}

	final void pauseReading() {
		if (ttsDialog != null && ttsDialog.isShowing()) {
			ttsDialog.dismiss();
		}
		if (isAudioFocused && speechSynthesizer != null) {
			if (loadingView != null) {
				loadingView.dismissLoading();
			}
			speechSynthesizer.pauseSpeaking();
			String speechText = getSpeechText(true);
			appendNextBlock();
			playText(speechText);

		}
	}

	@Override
	public void onPhoneRing() {
		if (isAudioFocused) {
			pauseSpeaking2();
		}

	}

	@Override
	public void onPhoneIdle() {
		if (!isPaused && isAudioFocused) {
			pauseReading();
		}

	}

	private String getBookTitle() {
		String bookTitle = "";
		if (currentPage != null) {
			bookTitle = currentPage.getTitle();
			// A null title becomes an empty string, and the result is trimmed.
			return null == bookTitle ? "" : bookTitle.trim();
		}
		return bookTitle;
	}

	public final synchronized void resumeSpeaking() {
		if (currentPage != null && bookmarkManager != null
				&& speechSynthesizer != null && null != contentView) {
			highlightPending = false;
			needsRedraw = false;
			contentView.clearHighlight();
			if (isPaused) {
				Logger.info("zc_1", "8152...pauseSpeaking()");
				speechSynthesizer.stopSpeaking();
			}
			bookmarkManager.reset();
			// The reset and reload restart reading from the top of currentPage.
			bookmarkManager.loadPage(currentPage);
			isAudioFocused = true;

			String speechText = getSpeechText(false);
			appendNextBlock();
			playText(speechText);
		}
	}

	public final synchronized void restartSpeech() {
		String playState = speechSynthesizer
				.getParameter("tts_play_state");
		// Returns only when not focused, not paused, and the engine state is neither "2" nor "0".
		// speechSynthesizer must be non-null on entry.
		if (!isAudioFocused && !playState.equals("2") && !playState.equals("0")
				&& !isPaused) {
			return;
		}
		speechSynthesizer.pauseSpeaking();

		String speechText = getSpeechText(true);
		appendNextBlock();
		playText(speechText);
	}

	public final synchronized void appendNextBlock() {
		if (annotationRefresher == null || speechSynthesizer == null
				|| bookmarkManager == null) {
			return;
		}

		String appendContent = null;
		appendContent = bookmarkManager.nextBlock();

		Logger.debug("TTSPlayer",
				"appendNextBlockContent() appendContent = " + appendContent);

		// Queues the following block so the engine has text ready after the current one.
		speechSynthesizer.setParameter("next_text", appendContent);
		speechSynthesizer.setParameter("book_title",getResources().getString(com.evnoto.client.R.string.tts_novel_type));
		speechSynthesizer.setParameter("book_title",bookName);

	}

	final boolean isFlipLayoutHidden() {
		// A missing layout counts as hidden.
		return (flipLayout == null) || (flipLayout.getVisibility() != View.VISIBLE);
	}

	// 构造下一页的 Page 对象，必要时先排版该页内容
	final Page buildCurrentPage() {

		Page result = null;

		if ((annotationRefresher != null) && (chapterInfo != null)) {

			// Builds the page after pageIndex, so index 0 is reached only when pageIndex is -1.
			int index = chapterInfo.pageIndex + 1;

			if (chapterInfo.hasPage(index)) {

				ChapterInfo2Rsp_PageInfo info = chapterInfo.getPageInfo(index);

				if (info != null) {

					String title = null;
					if (index == 0) {
						title = chapterInfo.getChapterName();
						try{
							// Special books drop the title when the level is missing or at least
							// 2. Others drop it only when the level is at least 2. A non-numeric
							// level throws, is caught, and leaves the chapter name in place.
							if (bookType2 == ReaderConstants.BOOK_TYPE_SPECIAL) {
								if (chapterInfo.getTitleLevel() == null || Integer.parseInt(chapterInfo.getTitleLevel()) >= 2) {
									title = null;
								}
							}else {
								if (chapterInfo.getTitleLevel() != null && Integer.parseInt(chapterInfo.getTitleLevel()) >= 2) {
									title = null;
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					String html = info.getHtml();

					// Layout runs once per page. The result is cached in the pager and on info, so
					// later calls skip parsing.
					if (info.getLayoutContent() == null && html != null) {

						ParseOptions opt = ParseOptions.PARSE_MEB_BOOK;

						// 特殊字符替换为空格后再排版
						LayoutContent content = contentView
								.getLayoutEngine()
								.parseHtmlDocument(
										html.replaceAll(
												"[\\ue618\\ue011\\ue10b]",
												" "),
										opt,
										true,
										info.getOffset(),
										title, true);

						annotationRefresher.cacheLayout(
								chapterInfo.getChapterId(), info.getPageNo(), content,
								bookType2 == ReaderConstants.BOOK_TYPE_SPECIAL, bookInfoCache);

						info.setLayoutContent(content);
					}

					result = annotationRefresher.getPage(chapterInfo, index);
				}

			}

			// 当前章节已读完，取下一章的第一页
			else if ((nextChapter != null) || (cachedChapter != null)) {

				ChapterInfo2Rsp info2 = nextChapter;

				String title = chapterInfo.getNextChapterId();

				if (info2 == null) {

					info2 = cachedChapter;
				}

				// The neighbouring chapter is used only if its id matches getNextChapterId,
				// ignoring case. nextChapter takes precedence over cachedChapter.
				if ((title != null)
						&& (title.equalsIgnoreCase(info2.getChapterId()))) {

					ChapterInfo2Rsp_PageInfo info1 = info2.getPageInfo(0);

					if (info1 != null) {

						String title1 = info2.getChapterName();

						try{
							if (bookType2 == ReaderConstants.BOOK_TYPE_SPECIAL) {
								if (info2.getTitleLevel() == null || Integer.parseInt(info2.getTitleLevel()) >= 2) {
									title1 = null;
								}
							}else {
								if (info2.getTitleLevel() != null && Integer.parseInt(info2.getTitleLevel()) >= 2) {
									title1 = null;
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}

						String html = info1.getHtml();

						if (info1.getLayoutContent() == null
								&& html != null) {

							ParseOptions opt = ParseOptions.PARSE_MEB_BOOK;

							LayoutContent content = contentView
									.getLayoutEngine().parseHtmlDocument(
											html.replaceAll(
													"[\\ue618\\ue011\\ue10b]",
													" "),
											opt,
											true,
											0,
											title1, true);

							annotationRefresher
									.cacheLayout(info2.getChapterId(), info1
											.getPageNo(),
											content,
											bookType2 == ReaderConstants.BOOK_TYPE_SPECIAL,
											bookInfoCache);
							info1.setLayoutContent(content);
						}

						result = annotationRefresher
								.getPage(info2, 0);
					}
				}
			}
		}

		return result;
	}

	private DownloadItem getPreBook() {

		DownloadItem form = null;

		// The record is reloaded only when one is already held. The result is non-null only when
		// categoryName contains "pre_".
		if (bookForm != null) {

			bookForm = DownloadDao2.getInstance().getDownloadWithFascicles(
					contentId);

			String vt = bookForm.categoryName;

			if ((vt != null) && (vt.contains("pre_"))) {

				form = bookForm;
			}
		}

		return form;
	}

	public final void onVoiceCodeChanged(String action) {
		if (contentHelper == null && !this.isAudioFocused){
			startReading();
		}
		if(contentHelper != null){
			contentHelper.hidePanel();
		}

		// Switches to local before applying the code. A code other than "0401" or "0402" only
		// hides the panel and goes local.
		setCloudVoice(false);

		// "0401" selects the local male voice and "0402" the local female voice.
		if ("0401".equals(action)) {
			switchVoice(null, ReaderAction.LOC_VOICE_MALE);
		} else if ("0402".equals(action)) {
			switchVoice(null, ReaderAction.LOC_VOICE_FEMALE);
		}
	}
}

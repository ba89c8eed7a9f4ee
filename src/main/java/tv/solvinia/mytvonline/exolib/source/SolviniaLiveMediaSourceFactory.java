/*
 * Builds ExoPlayer media sources for live and on-demand streams from a numeric media-type code,
 * and recovers from load failures by rebuilding them. createMediaSource first resolves the URI and
 * type, blocking on the detection worker when mediaType is -1. detectMediaSource then builds an
 * HLS, progressive, DVB multicast or live-only HLS source, gives most of them a
 * RecordSinkAdapterDataSourceManager, and attaches an AutoDetectMediaSourceEventListener that
 * carries a fallback candidate type. On errors the listener rebuilds the source with that
 * candidate or escalates through MediaLoaderCallback, while the shared timeBomb delays a final
 * network exception until a later load start or cancel disarms it. A parallel single-player path
 * builds sources directly from dataSourceFactory without the manager.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;

import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;
import com.google.android.exoplayer2.extractor.ts.TimeCalibrator;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.UnsupportedHlsSubMediaChunkException;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.FileNotFoundException;
import java.io.IOException;

import tv.solvinia.mytvonline.exolib.Constant;
import tv.solvinia.mytvonline.exolib.Dtv;
import tv.solvinia.mytvonline.exolib.extractor.DvbtScanExtractor;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaDataHlsExtractorFactory;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaHlsRendererExtractor;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaExtractorsFactory;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor;
import tv.solvinia.mytvonline.exolib.extractor.MultiProgramTsExtractor;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaErrorHandlingPolicy;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaHttpDataSource;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaUdpSource;
import tv.solvinia.mytvonline.exolib.upstream.hls.SolviniaHlsErrorHandlingPolicy;
import tv.solvinia.mytvonline.exolib.util.Exclude;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.ThreadWorker;
import tv.solvinia.mytvonline.exolib.util.TimeBomb;
import tv.solvinia.mytvonline.exolib.util.Utils;

public final class SolviniaLiveMediaSourceFactory {
	public static final Logger logger = new Logger("SolviniaExo", "LiveSourceFactory");

	public final Context context;
	public final HlsPlaylistTracker.Factory playlistTrackerFactory;
	public final Handler handler;
	public final DataSource.Factory dataSourceFactory;
	public final SolviniaHttpDataSource.Factory httpDataSourceFactory;
	public final TimeCalibrator.OnCalibration timeCalibrationCallback;
	/**
	 * One timer shared by every listener this factory creates. An unrecoverable error arms it;
	 * load starts, cancels, recovered errors, stop() and each createMediaSource call disarm it, so
	 * a newer source can drop an exception still pending from an older one.
	 */
	public final TimeBomb timeBomb;

	// -1 means the media type is auto detected
	public int mediaType = -1;
	/**
	 * Computed once from the caller's context and handed to every
	 * RecordSinkAdapterDataSourceManager built here.
	 */
	public final boolean isLowRamDevice;

	public SolviniaLiveMediaSourceFactory(Context context,
			SolviniaHttpDataSource.Factory httpDataSourceFactory,
			DataSource.Factory dataSourceFactory,
			Handler handler,
			SolviniaDatabase.Directory directory,
			TimeCalibrator.OnCalibration timeCalibrationCallback) {

		// Only the application context is kept, so the factory does not hold on to a shorter-lived
		// Activity context.
		this.context = context.getApplicationContext();
		this.httpDataSourceFactory = httpDataSourceFactory;
		this.dataSourceFactory = dataSourceFactory;
		this.handler = handler;
		this.timeCalibrationCallback = timeCalibrationCallback;
		// Built once and shared by every HLS source from the type 2 branch; live-only HLS (type 9)
		// and the single-player path do not use it.
		this.playlistTrackerFactory = new SolviniaHlsPlaylistTracker.FACTORY(directory);
		this.timeBomb = new TimeBomb();
		this.isLowRamDevice = Constant.isLowRamPlayerModel(context);

		Exclude.checkApplication(context);
		Exclude.checkDevice(context);
		Exclude.checkHal(context);
		Log.i("SolviniaExo", Constant.printLibInfo());
	}

	/**
	 * Any value other than -1 makes both createMediaSource variants skip waiting on detection;
	 * they then take only the URI from the worker. Returns this so calls can be chained.
	 */
	public SolviniaLiveMediaSourceFactory setMediaType(int type) {
		mediaType = type;
		return this;
	}

	/**
	 * Disarms any pending delayed network exception, for example when playback is torn down.
	 */
	public void stop() {
		timeBomb.cancel();
	}

	/**
	 * Entry point for the recording-capable path: it resolves the URI and type, then delegates
	 * with index -1 so the chosen branch picks its own fallback candidate, and with retryCount 0.
	 */
	public MediaSourceResult createMediaSource(ThreadWorker<UriDetectPredArgResult> worker,
			MediaLoaderCallback cb, PcrCallback pcrCallback) {

		UriDetectPredArgResult predResultData = null;
		int detectMediaType = mediaType;

		// Disarmed before a new source is built so a timer armed by the previous source's listener
		// cannot report an exception against this one.
		timeBomb.cancel();
		if (mediaType == -1) {
			predResultData = worker.result();		// waiting predicate.
			detectMediaType = predResultData.resultMediaType();
		} else {
			// peekResult does not wait, so with a fixed type only the URI is read from the worker
			// and the type comes from the mediaType field.
			predResultData = worker.peekResult();
		}

		return detectMediaSource(predResultData.getUri(), -1,
				detectMediaType, handler, cb, pcrCallback, 0);
	}

	public MediaSourceResult createMediaSource(Uri uri, int mediaType,
			Handler handler, MediaLoaderCallback callback, PcrCallback pcrCallback) {
		return detectMediaSource(uri, -1, mediaType,
				handler, callback, pcrCallback, 0);
	}

	/**
	 * Returns null only for type -1, and types 0 and 1 throw. index is the candidate type the
	 * listener falls back to after a parse error; when it is -1, most branches choose a default.
	 * Several branches have side effects on the shared httpDataSourceFactory.
	 */
	public final MediaSourceResult detectMediaSource(Uri uri, int index, int mediaType,
			final Handler handler, final MediaLoaderCallback cb,
			final PcrCallback pcrCallback, final int retryCount) {

		MediaSourceResult.Builder result = new MediaSourceResult.Builder();

		MediaSource mediaSource = null;
		RecordSinkAdapterDataSourceManager manager = null;

		if (logger.isEnableD()) logger.d("Last uri : "+uri);

		switch (mediaType) {
			case -1:
				logger.i("Detected NONE!");
				return null;

			case 0:
				logger.i("Detected DASH");
				throw new RuntimeException("not yet!");

			case 1:
				logger.i("Detected SS");
				throw new RuntimeException("not yet!");

			case 2: {
				logger.i("Detected HLS");
				// The sequential listener is switched off for HLS and on for the progressive
				// branches; because the http factory is shared, the last source built decides this
				// setting.
				httpDataSourceFactory.setEnableSequentialDataSourceListener(false);

				// The same manager is passed as the data source factory and as the sink of the HLS
				// extractor factory, so segment data and extractor output both go through it.
				manager = new RecordSinkAdapterDataSourceManager(uri, mediaType,
						httpDataSourceFactory, isLowRamDevice, timeCalibrationCallback);
				mediaSource = new HlsMediaSource.Factory(manager)
						// The library has no switch to leave out alternate audio renditions; its track
						// selector chooses among them.
						.setPlaylistTrackerFactory(playlistTrackerFactory)
						.setLoadErrorHandlingPolicy(new SolviniaHlsErrorHandlingPolicy())
						.setExtractorFactory(new SolviniaDataHlsExtractorFactory(pcrCallback)
								.setSink(manager))
						.createMediaSource(uri);

				// Fallback 4 means a ParserException rebuilds this URI as a plain progressive
				// source.
				if (index == -1)
					index = 4;

				break;
			}

			// Types 5 and 8 fall through into case 4, so all three share the progressive
			// construction below; the mediaType checks only keep one log line per type.
			case 5:
				logger.i("Detected Stream OTHER");
			case 8:
				if (mediaType == 8)
					logger.i("Detected Stream UDP");
			case 4: {
				if (mediaType == 4)
					logger.i("Detected OTHER");

				httpDataSourceFactory.setEnableSequentialDataSourceListener(true);
				SolviniaExtractorsFactory extractorsFactory = getExtractorsFactoryForData();
				if (pcrCallback != null) {
					extractorsFactory.setTsExtractorPcrLogger(pcrCallback);
		        }
				manager = new RecordSinkAdapterDataSourceManager(uri, mediaType,
						httpDataSourceFactory, isLowRamDevice, timeCalibrationCallback);
				// Set on the manager, in addition to the flags getExtractorsFactoryForData puts on
				// the extractors factory; HDMV DTS is enabled only here.
				manager.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES
						| DefaultTsPayloadReaderFactory.FLAG_ENABLE_HDMV_DTS_AUDIO_STREAMS);
				ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(manager,
						extractorsFactory)
						.setLoadErrorHandlingPolicy(new SolviniaErrorHandlingPolicy())
						.createMediaSource(uri);
				mediaSource = progressiveMediaSource;
				// Run when an extractor is chosen: any transport-stream style extractor counts as
				// live and returns false. Any other extractor is reported to the callback as type
				// 0 and returns true; a null extractor returns false without reporting.
				extractorsFactory.setOnSelectedExtractor(extractor -> {
					if (extractor == null)
						return false;
					if (extractor instanceof TsExtractor
							|| extractor instanceof SolviniaTsExtractor
							|| extractor instanceof DvbtScanExtractor
							|| extractor instanceof SolviniaHlsRendererExtractor
							|| extractor instanceof MultiProgramTsExtractor)
					{
						logger.i("is not VOD");
						return false;
					}
					logger.i("is VOD");

					if (cb != null)
						cb.onSelectedMediaType(0, uri);

					return true;
				});

				// Fallback 2 means a ParserException retries the URI as HLS.
				if (index == -1)
					index = 2;
				break;
			}

			case 7: {
				logger.i("Detected DVBT Multicast");

				manager = new RecordSinkAdapterDataSourceManager(uri, mediaType,
						httpDataSourceFactory, isLowRamDevice, timeCalibrationCallback);
				// The host is read as three dot-separated integers. For host "101.2.3", the
				// service id is 101, onid 2 and tsid 3; fewer parts or non-numeric parts throw
				// here.
				String[] dvbUri = uri.getHost().split("\\.");
				// udp multicast
				manager.setDvbExtractorParam(2, Utils.safeStringToLong(uri.getPath(), 0L))
						.setServiceId(Integer.parseInt(dvbUri[0]))
						.setOnid(Integer.parseInt(dvbUri[1]))
						.setTsid(Integer.parseInt(dvbUri[2]));
				// The source loads the Dtv multicast URI, not uri; the selected program comes only
				// from the parameters set on the manager. index is left as passed.
				mediaSource = new ProgressiveMediaSource.Factory(manager, TsExtractor.FACTORY)
						.createMediaSource(Dtv.BCAST_MULTICAST_URI);
				break;
			}

			case 9: {
				// If using onlyHls mode, it doesn't create fragmented source
				logger.i("Detected HLS liveOnly");

				// Live-only HLS loads through the plain http factory with no manager, so the
				// result carries a null manager and nothing is recorded.
				mediaSource = new HlsMediaSource.Factory(httpDataSourceFactory)
						.setLoadErrorHandlingPolicy(new SolviniaHlsErrorHandlingPolicy())
						.createMediaSource(uri);
				manager = null;

				// Fallback 10 has no branch of its own: a retry with type 10 lands in default,
				// keeps index 10, and so cannot fall back again; onLoadStarted reports it as
				// selected type 5.
				if (index == -1)
					index = 10;
				break;
			}

			default: {
				// auto select..
				// The mediaSource for real type is never decided.
				logger.i("Detected Other Protocol");
				// Types without a branch (for example 3, 6 or 10) get a progressive source whose
				// DefaultDataSourceFactory wraps the http factory, so local schemes such as file
				// or content are also served. No custom error policy is set.
				SolviniaExtractorsFactory extractorsFactory = getExtractorsFactoryForData();
				if (pcrCallback != null) {
					extractorsFactory.setTsExtractorPcrLogger(pcrCallback);
		        }
				manager = new RecordSinkAdapterDataSourceManager(uri, mediaType,
						new DefaultDataSourceFactory(context, httpDataSourceFactory),
						isLowRamDevice, timeCalibrationCallback);
				mediaSource = new ProgressiveMediaSource.Factory(manager, extractorsFactory)
						.createMediaSource(uri);

				if (index == -1)
					index = 2;
				break;
			}
		}

		// Without a handler no listener is attached, so this source gets no fallback retries, no
		// type reports and no delayed exception.
		if (handler != null) {
			mediaSource.addEventListener(handler,
					new AutoDetectMediaSourceEventListener(uri, mediaType,
							index, handler, cb, pcrCallback, retryCount));
		}

		return result.build(mediaSource, manager);
	}

	/**
	 * Each call returns a fresh factory, so setters such as the PCR logger or the selection
	 * callback affect only the source they are applied to. The calibrator lambda returns true for
	 * every input.
	 */
	public SolviniaExtractorsFactory getExtractorsFactoryForData() {
		SolviniaExtractorsFactory extractorsFactory = new SolviniaExtractorsFactory();
		extractorsFactory.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
		extractorsFactory.setTsExtractorToForceLiveStream();
		extractorsFactory.setTsExtractorOperationToBG(true);
		extractorsFactory.setTsTimeCalibrator((timestamps, lastCompleteSampleTime) -> true);
		return extractorsFactory;
	}

	/**
	 * Same resolution as createMediaSource, but for the single-player path, which returns a bare
	 * MediaSource with no manager and uses dataSourceFactory instead of the http factory.
	 */
	public final MediaSource createMediaSourceForSinglePlayer(ThreadWorker<UriDetectPredArgResult> worker,
			final MediaLoaderCallback cb) {

		UriDetectPredArgResult predResultData = null;
		int detectMediaType = mediaType;

		timeBomb.cancel();
		if (mediaType == -1) {
			predResultData = worker.result();		// waiting predicate.
			detectMediaType = predResultData.resultMediaType();
		} else {
			predResultData = worker.peekResult();
		}

		return detectMediaSourceForSinglePlayer(predResultData.getUri(), -1,
				detectMediaType, cb);
	}

	/**
	 * Mirrors detectMediaSource without recording, custom error policies or the playlist tracker.
	 * Type 9 has no branch here and goes to default; type 7 leaves index as passed.
	 */
	public final MediaSource detectMediaSourceForSinglePlayer(Uri uri, int index, int mediaType,
			final MediaLoaderCallback cb) {

		MediaSource mediaSource = null;

		if (logger.isEnableD()) logger.d("Last uri : "+uri);

		switch (mediaType) {
			case 2: {
				logger.i("Detected HLS");
				mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
						.createMediaSource(uri);

				if (index == -1)
					index = 4;
				break;
			}

			case 1:
				logger.i("Detected SS");
				throw new RuntimeException("not yet!");

			case 0:
				logger.i("Detected DASH");
				throw new RuntimeException("not yet!");

			case 7: {
				logger.i("Detected DVBT Multicast");

				uri.getHost().split("\\.");
				// udp multicast
				mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, TsExtractor.FACTORY)
						.createMediaSource(Uri.parse("udp://@224.0.0.1:10008"));
				break;
			}

			case 4:
			case 5: {
				if (mediaType == 5)
					logger.i("Detected Stream OTHER");
				if (mediaType == 4)
					logger.i("Detected OTHER");

				SolviniaExtractorsFactory extractorsFactory = getExtractorsFactoryForData();
				mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
						extractorsFactory).createMediaSource(uri);

				if (index == -1)
					index = 2;
				break;
			}

			// UDP is read through SolviniaUdpSource's own data source factory rather than
			// dataSourceFactory.
			case 8: {
				logger.i("Detected Stream UDP");
				SolviniaExtractorsFactory extractorsFactory = getExtractorsFactoryForData();
				mediaSource = new ProgressiveMediaSource.Factory(new SolviniaUdpSource.UdpDataSourceFactory(),
						extractorsFactory).createMediaSource(uri);

				if (index == -1)
					index = 2;
				break;
			}

			default: {
				// auto select..
				// The mediaSource for real type is never decided.
				logger.i("Detected Other Protocol");
				SolviniaExtractorsFactory extractorsFactory = getExtractorsFactoryForData();
				mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
						extractorsFactory).createMediaSource(uri);

				if (index == -1)
					index = 2;
				break;
			}
		}

		// This uses the handler field, not a parameter, so the single-player listener is attached
		// whenever the factory was built with a handler.
		if (handler != null) {
			mediaSource.addEventListener(handler,
					new AutoDetectMediaSourceEventListenerForSinglePlayer(uri, mediaType,
							index, cb));
		}

		return mediaSource;
	}

	/**
	 * Follows one source from detectMediaSource. Parse errors switch it to candidateType, canceled
	 * loads are escalated or delayed through timeBomb, and load starts report the effective type
	 * to the callback.
	 */
	public final class AutoDetectMediaSourceEventListener implements MediaSourceEventListener {

		public final Uri uri;
		public final int mediaType;
		/**
		 * Type to rebuild with after a parse error; once it equals mediaType, no further fallback
		 * is possible.
		 */
		public final int candidateType;
		public final Handler handler;
		public final MediaLoaderCallback callback;
		public final PcrCallback pcrCallback;
		/**
		 * Counts HLS-TS segment retries; only 0 allows one more, and every other rebuild resets it
		 * to 0.
		 */
		public final int retryCount;

		public AutoDetectMediaSourceEventListener(Uri uri, int mediaType, int candidateType,
				final Handler handler, final MediaLoaderCallback cb,
				final PcrCallback pcrCallback, final int retryCount) {

			this.uri = uri;

			this.mediaType = mediaType;
			this.candidateType = candidateType;
			this.handler = handler;
			this.callback = cb;

			this.pcrCallback = pcrCallback;
			this.retryCount = retryCount;
		}

		/**
		 * A canceled load disarms the shared timer before the default handling runs.
		 */
		@Override
		public final void onLoadCanceled(int windowIndex,
				MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
				MediaLoadData mediaLoadData) {

			logger.i("onLoadCanceled");
			timeBomb.cancel();
			MediaSourceEventListener.super.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo,
					mediaLoadData);
		}

		@Override
		public final void onLoadError(int windowIndex,
				MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
				MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

			// A parse error uses the candidate: for example, HLS (2, candidate 4) is rebuilt as
			// type 4 with candidate 4; if that also fails to parse, mediaType equals candidateType
			// and onNetworkException ends the chain.
			if (error instanceof ParserException) {
				logger.w("Loader Error:: UnrecognizedInputFormatException");
				error.printStackTrace();

				if (mediaType != candidateType && callback != null) {
					logger.i("Retry create media source for candidate - "+candidateType);
					// Retry detect type.
					MediaSourceResult mediaSourceResult = detectMediaSource(uri,
							candidateType, candidateType, handler, callback, pcrCallback, 0);
					// Null comes back only when the candidate is -1, so no source can be built.
					if (mediaSourceResult != null) {
						callback.onUnrecognizedInputFormat(mediaSourceResult);
					} else {
						logger.w("Can't create mediasource");
						callback.onNetworkException(uri, error);
					}
				} else if (callback != null) {
					logger.e("There has no more candidates!");
					callback.onNetworkException(uri, error);
				} else {
					logger.e("Exception is not processed!. Maybe player will stop.");
				}

				return;
			}

			// Only loads the loader gave up on are escalated; errors it is still retrying go to
			// the final else.
			if (wasCanceled) {
				if (error instanceof FileNotFoundException
						|| error instanceof Loader.UnexpectedLoaderException) {
					logger.e("Loader Error: can not recovery! So call onNetworkException - %s",
							error.getMessage());
					if (callback != null) {
						callback.onNetworkException(uri, error);
					}
				} else {
	                // An HLS chunk that the recording extractor cannot handle switches to type 3:
	                // a live-only HLS source without the manager is handed over through
	                // onDisableRecordMediaSource. Without a callback it falls through to the
	                // checks below.
	                if (mediaType == 2 && error instanceof UnsupportedHlsSubMediaChunkException) {
	                    logger.i("Retry to Live only mode!");
	                    if (callback != null) {
							callback.onSelectedMediaType(3, uri);
							HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(httpDataSourceFactory)
									.setLoadErrorHandlingPolicy(new SolviniaHlsErrorHandlingPolicy());

							MediaSource mediaSource = mediaSourceFactory
									.createMediaSource(uri);
							callback.onDisableRecordMediaSource(uri,
									MediaSourceResult.onlyMediaSourceResult(mediaSource));
						    return;
	                    }
	                }

					// Retry once when a TS segment of an HLS playlist could not be loaded.
	                if ( mediaType == 2
	                     && error instanceof HttpDataSource.InvalidResponseCodeException
	                     && retryCount < 1
	                     && "video/mp2t".equals(Utils.switchFileExtension(loadEventInfo.uri.getLastPathSegment())))
                    {
                        // The segment must be a TS file inside an HLS playlist; the rebuild keeps
                        // the same type and fallback and raises retryCount to 1, so a second
                        // failure skips this block.
                        Format trackFormat = mediaLoadData.trackFormat;
                        if ( (trackFormat != null) && "application/x-mpegURL".equals(trackFormat.containerMimeType) ) {
                            logger.i("Retry create media source for HLS-TS");
                            MediaSourceResult mediaSourceResult = detectMediaSource(uri, -1, mediaType, handler, callback, pcrCallback, retryCount + 1);
                            if (mediaSourceResult == null) {
                                logger.w("Can't create mediasource for HLS-TS");
                                return;
                            }
                            // Declining the retry escalates at once. If the callback accepts, or
                            // there is no callback, control falls through to the warning and the
                            // delayed exception below.
                            if ( (callback != null) && (!callback.onRecommendRetry(mediaSourceResult)) ) {
                                logger.w("Didn't try again, call onNetworkException!");
                                callback.onNetworkException(uri, error);
                                return;
                            }
                        }
                    }

					logger.w("Loader Error: can not recovery!, but pass to player '%s'", error.getMessage());
					if (callback != null)
						callback.onNetworkWarning(uri, error);

					// Reports a warning now and arms the timer with 500 and a task that raises an
					// UnexpectedLoaderException. A load start or a cancel from any listener of
					// this factory disarms it before it fires.
					timeBomb.setup(500, () -> {
						logger.w("Can't recovery, call onNetworkException!");
						if (callback != null)
							callback.onNetworkException(uri, new Loader.UnexpectedLoaderException(
									new Throwable("Can't recovery")));
					});
				}
			} else {
				// The loader will retry on its own, so any pending delayed exception is disarmed.
				logger.w("Loader Error, but recovery :: %s", error.getMessage());
				timeBomb.cancel();
			}
		}

		@Override
		public final void onLoadStarted(int windowIndex,
				MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
				MediaLoadData mediaLoadData) {

			logger.i("onLoadStarted");
			if (callback != null) {
				// Only loads of the top-level URI report a type; segment and chunk loads just
				// disarm the timer.
				if (uri.equals(loadEventInfo.uri)) {
					// HLS reports 2 when loadDurationMs is 0 and 1 otherwise. Types 4 and 5 report
					// 4 only when it is 0; type 9 reports 3 and type 10 reports 5, regardless of
					// duration.
					if (mediaType == 2) {
						if (loadEventInfo.loadDurationMs == 0) {
							callback.onSelectedMediaType(2, uri);
						} else {
							callback.onSelectedMediaType(1, uri);
						}
					} else if (mediaType == 5
							|| mediaType == 4) {
						if (loadEventInfo.loadDurationMs == 0) {
							callback.onSelectedMediaType(4, uri);
						}
					} else if (mediaType == 9) {
						callback.onSelectedMediaType(3, uri);
					} else if (mediaType == 10) {
						callback.onSelectedMediaType(5, uri);
					}
				}
			}
			timeBomb.cancel();
		}
	}

	/**
	 * Wraps an already computed detection result as a ThreadWorker whose result and peekResult
	 * both return immediately, so createMediaSource can be called without a background detection
	 * thread.
	 */
	public static class NonThreadWrapperUriDetectPred extends UriDetectPredArgResult implements ThreadWorker<UriDetectPredArgResult> {
		public NonThreadWrapperUriDetectPred(UriDetectPredArgResult r) {
			super(r.getUri());
			this.setMediaType(r.resultMediaType());
		}

		@Override
		public UriDetectPredArgResult result() {
			return this;
		}

		@Override
		public UriDetectPredArgResult peekResult() {
			return this;
		}
	}

	/**
	 * Simpler listener for single-player sources: it makes one candidate retry, escalates canceled
	 * parse, missing-file and unexpected errors, and never arms the timer.
	 */
	public final class AutoDetectMediaSourceEventListenerForSinglePlayer implements MediaSourceEventListener {

		public final Uri uri;
		public final int mediaType;
		public final int candidateType;
		public final MediaLoaderCallback callback;

		public AutoDetectMediaSourceEventListenerForSinglePlayer(Uri uri, int mediaType, int candidateType,
				final MediaLoaderCallback cb) 
		{
			this.uri = uri;
			this.mediaType = mediaType;
			this.candidateType = candidateType;
			this.callback = cb;
		}

		@Override
		public final void onLoadError(int windowIndex,
				MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
				MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) 
		{
			// UnrecognizedInputFormatException triggers a retry for any type, but a plain
			// ParserException does so only for HLS; other parse errors reach the canceled checks
			// below.
			if ( (error instanceof UnrecognizedInputFormatException) 
				|| ( (mediaType == 2) && (error instanceof ParserException)) )
			{
				logger.w("Loader Error:: UnrecognizedInputFormatException");

				// The rebuilt source passes candidateType as both type and index, so a second
				// unrecognized format ends in the log line below without calling the callback.
				if ( (mediaType != candidateType) && (callback != null) ) {
					MediaSource mediaSource = detectMediaSourceForSinglePlayer(uri, candidateType, candidateType, callback);
					callback.onUnrecognizedInputFormatForSinglePlayer(mediaSource);
					return;
				}
				logger.e("Exception is not processed!. Maybe player will stop.");
			} else if (wasCanceled) {
				// When the loader gives up, these error types call onNetworkException at once;
				// anything else is passed on as a warning only.
				if (error instanceof ParserException
						|| error instanceof FileNotFoundException
						|| error instanceof Loader.UnexpectedLoaderException) {
					logger.e("Loader Error: can not recovery! So call onNetworkException - %s",
							error.getMessage());
					if (callback != null)
						callback.onNetworkException(uri, error);
				} else {
					logger.w("Loader Error: can not recovery!, but pass to player %s",
							error.getMessage());
					if (callback != null)
						callback.onNetworkWarning(uri, error);
				}
			} else {
				// Errors the loader is still retrying are only logged.
				logger.w("Loader Error, but recovery :: %s", error.getMessage());
			}
		}

		@Override
		public final void onLoadStarted(int windowIndex,
				MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
				MediaLoadData mediaLoadData) 
		{
			logger.i("onLoadStarted");
			// Disarms the factory's shared timer even though this listener never arms it, so a
			// single-player load start also cancels an exception pending from a recording-path
			// source.
			timeBomb.cancel();
		}
	}
}

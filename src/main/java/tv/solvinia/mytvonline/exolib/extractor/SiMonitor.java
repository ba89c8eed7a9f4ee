/*
 * Base class for services that watch SI sections. It keeps the listener and a sorted set of the
 * PIDs whose section filters it added. addSectionFilter and removeSectionFilter change the shared
 * filter map under the given lock and then record or drop the PID. PsiMonitor calls onPmtChanged
 * and onPsiDone, which only log here.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;
import android.util.SparseArray;

import com.google.android.exoplayer2.extractor.ts.SectionReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;

import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

import tv.solvinia.mytvonline.exolib.util.CloseableLock;
import tv.solvinia.mytvonline.exolib.util.Logger;

public abstract class SiMonitor {

	public static final Logger logger = new Logger("SolviniaExo", "SiMonitor");

	/**
	 * Identity fields of a scanned stream. Only the uri is set at construction.
	 */
	public static final class ScannedStream {
		public final Uri uri;
		public int version;
		public short onid;
		public short tsid;
		public int nitVersion;
		public ScannedStream(Uri uri) {
			this.uri = uri;
		}

	}

	/**
	 * Summary of one service. Psi.Pmt.getEsInfo fills its stream counts and its chosen video and
	 * audio PIDs and types.
	 */
	public static final class Service {
		public String serviceName;
		public int serviceId;
		public int majorNumber;
		public int serviceType;
		public int pmtVersion;
		public int naudio;
		public int nsubtitle;
		public int nttx;
		public int nvideo;
		public int videoPid;
		public int videoType;
		public int audioPid;
		public int audioType;
		public boolean eitScheduleFlag;
		public boolean eitPresentFollowFlag;
		public boolean caMode;
		public boolean hdResolution;
		public boolean hasDolby;
		public int pcrPid;
		public int runningStatus;
	}

	/**
	 * All methods have empty defaults, so implementers override only the events they need.
	 */
	public interface SiListener {
		default void onUpdateEs(Psi.Pmt pmt) {}
		default void onUpdateEpg() {}
		default void scanServiceResult(Uri uri, Service service) {}
		default void scanDone(Uri uri) {}
	}
	public SiListener listener;
	public final TreeSet<Integer> sectionPids;

	public int userType;

	public Uri uri;

	public SiMonitor() {
		this.sectionPids = new TreeSet<>();
	}

	/**
	 * The map is changed under the lock. The PID set is then updated outside the lock.
	 */
	public final void addSectionFilter(SparseArray<TsPayloadReader> filters,
										  ReentrantLock lock, int pid, SectionReader filter) {
		try (CloseableLock self = CloseableLock.lock(lock)) {
			filters.put(pid, filter);
		}
		logger.i("Add section filter(0x%x)",pid);
		sectionPids.add(pid);
	}

	public void onPmtChanged(int pmtVersion, Psi.Pmt pmt) {
		logger.i("onPmtChanged(%d, %d) - on userType(%d)", pmtVersion, pmt.progNumber, userType);
	}

	public void onPsiDone() {
		logger.i("onPsiDone() - on userType(%d)", userType);
	}

	public final void setListener(SiListener l) {
		this.listener = l;
	}

	/**
	 * Mirrors addSectionFilter by deleting the PID from the shared map under the lock and then
	 * from sectionPids.
	 */
	public final void removeSectionFilter(SparseArray<TsPayloadReader> filters,
										  ReentrantLock lock, int pid) {
		try (CloseableLock self = CloseableLock.lock(lock)) {
			filters.delete(pid);
		}
		logger.i("Remove section filter(0x%x)",pid);
		sectionPids.remove(pid);
	}

}

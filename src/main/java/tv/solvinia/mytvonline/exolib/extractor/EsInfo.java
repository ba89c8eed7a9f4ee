package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.extractor.ts.TtxSubtitleInfo;

import java.util.List;

/**
 * One elementary stream of a PMT as Psi.Pmt keeps it: type, PID, language and the DVB subtitle
 * and teletext pages it carries (null when none).
 */
public class EsInfo {
    public final int streamType;
    public final int esPid;
    public final String language;
    public final TsPayloadReader.EsInfo esInfo;
    public List<TsPayloadReader.DvbSubtitleInfo> subtitleInfos;
    public List<TtxSubtitleInfo> teleTextInfos;

    public EsInfo(int streamType, int esPid, String language, TsPayloadReader.EsInfo esInfo) {
        this.streamType = streamType;
        this.esPid = esPid;
        this.language = language;
        this.esInfo = esInfo;
    }

    public void setSubtitle(List<TsPayloadReader.DvbSubtitleInfo> subtitleInfos) {
        this.subtitleInfos = subtitleInfos;
    }

    public void setTeleText(List<TtxSubtitleInfo> teleTextInfos) {
        this.teleTextInfos = teleTextInfos;
    }
}

/*
 * Holds one program's PMT data and the list of its elementary streams, filled by addEs in stream
 * order. getEsInfo turns that list into the stream counts and the chosen video and audio PIDs of a
 * SiMonitor.Service.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.extractor.ts.TtxSubtitleInfo;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mytvonline.exolib.Dtv;

public class Psi {

    /**
     * One parsed PMT, keyed by program number. pcrPid and version come straight from the section.
     */
    public static class Pmt {
        public final int progNumber;    // key
        public final ArrayList<EsInfo> esList;
        public int progInfoLength;
        public int pcrPid;
        public int version;

        public Pmt(int progNumber) {
            this.progNumber = progNumber;
            this.esList = new ArrayList<>();
        }

        /**
         * esInfo.dvbSubtitleInfos must not be null, because it is dereferenced here. Subtitle and
         * teletext lists are attached only when they have entries.
         */
        public void addEs(int streamType, int esPid, String language, int esInfoLength, TsPayloadReader.EsInfo esInfo,
                          List<TtxSubtitleInfo> ttxSubtitleInfos) {
            EsInfo es = new EsInfo(streamType, esPid, language, esInfo);
            if (!esInfo.dvbSubtitleInfos.isEmpty()) {
                es.setSubtitle(esInfo.dvbSubtitleInfos);
            }
            if (ttxSubtitleInfos != null && !ttxSubtitleInfos.isEmpty()) {
                es.setTeleText(ttxSubtitleInfos);
            }

            this.esList.add(es);
        }

        /**
         * Returns false without changing info when the program number differs. The last video
         * stream in the list wins. The first audio stream is taken, and a later one replaces it
         * only when its language matches the current ISO3 language. The result is true only when
         * some audio PID was chosen.
         */
        public boolean getEsInfo(int prognumber, SiMonitor.Service info) {
            if (prognumber != progNumber) {
                return false;
            }
            // 0x2000: no audio PID selected yet
            info.audioPid = 0x2000;
            info.nttx = 0;
            info.nsubtitle = 0;
            info.nvideo = 0;

            for (EsInfo esInfo : esList) {
                if (Dtv.isVideoStreamType(esInfo.streamType)) {
                    info.videoPid = esInfo.esPid;
                    info.videoType = esInfo.streamType;
                    info.nvideo += 1;
                } else if (Dtv.isAudioStreamType(esInfo.streamType)) {
                    if (Dtv.isCurrentISO3Language(esInfo.language) || info.audioPid == 0x2000) {
                        info.audioPid = esInfo.esPid;
                        info.audioType = esInfo.streamType;
                    }
                    info.naudio += 1;
                }
                if (esInfo.subtitleInfos != null) {
                    info.nsubtitle += esInfo.subtitleInfos.size();
                }
                if (esInfo.teleTextInfos != null) {
                    info.nttx += esInfo.teleTextInfos.size();
                }

            }

            return info.audioPid != 0x2000;
        }

    }

}

/*
 * Turns an ExoPlayer Format into a readable track name for track-selection menus. getTrackName
 * infers the track type and joins parts chosen for that type. Video gets only a codec name. Audio
 * gets language, codec, channel layout and a label tag. Captions get a role string, and other
 * tracks get language-or-label plus codec. Codec names come from fixed MIME-to-name tables picked
 * by the MIME top-level type. Parts are joined through a localized list string that skips empty
 * parts, and the Resources object is the only state.
 */
package tv.solvinia.mol3.vod.player.controller.exoplayer.extension;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.TrackNameProvider;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.Locale;

import tv.solvinia.mol3.real.R;

/**
 * A {@link TrackNameProvider} that derives names from {@link Format Formats}.
 */
public class FlexibleTrackNameProvider implements TrackNameProvider {
    private final Resources resources;
    /**
     * An audio label is reduced to the first of these tags found in its upper-cased form, so
     * "Version vff" gives "VFF". A label containing none of them is dropped. When a label holds
     * several tags, the order here decides which one wins.
     */
    private final String[] audioLabelWhiteList = new String[] { "VFF", "VFQ", "VFI" };

    /**
     * Creates a new instance that derives track names from the given {@link Resources}.
     *
     * @param resources Resources used to derive track names.
     */
    public FlexibleTrackNameProvider(Resources resources) {
        this.resources = Assertions.checkNotNull(resources);
    }

    // TrackNameProvider implementation
    @Override
    public String getTrackName(Format format) {
        String trackName;
        // The inferred type decides which parts make up the name.
        int trackType = inferPrimaryTrackType(format);
        if (trackType == C.TRACK_TYPE_VIDEO) {
            // Video names carry only the codec, e.g. "video/avc" gives "H.264"; language and label
            // are not shown.
            trackName = joinWithSeparator(parseMimeTypeToCodecName(format.sampleMimeType));
        } else if (trackType == C.TRACK_TYPE_AUDIO) {
            // For a French AC-3 track with 6 channels and label "VFF", the parts are the display
            // name of "fr", "DD", the 5.1 string and "VFF", joined in that order.
            trackName = joinWithSeparator(
                    buildLanguageString(format),
                    parseMimeTypeToCodecName(format.sampleMimeType),
                    buildAudioChannelString(format),
                    buildLabelString(format));
        } else if (isClosedCaption(format)) {
            // Captions are tested only after video and audio, and their name is just the
            // closed-captions string, so language is dropped.
            trackName = joinWithSeparator(buildRoleString(format));
        } else {
            // Reached by non-caption text tracks and tracks of unknown type.
            trackName =
                    joinWithSeparator(
                            buildLanguageOrLabelString(format), parseMimeTypeToCodecName(format.sampleMimeType));
        }

        // When every part came out empty, this falls back to the bare codec name. That name can be
        // "UNKNOWN" or the unchanged MIME string; with no MIME type the name stays empty.
        return trackName.length() == 0 && format.sampleMimeType != null ? parseMimeTypeToCodecName(format.sampleMimeType) : trackName;

    }

    /**
     * Tries the MIME type first. Next it tries the codecs string, video before audio. Then it
     * checks for width or height, and last for channel count or sample rate. For example, a format
     * with no MIME type or codecs but width 1920 is treated as video.
     */
    private static int inferPrimaryTrackType(Format format) {
        int trackType = MimeTypes.getTrackType(format.sampleMimeType);
        if (trackType != C.TRACK_TYPE_UNKNOWN) {
            return trackType;
        }
        // Assume codecs of only one track type are present. Audio and video tracks are considered
        // primary over other non-text tracks.
        if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
            return C.TRACK_TYPE_AUDIO;
        }
        if (format.width != Format.NO_VALUE || format.height != Format.NO_VALUE) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (format.channelCount != Format.NO_VALUE || format.sampleRate != Format.NO_VALUE) {
            return C.TRACK_TYPE_AUDIO;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }

    /**
     * Returns whether the format represents captions as defined by {@link #isClosedCaption(String)}.
     */
    public static boolean isClosedCaption(Format format) {
        Assertions.checkNotNull(format);
        // The ternary amounts to an OR: a matching MIME type is enough, or else a caption or
        // describes-music-and-sound role flag.
        return isClosedCaption(format.sampleMimeType)
                ? isClosedCaption(format.sampleMimeType)
                : (format.roleFlags & (C.ROLE_FLAG_CAPTION | C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND)) != 0;
    }

    /**
     * Only the three CEA MIME types count; null and every other type give false.
     */
    public static boolean isClosedCaption(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        switch (mimeType) {
            case MimeTypes.APPLICATION_CEA608:
            case MimeTypes.APPLICATION_MP4CEA608:
            case MimeTypes.APPLICATION_CEA708:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Routes by top-level type. A type outside audio, video, text and application comes back
     * unchanged. A null MIME type fails every check and comes back as null, which
     * joinWithSeparator skips.
     */
    private String parseMimeTypeToCodecName(String mimeType) {
        if (MimeTypes.isAudio(mimeType)) {
            return parseAudioMimeTypeToCodecName(mimeType);
        } else if (MimeTypes.isVideo(mimeType)) {
            return parseVideoMimeTypeToCodecName(mimeType);
        } else if (MimeTypes.isText(mimeType)) {
            return parseTextMimeTypeToCodecName(mimeType);
        } else if (isApplication(mimeType)) {
            return parseApplicationMimeTypeToCodecName(mimeType);
        } else {
            return mimeType;
        }
    }

    /**
     * Callers must pass non-null, since a switch on a null String throws NullPointerException.
     * Audio types not listed give "UNKNOWN".
     */
    public static String parseAudioMimeTypeToCodecName(String audioMimeType) {
        switch (audioMimeType) {
            case MimeTypes.AUDIO_MP4:
                return "MP4a";
            case MimeTypes.AUDIO_AAC:
                return "AAC";
            case MimeTypes.AUDIO_AC3:
                return "DD";
            case MimeTypes.AUDIO_E_AC3:
                return "DD+";
            case MimeTypes.AUDIO_E_AC3_JOC:
                return "DD+ ATMOS";
            case MimeTypes.AUDIO_AC4:
                return "Dolby AC-4";
            case MimeTypes.AUDIO_TRUEHD:
                return "TrueHD";
            case MimeTypes.AUDIO_DTS:
                return "DTS";
            case MimeTypes.AUDIO_DTS_HD:
                return "DTS-HD";
            case MimeTypes.AUDIO_DTS_EXPRESS:
                return "DTS EXPRESS";
            case MimeTypes.AUDIO_VORBIS:
                return "VORBIS";
            case MimeTypes.AUDIO_OPUS:
                return "OPUS";
            case MimeTypes.AUDIO_AMR_NB:
                return "AMR NB";
            case MimeTypes.AUDIO_AMR_WB:
                return "AMR WB";
            case MimeTypes.AUDIO_FLAC:
                return "FLAC";
            case MimeTypes.AUDIO_ALAC:
                return "ALAC";
            case MimeTypes.AUDIO_MSGSM:
                return "MSGSM";
            case MimeTypes.AUDIO_MPEG:
                return "MP3";
            case MimeTypes.AUDIO_MPEG_L1:
                return "MP1";
            case MimeTypes.AUDIO_MPEG_L2:
                return "MP2";
            case MimeTypes.AUDIO_WEBM:
                return "WEBMa";
            case MimeTypes.AUDIO_RAW:
                return "RAW";
            case MimeTypes.AUDIO_ALAW:
                return "ALAW";
            case MimeTypes.AUDIO_MLAW:
                return "MLAW";
            case MimeTypes.AUDIO_UNKNOWN:
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Same contract as the audio table: non-null input, and "UNKNOWN" for unlisted types.
     */
    public static String parseVideoMimeTypeToCodecName(String videoMimeType) {
        switch (videoMimeType) {
            case MimeTypes.VIDEO_MP4:
                return "MP4";
            case MimeTypes.VIDEO_H263:
                return "H.263";
            case MimeTypes.VIDEO_H264:
                return "H.264";
            case MimeTypes.VIDEO_H265:
                return "H.265";
            case MimeTypes.VIDEO_VP8:
                return "VP8";
            case MimeTypes.VIDEO_VP9:
                return "VP9";
            case MimeTypes.VIDEO_AV1:
                return "AV1";
            case MimeTypes.VIDEO_MP4V:
                return "MP4V";
            case MimeTypes.VIDEO_MPEG:
                return "MPEG";
            case MimeTypes.VIDEO_MPEG2:
                return "MPEG2";
            case MimeTypes.VIDEO_VC1:
                return "VC1";
            case MimeTypes.VIDEO_WEBM:
                return "WEBM";
            case MimeTypes.VIDEO_DIVX:
                return "DIVX";
            case MimeTypes.VIDEO_DOLBY_VISION:
                return "DOLBY VISION";
            case MimeTypes.VIDEO_UNKNOWN:
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Covers subtitle formats, including several listed under an application/ top-level type.
     * Anything else gives "UNKNOWN".
     */
    static String parseTextMimeTypeToCodecName(String textMimeType) {
        switch (textMimeType) {
            case MimeTypes.APPLICATION_MP4CEA608:
                return "MP4CEA608";
            case MimeTypes.TEXT_VTT:
                return "VTT";
            case MimeTypes.TEXT_SSA:
                return "SSA";
            case MimeTypes.APPLICATION_MP4VTT:
                return "MP4VTT";
            case MimeTypes.APPLICATION_TX3G:
                return "TX3G";
            case MimeTypes.APPLICATION_CEA708:
                return "CEA708";
            case MimeTypes.APPLICATION_CEA608:
                return "CEA608";
            case MimeTypes.APPLICATION_DVBSUBS:
                return "DVB SUBS";
            case MimeTypes.APPLICATION_PGS:
                return "PGS";
            case MimeTypes.APPLICATION_TTML:
                return "TTML";
            case MimeTypes.APPLICATION_SUBRIP:
                return "SUBRIP";
            case "application/ttxsubs":
                return "TTX SUBS";
            case MimeTypes.APPLICATION_RAWCC:
                return "RAWCC";
            case MimeTypes.APPLICATION_VOBSUB:
                return "VOBSUB";
            default :
                return "UNKNOWN";
        }
    }

    /**
     * Maps container, manifest and metadata types; anything else gives "UNKNOWN".
     */
    public static String parseApplicationMimeTypeToCodecName(String applicationMimeType) {
        switch (applicationMimeType) {
            case MimeTypes.APPLICATION_ID3:
                return "ID3";
            case MimeTypes.APPLICATION_M3U8:
                return "M3U8";
            case MimeTypes.APPLICATION_SS:
                return "SS";
            case MimeTypes.APPLICATION_CAMERA_MOTION:
                return "CAMERA MOTION";
            case MimeTypes.APPLICATION_MP4:
                return "MP4";
            case MimeTypes.APPLICATION_WEBM:
                return "WEBM";
            case MimeTypes.APPLICATION_ICY:
                return "ICY";
            case MimeTypes.APPLICATION_SCTE35:
                return "SCTE35";
            case MimeTypes.APPLICATION_MPD:
                return "MPD";
            case MimeTypes.APPLICATION_EMSG:
                return "EMSG";
            case MimeTypes.APPLICATION_EXIF:
                return "EXIF";
            default :
                return "UNKNOWN";
        }
    }

    private String buildAudioChannelString(Format format) {
        int channelCount = format.channelCount;
        // Unset (-1) or zero channels produce an empty part, which the join skips.
        if (channelCount == Format.NO_VALUE || channelCount < 1) {
            return "";
        }
        switch (channelCount) {
            case 1:
                return resources.getString(R.string.exo_track_mono);
            case 2:
                return resources.getString(R.string.exo_track_stereo);
            // Both 6 and 7 channels are labelled 5.1, and 8 channels 7.1. Counts of 3 to 5 and
            // above 8 fall to the generic surround string.
            case 6:
            case 7:
                return resources.getString(tv.solvinia.stream.R.string.track_5_point_1);
            case 8:
                return resources.getString(tv.solvinia.stream.R.string.track_7_point_1);
            default:
                return resources.getString(R.string.exo_track_surround);
        }
    }

    /**
     * The label is used only when both language and role are empty.
     */
    private String buildLanguageOrLabelString(Format format) {
        String languageAndRole = joinWithSeparator(buildLanguageString(format), buildRoleString(format));
        return TextUtils.isEmpty(languageAndRole) ? buildLabelString(format) : languageAndRole;
    }

    private String buildLabelString(Format format) {
        String label = format.label;
        if (label == null) {
            return "";
        }
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        // The type is inferred again because this method is also reached from
        // buildLanguageOrLabelString for non-audio tracks. Video and text labels are kept
        // verbatim; audio labels shrink to a whitelisted tag, and any other type loses its label.
        int trackType = inferPrimaryTrackType(format);
        if (trackType == C.TRACK_TYPE_AUDIO) {
            // Upper-casing uses a fixed locale so the tags match on every device.
            label = label.toUpperCase(Locale.ROOT);
            for (String item : audioLabelWhiteList) {
                if (label.contains(item)) {
                    return item;
                }
            }
            return "";
        } else if (trackType == C.TRACK_TYPE_VIDEO || trackType == C.TRACK_TYPE_TEXT) {
            return label;
        }
        return "";
    }

    private String buildLanguageString(Format format) {
        String language = format.language;
        // Empty and "und" languages produce no part.
        if (TextUtils.isEmpty(language) || C.LANGUAGE_UNDETERMINED.equals(language)) {
            return "";
        }
        // On API 21 and above a full tag such as "pt-BR" is parsed; older devices treat the whole
        // string as a language code. The display name is in the device's default locale.
        Locale languageLocale =
                Util.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
        return languageLocale.getDisplayName();
    }

    private String buildRoleString(Format format) {
        // A closed caption returns only the closed-captions string, ignoring any other role flags.
        if (isClosedCaption(format)) {
            return joinWithSeparator(resources.getString(tv.solvinia.stream.R.string.closed_captions));
        }
        String roles = "";
        // Roles are appended in a fixed order: alternate, supplementary, commentary.
        if ((format.roleFlags & C.ROLE_FLAG_ALTERNATE) != 0) {
            roles = joinWithSeparator(roles, resources.getString(R.string.exo_track_role_alternate));
        }
        if ((format.roleFlags & C.ROLE_FLAG_SUPPLEMENTARY) != 0) {
            roles = joinWithSeparator(roles, resources.getString(R.string.exo_track_role_supplementary));
        }
        if ((format.roleFlags & C.ROLE_FLAG_COMMENTARY) != 0) {
            roles = joinWithSeparator(roles, resources.getString(R.string.exo_track_role_commentary));
        }
        return roles;
    }

    /**
     * Null and empty items are skipped. Items are combined pairwise through
     * the list format string, so (a, b, c) becomes format(format(a, b), c).
     */
    private String joinWithSeparator(String... items) {
        String itemList = "";
        for (String item : items) {
            if (!TextUtils.isEmpty(item)) {
                if (TextUtils.isEmpty(itemList)) {
                    itemList = item;
                } else {
                    itemList = resources.getString(R.string.exo_item_list, itemList, item);
                }
            }
        }
        return itemList;
    }

    private boolean isApplication(String mimeType) {
        // Compares the text before the first slash, so "application/ttml+xml" matches and a string
        // without a slash does not.
        return "application".equals(getTopLevelType(mimeType));
    }

    /**
     * Returns null for null input or a string with no slash.
     */
    private static String getTopLevelType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int indexOfSlash = mimeType.indexOf('/');
        if (indexOfSlash == -1) {
            return null;
        }
        return mimeType.substring(/* beginIndex= */ 0, indexOfSlash);
    }
}

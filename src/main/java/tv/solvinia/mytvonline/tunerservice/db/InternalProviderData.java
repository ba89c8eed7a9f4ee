/*
 * Wraps channel tuning data stored as JSON bytes and exposes typed reads of known keys. The
 * constructor parses the bytes once, turning a syntax error into ParseException. Afterwards each
 * getter returns a default (-1, null, false or an empty list) when its key is absent or
 * unreadable, printing the stack trace instead of throwing. equals and hashCode walk the object
 * recursively, so key order does not affect them, and AudioInfo carries one parsed audio entry.
 */
package tv.solvinia.mytvonline.tunerservice.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalProviderData
{
    /**
     * Set once in the constructor and never replaced; all getters and the equality methods read
     * from it.
     */
    private final JSONObject mJsonObject;
    
    public InternalProviderData(final byte[] dvbTuningData) throws ParseException {
        try {
            // The bytes are decoded with the platform default charset before parsing.
            this.mJsonObject = new JSONObject(new String(dvbTuningData));
        }
        catch (JSONException e) {
            throw new ParseException(e.getMessage());
        }
    }
    
    /**
     * Sums, for each key, the key hash plus the value hash; a nested object adds only its own
     * recursive sum and not its key's hash. Example: {"a":1} gives "a".hashCode() 97 plus 1 = 98,
     * and {"n":{"a":1}} also gives 98. Sums wrap on int overflow, and addition makes the result
     * independent of key order.
     */
    private int jsonHash(final JSONObject json) {
        int hash = 0;
        final Iterator<String> jsonKeys = json.keys();
        while (jsonKeys.hasNext()) {
            final String key = jsonKeys.next();
            try {
                if (json.get(key) instanceof JSONObject) {
                    hash += this.jsonHash(json.getJSONObject(key));
                }
                else {
                    hash += key.hashCode() + json.get(key).hashCode();
                }
            }
            catch (JSONException ex) {}
        }
        return hash;
    }
    
    @Override
    public int hashCode() {
        return this.jsonHash(this.mJsonObject);
    }
    
    /**
     * Checks each left key against right, recursing into nested objects. A key missing on the
     * right, or a nested object that is not one on the right, throws JSONException and yields
     * false. The final length test catches extra keys on the right: left {"a":1} against right
     * {"a":1,"b":2} passes the loop but fails 1 == 2.
     */
    private boolean jsonEquals(final JSONObject left, final JSONObject right) {
        final Iterator<String> jsonKeys = left.keys();
        while (jsonKeys.hasNext()) {
            final String key = jsonKeys.next();
            try {
                if (left.get(key) instanceof JSONObject) {
                    // Nested objects are compared recursively; the remaining keys are still checked
                    if (!this.jsonEquals(left.getJSONObject(key), right.getJSONObject(key))) {
                        return false;
                    }
                    continue;
                }
                if (!left.get(key).equals(right.get(key))) {
                    return false;
                }
                continue;
            }
            catch (JSONException e) {
                return false;
            }
        }
        return left.length() == right.length();
    }
    
    @Override
    public boolean equals(final Object obj) {
        // Matches only other instances of this class, comparing their parsed content rather than
        // the original bytes.
        return obj != null && obj instanceof InternalProviderData && this.jsonEquals(this.mJsonObject, ((InternalProviderData)obj).mJsonObject);
    }
    
    @Override
    public String toString() {
        // Returns the JSON text of the parsed object, not the original byte sequence.
        return this.mJsonObject.toString();
    }
    
    /**
     * Returns false both when the key is absent and when its value cannot be read as a boolean.
     */
    public boolean isScrambleChannel() {
        boolean isScrambleChannel = false;
        if (this.mJsonObject != null && this.mJsonObject.has("scramble_channel")) {
            try {
                isScrambleChannel = this.mJsonObject.getBoolean("scramble_channel");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isScrambleChannel;
    }
    
    /**
     * Returns null when the key is absent or its value cannot be read as a string.
     */
    public String getModulation() {
        String modulation = null;
        if (this.mJsonObject != null && this.mJsonObject.has("modulation")) {
            try {
                modulation = this.mJsonObject.getString("modulation");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return modulation;
    }
    
    /**
     * This and the other int getters use -1 as the default, so a stored -1 cannot be told apart
     * from a missing or unreadable key.
     */
    public int getFrequency() {
        int frequency = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("frequency")) {
            try {
                frequency = this.mJsonObject.getInt("frequency");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return frequency;
    }
    
    public int getBandwidth() {
        int bandwidth = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("bandwidth")) {
            try {
                bandwidth = this.mJsonObject.getInt("bandwidth");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bandwidth;
    }
    
    public int getChNum() {
        int chNum = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("ch_num")) {
            try {
                chNum = this.mJsonObject.getInt("ch_num");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return chNum;
    }
    
    public int getVideoPid() {
        int videoPid = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("video_pid")) {
            try {
                videoPid = this.mJsonObject.getInt("video_pid");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return videoPid;
    }
    
    public int getVideoStreamType() {
        int videoStreamType = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("video_stream_type")) {
            try {
                videoStreamType = this.mJsonObject.getInt("video_stream_type");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return videoStreamType;
    }
    
    /**
     * Expects an object whose keys are audio_info_0 up to audio_info_(n-1), where n is its key
     * count, each holding the array [pid, streamType, language, isAc3]. Indexes at or above n are
     * never probed: keys audio_info_0 and audio_info_2 give n = 2, so only entry 0 is returned. A
     * malformed entry stops the loop, keeping entries already added.
     */
    public ArrayList<AudioInfo> getAudioInfoList() {
        final ArrayList<AudioInfo> audioInfoList = new ArrayList<AudioInfo>();
        if (this.mJsonObject != null && this.mJsonObject.has("audio_info_list")) {
            try {
                final JSONObject jsonAudioInfoList = this.mJsonObject.getJSONObject("audio_info_list");
                for (int i = 0; i < jsonAudioInfoList.length(); ++i) {
                    if (jsonAudioInfoList.has("audio_info_" + i)) {
                        final JSONArray jsonAudioInfo = jsonAudioInfoList.getJSONArray("audio_info_" + i);
                        final AudioInfo audioInfo = new AudioInfo();
                        audioInfo.pid = jsonAudioInfo.getInt(0);
                        audioInfo.streamType = jsonAudioInfo.getInt(1);
                        audioInfo.language = jsonAudioInfo.getString(2);
                        audioInfo.isAc3 = jsonAudioInfo.getBoolean(3);
                        audioInfoList.add(audioInfo);
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return audioInfoList;
    }
    
    public int getPcrPid() {
        int pcrPid = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("pcr_pid")) {
            try {
                pcrPid = this.mJsonObject.getInt("pcr_pid");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pcrPid;
    }
    
    public int getPmtPid() {
        int pmtPid = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("pmt_pid")) {
            try {
                pmtPid = this.mJsonObject.getInt("pmt_pid");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pmtPid;
    }
    
    /**
     * Reads a JSON array of ints in order; a non-int element ends the loop, and the PIDs before it
     * are kept.
     */
    public ArrayList<Integer> getSubtitlePidList() {
        final ArrayList<Integer> subtitlePidList = new ArrayList<Integer>();
        if (this.mJsonObject != null && this.mJsonObject.has("subtitle_pid_list")) {
            try {
                final JSONArray jsonSubtitlePidList = this.mJsonObject.getJSONArray("subtitle_pid_list");
                for (int i = 0; i < jsonSubtitlePidList.length(); ++i) {
                    subtitlePidList.add(jsonSubtitlePidList.getInt(i));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return subtitlePidList;
    }
    
    /**
     * This and the following event getters read one int key each, with the same -1 default as the
     * other int getters.
     */
    public int getEventEvtId() {
        int eventEvtId = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("event_evt_id")) {
            try {
                eventEvtId = this.mJsonObject.getInt("event_evt_id");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return eventEvtId;
    }
    
    public int getEventSvcId() {
        int eventSvcId = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("event_svc_id")) {
            try {
                eventSvcId = this.mJsonObject.getInt("event_svc_id");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return eventSvcId;
    }
    
    public int getEventOrgNetworkId() {
        int eventOrgNId = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("event_org_network_id")) {
            try {
                eventOrgNId = this.mJsonObject.getInt("event_org_network_id");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return eventOrgNId;
    }
    
    public int getEventTsId() {
        int eventTsId = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("event_ts_id")) {
            try {
                eventTsId = this.mJsonObject.getInt("event_ts_id");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return eventTsId;
    }
    
    public int getEventParentalRate() {
        int eventParentalRate = -1;
        if (this.mJsonObject != null && this.mJsonObject.has("event_parental_rate")) {
            try {
                eventParentalRate = this.mJsonObject.getInt("event_parental_rate");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return eventParentalRate;
    }
    
    /**
     * Inner rather than static, so an instance needs an enclosing object; the constructor supplies
     * it through this. Extending JSONException lets callers catch it as one.
     */
    public class ParseException extends JSONException
    {
        public ParseException(final String message) {
            super(message);
        }
    }
    
    /**
     * Plain holder filled by getAudioInfoList from one four-element array; its fields are public
     * and mutable.
     */
    public static class AudioInfo
    {
        public int pid;
        public int streamType;
        public String language;
        public boolean isAc3;
        
        @Override
        public String toString() {
            return "AudioInfo{pid=" + this.pid + ", streamType=" + this.streamType + ", language='" + this.language + '\'' + ", isAc3=" + this.isAc3 + '}';
        }
        
        @Override
        public boolean equals(final Object o) {
            // The getClass comparison makes an instance of a subclass never equal to an AudioInfo,
            // and the reverse is also true.
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (this.getClass() == o.getClass()) {
                final AudioInfo audioInfo = (AudioInfo)o;
                return this.pid == audioInfo.pid && this.streamType == audioInfo.streamType && this.isAc3 == audioInfo.isAc3 && Objects.equals(this.language, audioInfo.language);
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, so equal entries hash alike.
            return Objects.hash(this.pid, this.streamType, this.language, this.isAc3);
        }
    }
}

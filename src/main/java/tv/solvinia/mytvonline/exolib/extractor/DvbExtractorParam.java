/*
 * Carries the tuning values and program choice of a DVB stream, and reports itself as DVB and not
 * default to code that checks isDvb or isDefault.
 */
package tv.solvinia.mytvonline.exolib.extractor;

/**
 * Settings of a broadcast (DVB) stream: the delivery system and frequency it is tuned on, and the
 * service (program) to play with its network ids.
 */
public class DvbExtractorParam extends DefaultExtractorParam {
    /**
     * The tuning values are fixed at construction; the program ids are set afterwards through the
     * chained setters.
     */
    public final int deliverySystem;
    public final long frequency;
    public int serviceId;
    public int onid;
    public int tsid;

    public DvbExtractorParam(int deliverySystem, long frequency) {
        this.deliverySystem = deliverySystem;
        this.frequency = frequency;
    }

    public int getDeliverySystem() {
        return deliverySystem;
    }

    public long getFrequency() {
        return frequency;
    }

    public int getServiceId() {
        return serviceId;
    }

    /**
     * Each setter returns this so calls can be chained, e.g. new DvbExtractorParam(system,
     * freq).setServiceId(sid).setOnid(onid).
     */
    public DvbExtractorParam setServiceId(int serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public DvbExtractorParam setOnid(int onid) {
        this.onid = onid;
        return this;
    }

    public DvbExtractorParam setTsid(int tsid) {
        this.tsid = tsid;
        return this;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public boolean isDvb() {
        return true;
    }

    @Override
    public String toString() {
        // onid and tsid are left out of the text.
        return "DvbExtractorParam(" + deliverySystem + ", " + frequency + ", service " + serviceId + ")";
    }
}

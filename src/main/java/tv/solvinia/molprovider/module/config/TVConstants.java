/*
 * Collects shared constants: negative sentinels, model and brand name strings, SATType kinds,
 * result codes, filter kinds and values, per-service bit flags, service kinds, channel step values
 * and screen slots. Related values are grouped in inner classes that hold only static final fields
 * and are read through the outer name, as in TVConstants.ServiceFlag.LOCK.
 */
package tv.solvinia.molprovider.module.config;

public class TVConstants {
    public static final int GROUP_TYPE_NONE = -1;

    public static final int INVALID_SERVICE_INDEX = -1;

    public class ModelType {
        /**
         * The strings contain a space, as in "QP 6070", unlike the field names, and String.equals
         * compares them exactly, case included.
         */
        public static final String QP6070 = "QP 6070";
        public static final String UP6030_2 = "UP 6030_2";
        public static final String UP6030 = "UP 6030";
        public static final String NP7010 = "NP 7010";
        public static final String UP2030_2 = "UP 2030_2";
        public static final String UP2030 = "UP 2030";
    }

    public class BrandType {
        public static final String XCRUISER = "Xcruiser";
        public static final String SOLVINIA = "solvinia";
        public static final String OPENBOX = "openbox";
        public static final String NOVACOM = "novacom";
        public static final String HD_BOX = "HD-BOX";
        public static final String SKYWAY = "skyway";
    }

    public class SATType {
        public static final int SATLITE = 0;
        public static final int CABLE = 1;
        public static final int TERRESTRIAL = 2;
    }

    /**
     * Two result conventions exist: SUCCESS and FAILED use 1 and -1, while RET_SUCCESS and
     * RET_FAILED use 1 and 0. A 0 from the RET_ pair is therefore not equal to FAILED.
     */
    public static final int SUCCESS = 1;
    public static final int FAILED = -1;

    public static final int RET_SUCCESS = 1;
    public static final int RET_FAILED = 0;

    public class FilterType {
        public static final int NONE = 0;
        public static final int NAME = 1;
        public static final int TP = 2;
        public static final int SAT = 3;
        public static final int TUNER = 4;
        public static final int CAS = 5;
        public static final int NETNAME = 6;
        public static final int BOUQUETID = 7;
    }

    /**
     * Several filter values coincide: -1 three times, 255 twice and 0 twice. A value alone does
     * not tell which of these names produced it.
     */
    public static final int FILTER_VALUE_FAVBOUQUET = -1;
    public static final int FILTER_VALUE_DEFAULT = -1;
    public static final int FILTER_VALUE_ALLTP = 10000;
    public static final int FILTER_VALUE_ALLNETID = -1;
    public static final int FILTER_VALUE_ALLCAS = 255;
    public static final int FILTER_VALUE_ALLNAME = 0;
    public static final int FILTER_VALUE_OTHERNAME = 255;
    public static final int FILTER_VALUE_ALLBOUQUET = 0;

    /**
     * Bit masks, tested as (flags & mask) != 0. SUBTITLE_ON and AC3_ON share 0x0400, and TTX_ON
     * and DDP_ON share 0x0800, so each pair reads as one bit.
     */
    public class ServiceFlag {
        public static final int SKIP = 0x0001;
        public static final int LOCK = 0x0008;
        public static final int FAV = 0x0010;
        public static final int HAS_EPG = 0x0020;
        public static final int CATCHUP = 0x0040;
        public static final int ADULT = 0x80;
        public static final int CAS = 0x02;
        public static final int AC3 = 0x04;
        public static final int SUBTITLE_ON = 0x0400;
        public static final int AC3_ON = 0x0400;
        public static final int TTX_ON = 0x0800;
        public static final int DDP_ON = 0x0800;
        public static final int DVB_C = 0x0200;
        public static final int OTT_CH = 0x0100;
    }

    public class ServiceType {
        public static final int TV = 0;
        public static final int RADIO = 1;
        public static final int VOD = 2;
        public static final int NONE = -1;
    }

    public class ChannelCommand {
        public static final int CHANNEL_UP = 1;
        public static final int CHANNEL_DOWN = -1;
    }

    public class ScreenType {
        public static final int MAIN = 0;
        public static final int PIP = 1;
    }
}

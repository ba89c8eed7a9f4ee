/*
 * Declares integer codes for notification messages, grouped into blocks where each member is
 * written as a base plus a small offset. Every field is a public static final int with a constant
 * initializer, so javac copies each value into the classes that use it, and changing a number
 * means recompiling those classes. Every field named with _BASE, apart from NOTIFYMSG_SI_EXT_BASE,
 * is a multiple of 256. For the block codes, the value divided by 256 therefore picks the block:
 * NOTIFYMSG_SCAN_Collect is 1793, and 1793 / 256 = 7, the SCAN block at 0x700. Blocks are declared
 * out of numeric order, and some groups borrow another block's base. A new code must be checked
 * against every field that shares its base.
 */
package tv.solvinia.molprovider.module.config;

public class TTVNotifyMessage {
	/**
	 * Tuner codes run from 1025 to 1032 (0x401 to 0x408); base plus offset keeps each block's
	 * members contiguous and distinct.
	 */
	public static final int NOTIFYMSG_TUNER_BASE = 1024;
	public static final int NOTIFYMSG_TUNER_Lock = NOTIFYMSG_TUNER_BASE + 1;
	public static final int NOTIFYMSG_TUNER_Unlock = NOTIFYMSG_TUNER_BASE + 2;
	public static final int NOTIFYMSG_TUNER_Signal = NOTIFYMSG_TUNER_BASE + 3;
	public static final int NOTIFYMSG_TUNER_PosMove = NOTIFYMSG_TUNER_BASE + 4;
	public static final int NOTIFYMSG_TUNER_IP_Lock = NOTIFYMSG_TUNER_BASE + 5;
	public static final int NOTIFYMSG_TUNER_IP_Unlock = NOTIFYMSG_TUNER_BASE + 6;
	public static final int NOTIFYMSG_TUNER_IP_UrlError = NOTIFYMSG_TUNER_BASE + 7;
	public static final int NOTIFYMSG_TUNER_ANDROID_Tune = NOTIFYMSG_TUNER_BASE + 8;

	/**
	 * CI block starts at 512 (0x200), below the tuner block though declared after it; its six
	 * codes are 513 to 518.
	 */
	public static final int NOTIFYMSG_CI_BASE = 512;
	public static final int NOTIFYMSG_CI_Extract = NOTIFYMSG_CI_BASE + 1;
	public static final int NOTIFYMSG_CI_Insert = NOTIFYMSG_CI_BASE + 2;
	public static final int NOTIFYMSG_CI_Initialize = NOTIFYMSG_CI_BASE + 3;
	public static final int NOTIFYMSG_CI_MenuItem = NOTIFYMSG_CI_BASE + 4;
	public static final int NOTIFYMSG_CI_MmiClose = NOTIFYMSG_CI_BASE + 5;
	public static final int NOTIFYMSG_CI_MmiPinOpen = NOTIFYMSG_CI_BASE + 6;

	/**
	 * PVR block at 256 (0x100) is the lowest base here; its codes run 257 to 265, with record and
	 * playback events in one sequence.
	 */
	public static final int NOTIFYMSG_PVR_BASE = 256;
	public static final int NOTIFYMSG_PVR_RECORD_Start = NOTIFYMSG_PVR_BASE + 1;
	public static final int NOTIFYMSG_PVR_RECORD_Stop = NOTIFYMSG_PVR_BASE + 2;
	public static final int NOTIFYMSG_PVR_PB_Start = NOTIFYMSG_PVR_BASE + 3;
	public static final int NOTIFYMSG_PVR_PB_Stop = NOTIFYMSG_PVR_BASE + 4;
	public static final int NOTIFYMSG_PVR_PB_SpeedChange = NOTIFYMSG_PVR_BASE + 5;
	public static final int NOTIFYMSG_PVR_PB_PosChange = NOTIFYMSG_PVR_BASE + 6;
	public static final int NOTIFYMSG_PVR_REC_Time = NOTIFYMSG_PVR_BASE + 7;
	public static final int NOTIFYMSG_PVR_PB_Time = NOTIFYMSG_PVR_BASE + 8;
	public static final int NOTIFYMSG_PVR_RECORD_Ready = NOTIFYMSG_PVR_BASE + 9;

	/**
	 * SC block at 768 (0x300), codes 769 to 771.
	 */
	public static final int NOTIFYMSG_SC_BASE = 768;
	public static final int NOTIFYMSG_SC_Extract = NOTIFYMSG_SC_BASE + 1;
	public static final int NOTIFYMSG_SC_Insert = NOTIFYMSG_SC_BASE + 2;
	public static final int NOTIFYMSG_SC_Initialize = NOTIFYMSG_SC_BASE + 3;
	/**
	 * Same value, 771, as NOTIFYMSG_SC_Initialize. A receiver comparing by value cannot tell these
	 * two apart, and they cannot both be case labels in one switch, because duplicate case
	 * constants do not compile.
	 */
	public static final int NOTIFYMSG_SC_Conax_Lock = NOTIFYMSG_SC_BASE + 3;

	/**
	 * Extern block at 2560 (0xA00), codes 2561 and 2562. Its offsets and names match the first two
	 * SC members, but it stays apart from the SC block at 768.
	 */
	public static final int NOTIFYMSG_EXTERN_BASE = 2560;
	public static final int NOTIFYMSG_Extern_SC_Extract = NOTIFYMSG_EXTERN_BASE + 1;
	public static final int NOTIFYMSG_Extern_SC_Insert = NOTIFYMSG_EXTERN_BASE + 2;

	/**
	 * Plugin block at 3072 (0xC00), codes 3073 to 3078.
	 */
	public static final int NOTIFYMSG_PLUGIN_BASE = 3072;
	public static final int NOTIFYMSG_PLUGIN_BlockKey = NOTIFYMSG_PLUGIN_BASE + 1;
	public static final int NOTIFYMSG_PLUGIN_ReleaseKey = NOTIFYMSG_PLUGIN_BASE + 2;
	public static final int NOTIFYMSG_PLUGIN_Restart = NOTIFYMSG_PLUGIN_BASE + 3;
	public static final int NOTIFYMSG_PLUGIN_SetVolume = NOTIFYMSG_PLUGIN_BASE + 4;
	public static final int NOTIFYMSG_PLUGIN_InstallApk = NOTIFYMSG_PLUGIN_BASE + 5;
	public static final int NOTIFYMSG_PLUGIN_UninstallApk = NOTIFYMSG_PLUGIN_BASE + 6;

	/**
	 * Player block at 3328 (0xD00), codes 3329 to 3331.
	 */
	public static final int NOTIFYMSG_PLAYER_BASE = 3328;
	public static final int NOTIFYMSG_PLAYER_IpAudioStart = NOTIFYMSG_PLAYER_BASE + 1;
	public static final int NOTIFYMSG_PLAYER_IpAudioStop = NOTIFYMSG_PLAYER_BASE + 2;
	public static final int NOTIFYMSG_PLAYER_VodStreaming = NOTIFYMSG_PLAYER_BASE + 3;

	/**
	 * ETC block at 3584 (0xE00), codes 3585 to 3591; no field here uses the 3840 (0xF00) block
	 * between it and the OTT base at 4096.
	 */
	public static final int NOTIFYMSG_ETC_BASE = 3584;
	public static final int NOTIFYMSG_ETC_ScoreBoard = NOTIFYMSG_ETC_BASE + 1;
	public static final int NOTIFYMSG_ETC_VodTsNextUrl = NOTIFYMSG_ETC_BASE + 2;
	public static final int NOTIFYMSG_ETC_VodOffsetInfo = NOTIFYMSG_ETC_BASE + 3;
	public static final int NOTIFYMSG_ETC_DrawCC = NOTIFYMSG_ETC_BASE + 4;
	public static final int NOTIFYMSG_ETC_ClearAllCC = NOTIFYMSG_ETC_BASE + 5;
	public static final int NOTIFYMSG_ETC_ClearCC = NOTIFYMSG_ETC_BASE + 6;
	public static final int NOTIFYMSG_ETC_FoundCC = NOTIFYMSG_ETC_BASE + 7;


	/**
	 * SI block at 1280 (0x500), written after ETC though its base is lower; offsets 1 to 16 run
	 * without gaps, giving 1281 to 1296.
	 */
	public static final int NOTIFYMSG_SI_BASE = 1280;
	public static final int NOTIFYMSG_SI_PAT = NOTIFYMSG_SI_BASE + 1;
	public static final int NOTIFYMSG_SI_PMT = NOTIFYMSG_SI_BASE + 2;
	public static final int NOTIFYMSG_SI_NIT = NOTIFYMSG_SI_BASE + 3;
	public static final int NOTIFYMSG_SI_NIT_Other = NOTIFYMSG_SI_BASE + 4;
	public static final int NOTIFYMSG_SI_SDT = NOTIFYMSG_SI_BASE + 5;
	public static final int NOTIFYMSG_SI_SDT_Other = NOTIFYMSG_SI_BASE + 6;
	public static final int NOTIFYMSG_SI_SDT_Repeat = NOTIFYMSG_SI_BASE + 7;
	public static final int NOTIFYMSG_SI_TDT = NOTIFYMSG_SI_BASE + 8;
	public static final int NOTIFYMSG_SI_TOT = NOTIFYMSG_SI_BASE + 9;
	public static final int NOTIFYMSG_SI_BAT = NOTIFYMSG_SI_BASE + 10;
	public static final int NOTIFYMSG_SI_CAT = NOTIFYMSG_SI_BASE + 11;
	public static final int NOTIFYMSG_SI_SDT_AllLoaded = NOTIFYMSG_SI_BASE + 12;
	public static final int NOTIFYMSG_SI_SDT_CurrentLoaded = NOTIFYMSG_SI_BASE + 13;
	public static final int NOTIFYMSG_SI_CUR_PMT = NOTIFYMSG_SI_BASE + 14;
	public static final int NOTIFYMSG_SI_ALL_PMT = NOTIFYMSG_SI_BASE + 15;
	public static final int NOTIFYMSG_SI_IP_CUR_PMT = NOTIFYMSG_SI_BASE + 16;
	/**
	 * Sub-range at offset 32 (1312) inside the SI block, leaving 1298 to 1311 unused. The next
	 * entry is written as SI_BASE + 33, not relative to this field, so both lines must change
	 * together if the sub-range moves.
	 */
	public static final int NOTIFYMSG_SI_EXT_BASE = NOTIFYMSG_SI_BASE + 32;
	public static final int NOTIFYMSG_SI_EXT_TOT_BX = NOTIFYMSG_SI_BASE + 33;

	/**
	 * The SVC block at 2048 (0x800) is shared with the TP, EPG and MULTIFEED codes below. Together
	 * they fill offsets 1 to 31 and 33 to 35, with no two fields on one value. Up to 35, offset 32
	 * is the only one none of the four groups uses.
	 */
	public static final int NOTIFYMSG_SVC_BASE = 2048;
	public static final int NOTIFYMSG_SVC_Update = NOTIFYMSG_SVC_BASE + 1;
	public static final int NOTIFYMSG_SVC_Start = NOTIFYMSG_SVC_BASE + 2;
	public static final int NOTIFYMSG_SVC_Stop = NOTIFYMSG_SVC_BASE + 3;
	public static final int NOTIFYMSG_SVC_AudioChange = NOTIFYMSG_SVC_BASE + 4;
	public static final int NOTIFYMSG_SVC_NewSvcStart = NOTIFYMSG_SVC_BASE + 5;
	public static final int NOTIFYMSG_SVC_ReIndexing = NOTIFYMSG_SVC_BASE + 7;
	public static final int NOTIFYMSG_SVC_TimeCalibration_Start = NOTIFYMSG_SVC_BASE + 8;
	public static final int NOTIFYMSG_SVC_TimeCalibration_End = NOTIFYMSG_SVC_BASE + 9;
	public static final int NOTIFYMSG_SVC_AddedService = NOTIFYMSG_SVC_BASE + 15;
	public static final int NOTIFYMSG_SVC_AlarmSvcChange = NOTIFYMSG_SVC_BASE + 16;
	public static final int NOTIFYMSG_SVC_SetIpSvcIdx = NOTIFYMSG_SVC_BASE + 17;
	public static final int NOTIFYMSG_SVC_Subtitle = NOTIFYMSG_SVC_BASE + 22;
	public static final int NOTIFYMSG_SVC_BSLiveInfo = NOTIFYMSG_SVC_BASE + 23;
	public static final int NOTIFYMSG_SVC_BSStopInfo = NOTIFYMSG_SVC_BASE + 24;
	public static final int NOTIFYMSG_SVC_BSInfoClear = NOTIFYMSG_SVC_BASE + 25;
	public static final int NOTIFYMSG_SVC_UpdateDescrInfo = NOTIFYMSG_SVC_BASE + 26;
	public static final int NOTIFYMSG_SVC_MoveSvcList = NOTIFYMSG_SVC_BASE + 27;
	public static final int NOTIFYMSG_SVC_SubtTransDrawSubt = NOTIFYMSG_SVC_BASE + 28;
	public static final int NOTIFYMSG_SVC_SubtTransClearSubt = NOTIFYMSG_SVC_BASE + 29;
	public static final int NOTIFYMSG_SVC_SubtTransLibUpdate = NOTIFYMSG_SVC_BASE + 30;
	public static final int NOTIFYMSG_SVC_Decoded = NOTIFYMSG_SVC_BASE + 31;

	/**
	 * Offsets 33, 35 and 34 are declared out of order; the numbers, not the order of lines, fix
	 * each value.
	 */
	public static final int NOTIFYMSG_SVC_Afr = NOTIFYMSG_SVC_BASE + 33;
	public static final int NOTIFYMSG_SVC_AlarmFire = NOTIFYMSG_SVC_BASE + 35;
	public static final int NOTIFYMSG_SVC_MultiviewStateChange = NOTIFYMSG_SVC_BASE + 34;

	/**
	 * Uses SVC offset 14 (2062), the gap between NOTIFYMSG_EPG_List at 13 and
	 * NOTIFYMSG_SVC_AddedService at 15.
	 */
	public static final int NOTIFYMSG_MULTIFEED_ChangeSubFeedName = NOTIFYMSG_SVC_BASE + 14;

	public static final int NOTIFYMSG_WEATHER_BASE = 2816;
	public static final int NOTIFYMSG_WEATHER_LOAD_Result = NOTIFYMSG_WEATHER_BASE + 1;
	public static final int NOTIFYMSG_WEATHER_CITY_Result = NOTIFYMSG_WEATHER_BASE + 2;
	public static final int NOTIFYMSG_WEATHER_HISTORY_Result = NOTIFYMSG_WEATHER_BASE + 3;

	/**
	 * TP codes sit on SVC offsets 6 and 10 to 12 (2054 and 2058 to 2060), filling gaps the SVC
	 * names leave.
	 */
	public static final int NOTIFYMSG_TP_XmlUpdate = NOTIFYMSG_SVC_BASE + 6;
	public static final int NOTIFYMSG_TP_XmlTvEpgProgress = NOTIFYMSG_SVC_BASE + 10;
	public static final int NOTIFYMSG_TP_XmlTvEpgEnd = NOTIFYMSG_SVC_BASE + 11;
	public static final int NOTIFYMSG_TP_XmlTvEpgShowProgress = NOTIFYMSG_SVC_BASE + 12;

	/**
	 * EPG codes take SVC offsets 13 and 18 to 21 (2061 and 2066 to 2069). The run of four sits
	 * between NOTIFYMSG_SVC_SetIpSvcIdx at 17 and NOTIFYMSG_SVC_Subtitle at 22.
	 */
	public static final int NOTIFYMSG_EPG_List = NOTIFYMSG_SVC_BASE + 13;
	public static final int NOTIFYMSG_EPG_DrawProgress = NOTIFYMSG_SVC_BASE + 18;
	public static final int NOTIFYMSG_EPG_GrabberErrMsg = NOTIFYMSG_SVC_BASE + 19;
	public static final int NOTIFYMSG_EPG_GrabberEnd = NOTIFYMSG_SVC_BASE + 20;
	public static final int NOTIFYMSG_EPG_DbUpdated = NOTIFYMSG_SVC_BASE + 21;

	/**
	 * SCAN block at 1792 (0x700); no field uses the 1536 (0x600) block below it. With the UNICABLE
	 * codes it fills offsets 1 to 17 without duplicates.
	 */
	public static final int NOTIFYMSG_SCAN_BASE = 1792;
	public static final int NOTIFYMSG_SCAN_Collect = NOTIFYMSG_SCAN_BASE + 1;
	public static final int NOTIFYMSG_SCAN_End = NOTIFYMSG_SCAN_BASE + 2;
	public static final int NOTIFYMSG_SCAN_Blind_Tp_Search = NOTIFYMSG_SCAN_BASE + 3;
	public static final int NOTIFYMSG_SCAN_Blind_Tp_Collect = NOTIFYMSG_SCAN_BASE + 4;
	public static final int NOTIFYMSG_SCAN_Blind_Tp_SearchEnd = NOTIFYMSG_SCAN_BASE + 5;
	public static final int NOTIFYMSG_SCAN_Blind_Tp_Progress = NOTIFYMSG_SCAN_BASE + 6;
	public static final int NOTIFYMSG_SCAN_SetTpFreqStr = NOTIFYMSG_SCAN_BASE + 7;
	public static final int NOTIFYMSG_SCAN_SetTpPercent = NOTIFYMSG_SCAN_BASE + 8;
	public static final int NOTIFYMSG_SCAN_SetNetworkName = NOTIFYMSG_SCAN_BASE + 9;
	public static final int NOTIFYMSG_SCAN_FstUpdateStart = NOTIFYMSG_SCAN_BASE + 10;
	public static final int NOTIFYMSG_SCAN_FstUpdateEnd = NOTIFYMSG_SCAN_BASE + 11;
	public static final int NOTIFYMSG_SCAN_DrawSatName = NOTIFYMSG_SCAN_BASE + 14;
	public static final int NOTIFYMSG_SCAN_IpSvcDel = NOTIFYMSG_SCAN_BASE + 15;
	/**
	 * Offset 17 (1809) is declared before offset 16 (1808); only the added numbers decide the
	 * values.
	 */
	public static final int NOTIFYMSG_SCAN_AddScanTp = NOTIFYMSG_SCAN_BASE + 17;
	public static final int NOTIFYMSG_SCAN_SetTpFreqInfo = NOTIFYMSG_SCAN_BASE + 16;
	/**
	 * UNICABLE codes borrow SCAN offsets 12 and 13 (1804 and 1805), between
	 * NOTIFYMSG_SCAN_FstUpdateEnd at 11 and NOTIFYMSG_SCAN_DrawSatName at 14.
	 */
	public static final int NOTIFYMSG_UNICABLE_Recognition = NOTIFYMSG_SCAN_BASE + 12;
	public static final int NOTIFYMSG_UNICABLE_Finish = NOTIFYMSG_SCAN_BASE + 13;

	/**
	 * SYSTEM block at 2304 (0x900), with offsets 1 to 23 contiguous: 2305 to 2327.
	 */
	public static final int NOTIFYMSG_SYSTEM_BASE = 2304;
	public static final int NOTIFYMSG_SYSTEM_Power = NOTIFYMSG_SYSTEM_BASE + 1;
	public static final int NOTIFYMSG_SYSTEM_Warning = NOTIFYMSG_SYSTEM_BASE + 2;
	public static final int NOTIFYMSG_SYSTEM_ForcedContextChange = NOTIFYMSG_SYSTEM_BASE + 3;
	public static final int NOTIFYMSG_SYSTEM_Lock = NOTIFYMSG_SYSTEM_BASE + 4;
	public static final int NOTIFYMSG_SYSTEM_Diag = NOTIFYMSG_SYSTEM_BASE + 5;
	public static final int NOTIFYMSG_SYSTEM_PowerKey = NOTIFYMSG_SYSTEM_BASE + 6;
	public static final int NOTIFYMSG_SYSTEM_Progress = NOTIFYMSG_SYSTEM_BASE + 7;
	public static final int NOTIFYMSG_SYSTEM_VerifyFusing = NOTIFYMSG_SYSTEM_BASE + 8;
	public static final int NOTIFYMSG_SYSTEM_PowerRecoveryAfterAlarm = NOTIFYMSG_SYSTEM_BASE + 9;
	public static final int NOTIFYMSG_SYSTEM_Auth = NOTIFYMSG_SYSTEM_BASE + 10;
	public static final int NOTIFYMSG_SYSTEM_CutOff_Area = NOTIFYMSG_SYSTEM_BASE + 11;
	public static final int NOTIFYMSG_SYSTEM_MVT_Error = NOTIFYMSG_SYSTEM_BASE + 12;
	public static final int NOTIFYMSG_SYSTEM_ToastMsg = NOTIFYMSG_SYSTEM_BASE + 13;
	public static final int NOTIFYMSG_SYSTEM_WakeupAlarm = NOTIFYMSG_SYSTEM_BASE + 14;
	public static final int NOTIFYMSG_SYSTEM_SetTime = NOTIFYMSG_SYSTEM_BASE + 15;
	public static final int NOTIFYMSG_SYSTEM_SwDecFinished = NOTIFYMSG_SYSTEM_BASE + 16;
	public static final int NOTIFYMSG_SYSTEM_CpuRepair = NOTIFYMSG_SYSTEM_BASE + 17;
	public static final int NOTIFYMSG_SYSTEM_AlarmReady = NOTIFYMSG_SYSTEM_BASE + 18;
	public static final int NOTIFYMSG_SYSTEM_AlarmResponse = NOTIFYMSG_SYSTEM_BASE + 19;
	public static final int NOTIFYMSG_SYSTEM_SendStbLog = NOTIFYMSG_SYSTEM_BASE + 20;
	public static final int NOTIFYMSG_SYSTEM_MOLDB_Update = NOTIFYMSG_SYSTEM_BASE + 21;
	public static final int NOTIFYMSG_SYSTEM_NETDRIVE_Mount = NOTIFYMSG_SYSTEM_BASE + 22;
	public static final int NOTIFYMSG_SYSTEM_NETDRIVE_UnMount = NOTIFYMSG_SYSTEM_BASE + 23;

	/**
	 * Both OTT bases are 4096 (0x1000). The error codes below are written against
	 * NOTIFYMSG_OTT_BASE, so the error range is 4097 to 4119 whichever base a reader goes by.
	 */
	public static final int NOTIFYMSG_OTT_BASE = 4096;
	public static final int NOTIFYMSG_OTT_ERROR_BASE = 4096;

	/**
	 * Error and INFO codes with matching names are not a fixed distance apart. ERROR_EpgAll is
	 * 4105 and INFO_EpgAll is 4620, a difference of 515. ERROR_LiveGroupList (4099) and
	 * INFO_LiveGroup (4613) differ by 514. Adding one constant therefore cannot map one code to
	 * the other.
	 */
	public static final int NOTIFYMSG_OTT_ERROR_ServerSessionMissmatch = NOTIFYMSG_OTT_BASE + 1;
	public static final int NOTIFYMSG_OTT_ERROR_ServerConnect = NOTIFYMSG_OTT_BASE + 2;
	public static final int NOTIFYMSG_OTT_ERROR_LiveGroupList = NOTIFYMSG_OTT_BASE + 3;
	public static final int NOTIFYMSG_OTT_ERROR_LiveChannelList = NOTIFYMSG_OTT_BASE + 4;
	public static final int NOTIFYMSG_OTT_ERROR_VodGroupList = NOTIFYMSG_OTT_BASE + 5;
	public static final int NOTIFYMSG_OTT_ERROR_VodChannelList = NOTIFYMSG_OTT_BASE + 6;
	public static final int NOTIFYMSG_OTT_ERROR_VodFindData = NOTIFYMSG_OTT_BASE + 7;
	public static final int NOTIFYMSG_OTT_ERROR_VodRealUrl = NOTIFYMSG_OTT_BASE + 8;
	public static final int NOTIFYMSG_OTT_ERROR_EpgAll = NOTIFYMSG_OTT_BASE + 9;
	public static final int NOTIFYMSG_OTT_ERROR_EpgCh = NOTIFYMSG_OTT_BASE + 10;
	public static final int NOTIFYMSG_OTT_ERROR_EpgShort = NOTIFYMSG_OTT_BASE + 11;
	public static final int NOTIFYMSG_OTT_ERROR_EpgCatchup = NOTIFYMSG_OTT_BASE + 12;
	public static final int NOTIFYMSG_OTT_ERROR_EpgCatchupPage = NOTIFYMSG_OTT_BASE + 13;
	public static final int NOTIFYMSG_OTT_ERROR_EpgCatchupWeek = NOTIFYMSG_OTT_BASE + 14;
	public static final int NOTIFYMSG_OTT_ERROR_EpgCatchupUrl = NOTIFYMSG_OTT_BASE + 15;
	public static final int NOTIFYMSG_OTT_ERROR_Subscription = NOTIFYMSG_OTT_BASE + 16;
	public static final int NOTIFYMSG_OTT_ERROR_SetPinCode = NOTIFYMSG_OTT_BASE + 17;
	public static final int NOTIFYMSG_OTT_ERROR_WatchDog = NOTIFYMSG_OTT_BASE + 18;
	public static final int NOTIFYMSG_OTT_ERROR_SetComplain = NOTIFYMSG_OTT_BASE + 19;
	public static final int NOTIFYMSG_OTT_ERROR_Reloaded = NOTIFYMSG_OTT_BASE + 20;
	public static final int NOTIFYMSG_OTT_ERROR_GetTimeshiftUrl = NOTIFYMSG_OTT_BASE + 21;
	public static final int NOTIFYMSG_OTT_ERROR_VodFav = NOTIFYMSG_OTT_BASE + 22;
	public static final int NOTIFYMSG_OTT_ERROR_UpdateTimeshiftHistId = NOTIFYMSG_OTT_BASE + 23;

	/**
	 * OTT_REQ block at 4352 (0x1100), with one code, 4353.
	 */
	public static final int NOTIFYMSG_OTT_REQ_BASE = 4352;
	public static final int NOTIFYMSG_OTT_REQ_Login = NOTIFYMSG_OTT_REQ_BASE + 1;

	/**
	 * OTT_INFO block at 4608 (0x1200); offsets 1 to 26 are contiguous, and 33 and 34 follow after
	 * a gap over 27 to 32.
	 */
	public static final int NOTIFYMSG_OTT_INFO_BASE = 4608;
	public static final int NOTIFYMSG_OTT_INFO_ConnectStatus = NOTIFYMSG_OTT_INFO_BASE + 1;
	public static final int NOTIFYMSG_OTT_INFO_ConnectProgress = NOTIFYMSG_OTT_INFO_BASE + 2;
	public static final int NOTIFYMSG_OTT_INFO_ServerProfile = NOTIFYMSG_OTT_INFO_BASE + 3;
	public static final int NOTIFYMSG_OTT_INFO_PinCode = NOTIFYMSG_OTT_INFO_BASE + 4;
	public static final int NOTIFYMSG_OTT_INFO_LiveGroup = NOTIFYMSG_OTT_INFO_BASE + 5;
	public static final int NOTIFYMSG_OTT_INFO_LiveChannel = NOTIFYMSG_OTT_INFO_BASE + 6;
	public static final int NOTIFYMSG_OTT_INFO_VodGroup = NOTIFYMSG_OTT_INFO_BASE + 7;
	public static final int NOTIFYMSG_OTT_INFO_VodChannel = NOTIFYMSG_OTT_INFO_BASE + 8;
	public static final int NOTIFYMSG_OTT_INFO_VodFindData = NOTIFYMSG_OTT_INFO_BASE + 9;
	public static final int NOTIFYMSG_OTT_INFO_VodRealUrl = NOTIFYMSG_OTT_INFO_BASE + 10;
	public static final int NOTIFYMSG_OTT_INFO_LiveRealUrl = NOTIFYMSG_OTT_INFO_BASE + 11;
	public static final int NOTIFYMSG_OTT_INFO_EpgAll = NOTIFYMSG_OTT_INFO_BASE + 12;
	public static final int NOTIFYMSG_OTT_INFO_EpgCh = NOTIFYMSG_OTT_INFO_BASE + 13;
	public static final int NOTIFYMSG_OTT_INFO_EpgShort = NOTIFYMSG_OTT_INFO_BASE + 14;
	public static final int NOTIFYMSG_OTT_INFO_EpgCatchup = NOTIFYMSG_OTT_INFO_BASE + 15;
	public static final int NOTIFYMSG_OTT_INFO_EpgCatchupPage = NOTIFYMSG_OTT_INFO_BASE + 16;
	public static final int NOTIFYMSG_OTT_INFO_EpgCatchupWeek = NOTIFYMSG_OTT_INFO_BASE + 17;
	public static final int NOTIFYMSG_OTT_INFO_EpgCatchupUrl = NOTIFYMSG_OTT_INFO_BASE + 18;
	public static final int NOTIFYMSG_OTT_INFO_Subscription = NOTIFYMSG_OTT_INFO_BASE + 19;
	public static final int NOTIFYMSG_OTT_INFO_SetPinCode = NOTIFYMSG_OTT_INFO_BASE + 20;
	public static final int NOTIFYMSG_OTT_INFO_WatchDog = NOTIFYMSG_OTT_INFO_BASE + 21;
	public static final int NOTIFYMSG_OTT_INFO_SetComplain = NOTIFYMSG_OTT_INFO_BASE + 22;
	/**
	 * Written before offsets 23 to 26 but numbered 33 and 34 (4641 and 4642), past the end of the
	 * contiguous run at 4634.
	 */
	public static final int NOTIFYMSG_OTT_INFO_ServerDisconnected = NOTIFYMSG_OTT_INFO_BASE + 33;
	public static final int NOTIFYMSG_OTT_INFO_NotifyRealUrl = NOTIFYMSG_OTT_INFO_BASE + 34;
	public static final int NOTIFYMSG_OTT_INFO_Reloaded = NOTIFYMSG_OTT_INFO_BASE + 23;
	public static final int NOTIFYMSG_OTT_INFO_GetTimeshiftUrl = NOTIFYMSG_OTT_INFO_BASE + 24;
	public static final int NOTIFYMSG_OTT_INFO_VodFav = NOTIFYMSG_OTT_INFO_BASE + 25;
	public static final int NOTIFYMSG_OTT_INFO_UpdateTimeshiftHistId = NOTIFYMSG_OTT_INFO_BASE + 26;

	/**
	 * APP block at 8192 (0x2000), far above the OTT blocks; codes 8193 and 8194.
	 */
	public static final int NOTIFYMSG_APP_BASE = 8192;
	public static final int NOTIFYMSG_APP_EXTRACT_REC_IMG_DONE = NOTIFYMSG_APP_BASE + 1;
	public static final int NOTIFYMSG_APP_UPDATE_REC_INFO = NOTIFYMSG_APP_BASE + 2;

	/**
	 * The literal 1297 equals NOTIFYMSG_SI_BASE + 17, the value right after
	 * NOTIFYMSG_SI_IP_CUR_PMT (1296). It falls inside the SI block but is not written relative to
	 * its base, so changing SI_BASE would not move it.
	 */
	public static final int NOTIFYMSG_FilterLoaded = 1297;
	/**
	 * 65535 is 0xFFFF, the largest unsigned 16-bit value; every other code here, the highest being
	 * 8194, is below it.
	 */
	public static final int NOTIFYMSG_MAX = 65535;
}

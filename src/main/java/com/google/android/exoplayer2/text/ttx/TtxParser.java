/*
 * Decodes 46-byte teletext data units into up to 24 stored text rows for one selected magazine and
 * page, then turns those rows into positioned Cues. decode filters each unit by its first byte and
 * line field, and derives magazine and row from address bytes looked up in ttxHamming8_4Tbl.
 * Header rows record a page byte per magazine in the static page_cache, and only rows whose
 * magazine plus cached page equal the static ttx_magazinePage are kept. Each kept row is scanned
 * into a TeletextStringBuilder holding its printable characters, mapped through the national
 * subset chosen by the latest header, plus its last colour, size and box settings. buildCueList
 * reads the stored rows later, so reset must run first to fill every slot.
 */
package com.google.android.exoplayer2.text.ttx;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class TtxParser {
	/**
	 * Shared by every instance: each constructor call overwrites it, and decode compares it
	 * against (magazine << 8) | cached page byte.
	 */
	static int ttx_magazinePage;
	private static final String TAG = "TtxParser";

	private static int[] _ttxBitRevTable = { 255, 0, 64, 192, 32, 160, 224, 96,
			16, 144, 208, 80, 176, 48, 112, 240, 8, 136, 200, 72, 168, 40, 104,
			232, 152, 24, 88, 216, 56, 184, 248, 120, 4, 132, 196, 68, 164, 36,
			100, 228, 148, 20, 84, 212, 52, 180, 244, 116, 140, 12, 76, 204,
			44, 172, 236, 108, 28, 156, 220, 92, 188, 60, 124, 252, 2, 130,
			194, 66, 162, 34, 98, 226, 146, 18, 82, 210, 50, 178, 242, 114,
			138, 10, 74, 202, 42, 170, 234, 106, 26, 154, 218, 90, 186, 58,
			122, 250, 134, 6, 70, 198, 38, 166, 230, 102, 22, 150, 214, 86,
			182, 54, 118, 246, 14, 142, 206, 78, 174, 46, 110, 238, 158, 30,
			94, 222, 62, 190, 254, 126, 1, 129, 193, 65, 161, 33, 97, 225, 145,
			17, 81, 209, 49, 177, 241, 113, 137, 9, 73, 201, 41, 169, 233, 105,
			25, 153, 217, 89, 185, 57, 121, 249, 133, 5, 69, 197, 37, 165, 229,
			101, 21, 149, 213, 85, 181, 53, 117, 245, 13, 141, 205, 77, 173,
			45, 109, 237, 157, 29, 93, 221, 61, 189, 253, 125, 131, 3, 67, 195,
			35, 163, 227, 99, 19, 147, 211, 83, 179, 51, 115, 243, 11, 139,
			203, 75, 171, 43, 107, 235, 155, 27, 91, 219, 59, 187, 251, 123, 7,
			135, 199, 71, 199, 39, 103, 231, 151, 23, 87, 215, 55, 183, 247,
			119, 143, 15, 79, 207, 47, 175, 239, 111, 31, 159, 223, 95, 191,
			63, 127, 255 };

	private static int[] ttxHamming8_4Tbl = { 1, 255, 255, 8, 255, 12, 4, 255,
			255, 8, 8, 8, 6, 255, 255, 8, 255, 10, 2, 255, 6, 255, 255, 15, 6,
			255, 255, 8, 6, 6, 6, 255, 255, 10, 4, 255, 4, 255, 4, 4, 0, 255,
			255, 8, 255, 13, 4, 255, 10, 10, 255, 10, 255, 10, 4, 255, 255, 10,
			3, 255, 6, 255, 255, 14, 1, 1, 1, 255, 1, 255, 255, 15, 1, 255, 255,
			8, 255, 13, 5, 255, 1, 255, 255, 15, 255, 15, 15, 15, 255, 11, 3,
			255, 6, 255, 255, 15, 1, 255, 255, 9, 255, 13, 4, 255, 255, 13, 3,
			255, 13, 13, 255, 13, 255, 10, 3, 255, 7, 255, 255, 15, 3, 255, 3,
			3, 255, 13, 3, 255, 255, 12, 2, 255, 12, 12, 255, 12, 0, 255, 255,
			8, 255, 12, 5, 255, 2, 255, 2, 2, 255, 12, 2, 255, 255, 11, 2, 255,
			6, 255, 255, 14, 0, 255, 255, 9, 255, 12, 4, 255, 0, 0, 0, 255, 0,
			255, 255, 14, 255, 10, 2, 255, 7, 255, 255, 14, 0, 255, 255, 14,
			255, 14, 14, 14, 1, 255, 255, 9, 255, 12, 5, 255, 255, 11, 5, 255,
			5, 255, 5, 5, 255, 11, 2, 255, 7, 255, 255, 15, 11, 11, 255, 11,
			255, 11, 5, 255, 255, 9, 9, 9, 7, 255, 255, 9, 0, 255, 255, 9, 255,
			13, 5, 255, 7, 255, 255, 9, 7, 7, 7, 255, 255, 11, 3, 255, 7, 255,
			255, 14 };

	/**
	 * One page byte per magazine 0..7, filled from header rows and starting at 0xff; static, so
	 * all parser instances read and write the same cache.
	 */
	static int[] page_cache = { 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff };

	/**
	 * National option from the latest matching header, 0..7, used as the row index into
	 * nationalCode for later characters.
	 */
	int charInput = 0;
	/**
	 * Indexed by packet row 0..23; slots stay null until clearLines runs.
	 */
	TeletextStringBuilder[] ttxLines;

	/**
	 * Only allocates the row array, so reset must be called before decode or buildCueList touches
	 * a slot.
	 */
	public TtxParser(int magazinePage) {
		ttxLines = new TeletextStringBuilder[24];
		ttx_magazinePage = magazinePage;
	}

	public void reset() {
		clearLines();
	}

	void clearLines() {
		for (int i = 0; i < ttxLines.length; i++) {
			ttxLines[i] = new TeletextStringBuilder();
		}
	}

	/**
	 * Returns the count of rows stored in this call plus 24 for each clearing header; the rows
	 * themselves stay in ttxLines for buildCueList. A size larger than the array is clamped, and
	 * trailing bytes short of a full unit are ignored.
	 */
	public int decode(byte[] sampleData, int size) {
		int ptr = 0;
		int line_offset = 0;
		List<String> ttxs = new ArrayList<String>();
		char[] ttx_char_data = new char[40];
		int fix_mispar;
		int i;
		int lines = 0;

		// each data unit is 46 bytes long
		int limit = Math.min(size, sampleData.length);
		for (ptr = 0; ptr + 46 <= limit; ptr += 46) {

			if (((sampleData[ptr + 0] & 0xff) != 0x02)// EBU teletext data unit
					&& ((sampleData[ptr + 0] & 0xff) != 0x03))
			{
				continue;
			}

			// Low five bits of the third byte; only values 7..22 pass, after which the variable is
			// reused for the packet row.
			line_offset = sampleData[ptr + 2] & 0x1f;// 5 bits

			if (line_offset < 0x07 || line_offset > 0x16) {
				continue; // invalid line offset
			}

			// Bits 0..2 of the decoded byte 4 give the magazine and bit 3 becomes the low bit of
			// the row. Example: decoded 9 (byte 4) and 3 (byte 5) give magazine 1 and row (3 << 1)
			// | 1 = 7.
			fix_mispar = ttxHamming8_4Tbl[sampleData[ptr + 4] & 0x0ff];
			line_offset = (ttxHamming8_4Tbl[sampleData[ptr + 5] & 0x0ff] << 1)
					| (fix_mispar >> 3);
			line_offset &= 0x0ff;

			int magazine = (fix_mispar) & 0x07;
			// Rows 24 and up have no slot in ttxLines and are dropped.
			if (line_offset >= ttxLines.length) {
				continue;
			}
			
			// The page byte is stored before the match test, so a header can switch which page the
			// following rows of its magazine count as. Decoded byte 6 gives the low nibble and
			// byte 7 the high one: 5 and 8 give 0x85.
			if (line_offset == 0) {
				page_cache[magazine] = ((ttxHamming8_4Tbl[sampleData[ptr + 6] & 0xff] & 0x0f) | ((ttxHamming8_4Tbl[sampleData[ptr + 7] & 0xff] << 4) & 0xf0));
			}
			
			// Example: magazine 1 with cached page byte 0x85 gives 0x185, which must equal
			// ttx_magazinePage for the row to be kept.
			int mpn = (magazine << 8) | (page_cache[magazine]);
			int packet_type = 0;
			int maxIndex = 0;
			if (ttx_magazinePage == mpn) {
				if (line_offset == 0) // header
				{
					// Clear flag is bit 3 of decoded byte 9; suppress flag is bit 0 of decoded
					// byte 12.
					int clear_flag = ((ttxHamming8_4Tbl[sampleData[ptr + 9] & 0xff]) & 0x08) >> 3;
					int suppress_flag = ttxHamming8_4Tbl[sampleData[ptr + 12] & 0xff] & 1;
					
					// Bits 1..3 of decoded byte 13 select the national subset for this and
					// following rows.
					charInput = ( (ttxHamming8_4Tbl[sampleData[ptr + 13] & 0xff] ) & (0xe) ) >> 1;
					Log.v("rbrb", "national opt:" + charInput);
					
					// Clearing happens before the suppress check, so a suppressed header still
					// empties all rows.
					if (clear_flag == 1) {
						Log.v("rbrb", "clear page");
						clearLines();
						lines = 24;
					}
					
					if (suppress_flag == 1) {
						continue;	
					}
					
					// header row carries 32 displayable characters
					Arrays.fill(ttx_char_data, 32, ttx_char_data.length, (char) 0);
					// Bytes 14..45 go through _ttxBitRevTable into indices 0..31, and maxIndex
					// records the last position holding a code above space.
					for (packet_type = ptr + 14, i = 0; packet_type < ptr + 46; packet_type++, i++) {
						ttx_char_data[i] = (char) _ttxBitRevTable[sampleData[packet_type] & 0x0ff];
						if (ttx_char_data[i] > (char) 32) {
							maxIndex = i;
						}
					}
				} else // not header
				{
					// Other rows map all 40 bytes from offset 6, overwriting every slot left by
					// the previous unit.
					for (packet_type = ptr + 6, i = 0; packet_type < ptr + 46; packet_type++, i++) {
						ttx_char_data[i] = (char) _ttxBitRevTable[sampleData[packet_type] & 0x0ff];
						if (ttx_char_data[i] > (char) 32) {
							maxIndex = i;
						}
					}
				}
			} else {
				continue;
			}
			// A row with nothing above space after index 0 leaves the stored row and the count
			// unchanged.
			if (maxIndex == 0) {
				continue;
			}

			// A fresh builder per row keeps attributes from carrying between rows; each code
			// overwrites the builder's single value, so the last colour code in a row colours all
			// of its text in buildCueList.
			TeletextStringBuilder str = new TeletextStringBuilder();
			for (i = 0; i < ttx_char_data.length; i++) {
				
				if (ttx_char_data[i] < 0x20) 
				{
					if (ttx_char_data[i] <= 7)
					{
						Log.v("rbrb", "[" + i + "]font color index:" + (int) ttx_char_data[i]);
						switch (ttx_char_data[i]) 
						{
						case 0:
							str.setForgroundColor(Color.BLACK);
							break;
						case 1:
							str.setForgroundColor(Color.RED);
							break;
						case 2:
							str.setForgroundColor(Color.GREEN);
							break;
						case 3:
							str.setForgroundColor(Color.YELLOW);
							break;
						case 4:
							str.setForgroundColor(Color.BLUE);
							break;
						case 5:
							str.setForgroundColor(Color.MAGENTA);
							break;
						case 6:
							str.setForgroundColor(Color.CYAN);
							break;
						case 7:
							str.setForgroundColor(Color.WHITE);
							break;
						default:
							Log.v("rbrb", "1 unknown:" + ttx_char_data[i]);
							break;
						}
					}else {
						
					
						// Codes 8..31 not listed below are only logged.
						switch (ttx_char_data[i]) 
						{
						case 0x0a:// end of box
							Log.v("rbrb", "["+i+"]end of box");
								str.endBox();
							break;
						case 0x0b:// start of box
							Log.v("rbrb", "["+i+"]boxStart of box");
								str.startBox();
							break;
						case 0x0c:// nomal size
							Log.v("rbrb", "["+i+"]font normal size");
							str.setFontSize(TeletextStringBuilder.FONT_SIZE_NORMAL);
							break;
						case 0x0d:// double height size
							Log.v("rbrb", "["+i+"]font double height");
							str.setFontSize(TeletextStringBuilder.FONT_SIZE_DOUBLE_HEIGHT);
							break;
						case 0x0e:// double width size
							Log.v("rbrb", "["+i+"]font double width");
							str.setFontSize(TeletextStringBuilder.FONT_SIZE_DOUBLE_WIDTH);
							break;
						case 0x0f:// double size
							Log.v("rbrb", "["+i+"]font double size");
							str.setFontSize(TeletextStringBuilder.FONT_SIZE_DOUBLE);
							break;

						case 0x1c:// black background
							Log.v("rbrb", "["+i+"]black background");
							str.setBackgroundColor(Color.BLACK);
							break;

						case 0x1d:// new background
							Log.v("rbrb", "["+i+"]background is font color");
							// Copies the foreground set earlier in this row, or 0 if none was set.
							str.setBackgroundColor(str.getForgroundColor());
							break;

						default:
							Log.v("rbrb", "unknown:" + ttx_char_data[i]);
							break;
						}
					}
				} else if (ttx_char_data[i] < 128) {
					// Only codes 0x20..0x7F are appended, after national-subset mapping; codes 128
					// and up are dropped.
					str.append(convertNationalSubset(ttx_char_data[i],
							charInput));
				}
			}

			String line = str.boxString.toString();
			Log.v("rbrb", "line["+line_offset+"] data:" + byteArrayToHexString(ttx_char_data));
			Log.v("rbrb", "line str:" + line);
			// Replaces any earlier content of this row.
			ttxLines[line_offset] = str;
			lines++;
		}
		return lines;
	}

	/**
	 * Looks up char_data's position in inputCharset and returns the character at that position in
	 * nationalCode[charset]; returns it unchanged if it is not one of the 13 listed codes or
	 * charset is 7, since only 7 subsets exist. Example: charset 1 and '[' (0x5B, position 3) give
	 * 0xC4.
	 */
	private char convertNationalSubset(char char_data, int charset) {
		int index = 0;

		if (nationalCode.length <= charset) {
			return char_data;
		}

		for (char c : inputCharset) {
			if (c == char_data) {
				return nationalCode[charset][index];
			}
			index++;
		}

		return char_data;
	}

	/**
	 * Writes each char's low byte as two uppercase hex digits plus a space, so {'A', 0x0A} becomes
	 * "41 0A ".
	 */
	public static String byteArrayToHexString(char[] ca) {

		StringBuilder sb = new StringBuilder();

		for (char c : ca) {
			sb.append(String.format("%02X ", c & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Rows are taken in pairs (0,1) up to (22,23): the even row wins if it has text, otherwise the
	 * odd row is used, giving at most 12 cues. Each cue sits at fraction i/26 from the top, e.g.
	 * row 20 at about 0.77, with one colour span over its whole text.
	 */
	public List<Cue> buildCueList() {
		ArrayList<Cue> cues = new ArrayList<Cue>();
		int height = 25;
		for (int i = 0; i < ttxLines.length; i += 2) {
			TeletextStringBuilder line;
			if (!ttxLines[i].isEmpty()) {
				line = ttxLines[i];
			} else {
				line = ttxLines[i + 1];
			}
			if (!line.isEmpty()) {
				// A builder that never saw a colour code keeps foreground 0, which equals
				// Color.TRANSPARENT; both that and black are shown as white.
				int foreground = (line.getForgroundColor() == Color.TRANSPARENT || line.getForgroundColor() == Color.BLACK) ? Color.WHITE:line.getForgroundColor();
				SpannableString text = new SpannableString(line.boxString.toString());
				text.setSpan(new ForegroundColorSpan(foreground), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Integer.MIN_VALUE as the window colour is ARGB 0x80000000, black at half alpha.
				Cue cue = new Cue.Builder().setText(text).setTextAlignment(Layout.Alignment.ALIGN_NORMAL)
						.setLine((i)/(height+1.0f), Cue.LINE_TYPE_FRACTION).setLineAnchor(Cue.ANCHOR_TYPE_START)
						.setPositionAnchor(Cue.ANCHOR_TYPE_MIDDLE).setWindowColor(Integer.MIN_VALUE).build();
				cues.add(cue);
			}
		}
		return cues;
	}

	/**
	 * The 13 code positions a national subset replaces; each nationalCode row is aligned with it
	 * position by position.
	 */
	private final static char[] inputCharset = { 0x23, 0x24, 0x40, 0x5B, 0x5C,
			0x5D, 0x5E, 0x5F, 0x60, 0x7B, 0x7C, 0x7D, 0x7E };

	private final static char[] engCharset = { 0xA3, 0x24, 0x40, 0x2190, 0xBD,
			0x2192, 0x2191, 0x23, 0x2500, 0xBC, 0x2016, 0xBE, 0xF7 };

	private final static char[] gerCharset = { 0x23, 0x24, 0xA7, 0xC4, 0xD6,
			0xDC, 0x5E, 0x5F, 0xB0, 0xE4, 0xF6, 0xFC, 0xDF };

	private final static char[] sweCharset = { 0x23, 0xA4, 0xC9, 0xC4, 0xD6,
			0xC5, 0xDC, 0x5F, 0xE9, 0xE4, 0xF6, 0xE5, 0xFC };

	private final static char[] itaCharset = { 0xA3, 0x24, 0xE9, 0xB0, 0xE7,
			0x2192, 0x2191, 0x23, 0xF9, 0xE0, 0xF2, 0xE8, 0xEC };

	private final static char[] fraCharset = { 0xE9, 0xEF, 0xE0, 0xEB, 0xEA,
			0xF9, 0xEE, 0x23, 0xE8, 0xE2, 0xF4, 0xFB, 0xE7 };

	private final static char[] porCharset =

	{ 0xE7, 0x24, 0xA1, 0xE1, 0xE9, 0xED, 0xF3, 0xFA, 0xBF, 0xFC, 0xF1, 0xE8,
			0xE0 };

	private final static char[] czeCharset = { 0x23, 0x16f, 0x10D, 0x165, 0x17E,
			0xFD, 0xED, 0x159, 0xE9, 0xE1, 0x11B, 0xFA, 0x161 };

	/**
	 * Indexed by charInput, so options 0..6 select these rows in this order.
	 */
	private final static char[][] nationalCode = { engCharset, gerCharset,
			sweCharset, itaCharset, fraCharset, porCharset, czeCharset

	};

	/**
	 * Per-row accumulator for the text plus the last colour, background, size and box state seen
	 * while scanning one row; an inner class, so each instance is tied to a parser.
	 */
	class TeletextStringBuilder
	{
		public static final int FONT_SIZE_NORMAL = 0;
		public static final int FONT_SIZE_DOUBLE_HEIGHT = 1;
		public static final int FONT_SIZE_DOUBLE_WIDTH = 2;
		public static final int FONT_SIZE_DOUBLE = 3;
		
		StringBuilder boxString = new StringBuilder();
		boolean boxStart = false;
		
		private int forgroundColor;
		private int backgroundColor;
		private int font;
		
		public void setForgroundColor(int color){
			forgroundColor = color;
		}
		
		public void startBox(){
			boxStart = true;
		}
		
		public void endBox(){
			boxStart = false;
		}
		
		public void setFontSize(int font){
			this.font = font;
		}
		
		public void setBackgroundColor(int bgColor){
			backgroundColor = bgColor;
		}
		
		public int getForgroundColor(){
			return forgroundColor;
		}
		
		public TeletextStringBuilder append(char c){
			boxString.append(c);
			return this;
		}
		
		public boolean isEmpty(){
			return boxString.length() == 0;
		}
	}
}

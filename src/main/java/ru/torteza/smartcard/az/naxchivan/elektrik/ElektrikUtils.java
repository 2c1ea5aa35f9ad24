/*
 * Holds the parameter keys, array sizes and stateless helpers used by ElektrikPocessor. On write,
 * it checks the required keys, normalises prices and limits, and turns the map into the nine long
 * values for the value blocks. On read, it joins the num and str arrays into one pipe-separated
 * string. It also computes num7 for block 3F and the 16-round shift-register value returned by
 * sendAboneCsc, and correctWriteData changes the map it is given.
 */
package ru.torteza.smartcard.az.naxchivan.elektrik;

import java.util.Map;

import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.io.utils.BU;
import ru.torteza.smartcard.az.naxchivan.ByteToBit;
import ru.torteza.smartcard.az.naxchivan.NBU;
import ru.torteza.smartcard.az.naxchivan.NaxchivanUtils;

public class ElektrikUtils {
	
	public static final String FIX_CHARGE = "FixCharge";
	public static final String FIYAT_1 = "Fiyat1";
	public static final String FIYAT_2 = "Fiyat2";
	public static final String FIYAT_3 = "Fiyat3";
	public static final String LIMIT_1 = "Limit1";
	public static final String LIMIT_2 = "Limit2";
	public static final String YUKLEME_LIMITI = "YuklemeLimiti";
	public static final String HAFTA_SONU_AKSAM = "HaftaSonuAksam";
	
	/**
	 * These are the sizes of ElektrikPocessor's num and str arrays, and buildFinalString rejects
	 * arrays of any other length.
	 */
	public static final int NUM_COUNT = 24;
	public static final int STR_COUNT = 9;
	
	/**
	 * These are the selectors passed to NaxchivanUtils.getAlinacak for the two halves of block 2C.
	 */
	public static final int ALINACAK1 = 1;
	public static final int ALINACAK2 = 2;
	
	private ElektrikUtils() {
	}
	
	public static void isAllDataExist(Map<String, String> paramsMap) throws CardReaderException {
		// A null map throws before any key is checked; each key below is then handed to
		// NaxchivanUtils.checkParam in turn.
		if(paramsMap == null) {
			throw new CardReaderException("Data to card is null!");
		}
		NaxchivanUtils.checkParam(paramsMap, "SayacSeriNo");
		NaxchivanUtils.checkParam(paramsMap, "AnaKredi");
		NaxchivanUtils.checkParam(paramsMap, "YedekKredi");
		NaxchivanUtils.checkParam(paramsMap, ElektrikUtils.FIYAT_1);
		NaxchivanUtils.checkParam(paramsMap, ElektrikUtils.FIYAT_2);
		NaxchivanUtils.checkParam(paramsMap, ElektrikUtils.FIYAT_3);
		NaxchivanUtils.checkParam(paramsMap, ElektrikUtils.LIMIT_1);
		NaxchivanUtils.checkParam(paramsMap, ElektrikUtils.LIMIT_2);
		NaxchivanUtils.checkParam(paramsMap, ElektrikUtils.YUKLEME_LIMITI);
		NaxchivanUtils.checkParam(paramsMap, "AksamSaati");
		NaxchivanUtils.checkParam(paramsMap, "SabahSaati");
		NaxchivanUtils.checkParam(paramsMap, ElektrikUtils.HAFTA_SONU_AKSAM);
		NaxchivanUtils.checkParam(paramsMap, ElektrikUtils.FIX_CHARGE);
		NaxchivanUtils.checkParam(paramsMap, "Tatil1Gun");
		NaxchivanUtils.checkParam(paramsMap, "Tatil1Ay");
		NaxchivanUtils.checkParam(paramsMap, "Tatil1Sure");
		NaxchivanUtils.checkParam(paramsMap, "Tatil2Gun");
		NaxchivanUtils.checkParam(paramsMap, "Tatil2Ay");
		NaxchivanUtils.checkParam(paramsMap, "Tatil2Sure");
		NaxchivanUtils.checkParam(paramsMap, "KritikKredi");
	}
	
	public static void correctWriteData(Map<String, String> paramsMap) {
		// Because && binds tighter than ||, the reset runs when all three prices are equal or when
		// either limit reaches 5,000,000; for example, prices 5, 5, 5 become 1, 1, 1 with both
		// limits set to 10000. equals compares the boxed values, not their identities.
		if((NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.FIYAT_1).equals(NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.FIYAT_2)))
				&& (NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.FIYAT_2).equals(NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.FIYAT_3)))
				|| (NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.LIMIT_1)) >= 5_000_000L
				|| (NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.LIMIT_2)) >= 5_000_000L) {
			paramsMap.put(ElektrikUtils.FIYAT_1, "1");
			paramsMap.put(ElektrikUtils.FIYAT_2, "1");
			paramsMap.put(ElektrikUtils.FIYAT_3, "1");
			paramsMap.put(ElektrikUtils.LIMIT_1, "10000");
			paramsMap.put(ElektrikUtils.LIMIT_2, "10000");
		}
	}
	
	public static long sendAboneCsc(long devNo, long num) {
		long bit1Mask = 0x2L;
		long bit2Mask = 0x4L;
		long bit3Mask = 0x8L;

		// A zero start is forced to 1, because an all-zero register gets zero feedback and would
		// stay zero.
		long register = devNo + num;

		if (register == 0L) {
			register = 1L;
		}

		// Each of the 16 rounds XORs bits 1, 2, 3 and 15, shifts left and puts the result into bit
		// 0; starting from 1, the register runs 2, 5, 11. Nothing masks the top, so bits shifted
		// past 15 stay in the returned long.
		for (int index = 0; index < 16; index++) {
			int bit1 = (register & bit1Mask) == 0 ? 0 : 1;
			int bit2 = (register & bit2Mask) == 0 ? 0 : 1;
			int bit3 = (register & bit3Mask) == 0 ? 0 : 1;
			int bit15 = (register & 32768L) == 0 ? 0 : 1;
			register <<= 1;
			if ((bit1 ^ bit2 ^ bit3 ^ bit15) != 0)
				register |= 1L;
		}

		return register;
	}
	
	public static int getNum7(byte[] data, ByteToBit byteToBit) {
		// Starts from byte 3 and adds one for each clear flag in byte 0: 0x80 always counts, while
		// 0x40 counts only when bit 7 is not 1; for example, byte 3 = 4, byte 0 = 0x00 and bit 7 =
		// 0 give 6.
		int num7 = BU.c(data[3]);

		if ((BU.c(data[0]) & 0x80) == 0) {
			num7 += 1;
		}
		if (byteToBit.getBit7() != 1 && (BU.c(data[0]) & 0x40) == 0) {
			num7 += 1;
		}

		return num7;
	}
	
	public static int getModifyDeger(int deger) {
		// The result becomes byte 2 of block 3F through ElektrikPocessor.writeBlock3F.
		return NBU.setBitBir(NBU.setBitZero(deger), 0x30);
	}
	
	public static long[] buildValue(Map<String, String> paramsMap) {
		// The nine values come in the order ElektrikPocessor writes them to its block list. Prices
		// are stored relative to Fiyat1, scaled by 10000 with integer division: Fiyat1 4, Fiyat2 6
		// and Fiyat3 9 give 10000, 15000 and 22500. A Fiyat1 of zero throws ArithmeticException.
		long[] res = new long[9];
		long deger1 = 10000;
		long deger2 = (NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.FIYAT_2) * 10000L) / NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.FIYAT_1);
		long deger3 = (NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.FIYAT_3) * 10000L) / NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.FIYAT_1);
		res[0] = deger1;
		res[1] = deger2;
		res[2] = deger3;
		res[3] = NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.LIMIT_1);
		res[4] = NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.LIMIT_2);
		res[5] = NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.FIX_CHARGE);
		res[6] = NaxchivanUtils.getParamValue(paramsMap, "AnaKredi");
		res[7] = NaxchivanUtils.getParamValue(paramsMap, "YedekKredi");
		res[8] = NaxchivanUtils.getParamValue(paramsMap, "KritikKredi");
		return res;
	}
	
	public static String buildFinalString(String[] num, String[] str) throws IllegalArgumentException {
		// Fields are not in index order, but each of the 33 slots appears exactly once, with
		// str[0] first and num[22] and num[23] last.
		if(num.length != NUM_COUNT || str.length != STR_COUNT) {
			throw new IllegalArgumentException("Invalid array length");
		}
		return str[0] + "|" + num[0] + "|" + num[13] + "|" + str[2] + "|" + str[3] + "|" + str[8] + "|" 
		+ num[14] + "|" + num[15] + "|" + str[1] + "|" + str[4] + "|" + str[5] + "|" + str[6] + "|" + str[7] + "|" + num[16]
		+ "|" + num[17] + "|" + num[18] + "|" + num[19] + "|" + num[20] + "|" + num[21] + "|" + num[1] + "|" + num[2] + "|"
		+ num[3] + "|" + num[4] + "|" + num[5] + "|" + num[6] + "|" + num[7] + "|" + num[8] + "|" + num[9] + "|" + num[10]
		+ "|" + num[11] + "|" + num[12] + "|" + num[22] + "|" + num[23];
	}
}

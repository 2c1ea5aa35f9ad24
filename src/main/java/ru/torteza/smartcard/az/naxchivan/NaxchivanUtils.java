/*
 * Holds the map keys for meter parameters, plus helpers that check, parse and pack them. Call
 * checkParam before getParamValue so that a missing key gives a CardReaderException instead of a
 * NumberFormatException.
 */
package ru.torteza.smartcard.az.naxchivan;

import java.util.Map;

import ru.torteza.hdw.dev.crd.CardReaderException;

public class NaxchivanUtils {
    public static final String SAYAC_SERI_NO = "SayacSeriNo";
    public static final String SABAH_SAATI = "SabahSaati";
    public static final String AKSAM_SAATI = "AksamSaati";
    public static final String KRITIK_KREDI = "KritikKredi";
    public static final String ANA_KREDI = "AnaKredi";
    public static final String YEDEK_KREDI = "YedekKredi";
    public static final String TATIL_1_SURE = "Tatil1Sure";
    public static final String TATIL_1_GUN = "Tatil1Gun";
    public static final String TATIL_1_AY = "Tatil1Ay";
    public static final String TATIL_2_SURE = "Tatil2Sure";
    public static final String TATIL_2_GUN = "Tatil2Gun";
    public static final String TATIL_2_AY = "Tatil2Ay";

    private NaxchivanUtils() {
    }

    public static void checkParam(Map<String, String> data, String str) throws CardReaderException {
        if (data.get(str) == null) {
            throw new CardReaderException(str + " not found!");
        }
    }

    /**
     * Throws NumberFormatException when the key is absent or its text is not a decimal long.
     */
    public static Long getParamValue(Map<String, String> data, String paramName) {
        return Long.parseLong(data.get(paramName));
    }

    /**
     * Packs holiday 1 or 2 with the month in bits 0-3, the day in bits 4-8 and the duration above
     * them; any other alinacakNum returns 0.
     */
    public static long getAlinacak(Map<String, String> data, int alinacakNum) {
        long bayramSuree = 0;
        long bayramGunn = 0;
        long bayramAyy = 0;

        if (alinacakNum == 1) {
            bayramSuree = getParamValue(data, TATIL_1_SURE);
            bayramGunn = getParamValue(data, TATIL_1_GUN);
            bayramAyy = getParamValue(data, TATIL_1_AY);
        } else if (alinacakNum == 2) {

            bayramSuree = getParamValue(data, TATIL_2_SURE);
            bayramGunn = getParamValue(data, TATIL_2_GUN);
            bayramAyy = getParamValue(data, TATIL_2_AY);
        }
        // For duration 3, day 15 and month 6: 3<<5 | 15 = 111, 111<<4 = 1776, and 1776 | 6 = 1782.
        // A day over 31 or a month over 15 spills into the next field.
        return (((bayramSuree & 0xFF) << 5 | (bayramGunn & 0xFF)) << 4 | (bayramAyy & 0xFF));
    }
}

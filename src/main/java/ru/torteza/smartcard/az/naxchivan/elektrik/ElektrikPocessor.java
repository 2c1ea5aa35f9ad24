/*
 * Reads and writes an electricity-meter smart card through the inherited block read and write
 * helpers. Reading fills the num and str arrays block by block and joins them with
 * ElektrikUtils.buildFinalString into a pipe-separated string. That string is returned as
 * "data-from-card" together with the card type name. Writing checks and adjusts the caller's
 * parameter map and passes three verify blocks derived from SayacSeriNo. It then reads block 3F
 * for state it must carry over, clears several blocks, and writes the value, setting and 3F
 * blocks, with 3F last. Any exception from either path is rethrown wrapped in a HardwareException.
 */
package ru.torteza.smartcard.az.naxchivan.elektrik;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.hdw.dev.crd.IcApi;
import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.actions.hdw.HardwareException;
import ru.torteza.io.utils.BU;
import ru.torteza.smartcard.az.naxchivan.ByteToBit;
import ru.torteza.smartcard.az.naxchivan.Integer2Byte;
import ru.torteza.smartcard.az.naxchivan.NBU;
import ru.torteza.smartcard.az.naxchivan.NaxchivanPocessor;
import ru.torteza.smartcard.az.naxchivan.NaxchivanUtils;

public class ElektrikPocessor extends NaxchivanPocessor {
	
	// Card blocks read as 4-byte numbers, in the order of the num array
	private final byte[] numBlocks = BU.convertFromHex("30 10 11 12 13 14 15 16 17 18 35 36 29 37 28 2A 31 02 03 34 2E");
	
	/**
	 * Every slot is overwritten on each read: numBlocks entries 0-5 go to num[0..5], blocks 15 and
	 * 16 fill num[6..10] byte by byte, and entries 8-20 go to num[11..23].
	 */
	private String[] num = new String[ElektrikUtils.NUM_COUNT];
	/**
	 * All nine slots are set on each read, and str[0] is always the constant "1".
	 */
	private String[] str = new String[ElektrikUtils.STR_COUNT];
	private final String name;

	@Override
	public Data read(Map<String, String> paramsMap) throws HardwareException {
		try {
			List<InputElement> inputElements = new ArrayList<InputElement>();
			// The parameter map is not used here; the card contents come from the private read()
			// below.
			inputElements.add(new InputElement("data-from-card", "data-from-card", read()));
			inputElements.add(new InputElement("sc-card-type", "sc-card-type", name));
			return new Data(inputElements);
		}catch(Exception ex) {
			throw new HardwareException(ex);
		}
	}

	@Override
	public Data write(Map<String, String> paramsMap) throws HardwareException {
		try {
			writeData(paramsMap);
			// Writing produces no output elements, so callers get an empty Data.
			return new Data(new ArrayList<InputElement>());
		}catch(Exception ex) {
			throw new HardwareException(ex);
		}
	}
	
	public ElektrikPocessor(IcApi icApi) {
		this.icApi = icApi;
		this.name = "Elektrik";
	}
	
	private String read() throws CardReaderException {
		logger.info("Read card...");
		this.str[0] = "1";
		readNumBlocks(0, 0, 6);
		readNumBlock15();
		readNumBlock16();
		// numBlocks entries 6 and 7 are skipped here, because num[6..10] are filled from blocks 15
		// and 16 by the two calls above.
		readNumBlocks(8, 11, 13);
		
		readStrBlock1E();
		readStrBlock3F();
		readBlock("2C");
		readBlock("2B");
		logger.info("Read card OK");
		return ElektrikUtils.buildFinalString(this.num, this.str);
	}
	
	/**
	 * Maps numBlocks[idStart + i] to num[numStart + i] for each i below count, turning the first 4
	 * bytes of each block into a decimal string via NBU.byteToDecimal; for example, (8, 11, 13)
	 * covers entries 8-20 into num[11..23].
	 */
	private void readNumBlocks(int idStart, int numStart, int count) throws CardReaderException {
		for(int i = 0; i < count; i++) {
			this.num[numStart + i] = Long.toString(NBU.byteToDecimal(readBlock(this.numBlocks[idStart + i]), 4).longValue()); 
		}
	}
	
	private void readNumBlock15() throws CardReaderException {
		byte[] data = readBlock("15");
		// BU.c turns each byte into an int, so the four bytes of block 15 become four separate
		// decimal fields rather than one number.
		this.num[6] = Integer.toString(BU.c(data[0]));
		this.num[7] = Integer.toString(BU.c(data[1]));
		this.num[8] = Integer.toString(BU.c(data[2]));
		this.num[9] = Integer.toString(BU.c(data[3]));
	}
	
	private void readNumBlock16() throws CardReaderException {
		byte[] data = readBlock("16");
		this.num[10] = Integer.toString(BU.c(data[0]));
	}
	
	private void readStrBlock1E() throws CardReaderException {
		byte[] data = readBlock("1E");
		// str[1] is built by NBU.tarihOlustur from the bytes that NBU.byteDiziOlustur takes from
		// the start of block 1E.
		this.str[1] = NBU.tarihOlustur(NBU.byteDiziOlustur(data, 0, 2));
	}
	
	private void readStrBlock3F() throws CardReaderException {
		byte[] data = readBlock("3F");
		ByteToBit byteToBit = new ByteToBit(data[1]);
		// Bits 0x80 and 0x40 of byte 0 become "b" when set and "*" when clear; byte 1 supplies
		// bits 1, 2, 4 and 5 through ByteToBit, and byte 2 supplies only its 0x40 bit, as "1" or
		// "0".
		this.str[2] = (BU.c(data[0]) & 0x80) != 0 ? "b" : "*";
		this.str[3] = (BU.c(data[0]) & 0x40) != 0 ? "b" : "*";
		this.str[4] = Integer.toString(byteToBit.getBit1());
		this.str[5] = Integer.toString(byteToBit.getBit2());
		this.str[6] = Integer.toString(byteToBit.getBit4());
		this.str[7] = Integer.toString(byteToBit.getBit5());
		this.str[8] = (BU.c(data[2]) & 0x40) != 0 ? "1" : "0";
	}
	
	private void writeData(Map<String, String> paramsMap) throws CardReaderException {
		logger.info("Write card...");
		ElektrikUtils.isAllDataExist(paramsMap);
		
		// correctWriteData may overwrite prices and limits in the caller's map, so it must run
		// before buildValue reads them.
		ElektrikUtils.correctWriteData(paramsMap);
		// Verification happens before any block is written, so a failed check throws without this
		// method having changed the card.
		verifyData(paramsMap);
		byte[] block3F = readBlock("3F");
		// Block 3F is read before it is overwritten: its byte 2 feeds the bit flags, and num7 is
		// computed from the old bytes 0 and 3.
		ByteToBit byteToBit = new ByteToBit(BU.c(block3F[2]));
		int num7 = ElektrikUtils.getNum7(block3F, byteToBit);
		// getNum7 above sees the unmodified byte, while the bit-7 checks below and in writeBlock3F
		// see the value after getModifyDeger.
		byteToBit.setDeger(ElektrikUtils.getModifyDeger(byteToBit.getDeger()));
		writeZeroInBlocks(BU.convertFromHex("36 37 28 2A 2B 31 29"));
		long anaKredi = NaxchivanUtils.getParamValue(paramsMap, "AnaKredi");
		// When bit 7 is set, YedekKredi is added into AnaKredi in the map before buildValue reads
		// it; for example, 500 and 200 give an AnaKredi of 700.
		if(byteToBit.getBit7() == 1) {
			paramsMap.put("AnaKredi", 
					Long.toString(anaKredi + NaxchivanUtils.getParamValue(paramsMap, "YedekKredi").longValue()));
		}
		long[] writeData = ElektrikUtils.buildValue(paramsMap);
		// This order must match buildValue's result: the three prices, the two limits, the fix
		// charge, AnaKredi, YedekKredi and KritikKredi go to these nine blocks in turn.
		String[] blocks = new String[]{"10", "11", "12", "13", "14", "17", "35", "34", "2E"};
		writeLongsInBlocks(writeData, blocks);
		writeBlock15(paramsMap);
		writeBlock16(paramsMap);
		writeBlock2C(paramsMap);
		writeBlock3F(byteToBit, num7);
		logger.info("Write card OK");
	}
	
	private void verifyData(Map<String, String> paramsMap) throws CardReaderException {
		// Each of the three blocks is checked with data built from SayacSeriNo and its own pair of
		// constants, and the first mismatch throws, which skips the remaining checks.
		long devNo = NaxchivanUtils.getParamValue(paramsMap, "SayacSeriNo");
		// 07
		byte[] vData = NBU.getVerifyData(devNo, 0x3D3DL, 0x5A5AL, this);
		if(!verifyBlock("07", vData)) {
			throw new CardReaderException("Verify block 0x07 not passed!");
		}
		// 39
		vData = NBU.getVerifyData(devNo, 0x2F2FL, 0x1515L, this);
		if(!verifyBlock("39", vData)) {
			throw new CardReaderException("Verify block 0x39 not passed!");
		}
		// 3B
		vData = NBU.getVerifyData(devNo, 0xABABL, 0xC2C2L, this);
		if(!verifyBlock("3B", vData)) {
			throw new CardReaderException("Verify block 0x3B not passed!");
		}
	}
	
	@Override
	public long sendAboneCsc(long devNo, long num) {
		return ElektrikUtils.sendAboneCsc(devNo, num);
	}
	
	
	private void writeZeroInBlocks(byte... writeBlocks) throws CardReaderException {
		for(int i = 0; i < writeBlocks.length; i++) {
			// Each listed block gets four zero bytes, clearing it before the new values are
			// written.
			writeBlock(writeBlocks[i], BU.convertFromHex("00 00 00 00"));
		}
	}
	
	private void writeLongsInBlocks(long[] values, String[] blocks) throws CardReaderException {
		// Values and blocks are paired by index, so the two arrays must have the same length.
		if(values.length != blocks.length) {
			throw new IllegalArgumentException("Array values and array blocks have different length");
		}
		// One buffer is reused for every block, and each value is cast to int, so only its low 32
		// bits reach the card.
		byte[] writeData = new byte[4];
		for(int i = 0; i < values.length; i++) {
			BU.sile(writeData, 0, (int) values[i]);
			writeBlock(NBU.stringToByte(blocks[i]), writeData);
		}
	}
	
	private void writeBlock15(Map<String, String> paramsMap) throws CardReaderException {
		// byteValue keeps only the low 8 bits of each setting, and the fourth byte is always zero.
		byte[] writeData = new byte[] { NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.YUKLEME_LIMITI).byteValue(),
				NaxchivanUtils.getParamValue(paramsMap, "AksamSaati").byteValue(),
				NaxchivanUtils.getParamValue(paramsMap, "SabahSaati").byteValue(),
				0x00};
		writeBlock("15", writeData);
	}
	
	private void writeBlock16(Map<String, String> paramsMap) throws CardReaderException {
		// Only byte 0 carries HaftaSonuAksam, and the other three bytes are zeros.
		byte[] writeData = new byte[] { NaxchivanUtils.getParamValue(paramsMap, ElektrikUtils.HAFTA_SONU_AKSAM).byteValue(),
					0, 0, 0}; 
		writeBlock("16", writeData);
	}
	
	private void writeBlock2C(Map<String, String> paramsMap) throws CardReaderException {
		// Each Alinacak value is cast to int and split into two bytes by Integer2Byte, filling
		// bytes 0-1 and 2-3 of block 2C.
		Integer2Byte integer2Byte1 = new Integer2Byte((int)NaxchivanUtils.getAlinacak(paramsMap, ElektrikUtils.ALINACAK1));
		Integer2Byte integer2Byte2 = new Integer2Byte((int)NaxchivanUtils.getAlinacak(paramsMap, ElektrikUtils.ALINACAK2));
		byte[] writeData = new byte[] {
				integer2Byte1.getBir(),
				integer2Byte1.getIki(),
				integer2Byte2.getBir(),
				integer2Byte2.getIki()
		};
		writeBlock("2C", writeData);
	}
	
	private void writeBlock3F(ByteToBit byteToBit, int num7) throws CardReaderException {
		byte[] writeData = new byte[4];
		// Byte 0 takes one of two fixed values chosen by bit 7, byte 1 is 0xFF, byte 2 is the
		// modified flag byte, and byte 3 is the num7 value from getNum7.
		if(byteToBit.getBit7() == 1) {
			writeData[0] = NBU.stringToByte("BF");
		}else {
			writeData[0] = NBU.stringToByte("C0");
		}
		writeData[1] = BU.c(0xFF);
		writeData[2] = BU.c(byteToBit.getDeger());
		writeData[3] = BU.c(num7);
		writeBlock("3F", writeData);
	}
}

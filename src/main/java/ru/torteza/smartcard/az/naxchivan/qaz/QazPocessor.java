/*
 * Reads and writes a contact memory card made of numbered 4-byte blocks through the inherited
 * block, verify and write helpers, turning its contents into one string or updating them from a
 * parameter map. Reading first takes the device number from block 3C and runs csc01Verify, whose
 * returned byte is the base key; every later decode uses addExor of that key with step 1 or 2.
 * Read steps fill the shared num and str arrays by index, and buildFinalString turns them into the
 * result. Writing verifies the same way, rewrites the key and verification blocks in yeniExor,
 * then rewrites the data blocks under the key yeniExor returns.
 */
package ru.torteza.smartcard.az.naxchivan.qaz;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.hdw.dev.crd.IcApi;
import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.actions.hdw.HardwareException;
import ru.torteza.io.utils.BU;
import ru.torteza.smartcard.az.naxchivan.ByteToBit;
import ru.torteza.smartcard.az.naxchivan.Integer2Byte;
import ru.torteza.smartcard.az.naxchivan.Integer4Byte;
import ru.torteza.smartcard.az.naxchivan.NBU;
import ru.torteza.smartcard.az.naxchivan.NaxchivanPocessor;
import ru.torteza.smartcard.az.naxchivan.NaxchivanUtils;

public class QazPocessor extends NaxchivanPocessor {

	/**
	 * Slots filled by the read steps and passed whole to buildFinalString; both arrays are
	 * instance fields, so slots a later read does not set keep earlier values.
	 */
	private String[] num = new String[35];
	private String[] str = new String[32];

	/**
	 * Block numbers indexed by position in readNumBlocks and readNumBlocksInvert, so changing the
	 * order changes which block lands in which num slot.
	 */
	private final byte[] numBlocks = BU.convertFromHex("10 12 13 31 32 03 28 29 2A 2B 2D 2F");
	private final String name;

	// Main Methods
	public QazPocessor(IcApi icApi) {
		// icApi is the inherited field the block helpers go through; name is reported as the card
		// type on each read.
		this.icApi = icApi;
		name = "Qaz";
	}

	/**
	 * The map is not used on read; any failure, including the SecurityException thrown when
	 * verification fails, reaches the caller wrapped in HardwareException.
	 */
	@Override
	public Data read(Map<String, String> data) throws HardwareException {
		try {
			List<InputElement> list = new ArrayList<>();
			list.add(new InputElement("data-from-card", "data-from-card", read()));
			list.add(new InputElement("sc-card-type","sc-card-type", name));
			return new Data(list);
		} 
		catch (Exception ex) {
			throw new HardwareException(ex);
		}
	}

	/**
	 * Returns an empty Data on success; failures are wrapped the same way as in read.
	 */
	@Override
	public Data write(Map<String, String> data) throws HardwareException {
		try {
			writeData(data);
			return new Data(new ArrayList<>());
		} 
		catch (Exception ex) {
			throw new HardwareException(ex);
		}
	}

	// Read methods
	private String read() throws CardReaderException {
		logger.info("Read card...");
		// The step order is fixed by data flow: the key comes from csc01Verify, and the reads from
		// block 30 onward come after csc2Verify has passed.
		str[1] = "1";
		long devNo = getDeviceNumber();

		byte xor = csc01Verify(devNo);
		// Entries 0 to 2 of numBlocks into num[1] to num[3], not clamped.
		readNumBlocks(0, 1, 3, QazUtils.addExor(xor, 1), false);
				
		readStr2_12(QazUtils.addExor(xor, 1));
		read2StringIn1Block(13, 14, NBU.stringToByte("15"), QazUtils.addExor(xor, 1));
		read2StringIn1Block(15, 16, NBU.stringToByte("16"), QazUtils.addExor(xor, 1));
		readStr17Num5(QazUtils.addExor(xor, 1));
		readNum6_9(QazUtils.addExor(xor, 1));

		// String 18 read
		str[18] = readBlocksAndConvertInString(BU.convertFromHex("19 1A 11"));
		
		csc2Verify(devNo, QazUtils.addExor(xor, 1));
	
		// Blocks 30 and 35 and the num[13] and num[14] pair are decoded with step 2; the rest use
		// step 1.
		readBlock30(QazUtils.addExor(xor, 2));
						
		readNumBlocks(3, 13, 2, QazUtils.addExor(xor, 2), true);
		readNumBlocksInvert(5, 15, 1, QazUtils.addExor(xor, 1));
		read2StringIn1Block(22, 23, NBU.stringToByte("1B"), QazUtils.addExor(xor, 1));
		
		readBlock1E(QazUtils.addExor(xor, 1));		
						
		readBlock1F(QazUtils.addExor(xor, 1));
						
		readNumBlocksInvert(6, 18, 4, QazUtils.addExor(xor, 1));
		readNumBlocks(10, 22, 1, QazUtils.addExor(xor, 1), false);
		readBlock35(QazUtils.addExor(xor, 2));
		
		readBlock36(QazUtils.addExor(xor, 1));
		readBlock37(QazUtils.addExor(xor, 1));
		readBlock2E(QazUtils.addExor(xor, 1));
		
		readNumBlocks(11, 26, 1, QazUtils.addExor(xor, 1), false);
		readBlock2C(QazUtils.addExor(xor, 1));
		
		logger.info("Read card OK");
		// The device number is passed separately to buildFinalString, not through num.
		return QazUtils.buildFinalString(num, str, devNo);
	}

	private long getDeviceNumber() throws CardReaderException {
		logger.info("Get device number");
		return NBU.byteToDecimal(readBlock("3C"), 4);
	}

	private byte csc01Verify(long devNo) throws CardReaderException {
		logger.info("Csc 1 verify...");
		// Byte 3 of block 3F is the base key returned to the caller and passed to
		// getFullVerifyData.
		byte exor = readBlock("3F")[3];

		byte[] data = readBlock("3D");
		// Each data block is combined with the device number and key, and the result must pass
		// verifyBlock on its paired block; on a failure the later pair is never tried.
		byte[] verifyData = QazUtils.getFullVerifyData(devNo, data, exor, this);
		if (!verifyBlock("07", verifyData))
			throw new SecurityException("Verify block 0x07 not passed!");

		data = readBlock("3E");
		verifyData = QazUtils.getFullVerifyData(devNo, data, exor, this);
		if (!verifyBlock("39", verifyData))
			throw new SecurityException("Verify block 0x39 not passed!");
		
		logger.info("Csc 1 verify OK, exor = " + BU.toHex(exor));
		return exor;
	}

	private void csc2Verify(long devNo, byte exor) throws CardReaderException {
		logger.info("Csc 2 verify...");
		byte[] data = readBlock("1C");
		byte[] verifyData = QazUtils.getFullVerifyData(devNo, data, exor, this);
		if (!verifyBlock("3B", verifyData))
			throw new SecurityException("Verify block 0x3B not passed!");
		
		logger.info("Csc 2 verify OK");

	}	

	@Override
	public long sendAboneCsc(long devNo, long num) {
		return QazUtils.sendAboneCsc(devNo, num);
	}

	/**
	 * Decodes count consecutive numBlocks entries from idStart into num from numStart. With
	 * checkValue the value is clamped to the range -9999999 to 99999999, so 123456789 is stored as
	 * 99999999.
	 */
	private void readNumBlocks(int idStart, int numStart, int count, byte exor, boolean checkValue)
			throws CardReaderException {
		for (int i = 0; i < count; i++) {
			long data = NBU.byte4toUInt32(readAndXor(numBlocks[idStart + i], exor), 0);
			if (checkValue) {
				if (data > 99999999)
					data = 99999999;
				if (data < -9999999)
					data = -9999999;
			}
			num[numStart + i] = Long.toString(data);
		}
	}
	
	private byte[] readAndXor(byte blockNumber, byte exor) throws CardReaderException {
		return QazUtils.xorProcess(readBlock(blockNumber), exor);	
	}
	
	private byte[] readAndXor(String blockNumber, byte exor) throws CardReaderException {
		return QazUtils.xorProcess(readBlock(blockNumber), exor);
	}

	/**
	 * Same slot mapping as readNumBlocks, but the value comes from NBU.byteToDecimal over four
	 * bytes and is never clamped.
	 */
	private void readNumBlocksInvert(int idStart, int numStart, int count, byte exor) throws CardReaderException {
		for (int i = 0; i < count; i++) {
			long data = NBU.byteToDecimal(readAndXor(numBlocks[idStart + i], exor), 4);
			num[numStart + i] = Long.toString(data);
		}
	}

	private void readStr2_12(byte exor) throws CardReaderException {
		byte[] data = readAndXor(NBU.stringToByte("14"), exor);
		// Bits of byte 1 from the highest down give str[2] to str[9], "b" when set; for 0xA0 only
		// str[2] and str[4] are "b".
		str[2] = (BU.c(data[1]) & 0x80) != 0 ? "b" : "*";
		str[3] = (BU.c(data[1]) & 0x40) != 0 ? "b" : "*";
		str[4] = (BU.c(data[1]) & 0x20) != 0 ? "b" : "*";
		str[5] = (BU.c(data[1]) & 0x10) != 0 ? "b" : "*";
		str[6] = (BU.c(data[1]) & 0x08) != 0 ? "b" : "*";
		str[7] = (BU.c(data[1]) & 0x04) != 0 ? "b" : "*";
		str[8] = (BU.c(data[1]) & 0x02) != 0 ? "b" : "*";
		str[9] = (BU.c(data[1]) & 0x01) != 0 ? "b" : "*";

		num[4] = Integer.toString(BU.c(data[0]));

		// str[10] stays "0" when the high nibble of byte 2 is none of 0x20, 0x40, 0x80 or 0xC0.
		str[10] = "0";
		switch (BU.c(data[2]) & 0xF0) {
		case 0x20:
			str[10] = "ServisP";
			break;
		case 0x40:
			str[10] = "ServisK";
			break;
		case 0x80:
			str[10] = "ServisA";
			break;
		case 0xc0:
			str[10] = "ServisS";
			break;
		}
		str[11] = (BU.c(data[2]) & 0x08) != 0 ? "Open" : "Close";
		// Byte 3 scaled to 0..6 with three decimals and zero padding to width five: a value of 255
		// from BU.c gives "6.000", 0 gives "0.000".
		str[12] = String.format(Locale.ENGLISH, "%1$05.3f", BU.c(data[3]) * 6 / 255.0);
	}

	private void read2StringIn1Block(int firstStrId, int secondStrId, byte blockNumber, byte exor)
			throws CardReaderException {
		byte[] data = readAndXor(blockNumber, exor);
		// Bytes 0 and 1 make the first string, bytes 2 and 3 the second.
		str[firstStrId] = NBU.tarihDuzenle2(BU.c(data[0]), BU.c(data[1]));
		str[secondStrId] = NBU.tarihDuzenle2(BU.c(data[2]), BU.c(data[3]));	
	}

	private void readStr17Num5(byte exor) throws CardReaderException {
		byte[] data = readAndXor(NBU.stringToByte("17"), exor);
		// Byte 1 times 0.02 in the same format: 100 gives "2.000".
		str[17] = String.format(Locale.ENGLISH, "%1$05.3f", BU.c(data[1]) * 0.02);
        num[5] = Integer.toString(BU.c(data[3]));
	}

	private void readNum6_9(byte exor) throws CardReaderException {
		byte[] data = readAndXor(NBU.stringToByte("18"), exor);
		num[6] = Integer.toString(BU.c(data[0]));
		num[7] = Integer.toString(BU.c(data[1]));
		num[8] = Integer.toString(BU.c(data[2]));
		num[9] = Integer.toString(BU.c(data[3]));
	}

	private String readBlocksAndConvertInString(byte ...blocks) throws CardReaderException {
		List<Byte> data = new ArrayList<>();
		for (int i = 0; i < blocks.length; i++) {
			byte[] lData = readBlock(blocks[i]);
			data.add(lData[0]);
			data.add(lData[1]);
			data.add(lData[2]);
			data.add(lData[3]);
		}
		
		StringBuilder res = new StringBuilder();
		for (Byte b : data) 
			res.append(NBU.byteToChar(b));
		
		return res.toString();
	}

	private void readBlock30(byte exor) throws CardReaderException {
		byte[] data = readAndXor(NBU.stringToByte("30"), exor);
		num[11] = Integer.toString(BU.c(data[3]));
		// Low nibble of byte 2; str[19] is "1" only when the high nibble is exactly 0x60.
		num[12] = Integer.toString(BU.c(data[2]) & 0xf);

		str[19] = (BU.c(data[2]) & 0xF0) == 0x60 ? "1" : "0";
		// A byte equal to 0x66 gives "*", any other value "b".
		str[20] = BU.c(data[0]) == 0x66 ? "*" : "b";
		str[21] = BU.c(data[1]) == 0x66 ? "*" : "b";
	}

	private void readBlock1E(byte exor) throws CardReaderException {
		byte[] data = readAndXor(NBU.stringToByte("1E"), exor);
		str[24] = NBU.tarihDuzenle2(BU.c(data[0]), BU.c(data[1]));
		num[16] = Integer.toString(BU.c(data[2]));
		num[17] = Integer.toString(BU.c(data[3]));
		
		// The low four bits of byte 3 give str[25] to str[28], while num[17] keeps the whole byte.
		str[25] = (BU.c(data[3]) & 0x01) != 0 ? "b" : "*";
		str[26] = (BU.c(data[3]) & 0x02) != 0 ? "b" : "*";
		str[27] = (BU.c(data[3]) & 0x04) != 0 ? "b" : "*";
		str[28] = (BU.c(data[3]) & 0x08) != 0 ? "b" : "*";
	}

	private void readBlock1F(byte exor) throws CardReaderException {
		byte[] data = readAndXor(NBU.stringToByte("1F"), exor);
		str[29] = NBU.tarihDuzenle2(BU.c(data[0]), BU.c(data[1]), 
				    BU.c(data[2]), BU.c(data[3]));
	}

	private void readBlock35(byte exor) throws CardReaderException {
		byte[] data = readAndXor(NBU.stringToByte("35"), exor);
		num[23] = Integer.toString(BU.csle(data, 2));
	}

	private void readBlock36(byte exor) throws CardReaderException {
		byte[] data = readAndXor(NBU.stringToByte("36"), exor);
		num[24] = Integer.toString(BU.csle(data, 0));
		str[30] = NBU.tarihDuzenle2(BU.c(data[2]), BU.c(data[3]));
	}

	private void readBlock37(byte exor) throws CardReaderException {
		byte[] data = readAndXor(NBU.stringToByte("37"), exor);
		// Byte.toString of the raw byte, so values of 0x80 and above appear negative.
		num[25] = Byte.toString(data[0]);
	}

	private void readBlock2E(byte exor) throws CardReaderException {
		byte[] data = readAndXor(NBU.stringToByte("2E"), exor);
		str[31] = NBU.tarihDuzenle2(BU.c(data[0]), BU.c(data[1]));
	}

	private void readBlock2C(byte exor) throws CardReaderException {
		byte[] data = readAndXor(NBU.stringToByte("2C"), exor);

		int num27 = BU.csle(data, 0);
		int num28 = BU.csle(data, 2);

		num[27] = Integer.toString(num27);
		num[28] = Integer.toString(num28);
		// num27 is split into bits 0 to 3, bits 4 to 8 and bits 9 and up: 0x1234 gives 4, 3 and 9
		// before BU.c.
		num[29] = Byte.toString(BU.c(num27 & 0xF));
		num[30] = Byte.toString(BU.c(num27 >> 4 & 0x1F));
		num[31] = Byte.toString(BU.c(num27 >> 9));
		num[32] = Byte.toString(BU.c(num28 & 0xF));
		num[33] = Byte.toString(BU.c(num28 >> 4 & 0x1F));
		num[34] = Byte.toString(BU.c(num28 >> 9));

	}

	// Write methods
	private void writeData(Map<String, String> data) throws CardReaderException {
		logger.info("Write card...");
		// The device number comes from the SayacSeriNo parameter, not from block 3C, so it must
		// match the card for csc01Verify to pass.
		QazUtils.isAllDataExist(data);

		long devNo = NaxchivanUtils.getParamValue(data, "SayacSeriNo");
		byte xor = csc01Verify(devNo);
		csc2Verify(devNo, QazUtils.addExor(xor, 1));
		// Both block 30 reads use the old key, before yeniExor rewrites block 3F.
		long num1 = getNum1FromBlock30(QazUtils.addExor(xor, 2));
		ByteToBit byteToBit = getByteToBitFromBlock30(QazUtils.addExor(xor, 2));
		
		byte newXor = yeniExor(devNo, xor);

		writeXorZero(QazUtils.addExor(newXor, 1), "12", "13", "15", "16", "1B");
		writeSabahSaati(data, QazUtils.addExor(newXor, 1));
		
		writeBlock1E(QazUtils.addExor(newXor, 1));
		writeBlock14(QazUtils.addExor(newXor, 1));
		writeAksamSaati(data, QazUtils.addExor(newXor, 1));
		writeBlock2C(data, QazUtils.addExor(newXor, 1));
		
		valueToByte4AndWriteBlock("2D", NaxchivanUtils.getParamValue(data, "HarcamaLimiti"), QazUtils.addExor(newXor, 1));
		valueToByte4AndWriteBlock("2F", NaxchivanUtils.getParamValue(data, "KritikKredi"), QazUtils.addExor(newXor, 1));

		writeBlock30(QazUtils.addExor(newXor, 2), byteToBit, num1);
		
		writeInteger4Byte("31", NaxchivanUtils.getParamValue(data, "AnaKredi").intValue(), QazUtils.addExor(newXor, 2));
		writeInteger4Byte("32", NaxchivanUtils.getParamValue(data, "YedekKredi").intValue(), QazUtils.addExor(newXor, 2));
		
		// Block 36 is decoded with the old key and rewritten for the new one, so this must stay
		// after yeniExor and keep both keys.
		writePulseCikisIn36(data, QazUtils.addExor(xor, 1), QazUtils.addExor(newXor, 1));
		writeBlock37(QazUtils.addExor(newXor, 1));
		
		logger.info("Write card OK");
	}

	private long getNum1FromBlock30(byte xor) throws CardReaderException {
		byte[] data = readAndXor("30", xor);
		// Byte 3 plus one for each of bytes 0 and 1 equal to 0x66: byte 3 of 5 with only byte 0 at
		// 0x66 gives 6, which writeBlock30 stores back in byte 3.
		long num1 = BU.c(data[3]);
		if (BU.c(data[0]) == 0x66)
			num1 += 1;
		if (BU.c(data[1]) == 0x66)
			num1 += 1;
		return num1;
	}
	
	private ByteToBit getByteToBitFromBlock30(byte xor) throws CardReaderException {
		byte[] data = readAndXor("30", xor);
		return new ByteToBit(BU.c(data[2]));
	}

	private byte yeniExor(long devNo, byte xor) throws CardReaderException {
		// The returned key is the value written into byte 3 of block 3F, the byte csc01Verify
		// later reads as the base key.
		byte newXor = xor;
		readBlock("3F");
		byte[] outBuf = BU.convertFromHex("58 52 1F " + "ff");
		outBuf[3] = xor;
		writeBlock("3F", outBuf);

		// Each call writes fresh random content to its source block and the resulting verify data
		// to its partner block; blocks 33 and 34 are derived from these results, so they are
		// written last.
		byte[] csc0 = writeRandomAndGetCsc(devNo, "3D", newXor);
		writeBlock("06", csc0);
		
		byte[] csc1 = writeRandomAndGetCsc(devNo, "3E", newXor);
		writeBlock("38", csc1);

		byte[] csc2 = writeRandomAndGetCsc(devNo, "1C", QazUtils.addExor(newXor, 1));
		writeBlock("3A", csc2);

		long num13 = writeBlock35(QazUtils.addExor(newXor, 2));
		
		writeBlock33(devNo, QazUtils.addExor(newXor, 2), csc0, csc1);
		writeBlock34(devNo, QazUtils.addExor(newXor, 2), csc2, num13);

		return newXor;
	}

	private byte[] writeRandomAndGetCsc(long devNo, String blockNumber, byte xor) throws CardReaderException {
		// The random buffer is written encoded, while the verify data is computed from the
		// unencoded buffer at offsets 0 and 2.
		byte[] outBuf = QazUtils.outbufRandomize();
		byte[] writeData = QazUtils.xorProcess(outBuf, xor);
		writeBlock(blockNumber, writeData);
		long num1 = BU.csle(outBuf, 0);
		long num2 = BU.csle(outBuf, 2);
		return NBU.getVerifyData(devNo, num1, num2, this);
	}

	private long writeBlock35(byte xor) throws CardReaderException {
		// Only bytes 0 and 1 are random; bytes 2 and 3 stay zero, and the value from offset 0 is
		// returned for writeBlock34.
		byte[] outBuf = BU.convertFromHex("00 00 00 00");
		Random random = new Random();
		outBuf[0] = BU.c(random.nextInt(QazUtils.RANDOM_MAX));
		outBuf[1] = BU.c(random.nextInt(QazUtils.RANDOM_MAX));
		long num13 = BU.csle(outBuf, 0);
		byte[] writeData = QazUtils.xorProcess(outBuf, xor);
		writeBlock("35", writeData);
		return num13;
	}

	private void writeBlock33(long devNo, byte xor, byte[] csc0, byte[] csc1) throws CardReaderException {
		// Builds two-byte arrays from bytes 0 and 2 of csc0 and bytes 1 and 3 of csc1.
		long num14 = BU.csle(new byte[] { csc0[0], csc0[2] }, 0);
		long num15 = BU.csle(new byte[] { csc1[1], csc1[3] }, 0);
		byte[] writeData = QazUtils.xorProcess(NBU.getVerifyData(devNo, num14, num15, this), xor);
        writeBlock("33", writeData);

	}

	private void writeBlock34(long devNo, byte xor, byte[] csc2, long num13) throws CardReaderException {
		long num16 = BU.csle(new byte[] { csc2[0], csc2[2] }, 0);
		byte[] writeData = QazUtils.xorProcess(NBU.getVerifyData(devNo, num16, num13, this), xor);
        writeBlock("34", writeData);
	}

	private void writeXorZero(byte newXor, String...blocks) throws CardReaderException {
		// One encoded zero buffer, computed once and written to every listed block.
		byte[] writeData = QazUtils.xorProcess(BU.convertFromHex("00 00 00 00"), newXor);
		for (String block : blocks)
			writeBlock(block, writeData);
	}

	private void writeSabahSaati(Map<String, String> data, byte newXor) throws CardReaderException {
		byte[] readData = readAndXor("17", newXor);
		writeBlock("17", QazUtils.getSabahSaatiWriteData(NaxchivanUtils.getParamValue(data, "SabahSaati"), readData, newXor));
	}

	private void writeBlock1E(byte newXor) throws CardReaderException {
        // Decodes the block and encodes it back with the same key.
        writeBlock("1E", QazUtils.xorProcess(readAndXor("1E", newXor), newXor));	
	}

	private void writeBlock14(byte newXor) throws CardReaderException {
		byte[] data = readAndXor("14", newXor);
		// Keeps byte 0 and zeroes bytes 1 to 3.
		writeBlock("14", QazUtils.xorProcess(new byte[] { data[0], 0, 0, 0 }, newXor));
	}

	private void writeAksamSaati(Map<String, String> data, byte newXor) throws CardReaderException {
		byte[] readData = readAndXor("18", newXor);
		writeBlock("18", QazUtils.getAksamSaatiWriteData(NaxchivanUtils.getParamValue(data, "AksamSaati"), readData, newXor));
	}

	private void writeBlock2C(Map<String, String> data, byte xor) throws CardReaderException {
		Integer2Byte integer2Byte1 = new Integer2Byte((int) NaxchivanUtils.getAlinacak(data, 1));
		Integer2Byte integer2Byte2 = new Integer2Byte((int) NaxchivanUtils.getAlinacak(data, 2));
		// Byte order on the card is getBir then getIki for the first value, then the same for the
		// second.
		byte[] writeData = { integer2Byte1.getBir(), integer2Byte1.getIki(), integer2Byte2.getBir(),
				integer2Byte2.getIki() };
		writeBlock("2C", QazUtils.xorProcess(writeData, xor));
	}

	private void valueToByte4AndWriteBlock(String blockNumber, long value, byte xor) throws CardReaderException {
		byte[] writeData = new byte[4];
		// The long is cast to int, so values outside the int range wrap before being stored.
		BU.sile(writeData, 0, (int) value);
		writeBlock(blockNumber, QazUtils.xorProcess(writeData, xor));
	}

	private void writeBlock30(byte xor, ByteToBit byteToBit, long numX) throws CardReaderException {
		// Bytes 0 and 1 are set to 0x99, not 0x66, so a later getNum1FromBlock30 adds nothing for
		// them.
		byte[] data = BU.convertFromHex("99 99 00 00");
		data[2] = BU.c(byteToBit.getDeger());
		data[3] = BU.c((int) numX);
		writeBlock("30", QazUtils.xorProcess(data, xor));
	}

	private void writeInteger4Byte(String blockNumber, int writeValue, byte xor) throws CardReaderException {
		Integer4Byte integer4Byte = new Integer4Byte(writeValue);
		byte[] writeData = { integer4Byte.getBir(), integer4Byte.getIki(), integer4Byte.getUc(), integer4Byte.getDort() };
		writeBlock(blockNumber, QazUtils.xorProcess(writeData, xor));
	}

	private void writePulseCikisIn36(Map<String, String> data, byte xor, byte newXor) throws CardReaderException {
		byte[] readData = readAndXor("36", xor);
		writeBlock("36", QazUtils.getPulseCikisWriteData(NaxchivanUtils.getParamValue(data, "PulseCikisi"), readData, newXor));
	}

	private void writeBlock37(byte xor) throws CardReaderException {
		byte[] readData = readAndXor("37", xor);
		// Byte 0 becomes 0x03; the other three bytes keep their decoded values.
		readData[0] = NBU.stringToByte("03");
		writeBlock("37", QazUtils.xorProcess(readData, xor));
	}

	/**
	 * Presents fixed values to blocks 07, 39 and 3B, going on whatever verifyBlock returns, then
	 * writes fixed contents straight to each key, verification and data block with no xorProcess
	 * step.
	 */
	private void recoveryCard() throws CardReaderException {
		verifyBlock("07", BU.convertFromHex("07 80 A3 AB"));
		verifyBlock("39", BU.convertFromHex("10 3F A3 AB"));
		verifyBlock("3B", BU.convertFromHex("CB 33 A3 AB"));

		writeBlock("3F", BU.convertFromHex("58 52 1F 00"));
		writeBlock("3D", BU.convertFromHex("c9 97 e2 26"));
		writeBlock("06", BU.convertFromHex("07 80 a3 ab"));
		writeBlock("3E", BU.convertFromHex("cb 97 e2 26"));
		writeBlock("38", BU.convertFromHex("10 3f a3 ab"));
		writeBlock("1C", BU.convertFromHex("cc 96 e3 27"));
		writeBlock("3A", BU.convertFromHex("cb 33 a3 ab"));
		writeBlock("35", BU.convertFromHex("f5 79 02 02"));
		writeBlock("33", BU.convertFromHex("ed 8e 4d 92"));
		writeBlock("34", BU.convertFromHex("f4 5b 0a f4"));

		writeBlock("12", BU.convertFromHex("01 01 01 01"));
		writeBlock("13", BU.convertFromHex("01 01 01 01"));
		writeBlock("15", BU.convertFromHex("01 01 01 01"));
		writeBlock("16", BU.convertFromHex("01 01 01 01"));
		writeBlock("1B", BU.convertFromHex("01 01 01 01"));
		writeBlock("17", BU.convertFromHex("01 01 01 0b"));
		writeBlock("1E", BU.convertFromHex("01 01 01 01"));
		writeBlock("14", BU.convertFromHex("01 01 01 01"));
		writeBlock("18", BU.convertFromHex("00 00 01 10"));
		writeBlock("2C", BU.convertFromHex("16 06 88 08"));
		writeBlock("2D", BU.convertFromHex("fe c8 9b 3a"));
		writeBlock("2F", BU.convertFromHex("41 1e 01 01"));
		writeBlock("30", BU.convertFromHex("9b 9b 63 02"));
		writeBlock("31", BU.convertFromHex("72 13 03 02"));
		writeBlock("32", BU.convertFromHex("42 1d 02 02"));
		writeBlock("36", BU.convertFromHex("00 01 01 01"));
		writeBlock("37", BU.convertFromHex("02 01 01 01"));
	}
}

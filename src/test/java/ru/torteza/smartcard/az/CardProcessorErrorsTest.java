/*
 * Runs CardProcessor against simulated card slots set up to fail and checks the innermost cause of
 * the HardwareException. A card of no known kind gives NoCardSelectedException. A metlab-like card
 * without its data file fails the read. A write to a file that needs an unmet check is refused
 * with status 6982. A wrong baylan key and a wrong elektrik meter number are both refused, and the
 * baylan card keeps its data.
 */
package ru.torteza.smartcard.az;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ru.torteza.hdwbridge.HardwareException;
import ru.torteza.smartcard.az.exeption.NoCardSelectedException;
import stubs.card.CardKinds;
import stubs.card.CardSlot;
import stubs.card.MemoryCard;

/**
 * Error paths of the card jobs: unknown card, failed read, refused key or meter number.
 */
public class CardProcessorErrorsTest {

    /**
     * Shares CardProcessorTest's logger, which discards every message.
     */
    private final CardProcessor processor = new CardProcessor(CardProcessorTest.LOG);

    @Test
    public void cardOfNoKnownKindIsNotSelected() throws Exception {
        Throwable cause = failure(new CardSlot(CardKinds.create("library")), "read", new HashMap<String, String>());
        assertTrue(cause.toString(), cause instanceof NoCardSelectedException);
    }

    @Test
    public void metlabReadErrorIsAnError() throws Exception {
        // Holds only the 4D4D file with null content and no 0001 data file, unlike the metlab card
        // CardKinds builds.
        CardSlot reader = new CardSlot(new MemoryCard(new byte[]{0x3B, 0}).file(0x4D4D, 0, null));
        assertEquals("Error read file", failure(reader, "read", new HashMap<String, String>()).getMessage());
    }

    @Test
    public void metlabRefusedWriteIsAnError() throws Exception {
        // the data file opens only after a check the Metlab processor never makes
        CardSlot reader = new CardSlot(new MemoryCard(new byte[]{0x3B, 0}).file(0x4D4D, 0, null).file(0x0001, 1, new byte[160]));
        // 160 bytes of pattern data, the size of the data file below.
        Map<String, String> params = CardProcessorTest.map("data-to-card=" + CardProcessorTest.pattern(160, 5));
        assertTrue(failure(reader, "write", params).getMessage().contains("6982"));
    }

    @Test
    public void wrongKeyOrMeterIsRefusedAndCardKeepsItsData() throws Exception {
        CardSlot baylan = new CardSlot(CardKinds.create("baylan"));
        String before = CardProcessorTest.values(processor.execute(baylan, "read", new HashMap<String, String>())).get("data-from-card");
        // key id 0x85 as the signed decimal the processor parses, with a key the card does not hold
        Map<String, String> params = CardProcessorTest.map("#key-id=-123 #key=11111111111111111111111111111111 data-to-card=" + CardProcessorTest.pattern(288, 1));
        // A second read after the refused write must give the same data as the first.
        assertTrue(failure(baylan, "write", params).getMessage().contains("Authentication is not passed"));
        assertEquals(before, CardProcessorTest.values(processor.execute(baylan, "read", new HashMap<String, String>())).get("data-from-card"));

        CardSlot elektrik = new CardSlot(CardKinds.create("elektrik"));
        // Meter number 20231235 is one more than the 20231234 that CardProcessorTest writes
        // successfully to the same kind of card.
        params = CardProcessorTest.map("SayacSeriNo=20231235 AnaKredi=1 YedekKredi=1 Fiyat1=1 Fiyat2=2 Fiyat3=3 Limit1=1 Limit2=1"
                + " YuklemeLimiti=1 AksamSaati=1 SabahSaati=1 HaftaSonuAksam=1 FixCharge=1 KritikKredi=1"
                + " Tatil1Gun=1 Tatil1Ay=1 Tatil1Sure=1 Tatil2Gun=1 Tatil2Ay=1 Tatil2Sure=1");
        assertTrue(failure(elektrik, "write", params).getMessage().contains("Verify block 0x07 not passed"));
    }

    /**
     * Runs the job and follows getCause down to the innermost throwable, so tests match the root
     * error however CardProcessor wraps it. If no HardwareException is thrown, fail ends the test,
     * and the return after it is never reached.
     */
    private Throwable failure(CardSlot reader, String func, Map<String, String> params) {
        try {
            processor.execute(reader, func, params);
        } catch (HardwareException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            return cause;
        }
        fail("no error");
        return null;
    }
}

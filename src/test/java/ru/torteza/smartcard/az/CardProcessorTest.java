/*
 * Runs once for each of six card kinds built by CardKinds, checking that a write followed by a
 * read gives back what was written. Each run first checks that getCardType gives the expected
 * company. It then writes the parameter map with the "write" job, reads with the "read" job, and
 * compares every expected key. A key of the form name|n picks the n-th field after the read value
 * is split on pipes, which lets elektrik and qaz check chosen fields. The map, values and pattern
 * helpers are package-visible and also used by CardProcessorErrorsTest.
 */
package ru.torteza.smartcard.az;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import ru.torteza.hdwbridge.Logger;
import ru.torteza.input.model.InputElement;
import stubs.card.CardKinds;
import stubs.card.CardSlot;

/**
 * Each card kind through CardProcessor as the app calls it: its company, then a write followed by
 * a read gives back what was written ("data-from-card|n" = n-th pipe-joined field).
 */
@RunWith(Parameterized.class)
public class CardProcessorTest {

    static final Logger LOG = new Logger() {
        @Override
        public void info(Object obj) {
        }

        @Override
        public void error(Object obj) {
        }
    };

    /**
     * Using {0} in the name puts each kind's name in its test name.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> cards() {
        // A fixed 16-byte header (32 hex digits) followed by 272 pattern bytes, 288 bytes in all,
        // the same length the error test writes.
        String baylan = "424C0001001734560000000000000001" + pattern(272, 3);
        String metlab = pattern(160, 5);
        String electromed = pattern(256, 7);
        // Each field gets its own step, so neighbouring fields hold different bytes.
        String type = pattern(14, 11), in = pattern(378, 13), out = pattern(294, 17), extra = pattern(98, 19);
        // One space-separated set of meter parameters: elektrik uses it as it is, and qaz uses an
        // altered copy.
        String naxchivan = "SayacSeriNo=20231234 AnaKredi=1500 YedekKredi=200 Fiyat1=20 Fiyat2=30 Fiyat3=45"
                + " Limit1=300 Limit2=600 YuklemeLimiti=50 AksamSaati=22 SabahSaati=7 HaftaSonuAksam=1 FixCharge=120"
                + " KritikKredi=100 Tatil1Gun=1 Tatil1Ay=5 Tatil1Sure=2 Tatil2Gun=28 Tatil2Ay=5 Tatil2Sure=1";
        // For metlab and electromed, replaceAll puts a space after every hex pair except the last,
        // so "5A5F64" becomes "5A 5F 64". Azeriqaz writes cardType, cardIn, cardOut and cardExtra
        // and reads them back as token1 to token4, next to a card number. Elektrik's prices 20, 30
        // and 45 read back as 10000, 15000 and 22500, each 500 times the written value. Qaz takes
        // meter 978877 and renames the Fiyat keys to x1 to x3.
        return Arrays.asList(new Object[][]{
                {"baylan", "azersu", map("data-to-card=" + baylan),
                        map("data-from-card=" + baylan + " sc-card-type=BAYLAN")},
                {"metlab", "azersu", map("data-to-card=" + metlab),
                        map("data-from-card=" + metlab.replaceAll("(..)(?!$)", "$1 ") + " sc-card-type=METLAB")},
                {"electromed", "azersu", map("data-to-card=" + electromed),
                        map("data-from-card=" + electromed.replaceAll("(..)(?!$)", "$1 ") + " sc-card-type=ELECTROMED")},
                {"azeriqaz", "az", map("cardType=" + type + " cardIn=" + in + " cardOut=" + out + " cardExtra=" + extra),
                        map("cardNumber=7700123456789012 token1=" + type + " token2=" + in + " token3=" + out
                                + " token4=" + extra)},
                {"elektrik", "naxchivan", map(naxchivan),
                        map("sc-card-type=Elektrik data-from-card|2=1500 data-from-card|19=10000 data-from-card|20=15000"
                                + " data-from-card|21=22500 data-from-card|22=300 data-from-card|23=600 data-from-card|24=50"
                                + " data-from-card|25=22 data-from-card|26=7 data-from-card|28=1 data-from-card|29=120"
                                + " data-from-card|31=200 data-from-card|32=100")},
                {"qaz", "naxchivan", map(naxchivan.replace("20231234", "978877").replace("Fiyat", "x")
                        + " HarcamaLimiti=5000 PulseCikisi=10"),
                        map("sc-card-type=Qaz data-from-card|1=978877 data-from-card|4=1500 data-from-card|6=200"
                                + " data-from-card|39=5000 data-from-card|41=10 data-from-card|42=1 data-from-card|43=5"
                                + " data-from-card|44=2 data-from-card|45=28 data-from-card|46=5 data-from-card|47=1"
                                + " data-from-card|48=100 data-from-card|50=7 data-from-card|51=22")},
        });
    }

    private final String kind;
    private final String company;
    private final Map<String, String> written;
    private final Map<String, String> expected;

    public CardProcessorTest(String kind, String company, Map<String, String> written, Map<String, String> expected) {
        this.kind = kind;
        this.company = company;
        this.written = written;
        this.expected = expected;
    }

    @Test
    public void writeThenReadGivesBackWhatWasWritten() throws Exception {
        CardSlot reader = new CardSlot(CardKinds.create(kind));
        CardProcessor processor = new CardProcessor(LOG);

        assertEquals(company, processor.getCardType(reader));
        // A copy is passed, so any change the processor makes to its parameters leaves this run's
        // map as declared.
        processor.execute(reader, "write", new HashMap<>(written));
        Map<String, String> read = values(processor.execute(reader, "read", new HashMap<String, String>()));

        for (Map.Entry<String, String> e : expected.entrySet()) {
            String[] key = e.getKey().split("\\|");
            String value = read.get(key[0]);
            // The full key is the assertion message. For data-from-card|2, the data-from-card
            // value is split on pipes and index 2 is compared. A name missing from the read makes
            // value null, which fails a plain comparison or throws on split.
            assertEquals(e.getKey(), e.getValue(), key.length == 1 ? value : value.split("\\|")[Integer.parseInt(key[1])]);
        }
    }

    /**
     * Flattens a Data result into key to value; if a key repeats, the last element's value is
     * kept.
     */
    static Map<String, String> values(ru.torteza.input.model.Data data) {
        Map<String, String> values = new HashMap<>();
        for (InputElement element : data.getElements()) {
            values.put(element.getKey(), element.getValue());
        }
        return values;
    }

    /**
     * Parses "k=v k2=v2" where values may contain spaces. It splits only at a space followed by a
     * run of characters other than space and '=' and then '=', and each pair only at its first
     * '='. For example, "a=1 2 b=3" gives a to "1 2" and b to "3".
     */
    static Map<String, String> map(String pairs) {
        Map<String, String> map = new HashMap<>();
        for (String pair : pairs.split(" (?=[^ =]+=)")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv[1]);
        }
        return map;
    }

    /** n bytes of distinct-looking test data as upper-case hex. */
    static String pattern(int n, int step) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Byte i is (i * step + 0x5A) masked to 8 bits; step 3 gives 5A, 5D, 60, and the
            // values wrap past FF.
            sb.append(String.format("%02X", (i * step + 0x5A) & 0xFF));
        }
        return sb.toString();
    }
}

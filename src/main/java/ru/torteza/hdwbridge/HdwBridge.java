package ru.torteza.hdwbridge;

/**
 * Holds the shared log4j logger of the "pay" category.
 */
public class HdwBridge {
    /**
     * A single static instance, created when the class is first loaded.
     */
    public static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger("pay");
}
